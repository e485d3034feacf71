/*
 * Binds each ProductSummary in items to a list row and turns taps on the row's buy, plus, minus
 * and image views into order changes. onBindViewHolder fills the holder through bindData and
 * derives the discount badge, unit label, buy button look, control visibility and max alarm from
 * those values. onClick finds the product's G.products index by id, stores the new quantity there
 * and the new order text on the ProductSummary, and redraws all rows. It then calls G.updateCart
 * and G.cartListener. One HideButtonTimer per adapter clears the row's plus/minus flag in both
 * lists three seconds after the latest non-image tap.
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

import app.market.model.ProductSummary;
import ir.cyriren.takhfifmarket.G;
import ir.cyriren.takhfifmarket.Page06_ItemsInfo;
import ir.cyriren.takhfifmarket.R;

import java.util.List;
import java.util.Objects;

/**
 * محول قائمة المنتجات
 * يعرض قائمة المنتجات مع أزرار التحكم (+/-) في كمية المنتج
 */
public class ItemListAdapter extends RecyclerView.Adapter<ItemListAdapter.ItemListHolder> {

    /**
     * Holds the HideButtonTimer from the latest non-image tap. A new tap cancels it first, so only
     * one countdown is pending per adapter.
     */
    public CountDownTimer autoResetTimer;
    /**
     * Every bind and click indexes into this list. Clicks and HideButtonTimer write the order and
     * showBtnLayout attributes back onto these objects.
     */
    public List<ProductSummary> items;
    public LayoutInflater inflater;
    /**
     * Used for image loads and for starting the details page. onCreateViewHolder replaces it with
     * the parent's context.
     */
    public Context context;

