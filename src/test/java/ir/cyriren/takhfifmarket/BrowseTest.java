/*
 * Drives the browsing screens through real taps. Each test opens the main screen logged in as
 * token-seed-1, clicks rows found by their visible text, and uses next to build the screen each
 * tap started. row, names, title and nameColor read the built views, while details and
 * openCategory open a product page or a top category directly. Some tests first change the
 * server's catalogue (stock, sale price) before openMain, so the app loads the changed values.
 */
package ir.cyriren.takhfifmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Categories → sub-categories → items → details, from the Categories tab and from Home. */
public class BrowseTest extends AppTestBase {

    @Test
    public void categoryToSubCategoryToItemsToDetails() {
        Page04_Nav nav = openMain("token-seed-1");
        // item_2 selects the Categories tab. Its fragment's view is created later, which is why
        // the next line waits for rootView.
        nav.bottomNav.setSelectedItemId(R.id.item_2);
        waitFor(() -> nav.categoriesFragment.rootView != null);
        RecyclerView categories = nav.categoriesFragment.rootView.findViewById(R.id.recyclerview);
        // Three top categories are expected from the server's data; rows exist only once the list
        // is laid out.
        waitFor(() -> categories.getChildCount() == 3);
        row(categories, "میوه و سبزی").findViewById(R.id.row_layout).performClick();

        Page05_Cat2 cat = next(nav, Page05_Cat2.class);
        assertEquals("میوه و سبزی", title(cat));
        assertEquals(Arrays.asList("میوه", "سبزی"), texts(cat.categoryRecycler));
        row(cat.categoryRecycler, "میوه").findViewById(R.id.row_layout).performClick();

        Page06_Items items = next(cat, Page06_Items.class);
        waitFor(() -> items.itemsRecycler.getChildCount() == 3);
        assertEquals("میوه", title(items));
        // The tap goes to the product's image, which opens the details page.
        row(items.itemsRecycler, "سیب قرمز").findViewById(R.id.item_image).performClick();

        Page06_ItemsInfo info = next(items, Page06_ItemsInfo.class);
        assertEquals("سیب قرمز", info.nameView.getText().toString());
        assertEquals("سیب قرمز دماوند", info.commentView.getText().toString());
        // Prices are grouped with commas. 32,000 is the list price (price2) and 28,000 the sale
        // price (price3).
        assertEquals("32,000", info.originalPriceView.getText().toString());
        assertEquals("28,000", info.salePriceView.getText().toString());
        // The 12.5% shows as 12%, so the fraction is dropped rather than rounded.
        assertEquals("12%", info.offView.getText().toString()); // 4000 of 32000 = 12.5%
        waitFor(() -> info.propertyList.getChildCount() == 1);
        assertEquals(Arrays.asList("درجه", "یک"), texts(info.propertyList));
        assertEquals(3, HomeTest.slides(info.slider).getCount()); // apple, apple2, apple3
    }

    @Test
    public void homeTagsRowsAndListsOpenTheTappedProduct() {
        Page04_Nav nav = openMain("token-seed-1");
        View home = nav.homeFragment.rootView;
        // Waits for the three tag rows before one is tapped.
        waitFor(() -> ((RecyclerView) home.findViewById(R.id.recyclerview_tag)).getChildCount() == 3);
        row(home.findViewById(R.id.recyclerview_tag), "صبحانه").findViewById(R.id.row_layout).performClick();
        Page06_Items tagged = next(nav, Page06_Items.class);
        waitFor(() -> tagged.itemsRecycler.getChildCount() == 3);
        assertEquals("صبحانه", title(tagged));
        // names keeps the order of the shown cells, so this also checks the order in which the
        // tagged list shows its products.
        assertEquals(Arrays.asList("شیر کم چرب یک لیتری", "پنیر سفید ۴۰۰ گرمی", "آب پرتقال طبیعی"), names(tagged.itemsRecycler));
        row(tagged.itemsRecycler, "آب پرتقال طبیعی").findViewById(R.id.item_image).performClick();
        assertEquals("آب پرتقال طبیعی", next(tagged, Page06_ItemsInfo.class).nameView.getText().toString());

        // row_cats_btn_all is the "all" button on a Home sub-category row. It opens that
        // sub-category's full list, which holds two products.
        row(home.findViewById(R.id.recyclerview_cats), "آبمیوه").findViewById(R.id.row_cats_btn_all).performClick();
        Page06_Items all = next(nav, Page06_Items.class);
        waitFor(() -> all.itemsRecycler.getChildCount() == 2);
        assertEquals("آبمیوه", title(all));
        assertEquals(Arrays.asList("آب پرتقال طبیعی", "آب سیب"), names(all.itemsRecycler));

        home.findViewById(R.id.btn_item_vip).performClick(); // the specials' "all"
        Page06_Items vip = next(nav, Page06_Items.class);
        waitFor(() -> vip.itemsRecycler.getChildCount() == 4);
        row(vip.itemsRecycler, "دوغ محلی").findViewById(R.id.item_image).performClick();
        assertEquals("دوغ محلی", next(vip, Page06_ItemsInfo.class).nameView.getText().toString());

        // Products in the new-items row and inside a category row also open their details from the
        // image, with nav as the starting screen.
        row(home.findViewById(R.id.recyclerview_new), "پنیر سفید ۴۰۰ گرمی").findViewById(R.id.item_image).performClick();
        assertEquals("پنیر سفید ۴۰۰ گرمی", next(nav, Page06_ItemsInfo.class).nameView.getText().toString());
        View juices = row(home.findViewById(R.id.recyclerview_cats), "آبمیوه");
        row(juices.findViewById(R.id.row_cats_recyclerview), "آب سیب").findViewById(R.id.item_image).performClick();
        assertEquals("آب سیب", next(nav, Page06_ItemsInfo.class).nameView.getText().toString());
    }

