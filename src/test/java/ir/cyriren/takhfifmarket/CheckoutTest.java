/*
 * Drives checkout under Robolectric against the server held by AppTestBase: cart, delivery slot,
 * address, customer info with payment, discount and wallet, then submission. Each test either
 * fixes the server clock with openAt or opens the main screen directly, then sets quantities in
 * G.products with fill. It then walks the screens through helpers that chain in order: timeChosen
 * picks a slot, info reaches customer info, and submit confirms and returns the result dialog.
 * Results are checked in activity fields and in the orders, stock, wallet and addresses the server
 * reports for TOKEN.
 */
package ir.cyriren.takhfifmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Scanner;

import server.Shop;

public class CheckoutTest extends AppTestBase {

    /**
     * Session token of the seeded customer; openAt logs in with it and the assertions look up that
     * customer's orders, addresses and wallet by it.
     */
    static final String TOKEN = "token-seed-1";

    /** Server clock at 08:00 today: every slot of today is ahead, no express slot yet. */
    void openAt(int hour) {
        ZoneId zone = ZoneId.systemDefault();
        // Takes today's date at hour:00 in the default zone, so openAt(12) fixes the server at
        // noon; Clock.fixed never ticks, so that instant holds for the whole test.
        server.setClock(Clock.fixed(LocalDate.now(zone).atTime(hour, 0).atZone(zone).toInstant(), zone));
        openMain(TOKEN);
    }

    /**
     * Sets the quantity on every G.products entry with that id; an unknown id changes nothing.
     */
    static void fill(String id, float quantity) {
        for (records.Item p : G.products) if (p.id.equals(id)) p.quantity = quantity;
    }

    /**
     * Takes, and so removes, the next intent started from the activity, checks its target class
     * and builds that activity with setup(), which runs create, start and resume. The controller
     * is returned so the test can drive the lifecycle later, as with pause().resume() or
     * destroy(). With no started activity the intent is null and the assert throws a
     * NullPointerException.
     */
    static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Depth-first, parent before children, returning the first TextView whose text equals the
     * given one exactly, or null; buttons are TextViews, so a dialog's yes button is found by its
     * label.
     */
    static View byText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = byText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Runs the tasks already queued on the main looper, so posted clicks and adapter updates land
     * before the next assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Cart → check → delivery time with the slot of the given label chosen. */
    static Page08_OrderTime timeChosen(String label) {
        Page07_Cart cart = Robolectric.buildActivity(Page07_Cart.class).setup().get();
        cart.findViewById(R.id.btn_next).performClick();
        // peekNextStartedActivity looks without removing, so the intent is still queued for next()
        // to take.
        waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
        Page08_OrderTime time = next(cart, Page08_OrderTime.class);
        RecyclerView slots = time.findViewById(R.id.recyclerview);
        waitFor(() -> slots.getChildCount() > 0);
        slot(slots, label).performClick();
        return time;
    }

