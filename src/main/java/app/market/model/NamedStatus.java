/*
 * Holds a name and a status that can be read and written by key string through getValue and
 * setValue.
 */
package app.market.model;

public class NamedStatus {
    public String name;
    public String status;

    public String getValue(String valName) {
        // A null key throws NullPointerException here; any other unknown key yields "".
        if (valName.equals("status"))
            return status;
        else if (valName.equals("name"))
            return name;
        return "";
    }

    public void setValue(String valName, String value) {
        if (valName.equals("status"))
            status = value;
        else if (valName.equals("name"))
            name = value;
    }
}
