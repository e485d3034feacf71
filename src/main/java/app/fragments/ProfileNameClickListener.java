/*
 * Positive-button handler for the profile name dialog. It checks the typed name and
 * G.checkStatus(), then posts a setProfileName action with the device id, device info, name and
 * token. The reply goes to NameResponseListener and NameErrorListener. Before sending, it replaces
 * the fragment's progressDialog with a fresh non-cancelable one.
 */
package app.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import ir.cyriren.takhfifmarket.G;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileNameClickListener implements DialogInterface.OnClickListener {

	public final ProfileFragment profile;
	public final EditText nameInput;

	public ProfileNameClickListener(ProfileFragment profileFragment, EditText edt) {
		profile = profileFragment;
		nameInput = edt;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// The trimmed name must be at least two characters: " a " trims to "a" and is rejected
		// with a toast.
		if (nameInput.getText().toString().trim().length()<2){

			Toast.makeText(profile.context,"حداقل دو حرف وارد نمایید.",Toast.LENGTH_SHORT).show();

		}else if (!G.checkStatus().equals("done")){
			// Any status other than "done" is shown as the message, and nothing is sent.
			G.messageHelper.show(profile.context,G.checkStatus());
		}else {

			//post name
			String url = G.serverUrl;

			profile.progressDialog = new ProgressDialog(profile.context);
			profile.progressDialog.setCancelable(false);
			profile.progressDialog.setCanceledOnTouchOutside(false);
			profile.progressDialog.setMessage("در حال دریافت اطلاعات...");
			profile.progressDialog.show();

			JSONObject obj = new JSONObject() ;
			try {
				obj.put("device",G.deviceId) ;
				obj.put("info",G.getDeviceInfo()) ;
				obj.put("action","setProfileName") ;
				obj.put("name",nameInput.getText().toString().trim()) ;
				obj.put("token",G.getPref("token")) ;
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Receives the same trimmed name that was posted.
			Response.Listener<JSONObject> responseListener = new NameResponseListener(profile, nameInput.getText().toString().trim());

			Response.ErrorListener errorListener = new NameErrorListener(profile) ;

			Request<JSONObject> call = new JsonObjectRequest(Request.Method.POST,url,obj,responseListener,errorListener);
			// Caching is off so each save reaches the server.
			call.setShouldCache(false);
			G.getRequestQueue().add(call);

		}
	}
}
