package ir.cyriren.takhfifmarket;

import app.items.FactorAdapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import app.callbacks.CartResponseListener;
import app.callbacks.CartErrorListener;
import app.callbacks.CartDialogDismissListener;

import app.market.model.Deal;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Page07_Cart.java — "سبد خرید" (shopping cart) screen.
//
// Responsibilities:
//   • Renders the cart items (products with a positive order count) in a
//     RecyclerView using FactorAdapter.
//
//   • The next button serializes the cart to JSON and calls the server
//     "checkFactorItems" action to verify the stock of the items.
//
//   • Server validation response:
//       - If the result contains "error_no_amount" → shows a custom dialog
//         explaining the issue and asking the user to update their cart.
//
//   • Total cost is computed by iterating G.products (live cart) and the
//     min-order threshold (G.settings.minOrderCost) is checked to warn / block
//     ordering if the subtotal is below the minimum allowed amount.
public class Page07_Cart extends AppCompatActivity {
    public RecyclerView      recyclerView;
    public ProgressDialog    progressDialog;
    public Context           context = this;
    public static String     itemsJson = "";
    /**
     * Static so the static updateTotal can write to them. They stay null until onCreate assigns
     * them, which updateTotal checks before use.
     */
    public static TextView   costView, warningView;
    /**
     * Whole-number total written only by updateTotal. The next button reads it, so it reflects the
     * cart as of the last updateTotal call.
     */
    public static int        totalCost;
    public Parcelable recyclerViewState;

    /**
     * Caps the cart line whose id equals code at value: amount and quantity both drop to value
     * and the row turns red. Lines not in the cart (quantity 0), or already at or under value,
     * are left as they are. The loop stops after the first line it caps.
     */
    public static void capOrderCount(Page07_Cart ctx, String code, Float value) {
        for (int i = 0; i < G.products.size(); i++) {
            if (G.products.get(i).id.equals(code))
                if (G.products.get(i).quantity > 0
                        && G.products.get(i).quantity > value) {
                    G.products.get(i).amount = value;
                    G.products.get(i).quantity = value;
                    G.products.get(i).color = Color.RED;
                    break;
                }
        }
    }

    /**
     * Recomputes totalCost over every product. Products not in the cart add nothing because their
     * quantity is 0.
     */
    public static void updateTotal() {
        totalCost = 0;
        // With a fractional quantity, the compound += truncates the running sum to int at each
        // step. For example, 3333 × 0.5 = 1666.5 adds 1666.
        for (int i = 0; i < G.products.size(); i++)
            totalCost += (G.products.get(i).price3 *
                    G.products.get(i).quantity);
        String total = NumberFormat.getNumberInstance(Locale.US)
                .format(totalCost);
        if (costView != null) costView.setText(total);
        if (warningView != null) {
            // The minimum check wins over the free-delivery check. At or above freeDeliveryCost
            // the warning is hidden and the method returns before the VISIBLE call below.
            if (totalCost < G.settings.minOrderCost)
                warningView.setText("حداقل مبلغ خرید " +
                G.formatPrice(G.settings.minOrderCost + "") + " تومان می باشد!");
            else if (totalCost >= G.settings.freeDeliveryCost) {
                warningView.setVisibility(View.GONE);
                return;
            }
            else
                warningView.setText("سفارش های بالای " +
                G.formatPrice(G.settings.freeDeliveryCost + "") +
                        " تومان با پیک رایگان ارسال می گردد!");
            // Reached for both messages, so a warning hidden by an earlier call shows again once
            // the total falls below freeDeliveryCost.
            warningView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a new adapter on every call, holding only lines whose quantity is positive.
     */
    public final void populateCartList() {

        ArrayList<Deal> deals = new ArrayList<>();

        for (int i = 0; i < G.products.size(); i++) {
            if (G.products.get(i).quantity > 0) {
                Deal item = new Deal();
                // pos is the index in G.products, not in deals. The two differ as soon as any
                // earlier product has quantity 0.
                item.setAttribute("pos", String.valueOf(i));
                item.setAttribute("name", G.products.get(i).name);
                item.setAttribute("price", String.valueOf(G.products.get(i).price3));
                item.setAttribute("amount", String.valueOf(G.products.get(i).amount));
                item.setAttribute("standard", G.products.get(i).standard); //standard
                // Every product in the cart needs at least one image, or this line throws.
                item.setAttribute("image", G.products.get(i).images[0]);
                item.setAttribute("order", String.valueOf(G.products.get(i).quantity));
                item.setAttribute("min_order", String.valueOf(G.products.get(i).minOrder));
                item.setAttribute("max_order", String.valueOf(G.products.get(i).maxOrder));
                item.setAttribute("color", String.valueOf(G.products.get(i).color));
                deals.add(item);
            }
        }

        FactorAdapter adapter = new FactorAdapter(Page07_Cart.this, deals);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager;
        layoutManager = new LinearLayoutManager(Page07_Cart.this, RecyclerView.VERTICAL, false);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Applied after the new adapter and layout manager are set, so the list returns to the
        // last scroll position instead of the top.
        if (recyclerViewState != null)
            recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page07_cart);

        TextView title = findViewById(R.id.toolbar_title);
        title.setText("سبد خرید");

        TextView txt_item_count = (TextView) findViewById(R.id.factor_txt_count);

        View btnBack = findViewById(R.id.toolbar_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        costView = findViewById(R.id.factor_cost);
        warningView = findViewById(R.id.factor_txt_warning);

        recyclerView = findViewById(R.id.recyclerview_factor);
        // View.setOnScrollChangeListener needs API 23. On older devices no state is saved and the
        // list reopens at the top.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();
                }
            });

