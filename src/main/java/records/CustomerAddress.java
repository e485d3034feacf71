/*
 * Address record whose constructor starts id, title, comment and location as empty strings, never
 * null.
 */
package records;

public class CustomerAddress {

    public String id;
    public String title;
    public String comment;
    public String location;

    public CustomerAddress() {
        id = "";
        title = "";
        comment = "";
        location = "";
    }
}
