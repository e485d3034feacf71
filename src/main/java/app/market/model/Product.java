/*
 * Searches the entries in G.products and returns them as new Product objects built by
 * fromStoreIndex, which copies one entry by index through setAttribute. collectMatches reads the
 * static settings mode, query and categoryId, plus the static cap maxResults. Callers must set
 * these before each call, and every caller shares them. A result never holds two products with the
 * same id, and each product keeps in pos its index in G.products. getAttribute and setAttribute
 * map string keys to fields and convert numbers to and from text.
 */
package app.market.model;

import ir.cyriren.takhfifmarket.G;

import java.util.ArrayList;

public class Product {

    public String id ;
    public String name ;
    public String tagText ;
    public String standard ;
    public String[] images = new String[6];
    public String expireDate ;
    public String comment ;
    public String property ;
    public String similarItems ;
    public int position ;
    public int price1 ;
    public int price2 ;
    public int price3 ;
    public int planGift ;
    public float amount ;
    public float order ;
    public float minOrder ;
    public float maxOrder ;
    public boolean showButtonLayout ;
    /**
     * Selects the collectMatches branch: item, tag or search. Any other value, including the empty
     * default, yields an empty list.
     */
    public static String mode = "" ;
    /**
     * Compared with each entry's tag in tag mode and with names in search mode.
     */
    public static String query = "" ;
    /**
     * Used only in item mode, where it is matched exactly against each entry's catId.
     */
    public static String categoryId = "" ;
    /**
     * Cap on the result size, shared by every mode. Search mode applies it across all five passes
     * together, not to each pass.
     */
    public static int maxResults = 100 ;

    public static ArrayList<Product> collectMatches() {
        ArrayList<Product> list = new ArrayList<Product>() ;
        // item mode keeps in-stock entries (amount above 0) of the category in categoryId, in
        // store order.
        if (mode.equals("item")) {
            for (int i = 0; i < G.products.size(); i++) {
                if (G.products.get(i).catId.equals(categoryId) && G.products.get(i).amount > 0 &&
                list.size() < Product.maxResults) {
                    boolean nameExists = false ;
                    Product p = Product.fromStoreIndex(i);
                    for (int j=0; j<list.size(); j++) {
                        if (list.get(j).id.equals(p.id)) {
                            nameExists = true ;
                            break ;
                        }
                    }
                    if (!nameExists) {
                        list.add(p);
                    }
                }
            }
        }
        else if (mode.equals("tag")) {
            // tag mode keeps in-stock entries whose tag equals query exactly. The cap is checked
            // inside the match test, which gives the same limit as in item mode.
            for (int i = 0; i < G.products.size(); i++) {
                if (G.products.get(i).tag.equals(query) && G.products.get(i).amount > 0) {
                    boolean nameExists = false ;
                    if (list.size() < Product.maxResults) {
                        Product p = Product.fromStoreIndex(i);
                        for (int j=0; j<list.size(); j++) {
                            if (list.get(j).id.equals(p.id)) {
                                nameExists = true ;
                                break ;
                            }
                        }
                        if (!nameExists) {
                            list.add(p);
                        }
                    }
                }
            }
        }
        else if (mode.equals("search") && query.length() > 0) {

            // Search runs only for a non-empty query, because an empty query would match every
            // name in the prefix and contains passes. It ranks matches with five passes in a fixed
            // order and skips any id already added by an earlier pass, so each product lands at
            // its best rank. These passes keep entries with an amount of 0 or more, while item and
            // tag need more than 0. Example with query "tea" and names "tea", "tea bag", "teapot",
            // "black tea leaves", "green tea" and "steam": the result order is tea, tea bag,
            // teapot, black tea leaves, green tea, steam.
            Product p;
            boolean nameExists;

            // The complete name of the product is "query"
            for (int i = 0; i < G.products.size(); i++) {
                if (G.products.get(i).name.equals(query) && G.products.get(i).amount >= 0.0f && list.size() < Product.maxResults) {
                    p = Product.fromStoreIndex(i);
                    nameExists = false ;
                    for (int j=0; j<list.size(); j++) {
                        if (list.get(j).id.equals(p.id)) {
                            nameExists = true ;
                            break ;
                        }
                    }
                    if (!nameExists) {
                        list.add(p);
                    }
                }
            }
            // Name starts with "query"
            for (int i = 0; i < G.products.size(); i++) {
                if (G.products.get(i).name.startsWith(query) && G.products.get(i).amount >= 0.0f && list.size() < Product.maxResults) {
                    p = Product.fromStoreIndex(i);
                    nameExists = false ;
                    for (int j=0; j<list.size(); j++) {
                        if (list.get(j).id.equals(p.id)) {
                            nameExists = true ;
                            break ;
                        }
                    }
                    if (!nameExists) {
                        list.add(p);
                    }
                }
            }
            // "query" is in the middle of the name
            for (int i = 0; i < G.products.size(); i++) {
                // Padding with spaces matches query only as a whole word inside the name. With
                // "tea", "black tea leaves" matches but "steam kettle" does not.
                if (G.products.get(i).name.contains(" " + query + " ") && G.products.get(i).amount >= 0.0f && list.size() < Product.maxResults) {
                    p = Product.fromStoreIndex(i);
                    nameExists = false ;
                    for (int j=0; j<list.size(); j++) {
                        if (list.get(j).id.equals(p.id)) {
                            nameExists = true ;
                            break ;
                        }
                    }
                    if (!nameExists) {
                        list.add(p);
                    }
                }
            }

            // "query" is at the end of the name

            for (int i = 0; i < G.products.size(); i++) {
                // Whole word at the end: "green tea" matches " tea". A name that is just "tea"
                // does not match because it has no leading space, but the exact pass already
                // caught it.
                if (G.products.get(i).name.endsWith(" " + query) && G.products.get(i).amount >= 0.0f && list.size() < Product.maxResults) {
                    p = Product.fromStoreIndex(i);
                    nameExists = false ;
                    for (int j=0; j<list.size(); j++) {
                        if (list.get(j).id.equals(p.id)) {
                            nameExists = true ;
                            break ;
                        }
                    }
                    if (!nameExists) {
                        list.add(p);
                    }
                }
            }
            // Name contains "query"
            for (int i = 0; i < G.products.size(); i++) {
                // Last and loosest pass: any substring matches, so "steam" matches "tea" here and
                // ranks after every word match.
                if (G.products.get(i).name.contains(query) && G.products.get(i).amount >= 0.0f && list.size() < Product.maxResults) {
                    p = Product.fromStoreIndex(i);
                    nameExists = false ;
                    for (int j=0; j<list.size(); j++) {
                        if (list.get(j).id.equals(p.id)) {
                            nameExists = true ;
                            break ;
                        }
                    }
                    if (!nameExists) {
                        list.add(p);
                    }
                }
            }
        }
        return list ;
    }

