/*
 * Builds a capped list of in-stock products with distinct ids from the shared G.products list,
 * holding each as a flat record. collectItems creates one item per qualifying source product and
 * fills it only through setValue with string keys, so numbers travel as text and are parsed back
 * into their field types; getValue does the reverse and turns numbers into text. The keys must
 * match the switch labels exactly, because an unmatched key is skipped without error. maxListSize
 * is static, so changing it limits every later collectItems call.
 */
package app.market.model;

import ir.cyriren.takhfifmarket.G;

import java.util.ArrayList;

public class ProductItem {
    /**
     * Upper bound on the list returned by collectItems; at 100, a 101st distinct in-stock product
     * is left out.
     */
    public static int maxListSize = 100;
    public String productId;
    public String name;
    /**
     * Six slots, but only indices 0 to 2 can be set or read, through the image1 to image3 keys.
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
     * Index of the source entry in G.products, not in the returned list: if entries 0 and 1 are
     * out of stock, the first item gets position 2.
     */
    public int position;
    public boolean showBtnLayout;

    public static ArrayList<ProductItem> collectItems() {

        ArrayList<ProductItem> productItemList = new ArrayList<>();
        for (int i = 0; i < G.products.size(); i++) {
            // Only products with an amount above zero are taken, and the size test comes before
            // the duplicate check, so rejected duplicates never count toward the cap.
            if(G.products.get(i).amount > 0 && productItemList.size() < maxListSize) {

                ProductItem item = new ProductItem();
                // Each value is turned into text first because setValue takes strings; the price
                // keys are then parsed with Integer.valueOf, which accepts only whole-number text.
                item.setValue("pos", String.valueOf(i));
                item.setValue("id", G.products.get(i).id);
                item.setValue("name", G.products.get(i).name);
                item.setValue("tag", G.products.get(i).tag);
                item.setValue("price1", String.valueOf(G.products.get(i).price1));
                item.setValue("price2", String.valueOf(G.products.get(i).price2));
                item.setValue("price3", String.valueOf(G.products.get(i).price3));
                item.setValue("amount", String.valueOf(G.products.get(i).amount));
                item.setValue("standard", G.products.get(i).standard);
                item.setValue("image1", G.products.get(i).images[0]);
                item.setValue("image2", G.products.get(i).images[1]);
                item.setValue("image3", G.products.get(i).images[2]);
                item.setValue("order", String.valueOf(G.products.get(i).quantity));
                item.setValue("min_order", String.valueOf(G.products.get(i).minOrder));
                item.setValue("max_order", String.valueOf(G.products.get(i).maxOrder));
                item.setValue("color", String.valueOf(G.products.get(i).color));
                item.setValue("comment", G.products.get(i).comment);
                item.setValue("property", G.products.get(i).property);
                item.setValue("showBtnLayout", String.valueOf(G.products.get(i).showBtnLayout));

                // skip items whose id is already in the list
                boolean duplicateFound = false;
                // Linear scan over the items kept so far, so the first product with a given id
                // wins; each stored productId must be non-null, since equals is called on it.
                for (int j = 0; j < productItemList.size(); j++) {
                    if(productItemList.get(j).productId.equals(item.productId)) {
                        duplicateFound = true;
                        break;
                    }
                }
                if(!duplicateFound)
                productItemList.add(item);

            }
        }

        return productItemList;
    }

    /**
     * Numbers come back through String.valueOf, so a float amount of 2 reads as "2.0"; unknown
     * keys give "", while unset string fields give null.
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
     * Numeric keys parse their text and throw NumberFormatException on null or malformed input;
     * showBtnLayout becomes true only for "true" in any letter case.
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
