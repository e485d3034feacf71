/*
 * Handles the server reply to a profile image request. When "result" names a .png file, it stores
 * that name under "image" and loads the picture from the users path under G.baseUrl into the
 * fragment's profile image view.
 */
package app.fragments;

import com.android.volley.Response;
import com.bumptech.glide.Glide;

import ir.cyriren.takhfifmarket.G;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageResponseListener implements Response.Listener<JSONObject> {
	public final ProfileFragment profile;

	public ImageResponseListener(ProfileFragment profileFragment) {
		profile = profileFragment;
	}

	@Override
	public void onResponse(JSONObject response) {
		try {

			// Replies without a .png result are ignored silently; only a JSON read failure reaches
			// the fragment's message helper.
			if (response.has("result")
					&& response.getString("result").contains(".png")){

				String imageName = response.getString("result");
				G.sessionStore.putEncodedValue("image",imageName);
				Glide.with(profile.context)
						.load(G.baseUrl + "users/" + imageName)
						.into(profile.profileImage);

			}

		} catch (JSONException e) {
			e.printStackTrace();
			ProfileFragment.showMessage(profile,"cath error : "+e.getMessage());
		}
	}
}
