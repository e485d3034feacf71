/*
 * Shows a list of top-level categories, each row with a name and an image that Glide loads from
 * the server's cat/ folder. onCreateViewHolder inflates the layout named by the static layoutId
 * and records the parent's context. onBindViewHolder copies a Category's id, name and image into
 * the holder. A tap on the row writes the chosen id and name into static fields of Page05_Cat2 and
 * then starts that activity.
 */
package app.items;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import ir.cyriren.takhfifmarket.G;
import ir.cyriren.takhfifmarket.Page05_Cat2;
import ir.cyriren.takhfifmarket.R;
import app.market.model.Category;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>{

    /**
     * Static, so it is shared by every instance. It is read only in onCreateViewHolder, so only
     * rows inflated after a change use the new layout.
     */
    public static int layoutId = R.layout.row_cat1;
    public List<Category> items;
    public LayoutInflater inflater;
    public Context context;

    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameText;
        public ImageView imageView;
        public LinearLayout rowLayout;
        /**
         * Both fields are refilled on each bind, so a recycled holder carries the id of the row it
         * currently shows when onClick reads it.
         */
        public String categoryId,imageUrl;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.row_name);
            imageView = (ImageView) itemView.findViewById(R.id.row_image);
            rowLayout = (LinearLayout) itemView.findViewById(R.id.row_layout);
        }

        @Override
        public void onClick(View view) {
            Context context = view.getContext();
            Intent intent = new Intent(context, Page05_Cat2.class);
            // The id and name are handed over through static fields, so they must be assigned
            // before startActivity.
            Page05_Cat2.categoryId = categoryId;
            // The name is read back from the TextView and trimmed, so it is whatever text the last
            // bind set.
            Page05_Cat2.categoryName = nameText.getText().toString().trim();
            context.startActivity(intent);
        }
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int i) {
        Category item = items.get(i);
        holder.categoryId = item.getAttribute("id");
        holder.nameText.setText(item.getAttribute("name"));
        // For example, an image attribute of a.jpg gives G.baseUrl followed by cat/a.jpg.
        holder.imageUrl = G.baseUrl + "cat/" + item.getAttribute("image");
        // Images are center-cropped and decoded at 400 by 300 pixels, the same 4:3 shape as the
        // placeholder. DiskCacheStrategy.ALL keeps both the source and the resized image on disk.
        RequestOptions options_image = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.no_image_4to3)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(400,300);
        // The context field used here is the one onCreateViewHolder took from the RecyclerView,
        // which replaces the constructor's value.
        RequestBuilder<Drawable> request = Glide.with(context).load(holder.imageUrl);
        request.apply(options_image);
        request.into(holder.imageView);
        int status = Integer.parseInt(item.getAttribute("status"));
        // The holder itself is the listener, and it is attached to the row layout rather than to
        // the whole item view.
        holder.rowLayout.setOnClickListener(holder);
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(layoutId, viewGroup, false);
        CategoryViewHolder categoryViewHolder = new CategoryViewHolder(view);
        context = viewGroup.getContext();
        return categoryViewHolder;
    }

    public CategoryAdapter(Context context, List<Category> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
