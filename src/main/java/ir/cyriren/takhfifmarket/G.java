/*
 * A process-wide application object whose static fields hold catalog lists, cart items, banners,
 * session access, animations and device facts for every screen. The static initializer fills in
 * defaults. onCreate then publishes instance, loads the fonts, animations and sounds, creates
 * sessionStore, and works out the device model, id and version. The static helpers read this
 * shared state: getPref and isLoggedIn go through sessionStore, getCartCount scans products,
 * updateCart refreshes four screens, and addToQueue sends Volley requests through a lazily built
 * queue. Helpers that use getInstance or sessionStore only work after onCreate has run.
 */
package ir.cyriren.takhfifmarket;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import androidx.multidex.MultiDex;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import messaging.MessageHelper;

import app.callbacks.SessionStore;
import app.fragments.HomeFragment;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

import records.CustomerAddress;
import app.market.model.Category;
import records.SubCategory;
import records.ContactName;
import records.Item;
import records.LoginInfo;
import records.AppState;
import records.AccountCode;
import records.Review;
import records.Coupon;
import records.PaymentDetails;
import records.Promotion;


@SuppressWarnings({"unchecked","ConstantConditions"})
public class G extends Application {
    public static final String TAG ;
    // Set in onCreate and null until then. getInstance, isOnline and getRequestQueue all
    // dereference it.
    public static G instance;

    public static AppState settings;
    public static String currentPage = "HOME";
    public static ArrayList<Coupon> tags;
    public static RequestQueue requestQueue;
    public static ArrayList<Category> categories;
    public static ArrayList<SubCategory> subCategories;
    public static ArrayList<Item> products;
    public static ArrayList<Item> specialProducts;
    public static ArrayList<Item> featuredProducts;
    public static ArrayList<Item> favItems ;

    public static MessageHelper messageHelper;
    public static ArrayList<AccountCode> slides;

    public static AccountCode banner1;
    public static AccountCode banner2;
    public static AccountCode banner3;
    public static AccountCode banner4;

    public static ArrayList<Review> supportMessages;
    public static ArrayList<Promotion> factors;
    public static ArrayList<PaymentDetails> walletList;
    public static ArrayList<ContactName> helpItems;
    public static ArrayList<LoginInfo> presentedUsers;

    public static Animation pulseAnimation;
    public static Animation clickAnimation;
    public static Animation logoAnimation;
    public static Animation shakeAnimation;
    public static Animation blinkAnimation;

    public static MediaPlayer deleteSound;
    public static String[] countdown;
    public static int attemptCount;
    // Set once in onCreate from the installed-package check and read by checkStatus.
    public static boolean patchDetected;
    public static int[] timerParts;
    public static ArrayList<CustomerAddress> addresses;
    public static SessionStore sessionStore;
    public static String packageName;
    public static String deviceModel;

    public static String serverUrl;
    public static String baseUrl;
    public static String lastMessage;
    public static int pageIndex;
    public static int defaultTimeout;
    public static String deviceId;
    public static int versionCode;
    public static String versionName;
    public static int animationDuration;
    public static int animationDelay;
    public static String today = "";
    public static int timerSeconds;
    public static int walletValue;
    public static int minPayment = 10000;
    // Points at sessionStore after onCreate, so SessionStore is the object that receives
    // cart-change notices.
    public static CartListener cartListener;

    // Told after every change of a cart quantity.
    public interface CartListener {
        void onCartChanged();
    }



    static {
        // Also used as the tag on every request added through addToQueue, so the queue can act on
        // this app's requests as a group.
        TAG=G.class.getSimpleName();
        settings = new AppState();
        tags = new ArrayList<>();
        categories = new ArrayList<>();
        subCategories = new ArrayList<>();
        products = new ArrayList<>();
        specialProducts = new ArrayList<>();
        featuredProducts = new ArrayList<>();
        favItems = new ArrayList<>();
        slides = new ArrayList<>();
        new ArrayList<>();
        banner1 = new AccountCode();
        banner2 = new AccountCode();
        banner3 = new AccountCode();
        banner4 = new AccountCode();
        supportMessages = new ArrayList<>();
        factors = new ArrayList<>();
        walletList = new ArrayList<>();
        helpItems = new ArrayList<>();
        presentedUsers = new ArrayList<>();
        new ArrayList<>();
        // Four numeric strings for days, hours, minutes and seconds, in the order getRemainingSeconds
        // reads them.
        countdown = new String[]{"0", "0", "0", "0"};
        attemptCount = 0;
        timerParts = new int[4];
        addresses = new ArrayList<>();

        serverUrl = "https://shop.example/app/user/index.php";
        baseUrl = "https://shop.example/images/";
        lastMessage = "";
        pageIndex = 0;
        defaultTimeout = 10000;
        deviceId = "";
        versionCode = 1;
        versionName = "1";

        animationDuration = 400;
        animationDelay = 100;
    }


