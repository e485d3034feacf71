package records;

public class CustomerAddress {

    public String customerName;
    public String street;
    public String city;
    public String postalCode;

    /**
     * Sets every field to "", so none is null until reassigned.
     */
    public CustomerAddress() {
        customerName = "";
        street = "";
        city = "";
        postalCode = "";
    }
}
