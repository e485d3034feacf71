/*
 * Checks the cart: how the buy, plus and minus buttons change Item.quantity in G.products, the
 * badge that counts cart lines, the cart total, and the stock check behind the cart's Next button.
 * Lists and details pages are built directly with the static fields their own taps would set.
 * Calling openMain again stands for an app restart that reloads the catalogue and the saved cart.
 * Between steps, tests set quantities in G.products or stock through server.product(...), then
 * read the results back through product(id).
 */
package ir.cyriren.takhfifmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.items.FactorAdapter;
import app.items.ItemGridAdapter;
import app.market.model.Product;
import records.Item;

public class CartTest extends AppTestBase {

    /**
     * The app's own copy of the product, from the catalogue the last openMain loaded. A restart
     * replaces these objects, so the product is looked up again on every call.
     */
    static Item product(String id) {
        for (Item p : G.products) if (p.id.equals(id)) return p;
        throw new AssertionError("no product " + id);
    }

    /** The list of a sub-category, opened as its row in Page05_Cat2 opens it. */
    static Page06_Items openList(String subCategory) {
        // These are the statics the list page is built from. The title is set to the sub-category
        // id itself, since these tests check products and not titles.
        Product.mode = "item";
        Product.categoryId = subCategory;
        Page06_Items.listKey = "cat";
        Page06_Items.listTitle = subCategory;
        return Robolectric.buildActivity(Page06_Items.class).setup().get();
    }

    /** The details page of a product, opened as a tap on its image opens it. */
    static Page06_ItemsInfo openDetails(String id) {
        // indexOf finds the very object product(id) returned, since both come from G.products.
        Page06_ItemsInfo.selectedIndex = G.products.indexOf(product(id));
        return Robolectric.buildActivity(Page06_ItemsInfo.class).setup().get();
    }

