/*
 * Reads the JSON reply to a discount-code check and branches on substrings of its "result" value.
 * Each failure branch hands a user message and a log text to
 * Page08_CustomerInfo.handleDiscountError. Only the "done" branch writes the screen's discount
 * fields, closes the progress dialog and redraws the totals.
 */
package app.callbacks;

import com.android.volley.Response;

import ir.cyriren.takhfifmarket.G;
import ir.cyriren.takhfifmarket.Page08_CustomerInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the reply to a discount-code check ("checkTakhfif"). A "done" result carries the
 * discount in "value" (toman); it and the code sent are kept on the screen, which sends them with
 * the order. Every failure resets the discount through handleDiscountError.
 */
public class DiscountResponseListener implements Response.Listener<JSONObject> {

    public final Page08_CustomerInfo page;

    public DiscountResponseListener(Page08_CustomerInfo page) {
        this.page = page;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        try {
            if (jsonObject.has("result")) {
                String result = jsonObject.getString("result");
                // "error_token" and "error_access" both contain "error", so they are tested first;
                // otherwise the general "error" branch would catch them with the wrong message.
                if (result.contains("error_token")) {
                    Page08_CustomerInfo.handleDiscountError(page, "مجوز دسترسی باطل شده است!", "result has error : " + result);
                } else if (result.contains("error_access")) {
                    Page08_CustomerInfo.handleDiscountError(page, "دسترسی به سرور محدود شده است!", "result has error : " + result);
                } else if (result.contains("error")) {
                    Page08_CustomerInfo.handleDiscountError(page, "کد تخفیف وارد شده معتبر نیست!", "result has error : " + result);
                } else if (result.contains("done")) {
                    // "value" must be a whole-number string, such as "5000".
                    page.discountValue = Integer.parseInt(jsonObject.getString("value"));
                    // The code is taken from the edit field when the reply arrives, with
                    // surrounding spaces trimmed.
                    page.discountCode = page.discountCodeEdit.getText().toString().trim();
                    page.progressDialog.dismiss();
                    // The totals are redrawn only after discountValue is set, so they include the
                    // new discount.
                    page.refreshTotals();
                    G.messageHelper.show(page, "کد تخفیف به میزان " + G.formatPrice(String.valueOf(page.discountValue)) + " تومان اعمال شد.");
                } else {
                    Page08_CustomerInfo.handleDiscountError(page, "کد تخفیف اعمال نشد.", "unknown result : " + result);
                }
            } else {
                Page08_CustomerInfo.handleDiscountError(page, "ارتباط با سرور برقرار نشد.", "no value for result" + jsonObject.toString());
            }
        } catch (JSONException e) {
            // A reply whose "result" or "value" cannot be read as a string ends here and resets
            // the discount like any other failure.
            e.printStackTrace();
            Page08_CustomerInfo.handleDiscountError(page, "اطلاعات دریافت نگردید!", "cath error : " + e.getMessage());
        }
    }
}
