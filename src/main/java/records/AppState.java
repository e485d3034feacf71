package records;

/**
 * The shop settings sent in the splash reply (G.settings is the single instance). Amounts are in
 * toman; the *Enabled switches and rateMode are 1 for on and 0 for off.
 */
public class AppState {
    public int minOrderCost;
    public int freeDeliveryCost;
    public int deliveryCost;
    public int expressDeliveryCost;
    public int expressDeliveryMinutes;
    public int expressDeliveryEnabled;
    public int walletEnabled;
    public int onlinePaymentEnabled;
    public int rateMode;
    public String phone;
    public String aboutText;

    /**
     * Numbers start at zero and the support phone and About text start as "", so they can be
     * read before the splash reply arrives.
     */
    public AppState() {
        phone = "";
        aboutText = "";
    }
}
