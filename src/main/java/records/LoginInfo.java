/*
 * Name and status holder with no constructor, so both fields start null.
 */
package records;

public class LoginInfo {
    public String name;
    public String status;
}
