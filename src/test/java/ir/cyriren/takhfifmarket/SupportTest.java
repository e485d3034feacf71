/*
 * Runs the support, help and about pages from their entry points: the profile tab for support and
 * about, the login rules button for help. Messages are typed into the form, confirmed in its
 * dialog, and then checked both on the server and in the history list, which starts with two
 * seeded messages, one of them the shop's reply. Lists are measured and laid out by hand so that
 * texts and getChildAt can read their rows. The empty-message test checks the server count to show
 * that nothing was sent.
 */
package ir.cyriren.takhfifmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** Issue 15: support messages and their history, help and about. */
public class SupportTest extends AppTestBase {

    /** Opens the support page from the Profile tab, as the user does. */
    static Page15_Support openSupport(Page04_Nav nav) {
        // item_5 is the profile tab; its rootView exists only once the fragment has been created.
        nav.bottomNav.setSelectedItemId(R.id.item_5);
        waitFor(() -> nav.accountFragment.rootView != null);
        nav.accountFragment.rootView.findViewById(R.id.layout_support).performClick();
        return next(nav, Page15_Support.class);
    }

    static void send(Page15_Support page, String text) {
        ((EditText) page.findViewById(R.id.support_edt_message)).setText(text);
        page.findViewById(R.id.support_btn_send).performClick();
    }

    /** The latest dialog's button with the given id, clicked. */
    static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void sentMessagesShowInHistoryBesideSeededReply() {
        Page04_Nav nav = openMain("token-seed-1");
        Page15_Support page = openSupport(nav);
        for (String text : Arrays.asList("پیام اول", "پیام دوم")) {
            send(page, text);
            // Sending asks for confirmation first.
            clickInDialog(R.id.material_dialog_btn_yes);
            // the success reply clears the field
            waitFor(() -> page.messageInput.getText().length() == 0);
        }
        // Two seeded messages plus the two sent.
        assertEquals(4, server.supportMessages("token-seed-1").size());

        page.findViewById(R.id.support_btn_list).performClick();
        Page16_SupportList list = next(page, Page16_SupportList.class);
        RecyclerView rv = list.recyclerView;
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 4);
        rv.measure(0, 0);
        // Manual measure and layout create the rows for texts and getChildAt.
        rv.layout(0, 0, 1000, 4000);
        List<String> shown = texts(rv);
        // The shop's reply comes second, and the two sent messages follow in the order they were
        // sent.
        assertEquals("سلام، سفارش شما امروز ارسال می شود.", shown.get(2));
        assertEquals("پیام اول", shown.get(4));
        assertEquals("پیام دوم", shown.get(6));
        // the shop's reply shows the staff avatar, the user's messages the user's
        assertTrue(rv.getChildAt(1).findViewById(R.id.item_suport_image_admin).isShown());
        assertTrue(rv.getChildAt(2).findViewById(R.id.item_suport_image_user).isShown());

        // call: the dialer with the settings' support number
        page.findViewById(R.id.support_call).performClick();
        // Calling also asks for confirmation.
        clickInDialog(R.id.material_dialog_btn_yes);
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        // The number comes from the shop's settings on the server.
        assertEquals("tel:02112345678", dial.getDataString());
    }

    @Test
    public void emptyMessageIsRefusedWithoutRequest() {
        Page15_Support page = openSupport(openMain("token-seed-1"));
        send(page, "   ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("پیامی برای ارسال نوشته نشده است!",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Still only the two seeded messages: nothing was sent.
        assertEquals(2, server.supportMessages("token-seed-1").size());
    }

    @Test
    public void helpOpensFromLoginRulesBeforeLogin() {
        Activity splash = launch();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Page03_Login login = next(splash, Page03_Login.class);
        // Help is reachable before login, from the rules button.
        login.findViewById(R.id.btn_rules).performClick();
        Page10_Help help = next(login, Page10_Help.class);
        RecyclerView rv = help.findViewById(R.id.recyclerview_help);
        // The help list holds three entries.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 4000);
        List<String> shown = texts(rv);
        // Each entry shows its number before its question.
        assertEquals(Arrays.asList("1", "چگونه سفارش ثبت کنم؟"), shown.subList(0, 2));
        assertEquals("3", shown.get(6));
    }

    @Test
    public void aboutShowsTheSettingsText() {
        Page04_Nav nav = openMain("token-seed-1");
        nav.bottomNav.setSelectedItemId(R.id.item_5);
        waitFor(() -> nav.accountFragment.rootView != null);
        nav.accountFragment.rootView.findViewById(R.id.layout_about).performClick();
        Page14_About about = next(nav, Page14_About.class);
        assertEquals("تخفیف مارکت، فروشگاه اینترنتی مواد غذایی با ارسال در همان روز.",
                ((TextView) about.findViewById(R.id.about_content)).getText().toString());
    }
}
