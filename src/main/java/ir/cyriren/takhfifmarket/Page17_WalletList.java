/*
 * Shows the wallet's transactions in a paged list and fetches each page from the server with a
 * Volley POST. onResume clears G.walletList and starts from offset 0, and the refresh button asks
 * again from the list's current size. Each successful response appends its items, updates
 * G.walletValue and the total count, then bindList rebuilds the adapter from the whole list. The
 * static isLoaded flag is set by a successful load and cleared in onPause, so each return to the
 * screen reloads from the start, while scrollState, saved on scroll, lets bindList put the view
 * back where it was after a rebuild.
 */
package ir.cyriren.takhfifmarket;

import app.callbacks.WalletScrollListener;
import app.items.WalletAdapter;
import app.market.model.DetailSheet;
import records.PaymentDetails;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Page17_WalletList extends AppCompatActivity {
    public RecyclerView recyclerView;
    public LinearLayout footer;
    public FloatingActionButton refreshButton;
    public ImageView noItemImage;
    public static TextView totalValues;
    /**
     * Layout-manager state written by the scroll listener in onCreate and restored by bindList; it
     * stays null on API levels below M, where no listener is set.
     */
    public Parcelable scrollState;
    /**
     * Set false when a request starts and recomputed only by a successful response; onResume sets
     * it true before the first request.
     */
    public boolean hasMore;
    public int totalCount;
    /**
     * Static, so it is shared by every instance of this screen; onCreate and onPause clear it and
     * only a successful response sets it.
     */
    public static boolean isLoaded;
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page17_wallet_list);
        ((TextView)findViewById(R.id.toolbar_title)).setText("تراکنش های کیف پول");
        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        isLoaded = false;
        footer = findViewById(R.id.footer);
        recyclerView = findViewById(R.id.recyclerview_walletlist);
        refreshButton = findViewById(R.id.refresh);
        noItemImage = findViewById(R.id.walletlist_txt_noItem);
        totalValues = findViewById(R.id.walletlist_txt_values);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                    scrollState = recyclerView.getLayoutManager().onSaveInstanceState();
                }
            });
        }
        TextView walletButton = findViewById(R.id.walletlist_btn);
        // Any non-zero walletEnabled value shows the top-up button.
        walletButton.setVisibility(G.settings.walletEnabled == 0 ? View.GONE : View.VISIBLE);
        walletButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), Page19_WalletPay.class);
                // NO_HISTORY keeps the pay screen out of the back stack once the user leaves it,
                // and SINGLE_TOP reuses it if it is already on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_FROM_BACKGROUND);
                startActivity(intent);
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing the current size as the offset asks only for items past those already
                // loaded, so a retry after a failure appends rather than starting over.
                if (!G.checkStatus().equals("done"))
                    G.showMessage(getApplicationContext(), view, G.checkStatus());
                else
                    requestWalletList(G.walletList.size());
            }
        });
    }

    /**
     * Sends one page request and on success appends that page to G.walletList and redraws; every
     * failure path goes through showError. Callers starting from offset 0 must clear G.walletList
     * first, as onResume does.
     */
    public final void requestWalletList(int offset){
        hasMore = false;
        // The footer stays visible while the request is pending and is hidden again by both the
        // success path and showError.
        refreshButton.hide(); noItemImage.setVisibility(View.GONE); footer.setVisibility(View.VISIBLE);
        String postUrl = G.serverUrl;
        JSONObject postData = new JSONObject();
        try {
            postData.put("device",G.deviceId);
            postData.put("info", G.getDeviceInfo());
            postData.put("offset",String.valueOf(offset));
            postData.put("action", "getWalletList");
            postData.put("token",G.getPref("token"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String err;
                try {
                    // Any result text containing "error" fails, so the two specific checks lead to
                    // the same message as the general one; a missing result key fails too.
                    if(!response.has("result"))
                        err = "no value for result"+response.toString();
                    else if(response.getString("result").contains("error_token"))
                        err = "result has error : "+response.getString("result");
                    else if(response.getString("result").contains("error_access"))
                        err = "result has error : "+response.getString("result");
                    else if(response.getString("result").contains("error"))
                        err = "result has error : "+response.getString("result");
                    else {
                        // A missing list key or item field throws JSONException and lands in the
                        // catch; items parsed before the bad one stay in G.walletList.
                        JSONArray paymentList = response.getJSONArray("list");
                        for (int i = 0 ; i < paymentList.length() ; i++){
                            PaymentDetails item = new PaymentDetails();
                            JSONObject object = paymentList.getJSONObject(i);
                            item.id = object.getString("id");
                            item.value = object.getString("value");
                            item.date = object.getString("date");
                            // A case-insensitive string comparison, so it orders release dates
                            // correctly only when both strings share one fixed-width format; a
                            // release date equal to or before G.today marks the item released with
                            // "1".
                            item.released = (object.getString("release_date").compareToIgnoreCase(G.today) <= 0) ? "1" : "0";
                            item.comment = object.getString("comment");
                            item.title = object.getString("title");
                            G.walletList.add(item);
                        }
                        // Missing value or count keys fall back to zero.
                        if(!response.has("value"))
                            G.walletValue = 0;
                        else
                            G.walletValue = Integer.parseInt(response.getString("value"));
                        if(!response.has("count"))
                            totalCount = 0;
                        else
                            totalCount = Integer.parseInt(response.getString("count"));
                        // Example: after two pages of 20 against a count of 45 the size is 40, so
                        // hasMore is true; once all 45 are loaded it becomes false.
                        hasMore = G.walletList.size() != totalCount;
                        footer.setVisibility(View.GONE);
                        isLoaded = true;
                        // The whole accumulated list is rebound, not just the page that just
                        // arrived.
                        bindList(Page17_WalletList.this);
                        totalValues.setText(G.formatPrice(String.valueOf(G.walletValue)));
                        noItemImage.setVisibility(View.GONE);
                        return;
                    }

                } catch (JSONException e) {
                    err = "cath error : "+e.getMessage();
                    e.printStackTrace();
                }
                showError(err);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showError("volley error : "+error.getMessage());
            }
        };
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, postUrl, postData, listener, errorListener);
        // Caching is off so each page is fetched fresh rather than served from an earlier response
        // for the same offset.
        jsonObjectRequest.setShouldCache(false);
        G.getRequestQueue().add(jsonObjectRequest);
    }
    /**
     * Copies the payment fields into sheet rows; the release flag becomes the row's status.
     */
    public static void bindList(Page17_WalletList activity) {
        ArrayList<DetailSheet> list = new ArrayList<>();
        for (int i = 0 ; i < G.walletList.size() ; i++){
            DetailSheet detailSheet = new DetailSheet();
            detailSheet.id = G.walletList.get(i).id;
            detailSheet.date = G.walletList.get(i).date;
            detailSheet.status = G.walletList.get(i).released;
            detailSheet.title = G.walletList.get(i).title;
            detailSheet.comment = G.walletList.get(i).comment;
            detailSheet.amount = G.walletList.get(i).value;
            list.add(detailSheet);
        }
        // A new adapter and layout manager replace the old ones on every call, which resets the
        // scroll position; restoring scrollState below brings it back.
        WalletAdapter walletAdapter = new WalletAdapter(activity, list);
        if(walletAdapter.getItemCount() == 0)
            activity.noItemImage.setVisibility(View.VISIBLE);
        activity.recyclerView.setAdapter(walletAdapter);
        activity.recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        activity.recyclerView.setLayoutManager(layoutManager);
        // scrollState is null until the user first scrolls, so the first load starts at the top.
        if (activity.scrollState != null)
            activity.recyclerView.getLayoutManager().onRestoreInstanceState(activity.scrollState);
        // The listener of the previous load goes, so only one reacts to a scroll.
        activity.recyclerView.clearOnScrollListeners();
        activity.recyclerView.addOnScrollListener(new WalletScrollListener (activity, layoutManager));
    }
    /**
     * Clears G.walletValue and swaps the footer for the refresh button, so the user can retry from
     * the current list size.
     */
    public final void showError(String message) {
        G.walletValue = 0;
        footer.setVisibility(View.GONE); refreshButton.show();
        message.length();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when no successful load has happened since the last pause and the user is
        // logged in; the list is cleared so the first page starts from offset 0.
        if (!isLoaded && G.isLoggedIn()) {
            hasMore = true;
            G.walletList.clear();
            if (!G.checkStatus().equals("done"))
                G.messageHelper.show(null,G.checkStatus());
            else
                requestWalletList(0);
        }
    }

    @Override
    public void onPause() {
        // Clearing the flag makes the next onResume fetch the list again from the start.
        isLoaded = false;
        super.onPause();
    }
}
