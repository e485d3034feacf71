package app.market.model;

public class Banner {

    /**
     * Static, so one value is shared by every Banner.
     */
    public static String kind = "" ;
    public String label ;
    public String code ;
    public String link ;
    public int rank ;
}
