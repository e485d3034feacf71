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

import c.p.a_2;

import d.a.b.f_2;
import d.a.b.o;
import d.a.b.p;
import d.a.b.x.l_2;

import messaging.MessageHelper;

import app.callbacks.SessionStore;
import app.fragments.HomeFragment;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

import records.CustomerAddress;
import records.OrderDetails;
import records.Category2;
import records.ContactName;
import records.Item;
import records.LoginInfo;
import records.AppState;
import records.AccountCode;
import records.Review;
import records.Coupon;
import records.PaymentDetails;
import records.Promotion;


/**
 * Application subclass that keeps app-wide state in static fields. instance is only set in
 * onCreate, so helpers that call getInstance() cannot run before then.
 */
@SuppressWarnings({"unchecked","ConstantConditions"})
public class G extends Application {
    public static final String TAG ;
    public static G instance;

    public static AppState appState;
    public static String currentPage = "HOME";
    public static ArrayList<Coupon> coupons;
    public p requestQueue;
    public static ArrayList<OrderDetails> orderDetails;
    public static ArrayList<Category2> category2List;
    public static ArrayList<Item> items;
    public static ArrayList<Item> items2;
    public static ArrayList<Item> items3;
    public static ArrayList<Item> items4 ;

    public static MessageHelper messageHelper;
    public static ArrayList<AccountCode> accountCodes;

    public static AccountCode accountCode1;
    public static AccountCode accountCode2;
    public static AccountCode accountCode3;
    public static AccountCode accountCode4;

    public static ArrayList<Review> reviews;
    public static ArrayList<Promotion> promotions;
    public static ArrayList<PaymentDetails> paymentDetails;
    public static ArrayList<ContactName> contactNames;
    public static ArrayList<LoginInfo> loginInfos;

    public static Animation pulseAnimation;
    public static Animation alphaAnimation;
    public static Animation shakeAnimation;
    public static Animation blinkAnimation;

    public static MediaPlayer deleteSound;
    public static String[] countdown;
    public static int attemptCount;
    public static boolean patchDetected;
    public static int[] flags;
    public static ArrayList<CustomerAddress> addresses;
    public static SessionStore sessionStore;
    public static String packageName;
    public static String deviceModel;

    public static String baseUrl;
    public static String imageUrl;
    public static String lastMessage;
    public static int pageIndex;
    public static int defaultTimeout;
    public static String deviceId;
    public static int versionCode;
    public static String versionName;
    public static int largeSize;
    public static int smallSize;



    static {
        // Lists start empty rather than null, so screens can iterate them before any data arrives.
        TAG=G.class.getSimpleName();
        appState = new AppState();
        coupons = new ArrayList<>();
        orderDetails = new ArrayList<>();
        category2List = new ArrayList<>();
        items = new ArrayList<>();
        items2 = new ArrayList<>();
        items3 = new ArrayList<>();
        items4 = new ArrayList<>();
        accountCodes = new ArrayList<>();
        new ArrayList<>();
        accountCode1 = new AccountCode();
        accountCode2 = new AccountCode();
        accountCode3 = new AccountCode();
        accountCode4 = new AccountCode();
        reviews = new ArrayList<>();
        promotions = new ArrayList<>();
        paymentDetails = new ArrayList<>();
        contactNames = new ArrayList<>();
        loginInfos = new ArrayList<>();
        new ArrayList<>();
        // Four numeric strings for days, hours, minutes and seconds, in the order remainingSeconds
        // reads them.
        countdown = new String[]{"0", "0", "0", "0"};
        attemptCount = 0;
        flags = new int[4];
        addresses = new ArrayList<>();

        baseUrl = "https://shop.example/app/user/index.php";
        imageUrl = "https://shop.example/images/";
        lastMessage = "";
        pageIndex = 0;
        defaultTimeout = 10000;
        deviceId = "";
        versionCode = 1;
        versionName = "1";

        largeSize = 400;
        smallSize = 100;
    }


