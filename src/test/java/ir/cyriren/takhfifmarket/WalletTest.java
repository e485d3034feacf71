/*
 * Drives the wallet screens under Robolectric against the test server. openWallet reaches the
 * transaction list from the profile tab and scrollToEnd pages through it. The three tests cover
 * the balance with page-by-page loading, a retry after a refused page, and the top-up form. Each
 * test first seeds the account behind TOKEN, then checks both the shared G.walletList and the
 * views. Work is posted to the main looper, so each step idles it or waits on a flag or the footer
 * before asserting.
 */
package ir.cyriren.takhfifmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Issue 14: wallet — transactions in pages with the balance, and the top-up. */
public class WalletTest extends AppTestBase {

    static final String TOKEN = "token-seed-1";

    /** Profile tab → wallet row: the transactions screen with its first page loaded. */
    Page17_WalletList openWallet() {
        Page04_Nav nav = openMain(TOKEN);
        nav.bottomNav.setSelectedItemId(R.id.item_5);
        // Idles the main looper so the tab switch has taken effect before the wallet row is looked
        // up and clicked.
        shadowOf(Looper.getMainLooper()).idle();
        nav.findViewById(R.id.layout_wallet).performClick();
        Page17_WalletList wallet = next(nav, Page17_WalletList.class);
        // Returns only once the list's static loaded flag is set, so callers can read the first
        // page from G.walletList.
        waitFor(() -> Page17_WalletList.isLoaded);
        return wallet;
    }

    /** Scrolls down step by step, as a finger does, to the end of what loads. */
    static void scrollToEnd(Page17_WalletList wallet) {
        RecyclerView rv = wallet.recyclerView;
        shadowOf(Looper.getMainLooper()).idle();
        while (rv.canScrollVertically(1)) {
            rv.scrollBy(0, 40);
            // Each 40-pixel step may start loading the next page, and waiting for the footer to
            // hide lets that load finish before scrolling on.
            waitFor(() -> wallet.footer.getVisibility() == View.GONE);
        }
    }

    @Test
    public void listShowsBalanceAndRowsLoadedPageByPage() {
        // seed: 50000 released + 10000 pending; then the order's debit and ten small top-ups
        // an order of 2 × 35000 + 10000 delivery, 20000 of it from the wallet
        placeOrder(TOKEN, "[{\"id\":\"103\",\"count\":\"2\"}]", "پرداخت در محل", 20000, "");
        for (int k = 1; k <= 10; k++) server.creditWallet(TOKEN, 1000);
        Page17_WalletList wallet = openWallet();
        // Ten rows is one page. The user has thirteen rows in all, and the rest arrive only while
        // scrolling.
        assertEquals(10, G.walletList.size());
        // Counts only released rows: 50000 - 20000 debit + 10 × 1000 top-ups = 40000, with the
        // pending 10000 left out.
        assertEquals("40,000", Page17_WalletList.totalValues.getText().toString());

        scrollToEnd(wallet);
        RecyclerView rv = wallet.recyclerView;
        assertEquals(13, G.walletList.size());
        // Equal counts of rows and distinct ids show that no page was appended twice while
        // scrolling.
        assertEquals(13, G.walletList.stream().map(w -> w.id).distinct().count());

        // the last rows: the order's debit, the released top-up, the pending gift
        List<String> shown = texts(rv);
        assertTrue(shown.toString(), shown.contains("پرداخت سفارش"));
        assertTrue(shown.contains("20,000"));
        assertTrue(shown.contains("هدیه جشنواره بهاره"));
        // Only the seed gift is still pending, since the debit and the top-ups are already counted
        // in the 40,000 balance.
        assertEquals(1, java.util.Collections.frequency(shown, "در انتظار تایید"));
    }

    @Test
    public void refreshAfterARefusedPageLoadsTheNextPageOnce() {
        for (int k = 1; k <= 10; k++) server.creditWallet(TOKEN, 1000);
        Page17_WalletList wallet = openWallet();
        // Shop.handle answers a blocked user's getWalletList with error_access, so the list keeps
        // only the first page of ten.
        server.user(TOKEN).blocked = true; // the second page is refused
        scrollToEnd(wallet);
        assertEquals(10, G.walletList.size());
        assertEquals(View.VISIBLE, wallet.refreshButton.getVisibility());
        server.user(TOKEN).blocked = false;
        wallet.refreshButton.performClick();
        waitFor(() -> wallet.footer.getVisibility() == View.GONE);
        // Twelve rows are the ten top-ups plus the two seed rows. Twelve distinct ids with a size
        // of twelve show the refresh fetched the missing page once and appended no row twice.
        assertEquals(12, G.walletList.stream().map(w -> w.id).distinct().count());
        assertEquals(12, G.walletList.size());
    }

    @Test
    public void topUpChecksTheMinimumSpellsTheAmountAndOpensThePaymentPage() {
        Page17_WalletList wallet = openWallet();
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.walletlist_btn).getVisibility());
        wallet.findViewById(R.id.walletlist_btn).performClick();
        Page19_WalletPay pay = next(wallet, Page19_WalletPay.class);
        EditText amount = pay.findViewById(R.id.walletPay_edt_value);
        TextView words = pay.findViewById(R.id.txt_payStr);

        amount.setText("5000");
        pay.findViewById(R.id.walletPay_btn_pay).performClick();
        assertEquals("حداقل مبلغ برای پرداخت 10000 تومان می باشد.", ShadowToast.getTextOfLatestToast());
        // A toast alone is not enough: no intent may start when the amount is under the minimum.
        assertNull(shadowOf(pay).getNextStartedActivity());

        amount.setText("25000");
        // The words follow the text as soon as it is set, before pay is pressed.
        assertEquals("بیست و پنج هزار تومان", words.getText().toString());
        pay.findViewById(R.id.walletPay_btn_pay).performClick();
        Intent browser = shadowOf(pay).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        Uri uri = browser.getData();
        assertTrue(uri.toString().startsWith(server.paymentUrl()));
        // The link carries ten times the typed amount, so 25000 becomes 250000.
        assertEquals("250000", uri.getQueryParameter("amount"));
        assertEquals("wallet", uri.getQueryParameter("type"));
        assertEquals(TOKEN, uri.getQueryParameter("token"));
        assertTrue(uri.getQueryParameter("order_id").startsWith("10001"));
    }
}
