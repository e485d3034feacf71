/*
 * Runs when the user confirms deleting an address. It shows a blocking progress dialog on the
 * adapter, posts a JSON "delAddress" request for the stored address id to G.serverUrl through the
 * shared Volley queue, and dismisses the confirm dialog. The reply goes to DeleteResponseListener,
 * which removes the row at the stored position, or to ErrorResponseListener on a network failure.
 */
package app.items;

import android.app.ProgressDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.gdacciaro.iosdialog.iOSDialog;
import com.gdacciaro.iosdialog.iOSDialogClickListener;

import ir.cyriren.takhfifmarket.G;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteAddressConfirm implements iOSDialogClickListener {
    public final AddressAdapter adapter;
    public final String addressId;
    public final int position;

    public DeleteAddressConfirm(AddressAdapter adapter, String addressId, int position) {
        this.adapter = adapter;
        this.addressId = addressId;
        this.position = position;
    }

    @Override
    public void onClick(iOSDialog dialog) {

        // The dialog is stored on the adapter rather than locally because the response listeners
        // and AddressAdapter.showError close it through that field.
        adapter.progressDialog = new ProgressDialog(adapter.context);
        adapter.progressDialog.setMessage("please wait ...");
        // Back presses and outside taps cannot dismiss it, so the user cannot act on the list
        // until a reply arrives.
        adapter.progressDialog.setCancelable(false);
        adapter.progressDialog.setCanceledOnTouchOutside(false);
        adapter.progressDialog.show();

        String url = G.serverUrl;

        JSONObject json = new JSONObject();
        try {
            json.put("device", G.deviceId);
            json.put("info", G.getDeviceInfo());
            json.put("id", addressId);
            json.put("action", "delAddress");
            json.put("token", G.getPref("token"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response.Listener listener = new DeleteResponseListener(adapter, position);

        Response.ErrorListener errorListener = new ErrorResponseListener(adapter);

        Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, json, listener, errorListener);

        // With caching off, each confirm reaches the server instead of being answered from a
        // cached reply.
        jsonObjectRequest.setShouldCache(false);

        G.getRequestQueue().add(jsonObjectRequest);

        dialog.dismiss();
    }
}
