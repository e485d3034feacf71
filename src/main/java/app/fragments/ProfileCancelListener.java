/*
 * Negative-button handler for a profile dialog; it cancels the dialog and keeps no fragment
 * reference.
 */
package app.fragments;

import android.content.DialogInterface;

public class ProfileCancelListener implements DialogInterface.OnClickListener {
    public ProfileCancelListener(ProfileFragment profileFragment) {

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
