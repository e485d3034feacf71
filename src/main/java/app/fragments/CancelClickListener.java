/*
 * Negative-button handler for the presenter dialog; it only cancels the dialog and keeps nothing.
 */
package app.fragments;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener {
    public CancelClickListener(PlanFragment planFragment) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
