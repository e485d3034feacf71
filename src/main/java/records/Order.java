package records;

import java.util.ArrayList;

/**
 * One order ("factor") as the getFactorById reply describes it. code is the order id sent to the
 * payment page and to cancelFactor; date is the full order date and sendTime the chosen delivery
 * date and time.
 */
public class Order {
    public String id;
    public String date;
    public String status;
    public String name;
    public String phone;
    public String address;
    public String comment;
    public String code;
    public String adminComment;
    public String payType;
    public String sendTime;
    public int wallet;
    public int payment;
    public int deliverCost;
    public int discount;
    public ArrayList<CartLine> items;

    /**
     * Strings start as "" and the line list starts empty, so lines can be added straight away.
     */
    public Order() {
        id = "";
        date = "";
        status = "";
        name = "";
        phone = "";
        address = "";
        comment = "";
        code = "";
        adminComment = "";
        payType = "";
        sendTime = "";
        items = new ArrayList<>();
    }
}
