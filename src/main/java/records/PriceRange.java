/*
 * Quantity and price pair, both explicitly initialized to zero.
 */
package records;

public class PriceRange {
    public int quantity = 0;
    public float price = 0.0f;
}
