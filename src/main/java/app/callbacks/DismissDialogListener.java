package app.callbacks;

import ir.cyriren.takhfifmarket.Page03_Login;

public class DismissDialogListener implements d.g.a.d_2 {
   @Override
   public void a(d.g.a.c_2 event) {
      event.a.dismiss();
   }

   public DismissDialogListener(Page03_Login activity) {
   }
}
