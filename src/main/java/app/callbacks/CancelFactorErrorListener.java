package app.callbacks;

import ir.cyriren.takhfifmarket.Page12_MyfactorInfo;

public class CancelFactorErrorListener implements d.a.b.q.a_2 {
    public final Page12_MyfactorInfo page;

    public CancelFactorErrorListener(Page12_MyfactorInfo page) {
        this.page = page;
    }

    @Override
    public void a(d.a.b.u error) {
        // A network failure shows the send-failed title with the error text as detail.
        String message = "volley error : " + error.getMessage();
        Page12_MyfactorInfo.showErrorAndDismiss(page, "ارسال اطلاعات انجام نشد.", message);
    }
}
