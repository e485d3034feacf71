/*
 * Handles the JSON reply to a profile name change. Only a result of exactly "done" saves the name
 * held since construction into the session store and shows it in the fragment's nameView. Other
 * results, or a missing result key, show a message instead. The fragment's progressDialog is
 * dismissed afterward, also when reading the JSON throws.
 */
package app.fragments;

import com.android.volley.Response;

import ir.cyriren.takhfifmarket.G;

import org.json.JSONException;
import org.json.JSONObject;

public class NameResponseListener implements Response.Listener {
    public final String name;
    public final ProfileFragment profile;

    public NameResponseListener(ProfileFragment profile, String name) {
        this.profile = profile;
        this.name = name;
    }

    @Override
    public void onResponse(Object obj) {
        // Volley passes the reply as an Object, and this cast assumes it came from a JSON object
        // request.
        JSONObject response = (JSONObject) obj;
        try {
            if (response.has("result")) {
                // This check uses contains rather than equals, so a result such as "x_error_token"
                // matches it, and the token check wins if both markers appear.
                if (response.getString("result").contains("error_token")) {
                    G.messageHelper.show(profile.context, "مجوز دسترسی باطل شده است!");
                } else if (response.getString("result").contains("error_access")) {
                    G.messageHelper.show(profile.context, "دسترسی به سرور محدود شده است!");
                } else if (response.getString("result").equals("done")) {
                    G.sessionStore.putEncodedValue("name", this.name);
                    profile.nameView.setText(this.name);
                } else {
                    G.messageHelper.show(profile.context, "نام جدید ثبت نشد!");
                }
            } else {
                G.messageHelper.show(profile.context, "نام جدید ثبت نشد!");
            }
            profile.progressDialog.dismiss();
        } catch (JSONException e2) {
            e2.printStackTrace();
            ProfileFragment.showMessage(profile, "cath error : "+e2.getMessage());
            profile.progressDialog.dismiss();
        }
    }
}
