package records;

public class ContactName {
    public String firstName;
    public String lastName;

    /**
     * Sets both parts to "" so they can be concatenated without producing "null".
     */
    public ContactName() {
        firstName = "";
        lastName = "";
    }
}
