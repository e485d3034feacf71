/*
 * Click handler for a dialog button on the factor-detail page, with its behaviour chosen by the
 * action string given at construction. For "cancel_by_user" it first calls G.checkStatus(), and if
 * that does not return "done" it shows the returned text instead. Otherwise it posts a
 * cancelFactor request with the order's id, code and stored token to G.serverUrl, and the reply
 * goes to CancelFactorResponseListener or CancelFactorErrorListener. For "call" it opens a dial
 * intent with the store phone from G.settings, and any other action only closes the dialog.
 */
package app.callbacks;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import ir.cyriren.takhfifmarket.G;
import ir.cyriren.takhfifmarket.Page12_MyfactorInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelFactorClickListener implements View.OnClickListener {
    public final Page12_MyfactorInfo page;
    public final String action;
    public final AlertDialog dialog;

    public CancelFactorClickListener(Page12_MyfactorInfo page, String action, AlertDialog dialog) {
        this.page = page;
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        v.startAnimation(G.clickAnimation);
        if (action.equals("cancel_by_user")) {
            if(!G.checkStatus().equals("done")) G.messageHelper.show(page, G.checkStatus());
            else {
                String facid = Page12_MyfactorInfo.order.id;
                String code = Page12_MyfactorInfo.order.code;
                page.progressDialog.show();
                String URL = G.serverUrl;

                JSONObject jsonBody = new JSONObject();
                try {
                    jsonBody.put("id", facid);
                    jsonBody.put("code", code);
                    jsonBody.put("action", "cancelFactor");
                    // A JSONException here is only logged, so the request is still sent with
                    // whatever fields were put before the failure.
                    jsonBody.put("token", G.getPref("token"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                CancelFactorResponseListener responseListener = new CancelFactorResponseListener(page);
                CancelFactorErrorListener errorListener = new CancelFactorErrorListener(page);
                Request request = new JsonObjectRequest(Request.Method.POST, URL, jsonBody,
                        responseListener, errorListener);
                request.setShouldCache(false);
                G.getRequestQueue().add(request);
            }
        } else if (action.equals("call")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("tel:" + G.settings.phone));
            page.startActivity(intent);
        }
        // This runs for every action, including the cancel path, so the dialog closes while the
        // request is still in flight.
        dialog.dismiss();
    }
}
