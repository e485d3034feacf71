package ir.cyriren.takhfifmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void newInstallOpensLoginAndSeededUserOpensHome() {
        Activity splash = launch();
        assertTrue(splash instanceof Page02_Splash);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        next(splash, Page03_Login.class);

        Page04_Nav nav = openMain("token-seed-1");
        assertTrue(G.products.size() > 0);
        assertEquals(R.id.item_1, nav.bottomNav.getSelectedItemId());
    }
}
