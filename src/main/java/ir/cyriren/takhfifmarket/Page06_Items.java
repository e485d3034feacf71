/*
 * Shows a two-column grid of products whose source depends on the static listKey set by the
 * caller. "tag" runs Product.collectMatches in tag mode with a cap of 100. Three fixed list names
 * each pick their own collector and adapter with a cap of 100. Any other key runs
 * Product.collectMatches in item mode with a cap of 500. onResume rebuilds the list every time and
 * then restores the scroll position recorded by the listener set up in onCreate; updateCartCount
 * refreshes the badge from the cart count.
 */
package ir.cyriren.takhfifmarket;

import app.items.ItemGridAdapter;
import app.items.ItemAdapter;
import app.items.ItemAdapter2;
import app.items.ItemAdapter3;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.market.model.FeaturedProduct;
import app.market.model.Product;
import app.market.model.ProductItem;
import app.market.model.SecondaryProductItem;

public class Page06_Items extends AppCompatActivity {
    /**
     * Static, so the view outlives the activity that inflated it; each onCreate overwrites it with
     * the newest screen's badge.
     */
    @SuppressLint("StaticFieldLeak")
    public static TextView cartCountView = null;
    public RecyclerView itemsRecycler;
    /**
     * Written only by the scroll listener, which is registered on API 23 and later; below that it
     * stays null and the scroll position is never restored.
     */
    public Parcelable savedScrollState;
    public static String listKey = "";
    public static String listTitle = "";

    @Override
    public void onResume() {
        super.onResume();
        RecyclerView.Adapter itemAdapter;
        // The branches are checked in order. For example, listKey "tag" sets tag mode with at most
        // 100 results, while a subcategory name passed from the navigation screen falls through to
        // the final item-mode branch.
        if (listKey.equals("tag")) {
            Product.mode = "tag";
            Product.maxResults = 100;
            itemAdapter = new ItemGridAdapter(this, Product.collectMatches());
        } else if (listKey.equals("\u0644\u06cc\u0633\u062a \u0641\u0631\u0648\u0634 \u0648\u06cc\u0698\u0647")) {
            SecondaryProductItem.maxListSize = 100;
            itemAdapter = new ItemAdapter3(this, SecondaryProductItem.collectSpecialItems());
        } else if (listKey.equals("\u062c\u062f\u06cc\u062f\u062a\u0631\u06cc\u0646 \u0645\u062d\u0635\u0648\u0644\u0627\u062a")) {
            FeaturedProduct.maxResults = 100;
            itemAdapter = new ItemAdapter(this, FeaturedProduct.collectFeatured());
        } else if (listKey.equals("\u0645\u062d\u0635\u0648\u0644\u0627\u062a \u0645\u0648\u0631\u062f \u0639\u0644\u0627\u0642\u0647 \u0634\u0645\u0627")) {
            ProductItem.maxListSize = 100;
            itemAdapter = new ItemAdapter2(this, ProductItem.collectItems());
        } else {
            // The caller is expected to have set Product.categoryId already; this branch only
            // fixes the mode and raises the cap to 500.
            Product.mode = "item";
            Product.maxResults = 500;
            itemAdapter = new ItemGridAdapter(this, Product.collectMatches());
        }
        // The adapter is replaced on every resume, so the list reflects data changed while the
        // screen was away.
        this.itemsRecycler.setAdapter(itemAdapter);
        // GridLayoutManager extends LinearLayoutManager; a span count of 2 lays every branch's
        // items out in two columns.
        LinearLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        this.itemsRecycler.setLayoutManager(layoutManager);
        this.itemsRecycler.setItemAnimator(new DefaultItemAnimator());
        // This must follow setLayoutManager, because the fresh manager starts at the top;
        // restoring its saved state puts the user back where they left off.
        if (this.savedScrollState != null) {
            this.itemsRecycler.getLayoutManager().onRestoreInstanceState(this.savedScrollState);
        }
        updateCartCount();
    }

    /**
     * Reads only static state, so it can run without an instance; a count of 0 hides the badge,
     * and a count of 2 shows "2" with a pulse.
     */
    public static void updateCartCount() {
        if (cartCountView != null) {
            if (G.getCartCount() == 0) {
                cartCountView.setVisibility(View.GONE);
                return;
            }
            cartCountView.setVisibility(View.VISIBLE);
            cartCountView.setText(String.valueOf(G.getCartCount()));
            cartCountView.startAnimation(G.pulseAnimation);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page06_items);
        TextView titleViewer = findViewById(R.id.toolbar_title);
        titleViewer.setText("\u062f\u0633\u062a\u0647 \u0628\u0646\u062f\u06cc \u0627\u0635\u0644\u06cc");
        // For the "cat" and "tag" keys the title is listTitle; for any other key the key itself is
        // shown, which replaces the text set just before.
        titleViewer.setText((listKey.equals("cat") || listKey.equals("tag")) ? listTitle : listKey);
        cartCountView = findViewById(R.id.factor_txt_count);
        findViewById(R.id.cart_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the cart only when it has items; otherwise it shakes the view and shows
                // the empty-basket message.
                if (G.getCartCount() > 0) {
                    Page06_Items.this.startActivity(new Intent(Page06_Items.this.getApplicationContext(), Page07_Cart.class));
                    return;
                }
                v.startAnimation(G.shakeAnimation);
                G.messageHelper.show(Page06_Items.this, Page06_Items.this.getString(R.string.buy_basket_is_empty));
            }
        });
        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Page06_Items.this.finish();
            }
        });
        findViewById(R.id.search_simple).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Page06_Items.this.startActivity(new Intent(Page06_Items.this.getApplicationContext(), Page09_Search.class));
            }
        });
        this.itemsRecycler = (RecyclerView) findViewById(R.id.recyclerview_items);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.itemsRecycler.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Takes a fresh layout-manager snapshot on every scroll change, so the latest
                    // position is ready for the next onResume.
                    Page06_Items.this.savedScrollState = Page06_Items.this.itemsRecycler.getLayoutManager().onSaveInstanceState();
                }
            });
        }
    }
}
