package app.callbacks;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import ir.cyriren.takhfifmarket.G;
import ir.cyriren.takhfifmarket.Page04_Nav;

/**
 * Positive button of the exit dialog on the home tab. With "star" it opens the app's rating page
 * in Cafe Bazaar and records that the prompt was answered, so it is not offered again; with
 * "exit" it leaves the app. The dialog closes in both cases.
 */
public class RateDialogClickListener implements View.OnClickListener {
    public final Page04_Nav activity;
    public final String intent;
    public final AlertDialog dialog;

    public RateDialogClickListener(Page04_Nav activity, String intent, AlertDialog dialog) {
        this.activity = activity;
        this.intent = intent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        v.startAnimation(G.clickAnimation);
        if (intent.equals("star")) {
            if (G.isOnline()) {
                // Read by Page04_Nav.onBackPressed to choose the plain exit dialog from now on.
                G.sessionStore.preferences.edit().putBoolean("bazaar_star_seen", true).apply();
                Intent i = new Intent(Intent.ACTION_EDIT);
                i.setData(Uri.parse("bazaar://details?id=" + activity.getPackageName()));
                i.setPackage("com.farsitel.bazaar");
                try {
                    activity.startActivity(i);
                } catch (Exception e) {
                    G.messageHelper.show(activity, "کافه بازار روی گوشی شما نصب نیست.");
                }
            } else {
                G.messageHelper.show(activity, "دستگاه به اینترنت متصل نیست.");
            }
        }
        dialog.dismiss();
        if (intent.equals("exit")) {
            // As on the login screen, System.exit(0) ends the whole process.
            System.exit(0);
        }
    }
}
