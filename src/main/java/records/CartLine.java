/*
 * Cart line record whose constructor sets an empty name and zero prices and count.
 */
package records;

public class CartLine {
    public String name;
    public int listPrice;
    public int price;
    public float count;

    public CartLine() {
        name = "";
        listPrice = 0;
        price = 0;
        count = 0.0f;
    }
}
