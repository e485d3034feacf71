/*
 * Fetches delivery time slots from the server and lets the user pick one before moving on to
 * customer info or the address list. onResume clears the static selection and, when
 * G.checkStatus() returns "done", calls loadOrderTimes, which posts the cart subtotal and refills
 * the static timeSlots list. On success its listener calls selectDay with "0", and the day buttons
 * call selectDay again; each call rebuilds the visible list from timeSlots. Every failure goes
 * through showLoadError, which reveals the refresh button for a retry. The next button moves on
 * only once both selectedTime and selectedDate are non-empty.
 */
package ir.cyriren.takhfifmarket;

import adapter.OrderTimeAdapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import app.market.model.ScheduleEntry;

import java.util.ArrayList;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Page08_OrderTime.java — "انتخاب زمان ارسال سفارش" (order delivery time) screen.
//
// Responsibilities:
//   • Fetches available delivery time slots from the server
//     (action "getOrderTimes"). Each slot has: day ("0"=today,
//     "1"=tomorrow), date, time label, description and status.
//
//   • "selectedTime" and "selectedDate" are static and are reset whenever
//     the screen is created or resumed.
//
//   • Also shows the urgent-delivery slot (if available) pinned to the top:
//     a slot at the beginning of timeSlots with day = "0" when
//     G.settings.expressDeliveryEnabled == 1 and the current
//     hour is in the valid delivery window (10:00–22:00).
//
//   • On the next button the user is sent to Page09_AddressList (if no address
//     yet) or directly to Page08_CustomerInfo (if address already known).
public class Page08_OrderTime extends AppCompatActivity {
    public RecyclerView             recyclerView;
    public FloatingActionButton     refreshButton;
    public Button                   todayButton, tomorrowButton;
    public ProgressDialog           progressDialog;
    public Context                  context = this;
    public static TextView          selectedTimeView;
    /**
     * Shared across instances. It is cleared and refilled on each successful load, with the
     * express entry, when added, always first.
     */
    public static ArrayList<ScheduleEntry> timeSlots = new ArrayList<>();
    /**
     * An empty string means nothing is chosen yet. The next button refuses to continue while
     * either one is empty.
     */
    public static String selectedTime = "", selectedDate = "";

    /**
     * Every failure path ends here. It dismisses the progress dialog and shows the refresh button
     * so the user can retry. Each caller in this class passes a non-empty string, either the raw
     * result or a prefixed one, so the message is shown in practice.
     */
    public static void showLoadError(Page08_OrderTime ctx, String stringResult) {
        ctx.progressDialog.dismiss();
        ctx.refreshButton.show();
        if (stringResult.length() > 0) {
            G.showMessage(ctx.context, ctx.refreshButton,
                    "اطلاعات زمانبدی از سرور دریافت نشد.");
        }
    }

