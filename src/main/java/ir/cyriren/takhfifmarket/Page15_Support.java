/*
 * Lets the user send a typed or dictated support message to the server, call the support number,
 * or open the message history. The send button checks for text and connectivity, then opens
 * showChoiceDialog with action "message", whose confirm button posts the message through Volley.
 * The microphone button starts speech recognition with request code 100, and onActivityResult
 * appends the recognized text to the input. onCreate binds messageInput, phoneText and
 * progressDialog, which the dialogs and callbacks then use. The send path shows progressDialog,
 * and showErrorAndDismiss closes it.
 */
package ir.cyriren.takhfifmarket;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.callbacks.SupportSendListener;
import app.callbacks.VolleyErrorListener;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;


import org.json.JSONException;
import org.json.JSONObject;

public class Page15_Support extends AppCompatActivity
{
	/**
	 * Assigned in onCreate; hideKeyPad, onActivityResult and the dialog handlers dereference it,
	 * so none of them may run before onCreate.
	 */
	public EditText messageInput;
	public TextView phoneText;
	public ProgressDialog progressDialog;

	/**
	 * The view argument is ignored; messageInput's window token is used instead, so the keyboard
	 * closes no matter which view triggered the call.
	 */
	public void hideKeyPad(View v)
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
	}

	/**
	 * One-button notice dialog; it cannot be closed with back or an outside touch, so its button
	 * is the only way out.
	 */
	public void showMaterialDialog(final Context c, int res, String title, String body, String btn)
	{
		View view = LayoutInflater.from(c).inflate(R.layout.custom_material_dialog, null);
		final AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setView(view);

		ImageView logo = (ImageView) view.findViewById(R.id.material_dialog_logo);
		logo.setImageResource(res);
		logo.startAnimation(G.logoAnimation);
		TextView titleTxt = (TextView) view.findViewById(R.id.material_dialog_title);
		titleTxt.setText(title);
		TextView bodyTxt = (TextView) view.findViewById(R.id.material_dialog_message);
		bodyTxt.setText(body);

		final AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		Button btn1 = (Button) view.findViewById(R.id.material_dialog_btn);
		btn1.setText(btn);
		btn1.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					v.startAnimation(G.clickAnimation);
					dialog.dismiss();
				}
			});

		dialog.show();
	}

	/**
	 * action picks what the confirm button does: "message" sends messageInput, "call" opens the
	 * dialer, and any other value only dismisses. The cancel button always just dismisses.
	 */
	public void showChoiceDialog(final Context c, int res, String title, String body, String btnYes, String btnNo, final String action)
	{
		View view = LayoutInflater.from(c).inflate(R.layout.custom_material_dialog_choose, null);
		final AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setView(view);

		ImageView logo = (ImageView) view.findViewById(R.id.material_dialog_logo);
		logo.setImageResource(res);
		TextView titleTxt = (TextView) view.findViewById(R.id.material_dialog_title);
		titleTxt.setText(title);
		TextView bodyTxt = (TextView) view.findViewById(R.id.material_dialog_message);
		bodyTxt.setText(body);

		final AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		Button yesBtn = (Button) view.findViewById(R.id.material_dialog_btn_yes);
		yesBtn.setText(btnYes);
		yesBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					v.startAnimation(G.clickAnimation);
					if (action.equals("message"))
					{
						// Connectivity is checked again because it may have changed since the send
						// button was pressed.
						if (G.isOnline())
						{
							v.setEnabled(false);

							String MyUrl = G.serverUrl;
							String status = G.checkStatus();
							// Sending goes ahead only when checkStatus returns exactly "done"; any
							// other value is itself the text shown to the user.
							if (!status.equals("done"))
							{
								G.messageHelper.show(Page15_Support.this, G.checkStatus());
							}
							else
							{
								// The progress dialog stays open after this handler returns, until
								// something such as showErrorAndDismiss closes it.
								progressDialog.setMessage("در حال ارسال پیام...");
								progressDialog.show();

								// The text is trimmed, so "  hi  " is sent as "hi". A
								// JSONException is only printed, and the request is still sent
								// with whichever keys were put before the failure.
								JSONObject holderItem = new JSONObject();
								try
								{
									holderItem.put("device", G.deviceId);
									holderItem.put("info", G.getDeviceInfo());
									holderItem.put("action", "newSupportMessage");
									holderItem.put("message", messageInput.getText().toString().trim());
									holderItem.put("token", G.getPref("token"));

								}
								catch (JSONException e)
								{
									e.printStackTrace();
								}

								Response.Listener<JSONObject> listenerJson = new SupportSendListener(Page15_Support.this);
								Response.ErrorListener errorListener = new VolleyErrorListener(Page15_Support.this);
								// holderItem becomes the JSON
								// body.
								JsonObjectRequest jsonObjectReq = new JsonObjectRequest(
									Request.Method.POST, MyUrl, holderItem, listenerJson, errorListener);
								// Caching is disabled, so every send reaches the network.
								jsonObjectReq.setShouldCache(false);
								G.getRequestQueue().add(jsonObjectReq);
							}
							v.setEnabled(true);
						}
						else
						{
							G.messageHelper.show(Page15_Support.this, "دستگاه به اینترنت متصل نیست!");
						}
					}
					else if (action.equals("call"))
					{
						// ACTION_VIEW with a tel: URI opens a dialer with the number filled in
						// rather than placing the call.
						Intent intent = new Intent(Intent.ACTION_VIEW);

						intent.setData(Uri.parse(new StringBuilder()
											.append("tel:")
											.append(phoneText.getText().toString().trim())
											.toString()));
						startActivity(intent);
					}
					// Runs after whichever action branch ran, so the dialog closes in every case.
					dialog.dismiss();
				}
			});
		Button btn1 = (Button) view.findViewById(R.id.material_dialog_btn_no);
		btn1.setText(btnNo);
		btn1.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					v.startAnimation(G.clickAnimation);

					dialog.dismiss();
				}
			});

		dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// 100 matches the code the microphone button uses. A cancelled recognition, a non-OK
		// result or a missing intent all fall to the else branch.
		if (requestCode == 100 && resultCode == RESULT_OK && null != data)
		{
			ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

			// Example: an empty input becomes "hello"; an input of "hi " followed by "there"
			// becomes "hi there".
			if (messageInput.getText().toString().trim().length() == 0)
				messageInput.setText(result.get(0));
			else
				messageInput.setText(messageInput.getText().toString().trim() + " " + result.get(0));
		}
		else
		{
			Toast.makeText(getApplicationContext(), "عملیات تبدیل صوت به متن نتیجه ای در بر نداشت!", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page15_support);

		((TextView) findViewById(R.id.toolbar_title)).setText("پشتیبانی");
		findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View p1)
				{
					finish();
				}
			});

		TextView hourTxt = (TextView) findViewById(R.id.txt_hour_support);
		// The support hours are a fixed string, not taken from settings.
		String tehran_hour = "10 تا 22";

		hourTxt.setText(new StringBuilder().append("تماس با پشتیبانی از ").append(tehran_hour).toString());


		messageInput = (EditText) findViewById(R.id.support_edt_message);
		phoneText = (TextView) findViewById(R.id.support_phoneSup);

		// The number replaces the layout's default text only when it has exactly 11 characters;
		// any other length keeps the default.
		if (G.settings.phone.length() == 11)
			phoneText.setText(G.settings.phone);

		// Not cancellable, so the user cannot close it while a send is in flight.
		progressDialog = new ProgressDialog(Page15_Support.this);
		progressDialog.setCancelable(false);
		progressDialog.setTitle("در حال ارسال پیام");
		progressDialog.setMessage("لطفا صبر نمایید...");


		findViewById(R.id.fab).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Free-form recognition with language "fa". The catch handles devices that
					// have no app for this intent.
					Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
					intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
					intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "fa");
					intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "یک کلمه یا جمله به فارسی بگویید.");

					try
					{
						if (G.isOnline())
							startActivityForResult(intent, 100);
						else
							Toast.makeText(getApplicationContext(), "دستگاه به اینترنت متصل نیست!", Toast.LENGTH_SHORT).show();
					}
					catch (ActivityNotFoundException a)
					{
						Toast.makeText(getApplicationContext(), "دستگاه شما از امکان ثبت پیام بصورت صوتی  پشتیبانی نمیکند!",
							Toast.LENGTH_SHORT).show();
					}
				}
			});

		((LinearLayout) findViewById(R.id.support_call)).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The phone number itself is used as the dialog title.
					showChoiceDialog(Page15_Support.this, R.drawable.ic_call_black, phoneText.getText().toString().trim(),
						"آیا مایل هستید با بخش پشتیبانی فروشگاه تماس بگیرید؟",
						"تماس بگیر", "انصراف", "call");
				}
			});

		findViewById(R.id.support_btn_send).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Empty or whitespace-only text is rejected before the confirmation dialog
					// opens.
					if (messageInput.getText().toString().trim().length() > 0)
					{
						if (G.isOnline())
						{
							showChoiceDialog(Page15_Support.this, R.drawable.ic_support_message, "ارسال پیام",
							"آیا میخواهید این پیام را به بخش پشتیبانی فروشگاه ارسال نمایید؟",
							"ارسال گردد", "انصراف", "message");
						}
						else
							G.messageHelper.show(Page15_Support.this, "دستگاه به اینترنت متصل نیست!");
					}
					else
						G.messageHelper.show(Page15_Support.this, "پیامی برای ارسال نوشته نشده است!");
				}
			});

		findViewById(R.id.support_btn_list).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View p1)
				{
					// The history screen opens only when the device is online.
					if (G.isOnline())
						startActivity(new Intent(getApplicationContext(), Page16_SupportList.class));
					else
						G.messageHelper.show(Page15_Support.this, "دستگاه به اینترنت متصل نیست!");
				}
			});

	}

	@Override
	public void onResume()
	{
		super.onResume();

	}

	/**
	 * Static and given the activity explicitly. It closes the progress dialog the send path opened
	 * and shows t; the error text is not shown.
	 */
	public static void showErrorAndDismiss(Page15_Support c, String t, String error)
	{
		c.progressDialog.dismiss();
		G.messageHelper.show(c, t);
		error.length();
	}
}
