/*
 * A countdown that does nothing on its ticks and, when it ends, clears showBtnLayout on the
 * G.products entry at itemIndex and on the holder's adapter row at position, then rebinds the
 * whole list.
 */
package app.items;

import android.os.CountDownTimer;

import ir.cyriren.takhfifmarket.G;

public class ButtonResetTimer extends CountDownTimer {
    public final int itemIndex;
    public final int position;
    public final ItemAdapter3.ItemViewHolder holder;

    @Override
    public void onTick(long l) { }
    public ButtonResetTimer(ItemAdapter3.ItemViewHolder holder, long total, long update, int index, int position) {
        super(total, update);
        this.holder = holder;
        this.itemIndex = index;
        this.position = position;
    }

    @Override
    public void onFinish() {
        G.products.get(itemIndex).showBtnLayout = false;
        holder.adapter.items.get(position).setValue("showBtnLayout", String.valueOf(false));
        holder.adapter.notifyDataSetChanged();
    }
}
