/*
 * Handles the server's JSON reply to an address submission on Page09_SetNoMapAddress. It first
 * dismisses the page's progress dialog and re-enables the send button, then reads the "result"
 * string and branches on substrings. "repeat" or "error" show a message through showResult. "done"
 * stores the entered address, clears the stored location, flags the address list for reload and
 * closes the page.
 */
package app.callbacks;

import com.android.volley.Response;

import ir.cyriren.takhfifmarket.G;
import ir.cyriren.takhfifmarket.Page09_AddressList;
import ir.cyriren.takhfifmarket.Page09_SetNoMapAddress;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressSaveListener implements Response.Listener {

    public final Page09_SetNoMapAddress page;

    public AddressSaveListener(Page09_SetNoMapAddress page) {
        this.page = page;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject jsonObject = (JSONObject) response;
        // These two steps come before any parsing, so the page is usable again whatever the reply
        // holds, including a reply that throws a JSONException.
        page.pd.dismiss();
        page.btn_send.setEnabled(true);
        try {
            if (jsonObject.has("result")) {
                String result = jsonObject.getString("result");
                if (result.contains("repeat"))
                    Page09_SetNoMapAddress.showResult(page, "آدرس وارد شده تکراری است.", "");
                else if (result.contains("error"))
                    Page09_SetNoMapAddress.showResult(page, "آدرس ارسال نگردید!", "result Error:" + result);
                if (result.contains("done")) {
                    Page09_AddressList.needReload = true;
                    G.sessionStore.putEncodedValue("address", page.edt_comment.getText().toString().trim());
                    G.sessionStore.putEncodedValue("location", "");
                    page.finish();
                }
            } else {
                Page09_SetNoMapAddress.showResult(page, "ارتباط با سرور برقرار نشد.", "no result value:" + jsonObject.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Page09_SetNoMapAddress.showResult(page, "اطلاعات ارسال نگردید!", "catch Error:" + e.getMessage());
        }
    }
}
