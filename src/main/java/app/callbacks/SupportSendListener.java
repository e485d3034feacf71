/*
 * Handles the server reply to a support message sent from the support screen. The JSON result
 * field is matched by substring against error_token, error_access, error and done, in that order.
 * Each failure calls showErrorAndDismiss with a localized title and a detail string built from the
 * result or from the whole JSON. Success dismisses the progress dialog, clears the message input
 * and shows a confirmation material dialog. The order of the checks decides which message appears,
 * because error_token and error_access also contain error.
 */
package app.callbacks;

import com.android.volley.Response;

import ir.cyriren.takhfifmarket.Page15_Support;
import ir.cyriren.takhfifmarket.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SupportSendListener implements Response.Listener {
   public final Page15_Support activity;

   @Override
   public void onResponse(Object response) {
      // The cast is unchecked, so the request must deliver a JSONObject; any other response type
      // throws ClassCastException.
      JSONObject json = (JSONObject)response;

      StringBuilder details;
      try {
         if (json.has("result")) {
            if (json.getString("result").contains("error_token")) {
               details = new StringBuilder();
               details.append("result has error : ");
               details.append(json.getString("result"));
               Page15_Support.showErrorAndDismiss(this.activity, "\u0645\u062c\u0648\u0632 \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0627\u0637\u0644 \u0634\u062f\u0647 \u0627\u0633\u062a!", details.toString());
            } else if (json.getString("result").contains("error_access")) {
               details = new StringBuilder();
               details.append("result has error : ");
               details.append(json.getString("result"));
               Page15_Support.showErrorAndDismiss(this.activity, "\u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 \u0633\u0631\u0648\u0631 \u0645\u062d\u062f\u0648\u062f \u0634\u062f\u0647 \u0627\u0633\u062a!", details.toString());
            } else if (json.getString("result").contains("error")) {
               details = new StringBuilder();
               details.append("result has error : ");
               details.append(json.getString("result"));
               Page15_Support.showErrorAndDismiss(this.activity, "\u067e\u06cc\u0627\u0645 \u0627\u0631\u0633\u0627\u0644 \u0646\u06af\u0631\u062f\u06cc\u062f!", details.toString());
            } else if (json.getString("result").contains("done")) {
               this.activity.progressDialog.dismiss();
               // The message input is cleared only here; none of the failure branches in this
               // method touch it.
               this.activity.messageInput.setText("");
               // Shows the done icon with a localized title, a body text and a button label.
               this.activity.showMaterialDialog(this.activity, R.drawable.ic_done, "\u067e\u06cc\u0627\u0645 \u0634\u0645\u0627 \u0627\u0631\u0633\u0627\u0644 \u06af\u0631\u062f\u06cc\u062f.", "\u067e\u06cc\u0627\u0645 \u0634\u0645\u0627 \u062a\u0648\u0633\u0637 \u06a9\u0627\u0631\u0634\u0646\u0627\u0633\u0627\u0646 \u0645\u0627 \u0628\u0631\u0631\u0633\u06cc \u0648 \u067e\u0627\u0633\u062e \u062f\u0631 \u0627\u0648\u0644\u06cc\u0646 \u0641\u0631\u0635\u062a \u0628\u0627 \u0646\u0648\u062a\u06cc\u0641\u06cc\u06a9\u06cc\u0634\u0646 \u0628\u0631\u0627\u06cc \u0634\u0645\u0627 \u0627\u0631\u0633\u0627\u0644 \u0645\u06cc \u06af\u0631\u062f\u062f.\n\u0647\u0645\u0686\u0646\u06cc\u0646 \u0628\u0631\u0627\u06cc \u062f\u06cc\u062f\u0646 \u067e\u0627\u0633\u062e \u0645\u0627 \u0628\u0647 \u067e\u06cc\u0627\u0645 \u0627\u0631\u0633\u0627\u0644\u06cc \u0645\u06cc \u062a\u0648\u0627\u0646\u06cc\u062f \u0628\u0647 \u0628\u062e\u0634 \u0633\u0648\u0627\u0628\u0642 \u067e\u06cc\u0627\u0645 \u0647\u0627 \u0645\u0631\u0627\u062c\u0639\u0647 \u0646\u0645\u0627\u06cc\u06cc\u062f.", "\u0628\u0633\u06cc\u0627\u0631 \u062e\u0648\u0628");
            } else {
               details = new StringBuilder();
               // For an unknown result the detail carries the whole JSON object, not only the
               // result field.
               details.append("unkown error : ");
               details.append(json.toString());
               Page15_Support.showErrorAndDismiss(this.activity, "\u0646\u062a\u06cc\u062c\u0647 \u0627\u0631\u0633\u0627\u0644 \u067e\u06cc\u0627\u0645 \u0646\u0627\u0645\u0634\u062e\u0635 \u0627\u0633\u062a.", details.toString());
            }
         } else {
            details = new StringBuilder();
            // No separator is added, so the JSON text directly follows the label in the detail
            // string.
            details.append("no value for result");
            details.append(json.toString());
            Page15_Support.showErrorAndDismiss(this.activity, "\u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631 \u0628\u0631\u0642\u0631\u0627\u0631 \u0646\u0634\u062f.", details.toString());
         }
      } catch (JSONException e) {
         e.printStackTrace();
         StringBuilder error = new StringBuilder();
         error.append("cath error : ");
         error.append(e.getMessage());
         Page15_Support.showErrorAndDismiss(this.activity, "\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u062f\u0631\u06cc\u0627\u0641\u062a \u0646\u06af\u0631\u062f\u06cc\u062f!", error.toString());
      }

   }

   public SupportSendListener(Page15_Support activity) {
      this.activity = activity;
   }
}
