package app.market.model;

/**
 * No constructor, so strings start null and priority starts at 0.
 */
public class Notification {
    public String title;
    public String body;
    public String link;
    public int priority;
}
