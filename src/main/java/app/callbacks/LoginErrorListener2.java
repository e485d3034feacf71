package app.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ir.cyriren.takhfifmarket.Page03_Login;

public class LoginErrorListener2 implements Response.ErrorListener {
   public final Page03_Login activity;

   public LoginErrorListener2(Page03_Login activity) {
      this.activity = activity;
   }

   /**
    * A failed activation-code request keeps the current step; the Volley message goes only into
    * the detail text.
    */
   @Override
   public void onErrorResponse(VolleyError error) {
      Page03_Login.showMessageDialog(this.activity, "ارتباط با سرور برقرار نشد.", "volley error : " + error.getMessage());
   }
}
