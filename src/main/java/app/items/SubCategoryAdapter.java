/*
 * Shows sub-categories as image tiles built from Banner rows, coloring each name by its status and
 * by whether the category has any in-stock store items. A tap either shows a message or opens
 * Page06_Items for that category, passing it through static fields of Product and Page06_Items.
 * Both the coloring and the tap decision use countInCategory, which scans the shared G.products
 * list.
 */
package app.items;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import ir.cyriren.takhfifmarket.G;
import ir.cyriren.takhfifmarket.Page06_Items;
import ir.cyriren.takhfifmarket.R;
import app.market.model.Banner;
import app.market.model.Product;

import java.util.List;

/**
 * Sub-category adapter. Rows are Banner objects.
 */
public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.SubCategoryViewHolder>{

    public List<Banner> items;
    public LayoutInflater inflater;
    public Context context;

    public class SubCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameText;
        public ImageView imageView;
        public LinearLayout rowLayout;
        public String categoryId,imageUrl;
        /**
         * Status 1 is the normal state, and status 2 blocks opening with a message. Any other
         * value colors the name red, but the tile still opens if the category has items.
         */
        public int status;

        public SubCategoryViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.row_name);
            imageView = (ImageView) itemView.findViewById(R.id.row_image);
            rowLayout = (LinearLayout) itemView.findViewById(R.id.row_layout);
        }

        @Override
        public void onClick(View view) {
            Context context = view.getContext();
            String msg = "";
            // Status 2 is checked before the item count, so such a tile never opens.
            if (status == 2) {
                msg = "با عرض پوزش، این بخش از فروشگاه در حال بروزرسانی میباشد و بزودی فعال خواهد شد.";
                G.showMessage(context, view, msg);
            } else {
                // The count is taken again at tap time, so stock changes made since the bind are
                // seen.
                if (countInCategory(SubCategoryAdapter.this, categoryId) > 0) {
                    context = view.getContext();
                    Intent intent = new Intent(context, Page06_Items.class);
                    // All statics are written before startActivity, so they hold this tile's
                    // values when Page06_Items starts.
                    Product.categoryId = categoryId;
                    Product.mode = "item";
                    Product.query = "";
                    Page06_Items.listKey = "cat";
                    Page06_Items.listTitle = nameText.getText().toString().trim();
                    context.startActivity(intent);
                } else {
                    msg = "در این دسته بندی کالایی وجود ندارد.";
                    G.showMessage(context, view, msg);
                }
            }
        }
    }

    /**
     * Counts store items in the category with amount above zero. This is a full scan of
     * G.products, run on every bind and every click. A store item with a null categoryId throws
     * here.
     */
    public static int countInCategory(SubCategoryAdapter adapter, String categoryId) {
        // Example: three store items with this catId and amounts of 5, 0 and 2 give a count of 2.
        int count = 0;
        for (int j = 0; j < G.products.size(); j++) {
            boolean found = G.products.get(j).catId.equals(categoryId);
            found = found && (G.products.get(j).amount > 0);
            if (found) {
                ++count;
            }
        }
        return count;
    }
    @Override
    public void onBindViewHolder(SubCategoryViewHolder holder, int i) {
        Banner item = items.get(i);
        holder.categoryId = item.id;
        holder.nameText.setText(item.name);
        holder.status = item.status;
        // Name color is red for any status other than 1, dark when the category has at least one
        // in-stock item, and grey when it has none.
        if (holder.status != 1) {
            holder.nameText.setTextColor(Color.parseColor("#ffff0000"));
        } else if (countInCategory(this, holder.categoryId) > 0) {
            holder.nameText.setTextColor(Color.parseColor("#ff263238"));
        } else {
            holder.nameText.setTextColor(Color.parseColor("#ff999999"));
        }
        // Images come from the cat/ folder and are decoded at 200 by 200 pixels with high
        // priority, matching the square placeholder.
        holder.imageUrl = G.baseUrl + "cat/" + item.image;
        RequestOptions options_image = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.no_image_3to3)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH)
                .override(200,200);
        RequestBuilder<Drawable> request = Glide.with(context).load(holder.imageUrl);
        request.apply(options_image);
        request.into(holder.imageView);
        holder.rowLayout.setOnClickListener(holder);
    }

    @Override
    public SubCategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.row_cat2, viewGroup, false);
        SubCategoryViewHolder categoryViewHolder = new SubCategoryViewHolder(view);
        // Replaces the constructor's context with the RecyclerView's; this is the context Glide
        // uses in onBindViewHolder.
        context = viewGroup.getContext();
        return categoryViewHolder;
    }

    public SubCategoryAdapter(Context context, List<Banner> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
