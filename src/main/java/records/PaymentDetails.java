/*
 * Six string fields for one payment, with no constructor, so all start null.
 */
package records;

public class PaymentDetails {
    public String title;
    public String released;
    public String comment;
    public String id;
    public String value;
    public String date;
}
