package app.fragments;

import d.a.b.q;
import d.a.b.u;

public class NameErrorListener implements q.a_2 {
    public final ProfileFragment profile;

    public NameErrorListener(ProfileFragment profile) {
        this.profile = profile;
    }

    @Override
    public void a(u error) {
        ProfileFragment.showMessage(this.profile, "volley error : "+error.getMessage());
        profile.progressDialog.dismiss();
    }
}
