package records;

public class AccountCode {
    public String target;
    public String imageUrl;
    public int type;

    /**
     * Starts with empty strings and a type of zero.
     */
    public AccountCode() {
        target = "";
        imageUrl = "";
        type = 0;
    }
}
