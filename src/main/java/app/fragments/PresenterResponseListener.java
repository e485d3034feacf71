/*
 * Interprets the server reply to a set-presenter request. Error codes in "result" map to specific
 * messages. The exact result "done" hides the set-presenter layout and reloads plan data through
 * requestPlanStatus. Anything else gets a generic failure message. Every path ends by dismissing
 * the plan's current progress dialog.
 */
package app.fragments;

import android.content.Context;
import android.view.View;

import com.android.volley.Response;

import ir.cyriren.takhfifmarket.G;
import ir.cyriren.takhfifmarket.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PresenterResponseListener implements Response.Listener<JSONObject> {
    public final PlanFragment plan;
    public final Context context;

    public PresenterResponseListener(PlanFragment planFragment, Context ctx) {
        plan = planFragment;
        context = ctx;
    }

    @Override
    public void onResponse(JSONObject res) {

        try {

            if (res.has("result")){
                // Error codes are matched with contains but success only with equals, so "done"
                // with extra text counts as a failure.
                if (res.getString("result").contains("token-error")){
                    G.messageHelper.show(context,"مجوز دسترسی باطل شده است!");
                }else if (res.getString("result").contains("input-error")){
                    G.messageHelper.show(context,"اطلاعات وارد شده صحیح نیست!");
                } else if (res.getString("result").contains("presenter-error")){
                    G.messageHelper.show(context,"کد معرف معتبر نیست!");
                } else if (res.getString("result").contains("device-error")){
                    G.messageHelper.show(context,"معرف و کاربر نمی تواند یکی باشد!");
                } else if (res.getString("result").equals("done")){
                    G.messageHelper.show(context, "کد معرف با موفقیت ثبت شد!");

                    plan.rootView.findViewById(R.id.layout_set_presenter).setVisibility(View.GONE);
                    plan.requestPlanStatus();
                }else {
                    G.messageHelper.show(context,"کد معرف ثبت نشد!");
                }
            }else {
                G.messageHelper.show(context,"کد معرف ثبت نشد!");
            }

            // Reached on every branch that does not throw; the catch below dismisses the dialog as
            // well.
            plan.progressDialog.dismiss();

        } catch (JSONException e) {
            e.printStackTrace();
            String log = "cath error : "+e.getMessage();
            // This is always true because of the fixed prefix, so the failure message is always
            // shown.
            if (log.length() > 0){
                G.messageHelper.show(plan.context,"خطا در ثبت کد معرف!");
            }
            plan.progressDialog.dismiss();
        }
    }
}
