/*
 * Interprets the server reply to a cancel-factor request for Page12_MyfactorInfo. The "result"
 * string is matched by substring in a fixed order, and each error case goes to
 * showErrorAndDismiss. On "done", the cached factor at factorIndex and the page's status views are
 * set to "cancel_by_user", the list page is flagged for reload, and the page finishes. Separately,
 * a "status" field in the reply overwrites the cached factor's status and the status views and
 * hides the cancel controls.
 */
package app.callbacks;

import android.view.View;

import com.android.volley.Response;

import ir.cyriren.takhfifmarket.G;
import ir.cyriren.takhfifmarket.Page11_MyfactorList;
import ir.cyriren.takhfifmarket.Page12_MyfactorInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelFactorResponseListener implements Response.Listener {
    public final Page12_MyfactorInfo page;

    public CancelFactorResponseListener(Page12_MyfactorInfo page) {
        this.page = page;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject jsonObject = (JSONObject) response;
        try {
            if (jsonObject.has("result")) {
                // The specific error codes are tested before the generic "error" check, because a
                // result such as "error_token" also contains "error" and would otherwise get the
                // generic message.
                if (jsonObject.getString("result").contains("error_token")) {
                    Page12_MyfactorInfo.showErrorAndDismiss(page, "مجوز دسترسی باطل شده است!", "result has error : " + jsonObject.getString("result"));
                } else if (jsonObject.getString("result").contains("error_access")) {
                    Page12_MyfactorInfo.showErrorAndDismiss(page, "دسترسی به سرور محدود شده است!", "result has error : " + jsonObject.getString("result"));
                } else if (jsonObject.getString("result").contains("status")) {
                    Page12_MyfactorInfo.showErrorAndDismiss(page, "فاکتور توسط فروشگاه تا\u0654یید شده و نمی توان آن را کنسل کرد.", "");
                } else if (jsonObject.getString("result").contains("error")) {
                    Page12_MyfactorInfo.showErrorAndDismiss(page, "اطلاعات ارسال نگردید!", "result has error : " + jsonObject.getString("result"));
                } else if (jsonObject.getString("result").contains("done")) {
                    G.messageHelper.show(page, "فاکتور به درخواست شما کنسل گردید.");
                    page.progressDialog.dismiss();
                    // The cached entry at the page's factorIndex is updated so the list shows the
                    // cancellation; needsReload makes the list page refresh.
                    G.factors.get(Page12_MyfactorInfo.factorIndex).status = "cancel_by_user";
                    page.statusText.setText(G.getStatusText("cancel_by_user", "long"));
                    page.updateStatusImage("cancel_by_user");
                    page.cancelLayout.setVisibility(View.GONE);
                    page.paymentLayout.setVisibility(View.GONE);
                    Page11_MyfactorList.needsReload = true;
                    page.finish();
                } else {
                    Page12_MyfactorInfo.showErrorAndDismiss(page, "ارتباط با سرور برقرار نشد.", "unkown error : " + jsonObject.toString());
                }
            } else {
                Page12_MyfactorInfo.showErrorAndDismiss(page, "ارتباط با سرور برقرار نشد.", "no value for result" + jsonObject.toString());
            }
            // This runs after the result branches whatever they chose, so even an error reply that
            // carries a "status" field refreshes the cached factor and the status views. In the
            // "done" case it can replace the "cancel_by_user" status just set.
            if (jsonObject.has("status")) {
                String status = jsonObject.getString("status");
                G.factors.get(Page12_MyfactorInfo.factorIndex).status = status;
                page.statusText.setText(G.getStatusText(status, "long"));
                page.updateStatusImage(status);
                page.cancelLayout.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            String message = "cath error : " + e.getMessage();
            Page12_MyfactorInfo.showErrorAndDismiss(page, "اطلاعات دریافت نگردید!", message);
        }
    }
}
