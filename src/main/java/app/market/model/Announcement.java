package app.market.model;

/**
 * Plain holder with no constructor; strings start null and level starts at 0.
 */
public class Announcement {
    public String title;
    public String body;
    public int level;
    public String createdAt;
}
