/*
 * Holds six public string fields for one detail record, with no constructor, so all start null.
 */
package app.market.model;

public class DetailSheet {
    public String id;
    public String title;
    public String amount;
    public String date;
    public String comment;
    public String status;
}
