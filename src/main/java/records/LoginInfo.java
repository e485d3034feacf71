package records;

/**
 * No constructor, so both fields start null until assigned.
 */
public class LoginInfo {
    public String username;
    public String password;
}
