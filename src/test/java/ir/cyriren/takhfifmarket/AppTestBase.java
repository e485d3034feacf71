/*
 * Gives each test a new ShopServer and points G.serverUrl and G.baseUrl at it before the test,
 * then stops it and waits out the countdown threads after. Tests move between screens with launch,
 * openMain and next, which build each activity from the intent the previous screen started. Server
 * replies arrive on other threads, so tests wait with waitFor, which keeps running the main
 * looper. texts and collect turn a view tree into its visible strings for assertions, and
 * placeOrder creates orders through server.call without any screen.
 */
package ir.cyriren.takhfifmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import server.ShopServer;

/** Starts the server stand-in for each test and points G's URLs at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * A new instance before each test; tests change its data, such as stock or prices, before they
     * open the screens that load it.
     */
    protected ShopServer server;

    @Before
    public void startServer() {
        server = new ShopServer(0);
        // Set before launch or openMain, so the app's requests and image loads go to this test's
        // server.
        G.serverUrl = server.endpointUrl();
        G.baseUrl = server.imagesUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Ends Home's countdown threads, so that none of them posts into the next test. */
    @After
    public void endCountdown() throws InterruptedException {
        // The four zeros are set first; the loop then joins every thread whose stack has a
        // CountdownTask frame, so the test ends only when those threads have returned.
        G.countdown = new String[]{"0", "0", "0", "0"};
        for (Thread t : Thread.getAllStackTraces().keySet())
            for (StackTraceElement frame : t.getStackTrace())
                if (frame.getClassName().equals(app.fragments.CountdownTask.class.getName())) t.join();
    }

    /** Places an order through the server's own insertFactor on the first free delivery slot. */
    protected String placeOrder(String token, String items, String payType, int wallet, String discount) {
        JsonObject times = new JsonObject();
        times.addProperty("action", "getOrderTimes");
        times.addProperty("token", token);
        // Takes the first slot in the list whose status is "1"; if no slot has it, slot stays null
        // and the reads of date and time below throw.
        JsonObject slot = null;
        for (JsonElement e : server.call(times).getAsJsonArray("list"))
            if (slot == null && e.getAsJsonObject().get("status").getAsString().equals("1")) slot = e.getAsJsonObject();
        JsonObject q = new JsonObject();
        q.addProperty("action", "insertFactor");
        q.addProperty("token", token);
        // nanoTime gives every order its own code, even when one test places several orders.
        q.addProperty("code", "C" + System.nanoTime());
        q.addProperty("items", items);
        q.addProperty("order_date", slot.get("date").getAsString());
        q.addProperty("order_time", slot.get("time").getAsString());
        q.addProperty("name", "کاربر تست");
        q.addProperty("address", "تهران، خیابان اول");
        q.addProperty("payType", payType);
        q.addProperty("wallet", String.valueOf(wallet));
        q.addProperty("takhfif_code", discount);
        JsonObject r = server.call(q);
        // Fails the test unless the server answered "done"; the new order's id is returned.
        assertEquals("done", r.get("result").getAsString());
        return r.get("id").getAsString();
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        // Fifteen-second limit. Each pass idles the main looper, checks the condition and sleeps
        // 20 ms. waitFor(() -> true) therefore idles the looper once and returns.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // fail throws AssertionError; AppStart catches it to learn that no further screen was
        // started.
        fail("condition not reached in time");
    }

    /** Opens the app as the launcher does: the manifest's launcher activity, created and resumed. */
    public static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        // The package manager supplies the launch intent, so the activity the manifest marks as
        // launcher is the one started.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in with a stored token, opens the app and returns the main screen it reaches. */
    public static Page04_Nav openMain(String token) {
        // Stored before launch, so the first screen already finds the token.
        G.sessionStore.putEncodedValue("token", token);
        Activity splash = launch();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return next(splash, Page04_Nav.class);
    }

    /** The activity the given one started last, created and resumed. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity also removes the intent, so each started screen can be taken
        // once. A missing intent or another class fails the test.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName()))
            fail("expected " + type.getSimpleName() + " to start, got " + intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Every visible text under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden or gone view is skipped together with all its children, and an empty TextView
        // adds nothing. For example, a row with a name and an empty price adds only the name.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }
}
