package app.market.model;

/**
 * Plain holder with no constructor, so code starts null and the numbers start at zero.
 */
public class PriceTier {
    public String code;
    public int quantity;
    public float unitPrice;
}
