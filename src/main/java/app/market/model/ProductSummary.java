/*
 * Holds one product's fields for display and maps string keys to them. getAttribute turns numbers
 * into text, and setAttribute parses text back into the typed fields. Here the tag key reads and
 * writes the field named tag. Unknown keys read as an empty string and are ignored on write.
 */
package app.market.model;

/**
 * Uses the same key set as Product, without "plan_gift". The static categoryId and maxResults are
 * shared by every instance.
 */
public class ProductSummary {

    public String id ;
    public String name ;
    public String tag ;
    public String standard ;
    /**
     * Six slots, but only indexes 0 to 2 can be reached through the image1 to image3 keys. The
     * other three stay null unless set directly.
     */
    public String[] images = new String[6];
    public String expireDate ;
    public String comment ;
    public String property ;
    public String similarItems ;
    public int position ;
    public int price1 ;
    public int price2 ;
    public int price3 ;
    public float amount ;
    public float order ;
    public float minOrder ;
    public float maxOrder ;
    public boolean showButtonLayout ;
    /**
     * No method in this class reads categoryId or maxResults.
     */
    public static String categoryId = "" ;
    public static int maxResults = 100 ;

    public String getAttribute(String attribute) {
        switch (attribute) {
            case "id" : return id ;
            case "pos" : return String.valueOf(position) ;
            case "tag" : return tag ;
            case "name" : return name ;
            case "price1" : return String.valueOf(price1) ;
            case "price2" : return String.valueOf(price2) ;
            case "price3" : return String.valueOf(price3) ;
            // Float fields come back with a decimal point, so amount 3 reads "3.0". Float.valueOf
            // accepts that on the way back in, but Integer.valueOf would not.
            case "amount" : return String.valueOf(amount) ;
            case "image1" :
            case "image2" :
            case "image3" :
                // substring(5) removes "image", so "image1" reads images[0] and "image3" reads
                // images[2].
                return images[Integer.valueOf(attribute.substring(5))-1] ;
            case "order" : return String.valueOf(order) ;
            case "min_order" : return String.valueOf(minOrder) ;
            case "max_order" : return String.valueOf(maxOrder) ;
            case "comment" : return comment ;
            case "standard" : return standard ;
            case "property" : return property ;
            case "expire_date" : return expireDate ;
            case "similarItems" : return similarItems ;
            case "showBtnLayout" : return String.valueOf(showButtonLayout) ;
        }
        return "" ;
    }

    /**
     * Integer keys such as pos and price1 reject decimals ("2.0" throws NumberFormatException),
     * while amount, order, min_order and max_order accept them. A null value throws for any
     * numeric key and is stored as is for text keys.
     */
    public void setAttribute(String attribute, String value) {
        switch (attribute) {
            case "id" :
                id = value ;
                break ;
            case "pos" :
                position = Integer.valueOf(value) ;
                break ;
            case "tag" :
                tag = value ;
                break ;
            case "name" :
                name = value ;
                break ;
            case "price1" :
                price1 = Integer.valueOf(value) ;
                break ;
            case "price2" :
                price2 = Integer.valueOf(value) ;
                break ;
            case "price3" :
                price3 = Integer.valueOf(value) ;
                break ;
            case "amount" :
                amount = Float.valueOf(value) ;
                break ;
            case "image1" :
            case "image2" :
            case "image3" :
                images[Integer.valueOf(attribute.substring(5))-1] = value ;
                break ;
            case "order" :
                order = Float.valueOf(value) ;
                break ;
            case "min_order" :
                minOrder = Float.valueOf(value) ;
                break ;
            case "max_order" :
                maxOrder = Float.valueOf(value) ;
                break ;
            case "comment" :
                comment = value ;
                break ;
            case "standard" :
                standard = value ;
                break ;
            case "property" :
                property = value ;
                break ;
            case "expire_date" :
                expireDate = value ;
                break ;
            case "similarItems" :
                similarItems = value ;
                break ;
            case "showBtnLayout" :
                // This is the last case, so it needs no break. parseBoolean gives false for null
                // and for any text other than "true" in any letter case.
                showButtonLayout = Boolean.parseBoolean(value) ;
        }
    }
}
