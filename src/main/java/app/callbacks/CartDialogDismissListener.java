package app.callbacks;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import ir.cyriren.takhfifmarket.G;
import ir.cyriren.takhfifmarket.Page07_Cart;

/**
 * Button of the stock dialog ("update cart"): closes the dialog, then recomputes the total and
 * rebuilds the list, so the capped lines show their new counts in red. The capped cart is saved.
 */
public class CartDialogDismissListener implements View.OnClickListener {
    public final Page07_Cart page;
    public final AlertDialog dialog;

    public CartDialogDismissListener(Page07_Cart page, AlertDialog dialog) {
        this.page = page;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        v.startAnimation(G.clickAnimation);
        dialog.dismiss();
        Page07_Cart.updateTotal();
        page.populateCartList();
        G.cartListener.onCartChanged();
    }
}
