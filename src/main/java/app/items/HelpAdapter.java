/*
 * Lists help entries, each shown with a one-based index, a title and a comment. When the list has
 * fewer than ten entries, a row slides in the first time its position is bound. The direction
 * alternates between rows, and the duration grows with position.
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
import app.market.model.TitleComment;

import java.util.List;

public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.HelpViewHolder>{

    /**
     * Static, so it is shared by all HelpAdapter instances and survives the creation of a new
     * adapter. Positions at or below it are not animated again until it is reset.
     */
    public static int lastAnimatedPosition = -1;
    public List<TitleComment> items;
    public LayoutInflater inflater;
    public Context context;

    public class HelpViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView indexText,titleText,commentText;

        public HelpViewHolder(View itemView) {
            super(itemView);
            indexText = (TextView) itemView.findViewById(R.id.item_help_item_index);
            titleText = (TextView) itemView.findViewById(R.id.item_help_item_title);
            commentText = (TextView) itemView.findViewById(R.id.item_help_item_comment);

        }

        @Override
        public void onClick(View view) {
        }
    }

    @Override
    public void onBindViewHolder(HelpViewHolder holder, int i) {
        TitleComment item = items.get(i);

        // Position 0 is shown as 1.
        int index = i+1;
        holder.indexText.setText(String.valueOf(index));

        holder.titleText.setText(item.getAttribute("title"));

        holder.commentText.setText(item.getAttribute("comment"));

        // animation
        if (items.size() < 10) {
            // Lists of ten or more entries are never animated.
            if (i > lastAnimatedPosition) {
                Animation animation = null;
                // Even positions use the platform's slide_in_left animation, odd ones the app's
                // slide_in_right.
                if (i % 2 == 0) {
                    animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
                } else {
                    animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
                }
                // Duration grows linearly, which staggers the rows: position 3 runs for
                // G.animationDuration plus three times G.animationDelay.
                animation.setDuration(G.animationDuration + (i * G.animationDelay));
                holder.itemView.startAnimation(animation);
                // Recording the position means scrolling back up does not replay the animation.
                lastAnimatedPosition = i;
            }
        }
    }

    @Override
    public HelpViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.row_help, viewGroup, false);
        HelpViewHolder itemListHolder = new HelpViewHolder(view);
        return itemListHolder;
    }

    public HelpAdapter(Context context, List<TitleComment> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
