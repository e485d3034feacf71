package app.callbacks;

import ir.cyriren.takhfifmarket.Page03_Login;

public class ExitDialogListener implements d.g.a.d_2 {
   @Override
   public void a(d.g.a.c_2 event) {
      // Dismisses first, then System.exit(0) ends the whole process, not just this screen.
      event.a.dismiss();
      System.exit(0);
   }

   public ExitDialogListener(Page03_Login activity) {
   }
}