    /**
     * Clears the adapter's selected row first, so a row highlighted under the other day does not
     * carry over. It then stores the day code in ScheduleEntry.defaultCode and builds fresh
     * ScheduleEntry copies of the matching slots.
     */
    public static void selectDay(Page08_OrderTime ctx,
                                 String code) {
        OrderTimeAdapter.selectedPosition = RecyclerView.NO_POSITION;
        ScheduleEntry.defaultCode = code;
        if (code.equals("0")) {
            ctx.todayButton.setBackgroundColor(ctx.getResources().getColor(R.color.colorPrimary));
            ctx.tomorrowButton.setBackgroundColor(ctx.getResources().getColor(R.color.colorGray));
        }
        else {
            ctx.todayButton.setBackgroundColor(ctx.getResources().getColor(R.color.colorGray));
            ctx.tomorrowButton.setBackgroundColor(ctx.getResources().getColor(R.color.colorPrimary));
        }
        Context c = ctx.context;
        ArrayList<ScheduleEntry> data = new ArrayList<>();

        // Today's list is built in two passes. The first keeps timeSlots order and takes the
        // express entry plus every day "0" slot. The second appends tomorrow's slots that start
        // before 7, so early-morning deliveries are listed under today.
        if (ScheduleEntry.defaultCode.equals("0")) {
            for (int j = 0; j < timeSlots.size(); j++) {
                ScheduleEntry entry = new ScheduleEntry();
                entry.setValue("day", timeSlots.get(j).day);
                entry.setValue("time", timeSlots.get(j).time);
                entry.setValue("date", timeSlots.get(j).date);
                entry.setValue("description",
                        timeSlots.get(j).description);
                entry.setValue("status",
                        timeSlots.get(j).status);

                // The express entry is matched by its label prefix, so it stays in today's list
                // whatever day value it carries.
                if (timeSlots.get(j).time.startsWith("ارسال فوری") ||
                        timeSlots.get(j).day.equals("0")) {
                    data.add(entry);
                }
            }
            for (int j = 0; j < timeSlots.size(); j++) {
                ScheduleEntry entry = new ScheduleEntry();
                entry.setValue("day", timeSlots.get(j).day);
                entry.setValue("time", timeSlots.get(j).time);
                entry.setValue("date", timeSlots.get(j).date);
                entry.setValue("description",
                        timeSlots.get(j).description);
                entry.setValue("status",
                        timeSlots.get(j).status);

                if (!timeSlots.get(j).time.startsWith("ارسال فوری")) {
                    String day = timeSlots.get(j).day;
                    String time_txt = timeSlots.get(j).time;
                    // The label must start with an integer hour followed by " - ". For example, "6
                    // - 8" splits to "6", and 6 < 7 puts it under today, while "8 - 10" goes under
                    // tomorrow.
                    String[] time_array = time_txt.split(" - ");

                    if (day.equals("1") && Integer.parseInt(time_array[0]) < 7) {
                        data.add(entry);
                    }
                }
            }
        }
        else {
            // Any code other than "0" is treated as tomorrow. Only day "1" slots starting at 7 or
            // later are listed; day "0" slots and the express entry are left out.
            for (int j = 0; j < timeSlots.size(); j++) {
                ScheduleEntry entry = new ScheduleEntry();
                entry.setValue("day", timeSlots.get(j).day);
                entry.setValue("time", timeSlots.get(j).time);
                entry.setValue("date", timeSlots.get(j).date);
                entry.setValue("description",
                        timeSlots.get(j).description);
                entry.setValue("status",
                        timeSlots.get(j).status);

                if (!timeSlots.get(j).time.startsWith("ارسال فوری")) {
                    String day = timeSlots.get(j).day;
                    String time_txt = timeSlots.get(j).time;
                    String[] time_array = time_txt.split(" - ");

                    if (day.equals("1") && Integer.parseInt(time_array[0]) >= 7) {
                        data.add(entry);
                    }
                }
            }
        }

        // A new adapter and layout manager are installed on every call, replacing the previous
        // list entirely.
        OrderTimeAdapter adapter = new OrderTimeAdapter(c, data);
        ctx.recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(c);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        ctx.recyclerView.setLayoutManager(layoutManager);
        ctx.recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Shows the non-cancelable progress dialog and hides the refresh button until the response
     * arrives.
     */
    public void loadOrderTimes() {
        progressDialog.show();
        refreshButton.hide();
        // The sum is kept as a float and cast to int only once, when it is sent. For example, 3333
        // × 0.5 = 1666.5 is sent as "1666".
        float totalCost = 0;
        for (int i = 0; i < G.products.size(); i++)
            totalCost += (G.products.get(i).price3 *
                    G.products.get(i).quantity);
        String url = G.serverUrl;
        JSONObject values = new JSONObject();
        try {
            values.put("device", G.deviceId);
            values.put("info", G.getDeviceInfo());
            values.put("action", "getOrderTimes");
            values.put("cost", String.valueOf((int) totalCost));
            values.put("token", G.getPref("token"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response.Listener<JSONObject> responseListener =
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The checks run in order. A missing "result" comes first, then token
                            // or access errors passed through unchanged, then any other result
                            // containing "error", which gets a prefix.
                            if (!response.has("result")) {
                                Page08_OrderTime.showLoadError(Page08_OrderTime.this, "no value for result" + response.toString());
                            }
                            else if (response.getString("result").contains("error_token") ||
                                    response.getString("result").contains("error_access"))
                                Page08_OrderTime.showLoadError(Page08_OrderTime.this, response.getString("result"));
                            else if (response.getString("result").contains("error"))
                                Page08_OrderTime.showLoadError(Page08_OrderTime.this, "result has error : " + response.getString("result"));
                            else {
                                // On success the old slots are discarded before anything is added,
                                // so a refresh never duplicates entries.
                                progressDialog.dismiss();
                                timeSlots.clear();

                                // The express slot depends on the hour reported by the server, not
                                // the device clock. For example, hour 21 with
                                // expressDeliveryEnabled at 1 adds it, while hour 22 does not.
                                String hour = response.getString("hour");
                                int hours = Integer.valueOf(hour);
                                if (hours >= 10 && hours < 22 &&
                                        G.settings.expressDeliveryEnabled == 1) {
                                    ScheduleEntry entry = new ScheduleEntry();
                                    entry.day = "0";
                                    entry.date = G.today;
                                    entry.time = "ارسال فوری\nحداکثر " + G.settings.expressDeliveryMinutes + " دقیقه";
                                    entry.status = "1";
                                    entry.description = "هزینه ارسال " +
                                            G.formatPrice(G.settings.expressDeliveryCost +
                                                    "") + " تومان";
                                    timeSlots.add(entry);
                                }
                                // Server rows are appended after the optional express entry, so
                                // that entry keeps first place in today's list.
                                JSONArray rows = response.getJSONArray("list");
                                for (int j = 0; j < rows.length(); j++) {
                                    JSONObject o = rows.getJSONObject(j);
                                    ScheduleEntry entry = new ScheduleEntry();
                                    entry.day = o.getString("day");
                                    entry.time = o.getString("time");
                                    entry.date = o.getString("date");
                                    entry.description = o.getString("description");
                                    entry.status = o.getString("status");

                                    timeSlots.add(entry);
                                }
                                // A successful load always opens on today, which matches the
                                // button colours set in onCreate.
                                Page08_OrderTime.selectDay(Page08_OrderTime.this, "0");
                            }
                        } catch (JSONException e) {
                            // A parse failure here can leave timeSlots partly refilled. selectDay
                            // is not called, so the list on screen keeps its previous adapter.
                            e.printStackTrace();
                            Page08_OrderTime.showLoadError(Page08_OrderTime.this, " cathe_error : " + e.getMessage());
                        }
                    }
                };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Page08_OrderTime.showLoadError(Page08_OrderTime.this, "volley error : " + error.getMessage());
            }
        };

