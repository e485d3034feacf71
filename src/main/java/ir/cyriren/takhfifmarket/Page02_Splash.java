/*
 * Runs the startup screen. Once G.checkStatus() reports "done", onResume posts a splash request to
 * G.serverUrl through the shared Volley queue, and the reply decides the next step. A reply with
 * an http link in an update URL turns the button into a download button that opens a store page. A
 * "login" result sends the user to Page03_Login, and a "done" result fills the shared lists and
 * settings on G and the session store, then opens Page04_Nav. Failures go through showError, which
 * brings back the button for a retry, and loginStarted keeps the next screen from being started
 * twice.
 */
package ir.cyriren.takhfifmarket;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callbacks.SessionStore;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.google.firebase.iid.FirebaseInstanceId;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import records.AccountCode;
import records.SubCategory;
import records.Coupon;
import records.Item;
import app.market.model.Category;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Page02_Splash extends AppCompatActivity {
	/**
	 * Update links stay empty until showUpdateButton copies them from a reply; openStore opens
	 * nothing while either one is empty.
	 */
	String bazaarUrl = "", webUrl = "";
	Button downloadButton;
	LinearLayout buttonLayout;
	TextView loadingText;
	ImageView waitGif;
	/**
	 * Set once the login or main screen has been started, so a second reply cannot start it again;
	 * onResume and the button can each send a request.
	 */
	private boolean loginStarted = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page01_splash);
		// Reset on each creation, so a new instance of the screen may navigate once.
		loginStarted = false;
		waitGif = findViewById(R.id.wait_gif);
		loadingText = findViewById(R.id.splash_loadingText);
		buttonLayout = findViewById(R.id.splash_layout_btn);
		downloadButton = findViewById(R.id.splash_btn);
		FirebaseAnalytics.getInstance(this);
		// Subscribes this install to a messaging topic named after the app's own package name.
		FirebaseMessaging.getInstance().subscribeToTopic(getApplicationContext().getPackageName());
		// default payType and empty comment in session
		G.sessionStore.putEncodedValue("payType", "3");
		G.sessionStore.putEncodedValue("comment", "");
		// load the waiting gif, keyed by the app version
		Glide.with(this).asGif().load(R.raw.three_dot).into(waitGif);
		// The button has two roles. With the download label it opens the store; with any other
		// label it retries, going to login when no session token is stored.
		downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// On failure checkStatus is called again, and the string it returns is itself the
				// message shown.
				if (G.checkStatus().equals("done")) {
					if (downloadButton.getText().toString().trim().equals(getString(R.string.splash_btn_download)))
						openStore();
					else {
						loadingText.setVisibility(View.VISIBLE);
						// An empty stored token sends the user to login without contacting the
						// server; otherwise the same splash request as in onResume is sent.
						if (G.sessionStore.getDecodedValue("token").equals(""))  //if not login yet
						{
							startActivity(new Intent(getApplicationContext(), Page03_Login.class));
							finish();
						} else requestSplashData();
					}
				} else {
					showError(G.checkStatus(), "");
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// A warning is shown when test_filter finds a tunnel interface up, but loading still
		// continues below.
		if ( test_filter())
			G.messageHelper.show(this, "لطفا فیلترشکن را خاموش نمایید!");
		// Runs on every resume, including the first one after onCreate, so the splash request goes
		// out without a tap. After showUpdateButton has set the download label, returning to this
		// screen opens the store instead.
		if (G.checkStatus().equals("done")) {
			if (downloadButton.getText().toString().trim().equals(getString(R.string.splash_btn_download)))
				openStore();
			else {
				requestSplashData();
			}
		} else {
			showError(G.checkStatus(), "");
		}
	}

	/**
	 * Returns true when an interface named exactly tun0 or ppp0 is up, so tun1 or other names give
	 * false. If enumeration throws, only the names gathered before the exception are checked, and
	 * an empty list gives false.
	 */
	static public Boolean test_filter(){
		Boolean havefilt = false;
		List<String> interfaces = new ArrayList<>();

		try {
			for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (intf.isUp()) {
					interfaces.add(intf.getName());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if( interfaces.contains("tun0") || interfaces.contains("ppp0")){
			havefilt = true;
		}
		return havefilt;
	}

	/**
	 * Chooses bazaarUrl when an app with the checked store package name is installed, else webUrl,
	 * then closes the splash.
	 */
	void openStore() {
		boolean isCafeInstalled = false;
		PackageManager pm = getPackageManager();
		Intent i;
		List<ApplicationInfo> packages = pm.getInstalledApplications(0);
		for (ApplicationInfo packageInfo : packages) {
			if (packageInfo.packageName.equals("com.farsitel.bazaar")) {
				isCafeInstalled = true;
				break;
			}
		}
		if (isCafeInstalled)
			i = new Intent(Intent.ACTION_VIEW, Uri.parse(bazaarUrl));
		else i = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
		// Both links must be non-empty even though only one is used. Before a reply with update
		// URLs arrives, the intent is built but nothing is opened.
		if (bazaarUrl.length() > 0 && webUrl.length() > 0) {
			startActivity(i);
			finish();
		}
	}

	/**
	 * Hides the retry button, then posts action "splash" with the session token, device id,
	 * version code and device info. The reply is handled by the listener below, which routes to
	 * one of the helpers; a Volley failure or a reply without "result" ends in showError.
	 */
	private void requestSplashData() {
		loadingText.setText("در حال دریافت اطلاعات ...");
		buttonLayout.setVisibility(View.GONE);
		FirebaseInstanceId.getInstance().getToken();
		String token = FirebaseInstanceId.getInstance().getToken();
		// A missing messaging token is sent as an empty string.
		if (token == null) token = "";
		final String url = G.serverUrl;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("action", "splash");
			jsonObject.put("token", G.sessionStore.getDecodedValue("token"));
			jsonObject.put("device", G.deviceId);
			jsonObject.put("version", G.versionCode);
			jsonObject.put("info", G.getDeviceInfo());
			// "fbs" carries the messaging token, separate from the session "token" sent above.
			jsonObject.put("fbs", token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Response.Listener<JSONObject> responseCallback = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// The order of checks sets priority: an "http" in either update URL wins over
					// any result value, so an update prompt appears even when result is "done".
					// url_bazaar must exist in every reply that has "result", because getString
					// throws on a missing key. Results are matched with contains except "done", so
					// a result containing "login" is routed to login before "block" or "error" are
					// tested.
					if (!response.has("result")) {
						showError("ارتباط با سرور برقرار نشد.", "no value for result" + response.toString());
					} else if (response.getString("url_bazaar").contains("http") || response.getString("url_web").contains("http")) {
						showUpdateButton(response);
					} else if (response.getString("result").contains("login")) {
						openLoginPage(response);
					} else if (response.getString("result").contains("block"))
						showError("دسترسی شما به این برنامه مسدود شده است!\nبا پشتیبانی تماس بگیرید.", "result has error : " + response.getString("result"));
					else if (response.getString("result").contains("error"))
						showError("اطلاعات از سرور دریافت نشد.", "result has error : " + response.getString("result"));
					else if (response.getString("result").equals("done")) {
					// set theme
						G.sessionStore.putEncodedValue("theme","winter");
						// "winter" is written first, so a reply without a theme replaces any theme
						// stored earlier.
						if( response.has("theme")) {
							String thm = response.getString("theme");
							G.sessionStore.putEncodedValue("theme",thm);
						}
					// set stopvip time string
						if( response.has("stopVipTime")) {
							// The value is split on colons, e.g. "01:30:00" becomes
							// {"01","30","00"}; G.countdown is set before G.getRemainingSeconds()
							// is called.
							G.countdown = response.getString("stopVipTime").split(":");
							G.timerSeconds = G.getRemainingSeconds();
						}
					// get today date from server
						G.today = response.getString("today"); // save today
						// today, persianToday and wday are read with getString, so each must be
						// present. A missing one throws and skips the token save, every loader and
						// the navigation.
						String pdn = response.getString("persianToday");
						response.getString("wday");
					// check master or not
						SessionStore session = G.sessionStore;
						// isMaster is reset to false first, so it becomes true only when the reply
						// has isMaster equal to "1"; any other value or a missing key leaves
						// false.
						session.editor = session.preferences.edit();
						session.editor.putBoolean("isMaster", false);
						session.editor.apply();
						if( response.has("isMaster")){
							boolean isMaster = response.getString("isMaster").equals("1");
							session = G.sessionStore;
							session.editor = session.preferences.edit();
							session.editor.putBoolean("isMaster", isMaster);
							session.editor.apply();
						}
					// save new token
						if (response.has("token"))
							G.sessionStore.putEncodedValue("token", response.getString("token"));

						// The loaders run in this order because loadNewItems looks up entries in
						// G.products, which loadItems fills. Each loader catches its own
						// JSONException and shows an error, yet the remaining loaders and the
						// navigation still run.
						loadSettings(response);
					// load tagImages
						loadTags(response);
					// load cat1 list
						loadCat1(response);
					// load user info
						loadUserInfo(response);
					// load cat2 list
						loadCat2(response);
					// load items
						loadItems(response);
					// load newItems
						loadNewItems(response);
					// load favItems
						loadFavItems(response);
					// load sliderImages
						loadSlides(response);
						// The cart is loaded from the session just before the main screen opens,
						// after all the lists above are refilled.
						if (!loginStarted) {
						// load cart data from session
							G.sessionStore.loadCart();
							startActivity(new Intent(getApplicationContext(), Page04_Nav.class));
							finish();
							loginStarted = true;
						}
					} else
						showError("اطلاعات از سرور دریافت نشد.", "result has error : " + response.getString("result"));
				} catch (JSONException e) {
					e.printStackTrace();
					// Reached when a required reply key is missing or has the wrong type; nothing
					// after the failing read runs.
					showError("اطلاعات دریافت نگردید!", "cath error : " + e.getMessage());
				}
			}
		};

		// Volley reports network failures, timeouts and HTTP error statuses here, and they are
		// shown the same way as a bad reply.
		Response.ErrorListener errorCallback = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showError("اطلاعات دریافت نشد!", "volley error : " + error.getMessage());
			}
		};
		Request jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, responseCallback, errorCallback);
		// Caching is turned off so that no stored reply is reused for a later launch.
		jsonObjectRequest.setShouldCache(false);
		// Add the request to the RequestQueue.
		G.getRequestQueue().add(jsonObjectRequest);
	}

	/**
	 * G.categories is cleared first, so a JSONException partway through leaves only the entries
	 * parsed before it. status and show_in_main arrive as strings and are parsed to int.
	 */
	private void loadCat1(JSONObject response) {
		// Each top category is kept as a Category (id, name, image, status, showInMain).
		G.categories.clear();
		try {
			JSONArray arrJson = response.getJSONArray("cat1");
			for (int i = 0; i < arrJson.length(); i++) {
				JSONObject objJson = arrJson.getJSONObject(i);
				Category mt = new Category();
				mt.id = objJson.getString("id");
				mt.name = objJson.getString("name");
				mt.image = objJson.getString("image");
				mt.status = Integer.parseInt(objJson.getString("status"));
				mt.showInMain = Integer.parseInt(objJson.getString("show_in_main"));
				G.categories.add(mt);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showError("اطلاعات دریافت نشد.", "getCat1Error");
		}
	}

	/**
	 * Uses the same pattern for second-level categories in G.subCategories, each keeping its
	 * parent id from "cat_id" in catId.
	 */
	private void loadCat2(JSONObject response) {
		G.subCategories.clear();
		try {
			JSONArray arrJson = response.getJSONArray("cat2");
			for (int i = 0; i < arrJson.length(); i++) {
				JSONObject objJson = arrJson.getJSONObject(i);
				SubCategory mt = new SubCategory();
				mt.id = objJson.getString("id");
				mt.catId = objJson.getString("cat_id");
				mt.name = objJson.getString("name");
				mt.image = objJson.getString("image");
				mt.status = Integer.parseInt(objJson.getString("status"));
				mt.showInMain = Integer.parseInt(objJson.getString("show_in_main"));
				G.subCategories.add(mt);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showError("اطلاعات دریافت نشد.", "getCat2Error");
		}
	}

	/**
	 * Fills G.tags from the "tags" array in reply order, with no duplicate check.
	 */
	private void loadTags(JSONObject response) {
		G.tags.clear();
		try {
			JSONArray arrJson = response.getJSONArray("tags");
			for (int i = 0; i < arrJson.length(); i++) {
				JSONObject objJson = arrJson.getJSONObject(i);
				Coupon mt = new Coupon();
				mt.id = objJson.getString("id");
				mt.name = objJson.getString("name");
				mt.image = objJson.getString("image");
				mt.status = Integer.parseInt(objJson.getString("status"));
				G.tags.add(mt);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showError("اطلاعات دریافت نشد.", "getTagError");
		}
	}

	/**
	 * Copies the user's id, name, mobile, image and presenter into the session on every splash. A
	 * missing key stops at that point, so the later fields keep their earlier stored values.
	 */
	private void loadUserInfo(JSONObject response) {
		try {
			JSONObject objJson = response.getJSONObject("info");
			G.sessionStore.putEncodedValue("id", objJson.getString("id"));
			G.sessionStore.putEncodedValue("name", objJson.getString("name"));
			// The mobile value is stored only when it has 11 characters and starts with "09"; any
			// other value leaves the earlier stored mobile unchanged.
			if (objJson.getString("mobile").startsWith("09") && objJson.getString("mobile").length() == 11)
				G.sessionStore.putEncodedValue("mobile", objJson.getString("mobile"));
			G.sessionStore.putEncodedValue("image", objJson.getString("image"));
			G.sessionStore.putEncodedValue("presenter", objJson.getString("presenter"));
		} catch (JSONException e) {
			e.printStackTrace();
			showError("اطلاعات دریافت نشد.", "getUserInfoError" + e.toString());
		}
	}

	/**
	 * Fills G.products and, with the same objects, G.specialProducts. An entry whose id is already
	 * in G.products is skipped, so the first occurrence wins.
	 */
	private void loadItems(JSONObject response) {
		G.products.clear();
		G.specialProducts.clear();
		try {
			JSONArray arrJson = response.getJSONArray("items");
			for (int i = 0; i < arrJson.length(); i++) {
				JSONObject objJson = arrJson.getJSONObject(i);
				Item mt = new Item();
				mt.id = objJson.getString("id");
				mt.name = objJson.getString("name");
				mt.tag = objJson.getString("tag");
				mt.catId = objJson.getString("cat_id");
				mt.price1 = Integer.parseInt(objJson.getString("price1"));
				mt.price2 = Integer.parseInt(objJson.getString("price2"));
				mt.price3 = Integer.parseInt(objJson.getString("price3"));
				mt.amount = Float.valueOf(objJson.getString("amount"));
				mt.standard = objJson.getString("standard");
				mt.minOrder = Float.valueOf(objJson.getString("min_order"));
				mt.maxOrder = Float.valueOf(objJson.getString("max_order"));
				mt.images[0] = objJson.getString("image1");
				mt.images[1] = objJson.getString("image2");
				mt.images[2] = objJson.getString("image3");
				mt.comment = objJson.getString("comment");
				mt.property = objJson.getString("property");
				mt.vip = Integer.parseInt(objJson.getString("vip"));
				// Clamps amount to the order bounds. With min_order 1 and max_order 5, an amount
				// of 0.5 becomes 0, 7 becomes 5 and 3 stays 3.
				if( mt.amount < mt.minOrder) mt.amount = (float) 0.0 ;
				if( mt.amount > mt.maxOrder) mt.amount = mt.maxOrder ;
				// Runs a linear search for each entry, so n entries take on the order of n squared
				// id comparisons.
				boolean itemFound = false;
				for (int j = 0; j < G.products.size(); j++)
					if (G.products.get(j).id.equals(mt.id)) {
						itemFound = true;
						break;
					}
				if (!itemFound) {
					G.products.add(mt);
					// Only non-duplicate entries with vip equal to 1 go into specialProducts.
					if( mt.vip == 1) G.specialProducts.add(mt);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showError("اطلاعات دریافت نشد.", "getItemError"+e.toString());
		}
	}

	/**
	 * Fills G.featuredProducts from "items_new" with the same amount clamping and first-wins
	 * duplicate check as loadItems, but without reading vip.
	 */
	private void loadNewItems(JSONObject response) {
		G.featuredProducts.clear();
		try {
			JSONArray arrJson = response.getJSONArray("items_new");
			for (int i = 0; i < arrJson.length(); i++) {
				JSONObject objJson = arrJson.getJSONObject(i);
				Item mt = new Item();
				mt.id = objJson.getString("id");
				mt.name = objJson.getString("name");
				mt.tag = objJson.getString("tag");
				mt.catId = objJson.getString("cat_id");
				mt.price1 = Integer.valueOf(objJson.getString("price1"));
				mt.price2 = Integer.valueOf(objJson.getString("price2"));
				mt.price3 = Integer.valueOf(objJson.getString("price3"));
				mt.amount = Float.valueOf(objJson.getString("amount"));
				mt.standard = objJson.getString("standard");
				mt.minOrder = Float.valueOf(objJson.getString("min_order"));
				mt.maxOrder = Float.valueOf(objJson.getString("max_order"));
				mt.images[0] = objJson.getString("image1");
				mt.images[1] = objJson.getString("image2");
				mt.images[2] = objJson.getString("image3");
				mt.comment = objJson.getString("comment");
				mt.property = objJson.getString("property");
				if( mt.amount < mt.minOrder) mt.amount = (float) 0.0 ;
				if( mt.amount > mt.maxOrder) mt.amount = mt.maxOrder ;
				boolean itemFound = false;
				for (int j = 0; j < G.featuredProducts.size(); j++)
					if (G.featuredProducts.get(j).id.equals(mt.id)) {
						itemFound = true;
						break;
					}
				// The product's entry in G.products is listed, so the cart count it holds is shared.
				for (int j = 0; j < G.products.size(); j++)
					if (G.products.get(j).id.equals(mt.id)) mt = G.products.get(j);
				// When the id is in G.products, mt has already been replaced by that object (the
				// last match), so the values parsed here are dropped. An id not in G.products
				// keeps the parsed object.
				if (!itemFound) G.featuredProducts.add(mt);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showError("اطلاعات دریافت نشد.", "getNewItemsError");
		}
	}

	/**
	 * Fills G.favItems from "items_fav" with the same parsing, clamping and first-wins duplicate
	 * check. Unlike loadNewItems, it keeps its own parsed objects and does not take those in
	 * G.products.
	 */
	private void loadFavItems(JSONObject response) {
		G.favItems.clear();
		try {
			JSONArray arrJson = response.getJSONArray("items_fav");
			for (int i = 0; i < arrJson.length(); i++) {
				JSONObject objJson = arrJson.getJSONObject(i);
				Item mt = new Item();
				mt.id = objJson.getString("id");
				mt.name = objJson.getString("name");
				mt.tag = objJson.getString("tag");
				mt.catId = objJson.getString("cat_id");
				mt.price1 = Integer.valueOf(objJson.getString("price1"));
				mt.price2 = Integer.valueOf(objJson.getString("price2"));
				mt.price3 = Integer.valueOf(objJson.getString("price3"));
				mt.amount = Float.valueOf(objJson.getString("amount"));
				mt.standard = objJson.getString("standard");
				mt.minOrder = Float.valueOf(objJson.getString("min_order"));
				mt.maxOrder = Float.valueOf(objJson.getString("max_order"));
				mt.images[0] = objJson.getString("image1");
				mt.images[1] = objJson.getString("image2");
				mt.images[2] = objJson.getString("image3");
				mt.comment = objJson.getString("comment");
				mt.property = objJson.getString("property");
				if( mt.amount < mt.minOrder) mt.amount = (float) 0.0 ;
				if( mt.amount > mt.maxOrder) mt.amount = mt.maxOrder ;
				boolean itemFound = false;
				for (int j = 0; j < G.favItems.size(); j++)
					if (G.favItems.get(j).id.equals(mt.id)) {
						itemFound = true;
						break;
					}
				if (!itemFound) G.favItems.add(mt);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showError("اطلاعات دریافت نشد.", "getFavItemsError");
		}
	}

	/**
	 * Maps known settings keys onto fields of G.settings and ignores unknown keys; a repeated key
	 * ends with its last value. G.settings is not reset, so fields missing from the reply keep
	 * their earlier values.
	 */
	private void loadSettings(JSONObject response) {
		try {
			JSONArray arrJson = response.getJSONArray("settings");
			for (int i = 0; i < arrJson.length(); i++) {
				JSONObject objjson = arrJson.getJSONObject(i);
				String set_key = objjson.getString("settings_key"),
						set_value = objjson.getString("settings_value");
				if( set_key.equals("low_factor")){ G.settings.minOrderCost = Integer.parseInt(set_value);}
				if( set_key.equals("low_free_delivery")){ G.settings.freeDeliveryCost = Integer.parseInt(set_value);}
				if( set_key.equals("delivery_cost")){ G.settings.deliveryCost = Integer.parseInt(set_value);}
				if( set_key.equals("fast_delivery_cost")){ G.settings.expressDeliveryCost = Integer.parseInt(set_value);}
				if( set_key.equals("delivery_time")){ G.settings.expressDeliveryMinutes = Integer.parseInt(set_value);}
				if( set_key.equals("wallet_pay")){ G.settings.walletEnabled = Integer.parseInt(set_value);}
				if( set_key.equals("bank_pay")){ G.settings.onlinePaymentEnabled = Integer.parseInt(set_value);}
				if( set_key.equals("cafebazaar_star")){ G.settings.rateMode = Integer.parseInt(set_value);}
				if( set_key.equals("fast_delivery_enabled")){ G.settings.expressDeliveryEnabled = Integer.parseInt(set_value);}
				if( set_key.equals("phone_sup")){ G.settings.phone = set_value;}
				if( set_key.equals("about_content")){ G.settings.aboutText = set_value;}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showError("اطلاعات دریافت نشد.", "getSettingsValueError:" + e.toString());
		}
	}

	/**
	 * Only phone_sup is read from the settings. It is stored in the static
	 * Page03_Login.supportText before the login screen starts. On a JSONException the splash stays
	 * on screen and shows the error.
	 */
	private void openLoginPage(JSONObject response) {
		try {
			JSONArray arrJson = response.getJSONArray("settings");
			for (int i = 0; i < arrJson.length(); i++) {
				JSONObject objjson = arrJson.getJSONObject(i);
				if (objjson.getString("settings_key").equals("phone_sup")) {
					Page03_Login.supportText = objjson.getString("settings_value");
				}
			}
			// The flag is set before startActivity, so a later reply arriving before this activity
			// is gone cannot open login again.
			if (!loginStarted) {
				loginStarted = true;
				startActivity(new Intent(Page02_Splash.this, Page03_Login.class));
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showError("اطلاعات دریافت نشد.", "showLoginPageError");
		}
	}

	/**
	 * Stores both links for openStore and switches the button to the download label, which is the
	 * marker that onClick and onResume test.
	 */
	private void showUpdateButton(JSONObject response) {
		try {
			bazaarUrl = response.getString("url_bazaar");
			webUrl = response.getString("url_web");
			downloadButton.setText(getString(R.string.splash_btn_download));
			buttonLayout.setVisibility(View.VISIBLE);
			loadingText.setVisibility(View.GONE);
		} catch (JSONException e) {
			e.printStackTrace();
			showError("اطلاعات دریافت نشد.", "showUpdateBtnError");
		}
	}

	/**
	 * Each "slide" entry becomes one record. Type 0 is appended to G.slides, and types 1 to 4 each
	 * set one banner field, with a later entry of the same type replacing an earlier one. Any
	 * other type is dropped. Without a "slide" key G.slides stays empty, but the banner fields
	 * keep their previous values.
	 */
	public void loadSlides(JSONObject response) {
		G.slides.clear();
		if (response.has("slide")) {
			try {
				JSONArray arrJson = response.getJSONArray("slide");
				for(int i=0;i<arrJson.length();i++) {
					AccountCode mt = new AccountCode();
					JSONObject untdJson = (JSONObject)arrJson.get(i);
					// imageUrl is the full image URL, e.g. G.baseUrl + "slides/" + "a.jpg". target
					// holds the link.
					mt.imageUrl = G.baseUrl + "slides/" + untdJson.getString("image");
					mt.target = untdJson.getString("url");
					mt.type = Integer.parseInt(untdJson.getString("slide_type"));
					if( mt.type == 0)
						G.slides.add(mt);
					else if( mt.type == 1)
						G.banner1 = mt;
					else if( mt.type == 2)
						G.banner2 = mt;
					else if( mt.type == 3)
						G.banner3 = mt;
					else if( mt.type == 4)
						G.banner4 = mt;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showError("اطلاعات دریافت نشد.", "getSliderImagesError");
			}
		}
	}

	/**
	 * Puts the screen back into its retry state and shows the message through G.showMessage,
	 * anchored to the button view. The button text is left unchanged, so after an update prompt
	 * the button still opens the store.
	 */
	private void showError(String message, String logMessage) {
		buttonLayout.setVisibility(View.VISIBLE); // show connect button
		loadingText.setVisibility(View.GONE); // hide loading text
		G.showMessage(getApplicationContext(), findViewById(R.id.splash_btn), message);
		logMessage.length();
	}

}
