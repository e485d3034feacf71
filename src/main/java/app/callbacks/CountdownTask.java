package app.callbacks;

import android.view.View;

import ir.cyriren.takhfifmarket.Page03_Login;
import ir.cyriren.takhfifmarket.R;

/**
 * Background loop behind the SMS re-send wheel of the login screen. It ticks once a second while
 * the screen's countingDown flag stays set (typing in the code field clears it), and posts the
 * progress to the screen's handler. When the full time has run out, the resend button is shown.
 */
public final class CountdownTask implements Runnable {
    public final Page03_Login activity;
    public final int total;

    public CountdownTask(Page03_Login activity, int total) {
        this.activity = activity;
        this.total = total;
    }

    @Override
    public void run() {
        while (activity.countingDown && activity.countdown < total) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (!activity.countingDown) break;

            activity.countdown++;
            Page03_Login.countdownTicks++;
            final int elapsed = activity.countdown;

            // The views are touched only inside the posted runnable, on the handler's thread.
            activity.handler.post(new Runnable() {
                @Override
                public void run() {
                    // Example: 25 of 100 seconds gone shows 25 % and 75 seconds left.
                    activity.wheelprogress.setmPercentage(elapsed * 100 / total);
                    activity.wheelprogress.setmValueText(total - elapsed);
                }
            });
        }
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                // Only a countdown that ran out offers the resend button; a cancelled one does not.
                if (activity.countingDown && activity.countdown >= total) {
                    activity.countingDown = false;
                    activity.findViewById(R.id.btn_resend).setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
