package app.market.model;

/**
 * No constructor, so strings start null and status starts at 0.
 */
public class Notification {
    public String id;
    public String name;
    public String image;
    public int status;
}