    // Shows a short snackbar (LENGTH_SHORT) in theme colors with right-to-left layout,
    // then vibrates for 50 ms using the view's context.
    public static void showMessage(final Context context, final View view, final String text) {
        final Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_SHORT);

        final View snackbarView = snackbar.getView();
        // The snackbar layout must contain a view with this id, or setTextColor throws on null.
        final TextView tv = snackbarView.findViewById(R.id.snackbar_text);
        tv.setTextColor(context.getResources().getColor(R.color.colorTitle));
        snackbarView.setBackgroundColor(context.getResources().getColor(R.color.colorYellow));
        snackbarView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        snackbar.show();
        Vibrator v = (Vibrator) view.getContext().getSystemService(VIBRATOR_SERVICE);
        v.vibrate(50);

    }

    // Maps an order status key to display text. A mode equal to "short" picks the brief form, and
    // any other non-null mode picks the long sentence. An unknown status comes back unchanged. A
    // null status fails in the switch, and a null mode fails at equals.
    public static String getStatusText(String status, String mode) {
        switch (status) {
            case "verify":
                return mode.equals("short") ? "\u062a\u0627\u0654\u06cc\u06cc\u062f \u0634\u062f" : "\u0633\u0641\u0627\u0631\u0634 \u062a\u0623\u06cc\u06cc\u062f \u0634\u062f\u0647 \u0648 \u062f\u0631 \u062d\u0627\u0644 \u062c\u0645\u0639 \u0622\u0648\u0631\u06cc \u0648 \u0628\u0633\u062a\u0647 \u0628\u0646\u062f\u06cc \u0645\u06cc \u0628\u0627\u0634\u062f.";
            case "new":
                return mode.equals("short") ? "\u062f\u0631 \u0627\u0646\u062a\u0638\u0627\u0631 \u062a\u0627\u0654\u06cc\u06cc\u062f" : "\u0633\u0641\u0627\u0631\u0634 \u062f\u0631 \u0627\u0646\u062a\u0638\u0627\u0631 \u062a\u0627\u0654\u06cc\u06cc\u062f \u0627\u067e\u0631\u0627\u062a\u0648\u0631 \u0641\u0631\u0648\u0634\u06af\u0627\u0647 \u0627\u0633\u062a.";
            case "sent":
                return mode.equals("short") ? "\u0627\u0631\u0633\u0627\u0644 \u06af\u0631\u062f\u06cc\u062f" : "\u0633\u0641\u0627\u0631\u0634 \u0628\u0627 \u067e\u06cc\u06a9 \u0627\u0631\u0633\u0627\u0644 \u06af\u0631\u062f\u06cc\u062f.";
            case "not_payed": return mode.equals("short") ? "\u062f\u0631 \u0627\u0646\u062a\u0638\u0627\u0631 \u067e\u0631\u062f\u0627\u062e\u062a" : "\u0633\u0641\u0627\u0631\u0634 \u062f\u0631 \u0627\u0646\u062a\u0638\u0627\u0631 \u062a\u06a9\u0645\u06cc\u0644 \u067e\u0631\u062f\u0627\u062e\u062a \u0622\u0646\u0644\u0627\u06cc\u0646 \u0627\u0633\u062a.";
            case "cancel_by_admin": return mode.equals("short") ? "\u0641\u0631\u0648\u0634\u06af\u0627\u0647 \u06a9\u0646\u0633\u0644 \u06a9\u0631\u062f" : "\u0641\u0631\u0648\u0634\u06af\u0627\u0647 \u0633\u0641\u0627\u0631\u0634 \u0631\u0627 \u0628\u0627\u0637\u0644 \u06a9\u0631\u062f\u0647 \u0627\u0633\u062a.";
            case "cancel_by_user": return mode.equals("short") ? "\u0645\u0634\u062a\u0631\u06cc \u06a9\u0646\u0633\u0644 \u06a9\u0631\u062f" : "\u0645\u0634\u062a\u0631\u06cc \u0633\u0641\u0627\u0631\u0634 \u0631\u0627 \u06a9\u0646\u0633\u0644 \u06a9\u0631\u062f\u0647 \u0627\u0633\u062a.";
        }

        return status ;
    }

    // Only the eight listed keys are read, decoded, from sessionStore. Any other key returns ""
    // without touching the store. sessionStore must exist first, and a null key throws in the
    // switch.
    public static String getPref(String key) {
        switch (key){
            case "id": return sessionStore.getDecodedValue("id");
            case "pass": return sessionStore.getDecodedValue("pass");
            case "mobile": return sessionStore.getDecodedValue("mobile");
            case "name": return sessionStore.getDecodedValue("name");
            case "image": return sessionStore.getDecodedValue("image");
            case "address": return sessionStore.getDecodedValue("address");
            case "token": return sessionStore.getDecodedValue("token");
            case "presenter": return sessionStore.getDecodedValue("presenter");
        }
        return "";
    }

    // A network that is still connecting counts as online. A missing ConnectivityManager or no
    // active network gives false.
    public static boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getInstance().getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager == null) return false;
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    // Parses the text as an int and groups digits in the US style, so "1250000" becomes
    // "1,250,000". Text that is not a number, or that falls outside int range, throws
    // NumberFormatException.
    public static String formatPrice(String input) {
        return NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(input));
    }

    // Counts products with a positive quantity, not the sum of quantities.
    public static int getCartCount() {
        int count = 0;
        for (int i=0; i<G.products.size(); i++) {
            if (G.products.get(i).quantity > 0.0F) count++;
        }
        return count;
    }

    // Pushes a cart change to the static badge updaters of the home, item list, item detail and
    // search screens, one after another.
    public static void updateCart() {
        HomeFragment.updateCartCount();
        Page06_Items.updateCartCount();
        Page06_ItemsInfo.updateCartBadge();
        Page09_Search.updateCartBadge();
    }

    // Converts countdown to seconds and subtracts the seconds already passed since local midnight,
    // clamping at zero. For example, countdown {"0","23","0","0"} at 22:30:00 gives 82800 - 81000
    // = 1800. The same countdown at 23:10:00 gives -600, which returns 0. Every entry must parse
    // as an int.
    public static int getRemainingSeconds() {
        Time timeNow = new Time();
        timeNow.setToNow();
        int dayToSec = Integer.parseInt(countdown[0]) * 24 * 60 * 60;
        int hourToSec = Integer.parseInt(countdown[1]) * 60 * 60;
        int minuteToSec = Integer.parseInt(countdown[2]) * 60;
        int second = Integer.parseInt(countdown[3]);
        int secondRemaining = dayToSec + hourToSec + minuteToSec + second
                - (timeNow.hour * 60 * 60 + timeNow.minute * 60 + timeNow.second);
        return secondRemaining >= 0 ? secondRemaining : 0;
    }

    // Returns "done" only when the device is online and patchDetected is false. Otherwise it
    // returns a message, and the offline message takes precedence.
    public static String checkStatus() {
        if (!isOnline()) return "\u062f\u0633\u062a\u06af\u0627\u0647 \u0628\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0645\u062a\u0635\u0644 \u0646\u06cc\u0633\u062a!";
        if (patchDetected) return "\u0644\u0637\u0641\u0627\u064b \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631\u0647\u0627\u06cc \u0647\u06a9 \u0631\u0627 \u063a\u06cc\u0631\u0641\u0639\u0627\u0644 \u0646\u0645\u0627\u06cc\u06cc\u062f!";
        return "done";

    }

    // Four lines of text built from the values onCreate filled in, plus the OS SDK level and
    // release.
    public static String getDeviceInfo() {
        return "device: " + deviceId + "\nmodel: " + deviceModel +"\nversion: " + versionCode + "\nAndroid: " + Build.VERSION.SDK_INT + " (" + Build.VERSION.RELEASE + ")";
    }

    // Logged in means the stored token is not the empty string.
    public static boolean isLoggedIn() {
        return !getPref("token").equals("");
    }

    public static synchronized G getInstance() {
        return instance;
    }

    // Installs the secondary dex files unless the VM already supports multidex
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first, because the signature lookup below goes through getInstance.
        instance = this;

        messageHelper = new MessageHelper();

        // Any one of the three listed packages being installed sets the flag.
        patchDetected = isPackageInstalled("com.dimonvideo.luckypatcher")
                || isPackageInstalled("com.chelpus.lackypatch")
                || isPackageInstalled("com.android.vending.billing.InAppBillingService.LACK");

        Signature[] sign = new Signature[0];
        try {
            // If the lookup throws, sign stays the empty array it was given above.
            sign = getInstance().getPackageManager().getPackageInfo(getInstance().getPackageName(), PackageManager.GET_SIGNATURES).signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String signature = sign[0].toCharsString();
        int textLength = signature.length() / 20;

        // Passes each system typeface name with a font file to FontOverride.setDefaultFont.
        // DEFAULT gets one file and the other three families share the second.
        FontOverride.setDefaultFont(G.this, "DEFAULT", "ANNA.ttf");
        FontOverride.setDefaultFont(G.this, "MONOSPACE", "Mobile.ttf");
        FontOverride.setDefaultFont(G.this, "SERIF", "Mobile.ttf");
        FontOverride.setDefaultFont(G.this, "SANS_SERIF", "Mobile.ttf");

        // Each animation is loaded once here and reused by every caller through these static
        // fields.
        pulseAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.pulse);
        clickAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_alpha);
        shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_shake);
        logoAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_motor);
        blinkAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_blink);

        MediaPlayer.create(this, R.raw.buy);
        MediaPlayer.create(this, R.raw.nothing);
        deleteSound = MediaPlayer.create(this, R.raw.delete);

        // Must exist before getPref is called.
        sessionStore = new SessionStore(getApplicationContext());
        cartListener = sessionStore;

        packageName = getApplicationContext().getPackageName();
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // startsWith is case-sensitive. Manufacturer "abc" with model "abc Z2" gives "Abc Z2",
        // while "abc" with model "Z2" also gives "Abc Z2". Spaces then become dashes, giving
        // "Abc-Z2".
        if (model.startsWith(manufacturer)) deviceModel = capitalize(model);
        else deviceModel = capitalize(manufacturer) + " " + model;
        deviceModel = deviceModel.replace(" ", "-")+"";

        // The secure ANDROID_ID with a fixed suffix appended. This is what getDeviceInfo reports.
        deviceId = Settings.Secure.getString(G.this.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceId = deviceId+"22";

        // If the lookup fails, versionCode and versionName keep their defaults of 1 and "1".
        try {
            PackageInfo pInfo = G.this.getPackageManager().getPackageInfo(G.this.getPackageName(), 0);
            versionCode = pInfo.versionCode;
            versionName = pInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    // getApplicationInfo throws when the package is absent, and that exception, like any other, is
    // caught and reported as not installed.
    public final boolean isPackageInstalled(String packagename) {
        try {
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(packagename, 0);
            if (applicationInfo != null) return true;
            else return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    // Uppercases only the first character, so "abc z2" becomes "Abc z2". A string that already
    // starts upper-case comes back unchanged, and null or empty input gives "".
    public final String capitalize(String s) {
        if (s == null || s.length() == 0) return "";
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) return s;
        else return Character.toUpperCase(first) + s.substring(1);
    }

    // Created on the first call from the application context, then reused. It needs instance, so
    // it can only run after onCreate.
    public static RequestQueue getRequestQueue() {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getInstance().getApplicationContext());

        return requestQueue;
    }

    // Every request gets TAG and an initial 30000 ms timeout, with Volley's default retry count
    // and backoff multiplier, before it joins the shared queue.
    public <T> void addToQueue(Request<T> request) {
        request.setTag(TAG);

        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        getRequestQueue().add(request);
    }
}
