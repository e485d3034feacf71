package records;

public class Coupon {
    public String title;
    public String body;
    public String author;
    public int rating;

    /**
     * Rating defaults to 1, not 0. The strings start as "".
     */
    public Coupon() {
        this.title = "";
        this.body = "";
        this.author = "";
        this.rating = 1;
    }
}
