/*
 * Runs a three-step phone sign-up screen; the int field step selects what the shared submit button
 * does. Step 1 checks an 11-digit mobile number, applies a per-day request limit kept in
 * SharedPreferences and posts a code request. Step 2 posts the six-digit code typed (or filled in
 * from an SMS) into the same text field. Step 3 posts the name. The static switch methods move the
 * screen between steps, and every request is a Volley JSON POST to G.serverUrl whose answer goes
 * to the listener objects built here.
 */
package ir.cyriren.takhfifmarket;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.progresviews.ProgressLine;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.gdacciaro.iosdialog.iOSDialogBuilder;

import base.BaseActivity;

import app.callbacks.ActivationErrorListener;
import app.callbacks.ActivationResponseListener;
import app.callbacks.CountdownTask;
import app.callbacks.DismissDialogListener;
import app.callbacks.ExitDialogListener;
import app.callbacks.LoginErrorListener;
import app.callbacks.LoginErrorListener2;
import app.callbacks.LoginResponseListener;
import app.callbacks.LoginResponseListener2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One EditText (mobileEdit) holds the mobile number in step 1 and the activation code in step 2,
 * so its text is cleared and its length filter changed at each switch.
 */
public class Page03_Login extends BaseActivity {

    /**
     * Fields are public so the static helpers below and the listener objects given this activity
     * can reach them.
     */
    public TextInputLayout mobile_layout, name_layout;
    public Button submit_button;
    public TextView supportTextView, mobileRequestText;
    public CheckBox rulesCheckBox;
    public ProgressDialog progressDialog;
    /**
     * Static, so text set before the activity starts is shown in supportTextView on creation.
     */
    public static String supportText = "";
    public EditText mobileEdit, nameEdit;
    //'step' indicates the status of user in the registration process
    public int step = 1;
    /**
     * Registered in onResume and in step 1 only while smsPermissionGranted is true, and
     * unregistered in onPause under the same check.
     */
    public BroadcastReceiver smsReceiver;
    public IntentFilter smsFilter;
    //if sms read permission is granted
    public static boolean smsPermissionGranted;
    public ProgressLine wheelprogress;
    /**
     * countingDown, countdown and countdownTicks are reset when step 2 starts; typing in step 2
     * sets countingDown to false.
     */
    public boolean countingDown = false;
    public int countdown = 0;
    public static int countdownTicks = 0;
    public Handler handler = new Handler();
    public SharedPreferences prefs;
    /**
     * Today's date as yyyy/MM/dd; it is compared with the stored "date" key to reset the daily
     * counter.
     */
    public String today;
    /**
     * Number of code requests made today, mirrored in the "times" key of the "Prefs" preferences.
     */
    public int dailyTimes = 0;
    public Context mContext = this;
    /**
     * mobile keeps the number accepted in step 1, so step 2 and step 3 can still send it after the
     * field has been reused.
     */
    public String mobile = "", name = "";

    @Override
    public void onBackPressed() {

        // Back shows a yes/no dialog instead of leaving; its listeners get this activity so they
        // can dismiss the dialog or exit.
        new iOSDialogBuilder(Page03_Login.this).setTitle("خروج")
                .setSubtitle("آیا میخوای از برنامه خارج شده و ثبت نام را بیخیال بشی؟")
                .setBoldPositiveLabel(true).setCancelable(false)
                .setNegativeListener("خیر", new DismissDialogListener(Page03_Login.this))
                .setPositiveListener("بله", new ExitDialogListener(Page03_Login.this)).build().show();

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page03_login);


        // Non-cancelable, so the user cannot dismiss it while a request is running;
        // requestActivationCode shows this dialog and showMessageDialog dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("در حال ارسال اطلاعات");


        // Matches only broadcasts whose action is this plain string, so the receiver gets intents
        // sent with that action.
        smsFilter = new IntentFilter();
        smsFilter.addAction("SMS_RECEIVED_ACTION");

        mobile_layout = findViewById(R.id.login_edt_layout);
        name_layout = findViewById(R.id.login_edt_layout_name);

        submit_button = findViewById(R.id.login_btn);

        mobileEdit = findViewById(R.id.login_edt);
        nameEdit = findViewById(R.id.login_edt_name);

        supportTextView = findViewById(R.id.login_txt_support);
        mobileRequestText = findViewById(R.id.login_mobile_request);
        supportTextView.setText(supportText);

        //wheel progress
        wheelprogress = findViewById(R.id.wheelprogress);
        wheelprogress.setmPercentage(0);
        wheelprogress.setmDefText("sec");
        wheelprogress.setmValueText(100);

