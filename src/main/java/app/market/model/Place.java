/*
 * Stores a place's id, title, comment, location and position, read and written through string
 * keys. getAttribute returns an empty string for any key it does not know.
 */
package app.market.model;

public class Place {

    public String id ;
    public String title ;
    public String comment ;
    public String location ;
    public int position ;

    public String getAttribute(String field) {

        switch (field) {
            case "id" :
                return id ;
            case "pos" :
                return String.valueOf(position) ;
            case "title" :
                return title ;
            case "comment" :
                return comment ;
            case "location" :
                return location ;
        }
        return "" ;
    }

    public void setAttribute(String field, String value) {
        switch (field) {
            case "id" :
                id = value ;
                break ;
            case "pos" :
                // pos is parsed with Integer.valueOf, so "3" sets position 3 and a non-numeric or
                // null value throws NumberFormatException.
                position = Integer.valueOf(value) ;
                break ;
            case "title" :
                title = value ;
                break ;
            case "comment" :
                comment = value ;
                break ;
            case "location" :
                location = value ;
                break ;
        }
    }
}
