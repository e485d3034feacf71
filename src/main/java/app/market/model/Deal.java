/*
 * Holds one deal's display and ordering fields and lets callers read or write them by string key,
 * converting numbers to and from text.
 */
package app.market.model;

public class Deal {

    public String name ;
    public String image ;
    public String standard ;
    public int position ;
    public int price ;
    public float minOrder ;
    public float maxOrder ;
    public float order ;
    public float amount ;
    public int color ;

    /**
     * val starts as an empty string, so an unrecognised key returns "" rather than null. Numeric
     * fields come back in Java's default text form: amount 2.5f gives "2.5" and price 300 gives
     * "300".
     */
    public String getAttribute(String att) {
        String val = "" ;
        switch (att) {
            case "name" :
                val = name ;
                break ;
            case "image" :
                val = image ;
                break ;
            case "price" :
                val = String.valueOf(price) ;
                break ;
            case "order" :
                val = String.valueOf(order) ;
                break ;
            case "standard" :
                val = standard ;
                break ;
            case "pos" :
                val = String.valueOf(position) ;
                break ;
            case "min_order" :
                val = String.valueOf(minOrder) ;
                break ;
            case "max_order" :
                val = String.valueOf(maxOrder) ;
                break ;
            case "amount" :
                val = String.valueOf(amount) ;
                break ;
            // This is the last case, so it needs no break; the key for position is pos.
            case "color" :
                val = String.valueOf(color) ;
        }
        return val ;
    }

    /**
     * Numeric keys are parsed with Integer.valueOf or Float.valueOf, so a non-numeric or null
     * value throws and leaves that field unchanged. Unknown keys are ignored. Text from
     * getAttribute, such as "2.5" for a float, parses back here.
     */
    public void setAttribute(String att, String val) {
        switch (att) {
            case "name" :
                name = val ;
                break ;
            case "image" :
                image = val ;
                break ;
            case "price" :
                price = Integer.valueOf(val) ;
                break ;
            case "order" :
                order = Float.valueOf(val) ;
                break ;
            case "standard" :
                standard = val ;
                break ;
            case "pos" :
                position = Integer.valueOf(val) ;
                break ;
            case "min_order" :
                minOrder = Float.valueOf(val) ;
                break ;
            case "max_order" :
                maxOrder = Float.valueOf(val) ;
                break ;
            case "amount" :
                amount = Float.valueOf(val) ;
                break ;
            case "color" :
                color = Integer.valueOf(val) ;
        }
    }
}
