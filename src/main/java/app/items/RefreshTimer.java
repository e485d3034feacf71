/*
 * A countdown that ignores its ticks and, once its total time has passed, rebinds every row of its
 * ItemAdapter3.
 */
package app.items;

import android.os.CountDownTimer;

public class RefreshTimer extends CountDownTimer {
    @Override
    public void onTick(long l) { }
    public final ItemAdapter3 owner;
    public RefreshTimer(ItemAdapter3 owner, long total, long update) { super(total, update); this.owner = owner; }

    @Override
    public void onFinish() { owner.notifyDataSetChanged(); }
}
