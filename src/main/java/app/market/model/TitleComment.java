/*
 * Holds a title and comment pair behind string-keyed getAttribute and setAttribute. Unknown keys
 * read as an empty string and are ignored on write, and both fields start null.
 */
package app.market.model;

public class TitleComment {

    public String title ;
    public String comment ;

    public TitleComment () {}

    public String getAttribute(String field) {
        switch (field) {
            case "title" :
                return title ;
            case "comment" :
                return comment ;
            default: return "" ;
        }
    }

    public void setAttribute(String field, String value) {
        switch (field) {
            case "title" :
                this.title = value ;
                break ;
            case "comment" :
                this.comment = value ;
                break ;
        }
    }
}
