/*
 * Binds ProductItem rows, whose values are read as strings by key, into product cards showing
 * name, prices, discount percentage, ordered quantity with its unit, and an image loaded through
 * Glide. Each ItemHolder is its own click listener: buy and plus raise the order by one, or by
 * 0.25 for kilogram units, only while stock allows; minus lowers it and drops it to zero below the
 * minimum order; the image opens Page06_ItemsInfo. A quantity change is written both to the
 * matching G.products entry and to the row's "order" value, then the list is rebound and
 * G.updateCart and G.cartListener are called. The showBtnLayout flag, kept in both places, decides
 * whether a row shows its single buy button or its plus/minus layout.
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
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import app.market.model.ProductItem;

import ir.cyriren.takhfifmarket.G;
import ir.cyriren.takhfifmarket.Page06_ItemsInfo;
import ir.cyriren.takhfifmarket.R;

import java.util.List;
import java.util.Objects;

public class ItemAdapter2 extends RecyclerView.Adapter {

    /**
     * Replaced by the parent's context in onCreateViewHolder; it is used for image loading and for
     * starting the details activity.
     */
    public Context context;
    /**
     * One countdown shared by all holders of this adapter; each non-image tap cancels the previous
     * one before starting a new one.
     */
    public CountDownTimer timer;
    /**
     * Rows are changed in place by the click handlers through setValue, so the next bind shows the
     * new order and flag.
     */
    public List<ProductItem> items;
    public LayoutInflater inflater;

    public ItemAdapter2(final Context context, List<ProductItem> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_item_list, parent, false);
        ItemHolder holder = new ItemHolder(view);
        context = parent.getContext();
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemHolder itemHolder = (ItemHolder) holder;
        final ProductItem item = items.get(position);

        // parseBoolean yields true only for "true" in any case; a missing or other value hides the
        // plus/minus layout.
        if (Boolean.parseBoolean(item.getValue("showBtnLayout")))
            itemHolder.showBtnLayout = true;
        else
            itemHolder.showBtnLayout = false;

        itemHolder.itemId = item.getValue("id");
        itemHolder.unit = item.getValue("standard");
        itemHolder.nameView.setText(item.getValue("name"));
        itemHolder.originalPriceView.setText(G.formatPrice(item.getValue("price2")));
        itemHolder.salePriceView.setText(G.formatPrice(item.getValue("price3")));
        // "amount" and "order" must hold numeric strings, or Float.valueOf throws.
        itemHolder.amount = Float.valueOf(item.getValue("amount"));
        itemHolder.quantity = Float.valueOf(item.getValue("order"));
        // The badge is hidden when there is no original price or it is not above the sale price.
        if (item.getValue("price2").equals("0") || item.getValue("price2").equals(item.getValue("price3")) || (Integer.valueOf(item.getValue("price2")) <= Integer.valueOf(item.getValue("price3"))))
            itemHolder.discountView.setVisibility(View.GONE);
        else {
            itemHolder.discountView.setVisibility(View.VISIBLE);
            int price2 = Integer.valueOf(item.getValue("price2"));
            int price3 = Integer.valueOf(item.getValue("price3"));
            // For example price2 200 and price3 150 give 50 * 100 / 200 = 25, shown as "25%"; 1000
            // and 995 give 0.5, truncated to 0, so the badge is hidden.
            float result = (price2 - price3) * 100.0F / price2;
            int percent = (int) result;
            if (percent >= 1 && percent <= 100)
                itemHolder.discountView.setText(percent + "%");
            else
                itemHolder.discountView.setVisibility(View.GONE);
        }
        // A kilogram order below one is shown in grams, e.g. 0.25 becomes 250 with the gram label.
        if (itemHolder.quantity < 1 && itemHolder.unit.contains("کیلو")) {
            itemHolder.counterView.setText(formatNumber(this, itemHolder.quantity * 1000));
            itemHolder.unitView.setText("گرم");
        } else if (itemHolder.quantity >= 1 && itemHolder.unit.contains("کیلو")) {
            itemHolder.counterView.setText(formatNumber(this, itemHolder.quantity));
            itemHolder.unitView.setText("کیلوگرم");
        } else {
            itemHolder.counterView.setText(formatNumber(this, itemHolder.quantity));
            itemHolder.unitView.setText(itemHolder.unit);
        }

        // The struck-out original price appears only when both prices are nonzero and differ.
        if (Integer.valueOf(item.getValue("price2")) == 0 || Integer.valueOf(item.getValue("price3")) == 0 || item.getValue("price2").equals(item.getValue("price3"))) itemHolder.originalPriceView.setVisibility(View.GONE);
        else itemHolder.originalPriceView.setVisibility(View.VISIBLE);

        // Center-crops the image, shows the placeholder until loading ends, and caches on disk at
        // high priority.
        RequestOptions requestOptions = new RequestOptions().centerCrop().placeholder(R.drawable.no_image_4to3).diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH);
        RequestBuilder<Drawable> builder = Glide.with(context).load(G.baseUrl + "items/" + item.getValue("image1"));
        builder.apply(requestOptions);
        builder.into(itemHolder.imageView);

        // A product with zero stock gets a disabled image, so tapping it does not open the details
        // page.
        if (Float.valueOf(item.getValue("amount")) == 0)
            itemHolder.imageView.setEnabled(false);
        else if (Float.valueOf(item.getValue("order")) == 0)
            itemHolder.imageView.setEnabled(true);
        else
            itemHolder.imageView.setEnabled(true);
        // With nothing ordered the button shows "+"; otherwise it shows the ordered amount on the
        // red background.
        if (itemHolder.quantity == 0) {
            itemHolder.buyButton.setText("+");
            itemHolder.buyButton.setBackgroundResource(R.drawable.rounded_green_btn_with_text);
            itemHolder.buyButton.setTextColor(Color.RED);
        } else {
            itemHolder.buyButton.setText(formatNumber(this, itemHolder.quantity));
            itemHolder.buyButton.setBackgroundResource(R.drawable.rounded_red_btn_with_text);
            itemHolder.buyButton.setTextColor(Color.WHITE);
        }
        // The plus/minus layout replaces the buy button only when something is ordered and the
        // row's flag is set.
        if (Float.valueOf(item.getValue("order")) != 0 && itemHolder.showBtnLayout) {
            itemHolder.buyButton.setVisibility(View.GONE);
            itemHolder.buttonLayout.setVisibility(View.VISIBLE);
        } else {
            itemHolder.buyButton.setVisibility(View.VISIBLE);
            itemHolder.buttonLayout.setVisibility(View.GONE);
        }
        itemHolder.discountView.setBackgroundResource(R.drawable.button_off_list);

        // The warning appears once the order reaches either max_order or the stock amount.
        if ((itemHolder.quantity >= Float.valueOf(item.getValue("max_order"))) || (itemHolder.quantity >= itemHolder.amount))
            itemHolder.itemView.findViewById(R.id.item_max_alarm).setVisibility(View.VISIBLE);
        else
            itemHolder.itemView.findViewById(R.id.item_max_alarm).setVisibility(View.GONE);

        // The position and listeners are reset on every bind, since a recycled holder may have
        // served another row.
        itemHolder.position = position;
        itemHolder.buyButton.setOnClickListener(itemHolder);
        itemHolder.plusButton.setOnClickListener(itemHolder);
        itemHolder.minusButton.setOnClickListener(itemHolder);
        itemHolder.imageView.setOnClickListener(itemHolder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        // Outer adapter, used by ListHideTimer
        public final ItemAdapter2 adapter = ItemAdapter2.this;
        public ImageView imageView;
        public TextView nameView;
        public TextView originalPriceView;
        public TextView salePriceView;
        public TextView discountView;
        public TextView unitView;
        public TextView buyButton;
        public CardView buttonLayout;
        public TextView plusButton;
        public TextView minusButton;
        public TextView counterView;

        /**
         * These fields are refreshed on each bind, and onClick reads them, so they describe the
         * last bound row.
         */
        public String itemId;
        public float amount;
        public float quantity;
        public String unit;
        public int position;
        public boolean showBtnLayout;

        public ItemHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.item_name);
            originalPriceView = itemView.findViewById(R.id.item_price2);
            salePriceView = itemView.findViewById(R.id.item_price3);
            imageView = itemView.findViewById(R.id.item_image);
            buyButton = itemView.findViewById(R.id.item_btn_buy);
            buttonLayout = itemView.findViewById(R.id.item_btn_layout);
            plusButton = itemView.findViewById(R.id.item_plus);
            minusButton = itemView.findViewById(R.id.item_minus);
            counterView = itemView.findViewById(R.id.item_counter);
            discountView = itemView.findViewById(R.id.item_off);
            unitView = itemView.findViewById(R.id.item_standard);
        }

        @Override
        public void onClick(View view) {
            // Linear search for the G.products entry with this row's id; if none matches, index
            // stays -1 and no branch below runs.
            int index = -1;
            for (int z = 0; z < G.products.size(); z++)
                if (G.products.get(z).id.equals(itemId)) {
                    index = z;
                    break;
                }

            // Any tap except on the image clears the flag on every product and row, so only the
            // tapped row shows its layout.
            if ((view.getId() != R.id.item_image) && index >= 0) {
                for (int k = 0; k < G.products.size(); k++)
                    G.products.get(k).showBtnLayout = false;
                for (int j = 0; j < items.size(); j++)
                    items.get(j).setValue("showBtnLayout", String.valueOf(false));
                int itemPosition = position;
                if (timer != null) timer.cancel();
                // hides the +/- buttons again after three seconds
                timer = new ListHideTimer(this, 3000, 1000, index, itemPosition);
                timer.start();
                items.get(position).setValue("showBtnLayout", String.valueOf(true));
                G.products.get(index).showBtnLayout = true;
            }
            if (view.getId() == R.id.item_btn_buy && index >= 0) {
                float amount = Float.valueOf(items.get(position).getValue("amount"));
                float order = Float.valueOf(items.get(position).getValue("order"));
                // Adding is allowed only while the new order stays within the stock.
                float next = order == 0 ? Math.max(G.products.get(index).minOrder, 1) : order + (unit.contains("کیلو") ? 0.25f : 1);
                // Not enough stock leaves the order unchanged and only reveals the warning.
                if (amount >= next) {
                    // The button stays disabled while the new quantity is written and the cart is
                    // updated, and is re-enabled before the listener is told.
                    view.setEnabled(false);
                    if (order == 0) {
                        float min = G.products.get(index).minOrder;
                        if (min < 1) min = 1;
                        G.products.get(index).quantity = min;
                    } else if (unit.contains("کیلو"))
                        G.products.get(index).quantity = (float) (order + 0.25);
                    else
                        G.products.get(index).quantity = order + 1;
                    // Storing the new quantity as the row's "order" string lets the next bind show
                    // it.
                    items.get(getAdapterPosition()).setValue("order", String.valueOf(G.products.get(index).quantity));
                    // Rebinding here picks up the flag set above, so the buy button is swapped for
                    // the plus/minus layout.
                    notifyDataSetChanged();
                    G.updateCart();
                    view.setEnabled(true);
                    G.cartListener.onCartChanged();
                } else {
                    itemView.findViewById(R.id.item_max_alarm).setVisibility(View.VISIBLE);
                }
                notifyDataSetChanged();
            } else if ((view.getId() == R.id.item_plus) && index >= 0) {
                float amount = Float.valueOf(items.get(position).getValue("amount"));
                float order = Float.valueOf(items.get(position).getValue("order"));
                // Plus uses the same step as a repeated buy, with no minimum order.
                float next = order + (unit.contains("کیلو") ? 0.25f : 1);
                if (amount >= next) {
                    view.setEnabled(false);
                    if (unit.contains("کیلو"))
                        G.products.get(index).quantity = (float) (order + 0.25);
                    else
                        G.products.get(index).quantity = order + 1;
                    items.get(getAdapterPosition()).setValue("order", String.valueOf(G.products.get(index).quantity));
                    notifyDataSetChanged();
                    G.updateCart();
                    view.setEnabled(true);
                    G.cartListener.onCartChanged();
                } else {
                    itemView.findViewById(R.id.item_max_alarm).setVisibility(View.VISIBLE);
                }
            } else if ((view.getId() == R.id.item_minus) && index >= 0) {
                view.setEnabled(false);
                float order = Float.valueOf(items.get(position).getValue("order"));
                // An order of zero is left as is, though the cart listener below is still
                // notified.
                if (order > 0) {
                    float newQnt = 0;
                    if (unit.contains("کیلو"))
                        newQnt = (float) (order - 0.25);
                    else
                        newQnt = order - 1;
                    // Going below min_order removes the item: with min_order 2, an order of 2
                    // minus 1 gives 1, which becomes 0.
                    if (newQnt < Float.valueOf(items.get(getAdapterPosition()).getValue("min_order")))
                        newQnt = 0;
                    G.products.get(index).quantity = newQnt;
                    items.get(getAdapterPosition()).setValue("order", String.valueOf(newQnt));
                    notifyDataSetChanged();
                    G.updateCart();
                }
                view.setEnabled(true);
                G.cartListener.onCartChanged();
            } else if ((view.getId() == R.id.item_image) && index >= 0) {
                view.setEnabled(false);
                // The static index must be set before the activity starts, since that is how the
                // details page receives the product.
                Page06_ItemsInfo.selectedIndex = index;
                context.startActivity(new Intent(context, Page06_ItemsInfo.class));
                view.setEnabled(true);
            }
        }
    }

    /**
     * Whole values print without a decimal part, e.g. 2.0 gives "2" and 1.25 gives "1.25"; the
     * adapter must be non-null or requireNonNull throws.
     */
    public static String formatNumber(ItemAdapter2 adapter, float val) {
        Objects.requireNonNull(adapter);
        int intVal = (int) val;
        if (val == intVal)
            return String.valueOf(intVal);
        else
            return String.valueOf(val);
    }
}
