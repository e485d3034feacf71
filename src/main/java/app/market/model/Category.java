/*
 * Builds filtered copies of the category entries in G.categories and picks which ones to keep by
 * the static mode. That mode must be set before listCategories is called, and every caller shares
 * it. Each kept entry is copied field by field through setAttribute, so the returned list holds
 * new Category objects, not the stored ones. getAttribute then reads those fields back as strings.
 */
package app.market.model;

import ir.cyriren.takhfifmarket.G;

import java.util.ArrayList;

public class Category {

    public String id;
    public String name;
    public String image;
    public int status;
    public int showInMain;
    /**
     * Only listCategories reads this. The empty default matches no mode, so the list comes back
     * empty until it is set to cat1, main or booths.
     */
    public static String mode = "";

    /**
     * Example with an entry named Fruit (showInMain 1) and one whose name starts with the fixed
     * prefix (showInMain 0): cat1 gives [Fruit], main gives [Fruit], and booths gives only the
     * prefixed entry. The result keeps the order of G.categories.
     */
    public static ArrayList<Category> listCategories() {
        ArrayList<Category> list = new ArrayList<>();

        Category c;
        for (int i = 0; i < G.categories.size(); i++) {
            if (mode.equals("cat1")) {
                c = new Category();
                c.setAttribute("name", G.categories.get(i).name);
                c.setAttribute("id", G.categories.get(i).id);
                c.setAttribute("image", G.categories.get(i).image);
                c.setAttribute("status", String.valueOf(G.categories.get(i).status));
                c.setAttribute("show_in_main", String.valueOf(G.categories.get(i).showInMain));
                // cat1 copies every entry but skips names that start with the prefix, so that copy
                // is thrown away before list.add.
                if (G.categories.get(i).name.startsWith("غرفه")) {
                    continue;
                }
            } else if (mode.equals("main")) {
                if (G.categories.get(i).showInMain == 1) {
                    c = new Category();
                    c.setAttribute("name", G.categories.get(i).name);
                    c.setAttribute("id", G.categories.get(i).id);
                    c.setAttribute("image", G.categories.get(i).image);
                    c.setAttribute("status", String.valueOf(G.categories.get(i).status));
                    c.setAttribute("show_in_main", String.valueOf(G.categories.get(i).showInMain));
                }
                else {
                    continue ;
                }
            } else if (mode.equals("booths")) {
                c = new Category();
                c.setAttribute("name", G.categories.get(i).name);
                c.setAttribute("id", G.categories.get(i).id);
                c.setAttribute("image", G.categories.get(i).image);
                c.setAttribute("status", String.valueOf(G.categories.get(i).status));
                c.setAttribute("show_in_main", String.valueOf(G.categories.get(i).showInMain));
                // booths keeps only names that start with the prefix; the empty branch falls
                // through to list.add.
                if (G.categories.get(i).name.startsWith("غرفه")) {

               }
                else {
                    continue;
                }
            } else {
               continue ;
            }
            list.add(c);
        }
        return list;
    }

    public String getAttribute(String field) {
        switch (field) {
            case "id":
                return id;
            case "name":
                return name;
            case "image":
                return image;
            case "status":
                return String.valueOf(status);
            case "show_in_main":
                return String.valueOf(showInMain);
            default:
                return "";
        }
    }

    public void setAttribute(String field, String value) {
        switch (field) {
            case "id":
                this.id = value;
                break;
            case "name":
                this.name = value;
                break;
            case "image":
                this.image = value;
                break;
            case "status":
                this.status = Integer.parseInt(value);
                break;
            case "show_in_main":
                this.showInMain = Integer.parseInt(value);
                break;
        }
    }
}
