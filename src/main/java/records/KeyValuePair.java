/*
 * String key and value pair, both starting as empty strings instead of null.
 */
package records;

public class KeyValuePair {
    public String key;
    public String value;

    public KeyValuePair() {
        key = "";
        value = "";
    }
}
