package records;

public class Promotion {
    public String label;
    public String value;
    public int level;
    public String hint;

    /**
     * Level starts at 0 and the strings start as "", so none is null.
     */
    public Promotion() {
        label = "";
        value = "";
        level = 0;
        hint = "";
    }
}
