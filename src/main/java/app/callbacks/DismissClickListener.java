package app.callbacks;

import android.view.View;

import ir.cyriren.takhfifmarket.G;
import ir.cyriren.takhfifmarket.Page12_MyfactorInfo;

public class DismissClickListener implements View.OnClickListener {
    public final c.b.c.g_2 dialog;

    public DismissClickListener(Page12_MyfactorInfo page, c.b.c.g_2 dialog) {
        this.dialog = dialog;
    }

    /**
     * Plays the shared click animation, then closes the dialog passed in at construction.
     */
    @Override
    public void onClick(View v) {
        v.startAnimation(G.clickAnimation);
        dialog.dismiss();
    }
}
