package app.callbacks;

import android.content.Intent;

import com.android.volley.Response;

import ir.cyriren.takhfifmarket.G;
import ir.cyriren.takhfifmarket.Page07_Cart;
import ir.cyriren.takhfifmarket.Page08_OrderTime;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the reply to the cart stock check ("checkFactorItems"). The result string is matched by
 * substring. "error_no_amount" comes with a list of {id, amount}: each cart line is capped at its
 * amount (0 removes it) before the stock dialog opens. "done" moves on to the delivery-time
 * screen. Every outcome goes through Page07_Cart.handleCheckResult, which closes the progress
 * dialog.
 */
public class CartResponseListener implements Response.Listener<JSONObject> {

    public final Page07_Cart page;

    public CartResponseListener(Page07_Cart page) {
        this.page = page;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        try {
            if (jsonObject.has("result")) {
                String result = jsonObject.getString("result");
                if (result.contains("error_token")) {
                    showError("مجوز دسترسی باطل شده است!", "result has error : " + result);
                } else if (result.contains("error_access")) {
                    showError("دسترسی به سرور محدود شده است!", "result has error : " + result);
                } else if (result.contains("error_no_amount")) {
                    // The list is read before the dialog, so a missing list shows the error
                    // message instead.
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        Page07_Cart.capOrderCount(page, item.getString("id"), Float.valueOf(item.getString("amount")));
                    }
                    Page07_Cart.handleCheckResult(page, "موجودی برخی کالاها کافی نیست!", result);
                } else if (result.contains("error")) {
                    showError("موجودی کالاها بررسی نشد.", "result has error : " + result);
                } else if (result.contains("done")) {
                    Page07_Cart.handleCheckResult(page, "", result);
                    page.startActivity(new Intent(page.context, Page08_OrderTime.class));
                } else {
                    showError("موجودی کالاها بررسی نشد.", "unknown result : " + result);
                }
            } else {
                showError("ارتباط با سرور برقرار نشد.", "no value for result" + jsonObject.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showError("اطلاعات دریافت نگردید!", "cath error : " + e.getMessage());
        }
    }

    /**
     * handleCheckResult opens a dialog only for "error_no_amount", so the reason of any other
     * failure is shown as a message.
     */
    public void showError(String message, String log) {
        Page07_Cart.handleCheckResult(page, message, log);
        G.messageHelper.show(page, message);
    }
}