    /** The row of a slot, scrolled into view. */
    static View slot(RecyclerView slots, String label) {
        // findViewHolderForAdapterPosition only finds rows that are laid out, so each position is
        // scrolled to and the looper idled before its holder is read. The label must match
        // exactly, newline of the express label included; with no match an AssertionError names
        // the slot.
        for (int i = 0; i < slots.getAdapter().getItemCount(); i++) {
            slots.scrollToPosition(i);
            idle();
            View row = slots.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.row_order_time_time)).getText().toString().equals(label)) return row;
        }
        throw new AssertionError("no slot " + label);
    }

    /** Delivery time → customer info, with a stored address. */
    static Page08_CustomerInfo info(Page08_OrderTime time) {
        time.findViewById(R.id.btn_next).performClick();
        Page08_CustomerInfo info = next(time, Page08_CustomerInfo.class);
        // Waiting until the progress dialog is hidden lets callers act on the screen without it in
        // front.
        waitFor(() -> !info.progressDialog.isShowing());
        return info;
    }

    /**
     * Clicks submit, answers the confirmation with yes, then waits until the newest dialog is the
     * result dialog, recognised by its material_dialog_btn, which callers may press to go on.
     */
    static Dialog submit(Page08_CustomerInfo info) {
        info.submitButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.material_dialog_btn_yes).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.material_dialog_btn) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void orderWithNewAddressSlotAndDiscountIsStored() {
        openAt(8);
        fill("103", 2);
        fill("109", 1); // 70000 + 30000
        Page08_OrderTime time = timeChosen("9 - 11");
        time.findViewById(R.id.btn_next).performClick(); // no address stored yet
        // With no address stored, next opens the address list instead of customer info, and the
        // list starts with the seeded address alone.
        ActivityController<Page09_AddressList> listCtl = nextController(time, Page09_AddressList.class);
        Page09_AddressList list = listCtl.get();
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);

        list.findViewById(R.id.btn_new_address).performClick();
        Page09_SetNoMapAddress form = next(list, Page09_SetNoMapAddress.class);
        form.edt_title.setText("محل کار");
        form.edt_comment.setText("تهران، خیابان ولیعصر، پلاک ۱۰");
        form.btn_send.performClick();
        waitFor(form::isFinishing);
        // Pausing and resuming the list gives it a chance to reload after the form finished; the
        // wait expects the seeded address plus the new one.
        listCtl.pause().resume();
        waitFor(() -> rows.getAdapter().getItemCount() == 2);

        list.findViewById(R.id.btn_back).performClick(); // continue the purchase
        Page08_CustomerInfo info = next(list, Page08_CustomerInfo.class);
        waitFor(() -> !info.progressDialog.isShowing());
        info.discountCodeEdit.setText("OFF10");
        info.findViewById(R.id.customerInfo_code_takhfif_btn).performClick();
        // OFF10 is taken here because the 100000 subtotal reaches the 50000 it needs.
        waitFor(() -> info.discountValue == 10000);
        info.thirdPayRadio.performClick();
        submit(info);

        Shop.Order order = server.orders(TOKEN).get(0);
        assertEquals("تهران، خیابان ولیعصر، پلاک ۱۰", order.address);
        assertEquals("9 - 11", order.orderTime);
        // cost holds the product sum alone; delivery and discount are stored apart in deliverCost
        // and takhfifValue.
        assertEquals(100000, order.cost);
        assertEquals(10000, order.deliverCost);
        assertEquals(10000, order.takhfifValue);
        assertEquals("new", order.status);
        assertEquals(2, order.lines.size());
        // The order's quantities come off the server stock, the local cart is emptied and both
        // addresses stay stored.
        assertEquals(18, server.stock("103"), 0);
        assertEquals(0, G.getCartCount());
        assertEquals(2, server.addresses(TOKEN).size());
    }

    @Test
    public void onlinePaymentHandsThePaymentPageToTheBrowser() throws Exception {
        openAt(8);
        G.sessionStore.putEncodedValue("address", "تهران، خیابان آزادی، کوچه ۱۲، پلاک ۴");
        fill("101", 2); // 22000 + delivery 10000
        Page08_CustomerInfo info = info(timeChosen("11 - 13"));
        info.firstPayRadio.performClick();
        // Pressing the result button goes on to payment; the order is stored already with status
        // not_payed.
        submit(info).findViewById(R.id.material_dialog_btn).performClick();

        Shop.Order order = server.orders(TOKEN).get(0);
        assertEquals("not_payed", order.status);
        Intent browser = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        String url = browser.getDataString();
        // 320000 is ten times the 32000 total of 22000 goods and 10000 delivery; the order code
        // follows among the other query parameters.
        assertTrue(url, url.startsWith(server.paymentUrl() + "?amount=320000&"));
        assertTrue(url, url.contains("order_id=" + order.code));
        // \A matches only at the start of input, so next() returns the whole page as one token.
        try (Scanner page = new Scanner(new URL(url).openStream(), StandardCharsets.UTF_8.name())) {
            assertTrue(page.useDelimiter("\\A").next().contains("unpaid"));
        }
    }

    @Test
    public void deliveryCostWalletAndDiscountRules() {
        openAt(12); // express is offered from 10 to 22
        G.sessionStore.putEncodedValue("address", "تهران، خیابان آزادی، کوچه ۱۲، پلاک ۴");
        fill("103", 5); // 175000: free delivery
        Page08_CustomerInfo info = info(timeChosen("13 - 15"));
        assertEquals(0, info.deliveryCost);
        // Five of product 103 at 35000 made 175000 and free delivery; one of them, after
        // refreshTotals, brings back the 10000 charge.
        fill("103", 1);
        info.refreshTotals();
        assertEquals(10000, info.deliveryCost);
        info.walletRadio.performClick();
        waitFor(() -> G.walletValue == 50000);
        // The wait holds until G.walletValue reads the 50000 balance the wallet amount is capped
        // by.
        assertEquals(45000, info.walletAmount); // the whole 35000 + 10000, within the balance

        // Each code goes through the same button and progress dialog; expired and too small both
        // leave discountValue at 0.
        info.discountCodeEdit.setText("OLD2020"); // expired
        info.findViewById(R.id.customerInfo_code_takhfif_btn).performClick();
        waitFor(() -> !info.progressDialog.isShowing());
        assertEquals(0, info.discountValue);
        info.discountCodeEdit.setText("OFF10"); // needs 50000
        info.findViewById(R.id.customerInfo_code_takhfif_btn).performClick();
        waitFor(() -> !info.progressDialog.isShowing());
        assertEquals(0, info.discountValue);
        info.discountCodeEdit.setText("TAKHFIF5000");
        info.findViewById(R.id.customerInfo_code_takhfif_btn).performClick();
        waitFor(() -> info.discountValue == 5000);
        // The discount comes off what the wallet pays: 45000 − 5000 = 40000.
        assertEquals(40000, info.walletAmount);
        submit(info);
        Shop.Order order = server.orders(TOKEN).get(0);
        assertEquals(40000, order.wallet);
        assertEquals(5000, order.takhfifValue);
        // Paying 40000 from the 50000 balance leaves 10000 on the server.
        assertEquals(10000, server.walletBalance(TOKEN));

        // The submitted order emptied the cart, so one product is put back before checking the
        // express slot, which at noon is offered and costs 20000 to deliver.
        fill("103", 1);
        Page08_CustomerInfo express = info(timeChosen("ارسال فوری\nحداکثر 60 دقیقه"));
        assertEquals(20000, express.deliveryCost);
    }

    @Test
    public void fullSlotSendsBackToTheTimes() {
        openAt(8);
        G.sessionStore.putEncodedValue("address", "تهران، خیابان آزادی، کوچه ۱۲، پلاک ۴");
        fill("109", 1);
        Page08_CustomerInfo info = info(timeChosen("19 - 21"));
        info.thirdPayRadio.performClick();
        // meanwhile another customer takes the last place of that slot
        JsonObject other = new JsonObject();
        // Posts an order straight to the server as a second seeded customer, for the date the slot
        // screen kept in Page08_OrderTime.selectedDate and the same slot, so the slot is full
        // before this customer submits.
        other.addProperty("action", "insertFactor");
        other.addProperty("token", "token-seed-2");
        other.addProperty("code", "1");
        other.addProperty("items", "[{\"id\":\"110\",\"count\":\"1\"}]");
        other.addProperty("order_date", Page08_OrderTime.selectedDate);
        other.addProperty("order_time", "19 - 21");
        assertEquals("done", server.call(other).get("result").getAsString());

        // Submitting into the full slot ends in a result dialog whose button leads back to the
        // delivery times; the slot's status view shows there and no order is stored.
        submit(info).findViewById(R.id.material_dialog_btn).performClick();
        Page08_OrderTime again = next(info, Page08_OrderTime.class);
        RecyclerView slots = again.findViewById(R.id.recyclerview);
        waitFor(() -> slots.getChildCount() > 0);
        assertEquals(View.VISIBLE, slot(slots, "19 - 21").findViewById(R.id.row_order_time_status).getVisibility());
        assertEquals(0, server.orders(TOKEN).size());
    }

    @Test
    public void leavingTheTimesEarlyOrConfirmingOfflineBlocksNothing() {
        openAt(8);
        G.sessionStore.putEncodedValue("address", "تهران، خیابان آزادی، کوچه ۱۲، پلاک ۴");
        fill("109", 1);
        Page07_Cart cart = Robolectric.buildActivity(Page07_Cart.class).setup().get();
        cart.findViewById(R.id.btn_next).performClick();
        waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
        ActivityController<Page08_OrderTime> times;
        synchronized (server.shop()) { // the server answers only once the screen is left
            // Inside the monitor the screen is built and taken through pause, stop and destroy
            // before any answer; afterwards its progress dialog must be closed, not left for a
            // reply to a destroyed screen.
            times = nextController(cart, Page08_OrderTime.class);
            times.pause().stop().destroy();
        }
        assertFalse(times.get().progressDialog.isShowing());

        Page08_CustomerInfo info = info(timeChosen("9 - 11"));
        info.thirdPayRadio.performClick();
        info.submitButton.performClick();
        // From here getActiveNetworkInfo returns null, so the device counts as offline when yes is
        // pressed; the submit button must be enabled again and no order stored.
        shadowOf((ConnectivityManager) info.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.material_dialog_btn_yes).performClick();
        assertTrue(info.submitButton.isEnabled());
        assertEquals(0, server.orders(TOKEN).size());
    }

    @Test
    public void aRowBelowADeletedOneKeepsItsLocation() {
        openMain(TOKEN);
        // Adds a second address, with a location, through the server call, so the list shows the
        // seeded address, which has no location, above it.
        JsonObject add = new JsonObject();
        add.addProperty("action", "addNewAddress");
        add.addProperty("token", TOKEN);
        add.addProperty("title", "محل کار");
        add.addProperty("comment", "تهران، خیابان ولیعصر، پلاک ۱۰");
        add.addProperty("location", "35.7,51.4");
        server.call(add);
        Page09_AddressList list = Robolectric.buildActivity(Page09_AddressList.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        waitFor(() -> rows.getAdapter() != null && rows.getChildCount() == 2);
        rows.getChildAt(0).findViewById(R.id.item_address_delete).performClick(); // the seeded one, no location
        byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "بله").performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // Idling lets the list rebind after the removal; the row now at position 0 must show its
        // own location, visible, not the hidden state of the deleted row.
        idle();
        TextView location = rows.getChildAt(0).findViewById(R.id.item_address_location);
        assertEquals(View.VISIBLE, location.getVisibility());
        assertEquals("35.7,51.4", location.getText().toString());
    }

    @Test
    public void addressIsChosenDeletedAndNotAddedTwice() {
        openMain(TOKEN);
        Page09_AddressList list = Robolectric.buildActivity(Page09_AddressList.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        waitFor(() -> rows.getAdapter() != null && rows.getChildCount() == 1);
        String seeded = "تهران، خیابان آزادی، کوچه ۱۲، پلاک ۴";

        // The form gets the seeded address text again under another title; it is refused with a
        // duplicate toast, the form stays open and the server still holds one address.
        list.findViewById(R.id.btn_new_address).performClick();
        Page09_SetNoMapAddress form = next(list, Page09_SetNoMapAddress.class);
        form.edt_title.setText("خانه دوم");
        form.edt_comment.setText(seeded);
        form.btn_send.performClick();
        waitFor(() -> "آدرس وارد شده تکراری است.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!form.isFinishing());
        assertEquals(1, server.addresses(TOKEN).size());

        rows.getChildAt(0).performClick(); // made the default
        idle();
        // Choosing the row stores its address text as the "address" preference.
        assertEquals(seeded, G.getPref("address"));
        // Deleting the only address after the yes confirmation empties both the list and the
        // server.
        rows.getChildAt(0).findViewById(R.id.item_address_delete).performClick();
        byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "بله").performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 0);
        assertEquals(0, server.addresses(TOKEN).size());
    }
}
