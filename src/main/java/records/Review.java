package records;

public class Review {
    public String title;
    public String body;
    public String author;

    /**
     * All three strings start as "", never null, until reassigned.
     */
    public Review() {
        this.title = "";
        this.body = "";
        this.author = "";
    }
}