        rulesCheckBox = findViewById(R.id.chbox_rules);

        FirebaseAnalytics.getInstance(this);

        // Resend hides its own button and requests a new code for the number stored in step 1; it
        // does not touch the daily counter.
        findViewById(R.id.btn_resend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                findViewById(R.id.btn_resend).setVisibility(View.GONE);

                requestActivationCode(Page03_Login.this, mobile);
            }
        });

        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                mobileEdit = findViewById(R.id.login_edt);
                String SmsMessageStr = "";
                // The message text is read from the "sms" extra; the receiver ignores intents
                // without it.
                if (intent.getExtras().containsKey("sms")) {
                    SmsMessageStr = intent.getExtras().getString("sms", "");
                    // Only messages over 30 characters that begin with the expected prefix are
                    // used, so the fixed slice below stays in range.
                    if (
                            SmsMessageStr.length() > 30
                                    &&
                                    SmsMessageStr.startsWith("کد فعالسازی")
                                            ) {
                        if (step == 2) {
                            // Characters 23 to 28 (six characters, matching the step 2 length
                            // filter) are put into the field. For a 40-character message,
                            // substring(23, 29) copies indexes 23, 24, 25, 26, 27 and 28. Nothing
                            // is filled in outside step 2.
                            mobileEdit.setText(SmsMessageStr.substring(23, 29));
                        }
                    }
                }


            }
        };


        // Puts the screen back to step 1 with an empty progress wheel; the permission flag is
        // re-derived below.
        supportTextView.setText(supportText);
        step = 1;
        wheelprogress.setmPercentage(0);
        wheelprogress.setmValueText(100);
        smsPermissionGranted = false;
        // Before API 23 permissions are granted at install, so the flag is set directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = {Manifest.permission.RECEIVE_SMS};
                int permissionCheck = 0;
                boolean showRationale = false;
                for (String permission : permissions) {
                    // PERMISSION_GRANTED is 0 and a denial is negative, so any denied permission
                    // makes the sum non-zero and the request below runs.
                    permissionCheck += ContextCompat.checkSelfPermission(this, permission);
                    showRationale = showRationale || ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
                }
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, permissions, 100);
                } else {
                    onPermissionsGranted(100);
                }
            } else {
                smsPermissionGranted = true;
            }
        } else {
            smsPermissionGranted = true;
        }

        submit_button.setText("ثبت");
        mobileEdit.setText("");
        // Step 1 accepts at most 11 characters, the length a valid mobile number must have.
        mobileEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});

        submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (step == 1) {
                    mobile = mobileEdit.getText().toString().trim();
                    // A valid number has exactly 11 characters and starts with "09"; for example
                    // "0912345678" (10 characters) is rejected.
                    if (mobile.length() != 11 || !mobile.startsWith("09")) {
                        mobile_layout.setError("شماره تلفن همراه خود را درست وارد نمایید.");
                        return;
                    }
                    if (!rulesCheckBox.isChecked()) {
                        G.messageHelper.showMessage(Page03_Login.this, "لطفا با قوانین و شرایط موافقت نمایید.");
                        return;
                    }

                    Date c = new Date();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
                    today = df.format(c);
                    // The daily limit lives in "Prefs" under "date" (last day used) and "times"
                    // (requests that day).
                    prefs = getSharedPreferences("Prefs", MODE_PRIVATE);
                    String getDate = prefs.getString("date", "");
                    dailyTimes = prefs.getInt("times", 0);
                    // On a new day the stored count is reset to 0 before the limit is checked.
                    if (!getDate.equalsIgnoreCase(today)) {
                        dailyTimes = 0;
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("date", today);
                        editor.putInt("times", dailyTimes);
                        editor.apply();
                    }

                    boolean is_max_times_reached = false;
                    // Up to five requests a day are allowed. A stored count of 4 passes and
                    // becomes 5 after the request; at 5 the next attempt is refused with a
                    // message.
                    if (dailyTimes < 5) {
                        is_max_times_reached = false;
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("date", today);
                        editor.putInt("times", dailyTimes);
                        editor.apply();
                    } else {
                        is_max_times_reached = true;
                    }


                    if (!is_max_times_reached) {
                        // Any status other than "done" stops the request, and the status text is
                        // shown to the user.
                        String check_code = G.checkStatus();
                        if (!check_code.equals(("done"))) {

                            G.messageHelper.showMessage(Page03_Login.this, G.checkStatus());

                            return;
                        }// any status other than "done" means something is wrong

                        // The SMS listener starts before the request, so a code SMS that arrives
                        // soon after can fill in the field.
                        if (smsPermissionGranted) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) registerReceiver(smsReceiver, smsFilter, Context.RECEIVER_NOT_EXPORTED); else registerReceiver(smsReceiver, smsFilter);// start smsreceiver
                        }


                        // The counter is raised after the request is queued, whatever the server
                        // replies. It reads the stored value again and adds 1, then saves it with
                        // today's date.
                        requestActivationCode(Page03_Login.this, mobile);


                        //increment daily times
                        dailyTimes = prefs.getInt("times", 0) + 1;
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("date", today);
                        editor.putInt("times", dailyTimes);
                        editor.apply();
                    } else {

                        G.messageHelper.showMessage(Page03_Login.this, "هر کاربر روزانه حداکثر تا پنج بار مجاز به ارسال درخواست فعالسازی با پیامک می باشد.");

                    }


                }// step 1: enter mobile number
                else if (step == 2) {
                    // In step 2 the same field holds the code, limited to six characters by
                    // switchToActivationCode.
                    String activationCode = mobileEdit.getText().toString().trim();
                    if (activationCode.length() != 6) {
                        mobile_layout.setError("شش رقم کد فعالسازی پیامک شده را بطور کامل وارد نمایید!");
                        // The resend button appears only when a partial code was typed; an empty
                        // field shows just the error.
                        if (activationCode.length() > 0) {
                            findViewById(R.id.btn_resend).setVisibility(View.VISIBLE);
                        }
                        return;
                    }

                    //CHECK THE VERIFY ACTIVATE CODE VALIDITY HERE
                    progressDialog = new ProgressDialog(Page03_Login.this);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setMessage("در حال دریافت اطلاعات ...");
                    progressDialog.show();
                    final String url = G.serverUrl;
                    // isCodeValid sends the stored mobile, the device id and the typed code. The
                    // step changes only through the response listener, which gets this activity.
                    JSONObject jobj = new JSONObject();
                    try {
                        jobj.put("mobile", mobile);
                        jobj.put("device", G.deviceId);
                        jobj.put("code", activationCode);
                        jobj.put("action", "isCodeValid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    final ActivationResponseListener theResponseListener = new ActivationResponseListener(Page03_Login.this);
                    final ActivationErrorListener theErrorListener = new ActivationErrorListener(Page03_Login.this);
                    Request theRequest = new JsonObjectRequest(Request.Method.POST, url, jobj, theResponseListener, theErrorListener);
                    // setShouldCache(false) keeps Volley from caching the response, so each submit
                    // reaches the server.
                    theRequest.setShouldCache(false);
                    G.getRequestQueue().add(theRequest);


                } else if (step == 3) {
                    name = nameEdit.getText().toString().trim();
                    // The name must have at least two characters after trimming; the length filter
                    // set in step 3 caps it at 30.
                    if (name.length() < 2) {
                        name_layout.setError("نام خود را وارد نمایید.");
                        return;
                    }
                    name = nameEdit.getText().toString().trim();
                    if (name.length() == 0 || mobile.length() == 0) {
                        Toast.makeText(mContext, "اطلاعات کامل نیست.", Toast.LENGTH_SHORT).show();
                    }
                    if (step == 3) {
                        // Registration is sent only when the status is "done"; otherwise the
                        // status text is shown and no request is made.
                        if (G.checkStatus().equals("done")) {
                            progressDialog.show();
                            final String url = G.serverUrl;
                            JSONObject jobj = new JSONObject();
                            try {
                                // The register payload holds the device id, app version, name,
                                // stored mobile, an empty firebaseToken and device info from G.
                                jobj.put("action", "register");
                                jobj.put("device", G.deviceId);
                                jobj.put("version", G.versionCode);
                                jobj.put("name", name);
                                jobj.put("mobile", mobile);
                                jobj.put("firebaseToken", "");
                                jobj.put("info", G.getDeviceInfo());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            final LoginResponseListener theLoginRListener = new LoginResponseListener(Page03_Login.this);
                            final LoginErrorListener theLoginEListener = new LoginErrorListener(Page03_Login.this);
                            Request theRequest = new JsonObjectRequest(Request.Method.POST, url, jobj, theLoginRListener, theLoginEListener);
                            theRequest.setShouldCache(false);
                            G.getRequestQueue().add(theRequest);
                            return;
                        }
                        G.messageHelper.showMessage(Page03_Login.this, G.checkStatus());
                    }

                }

            }


        });

        findViewById(R.id.btn_rules).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                startActivity(new Intent(getApplicationContext(), Page10_Help.class));
            }
        });

        mobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit clears the error on the field, so a message left from a failed submit
                // disappears as soon as the user types.
                mobile_layout.setError("");
                // Editing the code in step 2 stops the countdown and hides the progress wheel.
                if (step == 2) {
                    countingDown = false;
                    wheelprogress.setVisibility(View.GONE);
                }


            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                name_layout.setError("");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    /**
     * Called with the request code; it only records the result, so later registration is skipped
     * when it is false.
     */
    @Override
    public void onPermissionsDenied(int r) {
        smsPermissionGranted = false;
    }

    @Override
    public void onPermissionsGranted(int r) {
        smsPermissionGranted = true;
    }


    //on pause
    @Override
    public void onPause() {
        // Mirrors onResume: the receiver is unregistered only under the same flag that registers
        // it.
        super.onPause();
        //unregister if sms read permission was granted
        if (smsPermissionGranted) {
            unregisterReceiver(smsReceiver);
        }
    }

    //on resume
    @Override
    public void onResume() {
        super.onResume();
        //register if sms read permission was granted
        if (smsPermissionGranted) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) registerReceiver(smsReceiver, smsFilter, Context.RECEIVER_NOT_EXPORTED); else registerReceiver(smsReceiver, smsFilter);
        }
    }



    /**
     * Used by the listener objects: it closes the shared progress dialog and shows errMsg as a
     * short toast.
     */
    public static void showMessageDialog(Page03_Login activity, String errMsg, String cmd) {
        activity.progressDialog.dismiss();
        Toast.makeText(activity.mContext, errMsg, Toast.LENGTH_SHORT).show();
        if (cmd.length() > 0) {
            activity.getLocalClassName();
        }
    }

    // requests an activation code by SMS for the given mobile number
    public static void requestActivationCode(Page03_Login theActivity, String mobile) {

        // Shows the progress dialog first; it stays up until a listener dismisses it, for example
        // through showMessageDialog.
        theActivity.progressDialog.show();
        final String url = G.serverUrl;
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("mobile", mobile);
            // The userGetActivateCode action asks the server to send a code for this mobile and
            // device.
            jobj.put("action", "userGetActivateCode");
            jobj.put("device", G.deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The "2" listeners handle this request's reply, separate from the register listeners used
        // in step 3.
        final LoginResponseListener2 theLoginRListener = new LoginResponseListener2(theActivity);
        final LoginErrorListener2 theLoginEListener = new LoginErrorListener2(theActivity);
        Request theRequest = new JsonObjectRequest(Request.Method.POST, url, jobj, theLoginRListener, theLoginEListener);
        theRequest.setShouldCache(false);
        G.getRequestQueue().add(theRequest);
    }

    public static void switchToNameRegistration(Page03_Login theActivity) {
        // Setting step to 3 makes the next submit validate and send the name; the mobile field is
        // hidden, and its text is cleared because it may still hold the code.
        theActivity.step = 3;

        theActivity.name_layout.setVisibility(View.VISIBLE);
        theActivity.name_layout.setHint("نام و نام خانوادگی");
        theActivity.mobile_layout.setVisibility(View.GONE);
        theActivity.mobileEdit.setText("");
        theActivity.nameEdit.setText("");
        theActivity.submit_button.setText("ثبت نام");
        theActivity.nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        theActivity.nameEdit.requestFocus();
    }

    /**
     * Moves to step 2: the mobile field is reused for the code, the rules controls are hidden, and
     * the accepted number is shown in mobileRequestText.
     */
    public static void switchToActivationCode(Page03_Login theActivity) {
        theActivity.step = 2;
        theActivity.submit_button.setText("ثبت کد فعالسازی");
        theActivity.mobile_layout.setHint("کد فعالسازی");
        theActivity.findViewById(R.id.btn_rules).setVisibility(View.GONE);
        theActivity.rulesCheckBox.setVisibility(View.GONE);
        theActivity.mobileEdit.setText("");
        theActivity.mobileRequestText.setText(theActivity.mobile);
        // A six-character filter keeps input within the code length checked on submit.
        theActivity.mobileEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        //wheelprogress
        theActivity.wheelprogress.setVisibility(View.VISIBLE);
        // Resets the countdown state before the background thread starts, so each code request
        // begins from zero.
        theActivity.countingDown = true;
        theActivity.countdown = 0;
        theActivity.wheelprogress.setmValueText(100);
        countdownTicks = 0;
        // CountdownTask runs on its own thread with this activity and the value 100, the same
        // value set on the wheel above.
        new Thread(new CountdownTask(theActivity, 100)).start();

    }


}