    // Shows a short snackbar (-1 is the short duration) in theme colors with right-to-left layout,
    // then vibrates for 50 ms using the view's context.
    public static void showSnackbar(final Context context, final View view, final String text) {
        final Snackbar snackbar = Snackbar.make(view, text, -1);

        final View snackbarView = snackbar.d();
        final TextView tv = snackbarView.findViewById(R.id.snackbar_text);
        tv.setTextColor(context.getResources().getColor(R.color.colorTitle));
        snackbarView.setBackgroundColor(context.getResources().getColor(R.color.colorYellow));
        snackbarView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        snackbar.l();
        Vibrator v = (Vibrator) view.getContext().getSystemService(VIBRATOR_SERVICE);
        v.vibrate(50);

    }

    // Maps an order status code to display text. "short" picks the brief form and any other mode
    // the full sentence. Unknown codes are returned unchanged. A null status throws, as does a
    // null mode for a known code.
    public static String getOrderStatusMessage(String status, String mode) {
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

    // Only the listed keys are read, and any other key yields an empty string. sessionStore must
    // already have been created in onCreate.
    public static String getSavedValue(String key) {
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

    // A network that is still connecting counts as available. A missing connectivity service
    // counts as offline.
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getInstance().getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager == null) return false;
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    // The input must parse as an int, or NumberFormatException is thrown. Grouping uses US
    // separators, e.g. "1234567" gives "1,234,567".
    public static String formatNumber(String input) {
        return NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(input));
    }

    // Counts items with a positive quantity, not the sum of quantities.
    public static int countSelectedItems() {
        int count = 0;
        for (int i=0; i<G.items.size(); i++) {
            if (G.items.get(i).quantity > 0.0F) count++;
        }
        return count;
    }

    // Refreshes every screen that shows a cart count after the cart changes.
    public static void updateCartViews() {
        HomeFragment.updateCartCount();
        Page06_Items.updateCartCount();
        Page06_ItemsInfo.updateCartBadge();
        Page09_Search.updateCartBadge();
    }

