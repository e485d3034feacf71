package app.market.model;

/**
 * Plain holder with no constructor; strings start null and cost starts at 0.
 */
public class Announcement {
    public String number;
    public String date;
    public int cost;
    public String status;
}
