/*
 * Binds each Product in items to a grid cell and turns taps on the cell's buy, plus, minus and
 * image views into order changes. onBindViewHolder fills the holder through bindData and then
 * derives the discount badge, unit label, buy button look, control visibility and max alarm from
 * those values. onClick finds the product's G.products index by id, stores the new quantity there
 * and the new order text on the Product, and redraws every cell. It then calls G.updateCart and
 * G.cartListener. One autoResetTimer per adapter hides the plus/minus card three seconds after the
 * latest non-image tap.
 */
package app.items;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import app.market.model.Product;
import ir.cyriren.takhfifmarket.G;
import ir.cyriren.takhfifmarket.Page06_ItemsInfo;
import ir.cyriren.takhfifmarket.R;

import java.util.List;
import java.util.Objects;

/**
 * Shows products as grid cells with buy, plus and minus controls. Each tap writes the new order
 * both to the matching G.products entry, found by id, and to the Product in items, so a product
 * must exist in both lists for its taps to do anything.
 */
public class ItemGridAdapter extends RecyclerView.Adapter<ItemGridAdapter.ItemGridHolder> {

    /**
     * Shared by every cell. Each non-image tap cancels the pending countdown before starting its
     * own, so at most one hide is waiting at a time.
     */
    public CountDownTimer autoResetTimer;
    /**
     * Every bind and click indexes into this list. Clicks write the order and showBtnLayout
     * attributes back onto these Product objects.
     */
    public List<Product> items;
    public LayoutInflater inflater;
    /**
     * Used for Glide loads and for starting the details page. It is replaced by the parent's
     * context each time a holder is created.
     */
    public Context context;

