package app.items;

public class FactorErrorListener implements d.a.b.q.a_2 {

    public final FactorAdapter2 activity;

    public FactorErrorListener(FactorAdapter2 activity) {
        this.activity = activity;
    }

    /**
     * Any request error closes the dialog and shows one fixed message.
     */
    @Override
    public void a(d.a.b.u error) {
        String message = "اطلاعات دریافت نگردید!";
        String log = "volley error : " + error.getMessage();
        FactorAdapter2.showMessage(activity,message,log);
    }
}
