/*
 * Error callback for profile requests that passes the Volley error text to
 * ProfileFragment.showMessage.
 */
package app.fragments;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ProfileErrorListener implements Response.ErrorListener {
	public final ProfileFragment profile;

	public ProfileErrorListener(ProfileFragment profileFragment) {
		profile = profileFragment;
	}

	@Override
	public void onErrorResponse(VolleyError error) {

		ProfileFragment.showMessage(profile,"volley error : "+error.getMessage());

	}
}
