/*
 * Passes a network failure of a discount-code check back to
 * Page08_CustomerInfo.handleDiscountError, with a fixed user message and a log text that carries
 * the Volley error message.
 */
package app.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ir.cyriren.takhfifmarket.Page08_CustomerInfo;

public class DiscountErrorListener implements Response.ErrorListener {
    public final Page08_CustomerInfo page;

    public DiscountErrorListener(Page08_CustomerInfo page) {
        this.page = page;
    }

    /**
     * A failed discount check leaves no discount applied.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        Page08_CustomerInfo.handleDiscountError(page, "ارتباط با سرور برقرار نشد.", "volley error : " + error.getMessage());
    }
}
