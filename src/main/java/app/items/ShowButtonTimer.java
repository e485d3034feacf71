/*
 * A countdown that, when it ends, hides the button layout of one grid card. It clears
 * showBtnLayout both in the store item at position in G.products and in the adapter item at index,
 * then refreshes the holder's adapter. Ticks do nothing.
 */
package app.items;

import android.os.CountDownTimer;

import ir.cyriren.takhfifmarket.G;

public class ShowButtonTimer extends CountDownTimer {

    public final ItemGridAdapter.ItemGridHolder holder;
    /**
     * position indexes G.products and index indexes the adapter's items, and the two can differ.
     */
    public final int position, index;
    public ShowButtonTimer(ItemGridAdapter.ItemGridHolder holder, long millisInFuture, long countDownInterval, int position, int index) {
        super(millisInFuture, countDownInterval);
        this.holder = holder;
        this.position = position;
        this.index = index;
    }

    @Override
    public void onFinish() {
        G.products.get(position).showBtnLayout = false;
        holder.adapter.items.get(index).setAttribute("showBtnLayout", String.valueOf(false));
        holder.adapter.notifyDataSetChanged();
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }
}
