/*
 * Shows tags as image-and-name tiles and opens the item list for a tag when one is tapped. Binding
 * builds the image URL from G.baseUrl and loads it with Glide into a 400×400 center-cropped
 * target. A tap counts products in G.products that carry the tile's tag and have a positive
 * amount. If there is at least one, it sets static filter fields on Product and Page06_Items and
 * starts that activity; otherwise it shows a message on the tapped view.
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
import ir.cyriren.takhfifmarket.Page06_Items;
import ir.cyriren.takhfifmarket.R;

import app.market.model.Notification;
import app.market.model.Product;

import java.util.List;

public class TagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public LayoutInflater inflater;
    public Context context;
    public List<Notification> items;

    public TagAdapter(Context context, List<Notification> items) {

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
        TagHolder holder = (TagHolder) viewHolder;
        final Notification item = items.get(i);

        holder.name.setText(item.name);
        // The URL is kept on the holder; an item image "a.png" gives G.baseUrl + "tags/a.png".
        holder.imageUrl = G.baseUrl + "tags/" + item.image;

        // The placeholder shows while loading, and DiskCacheStrategy.ALL caches both the
        // downloaded source and the resized 400×400 result, so rebinding reuses them.
        RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.no_image_3to3).
                diskCacheStrategy(DiskCacheStrategy.ALL).
                override(400, 400);

        RequestBuilder<Drawable> builder;
        builder = Glide.with(context).load(holder.imageUrl);
        builder.apply(options);
        builder.into(holder.image);

        holder.layout.setOnClickListener(holder);

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.row_tag, parent, false);
        TagHolder holder = new TagHolder(view);
        // The constructor's context is replaced with the RecyclerView's own, which binding then
        // passes to Glide.
        context = parent.getContext();


        return holder;
    }


    public class TagHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView name;
        public ImageView image;
        public LinearLayout layout;
        public String imageUrl;


        public TagHolder(View v) {
            super(v);

            name = v.findViewById(R.id.row_name);
            image = v.findViewById(R.id.row_image);
            layout = v.findViewById(R.id.row_layout);

        }

        @Override
        public void onClick(View v) {

            int hLen = G.products.size();
            int countFound = 0;
            for (int i = 0; i < hLen; i++) {
                // Compares against the trimmed text of the name view, so a tag must match the
                // displayed name exactly apart from surrounding spaces; products with an amount of
                // 0 or below are not counted.
                if (G.products.get(i).tag.equals(name.getText().toString().trim())) {
                    if (G.products.get(i).amount > 0)
                        countFound = countFound + 1;
                }
            }

            if (countFound > 0) {
                Context context = v.getContext();
                Intent i = new Intent(context, Page06_Items.class);
                // These static fields are set before startActivity so they are already in place
                // when Page06_Items starts; categoryId is cleared at the same time.
                Product.mode = "tag";
                Product.query = name.getText().toString().trim();
                Page06_Items.listKey = "tag";
                Page06_Items.listTitle = name.getText().toString().trim();
                Product.categoryId = "";

                context.startActivity(i);
            } else {
                G.showMessage(v.getContext(), v, "در این دسته بندی کالایی وجود ندارد.");
            }

        }
    }
}
