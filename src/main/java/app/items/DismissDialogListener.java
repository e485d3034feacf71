package app.items;

public class DismissDialogListener implements d.g.a.d_2 {

    public DismissDialogListener(AddressAdapter adapter) {
    }

    @Override
    public void a(d.g.a.c_2 dialogPlus) {
        // Dismisses the passed dialog. The adapter given to the constructor is not kept.
        dialogPlus.a.dismiss();
    }
}
