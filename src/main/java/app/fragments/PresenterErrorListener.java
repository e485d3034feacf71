/*
 * Error callback for the set-presenter request that shows a fixed failure message and closes the
 * fragment's progress dialog.
 */
package app.fragments;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ir.cyriren.takhfifmarket.G;

public class PresenterErrorListener implements Response.ErrorListener {
    public final PlanFragment plan;

    public PresenterErrorListener(PlanFragment planFragment) {
        plan = planFragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String log = "volley error : "+error.getMessage();
        // The log string always starts with a non-empty prefix, so the message is always shown.
        if (log.length() > 0){
            G.messageHelper.show(plan.context,"خطا در ثبت کد معرف!");
        }
        plan.progressDialog.dismiss();
    }
}
