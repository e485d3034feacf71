/*
 * Handles a failed login network request by showing the login activity's message dialog, with a
 * fixed localized title and a detail line built from the Volley error message.
 */
package app.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ir.cyriren.takhfifmarket.Page03_Login;

public class LoginErrorListener implements Response.ErrorListener {
   public final Page03_Login activity;

   public LoginErrorListener(Page03_Login activity) {
      this.activity = activity;
   }

   @Override
   public void onErrorResponse(VolleyError error) {
      StringBuilder details = new StringBuilder();
      details.append("volley error : ");
      details.append(error.getMessage());
      // A null error message is appended as the text null, so the detail line is never empty.
      Page03_Login.showMessageDialog(this.activity, "\u062b\u0628\u062a \u0646\u0627\u0645 \u0627\u0646\u062c\u0627\u0645 \u0646\u06af\u0631\u062f\u06cc\u062f.", details.toString());
   }
}
