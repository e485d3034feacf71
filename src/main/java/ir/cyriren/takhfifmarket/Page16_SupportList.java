/*
 * Shows the history of this device's support messages, fetched from the server. fetchSupportList
 * posts the request; on success it refills the shared G.supportMessages list and calls
 * showMessageList, which wraps each entry for SupportAdapter. Every failure goes through
 * showLoadError, which reveals the refresh button so the user can retry. The static loaded flag is
 * reset in onCreate and set after a successful load, and onResume fetches only while it is false.
 * On API 23 and above the scroll position is saved on every scroll and restored whenever the list
 * is rebuilt.
 */
package ir.cyriren.takhfifmarket;

import app.items.SupportAdapter;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.market.model.MessageEntry;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import records.Review;

import util.ViewHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Page16_SupportList extends AppCompatActivity
{
	public RecyclerView recyclerView;
	public Parcelable scrollState;
	/**
	 * Static, so one value is shared by every instance of this screen.
	 */
	public static boolean loaded = false;
	public ImageView errorImage;
	public FloatingActionButton refreshButton;
	public ProgressDialog progressDialog;

	/**
	 * Each Review field is copied back under its key for the adapter.
	 */
	public static void showMessageList(Page16_SupportList c)
	{
		// A new list and adapter are built on every call from whatever G.supportMessages currently
		// holds, so the response must be parsed first.
		ArrayList<MessageEntry> list = new ArrayList<>();
		for (int i = 0; i < G.supportMessages.size(); i++)
		{
			MessageEntry messageEntry = new MessageEntry();
			messageEntry.setValue("message", G.supportMessages.get(i).message);
			messageEntry.setValue("date", G.supportMessages.get(i).date);
			messageEntry.setValue("type", G.supportMessages.get(i).type);
			list.add(messageEntry);
		}
		SupportAdapter mAdapter = new SupportAdapter(c, list);
		c.recyclerView.setAdapter(mAdapter);
		// fetchSupportList hides the error image before each request, so it appears only when the
		// latest load returned no messages.
		if (mAdapter.getItemCount() == 0)
			c.errorImage.setVisibility(View.VISIBLE);

		LinearLayoutManager layoutManager = new LinearLayoutManager(c, RecyclerView.VERTICAL, false);
		layoutManager.setOrientation(RecyclerView.VERTICAL);
		c.recyclerView.setLayoutManager(layoutManager);

		ViewHelper.setupRecyclerView(c.recyclerView);

		// Restores the last saved position after the adapter is replaced, so a refresh keeps the
		// user's place. scrollState stays null below API 23.
		if (c.scrollState != null)
			c.recyclerView.getLayoutManager().onRestoreInstanceState(c.scrollState);
	}

	public static void showLoadError(Page16_SupportList c, String error, String devError)
	{
		// The refresh button shown here is the only retry path. devError is not displayed.
		c.progressDialog.dismiss();
		Toast.makeText(c.getApplicationContext(), error, Toast.LENGTH_SHORT).show();
		c.refreshButton.show();
		if (devError.length() > 0)
		{
		}
	}

	public final void fetchSupportList()
	{
		// Clears the state left by a previous empty list or failure before the new request starts.
		errorImage.setVisibility(View.GONE);
		refreshButton.hide();
		progressDialog.show();

		String MyUrl = G.serverUrl;
		JSONObject holderItem = new JSONObject();
		try
		{
			// The device id goes under key "dc" here.
			holderItem.put("dc", G.deviceId);
			holderItem.put("info", G.getDeviceInfo());
			holderItem.put("action", "getSupportList");
			holderItem.put("token", G.getPref("token"));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		Response.Listener<JSONObject> listenerJson = new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject response)
			{
				try
				{
					if (!response.has("result"))
					{
						Page16_SupportList.showLoadError(Page16_SupportList.this, "ارتباط با سرور برقرار نشد.", "no value for result" + response.toString());
					}
					else
					{
						// Order matters: contains("error") also matches "error_token" and
						// "error_access", so the specific checks come first. For example,
						// "error_token" reaches the token branch, not the generic one.
						if (response.getString("result").contains("error_token"))
						{
							Page16_SupportList.showLoadError(Page16_SupportList.this, "مجوز دسترسی باطل شده است!", "result has error : " + response.getString("result"));
						}
						else if (response.getString("result").contains("error_access"))
						{
							Page16_SupportList.showLoadError(Page16_SupportList.this, "دسترسی به سرور محدود شده است!", "result has error : " + response.getString("result"));
						}
						else if (response.getString("result").contains("error"))
						{
							Page16_SupportList.showLoadError(Page16_SupportList.this, "اطلاعات از سرور دریافت نشد.", "result has error : " + response.getString("result"));
						}
						else
						{
							// Cleared before refilling, so repeated refreshes do not duplicate
							// entries.
							G.supportMessages.clear();

							JSONArray jsonArray = response.getJSONArray("data");
							for (int i = 0; i < jsonArray.length(); i++)
							{
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								Review p = new Review();
								// A missing message, date or type field throws JSONException,
								// which the catch below turns into a load error.
								p.message = jsonObject.getString("message");
								p.date = jsonObject.getString("date");
								p.type = jsonObject.getString("type");
								G.supportMessages.add(p);
							}
							progressDialog.cancel();
							showMessageList(Page16_SupportList.this);

							// Set only after the list is shown, so later resumes skip the fetch
							// while failed loads are retried on the next resume.
							loaded = true;
						}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					Page16_SupportList.showLoadError(Page16_SupportList.this, "اطلاعات دریافت نشد!", "cath error : " + e.getMessage());
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				Page16_SupportList.showLoadError(Page16_SupportList.this, "اطلاعات دریافت نشد!", "volley error : " + error.getMessage());
			}
		};
		JsonObjectRequest jsonObjectReq = new JsonObjectRequest(
			Request.Method.POST, MyUrl, holderItem, listenerJson, errorListener);
		jsonObjectReq.setShouldCache(false);
		G.getRequestQueue().add(jsonObjectReq);
	}

	@Override
	public void onBackPressed()
	{
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page16_support_list);

		// Reset to -1 before any list is built on this screen.
		SupportAdapter.lastAnimatedPosition = -1;
		((TextView) findViewById(R.id.toolbar_title)).setText("سوابق پیام های پشتیبانی");
		findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View p1)
				{
					finish();
				}
			});
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview_support_msg);
		// View.setOnScrollChangeListener needs API 23, so older devices never save a scroll state.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener()
				{
					@Override
					public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY)
					{
						scrollState = recyclerView.getLayoutManager().onSaveInstanceState();
					}
				});
		}

		progressDialog = new ProgressDialog(Page16_SupportList.this);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("در حال دریافت اطلاعات ...");

		// Cleared for each new screen instance, so its first onResume always fetches, even if an
		// earlier instance set the shared flag.
		loaded = false;
		errorImage = (ImageView) findViewById(R.id.support_list_image_error);
		refreshButton = (FloatingActionButton) findViewById(R.id.support_list_refresh);
		refreshButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					String status = G.checkStatus();
					// The fetch runs only when checkStatus returns "done"; otherwise its text is
					// shown.
					if (!status.equals("done"))
					{
						G.messageHelper.show(Page16_SupportList.this, G.checkStatus());
					}
					else
					{
						boolean wasLoaded = loaded;
						fetchSupportList();
					}
				}
			});

	}

	@Override
	public void onResume()
	{
		super.onResume();

		// The first resume after onCreate loads the list; returning from the background after a
		// successful load does not refetch.
		if (!loaded)
		{
			String status = G.checkStatus();
			if (!status.equals("done"))
			{
				G.messageHelper.show(this, G.checkStatus());
			}
			else
			{
				fetchSupportList();
			}
		}

	}
}
