/*
 * Drives the order-history screens through the app's own UI against the in-test server. Orders are
 * placed with the seeded token, the profile tab opens the paged list, and a row tap opens the
 * details screen. openList keeps the list's ActivityController in listScreen, so a test can later
 * pause and resume that same screen to make it reload. Helpers wait for the list's footer, which
 * shows while a page is loading, to go before reading G.factors, the loaded orders the adapter
 * shows. The tests cover paging, a refused page and its retry, cancelling, and the totals and
 * pay-later link.
 */
package ir.cyriren.takhfifmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Issue 13: my orders — list in pages, details, cancel, pay later. */
public class OrdersTest extends AppTestBase {

    /**
     * Seeded user's token; every helper here places and reads orders as this user.
     */
    static final String TOKEN = "token-seed-1";

    String placeOrder(String items, String payType, int wallet, String discount) {
        return placeOrder(TOKEN, items, payType, wallet, discount);
    }

    String placeOrder() {
        // Two of product 101, cash on delivery, no wallet and no discount code; the first test
        // expects such an order to show 22,000 in the list.
        return placeOrder("[{\"id\":\"101\",\"count\":\"2\"}]", "پرداخت در محل", 0, "");
    }

    /**
     * Set by openList and used later to pause and resume the same list screen.
     */
    ActivityController<Page11_MyfactorList> listScreen;

    /** Profile tab → orders row: the list screen with its first page loaded. */
    Page11_MyfactorList openList() {
        Page04_Nav nav = openMain(TOKEN);
        // item_5 is the profile tab, whose orders row starts the list screen; idling lets the
        // tab's view appear before the click.
        nav.bottomNav.setSelectedItemId(R.id.item_5);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        nav.findViewById(R.id.layout_factors).performClick();
        Intent intent = shadowOf(nav).getNextStartedActivity();
        assertEquals(Page11_MyfactorList.class.getName(), intent.getComponent().getClassName());
        listScreen = Robolectric.buildActivity(Page11_MyfactorList.class, intent).setup();
        Page11_MyfactorList list = listScreen.get();
        // The list is ready once its adapter is set and the loading footer has gone, so the first
        // page is in G.factors.
        waitFor(() -> list.recyclerView.getAdapter() != null && list.footerLayout.getVisibility() == View.GONE);
        return list;
    }

