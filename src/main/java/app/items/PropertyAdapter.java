/*
 * Shows TitledDescription items as simple two-line rows, filling the title and description views
 * from each item's "title" and "description" values. Views are inflated from row_property and
 * looked up once in the holder. Binding only sets text; the holder's onClick is empty and is not
 * attached to any view here.
 */
package app.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.cyriren.takhfifmarket.R;

import app.market.model.TitledDescription;

import java.util.List;

public class PropertyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public LayoutInflater inflater;
    public List<TitledDescription> items;


    public PropertyAdapter(Context context, List<TitledDescription> items) {

        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder is the only source of holders and always
        // returns a PropertyHolder.
        PropertyHolder holder = (PropertyHolder) viewHolder;
        final TitledDescription item = items.get(i);

        holder.title.setText(item.getValue("title"));
        holder.description.setText(item.getValue("description"));

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.row_property, parent, false);
        PropertyHolder holder = new PropertyHolder(view);


        return holder;
    }


    public class PropertyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView title;
        public TextView description;

        public PropertyHolder(View v) {
            super(v);

            // Ids are resolved once per holder, and a recycled holder reuses these references for
            // each later item.
            title = v.findViewById(R.id.row_title);
            description = v.findViewById(R.id.row_description);

        }

        @Override
        public void onClick(View v) {

        }
    }
}
