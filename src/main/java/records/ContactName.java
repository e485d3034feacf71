/*
 * Title and comment pair; the constructor makes both empty strings rather than null.
 */
package records;

public class ContactName {
    public String title;
    public String comment;

    public ContactName() {
        title = "";
        comment = "";
    }
}