        View btn_next = findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty cart gets its own message first, because a total of 0 would also fail
                // the minimum check below.
                if (totalCost == 0)
                    G.showMessage(getApplicationContext(), view,
                            "سبد خرید شما خالی است!");
                else if (totalCost < G.settings.minOrderCost)
                    G.showMessage(getApplicationContext(), view,
                            "حداقل مبلغ خرید " +
                                    G.formatPrice(G.settings.minOrderCost + "") + " تومان می باشد!");
                else if (G.checkStatus().equals("done")) {
                    JSONArray orders = new JSONArray();
                    for (int i = 0; i < G.products.size(); i++) {
                        if (G.products.get(i).quantity > 0) {
                            JSONObject item = new JSONObject();
                            // An item that fails to serialize is left out, while the rest are
                            // still sent.
                            try {
                                item.put("id", G.products.get(i).id);
                                item.put("name", G.products.get(i).name);
                                item.put("price1", G.products.get(i).price1 + "");
                                item.put("price2", G.products.get(i).price2 + "");
                                item.put("price3", G.products.get(i).price3 + "");
                                item.put("count", G.products.get(i).quantity + "");
                                item.put("cat", G.products.get(i).catId);
                                orders.put(item);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Put into values as a string, so items reaches the server as JSON text rather
                    // than a nested array.
                    itemsJson = orders.toString();

                    // Not cancelable, so it stays up until handleCheckResult, or closing the screen,
                    // dismisses it.
                    progressDialog = new ProgressDialog(Page07_Cart.this);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setMessage("در حال بررسی موجودی کالاهای سبد خرید ...");
                    progressDialog.show();

                    String url = G.serverUrl;
                    JSONObject values = new JSONObject();
                    try {
                        values.put("device", G.deviceId);
                        values.put("info", G.getDeviceInfo());
                        values.put("action", "checkFactorItems");
                        values.put("items", itemsJson);
                        values.put("token", G.sessionStore.getDecodedValue("token"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Request request = new JsonObjectRequest(Request.Method.POST, url,
                            values,
                            new CartResponseListener(Page07_Cart.this),
                            new CartErrorListener(Page07_Cart.this));
                    request.setShouldCache(false);
                    request.setTag(Page07_Cart.this);
                    G.getRequestQueue().add(request);
                } else
                    G.showMessage(getApplicationContext(), view,
                            G.checkStatus());
            }
        });
    }

    public static void handleCheckResult(Page07_Cart ctx,
                                         String error,
                                         String stringResult) {
        // Dismissed first on every result, whether or not a dialog follows.
        ctx.progressDialog.dismiss();
        // Any other result only closes the progress dialog here.
        if (stringResult.contains("error_no_amount")) {
            String message = "لطفا سفارش خود را با موجودی جدید ثبت نمایید.\n" +
                "کالاهایی که موجودی آنها تمام شده از سبد خرید حذف شده و" +
                " کالاهایی که تعدادشان کاهش یافته" +
                " ، با رنگ قرمز نمایش داده خواهند شد.";
            Context context = ctx.context;
            View view = LayoutInflater.from(context).inflate(R.layout.custom_material_dialog, null);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setView(view);
            ImageView logo = view.findViewById(R.id.material_dialog_logo);
            logo.setImageResource(R.drawable.ic_shopping_basket_white);
            logo.startAnimation(G.logoAnimation);
            TextView title = view.findViewById(R.id.material_dialog_title);
            title.setText(error);
            TextView messageBox = view.findViewById(R.id.material_dialog_message);
            messageBox.setText(message);
            AlertDialog dialog = dialogBuilder.create();
            // Not cancelable, so the button handled by CartDialogDismissListener is the only way
            // out.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            Button btn = view.findViewById(R.id.material_dialog_btn);
            btn.setText("بروزرسانی سبد خرید");
            btn.setOnClickListener(new CartDialogDismissListener(ctx, dialog));
            dialog.show();
        }
        if (stringResult.length() > 0) {
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen closes it. The next visit rebuilds it from G.products.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A stock check still running is dropped with the screen; the next visit checks again.
        G.getRequestQueue().cancelAll(this);
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Total first, then the list, both from the current G.products, so counts lowered by
        // capOrderCount show up on return.
        updateTotal();
        populateCartList();
    }
}
