package app.market.model;

/**
 * No constructor, so every field starts null until assigned.
 */
public class DetailSheet {
    public String code;
    public String name;
    public String address;
    public String phone;
    public String email;
    public String note;
}
