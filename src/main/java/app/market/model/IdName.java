/*
 * Pairs an id with a name, read and written by string key through getAttribute and setAttribute.
 * Unknown keys return an empty string and are ignored when setting.
 */
package app.market.model;

public class IdName {

    public String id ;
    public String name ;

    public IdName () {}

    public String getAttribute(String field) {
        switch (field) {
            case "id" :
                return this.id ;
            case "name" :
                return this.name ;
            default: return "" ;
        }
    }

    public void setAttribute(String field, String value) {
        switch (field) {
            case "id" :
                this.id = value ;
                break ;
            case "name" :
                this.name = value ;
                break ;
        }
    }
}
