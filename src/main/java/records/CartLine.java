package records;

public class CartLine {
    public String name;
    public int stock;
    public int sold;
    public float rating;

    /**
     * Starts with an empty name and all counters at zero.
     */
    public CartLine() {
        name = "";
        stock = 0;
        sold = 0;
        rating = 0.0f;
    }
}
