/*
 * Loads a paged list of entries, each with an id, date, cost and status, and appends every page to
 * the shared G.factors. loadFactors posts the offset, device data and token; on success it appends
 * the returned items, reads "count" to set hasMore, and calls setupList. setupList rebuilds the
 * adapter from all of G.factors, restores the saved scroll state and attaches a fresh
 * MyfactorScrollListener. onCreate clears G.factors and loads from offset 0, and onResume repeats
 * that reset only while the static needsReload is true. The refresh button resumes from offset
 * G.factors.size(), so entries already loaded are kept.
 */
package ir.cyriren.takhfifmarket;

import app.items.FactorAdapter2;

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

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import util.ViewHelper;
import app.callbacks.MyfactorScrollListener;

import app.market.model.Announcement;
import records.Promotion;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Page11_MyfactorList extends AppCompatActivity {

    /**
     * Static, so it outlives this activity; onCreate sets it false, and while it is true each
     * onResume clears G.factors and reloads from offset 0.
     */
    public static boolean needsReload = true;
    public LinearLayout footerLayout;
    /**
     * Set false at the start of every request and recomputed only on success, so it stays false
     * after a failed load.
     */
    public boolean hasMore;
    /**
     * Total reported by the server in "count", or 0 when the response has no "count".
     */
    public int totalCount;
    public ImageView errorImage;
    /**
     * Layout manager state, saved by the scroll-change listener registered on API 23 and up and
     * reapplied after each rebuild so appending a page keeps the scroll position.
     */
    public Parcelable listState;
    public RecyclerView recyclerView;
    public FloatingActionButton refreshButton;

    public static void setupList(final Page11_MyfactorList activity) {
        ArrayList<Announcement> listData = new ArrayList<>();
        for (int i = 0; i < G.factors.size(); i++) {
            Announcement item = new Announcement();
            item.number = G.factors.get(i).id;
            item.date = G.factors.get(i).date;
            item.cost = G.factors.get(i).cost;
            item.status = G.factors.get(i).status;
            listData.add(item);
        }

        FactorAdapter2 m = new FactorAdapter2(activity, listData);
        activity.recyclerView.setAdapter(m);
        // The image is hidden again at the start of every load, so it only shows after a
        // successful load with no entries at all.
        if (m.getItemCount() == 0) {
            activity.errorImage.setVisibility(View.VISIBLE);
        }

        LinearLayoutManager llm = new LinearLayoutManager(
                activity,
                RecyclerView.VERTICAL,
                false
        );
        llm.setOrientation(RecyclerView.VERTICAL);
        activity.recyclerView.setLayoutManager(llm);

        ViewHelper.setupRecyclerView(activity.recyclerView);

        // On API levels below 23 nothing in this class assigns listState, so this restore is
        // skipped and a rebuilt list starts at the top.
        if (activity.listState != null) {
            activity.recyclerView.getLayoutManager().onRestoreInstanceState(activity.listState);
        }

        // The listener of the previous load goes, so only one reacts to a scroll.
        activity.recyclerView.clearOnScrollListeners();
        activity.recyclerView.addOnScrollListener(new MyfactorScrollListener(
                activity,
                llm
        ));
    }

    public static void showError(Page11_MyfactorList activity, String msg, String adminMsg) {
        // Hides the loading footer; the refresh button lets the user retry from offset
        // G.factors.size() without losing entries already loaded.
        activity.footerLayout.setVisibility(View.GONE);
        G.messageHelper.show(activity, msg);
        activity.refreshButton.show();
        // the details are not displayed
        adminMsg.length();
    }

    public final void loadFactors(int offset) {
        this.hasMore = false;
        this.refreshButton.hide();
        this.errorImage.setVisibility(View.GONE);
        this.footerLayout.setVisibility(View.VISIBLE);
        String url_ = G.serverUrl;
        JSONObject jobj_ = new JSONObject();
        try {
            jobj_.put("device", G.deviceId);
            jobj_.put("info", G.getDeviceInfo());
            // The offset is sent as a string; later pages pass the current count, for example
            // offset 20 after 20 entries are loaded.
            jobj_.put("offset", String.valueOf(offset));
            jobj_.put("action", "getFactors");
            jobj_.put("token", G.getPref("token"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!response.has("result")) {
                        Page11_MyfactorList.showError(Page11_MyfactorList.this, "ارتباط با سرور برقرار نشد.", "no value for result" + response.toString());
                    } else {
                        // Checked from most to least specific, since "error_token" and
                        // "error_access" both also contain "error" and contains matches
                        // substrings.
                        if (response.getString("result").contains("error_token")) {
                            Page11_MyfactorList.showError(Page11_MyfactorList.this, "مجوز دسترسی باطل شده است!", "result has error : " + response.getString("result"));
                            return;
                        } else if (response.getString("result").contains("error_access")) {
                            Page11_MyfactorList.showError(Page11_MyfactorList.this, "دسترسی به سرور محدود شده است!", "result has error : " + response.getString("result"));
                            return;
                        } else if (response.getString("result").contains("error")) {
                            Page11_MyfactorList.showError(Page11_MyfactorList.this, "اطلاعات دریافت نشد.", "result has error : " + response.getString("result"));
                        } else {

                            // Items are appended, not replaced; starting over is done by callers
                            // clearing G.factors before passing offset 0.
                            JSONArray list = response.getJSONArray("list");
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject listItem = list.getJSONObject(i);
                                Promotion p = new Promotion();
                                p.id = listItem.getString("id");
                                p.date = listItem.getString("date");
                                p.cost = Integer.valueOf(listItem.getString("cost"));
                                p.status = listItem.getString("status");
                                G.factors.add(p);
                            }
                            if (!response.has("count")) {
                                Page11_MyfactorList.this.totalCount = 0;
                            } else {
                                totalCount = Integer.parseInt(response.getString("count"));
                            }
                            // Example: with count 45 and pages of 20, 20 and 5, the size reaches
                            // 45 and hasMore becomes false. With no "count", totalCount is 0, so
                            // hasMore is true whenever any entry is loaded.
                            Page11_MyfactorList.this.hasMore = G.factors.size() != Page11_MyfactorList.this.totalCount;
                            Page11_MyfactorList.this.footerLayout.setVisibility(View.GONE);

                            Page11_MyfactorList.setupList(Page11_MyfactorList.this);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Page11_MyfactorList.showError(Page11_MyfactorList.this, "اطلاعات دریافت نشد!", "cath error : " + e.getMessage());

                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Page11_MyfactorList.showError(Page11_MyfactorList.this, "اطلاعات دریافت نگردید!", "volley error : " + error.getMessage());
            }
        };
        Request request = new JsonObjectRequest(Request.Method.POST, url_, jobj_, responseListener, errorListener);
        request.setShouldCache(false);
        G.getRequestQueue().add(request);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page11_myfactor_list);

        // Resets the shared lastAnimatedPosition on FactorAdapter2 to -1 before this page builds
        // its list.
        FactorAdapter2.lastAnimatedPosition = -1;
        TextView tittle = (TextView) findViewById(R.id.toolbar_title);
        tittle.setText("سوابق خرید");

        View button = findViewById(R.id.toolbar_back);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Page11_MyfactorList.this.finish();
            }
        });

        this.footerLayout = (LinearLayout) findViewById(R.id.footer);
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerview_myfactors);
        this.errorImage = (ImageView) findViewById(R.id.factor_list_image_error);
        this.refreshButton = (FloatingActionButton) findViewById(R.id.factor_list_refresh);

        // View.setOnScrollChangeListener exists only from API 23, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.recyclerView.setOnScrollChangeListener(
                    new View.OnScrollChangeListener() {
                        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                            // Saves the layout manager state on every scroll change, so listState
                            // always holds the latest position.
                            Page11_MyfactorList.this.listState = Page11_MyfactorList.this.recyclerView.getLayoutManager().onSaveInstanceState();
                        }
                    }
            );
        }
        this.refreshButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!G.checkStatus().equals("done")) {
                    G.messageHelper.show(
                            Page11_MyfactorList.this,
                            G.checkStatus()
                    );
                } else {
                    // Continues from the number of entries already held rather than restarting, so
                    // a failed page can be retried.
                    Page11_MyfactorList.this.loadFactors(G.factors.size());
                }
            }
        });

        // Cleared here because this method already performs the first load; the onResume that
        // follows onCreate therefore does not load a second time.
        needsReload = false;
        this.hasMore = true;
        // G.factors is shared and only ever appended to by loadFactors, so it must be emptied
        // before the load from offset 0.
        G.factors.clear();
        if (!G.checkStatus().equals("done")) {
            G.messageHelper.show(
                    Page11_MyfactorList.this,
                    G.checkStatus()
            );
        } else {
            Page11_MyfactorList.this.loadFactors(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsReload) {
            // Same reset as in onCreate; needsReload is not cleared here, so while it stays true
            // every resume reloads from the start.
            this.hasMore = true;
            G.factors.clear();
            if (!G.checkStatus().equals("done")) {
                G.messageHelper.show(
                        Page11_MyfactorList.this,
                        G.checkStatus()
                );
            } else {
                Page11_MyfactorList.this.loadFactors(0);
            }
        }
    }
}
