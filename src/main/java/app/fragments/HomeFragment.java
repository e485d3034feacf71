/*
 * Builds the home screen. onCreateView inflates the layout once, wires the slider, four banners,
 * cart badge, search and list buttons, and starts a CountdownTask thread. onResume rebuilds the
 * special, featured, user-item, tag and sub-category lists from G on every resume and restores
 * each horizontal list's saved scroll position. Navigation works by writing static fields such as
 * Product.mode, Product.query and Page06_Items.listKey before starting the next activity. Several
 * views are static so CountdownTask and updateCartCount can reach them without an instance.
 */
package app.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import app.items.CategoryAdapter;
import app.items.CategoryRowAdapter;
import app.items.ItemAdapter;
import app.items.ItemAdapter2;
import app.items.ItemAdapter3;
import app.items.TagAdapter;
import app.market.model.Category;
import app.market.model.FeaturedProduct;
import app.market.model.IdName;
import app.market.model.Notification;
import app.market.model.Product;
import app.market.model.ProductItem;
import app.market.model.SecondaryProductItem;
import ir.cyriren.takhfifmarket.G;
import ir.cyriren.takhfifmarket.Page05_Cat2;
import ir.cyriren.takhfifmarket.Page06_Items;
import ir.cyriren.takhfifmarket.Page07_Cart;
import ir.cyriren.takhfifmarket.Page09_Search;
import ir.cyriren.takhfifmarket.R;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeFragment extends Fragment {

    public View rootView;
    public Context context;
    /**
     * Horizontal lists for special, featured and user items and for tags; onResume gives each a
     * new adapter and layout manager on every resume.
     */
    public RecyclerView userRecycler, newRecycler, vipRecycler, tagRecycler;
    /**
     * Saved layout-manager states, written on every scroll from API 23 up and reapplied in
     * onResume; on older devices they stay null, so those lists reopen at their start.
     */
    public Parcelable userScrollState, newScrollState, vipScrollState, tagScrollState;
    /**
     * Static so CountdownTask and updateCartCount can write to them without a fragment reference;
     * each onCreateView overwrites them with the newest view's widgets.
     */
    @SuppressLint("StaticFieldLeak")
    public static TextView cartCountText, daysText, hoursText, minutesText, secondsText;
    public SliderLayout slider;
    /**
     * Static for the same reason: both CountdownTask and onResume toggle its visibility.
     */
    @SuppressLint("StaticFieldLeak")
    public static LinearLayout vipLayout;
    public LinearLayout newLayout;
    public LinearLayout userLayout;
    public NestedScrollView scrollView;
    public ProgressDialog progressDialog;
    /**
     * Shared with CountdownTask, which posts every timer redraw through it so the views are
     * touched on the handler's thread rather than the worker thread.
     */
    public static Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.page04_main, container, false);
        context = container.getContext();
        context.getSharedPreferences("PrefName", Context.MODE_PRIVATE);

        cartCountText = rootView.findViewById(R.id.factor_txt_count);

        newLayout = rootView.findViewById(R.id.layout_item_new);
        vipLayout = rootView.findViewById(R.id.layout_item_vip);
        userLayout = rootView.findViewById(R.id.layout_item_user);

        // Hides the special-sale section at once when the timer has already run out. CountdownTask
        // skips its loop in that case, so it would never hide the section itself.
        if(G.timerSeconds == 0){
            vipLayout.setVisibility(View.GONE);
        }

        // Each call to onCreateView starts a new worker thread. With time left it updates the
        // timer texts every second until the count reaches zero. With no time left it returns at
        // once.
        new Thread(new CountdownTask()).start();

        // The slider is looked up and configured only when there are slides; otherwise the slider
        // field stays null.
        if(G.slides.size() > 0){
            // Keyed by slide target, so two slides with the same target collapse into one showing
            // the later image. The slides are then added in HashMap iteration order, not list
            // order.
            HashMap<String,String> url_maps = new HashMap<String, String>();

            slider = rootView.findViewById(R.id.slider);

            for (int i = 0; i < G.slides.size(); i++) {
                url_maps.put(G.slides.get(i).target, G.slides.get(i).imageUrl);
            }

            for(String name : url_maps.keySet()){
                // The host context is cast to the slider click and page-change listener types, so
                // the hosting activity must implement both or these casts throw
                // ClassCastException.
                TextSliderView textSliderView = new TextSliderView(context);
                // set up the slide
                textSliderView
                        .description(name)
                        .image(url_maps.get(name))
                        .setScaleType(BaseSliderView.ScaleType.Fit)
                        .setOnSliderClickListener((BaseSliderView.OnSliderClickListener) context);

                //add your extra information
                textSliderView.bundle(new Bundle());
                // The target name is stored under the key extra in the slide's bundle, in addition
                // to being the slide's description.
                textSliderView.getBundle()
                        .putString("extra",name);

                slider.addSlider(textSliderView);
            }
            slider.setPresetTransformer(SliderLayout.Transformer.Default);
            slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            slider.setCustomAnimation(new DescriptionAnimation());
            // Each slide stays 10000 milliseconds, ten seconds, before auto-cycling to the next.
            slider.setDuration(10000);
            slider.addOnPageChangeListener((ViewPagerEx.OnPageChangeListener) context);
            slider.startAutoCycle();
        }

        // Set up so that neither a back press nor a touch outside closes it; it stays until
        // dismissed in code.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("در حال ارسال اطلاعات ...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        ImageView banner1 = rootView.findViewById(R.id.banner1_image);
        ImageView banner2 = rootView.findViewById(R.id.banner2_image);
        ImageView banner3 = rootView.findViewById(R.id.banner3_image);
        ImageView banner4 = rootView.findViewById(R.id.banner4_image);
        // CountdownTask, started above, writes to these static fields after its first one-second
        // sleep.
        secondsText = rootView.findViewById(R.id.item_timer_sec);
        minutesText = rootView.findViewById(R.id.item_timer_min);
        hoursText = rootView.findViewById(R.id.item_timer_hour);
        daysText = rootView.findViewById(R.id.item_timer_day);

        // Each banner passes its own G banner target to openTarget, which chooses between a web
        // link, a category screen and an item list.
        banner1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTarget(HomeFragment.this, G.banner1.target);
            }
        });
        banner2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTarget(HomeFragment.this, G.banner2.target);
            }
        });
        banner3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTarget(HomeFragment.this, G.banner3.target);
            }
        });
        banner4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTarget(HomeFragment.this, G.banner4.target);
            }
        });

        // Shared by all four banner loads: center crop, the no_slide placeholder while loading,
        // disk caching of all variants, and a fixed 800 by 300 pixel request size.
        RequestOptions options = new RequestOptions().centerCrop()
                .placeholder(R.drawable.no_slide).diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(800, 300);

        // An empty image URL hides the banner's whole card instead of leaving a blank placeholder;
        // the click listener set above stays on the hidden image.
        if(!G.banner1.imageUrl.equals(""))
            Glide.with(context)
                    .load(G.banner1.imageUrl)
                    .apply(options)
                    .into(banner1);
        else rootView.findViewById(R.id.banner1_card).setVisibility(View.GONE);

        if(!G.banner2.imageUrl.equals(""))
            Glide.with(context)
                    .load(G.banner2.imageUrl)
                    .apply(options)
                    .into(banner2);
        else rootView.findViewById(R.id.banner2_card).setVisibility(View.GONE);

        if(!G.banner3.imageUrl.equals(""))
            Glide.with(context)
                    .load(G.banner3.imageUrl)
                    .apply(options)
                    .into(banner3);
        else rootView.findViewById(R.id.banner3_card).setVisibility(View.GONE);

        if(!G.banner4.imageUrl.equals(""))
            Glide.with(context)
                    .load(G.banner4.imageUrl)
                    .apply(options)
                    .into(banner4);
        else rootView.findViewById(R.id.banner4_card).setVisibility(View.GONE);

        // Opens the cart only when it holds items; with a count of zero the cart icon shakes and
        // an empty-basket message is shown instead.
        rootView.findViewById(R.id.cart_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(G.getCartCount() > 0){
                    startActivity(new Intent(context, Page07_Cart.class));
                }else{
                    view.startAnimation(G.shakeAnimation);
                    G.messageHelper.showMessage(context, getString(R.string.buy_basket_is_empty));
                }
            }
        });

        newRecycler = rootView.findViewById(R.id.recyclerview_new);
        // View.setOnScrollChangeListener exists only from API 23 (M), so on older devices no
        // scroll state is recorded.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            newRecycler.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                    // Snapshots the layout manager's position on every scroll, so onResume can put
                    // the list back where the user left it after rebuilding it.
                    newScrollState = newRecycler.getLayoutManager().onSaveInstanceState();
                }
            });
        }

        vipRecycler = rootView.findViewById(R.id.recyclerview_vip);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            vipRecycler.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                    vipScrollState = vipRecycler.getLayoutManager().onSaveInstanceState();
                }
            });
        }

        userRecycler = rootView.findViewById(R.id.recyclerview_user);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            userRecycler.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                    userScrollState = userRecycler.getLayoutManager().onSaveInstanceState();
                }
            });
        }

        tagRecycler = rootView.findViewById(R.id.recyclerview_tag);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tagRecycler.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                    tagScrollState = tagRecycler.getLayoutManager().onSaveInstanceState();
                }
            });
        }

        // Page06_Items is driven by static fields, so the mode, an empty query, the 100-item cap
        // and the list key are all written before the activity starts.
        rootView.findViewById(R.id.btn_item_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Product.mode = "itemVip";
                Product.query = "";
                Product.maxResults = 100;
                Page06_Items.listKey = "لیست فروش ویژه";

                Intent intent = new Intent(context, Page06_Items.class);
                startActivity(intent);
            }
        });
        // Same pattern as the special-sale button, with mode itemNew.
        rootView.findViewById(R.id.btn_item_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Product.mode = "itemNew";
                Product.query = "";
                Product.maxResults = 100;
                Page06_Items.listKey = "جدیدترین محصولات";

                Intent intent = new Intent(context, Page06_Items.class);
                startActivity(intent);
            }
        });
        // Same pattern again, with mode itemFav.
        rootView.findViewById(R.id.btn_item_fav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Product.mode = "itemFav";
                Product.query = "";
                Product.maxResults = 100;
                Page06_Items.listKey = "محصولات مورد علاقه شما";

                Intent intent = new Intent(context, Page06_Items.class);
                startActivity(intent);
            }
        });

        // Reset to the top each time the view is created.
        scrollView = rootView.findViewById(R.id.main_scrollview);
        scrollView.setSmoothScrollingEnabled(true);
        // smooth scroll back to the top
        scrollView.smoothScrollTo(0, 0);

        rootView.findViewById(R.id.main_search_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the mode is set here; this handler leaves Product.query and
                // Product.maxResults at their previous values.
                Product.mode = "search";
                startActivity(new Intent(context, Page09_Search.class));
            }
        });

        // Both fields are static and CategoryFragment writes cat1 and row_cat1_indiv to them, so
        // they are set here just before the adapter is built; whichever screen set them last
        // decides the values in force.
        Category.mode = "main";
        CategoryAdapter.layoutId = R.layout.row_cat1;

        RecyclerView CategoryRecycler = rootView.findViewById(R.id.recyclerview_cat1);
        CategoryRecycler.setAdapter(new CategoryAdapter(context, Category.listCategories()));
        // Three columns on the home page, against two on CategoryFragment.
        LinearLayoutManager layoutManager = new GridLayoutManager(context, 3);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        CategoryRecycler.setLayoutManager(layoutManager);
        CategoryRecycler.setItemAnimator(new DefaultItemAnimator());

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        // Every resume rebuilds all lists and adapters from G, so data changed while another
        // screen was open shows up on return.
        super.onResume();

        updateCartCount();

        G.currentPage = "HOME";

        // With no categories loaded, the whole process exits instead of showing an empty home
        // page.
        if(G.categories.size() == 0){
            System.exit(0);
        }

        // The static size limit is set just before each collect call: 10 here and for the featured
        // and user lists below.
        SecondaryProductItem.maxListSize = 10;
        ArrayList<SecondaryProductItem> listSpecialItems = SecondaryProductItem.collectSpecialItems();
        ItemAdapter3 itemAdapter3 = new ItemAdapter3(context, listSpecialItems);
        // An empty list hides the whole section, but the adapter is still attached. The countdown
        // can also hide this same layout, so it shows again only while time is left.
        if(itemAdapter3.getItemCount() == 0){
            vipLayout.setVisibility(View.GONE);
        } else if (G.timerSeconds > 0) {
            vipLayout.setVisibility(View.VISIBLE);
        }
        vipRecycler.setAdapter(itemAdapter3);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        vipRecycler.setLayoutManager(linearLayoutManager);
        vipRecycler.setItemAnimator(new DefaultItemAnimator());
        // A fresh layout manager starts at the first item, so the saved state from the last scroll
        // is applied after it is attached.
        if (vipScrollState != null) {
            vipRecycler.getLayoutManager().onRestoreInstanceState(vipScrollState);
        }

        // Featured list, capped at 10; an empty result hides its whole section, otherwise the
        // section is shown again.
        FeaturedProduct.maxResults = 10;
        ArrayList<FeaturedProduct> listNewItems = FeaturedProduct.collectFeatured();
        ItemAdapter itemAdapter = new ItemAdapter(context, listNewItems);
        if(itemAdapter.getItemCount() == 0){
            newLayout.setVisibility(View.GONE);
        } else {
            newLayout.setVisibility(View.VISIBLE);
        }

        newRecycler.setAdapter(itemAdapter);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(context);
        linearLayoutManager2.setOrientation(RecyclerView.HORIZONTAL);
        newRecycler.setLayoutManager(linearLayoutManager2);
        newRecycler.setItemAnimator(new DefaultItemAnimator());
        if (newScrollState != null) {
            newRecycler.getLayoutManager().onRestoreInstanceState(newScrollState);
        }

        // User product list, capped at 10, with the same hide-when-empty rule on its section
        // layout.
        ProductItem.maxListSize = 10;
        ArrayList<ProductItem> listProdItems = ProductItem.collectItems();
        ItemAdapter2 itemAdapter2 = new ItemAdapter2(context, listProdItems);
        if(itemAdapter2.getItemCount() == 0){
            userLayout.setVisibility(View.GONE);
        } else {
            userLayout.setVisibility(View.VISIBLE);
        }
        userRecycler.setAdapter(itemAdapter2);
        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(context);
        linearLayoutManager3.setOrientation(RecyclerView.HORIZONTAL);
        userRecycler.setLayoutManager(linearLayoutManager3);
        userRecycler.setItemAnimator(new DefaultItemAnimator());
        if (userScrollState != null) {
            userRecycler.getLayoutManager().onRestoreInstanceState(userScrollState);
        }

        // Tags are copied into Notification objects with their id, name, image and status.
        ArrayList<Notification> listTagsItems = new ArrayList<Notification>();
        for(int i = 0; i < G.tags.size(); i++){
            Notification tagObj = new Notification();
            tagObj.id = G.tags.get(i).id;
            tagObj.name = G.tags.get(i).name;
            tagObj.image = G.tags.get(i).image;
            tagObj.status = G.tags.get(i).status;
            listTagsItems.add(tagObj);
        }
        TagAdapter tagAdapter = new TagAdapter(context, listTagsItems);
        // Unlike the other sections, only the recycler itself is hidden when there are no tags.
        if(tagAdapter.getItemCount() == 0){
            tagRecycler.setVisibility(View.GONE);
        } else {
            tagRecycler.setVisibility(View.VISIBLE);
        }
        tagRecycler.setAdapter(tagAdapter);
        LinearLayoutManager linearLayoutManager4 = new LinearLayoutManager(context);
        linearLayoutManager4.setOrientation(RecyclerView.HORIZONTAL);
        tagRecycler.setLayoutManager(linearLayoutManager4);
        tagRecycler.setItemAnimator(new DefaultItemAnimator());
        if (tagScrollState != null) {
            tagRecycler.getLayoutManager().onRestoreInstanceState(tagScrollState);
        }