    @Test
    public void subCategoryStatusDecidesWhatATapDoes() {
        server.product("103").amount = 0; // the cheese sub-category has nothing in stock now
        Page04_Nav nav = openMain("token-seed-1");
        Page05_Cat2 dairy = openCategory(nav, "1");
        waitFor(() -> dairy.categoryRecycler.getChildCount() == 2);
        // The sub-category with stock has its name in the dark colour; the one with nothing in
        // stock has it in grey.
        assertEquals(Color.parseColor("#ff263238"), nameColor(dairy, "شیر"));
        assertEquals(Color.parseColor("#ff999999"), nameColor(dairy, "پنیر"));
        // Tapping the empty sub-category only shows a message. The assertNull runs after the
        // message text appears, to check that no screen was started.
        row(dairy.categoryRecycler, "پنیر").findViewById(R.id.row_layout).performClick();
        waitFor(() -> texts(dairy.getWindow().getDecorView()).contains("در این دسته بندی کالایی وجود ندارد."));
        assertNull(shadowOf(dairy).getNextStartedActivity());

        Page05_Cat2 fruit = openCategory(nav, "2");
        waitFor(() -> fruit.categoryRecycler.getChildCount() == 2);
        assertEquals(Color.RED, nameColor(fruit, "سبزی")); // status 2: being updated
        row(fruit.categoryRecycler, "سبزی").findViewById(R.id.row_layout).performClick();
        waitFor(() -> texts(fruit.getWindow().getDecorView()).stream().anyMatch(t -> t.contains("در حال بروزرسانی")));
        assertNull(shadowOf(fruit).getNextStartedActivity());
    }

    @Test
    public void discountPercentIsTruncatedAndHiddenBelowOnePercent() {
        server.product("110").price3 = 26900; // 100 off 27000: under 1%
        Page04_Nav nav = openMain("token-seed-1");
        Page06_ItemsInfo milk = details("101"); // 1000 off 12000 = 8.33%
        // 8.33% shows as 8%, so the fraction is dropped.
        assertEquals("8%", milk.offView.getText().toString());
        assertEquals(View.VISIBLE, milk.originalPriceView.getVisibility());
        Page06_ItemsInfo plain = details("102"); // list price = sale price
        // When the list price equals the sale price, both the percentage and the list price are
        // hidden.
        assertEquals(View.GONE, plain.offView.getVisibility());
        assertEquals(View.GONE, plain.originalPriceView.getVisibility());
        Page06_ItemsInfo juice = details("110");
        // With 100 off 27,000 the percentage truncates to 0 and is hidden, yet the list price
        // still shows because the two prices differ.
        assertEquals(View.GONE, juice.offView.getVisibility());
        assertEquals(View.VISIBLE, juice.originalPriceView.getVisibility());
    }

    /**
     * Selects the product by its index in G.products and builds the page without an intent. If the
     * id isn't found, selectedIndex keeps whatever value it had before.
     */
    static Page06_ItemsInfo details(String id) {
        for (int i = 0; i < G.products.size(); i++)
            if (G.products.get(i).id.equals(id)) Page06_ItemsInfo.selectedIndex = i;
        return Robolectric.buildActivity(Page06_ItemsInfo.class).setup().get();
    }

    /** Opens a top category from the Categories tab's grid. */
    static Page05_Cat2 openCategory(Page04_Nav nav, String id) {
        // Switches to the Categories tab and waits for its grid, as the first test does.
        nav.bottomNav.setSelectedItemId(R.id.item_2);
        waitFor(() -> nav.categoriesFragment.rootView != null);
        RecyclerView grid = nav.categoriesFragment.rootView.findViewById(R.id.recyclerview);
        waitFor(() -> grid.getChildCount() == 3);
        // Looks up the category's name by id in G.categories and taps the grid row with that name.
        // An unknown id taps nothing, and next then fails.
        for (int i = 0; i < G.categories.size(); i++)
            if (G.categories.get(i).id.equals(id))
                row(grid, G.categories.get(i).name).findViewById(R.id.row_layout).performClick();
        return next(nav, Page05_Cat2.class);
    }

    static int nameColor(Page05_Cat2 cat, String name) {
        // Reads the colour the row's name is currently drawn in.
        return ((TextView) row(cat.categoryRecycler, name).findViewById(R.id.row_name)).getCurrentTextColor();
    }

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.toolbar_title)).getText().toString();
    }

    /** The shown row whose texts include the given one. */
    static View row(View list, String text) {
        // Only laid-out children are searched, so a row that isn't on screen is not found. The
        // error lists the texts that were found.
        RecyclerView rv = (RecyclerView) list;
        for (int i = 0; i < rv.getChildCount(); i++)
            if (texts(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
        throw new AssertionError(text + " not in " + texts(rv));
    }

    /**
     * Reads item_name from each laid-out cell in order; a cell without that view would throw.
     */
    static List<String> names(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++)
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.item_name)).getText().toString());
        return out;
    }
}
