/*
 * Lists NamedStatus entries in a RecyclerView, one row per item, showing a one-based row number,
 * the "name" value and the "status" value. Rows alternate background colour by position, so the
 * list reads as a striped table. The holder implements View.OnClickListener, but this adapter does
 * not register it on any view and its onClick is empty, so rows do not react to taps.
 */
package app.items;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.cyriren.takhfifmarket.R;

import app.market.model.NamedStatus;

import java.util.List;

public class PresentedUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public LayoutInflater inflater;
    public List<NamedStatus> items;

    public PresentedUserAdapter(Context context, List<NamedStatus> items) {

        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        PresentedUserHolder holder = (PresentedUserHolder) viewHolder;
        final NamedStatus item = items.get(i);

        // Shows the position plus one, so the first row reads "1".
        holder.position.setText(String.valueOf(i + 1));
        holder.name.setText(item.getValue("name"));
        holder.status.setText(item.getValue("status"));

        // Even positions (0, 2, ...) get a light grey background and odd ones white; both branches
        // set a colour because a recycled holder would otherwise keep the previous row's stripe.
        if (i % 2 == 0) {
            holder.layout.setBackgroundColor(Color.parseColor("#fff7f7f7"));
        } else {
            holder.layout.setBackgroundColor(Color.parseColor("#ffffffff"));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.row_presented_user, parent, false);
        PresentedUserHolder holder = new PresentedUserHolder(view);

        return holder;
    }

    public class PresentedUserHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView position;
        public TextView name;
        public TextView status;
        public LinearLayout layout;


        public PresentedUserHolder(View v) {
            super(v);

            // The four row views are looked up once per holder, so binding does not search the
            // layout again.
            position = v.findViewById(R.id.item_presented_user_pos);
            name = v.findViewById(R.id.item_presented_user_name);
            status = v.findViewById(R.id.item_presented_user_status);
            layout = v.findViewById(R.id.item_presented_user_layout);

        }

        @Override
        public void onClick(View v) {


        }
    }
}
