/*
 * Receives Volley network failures for the delete request and routes them to
 * AddressAdapter.showError, which closes the adapter's progress dialog and shows a short toast.
 * The Volley error message goes only into the detail argument, which is not displayed.
 */
package app.items;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ErrorResponseListener implements Response.ErrorListener {
    public final AddressAdapter adapter;

    public ErrorResponseListener(AddressAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AddressAdapter.showError(adapter, "ارتباط با سرور برقرار نگردید.", "Volley Error:" + error.getMessage());
    }
}
