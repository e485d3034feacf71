package app.callbacks;

import ir.cyriren.takhfifmarket.Page09_SetNoMapAddress;

public class AddressErrorListener implements d.a.b.q.a_2 {
    public final Page09_SetNoMapAddress page;

    public AddressErrorListener(Page09_SetNoMapAddress page) {
        this.page = page;
    }

    @Override
    public void a(d.a.b.u error) {
        // A network failure shows the send-failed title with the error text as detail.
        Page09_SetNoMapAddress.showResult(page, "اطلاعات ارسال نگردید!", "Volley Error:" + error.getMessage());
    }
}
