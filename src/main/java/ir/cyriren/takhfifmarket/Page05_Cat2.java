/*
 * Builds a vertical list of the subcategories that belong to one category. The launching screen
 * passes that category's name and id through the static fields before starting this screen.
 * onCreate copies the matching entries from G.subCategories into Banner rows, hands them to
 * SubCategoryAdapter, and wires the cart, back and search buttons. onResume re-reads
 * G.getCartCount() each time the screen comes to the front, so the badge shows cart changes made
 * on other screens.
 */
package ir.cyriren.takhfifmarket;

import app.items.SubCategoryAdapter;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.market.model.Banner;

import java.util.ArrayList;

/**
 * Lists the subcategories whose catId matches the static categoryId. The caller fills that
 * field before starting this screen.
 */
public class Page05_Cat2 extends AppCompatActivity {
    public RecyclerView categoryRecycler;
    public static String categoryName = "";
    /**
     * Static, so it keeps pointing at the badge of the most recently created instance; onResume
     * checks it for null before use.
     */
    public static TextView cartCountView = null;
    public static String categoryId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // setContentView; below Lollipop it is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page05_cat2);
        ((TextView) findViewById(R.id.toolbar_title)).setText(categoryName);
        cartCountView = findViewById(R.id.factor_txt_count);
        findViewById(R.id.cart_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty cart opens the cart screen; an empty one shakes the tapped view and
                // shows a message instead.
                if (G.getCartCount() > 0) {
                    Page05_Cat2.this.startActivity(new Intent(Page05_Cat2.this.getApplicationContext(), Page07_Cart.class));
                    return;
                }
                v.startAnimation(G.shakeAnimation);
                G.messageHelper.show(Page05_Cat2.this, Page05_Cat2.this.getString(R.string.buy_basket_is_empty));
            }
        });
        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Page05_Cat2.this.finish();
            }
        });
        findViewById(R.id.search_simple).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Page05_Cat2.this.startActivity(new Intent(Page05_Cat2.this.getApplicationContext(), Page09_Search.class));
            }
        });
        this.categoryRecycler = findViewById(R.id.recyclerview_cat);
        // The id is also published on Banner's static parentId, and the filter below compares
        // against that field rather than categoryId directly.
        Banner.parentId = categoryId;
        ArrayList<Banner> rows = new ArrayList<>();
        for (int i = 0; i < G.subCategories.size(); i++) {
            // The comparison ignores case. A null catId would throw here.
            if (G.subCategories.get(i).catId.equalsIgnoreCase(Banner.parentId)) {
                Banner row = new Banner();
                row.id = G.subCategories.get(i).id;
                row.name = G.subCategories.get(i).name;
                row.image = G.subCategories.get(i).image;
                row.status = G.subCategories.get(i).status;
                rows.add(row);
            }
        }
        // Rows keep the order of G.subCategories; if nothing matches, the adapter gets an empty
        // list and the screen shows no rows.
        SubCategoryAdapter adapter = new SubCategoryAdapter(this, rows);
        this.categoryRecycler.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        this.categoryRecycler.setLayoutManager(layoutManager);
        this.categoryRecycler.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onResume() {
        super.onResume();
        // A count of 0 hides the badge; a count of 3 shows "3" and plays the pulse animation.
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
}
