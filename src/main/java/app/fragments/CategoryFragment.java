/*
 * Shows the top-level category grid in two columns, with a cart badge, a search shortcut and the
 * toolbar's back button hidden. onCreateView builds the views and sets the static Category.mode
 * and CategoryAdapter.layoutId before creating the adapter. onResume marks the current page and
 * refreshes the badge from G's cart count.
 */
package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.items.CategoryAdapter;
import app.market.model.Category;
import ir.cyriren.takhfifmarket.G;
import ir.cyriren.takhfifmarket.Page07_Cart;
import ir.cyriren.takhfifmarket.Page09_Search;
import ir.cyriren.takhfifmarket.R;

public class CategoryFragment extends Fragment {

    public View rootView;
    public Context context;
    /**
     * Static and separate from HomeFragment's badge field; onCreateView sets it and onResume reads
     * it.
     */
    public static TextView cartCountText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.page05_cat1, container, false);
        context = container.getContext();
        ((TextView)rootView.findViewById(R.id.toolbar_title)).setText("دسته بندی اصلی");

        cartCountText = rootView.findViewById(R.id.factor_txt_count);

        rootView.findViewById(R.id.cart_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the cart only when it holds items; with a count of zero the cart icon
                // shakes and an empty-basket message is shown instead.
                if(G.getCartCount() > 0){
                    startActivity(new Intent(context, Page07_Cart.class));
                }else{
                    view.startAnimation(G.shakeAnimation);
                    G.messageHelper.showMessage(context, getString(R.string.buy_basket_is_empty));
                }
            }
        });
        rootView.findViewById(R.id.toolbar_back).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.search_simple).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, Page09_Search.class));
            }
        });

        // Both fields are static and HomeFragment writes main and row_cat1 to them, so they are
        // set again here just before the adapter is built; whichever screen set them last decides
        // the values in force.
        Category.mode = "cat1";
        CategoryAdapter.layoutId = R.layout.row_cat1_indiv;

        RecyclerView CategoryRecycler = rootView.findViewById(R.id.recyclerview);
        CategoryRecycler.setAdapter(new CategoryAdapter(context, Category.listCategories()));
        // Two columns here, against three on the home page grid.
        LinearLayoutManager layoutManager = new GridLayoutManager(context, 2);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        CategoryRecycler.setLayoutManager(layoutManager);
        CategoryRecycler.setItemAnimator(new DefaultItemAnimator());

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        G.currentPage = "CAT";

        // Null until onCreateView has run. A zero count hides the badge; any other count is
        // written out and pulsed.
        if (cartCountText != null) {
            if (G.getCartCount() == 0) {
                cartCountText.setVisibility(View.GONE);
            } else {
                cartCountText.setVisibility(View.VISIBLE);
                cartCountText.setText(String.valueOf(G.getCartCount()));
                cartCountText.startAnimation(G.pulseAnimation);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
