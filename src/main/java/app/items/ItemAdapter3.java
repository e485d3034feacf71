/*
 * Shows product rows built from string-valued SecondaryProductItem maps and lets the user change
 * each product's cart quantity in place. bind reads stock (amount), current order, prices and unit
 * from the item, then sets the stock bar, discount badge, counter, buy button or plus/minus panel,
 * and the max alarm. A click finds the matching G.products entry by id and updates its quantity
 * and the item's "order" string. It then refreshes every row and calls G.updateCart and
 * G.cartListener.onCartChanged; an image click opens Page06_ItemsInfo instead. Two timer fields on
 * the adapter are shared by all rows, and a new timer of either kind cancels the previous one.
 */
package app.items;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import app.market.model.SecondaryProductItem;

import ir.cyriren.takhfifmarket.G;
import ir.cyriren.takhfifmarket.Page06_ItemsInfo;
import ir.cyriren.takhfifmarket.R;

import java.util.List;

/**
 * Adapter for product rows. Each row's "order" string in items and the matching G.products entry
 * are updated together, so the two must stay in step.
 */
public class ItemAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<SecondaryProductItem> items;
    public Context context;
    public LayoutInflater inflater;
    /**
     * Shared by all rows: each click cancels the running ButtonResetTimer before starting another,
     * so at most one from this adapter runs.
     */
    public CountDownTimer clickTimer;
    public CountDownTimer refreshTimer;

    public ItemAdapter3(Context ctx, List<SecondaryProductItem> items) {
        this.items = items;
        inflater = LayoutInflater.from(ctx);
        context = ctx;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_item_list, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        // Replaces the constructor's context with the RecyclerView's context, which Glide and the
        // started activities then use.
        context = parent.getContext();
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder) holder).bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        // Outer adapter, used by ButtonResetTimer
        public final ItemAdapter3 adapter = ItemAdapter3.this;
        public TextView nameView, price2View, price3View, plusButton, minusButton, counterView, offView,
                standardView, percentView;
        public TextView buyButton;
        public TextView secView, hourView, minView;
        public ImageView imageView;

        public CardView buttonLayout;
        /**
         * amount is the stock and order the quantity in the cart. Both are parsed again from the
         * item's strings on every bind.
         */
        public float amount, order;
        public String itemId;
        public String standard;
        public boolean showButtons;
        public ProgressBar progressBar;
        /**
         * Position from the last bind; onClick reads items through it and passes it to
         * ButtonResetTimer.
         */
        public int position;

        ItemViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.item_name);
            price2View = v.findViewById(R.id.item_price2);
            price3View = v.findViewById(R.id.item_price3);

            imageView = v.findViewById(R.id.item_image);
            buyButton = v.findViewById(R.id.item_btn_buy);
            buttonLayout = v.findViewById(R.id.item_btn_layout);
            plusButton = v.findViewById(R.id.item_plus);
            minusButton = v.findViewById(R.id.item_minus);
            counterView = v.findViewById(R.id.item_counter);
            offView = v.findViewById(R.id.item_off);
            standardView = v.findViewById(R.id.item_standard);
            progressBar = v.findViewById(R.id.item_progressbar);
            percentView = v.findViewById(R.id.item_persent);

            secView = v.findViewById(R.id.item_timer_sec);
            minView = v.findViewById(R.id.item_timer_min);
            hourView = v.findViewById(R.id.item_timer_hour);
        }


        void bind(SecondaryProductItem item, int position) {

            // Every value comes from the item's string map, so a non-numeric amount or order makes
            // Float.valueOf throw below.
            showButtons = Boolean.parseBoolean(item.getValue("showBtnLayout"));
            itemId = item.getValue("id");
            standard = item.getValue("standard");
            nameView.setText(item.getValue("name"));
            price2View.setText(G.formatPrice(item.getValue("price2")));
            price3View.setText(G.formatPrice(item.getValue("price3")));
            amount = Float.valueOf(item.getValue("amount"));
            order = Float.valueOf(item.getValue("order"));


            progressBar.setVisibility(View.VISIBLE);
            ((View) itemView.findViewById(R.id.item_layout_timer)).setVisibility(android.view.View.VISIBLE);

            // The bar fills as stock runs low. A stock of 20 or more shows 5, 10 up to 20 shows
            // 10, and below 10 it shows (10 − whole amount) × 10. For example, amount 3 shows 70
            // and amount 7.5 shows 30.
            if (amount >= 20) {
                progressBar.setProgress(5);
            } else if (amount >= 10) {
                progressBar.setProgress(10);
            } else {
                progressBar.setProgress((10 - (int) amount) * 10);
            }


            // Cancelling first means that, however many rows bind, only the refresh timer started
            // by the latest bind keeps running.
            if (refreshTimer != null) {
                refreshTimer.cancel();
            }

            refreshTimer = new RefreshTimer(ItemAdapter3.this, 1000, 500);
            refreshTimer.start();

            // Timer digits come from G.timerParts slots 1–3; slot 0 is not read here.
            hourView.setText(String.valueOf(G.timerParts[1]));
            minView.setText(String.valueOf(G.timerParts[2]));
            secView.setText(String.valueOf(G.timerParts[3]));

            percentView.setText("%" + progressBar.getProgress() + " فروش رفته");

            // The discount badge needs price2 to be nonzero and greater than price3. The percent
            // is (price2 − price3) × 100 / price2, truncated: 1000 and 750 give 25%, while 1000
            // and 995 give 0 and hide the badge.
            if (!item.getValue("price2").equals("0")
                    && !item.getValue("price2").equals(item.getValue("price3"))
                    && Integer.valueOf(item.getValue("price2")) > Integer.valueOf(item.getValue("price3"))
            ) {

                offView.setVisibility(View.VISIBLE);
                int price2 = Integer.valueOf(item.getValue("price2"));
                int off = (int) ((price2 - Integer.valueOf(item.getValue("price3"))) * 100.0F / price2);
                if (off >= 1 && off <= 100) offView.setText(off + "%");
                else offView.setVisibility(View.GONE);

            } else offView.setVisibility(View.GONE);

            // For a unit containing "کیلو", orders under 1 are shown × 1000 with their own unit
            // label (0.75 shows 750), and orders of 1 or more are shown as they are (1.25). Other
            // units always show the raw order.
            if (order < 1 && standard.contains("کیلو"))
                counterView.setText(formatCount(order * 1000));
            else if (order >= 1 && standard.contains("کیلو"))
                counterView.setText(formatCount(order));
            else counterView.setText(formatCount(order));

            if (order < 1 && standard.contains("کیلو"))
                standardView.setText("گرم");
            else if (order >= 1 && standard.contains("کیلو"))
                standardView.setText("کیلوگرم");
            else standardView.setText(standard);

            // price2 is shown only when both prices are nonzero and differ.
            if (Integer.valueOf(item.getValue("price2")) != 0
                    && Integer.valueOf(item.getValue("price3")) != 0
                    && !item.getValue("price2").equals(item.getValue("price3"))
            ) {
                price2View.setVisibility(View.VISIBLE);
            } else price2View.setVisibility(View.GONE);

            // The image loads from G.baseUrl + "items/" + image1. It is centre-cropped, shows a
            // placeholder until ready, and is cached on disk by Glide.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.no_image_4to3)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH);
            RequestBuilder<Drawable> imageRequest = Glide.with(context)
                    .load(G.baseUrl + "items/" + item.getValue("image1"));
            imageRequest.apply(options);
            imageRequest.into(imageView);


            // When stock is zero the image is disabled, so tapping it does not open the detail
            // page.
            if (Float.valueOf(item.getValue("amount")) == 0) {
                imageView.setEnabled(false);
            } else if (Float.valueOf(item.getValue("order")) == 0) {
                imageView.setEnabled(true);
            } else {
                imageView.setEnabled(true);
            }


            // An empty cart line shows "+" on the green background; otherwise the button shows the
            // formatted count on the red background.
            if (order == 0) {
                buyButton.setText("+");
                buyButton.setBackgroundResource(R.drawable.rounded_green_btn_with_text);
                buyButton.setTextColor(Color.RED);
            } else {
                buyButton.setText(formatCount(order));
                buyButton.setBackgroundResource(R.drawable.rounded_red_btn_with_text);
                buyButton.setTextColor(Color.WHITE);
            }


            // The plus/minus panel replaces the buy button only when the product is in the cart
            // and its item carries the showBtnLayout flag.
            if (Float.valueOf(item.getValue("order")) == 0 || !showButtons) {
                buyButton.setVisibility(View.VISIBLE);
                buttonLayout.setVisibility(View.GONE);
            } else {
                buyButton.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.VISIBLE);
            }

            offView.setBackgroundResource(R.drawable.button_off_list);


            // The alarm marks that nothing more can be added, because the order has reached
            // max_order or the stock.
            if (order >= Float.valueOf(item.getValue("max_order"))
                    || order >= amount
            ) {
                itemView.findViewById(R.id.item_max_alarm).setVisibility(View.VISIBLE);
            } else {
                itemView.findViewById(R.id.item_max_alarm).setVisibility(View.GONE);
            }


            // Listeners are re-attached on every bind, and this holder handles all four views
            // itself.
            this.position = position;
            buyButton.setOnClickListener(this);
            plusButton.setOnClickListener(this);
            minusButton.setOnClickListener(this);
            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // Finds this row's entry in G.products by id. The result is -1 when absent, and then
            // no branch below acts.
            int index = -1;
            for (int i = 0; i < G.products.size(); i++) {
                if (G.products.get(i).id.equals(itemId)) {
                    index = i;
                    break;
                }
            }


            // Any click other than on the image makes this row the only one flagged showBtnLayout,
            // in both G.products and items. It also restarts the shared ButtonResetTimer with 5000
            // and 1000 for this row.
            if (view.getId() != R.id.item_image && index >= 0) {

                for (int i = 0; i < G.products.size(); i++) {
                    G.products.get(i).showBtnLayout = false;
                }
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setValue("showBtnLayout", String.valueOf(false));
                }


                if (clickTimer != null) {
                    clickTimer.cancel();
                }

                clickTimer = new ButtonResetTimer(this, 5000, 1000, index, position);
                clickTimer.start();

                items.get(position).setValue("showBtnLayout", String.valueOf(true));
                G.products.get(index).showBtnLayout = true;
            }


            if (view.getId() == R.id.item_btn_buy && index >= 0) {
                float amount = Float.valueOf(items.get(position).getValue("amount"));
                float order = Float.valueOf(items.get(position).getValue("order"));
                // next is the order the click would reach. From zero it is minOrder but at least
                // 1, so minOrder 0.5 gives 1 and minOrder 3 gives 3. Otherwise it is the current
                // order plus 0.25 for units containing "کیلو", or plus 1 for others.
                float next = order == 0 ? Math.max(G.products.get(index).minOrder, 1) : order + (standard.contains("کیلو") ? 0.25f : 1);


                // Adds only while the new order stays within the stock; otherwise it just shows the
                // alarm.
                if (amount >= next) {
                    view.setEnabled(false);
                    //if order==0 -->first time
                    if (order == 0) {
                        // Sets the same first quantity that next computed above.
                        if (G.products.get(index).minOrder < 1) {
                            G.products.get(index).quantity = 1;
                        } else {
                            G.products.get(index).quantity = G.products.get(index).minOrder;
                        }

                    } else {
                        if (standard.contains("کیلو")) {
                            G.products.get(index).quantity = (float) (order + 0.25);
                        } else {
                            G.products.get(index).quantity = order + 1;
                        }
                    }

                    // Written back as a string so the rebind triggered by notifyDataSetChanged
                    // reads the new order.
                    items.get(getAdapterPosition()).setValue("order", String.valueOf(G.products.get(index).quantity));
                    ItemAdapter3.this.notifyDataSetChanged();


                    // Cart totals are recomputed from G.products before the listener is told.
                    G.updateCart();
                    view.setEnabled(true);
                    G.cartListener.onCartChanged();
                } else {
                    itemView.findViewById(R.id.item_max_alarm).setVisibility(View.VISIBLE);
                }
                // Refreshes every row even when nothing was added, so the showBtnLayout change
                // made above is redrawn.
                ItemAdapter3.this.notifyDataSetChanged();
            }


            else if (view.getId() == R.id.item_plus && index >= 0) {
                float amount = Float.valueOf(items.get(position).getValue("amount"));
                float order = Float.valueOf(items.get(position).getValue("order"));
                float next = order + (standard.contains("کیلو") ? 0.25f : 1);
                // With stock 2 and a "کیلو" unit, an order of 1.75 may step to 2, but an order of
                // 2 would need 2.25 and only shows the alarm. Steps of 0.25 are exact in binary
                // floats, so repeated steps do not drift.
                if (amount >= next) {
                    view.setEnabled(false);
                    if (standard.contains("کیلو")) {
                        G.products.get(index).quantity = (float) (order + 0.25);
                    } else {
                        G.products.get(index).quantity = order + 1;
                    }

                    items.get(getAdapterPosition()).setValue("order", String.valueOf(G.products.get(index).quantity));
                    ItemAdapter3.this.notifyDataSetChanged();


                    G.updateCart();
                    view.setEnabled(true);
                    G.cartListener.onCartChanged();
                } else {
                    itemView.findViewById(R.id.item_max_alarm).setVisibility(View.VISIBLE);
                }
            }

            else if (view.getId() == R.id.item_minus  && index >= 0) {
                float order = Float.valueOf(items.get(position).getValue("order"));
                view.setEnabled(false);
                // A step that falls below min_order removes the product entirely. With min_order
                // 0.5, an order of 0.5 would become 0.25 and is set to 0 instead.
                if (order > 0) {
                    float countTemp;
                    if (standard.contains("کیلو")) {
                        countTemp = (float) (order - 0.25);
                    } else {
                        countTemp = order - 1;
                    }
                    if (countTemp < Float.valueOf(items.get(getAdapterPosition()).getValue("min_order"))) {
                        G.products.get(index).quantity = 0;
                    } else {
                        G.products.get(index).quantity = countTemp;
                    }
                    items.get(getAdapterPosition()).setValue("order", String.valueOf(G.products.get(index).quantity));
                    ItemAdapter3.this.notifyDataSetChanged();

                    G.updateCart();
                }
                // The cart listener is notified even when the order was already 0 and nothing
                // changed.
                view.setEnabled(true);
                G.cartListener.onCartChanged();
            }

            else if (view.getId() == R.id.item_image && index >= 0) {
                view.setEnabled(false);
                // The detail page receives the G.products index through this static field, so it
                // is set before the activity starts.
                Page06_ItemsInfo.selectedIndex = index;
                Intent intent = new Intent(context, Page06_ItemsInfo.class);
                context.startActivity(intent);
                view.setEnabled(true);
            }
        }
    }

    /**
     * Drops the fraction when the count is whole, so 2.0 gives "2" while 1.25 stays "1.25".
     */
    private String formatCount(float count) {
        int intCount = (int) count;
        if (count == intCount) {
            return String.valueOf(intCount);
        } else {
            return String.valueOf(count);
        }
    }


}
