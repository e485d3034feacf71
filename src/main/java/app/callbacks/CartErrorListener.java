package app.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ir.cyriren.takhfifmarket.G;
import ir.cyriren.takhfifmarket.Page07_Cart;

public class CartErrorListener implements Response.ErrorListener {
    public final Page07_Cart page;

    public CartErrorListener(Page07_Cart page) {
        this.page = page;
    }

    /**
     * A failed stock check closes the progress dialog and keeps the cart screen open.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        String message = "ارتباط با سرور برقرار نشد.";
        Page07_Cart.handleCheckResult(page, message, "volley error : " + error.getMessage());
        G.messageHelper.show(page, message);
    }
}
