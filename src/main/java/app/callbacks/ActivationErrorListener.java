package app.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ir.cyriren.takhfifmarket.Page03_Login;

public class ActivationErrorListener implements Response.ErrorListener {
   public final Page03_Login activity;

   public ActivationErrorListener(Page03_Login activity) {
      this.activity = activity;
   }

   /**
    * A failed code check keeps step 2, so the same code can be sent again.
    */
   @Override
   public void onErrorResponse(VolleyError error) {
      Page03_Login.showMessageDialog(this.activity, "ارتباط با سرور برقرار نشد.", "volley error : " + error.getMessage());
   }
}
