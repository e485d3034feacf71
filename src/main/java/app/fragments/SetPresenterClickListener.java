/*
 * Positive-button handler for the presenter dialog. It checks the trimmed code length and
 * G.checkStatus(), then posts a setPresenter action with the code and token to G.serverUrl. A new
 * non-cancelable dialog is stored in the fragment's progressDialog field.
 * PresenterResponseListener and PresenterErrorListener read that field, so they dismiss this
 * dialog.
 */
package app.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import ir.cyriren.takhfifmarket.G;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPresenterClickListener implements DialogInterface.OnClickListener {
    public final PlanFragment plan;
    public final EditText presenterInput;
    /**
     * The context captured when the dialog was built, used for toasts, messages and the new
     * progress dialog.
     */
    public final Context context;

    public SetPresenterClickListener(PlanFragment planFragment, EditText edt, Context ctx) {
        plan = planFragment;
        presenterInput = edt;
        context = ctx;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Codes shorter than five characters after trimming are rejected here: "1234" shows a
        // toast, while "12345" goes on to the status check.
        if (presenterInput.getText().toString().trim().length() < 5){

            Toast.makeText(context,"کد معرف را کامل وارد نمایید.",Toast.LENGTH_SHORT).show();

        }else if (!G.checkStatus().equals("done")){
            // A status other than "done" is shown to the user, and no request is made.
            G.messageHelper.show(context,G.checkStatus());
        }else {
            // Read once so the posted value is the same trimmed text that passed the length check.
            String presenterId = presenterInput.getText().toString().trim();

            plan.progressDialog = new ProgressDialog(context);
            plan.progressDialog.setCancelable(false);
            plan.progressDialog.setCanceledOnTouchOutside(false);
            plan.progressDialog.setMessage("در حال ارسال اطلاعات...");
            plan.progressDialog.show();

            String url = G.serverUrl;
            JSONObject obj = new JSONObject();
            try {
                obj.put("device", G.deviceId);
                obj.put("info", G.getDeviceInfo());
                obj.put("action", "setPresenter");
                obj.put("presenter_id", presenterId);
                obj.put("token", G.getPref("token"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Response.Listener<JSONObject> responseListener = new PresenterResponseListener(plan, context);
            Response.ErrorListener errorListener = new PresenterErrorListener(plan);

            // Caching is off so a repeated submit is sent again.
            Request<JSONObject> call = new JsonObjectRequest(Request.Method.POST, url, obj, responseListener, errorListener);
            call.setShouldCache(false);
            G.getRequestQueue().add(call);
        }
    }
}
