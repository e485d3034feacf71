/*
 * Renders a support chat as a list of MessageEntry rows, each with message text and date. An entry
 * whose "type" is "user" is drawn right-aligned on white with the user icon; every other type is
 * drawn left-aligned on light grey with the admin icon. Card margins push each side toward its own
 * edge. When the list holds fewer than ten entries, rows slide in the first time each position is
 * bound, alternating direction, with a duration that grows with position.
 */
package app.items;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import ir.cyriren.takhfifmarket.G;
import ir.cyriren.takhfifmarket.R;

import app.market.model.MessageEntry;

import java.util.List;

public class SupportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public LayoutInflater inflater;
    public Context context;
    /**
     * This counter is static, so the highest animated position is shared by every SupportAdapter
     * instance, and this class does not reset it.
     */
    public static int lastAnimatedPosition = -1;
    public List<MessageEntry> items;


    public SupportAdapter(Context context, List<MessageEntry> items) {

        this.items = items;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        SupportHolder holder = (SupportHolder) viewHolder;
        MessageEntry item = items.get(i);

        holder.message.setText(item.getValue("message"));
        holder.date.setText(item.getValue("date"));


        // Any type other than "user", including an empty one, gets the admin styling.
        if (item.getValue("type").equals("user")) {
            holder.message.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            holder.date.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            holder.layout.setBackgroundColor(Color.WHITE);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.cardView.getLayoutParams();
            // setMargins takes left, top, right and bottom, so user cards get a 20 left margin and
            // sit toward the right; the admin branch mirrors this.
            params.setMargins(20, 5, 5, 5);

            // Both icons are set on each bind because a recycled holder may still show the other
            // sender's icon.
            holder.userImage.setVisibility(View.VISIBLE);
            holder.adminImage.setVisibility(View.GONE);

        } else {
            holder.message.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            holder.date.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            holder.layout.setBackgroundColor(0xfff7f7f7);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.cardView.getLayoutParams();
            params.setMargins(5, 5, 20, 5);

            holder.adminImage.setVisibility(View.VISIBLE);
            holder.userImage.setVisibility(View.GONE);
        }


        // Animation
        if (items.size() < 10) {
            // Only positions beyond the last animated one animate, so scrolling back up does not
            // replay the slide for rows already shown.
            if (i > lastAnimatedPosition) {

                Animation animation;
                // Even positions slide in from the left using the platform animation, and odd ones
                // from the right using the app's own.
                if (i % 2 == 0) {
                    animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
                } else {
                    animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
                }

                // Each row runs longer than the one before it; with i = 3 the duration is
                // G.animationDuration + 3 × G.animationDelay, so rows appear to arrive one after
                // another.
                animation.setDuration(G.animationDuration + G.animationDelay * i);
                holder.itemView.startAnimation(animation);
                lastAnimatedPosition = i;
            }
        }


    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.row_support, parent, false);
        SupportHolder holder = new SupportHolder(view);


        return holder;
    }


    public class SupportHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public CardView cardView;
        public TextView message;
        public TextView date;
        public LinearLayout layout;
        public ImageView userImage;
        public ImageView adminImage;


        public SupportHolder(View v) {
            super(v);

            message = v.findViewById(R.id.item_suport_message);
            date = v.findViewById(R.id.item_suport_date);
            layout = v.findViewById(R.id.item_suport_layout);
            cardView = v.findViewById(R.id.item_suport_cardview);
            userImage = v.findViewById(R.id.item_suport_image_user);
            adminImage = v.findViewById(R.id.item_suport_image_admin);


        }

        @Override
        public void onClick(View v) {

        }
    }
}