    public ItemGridAdapter(Context context, List<Product> data){
        this.items = data;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @NonNull
    @Override
    public ItemGridHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the cell to the parent itself.
        View view = inflater.inflate(R.layout.row_item, parent, false);
        ItemGridHolder holder = new ItemGridHolder(view);
        // Overwrites the constructor's context, so later image loads and startActivity use the
        // RecyclerView's own context.
        context = parent.getContext();
        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ItemGridAdapter.ItemGridHolder holder, int position) {
        // bindData must run first, because every branch below reads holder.order, standard, amount
        // and showButtonLayout, which it parses from this Product.
        Product current = items.get(position);
        holder.bindData(current);

        // Helper لتثبيت الأرقام صحيحة بدون كسور
        String formatFixedAmount = formatAmount(this, holder.order);

        // حساب نسبة الخصم
        String oldPrice = current.getAttribute("price2");
        String newPrice = current.getAttribute("price3");
        
        // The badge needs price2 to be nonzero, to differ from price3 and to be larger. Example:
        // price2 20000 and price3 15000 give 5000 * 100 / 20000 = 25, shown as 25%.
        // Integer.parseInt throws NumberFormatException for a non-numeric price.
        if (!oldPrice.equals("0") && !oldPrice.equals(newPrice) && Integer.parseInt(oldPrice) > Integer.parseInt(newPrice)){
            holder.offView.setVisibility(View.VISIBLE);
            int discountAmount = Integer.parseInt(oldPrice) - Integer.parseInt(newPrice);
            // The cast truncates toward zero. A tiny cut such as 100000 to 99990 gives 0, so the
            // next check hides the badge.
            int discountPercent = (int) (discountAmount * 100f / Integer.parseInt(oldPrice));
            
            if (discountPercent >= 1 && discountPercent <= 100) {
                holder.offView.setText(discountPercent + "%");
            } else {
                holder.offView.setVisibility(View.GONE);
            }
        } else {
            holder.offView.setVisibility(View.GONE);
        }
        
        // عرض الكمية بشكل أنيق
        if (holder.order < 1 && holder.standard.contains("کیلو")) {
            // For a kilo standard below one unit, the amount is shown in grams. Order 0.75 becomes
            // 750 with the gram label, and order 0 shows 0 grams.
            holder.counterView.setText(formatAmount(this, holder.order * 1000) + "");
            holder.standardView.setText("گرم");
        } else if (holder.order >= 1 && holder.standard.contains("کیلو")) {
            // At one kilo or more the value stays in kilos, e.g. 1.25 shows as 1.25 kilograms.
            // Other standards show the count next to their own standard text.
            holder.counterView.setText(formatFixedAmount + "");
            holder.standardView.setText("کیلوگرم");
        } else {
            holder.counterView.setText(formatFixedAmount);
            holder.standardView.setText(holder.standard);
        }

        // عرض السعر الأصلي إذا وجد خصم
        if (Integer.parseInt(current.getAttribute("price2")) != 0 && Integer.parseInt(current.getAttribute("price3")) != 0 && !current.getAttribute("price2").equals(current.getAttribute("price3"))){
            // The old price shows only when both prices are nonzero and their strings differ.
            // Unlike the badge, it does not require price2 to be the larger one.
            holder.price2View.setVisibility(View.VISIBLE);
        } else {
            holder.price2View.setVisibility(View.GONE);
        }

        // معالجة ملاحظة المنتج (غير مستخدمة حالياً)
        String note = current.getAttribute("comment");
        
        // تحميل صورة المنتج
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.no_image_4to3)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH);

        // The image URL is G.baseUrl + "items/" + image1, loaded with the context set in
        // onCreateViewHolder.
        Glide.with(context)
                .load(G.baseUrl + "items/" + current.getAttribute("image1"))
                .apply(requestOptions)
                .into(holder.imageView);

        // تعطيل الصورة إذا لم تكن متوفرة
        if (Float.valueOf(current.getAttribute("amount")) == 0){
            // With zero stock the image is disabled, so the click listener set at the end of this
            // method gets no taps and the details page can't open from this cell.
            holder.imageView.setEnabled(false);
        } else {
            float currentOrder = Float.valueOf(current.getAttribute("order"));
            holder.imageView.setEnabled(true);
        }

        // تحديث زر الشراء بناءً على الكمية المطلوبة
        if (holder.order == 0){
            // With no order the buy button shows a plus sign. Otherwise it shows the formatted
            // amount, e.g. order 2.0 shows as 2.
            holder.buyButton.setText("+");
            holder.buyButton.setBackgroundResource(ir.cyriren.takhfifmarket.R.drawable.rounded_green_btn_with_text);
            holder.buyButton.setTextColor(Color.RED);
        }else {
            holder.buyButton.setText(formatFixedAmount);
            holder.buyButton.setBackgroundResource(ir.cyriren.takhfifmarket.R.drawable.rounded_red_btn_with_text);
            holder.buyButton.setTextColor(Color.WHITE);
        }

        // إظهار أو إخفاء أزرار التحكم
        if (Float.valueOf(current.getAttribute("order")) != 0 && holder.showButtonLayout){
            // The plus/minus card replaces the buy button only while the order is nonzero and
            // showBtnLayout is true. onClick sets that flag for one row, and the timer clears it
            // three seconds later.
            holder.buyButton.setVisibility(View.GONE);
            holder.buttonLayout.setVisibility(View.VISIBLE);
        } else {
            holder.buyButton.setVisibility(View.VISIBLE);
            holder.buttonLayout.setVisibility(View.GONE);
        }

        // عرض تنبيه الحد الأقصى إذا تم الوصول إليه
        if (holder.order >= Float.valueOf(current.getAttribute("max_order")) || holder.order >= holder.amount){
            // The alarm shows once the order reaches max_order or the stock. Example: with
            // max_order 5 and amount 8, order 5 shows it and order 4 hides it.
            holder.itemView.findViewById(ir.cyriren.takhfifmarket.R.id.item_max_alarm).setVisibility(View.VISIBLE);
        } else {
            holder.itemView.findViewById(ir.cyriren.takhfifmarket.R.id.item_max_alarm).setVisibility(View.GONE);
        }
        
        // The position is stored for onClick, which reads items by it. Listeners are reset on
        // every bind, so a recycled holder always acts for its current cell.
        holder.position = position;
        holder.buyButton.setOnClickListener(holder);
        holder.plusButton.setOnClickListener(holder);
        holder.minusButton.setOnClickListener(holder);
        holder.imageView.setOnClickListener(holder);
    }

    /**
     * Whole values print without a decimal part and others in float form: 3.0 gives 3 and 2.5
     * gives 2.5. A value outside the int range clamps on the cast, fails the comparison and prints
     * like 3.0E9. requireNonNull throws NullPointerException for a null adapter.
     */
    public static String formatAmount(ItemGridAdapter adapter, float value) {
        Objects.requireNonNull(adapter);
        int intValue = (int) value;
        if ((float) intValue == value) {
            return String.valueOf(intValue);
        } else {
            return String.valueOf(value);
        }
    }

    @Override
    public int getItemCount() {
        // The count follows items directly, so list changes appear only after a notify call.
        return items.size();
    }

    /**
     * Holds one cell's views and the values bindData copied from its Product. It handles every tap
     * on the cell's buttons and image.
     */
    public class ItemGridHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        // Outer adapter, used by ShowButtonTimer
        public final ItemGridAdapter adapter = ItemGridAdapter.this;
        /**
         * The adapter position from the latest bind. onClick reads and flags items at this index.
         */
        public int position;
        public String itemId;
        public float amount;
        /**
         * The order parsed from the Product. It can be fractional, moving in quarter steps for
         * kilo standards.
         */
        public float order;
        public String standard;
        /**
         * A bind-time copy of showBtnLayout. onBindViewHolder uses it to choose between the buy
         * button and the plus/minus card.
         */
        public boolean showButtonLayout;

        public TextView nameView;
        public TextView price2View;
        public TextView price3View;
        public TextView offView;
        public ImageView imageView;
        public TextView counterView;
        public TextView standardView;
        public TextView buyButton;

        public CardView buttonLayout;
        public TextView plusButton;
        public TextView minusButton;

        public ItemGridHolder(View v) {
            super(v);
            
            // Views are looked up once per holder, and later binds reuse these references. The max
            // alarm is found again on each use instead.
            nameView = v.findViewById(ir.cyriren.takhfifmarket.R.id.item_name);
            price2View = v.findViewById(ir.cyriren.takhfifmarket.R.id.item_price2);
            price3View = v.findViewById(ir.cyriren.takhfifmarket.R.id.item_price3);
            imageView = v.findViewById(ir.cyriren.takhfifmarket.R.id.item_image);
            buyButton = v.findViewById(ir.cyriren.takhfifmarket.R.id.item_btn_buy);
            buttonLayout = v.findViewById(ir.cyriren.takhfifmarket.R.id.item_btn_layout);
            plusButton = v.findViewById(ir.cyriren.takhfifmarket.R.id.item_plus);
            minusButton = v.findViewById(ir.cyriren.takhfifmarket.R.id.item_minus);
            counterView = v.findViewById(ir.cyriren.takhfifmarket.R.id.item_counter);
            offView = v.findViewById(ir.cyriren.takhfifmarket.R.id.item_off);
            standardView = v.findViewById(ir.cyriren.takhfifmarket.R.id.item_standard);
        }

        void bindData(Product current){
            // Boolean.parseBoolean gives false for null or any text other than true (ignoring
            // case), so a missing attribute keeps the controls hidden.
            showButtonLayout = Boolean.parseBoolean(current.getAttribute("showBtnLayout"));
            itemId = current.getAttribute("id");
            
            standard = current.getAttribute("standard");
            nameView.setText(current.getAttribute("name"));
            price2View.setText(G.formatPrice(current.getAttribute("price2")));
            price3View.setText(G.formatPrice(current.getAttribute("price3")));
            // Float.valueOf throws NumberFormatException for non-numeric text and
            // NullPointerException for a missing attribute.
            amount = Float.valueOf(current.getAttribute("amount"));
            order = Float.valueOf(current.getAttribute("order"));
        }

        @Override
        public void onClick(View v) {
            // Maps the cell to G.products by id. If no entry matches, the index stays -1 and every
            // branch below is skipped.
            int correct_index = -1;

            // The search is linear, and the first entry whose id equals itemId wins.
            for (int i = 0; i < G.products.size(); i++) {
                if (G.products.get(i).id.equals(itemId)){
                    correct_index = i;
                    break;
                }
            }

            // إخفاء أزرار جميع المنتجات الأخرى
            if (v.getId() != R.id.item_image && correct_index >= 0){
                // Every product and every row loses its flag first, so after this tap only this
                // row can show the controls.
                for (int i = 0; i < G.products.size(); i++) {
                    G.products.get(i).showBtnLayout = false;
                }

                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setAttribute("showBtnLayout", String.valueOf(false));
                }

                // إظهار أزرار المنتج المحدد
                int holderPosition = position;
                // Both indexes are fixed here for the anonymous timer, which reads G.products and
                // items by them when it finishes.
                final int itemIndex = correct_index;

                // Cancelling the earlier countdown stops an older tap from hiding this row's
                // controls before its own three seconds pass.
                if (autoResetTimer != null) {
                    autoResetTimer.cancel();
                }
                
                // إخفاء الأزرار بعد 3 ثوانٍ
                autoResetTimer = new CountDownTimer(3000, 1000) {
                    public void onTick(long millisUntilFinished){}

                    // Fires 3000 ms after the tap; the 1000 ms ticks do nothing. It clears the
                    // flag in both lists and redraws all cells.
                    public void onFinish() {
                        G.products.get(itemIndex).showBtnLayout = false;
                        items.get(holderPosition).setAttribute("showBtnLayout", String.valueOf(false));
                        notifyDataSetChanged();
                    }
                };

                // Timer callbacks are posted to this thread later, so the flags set just below are
                // in place before onFinish can run.
                autoResetTimer.start();
                
                // تفعيل أزرار المنتج المحدد
                items.get(position).setAttribute("showBtnLayout", String.valueOf(true));
                // The card only appears once a notifyDataSetChanged call in one of the branches
                // below rebinds the cell.
                G.products.get(correct_index).showBtnLayout = true;
            }

            // زر الشراء المباشر - إضافة أول وحدة
            if (v.getId() == R.id.item_btn_buy && correct_index >= 0){
                // Stock and current order are read from the adapter's copy, not from G.products.
                float amount = Float.valueOf(items.get(position).getAttribute("amount"));
                float order = Float.valueOf(items.get(position).getAttribute("order"));
                // Examples: order 0 with minOrder 0.5 gives next 1, a kilo order of 1.25 gives
                // 1.5, and a counted order of 3 gives 4.
                float next = order == 0 ? Math.max(G.products.get(correct_index).minOrder, 1) : order + (standard.contains("کیلو") ? 0.25f : 1);

                // A tap adds only while the new order stays within the stock. Otherwise the max
                // alarm is shown instead.
                if (amount >= next) {
                    // The button stays disabled while both lists and the cart are updated, and is
                    // enabled again before the cart listener runs.
                    v.setEnabled(false);
                    
                    if (order == 0){
                        // إضافة أول وحدة
                        float j = G.products.get(correct_index).minOrder;
                        // The first purchase takes minOrder but never less than 1, which matches
                        // next above. minOrder 2.5 gives 2.5 and minOrder 0 gives 1.
                        float counter = j<1 ? 1 : j;
                        G.products.get(correct_index).quantity = counter;
                    }else {
                        // زيادة الكمية ربع كيلو أو واحد
                        float counter = standard.contains("کیلو") ? (float) (order + 0.25) : (float) (order + 1);
                        // Later taps add a quarter for kilo standards and one otherwise, the same
                        // step next used for the stock check.
                        G.products.get(correct_index).quantity = counter;
                    }
                    
                    // تحديث العداد
                    items.get(getAdapterPosition()).setAttribute("order", String.valueOf(G.products.get(correct_index).quantity));

                    // Rebinding every cell refreshes this row's counter, buy text and max alarm
                    // from the new order attribute.
                    notifyDataSetChanged();
                    // G.products already holds the new order here. The cart update and
                    // onCartChanged both see it.
                    G.updateCart();
                    
                    v.setEnabled(true);
                    G.cartListener.onCartChanged();
                }else {
                    // The alarm is set on this cell directly. The notifyDataSetChanged just below
                    // rebinds it, and the bind shows or hides it again from order, max_order and
                    // amount.
                    itemView.findViewById(R.id.item_max_alarm).setVisibility(View.VISIBLE);
                }

                notifyDataSetChanged();
            }
            else if (v.getId() == R.id.item_plus && correct_index >= 0){
                // زيادة الكمية
                float amount = Float.valueOf(items.get(position).getAttribute("amount"));
                float order = Float.valueOf(items.get(position).getAttribute("order"));
                // Plus uses the same step as buy but has no first-purchase minimum. Example: a
                // kilo order of 0.5 with amount 0.75 moves to 0.75, and the next tap needs 1, so
                // it shows the alarm.
                float next = order + (standard.contains("کیلو") ? 0.25f : 1);

                if (amount >= next) {
                    v.setEnabled(false);
                    float counter = standard.contains("کیلو") ? (float) (order + 0.25) : (float) (order + 1);
                    G.products.get(correct_index).quantity = counter;
                    // String.valueOf stores a float such as 4.0 as text, which later binds and
                    // taps parse back with Float.valueOf.
                    items.get(getAdapterPosition()).setAttribute("order", String.valueOf(counter));

                    notifyDataSetChanged();
                    G.updateCart();
                    v.setEnabled(true);
                    G.cartListener.onCartChanged();
                }else {
                    itemView.findViewById(R.id.item_max_alarm).setVisibility(View.VISIBLE);
                }
            }
            else if (v.getId() == R.id.item_minus && correct_index >= 0){
                // إنقاص الكمية
                v.setEnabled(false);
                float order = Float.valueOf(items.get(position).getAttribute("order"));

                // At order 0 nothing is written and no cart update or listener call is made.
                if (order > 0) {
                    // Example with min_order 1: a kilo order of 1.25 drops to 1.0 and stays there,
                    // while 1.0 drops to 0.75, falls below 1 and is reset to 0, which removes the
                    // order.
                    float counter = standard.contains("کیلو") ? (float) (order - 0.25) : (float) (order - 1);
                    
                    // This minimum comes from the Product's min_order attribute, while the buy
                    // branch uses G.products minOrder.
                    float min_order = Float.valueOf(items.get(getAdapterPosition()).getAttribute("min_order"));
                    if (counter < min_order){
                        counter = 0;
                    }
                    
                    G.products.get(correct_index).quantity = counter;
                    items.get(getAdapterPosition()).setAttribute("order", String.valueOf(counter));

                    notifyDataSetChanged();
                    G.updateCart();
                    G.cartListener.onCartChanged();
                }
                v.setEnabled(true);
            }
            else if (v.getId() == R.id.item_image && correct_index >= 0){
                // فتح صفحة تفاصيل المنتج
                v.setEnabled(false);
                // The details page reads the G.products index, not the adapter position.
                Page06_ItemsInfo.selectedIndex = correct_index;
                // The page is started with the context stored in onCreateViewHolder.
                Intent intent = new Intent(context, Page06_ItemsInfo.class);
                context.startActivity(intent);
                v.setEnabled(true);
            }
        }
    }

}
