/*
 * Shows the customer's saved addresses, fetched from the server into the shared G.addresses list,
 * and lets the user refresh, add a new address or go on. onResume calls loadAddresses while
 * needReload is true and the network check passes. loadAddresses posts a getAddressList request
 * through Volley; on success the listener rebuilds G.addresses and calls displayAddresses, which
 * turns each entry into a Place for AddressAdapter. Every failure path goes through showError,
 * which closes the progress dialog and reveals the refresh button. The bottom button needs a
 * chosen address in the "address" preference and, when cameFrom names one of the two Page08
 * screens, opens Page08_CustomerInfo.
 */
package ir.cyriren.takhfifmarket;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.ContextCompat;

import app.items.AddressAdapter;
import app.market.model.Place;
import records.CustomerAddress;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import base.BaseActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Page09_AddressList extends BaseActivity {

    /**
     * Recreated on each loadAddresses call, and both the success path and showError dismiss
     * whichever dialog was created last.
     */
    public ProgressDialog pd;
    /**
     * Hidden while a load is running and shown again only by showError, so the user sees it only
     * after a failed load.
     */
    public FloatingActionButton fabRefresh;
    /**
     * Static and shared by all instances: onResume fetches only while it is true, and a successful
     * load clears it, so returning to an instance that already loaded does not fetch again.
     */
    public static boolean needReload = true;
    /**
     * Static and only read in this file; the values "Page08_OrderTime" and "Page08_CustomerInfo"
     * switch both the button label and where that button leads.
     */
    public static String cameFrom = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page09_address_list);
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        title.setText("آدرس های منتخب");

        View btn_left = findViewById(R.id.toolbar_back);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Reset here so that the first onResume of a new instance tries a fetch even if an earlier
        // instance cleared the static flag.
        needReload = true;
        fabRefresh = (FloatingActionButton) findViewById(R.id.fab_refresh);
        // Starts hidden and appears only after showError.
        fabRefresh.hide();
        fabRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // بررسی شبکه
                if (!G.checkStatus().equals("done")) {
                    G.showMessage(getApplicationContext(), v, G.checkStatus());
                } else {
                    loadAddresses();
                }
            }
        });


        Button btn = (Button) findViewById(R.id.btn_back);
        // The label is fixed at creation, so a later change to cameFrom does not relabel the
        // button until the screen is recreated.
        btn.setText((this.cameFrom.equals("Page08_OrderTime") || this.cameFrom.equals("Page08_CustomerInfo")) ? "ادامه خرید" : "بازگشت");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty "address" preference means no address is chosen; if addresses exist the
                // user is told to pick one, and if none exist the user is told to add one. Either
                // way the screen stays open.
                if (G.getPref("address").length() == 0 && G.addresses.size() > 0) {
                    G.messageHelper.show(Page09_AddressList.this, "یک آدرس را انتخاب نمایید.");
                    return;
                }
                if (G.getPref("address").length() == 0 && G.addresses.size() == 0) {
                    G.messageHelper.show(Page09_AddressList.this, "یک آدرس را ثبت نمایید.");
                    return;
                }
                // With a chosen address and a Page08 origin this screen closes and opens
                // Page08_CustomerInfo; in every other case it just closes.
                if (G.getPref("address").length() > 0 && (cameFrom.equals("Page08_OrderTime") || cameFrom.equals("Page08_CustomerInfo"))) {
                    finish();
                    startActivity(new Intent(getApplicationContext(), Page08_CustomerInfo.class));
                } else {
                    finish();
                }
            }
        });

        findViewById(R.id.btn_new_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent back from the new-address screen; the list here changes only
                // when onResume finds needReload true.
                startActivity(new Intent(getApplicationContext(), Page09_SetNoMapAddress.class));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needReload) {
            // G.checkStatus() returns "done" when usable. Otherwise the returned text is
            // itself the message shown.
            if (!G.checkStatus().equals("done")) {
                G.messageHelper.show(this, G.checkStatus());
            } else {
                loadAddresses();
            }
        }
    }

    public final void loadAddresses() {
        // Hidden so a second request can't start while this one runs; showError shows it again.
        fabRefresh.hide();

        // Not cancelable, so the screen stays blocked until the success path or showError
        // dismisses it.
        pd = new ProgressDialog(this);
        pd.setMessage("در حال بروزرسانی ...");
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.show();

        String url = G.serverUrl;
        JSONObject params = new JSONObject();
        // A JSONException from put is only printed, and the request is still sent with the fields
        // added up to that point.
        try {
            params.put("info", G.getDeviceInfo());
            params.put("device", G.deviceId);
            params.put("action", "getAddressList");
            params.put("token", G.getPref("token"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<JSONObject> onSuccess = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The "result" value is matched by substring and "error" is tested first, so a
                    // value that contains both "error" and "done" is treated as an error.
                    if (response.has("result")) {
                        if (response.getString("result").contains("error")) {
                            showError(Page09_AddressList.this, "اطلاعات دریافت نشد.", "result Error:" + response.getString("result"));
                        } else if (response.getString("result").contains("done")) {
                            // تمامی آدرسها را داخل این متغیر سراسری قرار میدهیم
                            G.addresses.clear();
                            // آدرسهای دریافتی از سرور را به این لیست زیر اضافه میکنیم
                            JSONArray data = response.getJSONArray("data");
                            // Each item needs string fields id, title, comment and location. A
                            // missing key throws midway, which leaves G.addresses with only the
                            // items read so far and ends in showError.
                            for (int j = 0; j < data.length(); j++) {
                                JSONObject o = data.getJSONObject(j);
                                CustomerAddress a = new CustomerAddress();
                                a.id = o.getString("id");
                                a.title = o.getString("title");
                                a.comment = o.getString("comment");
                                a.location = o.getString("location");
                                G.addresses.add(a);
                            }
                            // needReload is cleared only after the list is shown, so a failed
                            // parse leaves it true and the next onResume tries again.
                            pd.dismiss();
                            displayAddresses(Page09_AddressList.this);
                            needReload = false;
                        } else {
                            showError(Page09_AddressList.this, "اطلاعات دریافت نشد.", "result Error:" + response.getString("result"));
                        }
                    } else {
                        showError(Page09_AddressList.this, "اطلاعات دریافت نشد.", "no result value:" + response.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showError(Page09_AddressList.this, "اطلاعات دریافت نشد!", "catch Error:" + e.getMessage());
                }
            }
        };
        Response.ErrorListener onError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures land here and take the same showError path as bad
                // responses.
                showError(Page09_AddressList.this, "اطلاعات دریافت نگردید!", "Volley Error:" + error.getMessage());
            }
        };
        Request go = new JsonObjectRequest(Request.Method.POST, url, params, onSuccess, onError);
        // Caching is off, so every refresh goes to the server.
        go.setShouldCache(false);
        G.getInstance().addToQueue(go);
    }

    /**
     * Needs activity.pd to be non-null, which holds because every caller runs after loadAddresses
     * has created the dialog.
     */
    public static void showError(Page09_AddressList activity, String uiErrorMessage, final String devErrorMessage) {
        activity.pd.dismiss();
        G.messageHelper.show(activity, uiErrorMessage);
        activity.fabRefresh.show();
        if (devErrorMessage.length() > 0) {
            String className = activity.getLocalClassName();

        }
    }

    /**
     * Builds a new adapter and layout manager from the current G.addresses on every call. The
     * "pos" attribute holds the index into G.addresses; for example, the third address gets "2".
     */
    public static void displayAddresses(Page09_AddressList activity) {
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.recyclerview);

        ArrayList<Place> items = new ArrayList<>();
        for (int i = 0; i < G.addresses.size(); i++) {
            Place a = new Place();
            a.setAttribute("pos", String.valueOf(i));
            a.setAttribute("id", G.addresses.get(i).id);
            a.setAttribute("title", G.addresses.get(i).title);
            a.setAttribute("comment", G.addresses.get(i).comment);
            a.setAttribute("location", G.addresses.get(i).location);
            items.add(a);
        }

        AddressAdapter adapter = new AddressAdapter(activity, items);
        rv.setAdapter(adapter);

        LinearLayoutManager eLayoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        eLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv.setLayoutManager(eLayoutManager);

        rv.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onPermissionsGranted(int i) {
        if (i == 500) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            }
        }

    }

    @Override
    public void onPermissionsDenied(int i) {
    }

}
