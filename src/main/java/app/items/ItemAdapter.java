/*
 * RecyclerView adapter that turns FeaturedProduct rows, whose values are all string attributes,
 * into product cards with a name, prices, a discount badge, a quantity counter, a buy button or
 * +/- layout, and an image loaded with Glide. ItemHolder.onClick finds the clicked row's product
 * in G.products by id and changes its quantity within stock. It writes the same quantity back to
 * the row's "order" attribute, then calls G.updateCart and the cart listener. G.products and the
 * items attributes are kept in step for both quantity and showBtnLayout. A non-image click also
 * shows the +/- layout on that row and starts a ButtonHideTimer held in the adapter-wide timer
 * field.
 */
package app.items;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import app.market.model.FeaturedProduct;
import ir.cyriren.takhfifmarket.G;
import ir.cyriren.takhfifmarket.Page06_ItemsInfo;
import ir.cyriren.takhfifmarket.R;

import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Replaced by the parent's context in onCreateViewHolder; used for Glide and for starting the
     * detail page.
     */
    public Context context;
    public LayoutInflater inflater;
    public List<FeaturedProduct> items;
    /**
     * One timer for the whole adapter: a new click cancels the previous one, so only the latest
     * row gets hidden on schedule.
     */
    public CountDownTimer timer;

    // Drops the fraction when the value is a whole number
    public String FormatAmount(float value)
    {
        // The cast truncates, so 2.0f gives "2" while 0.25f fails the equality test and gives
        // "0.25".
        int whole = (int) value;
        return value == whole ? String.valueOf(whole) : String.valueOf(value);
    }

    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        // Outer adapter, used by ButtonHideTimer
        public final ItemAdapter adapter = ItemAdapter.this;
        public TextView nameView, price2View, price3View;
        public ImageView imageView;
        public TextView buyButton, plusButton, minusButton, counterView, standardView;
        public CardView buttonLayout;
        public TextView offView;
        /**
         * position is the bind index set in onBindViewHolder; itemId and standard are cached there
         * so onClick can read them.
         */
        public int position;
        public boolean showButtonLayout;
        public float amount, order;
        public String itemId, standard;

        public ItemHolder(View itemView)
        {
            // Call parent constructor
            super(itemView);

            // Assign views
            nameView = itemView.findViewById(R.id.item_name);
            price2View = itemView.findViewById(R.id.item_price2);
            price3View = itemView.findViewById(R.id.item_price3);
            imageView = itemView.findViewById(R.id.item_image);
            buyButton = itemView.findViewById(R.id.item_btn_buy);
            buttonLayout = itemView.findViewById(R.id.item_btn_layout);
            plusButton = itemView.findViewById(R.id.item_plus);
            minusButton = itemView.findViewById(R.id.item_minus);
            counterView = itemView.findViewById(R.id.item_counter);
            offView = itemView.findViewById(R.id.item_off);
            standardView = itemView.findViewById(R.id.item_standard);
        }

        @Override
        public void onClick(View view)
        {
            // Find item index
            int index = -1;
            // Linear search by id; if the row's id is absent, index stays -1, every branch below
            // is skipped and the click is ignored.
            for (int i = 0; i < G.products.size(); i++)
            {
                if (G.products.get(i).id.equals(itemId))
                {
                    index = i;
                    break;
                }
            }

            if (view.getId() != R.id.item_image && index >= 0)
            {
                // Disable all button layout
                for (int i = 0; i < G.products.size(); i++) G.products.get(i).showBtnLayout = false;
                // Clearing every flag first leaves at most one row showing its +/- layout after
                // this click.
                for (int i = 0; i < items.size(); i++) items.get(i).setAttribute("showBtnLayout", String.valueOf(false));

                int listIndex = position;

                // Restart the timer that hides the button layout
                if (timer != null) timer.cancel();
                // 3000 ms total with 1000 ms ticks; the G.products index and the list position are
                // passed separately.
                timer = new ButtonHideTimer(this, 3000, 1000, index, listIndex);
                timer.start();

                // Show button layout
                items.get(position).setAttribute("showBtnLayout", String.valueOf(true));
                G.products.get(index).showBtnLayout = true;
            }

            if (view.getId() == R.id.item_btn_buy && index >= 0)
            {
                float a = Float.valueOf(items.get(position).getAttribute("amount"));
                float o = Float.valueOf(items.get(position).getAttribute("order"));
                // The order it would become must stay within the stock.
                float next = o == 0 ? Math.max(G.products.get(index).minOrder, 1) : o + (standard.contains("کیلو") ? 0.25f : 1);

                if (a >= next)
                {
                    view.setEnabled(false);

                    if (o == 0)
                    {
                        // The first buy sets the quantity to minOrder, raised to at least 1,
                        // matching next above.
                        float max = G.products.get(index).minOrder;
                        if (max < 1) max = 1;
                        G.products.get(index).quantity = max;
                    }
                    else
                    {
                        float step = 1;
                        if (standard.contains("کیلو"))
                            step = (float) 0.250;
                        G.products.get(index).quantity = o + step;
                    }
                    // Written at getAdapterPosition() rather than the cached position, while the
                    // reads above use position.
                    items.get(getAdapterPosition()).setAttribute("order", String.valueOf(G.products.get(index).quantity));
                    notifyDataSetChanged();

                    G.updateCart();
                    view.setEnabled(true);

                    // The buy branch calls the cart listener itself because it returns before the
                    // shared tail at the end.
                    G.cartListener.onCartChanged();
                }
                else
                {
                    // Past stock, nothing changes and only the max warning is shown.
                    itemView.findViewById(R.id.item_max_alarm).setVisibility(View.VISIBLE);
                }
                // Refreshes even when out of stock, then returns, skipping the tail's re-enable
                // and listener call.
                notifyDataSetChanged();
                return;
            }
            else if (view.getId() == R.id.item_plus && index >= 0)
            {
                float a = Float.valueOf(items.get(position).getAttribute("amount"));
                float o = Float.valueOf(items.get(position).getAttribute("order"));
                // Plus only adds one step, with no minimum-order rule; for example, amount 3 and
                // order 3 give next 4, so the warning shows.
                float next = o + (standard.contains("کیلو") ? 0.25f : 1);

                if (a >= next)
                {
                    view.setEnabled(false);

                    float step = 1;
                    if (standard.contains("کیلو"))
                        step = (float) 0.250;
                    o += step;

                    G.products.get(index).quantity = o;
                    items.get(getAdapterPosition()).setAttribute("order", String.valueOf(o));
                    notifyDataSetChanged();

                    G.updateCart();
                }
                else
                {
                    itemView.findViewById(R.id.item_max_alarm).setVisibility(View.VISIBLE);
                    // Returning here leaves the cart listener uncalled, since nothing changed.
                    return;
                }
            }
            else if (view.getId() == R.id.item_minus && index >= 0)
            {
                // The button is disabled even when order is already 0; the tail below re-enables
                // it in both cases.
                view.setEnabled(false);

                float o = Float.valueOf(items.get(position).getAttribute("order"));

                if (o > 0)
                {
                    float step = 1;
                    if (standard.contains("کیلو"))
                        step = (float) 0.250;
                    o -= step;

                    // Example: order 0.5, step 0.25 gives 0.25, which is below a min_order of 0.5,
                    // so order resets to 0 and the item leaves the order.
                    if (o < Float.valueOf(items.get(getAdapterPosition()).getAttribute("min_order")))
                    {
                        o = 0;
                    }

                    G.products.get(index).quantity = o;
                    items.get(getAdapterPosition()).setAttribute("order", String.valueOf(o));
                    notifyDataSetChanged();

                    G.updateCart();
                }
            }
            else if (view.getId() == R.id.item_image && index >= 0)
            {
                view.setEnabled(false);
                // The G.products index is handed over through the static field before the activity
                // starts.
                Page06_ItemsInfo.selectedIndex = index;
                context.startActivity(new Intent(context, Page06_ItemsInfo.class));
                view.setEnabled(true);
                return;
            }
            else
            {
                return;
            }

            // Only the in-stock plus path and the minus path reach this tail.
            view.setEnabled(true);
            G.cartListener.onCartChanged();
        }
    }

    public ItemAdapter(Context context, List<FeaturedProduct> items)
    {
        // Initialize outer class properties
        this.items = items;
        // The inflater comes from the constructor's context, which is also stored until the first
        // holder is created.
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = inflater.inflate(R.layout.row_item_list, parent, false);
        ItemHolder viewHolder = new ItemHolder(itemView);
        // Overwritten on each holder creation with the RecyclerView's own context.
        context = parent.getContext();
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i)
    {
        // The cast holds because onCreateViewHolder only ever creates ItemHolder.
        ItemHolder holder = (ItemHolder) viewHolder;
        FeaturedProduct currentItem = items.get(i);

        // Assign data to holder fields
        holder.showButtonLayout = Boolean.parseBoolean(currentItem.getAttribute("showBtnLayout"));
        holder.itemId = currentItem.getAttribute("id");
        holder.standard = currentItem.getAttribute("standard");
        holder.nameView.setText(currentItem.getAttribute("name"));
        holder.price2View.setText(G.formatPrice(currentItem.getAttribute("price2")));
        holder.price3View.setText(G.formatPrice(currentItem.getAttribute("price3")));
        holder.amount = Float.valueOf(currentItem.getAttribute("amount"));
        holder.order = Float.valueOf(currentItem.getAttribute("order"));

        // The badge needs a nonzero price2 that differs from price3 and is larger than it.
        if (!currentItem.getAttribute("price2").equals("0") &&
                !currentItem.getAttribute("price2").equals(currentItem.getAttribute("price3")) && Integer.valueOf(currentItem.getAttribute("price2")) > Integer.valueOf(currentItem.getAttribute("price3")))
        {
            holder.offView.setVisibility(View.VISIBLE);
            int price2 = Integer.valueOf(currentItem.getAttribute("price2"));
            int price3 = Integer.valueOf(currentItem.getAttribute("price3"));
            // Example: price2 200 and price3 150 give (50*100)/200 = 25, shown as "25%"; 1000 and
            // 999 give 0.1, truncated to 0, so the badge is hidden.
            int ratio = (int) (((price2 - price3) * 100.0F) / price2);

            if (ratio >= 1 && ratio <= 100)
            {
                holder.offView.setText(ratio + "%");
            }
            else
            {
                holder.offView.setVisibility(View.GONE);
            }
        }
        else
        {
            holder.offView.setVisibility(View.GONE);
        }

        // Amount
        if (holder.order < 1 && holder.standard.contains("کیلو"))
        {
            holder.counterView.setText(FormatAmount(holder.order * 1000));
            holder.standardView.setText("گرم");
        }
        else if (holder.order >= 1 && holder.standard.contains("کیلو"))
        {
            holder.counterView.setText(FormatAmount(holder.order));
            holder.standardView.setText("کیلوگرم");
        }
        else
        {
            holder.counterView.setText(FormatAmount(holder.order));
            holder.standardView.setText(holder.standard);
        }

        // Check if prices are equal or not
        if (Integer.valueOf(currentItem.getAttribute("price2")) != 0 && Integer.valueOf(currentItem.getAttribute("price3")) != 0 &&
            !currentItem.getAttribute("price2").equals(currentItem.getAttribute("price3")))
        {
            holder.price2View.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.price2View.setVisibility(View.GONE);
        }


        // Assign image to holder
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.no_image_4to3)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH);

        // The image URL is G.baseUrl + "items/" + image1; the placeholder stays until loading
        // finishes, and all versions are disk-cached.
        Glide.with(context).load(G.baseUrl + "items/" + currentItem.getAttribute("image1")).apply(requestOptions).into(holder.imageView);

        // Zero stock disables the image, so the detail page can't be opened for that row.
        if (Float.valueOf(currentItem.getAttribute("amount")) == 0)
        {
            holder.imageView.setEnabled(false);
        }
        else
        {
            Float.valueOf(currentItem.getAttribute("order"));

            holder.imageView.setEnabled(true);
        }

        // With nothing ordered, the buy button reads "+"; otherwise it shows the ordered quantity.
        if (holder.order == 0)
        {
            holder.buyButton.setText("+");
            holder.buyButton.setBackgroundResource(R.drawable.rounded_green_btn_with_text);
            holder.buyButton.setTextColor(Color.RED);
        }
        else
        {
            holder.buyButton.setText(FormatAmount(holder.order));
            holder.buyButton.setBackgroundResource(R.drawable.rounded_red_btn_with_text);
            holder.buyButton.setTextColor(Color.WHITE);
        }

        // The +/- layout replaces the buy button only when something is ordered and this row is
        // flagged; the timer clearing the flag brings the buy button back.
        if (Float.valueOf(currentItem.getAttribute("order")) != 0 && holder.showButtonLayout)
        {
            holder.buyButton.setVisibility(View.GONE);
            holder.buttonLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.buyButton.setVisibility(View.VISIBLE);
            holder.buttonLayout.setVisibility(View.GONE);
        }

        holder.offView.setBackgroundResource(R.drawable.button_off_list);

        // The max warning shows once the order reaches either max_order or the stock amount.
        if (holder.order >= Float.valueOf(currentItem.getAttribute("max_order")) || holder.order >= holder.amount)
        {
            holder.itemView.findViewById(R.id.item_max_alarm).setVisibility(View.VISIBLE);
        }
        else
        {
            holder.itemView.findViewById(R.id.item_max_alarm).setVisibility(View.GONE);
        }

        // Assign current position to holder
        holder.position = i;

        // Assign click listener to holder's views
        holder.buyButton.setOnClickListener(holder); // Buy button click
        holder.plusButton.setOnClickListener(holder); // Plus button click
        holder.minusButton.setOnClickListener(holder); // Minus button click
        holder.imageView.setOnClickListener(holder); // Image click
    }
}
