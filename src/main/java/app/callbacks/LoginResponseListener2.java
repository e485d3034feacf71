package app.callbacks;

import com.android.volley.Response;

import ir.cyriren.takhfifmarket.Page03_Login;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the reply to an activation-code request ("userGetActivateCode"), sent from step 1 and
 * from the resend button. A "done" result moves the screen to step 2, where the code is typed.
 */
public class LoginResponseListener2 implements Response.Listener<JSONObject> {
   public final Page03_Login activity;

   public LoginResponseListener2(Page03_Login activity) {
      this.activity = activity;
   }

   @Override
   public void onResponse(JSONObject json) {
      try {
         if (json.has("result")) {
            String result = json.getString("result");
            // "error_access" is tested before the broader "error" match, which would otherwise
            // catch it.
            if (result.contains("error_access")) {
               Page03_Login.showMessageDialog(this.activity, "دسترسی به سرور محدود شده است!", "result has error : " + result);
            } else if (result.contains("error")) {
               Page03_Login.showMessageDialog(this.activity, "کد فعالسازی ارسال نشد.", "result has error : " + result);
            } else if (result.contains("done")) {
               this.activity.progressDialog.dismiss();
               // Step 2 also starts the resend countdown.
               Page03_Login.switchToActivationCode(this.activity);
            } else {
               Page03_Login.showMessageDialog(this.activity, "کد فعالسازی ارسال نشد.", "unknown  error : " + json.toString());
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
