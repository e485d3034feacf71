/*
 * Stores a dated, typed message and exposes its three fields by key string through getValue and
 * setValue.
 */
package app.market.model;

public class MessageEntry {
    public String date;
    public String type;
    public String message;

    /**
     * An unknown key returns "", while a known key whose field was never set returns null.
     */
    public String getValue(String valName) {
        switch (valName) {
            case "date":
                return date;
            case "type":
                return type;
            case "message":
                return message;
        }
        return "";
    }

    /**
     * An unknown key changes nothing and raises no error.
     */
    public void setValue(String valName, String value) {
        switch (valName) {
            case "date":
                date = value;
                break;
            case "type":
                type = value;
                break;
            case "message":
                message = value;
                break;
        }
    }
}
