package app.items;

import android.os.CountDownTimer;

import ir.cyriren.takhfifmarket.G;

/**
 * مؤقت لإخفاء أزرار التحكم (+/-) عند انتهائه
 */
public class HideButtonTimer extends CountDownTimer {
    
    public final ItemListAdapter.ItemListHolder holder;
    public final int position;
    public final int adapterPosition;

    /**
     * إنشاء مؤقت جديد
     * @param holder مرجع للعنصر في القائمة
     * @param millisInFuture وقت التأخير بالمللي ثانية
     * @param countDownInterval فترات العد التنازلي
     * @param position موقع المنتج في القائمة G.products
     * @param adapterPosition موقع العنصر في RecyclerView
     */
    public HideButtonTimer(ItemListAdapter.ItemListHolder holder, 
                          long millisInFuture, 
                          long countDownInterval,
                          int position,
                          int adapterPosition) {
        super(millisInFuture, countDownInterval);
        this.holder = holder;
        this.position = position;
        this.adapterPosition = adapterPosition;
    }

    /**
     * Only the end of the countdown matters; ticks are ignored.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        // لا حاجة لتنفيذ عمليات خلال العد التنازلي
    }

    /**
     * Both indexes were captured when the timer was built and are used without a check. G.products
     * and holder.adapter.items must still hold those entries when it fires.
     */
    @Override
    public void onFinish() {
        // إخفاء أزرار التحكم بعد انتهاء المؤقت
        
        // تحديث حالة الإظهار في القائمة العامة
        G.products.get(position).showBtnLayout = false;
        
        // تحديث الحالة في الـ Adapter
        holder.adapter.items.get(adapterPosition)
                .setAttribute("showBtnLayout", String.valueOf(false));
        
        // إشعار الـ Adapter بالتغيير
        holder.adapter.notifyDataSetChanged();
    }
}
