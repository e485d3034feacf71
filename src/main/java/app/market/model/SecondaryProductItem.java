/*
 * Gathers the in-stock entries of the shared G.specialProducts list into a list of at most
 * maxListSize items with distinct ids, each held as a flat record. collectSpecialItems fills every
 * new item only through setValue, so each source value is first converted to text and then parsed
 * back into the field's type; getValue performs the opposite conversion for readers. Keys must
 * match the switch labels exactly, because setValue skips an unknown key without error.
 * maxListSize is static, so changing it alters the cap for all later calls.
 */
package app.market.model;

import ir.cyriren.takhfifmarket.G;

import java.util.ArrayList;

public class SecondaryProductItem {
    /**
     * Cap on the list built by collectSpecialItems; once 100 items are held, the remaining source
     * entries are still visited but none is added.
     */
    public static int maxListSize = 100;
    public String productId;
    public String name;
    /**
     * Six slots, yet only indices 0 to 2 are reachable, through the image1, image2 and image3
     * keys.
     */
    public String[] images = new String[6];
    public String similarItems;
    public int regularPrice;
    public int salePrice;
    public int memberPrice;
    public float amount;
    public String expireDate;
    public String standard;
    public float orderQuantity;
    public float minOrder;
    public float maxOrder;
    public String comment;
    public String property;
    /**
     * Index of the entry in G.specialProducts, not in the result list; with entries 0 and 1 out of
     * stock, the first item kept has position 2.
     */
    public int position;
    public boolean showBtnLayout;

    public static ArrayList<SecondaryProductItem> collectSpecialItems() {

        // A new list is built on each call, so callers never share the result of an earlier call.
        ArrayList<SecondaryProductItem> productItemList = new ArrayList<>();

        for (int i = 0; i < G.specialProducts.size(); i++) {
            // An entry qualifies only with an amount above zero, and the cap is checked before
            // duplicates are filtered, so a dropped duplicate uses no slot.
            if (G.specialProducts.get(i).amount > 0 && productItemList.size() < maxListSize) {

                SecondaryProductItem item = new SecondaryProductItem();
                // Values are converted to strings because setValue only takes text; the price keys
                // are parsed back with Integer.valueOf, which rejects text that is not a whole
                // number.
                item.setValue("pos", String.valueOf(i));
                item.setValue("id", G.specialProducts.get(i).id);
                item.setValue("name", G.specialProducts.get(i).name);
                item.setValue("tag", G.specialProducts.get(i).tag);
                item.setValue("price1", String.valueOf(G.specialProducts.get(i).price1));
                item.setValue("price2", String.valueOf(G.specialProducts.get(i).price2));
                item.setValue("price3", String.valueOf(G.specialProducts.get(i).price3));
                item.setValue("amount", String.valueOf(G.specialProducts.get(i).amount));
                item.setValue("standard", G.specialProducts.get(i).standard);
                item.setValue("image1", G.specialProducts.get(i).images[0]);
                item.setValue("image2", G.specialProducts.get(i).images[1]);
                item.setValue("image3", G.specialProducts.get(i).images[2]);
                item.setValue("order", String.valueOf(G.specialProducts.get(i).quantity));
                item.setValue("min_order", String.valueOf(G.specialProducts.get(i).minOrder));
                item.setValue("max_order", String.valueOf(G.specialProducts.get(i).maxOrder));
                item.setValue("color", String.valueOf(G.specialProducts.get(i).color));
                item.setValue("comment", G.specialProducts.get(i).comment);
                item.setValue("property", G.specialProducts.get(i).property);
                item.setValue("showBtnLayout", String.valueOf(G.specialProducts.get(i).showBtnLayout));

                // skip items whose id is already in the list
                boolean duplicateFound = false;
                // Compares against every item already kept, so the earliest entry with a given id
                // is the one retained; stored ids must be non-null, as equals is called on them.
                for (int j = 0; j < productItemList.size(); j++) {
                    if (productItemList.get(j).productId.equals(item.productId)) {
                        duplicateFound = true;
                        break;
                    }
                }
                if (!duplicateFound)
                    productItemList.add(item);
            }
        }

        return productItemList;
    }

    /**
     * Numeric fields are returned as String.valueOf text, so an amount of 2 comes back as "2.0";
     * an unknown key yields "", and an unset string field yields null.
     */
    public String getValue(String valName) {
        switch (valName) {
            case "pos":
                return String.valueOf(position);
            case "id":
                return productId;
            case "name":
                return name;
            case "image1":
                return images[0];
            case "image2":
                return images[1];
            case "image3":
                return images[2];
            case "price1":
                return String.valueOf(regularPrice);
            case "price2":
                return String.valueOf(salePrice);
            case "price3":
                return String.valueOf(memberPrice);
            case "order":
                return String.valueOf(orderQuantity);
            case "min_order":
                return String.valueOf(minOrder);
            case "max_order":
                return String.valueOf(maxOrder);
            case "amount":
                return String.valueOf(amount);
            case "standard":
                return standard;
            case "property":
                return property;
            case "comment":
                return comment;
            case "similarItems":
                return similarItems;
            case "showBtnLayout":
                return String.valueOf(showBtnLayout);
            case "expire_date":
                return expireDate;
        }
        return "";
    }

    /**
     * Numeric keys throw NumberFormatException for null or malformed text; showBtnLayout is true
     * only when the text is "true" in any letter case, false otherwise.
     */
    public void setValue(String valName, String value) {
        switch (valName) {
            case "pos":
                position = Integer.valueOf(value);
                break;
            case "id":
                productId = value;
                break;
            case "name":
                name = value;
                break;
            case "image1":
                images[0] = value;
                break;
            case "image2":
                images[1] = value;
                break;
            case "image3":
                images[2] = value;
                break;
            case "price1":
                regularPrice = Integer.valueOf(value);
                break;
            case "price2":
                salePrice = Integer.valueOf(value);
                break;
            case "price3":
                memberPrice = Integer.valueOf(value);
                break;
            case "order":
                orderQuantity = Float.valueOf(value);
                break;
            case "min_order":
                minOrder = Float.valueOf(value);
                break;
            case "max_order":
                maxOrder = Float.valueOf(value);
                break;
            case "amount":
                amount = Float.valueOf(value);
                break;
            case "standard":
                standard = value;
                break;
            case "property":
                property = value;
                break;
            case "comment":
                comment = value;
                break;
            case "similarItems":
                similarItems = value;
                break;
            case "showBtnLayout":
                showBtnLayout = Boolean.parseBoolean(value);
                break;
            case "expire_date":
                expireDate = value;
                break;
        }
    }
}