    public ItemListAdapter(Context context, List<ProductSummary> data){
        this.items = data;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @NonNull
    @Override
    public ItemListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the list row layout. attachToRoot is false because RecyclerView adds the row
        // itself.
        View view = inflater.inflate(R.layout.row_item_list, parent, false);
        ItemListHolder holder = new ItemListHolder(view);
        // From here on, Glide and startActivity use the RecyclerView's own context instead of the
        // one passed to the constructor.
        context = parent.getContext();
        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ItemListAdapter.ItemListHolder holder, int position) {
        // bindData runs first, because the branches below read holder.order, standard, amount and
        // showButtonLayout, which it parses from this summary.
        ProductSummary current = items.get(position);
        holder.bindData(current);

        // تسمية الكمية بشكل أنيق باستخدام formatAmount
        String formatFixedAmount = formatAmount(this, holder.order);

        // حساب نسبة التخفيض
        String oldPrice = current.getAttribute("price2");
        String newPrice = current.getAttribute("price3");
        
        // The badge needs a nonzero price2 that differs from price3 and is larger. Example: price2
        // 50000 and price3 40000 give 10000 * 100 / 50000 = 20, shown as 20%. Integer.valueOf
        // throws NumberFormatException for non-numeric text.
        if (!oldPrice.equals("0") && !oldPrice.equals(newPrice) && Integer.valueOf(oldPrice) > Integer.valueOf(newPrice)){
            holder.offView.setVisibility(View.VISIBLE);
            
            int discountAmount = Integer.valueOf(oldPrice) - Integer.valueOf(newPrice);
            // Truncation can give 0 for a very small cut, in which case the range check below
            // hides the badge.
            int discountPercent = (int) (discountAmount * 100f / Integer.valueOf(oldPrice));
            
            if (discountPercent >= 1 && discountPercent <= 100) {
                holder.offView.setText(discountPercent + "%");
            } else {
                holder.offView.setVisibility(View.GONE);
            }
        } else {
            holder.offView.setVisibility(View.GONE);
        }

        // عرض الكمية بشكل ديناميكي حسب وحدة القياس
        if (holder.order < 1 && holder.standard.contains("کیلو")) {
            // A kilo standard below one unit is shown in grams: order 0.25 becomes 250 with the
            // gram label.
            holder.counterView.setText(formatAmount(this, holder.order * 1000) + "");
            holder.standardView.setText("گرم");
        } else if (holder.order >= 1 && holder.standard.contains("کیلو")) {
            // One kilo or more stays in kilos with the kilogram label. Other standards show the
            // count with their own standard text.
            holder.counterView.setText(formatFixedAmount + "");
            holder.standardView.setText("کیلوگرم");
        } else {
            holder.counterView.setText(formatFixedAmount);
            holder.standardView.setText(holder.standard);
        }

        // عرض السعر القديم إذا كان هناك تخفيض
        if (Integer.valueOf(current.getAttribute("price2")) != 0 && Integer.valueOf(current.getAttribute("price3")) != 0 && !current.getAttribute("price2").equals(current.getAttribute("price3"))){
            // The old price needs both prices nonzero and different as strings. It does not check
            // which one is larger.
            holder.price2View.setVisibility(View.VISIBLE);
        } else {
            holder.price2View.setVisibility(View.GONE);
        }

        // استقبال الملاحظة (غير مستخدمة)
        String note = current.getAttribute("comment");

        // تحميل صورة المنتج
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.no_image_4to3)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH);

        // holder.adapter is this adapter, so this is the context stored in onCreateViewHolder.
        Glide.with(holder.adapter.context)
                .load(G.baseUrl + "items/" + current.getAttribute("image1"))
                .apply(requestOptions)
                .into(holder.imageView);

        // تعطيل إمكانية النقر على الصورة إذا لم يكن هناك مخزون
        if (Float.valueOf(current.getAttribute("amount")) == 0){
            // Disabling the image at zero stock stops its click listener from receiving taps, so
            // the details page can't open from this row.
            holder.imageView.setEnabled(false);
        } else {
            float currentOrderAmount = Float.valueOf(current.getAttribute("order"));
            holder.imageView.setEnabled(true);
        }

        // تحديث نص وخلفية زر الإضافة حسب الكمية المختارة
        if (holder.order == 0){
            // A zero order shows a plus sign, and any other order shows its formatted amount, e.g.
            // 1.5.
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
            // The card replaces the buy button only while the order is nonzero and showBtnLayout
            // is true for this row.
            holder.buyButton.setVisibility(View.GONE);
            holder.buttonLayout.setVisibility(View.VISIBLE);
        } else {
            holder.buyButton.setVisibility(View.VISIBLE);
            holder.buttonLayout.setVisibility(View.GONE);
        }

        // تصميم زر الخصم
        holder.offView.setBackgroundResource(ir.cyriren.takhfifmarket.R.drawable.button_off_list);

        // إظهار تنبيه عند الوصول للحد الأقصى
        if (holder.order >= Float.valueOf(current.getAttribute("max_order")) || holder.order >= holder.amount){
            // Example: with max_order 10 and amount 3, order 3 shows the alarm because it has
            // reached the stock.
            holder.itemView.findViewById(ir.cyriren.takhfifmarket.R.id.item_max_alarm).setVisibility(View.VISIBLE);
        } else {
            holder.itemView.findViewById(ir.cyriren.takhfifmarket.R.id.item_max_alarm).setVisibility(View.GONE);
        }

        // onClick reads items at this stored position. Listeners are reset on each bind, so a
        // recycled holder acts for the row it now shows.
        holder.position = position;
        holder.buyButton.setOnClickListener(holder);
        holder.plusButton.setOnClickListener(holder);
        holder.minusButton.setOnClickListener(holder);
        holder.imageView.setOnClickListener(holder);
    }

    /**
     * Whole values print without a decimal part: 2.0 gives 2 and 0.75 gives 0.75. Values beyond
     * the int range print in float form. A null adapter makes requireNonNull throw
     * NullPointerException.
     */
    public static String formatAmount(ItemListAdapter adapter, float value) {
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
        // The count reads items directly, so changes show only after a notify call.
        return items.size();
    }

    /**
     * Keeps one row's views and parsed values, and handles every tap on its buttons and image.
     */
    public class ItemListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * The adapter position from the latest bind, which onClick uses to read and write items.
         */
        public int position;
        public String itemId;
        public float amount;
        /**
         * The parsed order. It moves in quarter steps for kilo standards and whole steps
         * otherwise.
         */
        public float order;
        public String standard;
        /**
         * A bind-time copy of showBtnLayout, used to choose between the buy button and the
         * plus/minus card.
         */
        public boolean showButtonLayout;

        public TextView nameView;
        public TextView price2View;
        public TextView price3View;
        public TextView offView;
        public ImageView imageView;
        public TextView counterView;
        public TextView standardView;
        public TextView buyButton; // زر الإضافة عند 0

        public CardView buttonLayout;
        public TextView plusButton;
        public TextView minusButton;

        /**
         * The enclosing adapter. HideButtonTimer reaches items and notifyDataSetChanged through
         * this field.
         */
        ItemListAdapter adapter;

        public ItemListHolder(View v) {
            super(v);

            adapter = ItemListAdapter.this;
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

        void bindData(ProductSummary current){
            // Anything other than true (ignoring case), including null, parses as false and keeps
            // the card hidden.
            showButtonLayout = Boolean.parseBoolean(current.getAttribute("showBtnLayout"));
            itemId = current.getAttribute("id");

            standard = current.getAttribute("standard");
            nameView.setText(current.getAttribute("name"));
            price2View.setText(G.formatPrice(current.getAttribute("price2")));
            price3View.setText(G.formatPrice(current.getAttribute("price3")));
            // A non-numeric amount or order makes Float.valueOf throw NumberFormatException, and a
            // missing one throws NullPointerException.
            amount = Float.valueOf(current.getAttribute("amount"));
            order = Float.valueOf(current.getAttribute("order"));

        }

        @Override
        public void onClick(View v) {
            // If itemId matches no G.products entry, the index stays -1 and every branch below is
            // skipped.
            int correct_index = -1;

            // The search is linear, and the first matching id wins.
            for (int i = 0; i < G.products.size(); i++) {
                if (G.products.get(i).id.equals(itemId)){
                    correct_index = i;
                    break;
                }
            }

            // إخفاء جميع الأزرار عدا الصورة
            if (v.getId() != R.id.item_image && correct_index >= 0){
                // Flags are cleared in both lists, so after this tap only the tapped row can show
                // the card.
                for (int i = 0; i < G.products.size(); i++) {
                    G.products.get(i).showBtnLayout = false;
                }

                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setAttribute("showBtnLayout", String.valueOf(false));
                }

                // Captured at tap time and passed to the timer, which clears the row at this index
                // when it finishes.
                int holderPosition = position;

                // Cancelling first keeps an older tap's countdown from hiding this row's card
                // early.
                if (autoResetTimer != null) {
                    autoResetTimer.cancel();
                }

                // ابدأ العداد لإخفاء الأزرار بعد 3 ثواني
                autoResetTimer = new HideButtonTimer(ItemListHolder.this, 3000, 1000, correct_index, holderPosition);

                // The timer keeps the G.products index and this row's position from the tap.
                // Callbacks run on this thread later, so the flag below is set before it can
                // finish.
                autoResetTimer.start();

                // إظهار أزرار التحكم للمنتج الحالي
                items.get(position).setAttribute("showBtnLayout", String.valueOf(true));
                // The card becomes visible once a notifyDataSetChanged in a branch below rebinds
                // the row.
                G.products.get(correct_index).showBtnLayout = true;

            }

            // زر الإضافة الأولى للمنتج
            if (v.getId() == R.id.item_btn_buy && correct_index >= 0){
                float productAmount = Float.valueOf(items.get(position).getAttribute("amount"));
                float currentOrder = Float.valueOf(items.get(position).getAttribute("order"));
                // Examples: order 0 with minOrder 3 gives next 3, a kilo order of 0.5 gives 0.75,
                // and a counted order of 2 gives 3.
                float next = currentOrder == 0 ? Math.max(G.products.get(correct_index).minOrder, 1) : currentOrder + (standard.contains("کیلو") ? 0.25f : 1);

                // Adds only while the new order stays within the stock. Otherwise the max alarm is
                // shown.
                if (productAmount >= next) {
                    v.setEnabled(false); // منع الضغط المتكرر
                    
                    if (currentOrder == 0){
                        // إضافة أول كمية (1 أو الحد الأدنى إن كان أكبر)
                        float counter = G.products.get(correct_index).minOrder; // الحد الأدنى
                        counter = counter<1 ? 1 : counter; // ضمان أن يكون على الأقل 1
                        G.products.get(correct_index).quantity = counter;
                    }else {
                        // زيادة الكمية
                        float counter = standard.contains("کیلو") ? (float) (currentOrder + 0.25) : (float) (currentOrder + 1);
                        G.products.get(correct_index).quantity = counter;
                    }

                    // The quantity is written back as text, e.g. 1.0, so the next bind and tap
                    // read it from items.
                    items.get(getAdapterPosition()).setAttribute("order", String.valueOf(G.products.get(correct_index).quantity));

                    notifyDataSetChanged(); // تحديث العرض
                    // G.products already holds the new order when the cart updates.
                    G.updateCart(); // تحديث السلة

                    v.setEnabled(true); // إعادة تفعيل الزر

                    // The listener is called after updateCart has returned and the button is
                    // enabled again.
                    G.cartListener.onCartChanged();
                }else {
                    // إظهار تنبيه عند النفاذ من المخزون
                    itemView.findViewById(R.id.item_max_alarm).setVisibility(View.VISIBLE);
                }

                // This runs on both outcomes, so after a refused tap the rebind sets the alarm
                // again from order, max_order and amount.
                notifyDataSetChanged();
            }

            // زر الزيادة (+)
            else if (v.getId() == R.id.item_plus && correct_index >= 0){
                float productAmount = Float.valueOf(items.get(position).getAttribute("amount"));
                float currentOrder = Float.valueOf(items.get(position).getAttribute("order"));
                // There is no first-purchase minimum here. Example: a kilo order of 2 with amount
                // 2.25 moves to 2.25, and the next tap needs 2.5, so it shows the alarm.
                float next = currentOrder + (standard.contains("کیلو") ? 0.25f : 1);

                if (productAmount >= next) {
                    v.setEnabled(false);

                    // زيادة الكمية تدريجياً
                    float counter = standard.contains("کیلو") ? (float) (currentOrder + 0.25) : (float) (currentOrder + 1);
                    // The same counter goes to G.products and to the row, keeping both lists'
                    // quantities equal.
                    G.products.get(correct_index).quantity = counter;
                    items.get(getAdapterPosition()).setAttribute("order", String.valueOf(counter));

                    notifyDataSetChanged(); // تحديث العرض

                    G.updateCart(); // تحديث السلة

                    v.setEnabled(true);

                    G.cartListener.onCartChanged();
                }else {
                    // إظهار تنبيه عند النفاذ من المخزون
                    itemView.findViewById(R.id.item_max_alarm).setVisibility(View.VISIBLE);
                }
            }

            // زر النقصان (−)
            else if (v.getId() == R.id.item_minus && correct_index >= 0){
                v.setEnabled(false);
                float currentOrder = Float.valueOf(items.get(position).getAttribute("order"));

                // At order 0 nothing is written, but onCartChanged below is still called.
                if (currentOrder > 0) {
                    // إنقاص الكمية تدريجياً
                    float counter = standard.contains("کیلو") ? (float) (currentOrder - 0.25) : (float) (currentOrder - 1);

                    // التحقق من الحد الأدنى
                    float min_order = Float.valueOf(items.get(getAdapterPosition()).getAttribute("min_order"));
                    // Example with min_order 0.5: a kilo order of 0.75 drops to 0.5 and stays,
                    // while 0.5 drops to 0.25 and is reset to 0.
                    if (counter < min_order){
                        counter = 0; // تصفير الكمية إذا قلت عن الحد الأدنى
                    }

                    G.products.get(correct_index).quantity = counter;
                    items.get(getAdapterPosition()).setAttribute("order", String.valueOf(counter));

                    notifyDataSetChanged();

                    G.updateCart();
                }

                v.setEnabled(true);
                // Called whether or not the order was above zero.
                G.cartListener.onCartChanged();
            }

            // النقر على الصورة لفتح صفحة المنتج
            else if (v.getId() == R.id.item_image && correct_index >= 0){
                v.setEnabled(false);

                // The details page reads the G.products index, not the adapter position.
                Page06_ItemsInfo.selectedIndex = correct_index;

                // Started with the RecyclerView's context stored in onCreateViewHolder.
                Intent intent = new Intent(context, Page06_ItemsInfo.class);
                context.startActivity(intent);

                v.setEnabled(true);
            }
        }
    }
}
