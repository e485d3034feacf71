/*
 * Negative-button handler for the delete confirmation: it only dismisses the dialog and leaves the
 * address list unchanged, and it does not store the adapter argument.
 */
package app.items;

import com.gdacciaro.iosdialog.iOSDialog;
import com.gdacciaro.iosdialog.iOSDialogClickListener;

public class DismissDialogListener implements iOSDialogClickListener {

    public DismissDialogListener(AddressAdapter adapter) {
    }

    @Override
    public void onClick(iOSDialog dialog) {
        dialog.dismiss();
    }
}