    /**
     * ind must be a valid index into G.products, or the get call fails. Every value goes through
     * setAttribute as text, so numbers make a string round trip, for example amount 1.5f to "1.5"
     * and back. order comes from the entry's quantity.
     */
    public static Product fromStoreIndex(int ind) {
        Product p = new Product();
        p.setAttribute("pos", String.valueOf(ind));
        p.setAttribute("id", G.products.get(ind).id);
        p.setAttribute("name", G.products.get(ind).name);
        p.setAttribute("tag", G.products.get(ind).tag);
        p.setAttribute("price1", String.valueOf(G.products.get(ind).price1));
        p.setAttribute("price2", String.valueOf(G.products.get(ind).price2));
        p.setAttribute("price3", String.valueOf(G.products.get(ind).price3));
        p.setAttribute("amount", String.valueOf(G.products.get(ind).amount));
        p.setAttribute("standard", G.products.get(ind).standard);
        p.setAttribute("image1", G.products.get(ind).images[0]);
        p.setAttribute("image2", G.products.get(ind).images[1]);
        p.setAttribute("image3", G.products.get(ind).images[2]);
        p.setAttribute("order", String.valueOf(G.products.get(ind).quantity));
        p.setAttribute("min_order", String.valueOf(G.products.get(ind).minOrder));
        p.setAttribute("max_order", String.valueOf(G.products.get(ind).maxOrder));
        p.setAttribute("color", String.valueOf(G.products.get(ind).color));
        p.setAttribute("comment", G.products.get(ind).comment);
        p.setAttribute("property", G.products.get(ind).property);
        p.setAttribute("showBtnLayout", String.valueOf(G.products.get(ind).showBtnLayout));
        return p ;
    }

    public String getAttribute(String attribute) {
        switch (attribute) {
            case "id" : return id ;
            case "pos" : return String.valueOf(position) ;
            case "tag" : return tagText ;
            case "name" : return name ;
            case "price1" : return String.valueOf(price1) ;
            case "price2" : return String.valueOf(price2) ;
            case "price3" : return String.valueOf(price3) ;
            case "amount" : return String.valueOf(amount) ;
            case "image1" :
            case "image2" :
            case "image3" :
                // substring(5) strips "image", so "image3" reads images[2]. Slots 3 to 5 have no
                // key.
                return images[Integer.valueOf(attribute.substring(5))-1] ;
            case "order" : return String.valueOf(order) ;
            case "min_order" : return String.valueOf(minOrder) ;
            case "max_order" : return String.valueOf(maxOrder) ;
            case "comment" : return comment ;
            case "standard" : return standard ;
            case "property" : return property ;
            case "expire_date" : return expireDate ;
            case "similarItems" : return similarItems ;
            // fromStoreIndex never sets expire_date, similarItems or plan_gift, so these read
            // null, null and "0" unless set later.
            case "plan_gift" : return String.valueOf(planGift) ;
            case "showBtnLayout" : return String.valueOf(showButtonLayout) ;
        }
        return "" ;
    }

    /**
     * Unknown keys are ignored. Numeric keys throw NumberFormatException on text that does not
     * parse, such as "1.5" for price1. showBtnLayout is true only for "true", ignoring case.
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
                tagText = value ;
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
            case "plan_gift" :
                planGift = Integer.valueOf(value) ;
                break ;
            case "showBtnLayout" :
                showButtonLayout = Boolean.parseBoolean(value) ;
                break ;
        }
    }
}
