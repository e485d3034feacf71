/*
 * Handles the server reply to a delete request. A "result" string containing "error" is reported
 * through AddressAdapter.showError, and one containing "done" removes the item at the stored
 * position and refreshes the list. Any other result, a missing "result" key or a JSON failure is
 * reported the same way as an error.
 */
package app.items;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteResponseListener implements Response.Listener {
    public final AddressAdapter adapter;
    public final int position;

    public DeleteResponseListener(AddressAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject json = (JSONObject) response;
        try {
            if (json.has("result")) {
                String result = json.getString("result");
                // "error" is tested first, so a result containing both "error" and "done" counts
                // as a failure.
                if (result.contains("error")) {
                    AddressAdapter.showError(adapter, "ارتباط با سرور برقرار نگردید.", "result Error:" + result);
                } else if (result.contains("done")) {
                    // Removes by index, so this relies on position still pointing at the deleted
                    // address; an index past the end of the list throws IndexOutOfBoundsException.
                    adapter.items.remove(position);
                    adapter.notifyDataSetChanged();
                } else {
                    // Any other result is shown as a failure, which also closes the progress dialog.
                    AddressAdapter.showError(adapter, "ارتباط با سرور برقرار نگردید.", "result Error:" + result);
                }

                // Reached on every branch that had a result, including after showError has already
                // dismissed the dialog.
                adapter.progressDialog.cancel();
            } else {
                AddressAdapter.showError(adapter, "ارتباط با سرور برقرار نگردید.", "no result value:" + json.toString());
            }
        } catch (JSONException e) {
            AddressAdapter.showError(adapter, "ارتباط با سرور برقرار نگردید.", "catch Error:" + e.getMessage());
        }
    }
}