    /** Taps the row of the given order and returns the details screen it opens. */
    Page12_MyfactorInfo openOrder(Page11_MyfactorList list, String id) {
        RecyclerView rv = list.recyclerView;
        int pos = -1;
        // Precondition: the order must already be loaded into G.factors, so an order beyond page
        // one needs scrollToEnd first; with no match pos stays -1.
        for (int k = 0; k < G.factors.size(); k++) if (G.factors.get(k).id.equals(id)) pos = k;
        // Scrolling first binds the row, so its view holder can be found.
        rv.scrollToPosition(pos);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.myfactor_item_layout).performClick();
        // The click may start the details screen only after other work has run, so wait until the
        // start is recorded.
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        return next(list, Page12_MyfactorInfo.class);
    }

    /** Scrolls down step by step, as a finger does, until the list stops growing. */
    static void scrollToEnd(Page11_MyfactorList list) {
        RecyclerView rv = list.recyclerView;
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Keeps going while the list can still scroll down, or while a further page exists and the
        // footer shows its load in progress; stops once the last page is in and the list is at its
        // bottom.
        while (rv.canScrollVertically(1) || list.hasMore && list.footerLayout.getVisibility() == View.VISIBLE) {
            // Small 40-pixel steps, so the list reaches its end and triggers the next page's load
            // as it would under a finger.
            rv.scrollBy(0, 40);
            waitFor(() -> list.footerLayout.getVisibility() == View.GONE);
        }
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void clickConfirmCancel() {
        // Presses yes on the latest confirmation dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.material_dialog_btn_yes).performClick();
    }

    @Test
    public void ordersListPagesOpensAnOrderAndCancelsIt() {
        // the oldest order takes 5000 from the wallet
        String first = placeOrder("[{\"id\":\"101\",\"count\":\"2\"}]", "پرداخت در محل", 5000, "");
        // With the order above, 12 orders in all: more than the first page of 10.
        for (int k = 0; k < 11; k++) placeOrder();
        Page11_MyfactorList list = openList();
        // Only the first page of 10 is loaded.
        assertEquals(10, G.factors.size());
        String newest = server.orders(TOKEN).get(0).id;
        assertTrue(texts(list.recyclerView).contains("فاکتور شماره : " + newest));
        assertTrue(texts(list.recyclerView).contains("مبلغ : 22,000 تومان"));
        scrollToEnd(list);
        // 12 distinct ids and 12 entries: both pages were loaded and no page was added twice.
        assertEquals(12, G.factors.stream().map(f -> f.id).distinct().count());
        assertEquals(12, G.factors.size());
        RecyclerView rv = list.recyclerView;
        assertEquals(12, rv.getAdapter().getItemCount());

        // first is the oldest order, so it sits at the end of the list and needs the scrollToEnd
        // above.
        Page12_MyfactorInfo info = openOrder(list, first);
        assertEquals(first, text(info, R.id.myfactor_info_txt_id));
        assertEquals("کاربر تست", text(info, R.id.myfactor_info_txt_name));
        assertEquals("22,000 تومان", text(info, R.id.myfactor_info_txt_cost));
        // A new order shows the long form of the "new" status text and its status GIF view.
        assertEquals(G.getStatusText("new", "long"), text(info, R.id.myfactor_info_txt_status));
        assertEquals(View.VISIBLE, info.statusGif.getVisibility());
        RecyclerView items = info.findViewById(R.id.recyclerview_myfactor_info);
        assertEquals(1, items.getAdapter().getItemCount());
        assertTrue(texts(items).contains("شیر کم چرب یک لیتری"));

        info.cancelLayout.performClick();
        clickConfirmCancel();
        // A successful cancel closes the details screen.
        waitFor(info::isFinishing);
        assertEquals("cancel_by_user", server.order(first).status);
        // The 5000 the order took from the wallet has been returned.
        assertEquals(50000, server.walletBalance(TOKEN));
        // back on the list, it reloads and shows the new status
        listScreen.pause().resume();
        // The pause and resume above make the list reload from page one; wait for that load to
        // finish.
        waitFor(() -> list.footerLayout.getVisibility() == View.GONE);
        rv.scrollToPosition(0); // it comes back scrolled to the end of page one: up, then down again
        scrollToEnd(list);
        // After the reload there are still 12 entries, with no duplicates from the earlier pages.
        assertEquals(12, G.factors.size());
        assertTrue(texts(rv).contains(G.getStatusText("cancel_by_user", "short")));
    }

    @Test
    public void refreshAfterARefusedPageLoadsTheNextPageOnce() {
        for (int k = 0; k < 12; k++) placeOrder();
        Page11_MyfactorList list = openList();
        // Blocking the user makes the server refuse the next request, which is the second page.
        server.user(TOKEN).blocked = true; // the second page is refused
        scrollToEnd(list);
        assertEquals(10, G.factors.size());
        // A refused page shows the retry button and keeps the 10 orders already loaded.
        assertEquals(View.VISIBLE, list.refreshButton.getVisibility());
        server.user(TOKEN).blocked = false;
        list.refreshButton.performClick();
        waitFor(() -> list.footerLayout.getVisibility() == View.GONE);
        // The retry loads page two exactly once: 12 distinct ids and 12 entries.
        assertEquals(12, G.factors.stream().map(f -> f.id).distinct().count());
        assertEquals(12, G.factors.size());
    }

    @Test
    public void confirmedOrderCannotBeCancelled() {
        String id = placeOrder();
        Page11_MyfactorList list = openList();
        Page12_MyfactorInfo info = openOrder(list, id);
        // The status changes on the server after the details screen has shown, so the screen still
        // offers cancel.
        server.setOrderStatus(id, "verify");
        info.cancelLayout.performClick();
        clickConfirmCancel();
        // the reply's status hides the cancel option
        waitFor(() -> info.cancelLayout.getVisibility() == View.GONE);
        String shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(shown, shown.contains("نمی توان آن را کنسل کرد"));
        // The refused cancel leaves the order as it was, and the screen takes the new status from
        // the reply.
        assertEquals("verify", server.order(id).status);
        assertEquals(G.getStatusText("verify", "long"), text(info, R.id.myfactor_info_txt_status));
    }

    @Test
    public void detailTotalsAndPayLater() {
        // 2 × 35000 (list price 42000), delivery 10000, 5000 discount, 20000 from the wallet, online
        String id = placeOrder("[{\"id\":\"103\",\"count\":\"2\"}]", "پرداخت آنلاین", 20000, "TAKHFIF5000");
        Page12_MyfactorInfo info = openOrder(openList(), id);
        assertEquals("70,000 تومان", text(info, R.id.myfactor_info_txt_cost));
        // Discount against the list price: 2 × (42000 − 35000) = 14000.
        assertEquals("14,000 تومان", text(info, R.id.myfactor_info_txt_takhfif_price));
        assertEquals("10,000 تومان", text(info, R.id.myfactor_info_txt_deliver_cost));
        assertEquals("20,000 تومان", text(info, R.id.myfactor_info_txt_wallet));
        assertEquals("5,000 تومان", text(info, R.id.myfactor_info_txt_takfif));
        // Amount to pay: 70000 + 10000 delivery − 5000 code − 20000 wallet = 55000.
        assertEquals("55,000 تومان", text(info, R.id.myfactor_info_txt_cost_pay));
        assertEquals(View.VISIBLE, info.paymentLayout.getVisibility());

        info.paymentLayout.performClick();
        Intent browser = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        Uri uri = browser.getData();
        assertTrue(uri.toString().startsWith(server.paymentUrl()));
        // The link carries 550000, ten times the 55,000 shown.
        assertEquals("550000", uri.getQueryParameter("amount"));
        // order_id is the order's code, not its id.
        assertEquals(server.order(id).code, uri.getQueryParameter("order_id"));
        assertEquals("payment", uri.getQueryParameter("type"));
    }
}
