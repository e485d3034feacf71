package records;

public class Promotion {
    public String id;
    public String date;
    public int cost;
    public String status;

    /**
     * cost starts at 0 and the strings start as "", so none is null.
     */
    public Promotion() {
        id = "";
        date = "";
        cost = 0;
        status = "";
    }
}
