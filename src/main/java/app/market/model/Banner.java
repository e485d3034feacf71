/*
 * Plain banner data; the static parentId is shared by every instance.
 */
package app.market.model;

public class Banner {

    public static String parentId = "" ;
    public String name ;
    public String id ;
    public String image ;
    public int status ;
}