    // Treats countdown as an offset from midnight and subtracts the current local time of day.
    // Example: {"0","2","0","0"} at 01:30:00 gives 7200 - 5400 = 1800. A time already passed gives
    // 0.
    public static int remainingSeconds() {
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

    // The network check runs first. "done" is returned only when the device is online and
    // patchDetected is false.
    public static String checkStatus() {
        if (!isNetworkAvailable()) return "\u062f\u0633\u062a\u06af\u0627\u0647 \u0628\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0645\u062a\u0635\u0644 \u0646\u06cc\u0633\u062a!";
        if (patchDetected) return "\u0644\u0637\u0641\u0627\u064b \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631\u0647\u0627\u06cc \u0647\u06a9 \u0631\u0627 \u063a\u06cc\u0631\u0641\u0639\u0627\u0644 \u0646\u0645\u0627\u06cc\u06cc\u062f!";
        return "done";

    }

    // deviceId here already carries the suffix added in onCreate.
    public static String deviceInfo() {
        return "device: " + deviceId + "\nmodel: " + deviceModel +"\nversion: " + versionCode + "\nAndroid: " + Build.VERSION.SDK_INT + " (" + Build.VERSION.RELEASE + ")";
    }

    // Returns null until onCreate has run.
    public static synchronized G getInstance() {
        return instance;
    }

    // Installs the secondary dex files unless the VM already supports multidex
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Set<File> installedApks = a_2.a;
        Log.i("MultiDex", "Installing application");
        String result;
        if (a_2.b) {
            result = "VM has multidex support, MultiDex support library is disabled.";
        } else {
            try {
                ApplicationInfo applicationInfo;
                try {
                    applicationInfo = getApplicationInfo();
                } catch (RuntimeException e) {
                    // If ApplicationInfo cannot be obtained, the context is treated as a test one
                    // and installation is skipped instead of failing.
                    Log.w("MultiDex",
                            "Failure while trying to obtain ApplicationInfo from Context. Must be running in test mode. Skip patching.",
                            e);
                    applicationInfo = null;
                }
                if (applicationInfo == null) {
                    Log.i("MultiDex",
                            "No ApplicationInfo available, i.e. running on a test Context: MultiDex support library is disabled.");
                    // Leaves without logging a result.
                    return;
                }
                a_2.c(this, new File(applicationInfo.sourceDir), new File(applicationInfo.dataDir),
                        "secondary-dexes", "", true);
                result = "install done";
            } catch (Exception e) {
                Log.e("MultiDex", "MultiDex installation failure", e);
                throw new RuntimeException("MultiDex installation failed (" + e.getMessage() + ").");
            }
        }
        Log.i("MultiDex", result);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so the later steps that call getInstance() see this object.
        instance = this;

        messageHelper = new MessageHelper();

        // True if any of these packages is installed. checkStatus then refuses with a message.
        patchDetected = isPackageInstalled("com.dimonvideo.luckypatcher")
                || isPackageInstalled("com.chelpus.lackypatch")
                || isPackageInstalled("com.android.vending.billing.InAppBillingService.LACK");

        Signature[] sign = new Signature[0];
        try {
            sign = getInstance().getPackageManager().getPackageInfo(getInstance().getPackageName(), PackageManager.GET_SIGNATURES).signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String signature = sign[0].toCharsString();
        int textLength = signature.length() / 20;

        l_2.l(G.this, "DEFAULT", "ANNA.ttf");
        l_2.l(G.this, "MONOSPACE", "Mobile.ttf");
        l_2.l(G.this, "SERIF", "Mobile.ttf");
        l_2.l(G.this, "SANS_SERIF", "Mobile.ttf");

        pulseAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.pulse);
        alphaAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_alpha);
        shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_shake);
        AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_motor);
        blinkAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_blink);

        MediaPlayer.create(this, R.raw.buy);
        MediaPlayer.create(this, R.raw.nothing);
        deleteSound = MediaPlayer.create(this, R.raw.delete);

        // Must exist before getSavedValue is called.
        sessionStore = new SessionStore(getApplicationContext());

        packageName = getApplicationContext().getPackageName();
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker when the model already starts with it. Spaces become hyphens,
        // e.g. maker "abc" and model "Z 5" give "Abc-Z-5".
        if (model.startsWith(manufacturer)) deviceModel = capitalize(model);
        else deviceModel = capitalize(manufacturer) + " " + model;
        deviceModel = deviceModel.replace(" ", "-")+"";

        deviceId = Settings.Secure.getString(G.this.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Every stored id gets the suffix "22". A null ANDROID_ID becomes "null22".
        deviceId = deviceId+"22";

        // If the lookup fails, versionCode and versionName keep their static defaults of 1 and
        // "1".
        try {
            PackageInfo pInfo = G.this.getPackageManager().getPackageInfo(G.this.getPackageName(), 0);
            versionCode = pInfo.versionCode;
            versionName = pInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    // Any lookup error, including a missing package, counts as not installed.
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

    // Null or empty input gives an empty string. Only the first character is changed.
    public final String capitalize(String s) {
        if (s == null || s.length() == 0) return "";
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) return s;
        else return Character.toUpperCase(first) + s.substring(1);
    }

    // Created on first use and reused afterwards.
    public p requestQueue() {
        if (requestQueue == null) requestQueue = l_2.k(this.getApplicationContext());

        return requestQueue;
    }

    // Every request gets the same tag and retry settings before it joins the shared queue.
    public <T> void addToQueue(o<T> request) {
        request.s(TAG);

        request.r(new f_2(30000, 1, 1.0f));

        requestQueue().a(request);
    }
}
