package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.cyriren.takhfifmarket.G;
import ir.cyriren.takhfifmarket.Page08_OrderTime;
import ir.cyriren.takhfifmarket.R;

import app.market.model.ScheduleEntry;

import java.util.List;

/**
 * Delivery slots of one day tab. A slot with status "1" is available: tapping it makes it the
 * chosen delivery time of Page08_OrderTime and highlights its row. Other slots are full and are
 * shown greyed out.
 */
public class OrderTimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row index of the chosen slot in the current list; -1 means none. Page08_OrderTime resets it
     * whenever the list is rebuilt.
     */
    public static int selectedPosition = RecyclerView.NO_POSITION;

    public LayoutInflater inflater;
    public List<ScheduleEntry> items;

    public OrderTimeAdapter(Context context, List<ScheduleEntry> items) {

        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        OrderTimeHolder holder = (OrderTimeHolder) viewHolder;
        final ScheduleEntry item = items.get(i);

        holder.time.setText(item.getValue("time"));
        holder.description.setText(item.getValue("description"));

        // Every property is set on every bind because a recycled row keeps its last state.
        if (item.getValue("status").equals("1")) {
            holder.status.setVisibility(View.GONE);
            holder.time.setTextColor(Color.parseColor("#ff212121"));
            holder.description.setTextColor(Color.parseColor("#ff616161"));
        } else {
            holder.status.setVisibility(View.VISIBLE);
            holder.time.setTextColor(Color.parseColor("#ff9e9e9e"));
            holder.description.setTextColor(Color.parseColor("#ff9e9e9e"));
        }
        if (i == selectedPosition) {
            holder.layout.setBackgroundColor(Color.parseColor("#ffc8e6c9"));
        } else {
            holder.layout.setBackgroundColor(Color.parseColor("#ffffffff"));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.row_order_time, parent, false);
        return new OrderTimeHolder(view);
    }

    public class OrderTimeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView time;
        public TextView description;
        public TextView status;
        public LinearLayout layout;

        public OrderTimeHolder(View v) {
            super(v);

            time = v.findViewById(R.id.row_order_time_time);
            description = v.findViewById(R.id.row_order_time_description);
            status = v.findViewById(R.id.row_order_time_status);
            layout = v.findViewById(R.id.row_order_time_layout);
            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            ScheduleEntry item = items.get(position);
            if (!item.getValue("status").equals("1")) {
                G.showMessage(v.getContext(), v, "ظرفیت این زمان تکمیل شده است!");
                return;
            }
            selectedPosition = position;
            Page08_OrderTime.selectedTime = item.getValue("time");
            Page08_OrderTime.selectedDate = item.getValue("date");
            // The express label has a line break; it is shown on one line here.
            Page08_OrderTime.selectedTimeView.setText("زمان ارسال : " + item.getValue("date") + " " + item.getValue("time").replace("\n", " "));
            notifyDataSetChanged();
        }
    }
}
