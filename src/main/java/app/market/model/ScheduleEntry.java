/*
 * Holds one schedule slot's description, day, date, time and status, and reads or writes each one
 * by its key string.
 */
package app.market.model;

public class ScheduleEntry {
    public String description;
    public String day;
    public String date;
    public String time;
    public String status;
    /**
     * Static, so one value is shared by every instance; getValue and setValue never read or change
     * it.
     */
    public static String defaultCode = "0";

    /**
     * An unknown key returns "", while a known key whose field was never set returns null.
     */
    public String getValue(String valName) {
        switch (valName) {
            case "description":
                return description;
            case "status":
                return status;
            case "day":
                return day;
            case "date":
                return date;
            case "time":
                return time;
        }
        return "";
    }

    /**
     * An unknown key is ignored without error.
     */
    public void setValue(String valName, String value) {
        switch (valName) {
            case "description":
                description = value;
                break;
            case "status":
                status = value;
                break;
            case "day":
                day = value;
                break;
            case "date":
                date = value;
                break;
            case "time":
                time = value;
                break;
        }
    }
}
