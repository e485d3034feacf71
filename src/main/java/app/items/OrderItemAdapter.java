/*
 * Binds the PriceTier at each adapter position to an inflated row_order_item row. The adapter
 * keeps the list it was given rather than a copy. The item count and every bind read that list
 * directly.
 */
package app.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.cyriren.takhfifmarket.G;
import ir.cyriren.takhfifmarket.R;

import app.market.model.PriceTier;

import java.util.List;

/**
 * Read-only list of the lines of one order: name, count and unit price. Rows have no click
 * handling.
 */
public class OrderItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public LayoutInflater inflater;
    /**
     * Changes made to this list appear only after the adapter is notified.
     */
    public List<PriceTier> items;

    public OrderItemAdapter(Context context, List<PriceTier> items) {

        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        OrderItemHolder holder = (OrderItemHolder) viewHolder;
        final PriceTier item = items.get(i);

        holder.name.setText(item.name);
        // A whole count prints without a fraction, so 2.0 shows "2" and 0.25 shows "0.25".
        String count = (item.count == (int) item.count) ? String.valueOf((int) item.count) : String.valueOf(item.count);
        holder.count.setText(count);
        // The price is formatted by G.formatPrice, and the currency word is appended after it.
        holder.price.setText(G.formatPrice(String.valueOf(item.price)) + " تومان");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing the parent with attachToRoot false applies the parent's layout params.
        // RecyclerView still attaches the row itself.
        View view = inflater.inflate(R.layout.row_order_item, parent, false);
        OrderItemHolder holder = new OrderItemHolder(view);

        return holder;
    }

    public class OrderItemHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public TextView count;
        public TextView price;

        /**
         * The three views are looked up once per holder and reused each time the row is rebound.
         */
        public OrderItemHolder(View v) {
            super(v);

            name = v.findViewById(R.id.row_order_item_name);
            count = v.findViewById(R.id.row_order_item_count);
            price = v.findViewById(R.id.row_order_item_price);
        }
    }
}
