/*
 * Closes the clicked iOS-style dialog and then ends the whole process with exit status zero; the
 * constructor's activity argument goes unused.
 */
package app.callbacks;

import com.gdacciaro.iosdialog.iOSDialog;
import com.gdacciaro.iosdialog.iOSDialogClickListener;

import ir.cyriren.takhfifmarket.Page03_Login;

public class ExitDialogListener implements iOSDialogClickListener {
   @Override
   public void onClick(iOSDialog event) {
      event.dismiss();
      System.exit(0);
   }

   public ExitDialogListener(Page03_Login activity) {
   }
}
