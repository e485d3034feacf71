/*
 * Click handler that plays the shared click animation on the tapped view and closes the dialog it
 * was constructed with.
 */
package app.callbacks;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import ir.cyriren.takhfifmarket.G;
import ir.cyriren.takhfifmarket.Page12_MyfactorInfo;

public class DismissClickListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public DismissClickListener(Page12_MyfactorInfo page, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        v.startAnimation(G.clickAnimation);
        dialog.dismiss();
    }
}
