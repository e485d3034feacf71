/*
 * Volley error callback for the cancel-factor request; it passes a fixed user message and a debug
 * string built from the error's message to the page's showErrorAndDismiss helper.
 */
package app.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ir.cyriren.takhfifmarket.Page12_MyfactorInfo;

public class CancelFactorErrorListener implements Response.ErrorListener {
    public final Page12_MyfactorInfo page;

    public CancelFactorErrorListener(Page12_MyfactorInfo page) {
        this.page = page;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String message = "volley error : " + error.getMessage();
        Page12_MyfactorInfo.showErrorAndDismiss(page, "ارسال اطلاعات انجام نشد.", message);
    }
}
