/*
 * Drives the cart screen: each row shows a cart line's name, unit price, image, ordered quantity
 * and line total, with plus, minus and delete controls. Every change is written to two places. One
 * is the quantity of the store item in G.products, found through the line's pos attribute; the
 * other is the line's order attribute in items. The adapter is then redrawn,
 * Page07_Cart.updateTotal recomputes the total, and G.cartListener is told the cart changed.
 * Quantities step by 0.25 when standard contains the unit text tested in onClick, and by 1
 * otherwise.
 */
package app.items;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import ir.cyriren.takhfifmarket.G;
import ir.cyriren.takhfifmarket.Page07_Cart;
import ir.cyriren.takhfifmarket.R;
import app.market.model.Deal;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class FactorAdapter extends RecyclerView.Adapter<FactorAdapter.FactorViewHolder>{

    /**
     * Holds the adapter position of the row last clicked. It picks the cart line whose pos locates
     * the store item and, on delete, the line that is removed.
     */
    public int selectedIndex = 0;
    public List<Deal> items;
    public LayoutInflater inflater;
    public Context context;

    public class FactorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameText,priceText,priceOrderText;
        public ImageView factorItemImage;
        public ImageView factorItemPlus,factorItemMinus;
        public TextView orderText,factorItemDelete;
        /**
         * Stock and ordered quantity as parsed at bind time, used for the displayed order and the
         * max alarm.
         */
        public float amount,order;
        public String standard;
        public int position;

        public FactorViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.factor_item_name);
            factorItemImage = (ImageView) itemView.findViewById(R.id.factor_item_image);
            priceText = (TextView) itemView.findViewById(R.id.factor_item_price);
            priceOrderText = (TextView) itemView.findViewById(R.id.factor_item_price_order);
            orderText = (TextView) itemView.findViewById(R.id.factor_item_order);
            factorItemMinus = (ImageView) itemView.findViewById(R.id.factor_item_minus);
            factorItemPlus = (ImageView) itemView.findViewById(R.id.factor_item_plus);
            factorItemDelete = (TextView) itemView.findViewById(R.id.factor_item_delete);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's current place in items, which can differ from the
            // pos index into G.products.
            selectedIndex = getAdapterPosition();
            if (view.getId() == R.id.factor_item_plus){
                boolean accessPlus = false;
                // Plus is allowed only while the stepped "order" stays within stock "amount". Past
                // it the row shows the max alarm instead.
                float next = Float.valueOf(items.get(position).getAttribute("order")) + (standard.contains("کیلو") ? 0.25f : 1);
                // Example: for a line whose standard contains the tested unit text, an order of
                // 1.5 gives next 1.75. With an amount of 2 the plus goes ahead; with an amount of
                // 1.6 the alarm is shown and nothing changes.
                accessPlus = (Float.valueOf(items.get(position).getAttribute("amount")) >= next);
                if (accessPlus) {
                    view.setEnabled(false);
                    float orderValue = Float.valueOf(items.get(position).getAttribute("order"));
                    float finalResult = 0;
                    if (standard.contains("کیلو")) {
                        // The step is the same 0.25 or 1 used in the check above, so the stored
                        // order equals next.
                        double finalResultDouble = (double) Float.valueOf(items.get(position).getAttribute("order"));
                        finalResultDouble = finalResultDouble + (double) 0.25;
                        finalResult = (float) finalResultDouble;

                    } else {
                        double finalResultDouble = (double) Float.valueOf(items.get(position).getAttribute("order"));
                        finalResultDouble = finalResultDouble + (double) 1;
                        finalResult = (float) finalResultDouble;
                    }
                    // orderValue now holds the stepped quantity that is stored in both places
                    // below.
                    orderValue = finalResult;

                    // update basket
                    G.products.get(Integer.valueOf(items.get(selectedIndex).getAttribute("pos"))).quantity = orderValue;
                    // update cart
                    items.get(getAdapterPosition()).setAttribute("order", String.valueOf(orderValue));
                    notifyDataSetChanged();
                    Page07_Cart.updateTotal();
                } else {
                    itemView.findViewById(R.id.item_max_alarm).setVisibility(View.VISIBLE);
                    // Returning here skips the cart listener call at the end. Nothing was changed
                    // or disabled on this path.
                    return;
                }
            } else if (view.getId() == R.id.factor_item_minus){
                // The button is disabled before the change and enabled again at the end of
                // onClick, including when only the message is shown.
                view.setEnabled(false);
                float minValue = Float.valueOf(items.get(position).getAttribute("min_order"));
                float orderValue = Float.valueOf(items.get(position).getAttribute("order"));
                float finalVal = 0;
                double finalResultDouble = (double) Float.valueOf(items.get(position).getAttribute("order"));
                // Steps down only while order is above min_order and above 0.25. Example: order
                // 1.0 with min_order 0.9 gives 0.75, which the clamp below raises to 0.9. An order
                // of 0.25 fails the test, and because the next branch needs the unit text to be
                // absent, control falls to the message.
                if ((orderValue > minValue) && (finalResultDouble > (double) 0.25) && (standard.contains("کیلو"))) {
                    finalResultDouble = finalResultDouble - (double) 0.25;
                    finalVal = (float) finalResultDouble;
                    if (finalVal < minValue) {
                        finalVal = minValue;
                    }
                    // update basket
                    G.products.get(Integer.valueOf(items.get(selectedIndex).getAttribute("pos"))).quantity = finalVal;
                    // update cart
                    items.get(selectedIndex).setAttribute("order", String.valueOf(finalVal));
                    notifyDataSetChanged();
                    Page07_Cart.updateTotal();
                } else if ((orderValue > minValue) && (orderValue > 1) && !(standard.contains("کیلو"))) {
                    finalVal = orderValue - 1;
                    if (finalVal < minValue) {
                        finalVal = minValue;
                    }
                    // update basket
                    G.products.get(Integer.valueOf(items.get(selectedIndex).getAttribute("pos"))).quantity = finalVal;
                    // update cart
                    items.get(selectedIndex).setAttribute("order", String.valueOf(finalVal));
                    notifyDataSetChanged();
                    Page07_Cart.updateTotal();
                } else {
                    // Shown when no step down is allowed, leaving delete as the way to remove the
                    // line; the cart listener still runs below.
                    G.showMessage(view.getContext(), view, "برای حذف این آیتم روی حذف کلیک نمایید.");
                }
            } else if (view.getId() == R.id.factor_item_delete) {
                // The store quantity is zeroed before items.remove, since finding the store item
                // needs this line's pos attribute.
                view.setEnabled(false);
                // update basket
                G.products.get(Integer.valueOf(items.get(selectedIndex).getAttribute("pos"))).quantity = (float) 0;
                // update cart
                items.remove(selectedIndex);

                // The removal is announced first. Then positions from selectedIndex onward are
                // rebound so each holder's index matches the shortened list, and a full refresh
                // follows.
                notifyItemRemoved(selectedIndex);
                notifyItemRangeChanged(selectedIndex, items.size());
                notifyDataSetChanged();
                Page07_Cart.updateTotal();
                G.deleteSound.start();
            } else {
                return;
            }
            // Reached after every plus, minus or delete that did not return early.
            view.setEnabled(true);
            G.cartListener.onCartChanged();
        }
    }

    @Override
    public void onBindViewHolder(FactorViewHolder holder, int i) {
        Deal item = items.get(i);

        holder.position = Integer.valueOf(item.getAttribute("pos"));

        holder.standard = item.getAttribute("standard");

        // Price is parsed as an int, so a price string with decimals throws NumberFormatException.
        int price = Integer.valueOf(item.getAttribute("price"));

        holder.nameText.setText(item.getAttribute("name"));
        // Locale.US grouping uses comma separators, so 12000 becomes 12,000, followed by the
        // currency suffix.
        String formattedPrice = NumberFormat.getNumberInstance(Locale.US).format(price);
        // The color attribute is a decimal int taken as the text color value.
        holder.nameText.setTextColor(Integer.valueOf(item.getAttribute("color")));
        holder.priceText.setText(formattedPrice + " تومان");
        holder.amount = Float.valueOf(item.getAttribute("amount"));
        holder.order = Float.valueOf(item.getAttribute("order"));
        // Whole quantities print without a decimal point: 2.0 shows as 2, while 1.75 stays 1.75.
        String orderStr = (holder.order == (int) holder.order) ? String.valueOf((int) holder.order) : String.valueOf(holder.order);
        holder.orderText.setText(orderStr + "");
        // The line total is unit price times order, cut to an int before formatting. For example,
        // 12000 times 1.5 shows as 18,000.
        float price_order = (float) price * holder.order;
        String formattedPriceOrder = NumberFormat.getNumberInstance(Locale.US).format((int) price_order);
        holder.priceOrderText.setText(formattedPriceOrder + " تومان");

        // The alarm shows when either the per-order cap or the stock is reached. It is hidden
        // otherwise, so a recycled row does not keep an old alarm.
        if ((holder.order >= Float.valueOf(item.getAttribute("max_order"))) || (holder.order >= holder.amount)) {
            holder.itemView.findViewById(R.id.item_max_alarm).setVisibility(View.VISIBLE);
        } else {
            holder.itemView.findViewById(R.id.item_max_alarm).setVisibility(View.GONE);
        }

        // Download and view photos
        String image_url = G.baseUrl + "items/";
        // The image attribute is appended to G.baseUrl and items/, and the picture is decoded at
        // 100 by 75 pixels.
        String photo = item.getAttribute("image");
        RequestOptions options_image = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.no_image_4to3)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(100,75);
        RequestBuilder<Drawable> request = Glide.with(context).load(image_url + photo);
        request.apply(options_image);
        request.into(holder.factorItemImage);
        // From here on, position holds the adapter index i. onClick uses it to read this row's
        // order, amount and min_order from items.
        holder.position = i;

        holder.factorItemPlus.setOnClickListener(holder);
        holder.factorItemMinus.setOnClickListener(holder);
        holder.factorItemDelete.setOnClickListener(holder);
    }

    @Override
    public FactorViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // context is not replaced here, so Glide in onBindViewHolder uses the context given to the
        // constructor.
        View view = inflater.inflate(R.layout.row_factor, viewGroup, false);
        FactorViewHolder itemListHolder = new FactorViewHolder(view);
        return itemListHolder;
    }

    public FactorAdapter(Context context, List<Deal> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
