/*
 * Drives the referral screen. onCreateView wires the views and buttons, and onResume and the
 * refresh button run requestPlanStatus when G.checkStatus() returns "done". The reply fills the
 * count views and G.presentedUsers, and the list is drawn through bindPresenterList. The progress
 * dialog and refresh button are shared with SetPresenterClickListener and the presenter listeners.
 * These may replace progressDialog and call requestPlanStatus after a code is accepted.
 * showMessage is the common failure exit that clears the busy state.
 */
package app.fragments;

import app.items.PresentedUserAdapter;
import app.market.model.NamedStatus;
import records.LoginInfo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.cyriren.takhfifmarket.G;
import ir.cyriren.takhfifmarket.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the user's presented-user counts and list, and lets them set a presenter code. Data is
 * fetched from G.serverUrl on each resume and on refresh.
 */
public class PlanFragment extends Fragment {

	/**
	 * SetPresenterClickListener swaps in its own dialog here, and the presenter listeners dismiss
	 * whichever dialog this field holds when they run.
	 */
	public ProgressDialog progressDialog;
	/**
	 * Set from the container in onCreateView; the listeners in this package use it for dialogs,
	 * toasts and messages.
	 */
	public Context context;

	public View rootView;

	public TextView idView;
	public TextView countView;
	public TextView usedView;
	public TextView valueView;
	/**
	 * Last totals parsed from a successful plan reply, used to fill the three text views.
	 */
	public int count;
	public int used;
	public int value;
	public FloatingActionButton refreshButton;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
							 final ViewGroup container,
							 final Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_plan, container, false);

		context = container.getContext();
		// Made non-cancelable so the user can't dismiss it while a request is running; the reply
		// handlers close it.
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("please wait...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);

		idView = rootView.findViewById(R.id.present_txt_id);
		countView = rootView.findViewById(R.id.present_txt_presented_count);
		usedView = rootView.findViewById(R.id.present_txt_presented_used);
		valueView = rootView.findViewById(R.id.present_txt_presented_value);
		// Shows the stored id only when one exists, so an empty value leaves the layout's own text
		// in place.
		if (G.getPref("id").length() > 0){
			idView.setText(G.getPref("id"));
		}
		refreshButton = rootView.findViewById(R.id.refresh);

		rootView.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Requests run only when G.checkStatus() returns "done"; any other value is itself
				// the text shown to the user.
				if (!G.checkStatus().equals("done")){
					G.messageHelper.show(context, G.checkStatus());
				}else {
					requestPlanStatus();
				}
			}
		});

		// The set-presenter button is shown only while the stored "presenter" value is empty.
		rootView.findViewById(R.id.btn_set_presenter).setVisibility(G.getPref("presenter").equals("") ? View.VISIBLE : View.GONE);
		rootView.findViewById(R.id.btn_set_presenter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Context ctx = context;
				// A null parent is fine for dialog content because the builder attaches the view
				// itself.
				View dialogView = LayoutInflater.from(ctx).inflate(R.layout.dialog_set_persenter,null);
				AlertDialog.Builder dialog = new AlertDialog.Builder(context);
				dialog.setView(dialogView);
				final EditText presenterInput = dialogView.findViewById(R.id.edit_code_dialog_edt);

				dialog.setCancelable(true);
				// The listener reads presenterInput only when the positive button is pressed, so
				// it submits the text present at that moment.
				dialog.setPositiveButton("ثبت گردد", new SetPresenterClickListener(PlanFragment.this, presenterInput, ctx));
				dialog.setNegativeButton("انصراف",new CancelClickListener(PlanFragment.this));

				AlertDialog alertDialog = dialog.create();
				alertDialog.show();

			}
		});

		// The share handler is attached only when the id view holds non-blank text, so without an
		// id, tapping the row does nothing.
		if (idView.getText().toString().trim().length() > 0){
			rootView.findViewById(R.id.present_layout_id).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The invitation text is built from the stored name and id, plus an install
					// address built from G.packageName.
					String shareBody =
							"دوست عزیز شما توسط "
									+ G.getPref("name") + " "
									+ "به کسب درآمد در تخفیف مارکت دعوت شده اید. برای کسب اعتبار  کافیست که از لینک زیر اپ رو نصب کنید و از این کد معرف استفاده کنید  : "
									+ G.getPref("id") + "\n"
									+ "https://cafebazaar.ir/app/" + G.packageName + "/?l=fa";

					Intent sharingIntent = new Intent(Intent.ACTION_SEND);
					sharingIntent.setType("text/plain");
					sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "دعوت از یک دوست");
					sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
					// createChooser asks the user to pick a sharing app every time instead of
					// using a default.
					context.startActivity(Intent.createChooser(sharingIntent, "دعوت به نصب اپ فروشگاه"));

				}
			});
		}

		return rootView;
	}

	/**
	 * Posts a getUserPresented action with the device id, device info and token to G.serverUrl. It
	 * shows the dialog and hides the refresh button before sending; showMessage brings the button
	 * back.
	 */
	public final void requestPlanStatus(){

		progressDialog.show();
		refreshButton.hide();
		String url = G.serverUrl ;
		JSONObject obj = new JSONObject() ;
		try {
			obj.put("device", G.deviceId) ;
			obj.put("info",G.getDeviceInfo()) ;
			obj.put("action","getUserPresented") ;
			obj.put("token",G.getPref("token")) ;
		} catch (JSONException e) {
			// A put failure is only logged, so the request is still sent with whatever fields were
			// added.
			e.printStackTrace();
		}

		Response.Listener<JSONObject> response = new Response.Listener<JSONObject>(){
			@Override
			public void onResponse(JSONObject response) {
				try {
					if (response.has("result")){
						// The token and access checks come before the generic "error" check
						// because their results also contain "error". For example, "error_token"
						// would otherwise get the generic message.
						if (response.getString("result").contains("error_token")){
							showMessage(PlanFragment.this,"مجوز دسترسی باطل شده است!","result has error : "+response.getString("result"));
						}else if (response.getString("result").contains("error_access")){
							showMessage(PlanFragment.this,"دسترسی به سرور محدود شده است!","result has error : "+response.getString("result"));
						}else if (response.getString("result").contains("error")){
							showMessage(PlanFragment.this,"اطلاعات دریافت نشده است.","result has error : "+response.getString("result"));
						}else {
							// Numbers arrive as strings, so "12" becomes 12 here. A missing key
							// throws JSONException and lands in the catch below.
							count = Integer.valueOf(response.getString("count"));
							used = Integer.valueOf(response.getString("used"));
							value = Integer.valueOf(response.getString("value"));

							countView.setText(count + " نفر");
							usedView.setText(used + " نفر");
							valueView.setText(G.formatPrice(value + "") + " تومان");

							G.sessionStore.putEncodedValue("presenter",response.getString("presenter"));

							if (response.has("list")){
								// The list is cleared only when the reply has a "list", so a reply
								// without one keeps the previous entries, which bindPresenterList
								// then redraws.
								G.presentedUsers.clear();
								JSONArray array = response.getJSONArray("list");
								for (int index=0;index<array.length();index++){
									JSONObject obj = array.getJSONObject(index);
									LoginInfo info = new LoginInfo();
									info.name = obj.getString("name");
									info.status = obj.getString("status");
									G.presentedUsers.add(info);
								}
							}

							progressDialog.dismiss();
							// Rebinds from G.presentedUsers, so the screen reflects the list just
							// parsed.
							bindPresenterList(PlanFragment.this);
						}
					}else {
						showMessage(PlanFragment.this,"اطلاعات دریافت نگردیده است.","no value for result");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showMessage(PlanFragment.this,"اطلاعات دریافت نشد!","cath error : "+e.getMessage());
				}
			}
		};

		Response.ErrorListener error = new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError error) {
				showMessage(PlanFragment.this,"اطلاعات دریافت نگردید!","volley error : "+error.getMessage() );
			}
		} ;

		// Caching is off so every refresh reaches the server.
		Request<JSONObject> call = new JsonObjectRequest(Request.Method.POST,url,obj,response,error);
		call.setShouldCache(false);
		G.getRequestQueue().add(call);
	}

	/**
	 * Copies each LoginInfo name and status into a NamedStatus and installs a fresh adapter,
	 * layout manager and animator on every call, replacing whatever the list showed before. An
	 * empty G.presentedUsers gives an empty list.
	 */
	public static void bindPresenterList(PlanFragment plan) {

		RecyclerView recyclerview = plan.rootView.findViewById(R.id.recyclerview);

		Context ctx = plan.context;
		ArrayList<NamedStatus> list = new ArrayList<>();
		for (int index=0;index<G.presentedUsers.size();index++){
			NamedStatus status = new NamedStatus();
			status.setValue("name",G.presentedUsers.get(index).name);
			status.setValue("status",G.presentedUsers.get(index).status);
			list.add(status);
		}
		PresentedUserAdapter adapter = new PresentedUserAdapter(ctx,list);
		recyclerview.setAdapter(adapter);

		LinearLayoutManager linearLayout = new LinearLayoutManager(ctx);
		linearLayout.setOrientation(RecyclerView.VERTICAL);
		recyclerview.setLayoutManager(linearLayout);
		DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
		recyclerview.setItemAnimator(itemAnimator);

	}

	/**
	 * Shared failure exit that ends the busy state and shows the user text; only the user argument
	 * is displayed.
	 */
	public static void showMessage(PlanFragment plan, String user, String log){
		plan.progressDialog.dismiss();
		plan.refreshButton.show();
		G.messageHelper.show(plan.context,user);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Marks the current page and reloads the data each time the fragment comes back to the
		// front.
		G.currentPage = "PLAN";
		if (!G.checkStatus().equals("done")){
			G.messageHelper.show(context,G.checkStatus());
		}else {
			requestPlanStatus();
		}

	}
}
