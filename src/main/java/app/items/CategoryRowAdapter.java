/*
 * Builds a list where each row is a category with its own horizontal RecyclerView of product
 * cards. For each bound row, onBindViewHolder scans the shared store list G.products and keeps
 * in-stock items of that category until ten are collected. It copies each item's fields into a
 * ProductSummary and hands the list to a new ItemListAdapter. The row's all button opens
 * Page06_Items, passing the category and title through static fields of Product and Page06_Items.
 */
package app.items;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.cyriren.takhfifmarket.G;
import ir.cyriren.takhfifmarket.Page06_Items;
import ir.cyriren.takhfifmarket.R;
import app.market.model.IdName;
import app.market.model.Product;
import app.market.model.ProductSummary;
import records.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * Each row shows a category title, a horizontal strip of up to 10 in-stock items taken from
 * G.products, and an "all" button.
 */
public class CategoryRowAdapter extends RecyclerView.Adapter<CategoryRowAdapter.CategoryRowViewHolder>{

    /**
     * Each IdName supplies the id and name attributes that onBindViewHolder reads.
     */
    public List<IdName> items;
    public LayoutInflater inflater;
    public Context context;

    public class CategoryRowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleText,allButton;
        /**
         * Set on every bind; onClick passes it on as Product.categoryId.
         */
        public String categoryId;
        public RecyclerView itemsRecycler;

        public CategoryRowViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.row_cats_title);
            allButton = (TextView) itemView.findViewById(R.id.row_cats_btn_all);
            itemsRecycler = (RecyclerView) itemView.findViewById(R.id.row_cats_recyclerview);
        }

        @Override
        public void onClick(View view) {
            Context context = view.getContext();
            Intent intent = new Intent(context, Page06_Items.class);
            // These statics are written before startActivity so that they hold this row's values
            // when Page06_Items starts, with the search query cleared to an empty string.
            Product.categoryId = categoryId;
            Product.mode = "item";
            Product.query = "";
            Page06_Items.listKey = "cat";
            Page06_Items.listTitle = titleText.getText().toString().trim();
            context.startActivity(intent);
        }
    }

    @Override
    public void onBindViewHolder(CategoryRowViewHolder holder, int i) {
        IdName item = items.get(i);
        holder.categoryId = item.getAttribute("id");
        holder.titleText.setText(item.getAttribute("name"));
        // load items
        int number = 10;
        List<ProductSummary> shop_items;
        // Set item's information
        ProductSummary.maxResults = number;
        ProductSummary.categoryId = holder.categoryId;
        Context context = this.context;

        shop_items = new ArrayList<>();

        // current row
        for (int j = 0; j < G.products.size(); j++) {
            // The scan walks G.products in order, so the first ten qualifying items by store
            // position are shown. An item qualifies when its catId equals this row's id, its
            // amount is above zero and fewer than ten have been collected. Example: with 14
            // in-stock items in the category, the first 10 are kept and the rest fail the size
            // check. A store item whose catId is null throws here.
            boolean access = G.products.get(j).catId.equals(ProductSummary.categoryId);
            access = access && G.products.get(j).amount > 0;
            access = access && shop_items.size() < ProductSummary.maxResults;
            if (access) {
                Item item1 = G.products.get(j);
                ProductSummary product = new ProductSummary();
                // "pos" is the index in G.products, which lets later edits write back to the
                // right store item.
                product.setAttribute("pos", String.valueOf(j));
                product.setAttribute("id", item1.id);
                product.setAttribute("name", item1.name);
                product.setAttribute("tag", item1.tag);
                product.setAttribute("price1", String.valueOf(item1.price1));
                product.setAttribute("price2", String.valueOf(item1.price2));
                product.setAttribute("price3", String.valueOf(item1.price3));
                product.setAttribute("amount", String.valueOf(item1.amount));
                product.setAttribute("standard", item1.standard);
                // Needs images to hold at least three entries; a shorter array throws
                // ArrayIndexOutOfBoundsException.
                product.setAttribute("image1", item1.images[0]);
                product.setAttribute("image2", item1.images[1]);
                product.setAttribute("image3", item1.images[2]);
                product.setAttribute("order", String.valueOf(item1.quantity));
                product.setAttribute("min_order", String.valueOf(item1.minOrder));
                product.setAttribute("max_order", String.valueOf(item1.maxOrder));
                product.setAttribute("color", String.valueOf(item1.color));
                product.setAttribute("comment", item1.comment);
                product.setAttribute("property", item1.property);
                product.setAttribute("showBtnLayout", String.valueOf(item1.showBtnLayout));
                // check if the item not exists then add it to the list
                boolean exists = false;
                // Compares the id field of each collected summary with the new one's. A repeat is
                // dropped, and since the list did not grow, it does not use up one of the ten
                // slots.
                for (int k = 0; k < shop_items.size(); k++) {
                    if (shop_items.get(k).id.equals(product.id)) {
                        exists = true;
                        break;
                    }
                }
                if (! exists) {
                    shop_items.add(product);
                }
            }
        }

        // add items to list
        ItemListAdapter adapter = new ItemListAdapter(context, shop_items);
        // A new adapter and layout manager are created on every bind, so a recycled row shows only
        // the items found in this scan.
        holder.itemsRecycler.setAdapter(adapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.itemsRecycler.setLayoutManager(linearLayoutManager);

        holder.itemsRecycler.setItemAnimator(new DefaultItemAnimator());

        // Only the all button gets the listener; tapping the title or the cards does not run
        // onClick.
        holder.allButton.setOnClickListener(holder);
    }

    @Override
    public CategoryRowViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.row_cats, viewGroup, false);
        CategoryRowViewHolder categoryViewHolder = new CategoryRowViewHolder(view);
        // Replaces the constructor's context with the RecyclerView's. This is the context each
        // ItemListAdapter and LinearLayoutManager receives in onBindViewHolder.
        context = viewGroup.getContext();
        return categoryViewHolder;
    }

    public CategoryRowAdapter(Context context, List<IdName> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
