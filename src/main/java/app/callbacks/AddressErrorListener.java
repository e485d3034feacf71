/*
 * Volley error callback for the address-submission request: it hands the page a fixed user message
 * plus a debug string made of "Volley Error:" and the error's message.
 */
package app.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ir.cyriren.takhfifmarket.Page09_SetNoMapAddress;

public class AddressErrorListener implements Response.ErrorListener {
    public final Page09_SetNoMapAddress page;

    public AddressErrorListener(Page09_SetNoMapAddress page) {
        this.page = page;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Page09_SetNoMapAddress.showResult(page, "اطلاعات ارسال نگردید!", "Volley Error:" + error.getMessage());
    }
}
