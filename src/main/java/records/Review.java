/*
 * Message, date and type record; the constructor sets all three to empty strings.
 */
package records;

public class Review {
    public String message;
    public String date;
    public String type;

    public Review() {
        this.message = "";
        this.date = "";
        this.type = "";
    }
}
