/*
 * Handles the JSON reply to a login request: the result field decides whether a localized error
 * dialog appears on the login activity or, on success, the returned token is stored and the app
 * moves to the splash screen. The checks are substring tests made in order, so the more specific
 * error_access match must stay ahead of the generic error match. A missing result field, an
 * unknown result or a JSON read failure each end in the same message dialog, with different detail
 * text.
 */
package app.callbacks;

import android.content.Intent;

import com.android.volley.Response;

import ir.cyriren.takhfifmarket.G;
import ir.cyriren.takhfifmarket.Page02_Splash;
import ir.cyriren.takhfifmarket.Page03_Login;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponseListener implements Response.Listener {
   public final Page03_Login activity;

   @Override
   public void onResponse(Object response) {
      // The cast is unchecked, so the request must deliver a JSONObject; any other response type
      // throws ClassCastException here.
      JSONObject json = (JSONObject)response;

      StringBuilder details;
      try {
         if (json.has("result")) {
            if (json.getString("result").contains("error_access")) {
               details = new StringBuilder();
               details.append("result has error : ");
               details.append(json.getString("result"));
               Page03_Login.showMessageDialog(this.activity, "\u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 \u0633\u0631\u0648\u0631 \u0645\u062d\u062f\u0648\u062f \u0634\u062f\u0647 \u0627\u0633\u062a!", details.toString());
            } else if (json.getString("result").contains("error")) {
               details = new StringBuilder();
               details.append("result has error : ");
               details.append(json.getString("result"));
               Page03_Login.showMessageDialog(this.activity, "\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0627\u0632 \u0633\u0631\u0648\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u0646\u0634\u062f.", details.toString());
            } else if (json.getString("result").contains("done")) {
               this.activity.progressDialog.dismiss();
               if (json.has("token")) {
                  // The token goes through the session store, which saves it Base64-encoded;
                  // without a token the activity still proceeds to the splash screen.
                  G.sessionStore.putEncodedValue("token", json.getString("token"));
               }

               // finish only marks this activity for closing, so it can still start the splash
               // activity on the next lines.
               this.activity.finish();
               Page03_Login login = this.activity;
               login.startActivity(new Intent(login.getApplicationContext(), Page02_Splash.class));
            } else {
               details = new StringBuilder();
               details.append("unknown  error : ");
               details.append(json.toString());
               Page03_Login.showMessageDialog(this.activity, "\u062b\u0628\u062a \u0646\u0627\u0645 \u0627\u0646\u062c\u0627\u0645 \u0646\u0634\u062f.", details.toString());
            }
         } else {
            details = new StringBuilder();
            details.append("no value for result");
            details.append(json.toString());
            Page03_Login.showMessageDialog(this.activity, "\u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631 \u0628\u0631\u0642\u0631\u0627\u0631 \u0646\u0634\u062f.", details.toString());
         }
      } catch (JSONException e) {
         e.printStackTrace();
         StringBuilder error = new StringBuilder();
         error.append("cath error : ");
         error.append(e.getMessage());
         Page03_Login.showMessageDialog(this.activity, "\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u062f\u0631\u06cc\u0627\u0641\u062a \u0646\u06af\u0631\u062f\u06cc\u062f!", error.toString());
      }

   }

   public LoginResponseListener(Page03_Login activity) {
      this.activity = activity;
   }
}
