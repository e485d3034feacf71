package ir.cyriren.takhfifmarket;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (README): opens the app through its launcher against the server stand-in, as a user
 * opening it, follows the screens it moves to, then prints the screen it reaches with its visible
 * texts and saves a picture of it. -Dstart.token=... opens it with that stored login token.
 * Not part of the test run (its name doesn't end in Test).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        String token = System.getProperty("start.token", "");
        if (!token.isEmpty()) G.sessionStore.putEncodedValue("token", token);
        Activity screen = launch();
        for (int i = 0; i < 5; i++) {
            Activity from = screen;
            try {
                waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
            } catch (AssertionError stayed) {
                break;
            }
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent.getComponent() == null) break;
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().visible().get();
        }
        waitFor(() -> true);
        View root = screen.getWindow().getDecorView().getRootView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : texts(root)) System.out.println("  " + text);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("start.png", "target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png);
    }
}
