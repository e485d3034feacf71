/*
 * Countdown bound to an ItemAdapter2.ItemHolder whose onFinish clears showBtnLayout on G.products
 * at itemIndex and, through setValue, on row listIndex of the holder's adapter, then refreshes
 * that adapter.
 */
package app.items;

import android.os.CountDownTimer;

import ir.cyriren.takhfifmarket.G;

public class ListHideTimer extends CountDownTimer
{
    public final ItemAdapter2.ItemHolder holder;
    public final int itemIndex;
    public final int listIndex;

    /**
     * itemIndex indexes G.products while listIndex indexes the adapter's items.
     */
    public ListHideTimer (ItemAdapter2.ItemHolder holder, long totalMs, long intervalMs, int itemIndex, int listIndex)
    {
        super(totalMs, intervalMs);
        this.holder = holder;
        this.itemIndex = itemIndex;
        this.listIndex = listIndex;
    }

    @Override
    public void onTick(long l) {}

    @Override
    public void onFinish()
    {
        // Hide button layout
        G.products.get(itemIndex).showBtnLayout = false;
        holder.adapter.items.get(listIndex).setValue("showBtnLayout", String.valueOf(false));
        holder.adapter.notifyDataSetChanged();
    }
}
