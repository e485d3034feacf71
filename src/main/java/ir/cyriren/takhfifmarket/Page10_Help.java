/*
 * Fetches a list of title/comment entries from the server and shows it in a RecyclerView.
 * loadHelpList posts a JSON body with an action and the session token through the shared Volley
 * queue. Its response listener either hands off to showError or refills G.helpItems and calls
 * setupList to rebuild the list. onCreate must run first, because it assigns progressDialog and
 * refreshButton, which loadHelpList and showError both use. onResume starts a load whenever
 * G.checkStatus() returns "done", and the refresh button does the same.
 */
package ir.cyriren.takhfifmarket;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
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

import app.items.HelpAdapter;
import app.market.model.TitleComment;
import records.ContactName;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Page10_Help extends AppCompatActivity {

    public static final int defaultOffset = 0;
    /**
     * Shown while a request is pending and dismissed either by the success branch of the response
     * listener or by showError.
     */
    public ProgressDialog progressDialog;
    /**
     * Hidden whenever a load starts and shown again only by showError, so it is visible only after
     * a failed load.
     */
    public FloatingActionButton refreshButton;

    /**
     * Call this only after G.helpItems is filled. The adapter and layout manager are replaced on
     * every call.
     */
    public static void setupList(final Page10_Help activity) {
        RecyclerView recyclerView = (RecyclerView) activity.findViewById(R.id.recyclerview_help);
        ArrayList<TitleComment> listData = new ArrayList<>();
        // Copies each entry of G.helpItems into a TitleComment with "title" and "comment"
        // attributes; when G.helpItems is empty, the adapter gets an empty list.
        for (int i = 0; i < G.helpItems.size(); i++) {
            TitleComment p = new TitleComment();
            p.setAttribute("title", G.helpItems.get(i).title);
            p.setAttribute("comment", G.helpItems.get(i).comment);
            listData.add(p);
        }
        HelpAdapter m = new HelpAdapter(activity, listData);
        recyclerView.setAdapter(m);
        LinearLayoutManager llm = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        llm.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    public static void showError(Page10_Help activity, String msg, String adminMsg) {
        // The dialog cannot be cancelled by the user, so every failure path must dismiss it here
        // or the screen stays blocked.
        activity.progressDialog.dismiss();
        G.messageHelper.show(activity, msg);
        activity.refreshButton.show();
        // the details are not displayed
        adminMsg.length();
    }

    public final void loadHelpList() {
        progressDialog.show();
        refreshButton.hide();
        String url_ = G.serverUrl;
        JSONObject jobj_ = new JSONObject();
        try {
            jobj_.put("action", "userGetHelpList");
            // If a put throws, the exception is only printed and the request is still sent with
            // whatever fields were already added.
            jobj_.put("token", G.sessionStore.getDecodedValue("token"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!response.has("result")) {
                        Page10_Help.showError(Page10_Help.this, "ارتباط با سرور برقرار نشد.", "no value for result" + response.toString());
                    } else {
                        // "error_access" is tested before the generic "error" because contains is
                        // a substring match; for example, a result of "error_access_x" would
                        // otherwise get the generic message.
                        if (response.getString("result").contains("error_access")) {
                            Page10_Help.showError(Page10_Help.this, "دسترسی به سرور محدود شده است!", "result has error : " + response.getString("result"));
                            return;
                        } else if (response.getString("result").contains("error")) {
                            Page10_Help.showError(Page10_Help.this, "اطلاعات دریافت نشد.", "result has error : " + response.getString("result"));
                        } else {
                            // Cleared only on success, so a failed load keeps the previous
                            // entries; if parsing then throws part way, G.helpItems holds only the
                            // entries read before the failure.
                            G.helpItems.clear();
                            // A missing "data" array or an entry without "title" or "comment"
                            // throws JSONException, which the catch below turns into an error
                            // message.
                            JSONArray list = response.getJSONArray("data");
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject listItem = list.getJSONObject(i);
                                ContactName p = new ContactName();
                                p.title = listItem.getString("title");
                                p.comment = listItem.getString("comment");
                                G.helpItems.add(p);
                            }

                            progressDialog.dismiss();

                            Page10_Help.setupList(Page10_Help.this);
                            // The button stays hidden after a successful load; only an error
                            // brings it back.
                            Page10_Help.this.refreshButton.hide();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Page10_Help.showError(Page10_Help.this, "اطلاعات دریافت نشد!", "cath error : " + e.getMessage());

                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Page10_Help.showError(Page10_Help.this, "اطلاعات دریافت نگردید!", "volley error : " + error.getMessage());
            }
        };
        // Sent as a POST with a JSON body, and caching is switched off so each load reaches the
        // server.
        Request request = new JsonObjectRequest(Request.Method.POST, url_, jobj_, responseListener, errorListener);
        request.setShouldCache(false);
        G.getRequestQueue().add(request);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page10_help);

        // Resets the shared lastAnimatedPosition on HelpAdapter to -1 before any list is built for
        // this page.
        HelpAdapter.lastAnimatedPosition = -1;
        TextView tittle = (TextView) findViewById(R.id.toolbar_title);
        tittle.setText("راهنمای خرید و سوالات متداول");

        View button = findViewById(R.id.toolbar_back);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Page10_Help.this.finish();
            }
        });

        refreshButton = (FloatingActionButton) findViewById(R.id.help_list_refresh);

        // Neither touching outside nor cancelling dismisses the dialog, so it stays until the
        // response or error path closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("please wait...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        this.refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkStatus is called again to get the message text; only "done" lets a request
                // go out.
                if (!G.checkStatus().equals("done")) {
                    G.messageHelper.show(
                            Page10_Help.this,
                            G.checkStatus()
                    );
                } else {
                    Page10_Help.this.loadHelpList();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on the first display after onCreate as well, so every visit reloads. Without a
        // network, the message from checkStatus is shown instead of sending a request.
        if (!G.checkStatus().equals("done")) {
            G.messageHelper.show(
                    Page10_Help.this,
                    G.checkStatus()
            );
        } else {
            loadHelpList();
        }
    }
}
