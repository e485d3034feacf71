package app.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ir.cyriren.takhfifmarket.Page08_CustomerInfo;

/**
 * Network failure of an order submission ("insertFactor"); the counterpart of
 * OrderResponseListener. The retry dialog re-enables the submit button and offers to send again.
 */
public class OrderErrorListener implements Response.ErrorListener {
    public final Page08_CustomerInfo page;

    public OrderErrorListener(Page08_CustomerInfo page) {
        this.page = page;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Page08_CustomerInfo.showRetryDialog(page, "ارتباط با سرور برقرار نشد.", "volley error : " + error.getMessage());
    }
}
