package records;

public class Coupon {
    public String id;
    public String name;
    public String image;
    public int status;

    /**
     * status defaults to 1, not 0. The strings start as "".
     */
    public Coupon() {
        this.id = "";
        this.name = "";
        this.image = "";
        this.status = 1;
    }
}
