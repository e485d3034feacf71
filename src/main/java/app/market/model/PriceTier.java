package app.market.model;

/**
 * Plain holder with no constructor, so name starts null and the numbers start at zero.
 */
public class PriceTier {
    public String name;
    public int price;
    public float count;
}
