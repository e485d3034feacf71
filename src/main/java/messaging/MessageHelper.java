package messaging;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.widget.Toast;

import ir.cyriren.takhfifmarket.G;

/**
 * Shows a one-line message to the user (usually the text returned by G.checkStatus(), or an
 * error) from any screen. With an activity context it is a modal dialog with one OK button;
 * with an application context or no context, a toast on the application context.
 */
public class MessageHelper {

    public void show(Context context, String message) {
        Activity activity = findActivity(context);
        if (activity != null && !activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setPositiveButton("تایید", null)
                    .show();
            return;
        }
        Context app = context != null ? context.getApplicationContext() : G.instance;
        if (app != null) {
            Toast.makeText(app, message, Toast.LENGTH_SHORT).show();
        }
    }

    public void showMessage(Context context, String message) {
        show(context, message);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
