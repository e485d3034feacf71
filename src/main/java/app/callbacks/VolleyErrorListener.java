/*
 * Reports a failed support-message request by passing a fixed Persian message and the Volley error
 * text to Page15_Support.showErrorAndDismiss, using the activity given at construction.
 */
package app.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ir.cyriren.takhfifmarket.Page15_Support;

public class VolleyErrorListener implements Response.ErrorListener {

    public final Page15_Support activity;
    public VolleyErrorListener(Page15_Support activity){
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        Page15_Support.showErrorAndDismiss(this.activity, "پیام ارسال نگردید!", "volley error : " + error.getMessage());
    }
}
