package app.callbacks;

import android.content.Intent;

import com.android.volley.Response;

import ir.cyriren.takhfifmarket.G;
import ir.cyriren.takhfifmarket.Page02_Splash;
import ir.cyriren.takhfifmarket.Page03_Login;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the reply to the activation-code check ("isCodeValid"). A wrong code keeps step 2. A
 * valid code with a "token" belongs to a registered user, who is logged in as after "register";
 * a valid code without one moves a new user to step 3 (name registration).
 */
public class ActivationResponseListener implements Response.Listener<JSONObject> {
   public final Page03_Login activity;

   public ActivationResponseListener(Page03_Login activity) {
      this.activity = activity;
   }

   @Override
   public void onResponse(JSONObject json) {
      try {
         if (json.has("result")) {
            String result = json.getString("result");
            if (result.contains("error_access")) {
               Page03_Login.showMessageDialog(this.activity, "دسترسی به سرور محدود شده است!", "result has error : " + result);
            } else if (result.contains("error")) {
               Page03_Login.showMessageDialog(this.activity, "کد فعالسازی وارد شده صحیح نیست.", "result has error : " + result);
            } else if (result.contains("done")) {
               this.activity.progressDialog.dismiss();
               // The code is accepted, so the resend countdown stops.
               this.activity.countingDown = false;
               if (json.has("token") && json.getString("token").length() > 0) {
                  G.sessionStore.putEncodedValue("token", json.getString("token"));
                  this.activity.finish();
                  this.activity.startActivity(new Intent(this.activity.getApplicationContext(), Page02_Splash.class));
               } else {
                  Page03_Login.switchToNameRegistration(this.activity);
               }
            } else {
               Page03_Login.showMessageDialog(this.activity, "کد فعالسازی تأیید نشد.", "unknown  error : " + json.toString());
            }
         } else {
            Page03_Login.showMessageDialog(this.activity, "ارتباط با سرور برقرار نشد.", "no value for result" + json.toString());
         }
      } catch (JSONException e) {
         e.printStackTrace();
         Page03_Login.showMessageDialog(this.activity, "اطلاعات دریافت نگردید!", "cath error : " + e.getMessage());
      }
   }
}
