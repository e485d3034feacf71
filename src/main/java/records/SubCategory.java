package records;

import app.market.model.Category;

/**
 * A second-level category (sub-category): a Category plus catId, the id of the top category it
 * belongs to. showInMain 1 gives it its own product row on the home page.
 */
public class SubCategory extends Category {
    public String catId;
}
