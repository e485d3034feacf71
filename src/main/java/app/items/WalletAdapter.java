/*
 * Lists wallet DetailSheet entries with title, amount, date and comment, and marks entries whose
 * status is "0" with a pending label. The amount is parsed as an int, its sign is dropped and the
 * result is passed through G.formatPrice. In lists under ten entries, rows slide in once per
 * position, alternating direction, with longer durations further down.
 */
package app.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.cyriren.takhfifmarket.G;
import ir.cyriren.takhfifmarket.R;

import app.market.model.DetailSheet;

import java.util.List;

public class WalletAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public LayoutInflater inflater;
    public Context context;
    /**
     * Unlike SupportAdapter's static counter, this one belongs to each instance, so a new adapter
     * animates its rows again.
     */
    public int lastAnimatedPosition = -1;
    public List<DetailSheet> items;


    /**
     * The context argument is not stored; the field is set from the parent in onCreateViewHolder,
     * which runs before any bind that loads an animation.
     */
    public WalletAdapter(Context context, List<DetailSheet> items) {

        this.items = items;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        WalletHolder holder = (WalletHolder) viewHolder;
        final DetailSheet item = items.get(i);

        holder.title.setText(item.title);
        // An amount that is not numeric or is outside the int range throws NumberFormatException
        // here.
        int amount = Integer.valueOf(item.amount);
        // Only the magnitude is shown: "-1500" becomes 1500 before formatting, so negative and
        // positive amounts look alike in this view.
        if (amount < 0) amount = amount * -1;
        holder.value.setText(G.formatPrice(String.valueOf(amount)));
        holder.date.setText(item.date);

        holder.comment.setText(item.comment);


        // Status "0" shows the pending label; any other value hides it, which also clears a label
        // left on a recycled row.
        if (item.status.equals("0")) {
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText("در انتظار تایید");
        } else {
            holder.status.setVisibility(View.GONE);
        }


        // Animation
        if (items.size() < 10) {
            // Positions at or below the last animated one are skipped, so rows scrolling back into
            // view do not animate again; with i = 2 the duration is G.animationDuration + 2 ×
            // G.animationDelay.
            if (i > lastAnimatedPosition) {

                Animation animation;
                if (i % 2 == 0) {
                    animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
                } else {
                    animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
                }

                animation.setDuration(G.animationDuration + G.animationDelay * i);
                holder.itemView.startAnimation(animation);
                lastAnimatedPosition = i;
            }
        }


    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.row_wallet_list, parent, false);
        WalletHolder holder = new WalletHolder(view);
        context = parent.getContext();


        return holder;
    }


    public class WalletHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView title;
        public TextView date;
        public TextView value;
        public TextView comment;
        public TextView status;

        public WalletHolder(View v) {
            super(v);


            title = v.findViewById(R.id.row_title);
            value = v.findViewById(R.id.row_value);
            date = v.findViewById(R.id.row_date);
            comment = v.findViewById(R.id.row_comment);
            status = v.findViewById(R.id.row_status);


        }

        @Override
        public void onClick(View v) {


        }


    }
}
