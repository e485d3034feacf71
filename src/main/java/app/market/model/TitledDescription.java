/*
 * Holds a title and a description that can be read and written by key string.
 */
package app.market.model;

public class TitledDescription {
    public String title;
    public String description;

    public String getValue(String valName) {
        // "description" is tested first; an unknown key returns "", and a null key throws
        // NullPointerException.
        if (valName.equals("description"))
            return description;
        else if (valName.equals("title"))
            return title;
        return "";
    }

    public void setValue(String valName, String value) {
        if (valName.equals("description"))
            description = value;
        else if (valName.equals("title"))
            title = value;
    }
}
