package records;

public class AccountCode {
    public String code;
    public String label;
    public int count;

    /**
     * Starts with empty strings and a count of zero.
     */
    public AccountCode() {
        code = "";
        label = "";
        count = 0;
    }
}
