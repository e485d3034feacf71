package records;

/**
 * No constructor; every field stays null until assigned.
 */
public class PaymentDetails {
    public String name;
    public String description;
    public String image;
    public String productCode;
    public String brand;
    public String category;
}