        Request request = new JsonObjectRequest(Request.Method.POST, url,
                values, responseListener, errorListener);
        // Caching is off, so every load, including a refresh, asks the server again.
        request.setShouldCache(false);
        G.getRequestQueue().add(request);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page08_order_time);

        TextView title = findViewById(R.id.toolbar_title);
        title.setText("انتخاب زمان ارسال سفارش");

        View btnBack = findViewById(R.id.toolbar_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        selectedTimeView = (TextView) findViewById(R.id.txt_order_time_selected);
        // Clearing here and again in onResume means the next button starts blocked until a slot is
        // chosen.
        selectedTime = "";
        selectedDate = "";
        selectedTimeView.setText("لطفا یک زمان برای ارسال سفارش انتخاب نمایید!");

        // This dialog cannot be dismissed by the user. Only showLoadError, the success path or
        // onDestroy closes it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("در حال دریافت اطلاعات...");

        recyclerView = findViewById(R.id.recyclerview);
        todayButton = findViewById(R.id.btn_today);
        tomorrowButton = findViewById(R.id.btn_tomorrow);
        refreshButton = findViewById(R.id.fab_refresh);
        // The refresh button appears only after a failed load, through showLoadError.
        refreshButton.hide();

        todayButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tomorrowButton.setBackgroundColor(getResources().getColor(R.color.colorGray));
        todayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Page08_OrderTime.selectDay(Page08_OrderTime.this, "0");
            }
        });
        tomorrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Page08_OrderTime.selectDay(Page08_OrderTime.this, "1");
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The status is checked again on each tap, so a retry is sent only once it reports
                // "done".
                if (!G.checkStatus()
                        .equals("done"))
                    G.showMessage(getApplicationContext(), view,
                            G.checkStatus());
                else
                    loadOrderTimes();
            }
        });

        View btn_next = findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedDate.equals("") || selectedTime.equals(""))
                    G.showMessage(getApplicationContext(), v,
                            "لطفا یک زمان برای ارسال سفارش انتخاب نمایید!");
                else {
                    // The screen finishes before the next one starts, so going back from there
                    // does not return to this choice.
                    finish();

                    Intent intent;

                    String address = G.getPref("address");
                    // A non-empty saved "address" preference skips the address list and goes
                    // straight to customer info.
                    if (address.length() > 0) {
                        intent = new Intent(getApplicationContext(), Page08_CustomerInfo.class);
                    }
                    else {
                        Page09_AddressList.cameFrom = "Page08_OrderTime";

                        intent = new Intent(getApplicationContext(), Page09_AddressList.class);
                    }
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A slot chosen earlier is never carried over. The selection and the adapter's highlighted
        // row are cleared on every resume.
        selectedTime = "";
        selectedDate = "";
        OrderTimeAdapter.selectedPosition = RecyclerView.NO_POSITION;

        // If the status is not "done", no load is sent and the refresh button stays hidden, as set
        // in onCreate.
        if (!G.checkStatus()
                .equals("done"))
            G.messageHelper.show(this, G.checkStatus());
        else
            loadOrderTimes();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen in any way finishes it, so coming back always goes through onCreate
        // and a fresh load.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closed while the slots load: the dialog goes with the screen, not after it.
        progressDialog.dismiss();
    }
}
