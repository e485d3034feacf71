/*
 * Handles a failed getFactorById request by passing a fixed message to FactorAdapter2.showMessage,
 * which also closes the progress dialog opened by the tap.
 */
package app.items;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class FactorErrorListener implements Response.ErrorListener {

    public final FactorAdapter2 adapter;

    public FactorErrorListener(FactorAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String message = "اطلاعات دریافت نگردید!";
        String log = "volley error : " + error.getMessage();
        FactorAdapter2.showMessage(adapter,message,log);
    }
}
