/*
 * Form that adds an address without a map. The title and description are checked, then sent to the
 * server as an addNewAddress request with an empty location. The response goes to
 * AddressSaveListener and AddressErrorListener, which both receive this activity. showResult
 * closes the progress dialog, shows a toast and re-enables btn_send; it is public and static and
 * is not called in this file.
 */
package ir.cyriren.takhfifmarket;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import app.callbacks.AddressSaveListener;
import app.callbacks.AddressErrorListener;

import org.json.JSONException;
import org.json.JSONObject;

public class Page09_SetNoMapAddress extends AppCompatActivity {
    public EditText edt_title, edt_comment;
    public Button btn_send;
    public ProgressDialog pd;

    /**
     * Needs activity.pd to be set, which happens only after a send has started.
     */
    public static void showResult(Page09_SetNoMapAddress activity, String message, String devErrorMessage) {
        activity.pd.dismiss();
        Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        activity.btn_send.setEnabled(true);
        if (devErrorMessage.length() > 0) {
            String className = activity.getLocalClassName();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page09_set_no_map_address);

        TextView title = (TextView) findViewById(R.id.toolbar_title);
        title.setText("ثبت آدرس");

        View btn_left = findViewById(R.id.toolbar_back);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        edt_title = (EditText) findViewById(R.id.set_address_edt_title);
        edt_comment = (EditText) findViewById(R.id.set_address_edt_comment);

        btn_send = (Button) findViewById(R.id.set_address_btn_send);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order (network, title, description), and each failure returns
                // before any dialog or request is created.
                if (!G.checkStatus().equals("done")) {
                    G.messageHelper.show(Page09_SetNoMapAddress.this, G.checkStatus());
                    return;
                }
                // Text is trimmed first, so a title made only of spaces counts as empty.
                if (edt_title.getText().toString().trim().length() == 0) {
                    G.messageHelper.show(Page09_SetNoMapAddress.this, "عنوان آدرس را بنویسید.");
                    return;
                } else if (edt_comment.getText().toString().trim().length() == 0) {
                    G.messageHelper.show(Page09_SetNoMapAddress.this, "توضیحات آدرس را بنویسید");
                    return;
                }

                // A new dialog for each send that can't be cancelled by back or by tapping
                // outside.
                pd = new ProgressDialog(Page09_SetNoMapAddress.this);
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.setMessage("در حال ارسال آدرس ...");
                pd.show();

                String url = G.serverUrl;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("device", G.deviceId);
                    jsonObject.put("info", G.getDeviceInfo());
                    jsonObject.put("title", edt_title.getText().toString().trim());
                    jsonObject.put("comment", edt_comment.getText().toString().trim());
                    // Sent empty because this screen has no map to supply coordinates.
                    jsonObject.put("location", "");
                    jsonObject.put("action", "addNewAddress");
                    // Uses the same stored token as the address-list request.
                    jsonObject.put("token", G.getPref("token"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AddressSaveListener onSuccess = new AddressSaveListener(Page09_SetNoMapAddress.this);
                AddressErrorListener onError = new AddressErrorListener(Page09_SetNoMapAddress.this);
                Request go = new JsonObjectRequest(Request.Method.POST, url, jsonObject, onSuccess, onError);
                // Caching is off so each submission reaches the server.
                go.setShouldCache(false);
                G.getInstance().addToQueue(go);
            }
        });
    }
}
