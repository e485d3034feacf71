package records;

public class AccountCode {
    public String target;
    public String imageUrl;
    public int count;

    /**
     * Starts with empty strings and a count of zero.
     */
    public AccountCode() {
        target = "";
        imageUrl = "";
        count = 0;
    }
}
