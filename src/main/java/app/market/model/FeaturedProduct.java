/*
 * Copies the in-stock entries of G.featuredProducts into new FeaturedProduct objects, passing
 * every value through the string-keyed setAttribute; getAttribute reads the fields back as text.
 * collectFeatured walks the store once in order and keeps entries with a positive amount. It stops
 * adding once maxResults is reached and drops any entry whose id is already in the result. Every
 * caller shares the static maxResults, so changing it changes every later collection.
 */
package app.market.model;

import ir.cyriren.takhfifmarket.G;

import java.util.ArrayList;

public class FeaturedProduct {


    public String id ;
    public String name ;
    public String standard ;
    /**
     * There are six slots, but only image1 to image3 can be reached by key, and they map to
     * indexes 0 to 2.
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
     * Upper bound on the size of the list that collectFeatured returns; with 0 it returns an empty
     * list.
     */
    public static int maxResults = 100 ;

    public static ArrayList<FeaturedProduct> collectFeatured() {
        ArrayList<FeaturedProduct> list = new ArrayList<FeaturedProduct>() ;
        for (int i = 0; i < G.featuredProducts.size(); i++) {
            // Entries with an amount of 0 or below are skipped. Once the list holds maxResults
            // items, the loop still runs to the end but adds nothing more.
            if ( G.featuredProducts.get(i).amount > 0 && list.size() < FeaturedProduct.maxResults) {
                FeaturedProduct fp = new FeaturedProduct() ;
                boolean nameExists = false;
                // pos records i, the entry's index in G.featuredProducts, not its index in the
                // result list.
                fp.setAttribute("pos", String.valueOf(i));
                fp.setAttribute("id", G.featuredProducts.get(i).id);
                fp.setAttribute("name", G.featuredProducts.get(i).name);
                fp.setAttribute("tag", G.featuredProducts.get(i).tag);
                fp.setAttribute("price1", String.valueOf(G.featuredProducts.get(i).price1));
                fp.setAttribute("price2", String.valueOf(G.featuredProducts.get(i).price2));
                fp.setAttribute("price3", String.valueOf(G.featuredProducts.get(i).price3));
                fp.setAttribute("amount", String.valueOf(G.featuredProducts.get(i).amount));
                fp.setAttribute("standard", G.featuredProducts.get(i).standard);
                fp.setAttribute("image1", G.featuredProducts.get(i).images[0]);
                fp.setAttribute("image2", G.featuredProducts.get(i).images[1]);
                fp.setAttribute("image3", G.featuredProducts.get(i).images[2]);
                // The order field is filled from the entry's quantity.
                fp.setAttribute("order", String.valueOf(G.featuredProducts.get(i).quantity));
                fp.setAttribute("min_order", String.valueOf(G.featuredProducts.get(i).minOrder));
                fp.setAttribute("max_order", String.valueOf(G.featuredProducts.get(i).maxOrder));
                fp.setAttribute("color", String.valueOf(G.featuredProducts.get(i).color));
                fp.setAttribute("comment", G.featuredProducts.get(i).comment);
                fp.setAttribute("property", G.featuredProducts.get(i).property);
                fp.setAttribute("showBtnLayout", String.valueOf(G.featuredProducts.get(i).showBtnLayout));
                // Linear duplicate check by id. If two store entries share an id, only the first
                // one is kept: entries at 3 and 7 with id "a" give one item with pos 3. Each check
                // scans the whole list, so the pass grows quadratically with the result size.
                for (int n=0; n<list.size(); n++) {
                    if (list.get(n).id.equals(fp.id)) {
                        nameExists = true ;
                        break ;
                    }
                }
                if (!nameExists) {
                    list.add(fp);
                }
            }
        }
        return list ;
    }

    public String getAttribute(String attribute) {
        switch (attribute) {
            case "id" : return id ;
            case "pos" : return String.valueOf(position) ;
            case "name" : return name ;
            case "price1" : return String.valueOf(price1) ;
            case "price2" : return String.valueOf(price2) ;
            case "price3" : return String.valueOf(price3) ;
            case "amount" : return String.valueOf(amount) ;
            case "image1" :
            case "image2" :
            case "image3" :
                // substring(5) drops the five letters of "image", so "image2" yields 2 and reads
                // images[1].
                return images[Integer.valueOf(attribute.substring(5))-1];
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
     * Unknown keys match no case and change nothing. Numeric keys throw NumberFormatException on
     * text that does not parse. showBtnLayout becomes true only for "true" in any letter case.
     */
    public void setAttribute(String attribute, String value) {
        switch (attribute) {
            case "id" :
                id = value ;
                break ;
            case "pos" :
                position = Integer.valueOf(value) ;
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
                showButtonLayout = Boolean.parseBoolean(value) ;
                break ;
        }
    }

}
