/*
 * Runs on a worker thread that HomeFragment starts. It refreshes G.timerSeconds once a second
 * until it reaches zero and posts each value through HomeFragment.handler. There the value is
 * split into days, hours, minutes and seconds, stored in G.timerParts and shown in the static
 * timer texts.
 */
package app.fragments;

import android.view.View;

import ir.cyriren.takhfifmarket.G;

public final class CountdownTask implements Runnable {
    @Override
    public void run() {
        while(G.timerSeconds > 0) {
            try {
                // An interruption is only printed, and the loop goes on.
                Thread.sleep(1000);
                G.timerSeconds = G.getRemainingSeconds();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            HomeFragment.handler.post(new Runnable() {
                @Override
                public void run() {
                    int totalSeconds = G.timerSeconds;
                    int[] timeUnits = new int[4];
                    // For 93784 seconds: 1 day (86400), then 2 hours from 7384, then 3 minutes
                    // from 184, leaving 4 seconds.
                    timeUnits[0] = (totalSeconds / 60 / 60 / 24);
                    int remainder = (totalSeconds - timeUnits[0] * 60 * 60 * 24);
                    timeUnits[1] = (remainder / 60 / 60);
                    remainder = (remainder - timeUnits[1] * 60 * 60);
                    timeUnits[2] = (remainder / 60);
                    remainder = (remainder - timeUnits[2] * 60);
                    timeUnits[3] = (remainder);

                    G.timerParts = timeUnits;

                    // The last pass posts a zero count, which hides the special-sale section
                    // instead of drawing zeros.
                    if (G.timerSeconds == 0) {
                        HomeFragment.vipLayout.setVisibility(View.GONE);
                    } else {
                        HomeFragment.daysText.setText(String.valueOf(G.timerParts[0]));
                        HomeFragment.hoursText.setText(String.valueOf(G.timerParts[1]));
                        HomeFragment.minutesText.setText(String.valueOf(G.timerParts[2]));
                        HomeFragment.secondsText.setText(String.valueOf(G.timerParts[3]));
                    }
                }
            });
        }
        HomeFragment.handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
