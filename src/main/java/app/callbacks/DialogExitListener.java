package app.callbacks;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import ir.cyriren.takhfifmarket.G;
import ir.cyriren.takhfifmarket.Page04_Nav;

/**
 * Negative button of the exit dialog on the home tab. In the rating prompt ("star") it is the
 * "exit" button and leaves the app; in the plain confirmation ("exit") it is "no" and only closes
 * the dialog.
 */
public class DialogExitListener implements View.OnClickListener {
    public final Page04_Nav activity;
    public final AlertDialog dialog;
    public final String intent;

    public DialogExitListener(Page04_Nav activity, AlertDialog dialog, String intent) {
        this.activity = activity;
        this.dialog = dialog;
        this.intent = intent;
    }

    @Override
    public void onClick(View v) {
        v.startAnimation(G.clickAnimation);
        dialog.dismiss();
        if (intent.equals("star")) {
            System.exit(0);
        }
    }
}
