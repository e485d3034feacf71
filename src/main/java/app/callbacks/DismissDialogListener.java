/*
 * Closes the iOS-style dialog it receives when clicked, and does nothing else; the login activity
 * passed to the constructor is ignored.
 */
package app.callbacks;

import com.gdacciaro.iosdialog.iOSDialog;
import com.gdacciaro.iosdialog.iOSDialogClickListener;

import ir.cyriren.takhfifmarket.Page03_Login;

public class DismissDialogListener implements iOSDialogClickListener {
   @Override
   public void onClick(iOSDialog event) {
      event.dismiss();
   }

   public DismissDialogListener(Page03_Login activity) {
   }
}