//        cats
        Category.mode = "main";
        RecyclerView subCatRecycler = rootView.findViewById(R.id.recyclerview_cats);
        ArrayList<IdName> listSubCategories = new ArrayList();
        for(int i = 0; i < G.subCategories.size(); i++){
            // Only sub-categories whose showInMain equals 1 get a row; any other value leaves them
            // off the home page.
            if(G.subCategories.get(i).showInMain == 1){
                IdName obj = new IdName();
                // IdName carries the pair through string-keyed attributes named id and name.
                obj.setAttribute("id", G.subCategories.get(i).id);
                obj.setAttribute("name", G.subCategories.get(i).name);
                listSubCategories.add(obj);
            }
        }
        // Unlike the horizontal lists, this vertical list keeps no scroll state and restarts at
        // its top on each resume.
        subCatRecycler.setAdapter(new CategoryRowAdapter(context, listSubCategories));
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(context);
        layoutManager2.setOrientation(RecyclerView.VERTICAL);
        subCatRecycler.setLayoutManager(layoutManager2);
        subCatRecycler.setItemAnimator(new DefaultItemAnimator());

    }

    /**
     * Static so it can be called without an instance; it does nothing until an onCreateView has
     * set cartCountText. A count of zero hides the badge, and any other count is shown and pulsed.
     */
    public static void updateCartCount() {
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

    /**
     * Resolves a target in a fixed order. A string starting with http, which also covers https,
     * opens through an ACTION_VIEW intent. Otherwise a name matching G.categories opens
     * Page05_Cat2, and a name matching G.subCategories opens Page06_Items in item mode. A name
     * found in neither starts nothing. For example, a target equal to a sub-category name but to
     * no category name takes the third branch.
     */
    public static void openTarget(HomeFragment home, String targetName) {
        Intent intent;
        if(targetName.startsWith("http")){
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetName));
        }else{
            if(!home.findTypeIdByName(targetName).equals("")){
                // Page05_Cat2 takes its name and id from static fields, set before startActivity
                // at the end; the lookup runs a second time to fetch the id.
                intent = new Intent(home.context, Page05_Cat2.class);
                Page05_Cat2.categoryName = targetName;
                Page05_Cat2.categoryId = home.findTypeIdByName(targetName);
            }else if(!home.findCategoryIdByName(targetName).equals("")){
                // Writes every static field used for a category listing, and clears Product.query
                // left over from any earlier list.
                intent = new Intent(home.context, Page06_Items.class);
                Product.categoryId = home.findCategoryIdByName(targetName);
                Product.mode = "item";
                Page06_Items.listKey = targetName;
                Product.query = "";
                Page06_Items.listTitle = targetName;
            }else{
                // Unknown names return before startActivity, so the tap does nothing.
                return;
            }
        }
        home.startActivity(intent);
    }

    /**
     * Linear search of G.categories that returns the id of the first entry whose name equals
     * typeName, or an empty string when none does; a null name matches nothing. openTarget relies
     * on that empty string to mean not found.
     */
    public final String findTypeIdByName(String typeName){
        String result = "";
        for (int i = 0; i < G.categories.size(); i++) {
            if(G.categories.get(i).name.equals(typeName)){
                return G.categories.get(i).id;
            }
        }
        return result;
    }
    /**
     * Linear search that returns the id of the first sub-category whose name matches, or "" when none
     * does.
     */
    public final String findCategoryIdByName(String name){
        String result = "";
        for (int i = 0; i < G.subCategories.size(); i++) {
            if(G.subCategories.get(i).name.equals(name)){
                return G.subCategories.get(i).id;
            }
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
