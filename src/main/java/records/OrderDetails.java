/*
 * Order record whose text fields start empty and whose minimum and maximum quantities both start
 * at 1, not 0.
 */
package records;

public class OrderDetails {
    public String title;
    public String subtitle;
    public String note;
    public int minQuantity;
    public int maxQuantity;

    public OrderDetails() {
        title = "";
        subtitle = "";
        note = "";
        minQuantity = 1;
        maxQuantity = 1;
    }
}