    /** The cell of a product in an item grid, once laid out. */
    static View cell(Page06_Items page, String id) {
        RecyclerView list = page.findViewById(R.id.recyclerview_items);
        // The one-element array lets the lambda store the view it finds. The wait repeats until a
        // laid-out holder's itemId matches, and the last match in a pass wins.
        View[] found = new View[1];
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                ItemGridAdapter.ItemGridHolder h = (ItemGridAdapter.ItemGridHolder) list.getChildViewHolder(list.getChildAt(i));
                if (id.equals(h.itemId)) found[0] = h.itemView;
            }
            return found[0] != null;
        });
        return found[0];
    }

    static void click(Page06_Items page, String id, int button) {
        cell(page, id).findViewById(button).performClick();
        // Idling after the click lets updates the click posted run before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static String badge(Activity page) {
        TextView badge = page.findViewById(R.id.factor_txt_count);
        // Returns "" when the badge is hidden, which is how an empty cart reads.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    static Page07_Cart cartOf(Activity page) {
        page.findViewById(R.id.cart_layout).performClick();
        return next(page, Page07_Cart.class);
    }

    @Test
    public void addFromListAndDetailsKeepAfterRestartAndPassTheCheck() {
        openMain("token-seed-1");
        Page06_Items milk = openList("11");
        click(milk, "101", R.id.item_btn_buy);
        click(milk, "101", R.id.item_plus);
        // Buy puts 1 in the cart and plus adds 1 more, so the quantity is 2. The badge counts
        // lines and not units, so it stays at 1.
        assertEquals(2f, product("101").quantity, 0);
        assertEquals("1", badge(milk));

        Page06_ItemsInfo apple = openDetails("105");
        apple.findViewById(R.id.item_btn_buy).performClick();
        apple.findViewById(R.id.item_plus).performClick();
        // For the apple, buy gives 1 and plus adds a quarter, giving 1.25.
        assertEquals(1.25f, product("105").quantity, 0);
        assertEquals("2", badge(apple));

        // the app restarts: the splash loads the catalogue anew and the saved cart back into it
        openMain("token-seed-1");
        assertEquals(2f, product("101").quantity, 0);
        assertEquals(1.25f, product("105").quantity, 0);

        Page07_Cart cart = cartOf(openDetails("105"));
        // 57,000 is 2 × 11,000 for product 101 (12,000 less 1,000 off) plus 1.25 × 28,000 = 35,000
        // for the apple.
        assertEquals("57,000", ((TextView) cart.findViewById(R.id.factor_cost)).getText().toString());
        assertEquals(2, ((RecyclerView) cart.findViewById(R.id.recyclerview_factor)).getAdapter().getItemCount());
        // Next sends the stock check. Since stock covers both lines, the cart goes on to
        // Page08_OrderTime, which next confirms.
        cart.findViewById(R.id.btn_next).performClick();
        waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
        next(cart, Page08_OrderTime.class);
    }

    @Test
    public void stepsStayWithinStockAndMinimum() {
        openMain("token-seed-1");
        Page06_Items milk = openList("11");
        click(milk, "102", R.id.item_btn_buy);
        click(milk, "102", R.id.item_plus);
        click(milk, "102", R.id.item_plus); // stock is 2
        assertEquals(2f, product("102").quantity, 0);
        // At stock, the plus does nothing more and the max alarm shows on the cell.
        assertEquals(View.VISIBLE, cell(milk, "102").findViewById(R.id.item_max_alarm).getVisibility());
        click(milk, "102", R.id.item_minus);
        click(milk, "102", R.id.item_minus); // under min_order 1: out of the cart
        assertEquals(0f, product("102").quantity, 0);
        assertEquals("", badge(milk));

        // by kilo: first buy 1, then quarter steps; under min_order 0.5 it leaves the cart
        Page06_ItemsInfo apple = openDetails("105");
        apple.findViewById(R.id.item_btn_buy).performClick();
        apple.findViewById(R.id.item_plus).performClick();
        assertEquals(1.25f, product("105").quantity, 0);
        // Two quarter steps down from 1.25 give 0.75.
        for (int i = 0; i < 2; i++) apple.findViewById(R.id.item_minus).performClick();
        assertEquals(0.75f, product("105").quantity, 0); // under a kilo, still in the cart
        assertEquals(View.GONE, apple.findViewById(R.id.layout_btn_buy).getVisibility());
        apple.findViewById(R.id.item_minus).performClick();
        // 0.5 equals min_order and isn't under it, so the apple stays in the cart.
        assertEquals(0.5f, product("105").quantity, 0);

        // in the cart the minus stops at min_order, the plus at stock
        product("102").quantity = 2;
        Page07_Cart cart = cartOf(apple);
        RecyclerView lines = cart.findViewById(R.id.recyclerview_factor);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The quantities asserted below show that row 0 is product 102, already at its stock of 2,
        // and row 1 is the apple at its minimum of 0.5. Neither click changes anything.
        lines.getChildAt(0).findViewById(R.id.factor_item_plus).performClick();
        lines.getChildAt(1).findViewById(R.id.factor_item_minus).performClick();
        assertEquals(2f, product("102").quantity, 0);
        assertEquals(0.5f, product("105").quantity, 0);
        // 0.5 × 28,000 = 14,000 for the apple, which leaves 26,000 for the two units of product
        // 102, that is 13,000 each.
        assertEquals("40,000", ((TextView) cart.findViewById(R.id.factor_cost)).getText().toString());
    }

    @Test
    public void plusStopsBeforePassingStockInEveryList() {
        server.product("102").amount = 2.5; // a whole step from 2 would pass these
        server.product("103").amount = 2.5;
        server.product("106").amount = 3.6; // and a quarter step from 3.5 this one
        openMain("token-seed-1");
        // Quantities are set directly, then onCartChanged saves them, so the restart below loads
        // them back into the new catalogue.
        product("102").quantity = 2;
        product("103").quantity = 2;
        product("106").quantity = 3.5f;
        G.cartListener.onCartChanged();
        Page04_Nav nav = openMain("token-seed-1"); // Home's lists are built with the saved cart
        View home = nav.homeFragment.rootView;
        waitFor(() -> ((RecyclerView) home.findViewById(R.id.recyclerview_cats)).getChildCount() == 3);
        BrowseTest.row(home.findViewById(R.id.recyclerview_vip), "پنیر سفید ۴۰۰ گرمی").findViewById(R.id.item_plus).performClick();
        BrowseTest.row(home.findViewById(R.id.recyclerview_new), "پنیر سفید ۴۰۰ گرمی").findViewById(R.id.item_plus).performClick(); // the cart count, not 0
        // Both plus taps on the cheese, in two different Home rows, stop at 2, because a whole
        // step would reach 3, past the stock of 2.5.
        assertEquals(2f, product("103").quantity, 0);
        BrowseTest.row(home.findViewById(R.id.recyclerview_user), "شیر پرچرب یک لیتری").findViewById(R.id.item_plus).performClick();
        View milks = BrowseTest.row(home.findViewById(R.id.recyclerview_cats), "شیر").findViewById(R.id.row_cats_recyclerview);
        BrowseTest.row(milks, "شیر پرچرب یک لیتری").findViewById(R.id.item_plus).performClick();
        // The same rule is checked for product 102 in the sub-category list; banana 106 is checked
        // on its details page, where the quarter step is tried.
        click(openList("11"), "102", R.id.item_plus);
        Page06_ItemsInfo banana = openDetails("106");
        banana.findViewById(R.id.item_plus).performClick();
        assertEquals(View.VISIBLE, banana.findViewById(R.id.item_max_alarm).getVisibility());
        RecyclerView lines = cartOf(banana).findViewById(R.id.recyclerview_factor);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Taps the plus of every cart line once. The three asserts below show that no quantity
        // moved past its stock.
        for (int i = 0; i < lines.getChildCount(); i++)
            lines.getChildAt(i).findViewById(R.id.factor_item_plus).performClick();
        assertEquals(3, lines.getChildCount());
        assertEquals(2f, product("102").quantity, 0);
        assertEquals(2f, product("103").quantity, 0);
        assertEquals(3.5f, product("106").quantity, 0);
    }

    @Test
    public void shortStockComesBackCappedInRed() {
        openMain("token-seed-1");
        // The cart asks for 2 of product 102, while the server's stock is cut to 1 after the
        // catalogue was loaded, so the stock check has to cap the line.
        product("101").quantity = 3;
        product("102").quantity = 2;
        server.product("102").amount = 1;
        Page07_Cart cart = cartOf(openDetails("101"));
        cart.findViewById(R.id.btn_next).performClick();
        // Waits until the dialog the check shows is up with its button, since the reply arrives on
        // another thread.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.material_dialog_btn) != null);
        // Product 102 is capped to the 1 in stock and marked red, while product 101, which had
        // enough stock, keeps its 3.
        assertEquals(1f, product("102").quantity, 0);
        assertEquals(Color.RED, product("102").color);
        assertEquals(3f, product("101").quantity, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.material_dialog_btn).performClick();
        // 46,000 is 3 × 11,000 for product 101 plus 1 × 13,000 for product 102.
        assertEquals("46,000", ((TextView) cart.findViewById(R.id.factor_cost)).getText().toString());
        // Checks that the saved cart string holds the exact entry the cap writes for product 102
        // with its new amount.
        assertTrue(G.sessionStore.preferences.getString("cart", "").contains("{\"quantity\":102,\"price\":1.0}"));
        // After a cap, no further screen is started.
        assertNull(shadowOf(cart).getNextStartedActivity());
    }

    @Test
    public void closingDuringTheStockCheckDropsItsReply() {
        openMain("token-seed-1");
        product("101").quantity = 2;
        Page06_ItemsInfo page = openDetails("101");
        page.findViewById(R.id.cart_layout).performClick();
        // Built from the intent the tap started, through a controller, so the test can pause, stop
        // and destroy it.
        ActivityController<Page07_Cart> cart = Robolectric.buildActivity(Page07_Cart.class, shadowOf(page).getNextStartedActivity()).setup();
        // Holding the server.shop() lock keeps the server from handling the check until the screen
        // has been destroyed.
        synchronized (server.shop()) { // the server answers only once the screen is left
            cart.get().findViewById(R.id.btn_next).performClick();
            cart.pause().stop().destroy();
        }
        // The progress dialog the check opened is no longer showing once the screen is closed.
        assertFalse(cart.get().progressDialog.isShowing());
        long end = System.currentTimeMillis() + 1000; // time enough for a reply to come
        waitFor(() -> System.currentTimeMillis() > end);
        // The reply that came after the close started no screen.
        assertNull(shadowOf(cart.get()).getNextStartedActivity());
    }

    @Test
    public void underTheMinimumWarnsAndSendsNothing() {
        openMain("token-seed-1");
        product("112").quantity = 1; // 10000 under the minimum of 20000
        Page07_Cart cart = cartOf(openDetails("112"));
        TextView warning = cart.findViewById(R.id.factor_txt_warning);
        // The warning names the shop's minimum of 20,000.
        assertTrue(warning.getText().toString().contains("20,000"));
        cart.findViewById(R.id.btn_next).performClick();
        // progressDialog is still null, so Next never began a stock check.
        assertNull(cart.progressDialog);
        assertNull(shadowOf(cart).getNextStartedActivity());
    }
}
