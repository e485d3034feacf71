/*
 * Follows the app's start from the splash screen: with no stored token it goes to login, and a
 * seeded token reaches home with products loaded. Several server or device replies instead keep
 * the splash up with its button. The cases in splashRepliesThatStopTheStart share one server and
 * one session store, so each runs with the earlier changes still applied, while assertStaysWith
 * launches a fresh splash for each.
 */
package ir.cyriren.takhfifmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {

    @Test
    public void newInstallOpensLoginAndSeededUserOpensHome() {
        Activity splash = launch();
        assertTrue(splash instanceof Page02_Splash);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // With nothing stored, the splash moves on to login.
        next(splash, Page03_Login.class);

        Page04_Nav nav = openMain("token-seed-1");
        assertTrue(G.products.size() > 0);
        // Home opens on the first tab, item_1.
        assertEquals(R.id.item_1, nav.bottomNav.getSelectedItemId());
    }

    @Test
    public void splashRepliesThatStopTheStart() {
        // an unknown token: the server says login
        G.sessionStore.putEncodedValue("token", "token-unknown");
        Activity splash = launch();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        next(splash, Page03_Login.class);

        G.sessionStore.putEncodedValue("token", "token-blocked");
        assertStaysWith("دسترسی شما به این برنامه مسدود شده است!");

        // Raising min_version to 2 asks for an update; no message is checked, only the button's
        // text.
        server.shop().app.addProperty("min_version", 2);
        assertEquals("دریافت نسخه جدید", assertStaysWith(null));

        // With no active network, the splash stops at its offline message.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertStaysWith("دستگاه به اینترنت متصل نیست!");
    }

    /** Opens the splash, which must stay with its button shown and the message; returns the button's text. */
    private static String assertStaysWith(String message) {
        Page02_Splash splash = (Page02_Splash) launch();
        View button = splash.findViewById(R.id.splash_layout_btn);
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        // Messages match by prefix anywhere in the window; a null message skips this check.
        waitFor(() -> message == null || texts(splash.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith(message)));
        // The splash must not finish, since finishing would mean it moved on.
        assertFalse(splash.isFinishing());
        return ((TextView) splash.findViewById(R.id.splash_btn)).getText().toString();
    }
}
