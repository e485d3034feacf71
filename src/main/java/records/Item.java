package records;

/**
 * One catalogue product as the splash reply sends it, plus its cart state. price2 is the list
 * price, price3 the sale price actually charged, amount the stock and standard the unit text.
 * quantity is the amount in the cart (above zero means "in cart"); showBtnLayout is set while the
 * plus/minus controls are shown.
 */
public class Item {
    public String id;
    public String name;
    public String tag;
    public String catId;
    public String standard;
    public String comment;
    public String property;
    public int price1;
    public int price2;
    public int price3;
    public int vip;
    public int color;
    public float amount;
    public float minOrder;
    public float maxOrder;
    public float quantity;
    public boolean showBtnLayout;
    public String[] images;

    /**
     * Strings start as "" and the three image slots are allocated, so the parser can fill
     * images[0] to images[2] straight away.
     */
    public Item() {
        id = "";
        name = "";
        tag = "";
        catId = "";
        standard = "";
        comment = "";
        property = "";
        images = new String[3];
    }
}
