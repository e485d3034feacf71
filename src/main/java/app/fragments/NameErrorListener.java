/*
 * Volley error callback for a ProfileFragment request: passes the error message to
 * ProfileFragment.showMessage, then dismisses the fragment's progressDialog.
 */
package app.fragments;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class NameErrorListener implements Response.ErrorListener {
    public final ProfileFragment profile;

    public NameErrorListener(ProfileFragment profile) {
        this.profile = profile;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ProfileFragment.showMessage(this.profile, "volley error : "+error.getMessage());
        profile.progressDialog.dismiss();
    }
}
