/*
 * Shows one entry of G.products as a detail screen and lets the user change how much of it is in
 * the cart. onCreate fills the name, prices, discount badge, properties and image slider, then
 * wires the controls. Each quantity button writes the new quantity to both item and
 * G.products.get(selectedIndex), then calls refreshView, G.updateCart and
 * G.cartListener.onCartChanged in that order. refreshView picks which of three control layouts to
 * show from item.quantity and item.showBtnLayout. Each button press also starts a five-second
 * timer whose finish clears that flag, so the full plus/minus row falls back to the compact
 * mini-buy button.
 */
package ir.cyriren.takhfifmarket;

import app.items.PropertyAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;

import app.market.model.TitledDescription;

import java.util.ArrayList;
import java.util.HashMap;

import records.Item;
import records.KeyValuePair;

import util.ViewHelper;


/**
 * Item detail screen for the entry of G.products at selectedIndex. It shows name, prices, discount,
 * properties and images, and lets the user change the cart quantity with buy, mini-buy, plus and
 * minus controls.
 */
public class Page06_ItemsInfo extends AppCompatActivity {

    /**
     * Must be a valid index into G.products before this activity is created, because onCreate reads
     * the item from it directly.
     */
    public static int selectedIndex;
    /**
     * Static, so it outlives each instance; onCreate clears it before parsing the current item's
     * properties.
     */
    public static ArrayList<KeyValuePair> properties = new ArrayList<>();
    /**
     * Holds the single pending reset timer; startResetTimer cancels the previous one before
     * replacing it, so only the latest press counts.
     */
    public CountDownTimer timer;
    public Context context = this;
    // View
    public TextView commentView;
    public TextView nameView;
    public TextView originalPriceView;
    public TextView salePriceView;
    public LinearLayout buttonLayout;
    public TextView counterView;
    public TextView minusButton;
    public TextView plusButton;
    public TextView miniBuyButton;
    public LinearLayout miniBuyLayout;
    public TextView offView;
    public TextView standardView;
    public SliderLayout slider;

    public RecyclerView propertyList;
    /**
     * Static so the static updateCartBadge can reach it; it holds the badge view of the most
     * recently created instance and is null before any onCreate.
     */
    public static TextView cartBadge;
    public Item item;
    /**
     * Copied from item.showBtnLayout at the start of each refreshView and used there to choose
     * between the plus/minus row and the mini-buy button.
     */
    public boolean showBtnLayout;
    public TextView buyButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page06_item_info);

        buttonLayout = (LinearLayout) findViewById(R.id.item_btn_layout);
        plusButton = (TextView) findViewById(R.id.item_plus);
        minusButton = (TextView) findViewById(R.id.item_minus);
        counterView = findViewById(R.id.item_counter);
        offView = (TextView) findViewById(R.id.item_off);
        standardView = findViewById(R.id.item_standard);
        nameView = (TextView) findViewById(R.id.info_name);
        commentView = findViewById(R.id.info_comment);
        buyButton = findViewById(R.id.item_btn_buy);
        originalPriceView = findViewById(R.id.item_price2);
        salePriceView = findViewById(R.id.item_price3);
        TextView planGiftView = findViewById(R.id.info_plan_gift);

        slider = findViewById(R.id.slider);

        propertyList = (RecyclerView) findViewById(R.id.recyclerview_property);
        RecyclerView similarList = (RecyclerView) findViewById(R.id.recyclerview_similar);

        cartBadge = findViewById(R.id.factor_txt_count);

        miniBuyButton = (TextView) findViewById(R.id.item_btn_buy_mini);
        miniBuyLayout = (LinearLayout) findViewById(R.id.item_layout_buy_mini);

        //region نمایش اطلاعات کالا

        item = G.products.get(selectedIndex);
        nameView.setText(item.name);
        commentView.setText(item.comment);

        // Discount percentage badge
        if (item.price2 != 0 && item.price2 != item.price3 && item.price2 > item.price3) {
            offView.setVisibility(View.VISIBLE);

            // Float math truncated toward zero, e.g. price2 200000 and price3 150000 give 50000 *
            // 100 / 200000 = 25, shown as "25%"; 1000 and 995 give 0.5, cast to 0.
            int count = (int) ((((float) item.price2) - ((float) item.price3)) * 100 / ((float) item.price2));
            // A result below 1 (a very small discount) or above 100 hides the badge instead of
            // showing it.
            if (count >= 1 && count <= 100) {
                offView.setText(count + "%");
            } else {
                offView.setVisibility(View.GONE);
            }
        } else {
            offView.setVisibility(View.GONE);
        }
        // Each line of item.property is read as "key:value". A line with no colon, with more
        // than one colon, or with an empty value (split drops trailing empty strings) yields a
        // length other than 2 and is skipped.
        String[] propertyArray = item.property.split("\n");
        properties.clear();
        //region خواص کالا
        for (int i = 0; i < propertyArray.length; i++) {
            String[] p = propertyArray[i].split(":");
            if (p.length == 2) {
                KeyValuePair product_property = new KeyValuePair();
                product_property.key = p[0];
                product_property.value = p[1];
                properties.add(product_property);
            }
        }
        if (properties.size() == 0) {findViewById(R.id.card_property).setVisibility(View.GONE); }
        else {
            // Builds the adapter rows, keeping only the first pair for each key, e.g. "Color:Red"
            // then "Color:Blue" yields a single Color row with Red.
            ArrayList<TitledDescription> cats = new ArrayList<>();
            for (int i = 0; i < properties.size(); i++){
                ArrayList<KeyValuePair> cv = properties;
                TitledDescription c = new TitledDescription();
                c.setValue("title", cv.get(i).key);
                c.setValue("description", properties.get(i).value);
                boolean exists = false;
                for (int i2 = 0; i2 < cats.size(); i2++) {
                    if (cats.get(i2).title.equals(c.title)){
                        exists = true;
                        // Setting the index past the end stops the inner search once a matching
                        // title is found.
                        i2 = cats.size() + 1;
                    }
                }
                if (!exists) {
                    cats.add(c);
                }
            }
                PropertyAdapter adapter = new PropertyAdapter(this, cats);
            propertyList.setAdapter(adapter);
                LinearLayoutManager layoutManager =
                        new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
                layoutManager.setOrientation(RecyclerView.VERTICAL);
                propertyList.setLayoutManager(layoutManager);
            ViewHelper.setupRecyclerView(propertyList);
        }         //endregion
        // Hides the comment card only when the comment is exactly empty; the text was already set
        // above.
        if (item.comment.equals("")) { findViewById(R.id.commentLayout).setVisibility(View.GONE); }
        originalPriceView.setText(G.formatPrice(String.valueOf(item.price2)));
        salePriceView.setText(G.formatPrice(String.valueOf(item.price3)));

        // The struck-through list price is hidden when either price is zero or both are equal, so
        // only the sale price shows.
        if (item.price2 == 0 || item.price3 == 0 || item.price2 == item.price3) {
            originalPriceView.setVisibility(View.GONE);
        } else {
            originalPriceView.setVisibility(View.VISIBLE);
        }
        //endregion

        //region تصاویر کالا

        HashMap<String, String> file_maps = new HashMap<String, String>();
        // Counts slides actually added; item.images must hold at least three entries because
        // indexes 0 to 2 are read.
        int images_count = 0;
        // Runs i from 1 to 3, giving keys image1 to image3 for images[0] to images[2]; any name
        // containing "no_image" is skipped.
        for (int i =  1; i  <  3 +  1; i ++) {
            if (!item.images [i -1].contains("no_image")){
                file_maps .put ("image" + i, G.baseUrl+"items/"+item.images[i-1]);
                images_count++;
            }
        }
        // HashMap key order is not insertion order, so slides may not appear as image1, image2,
        // image3.
        for (String name : file_maps.keySet()) {
            TextSliderView textSliderView = new TextSliderView(context);
            textSliderView.description(name).image(file_maps.get(name)).setScaleType(BaseSliderView.ScaleType.Fit);
            textSliderView.bundle(new Bundle());
            textSliderView.getBundle().putString("extra", name);
            // Register the slide with the slider's adapter
            slider.addSlider(textSliderView);
        }
        slider.setPresetTransformer(SliderLayout.Transformer.Default);
        slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        slider.setCustomAnimation(new DescriptionAnimation());
        // Each slide stays for 3000 ms while auto cycling; with no images nothing is added at all.
        slider.setDuration(3000);
        // Stop auto cycling when there is only one image
        if (images_count == 1) {
            slider.stopAutoCycle();
        }

        //endregion

        refreshView();

        //region رویدادها

        findViewById(R.id.search_simple).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, Page09_Search.class));
            }
        });

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the five-second timer and sets the flag so the next refreshView shows
                // the full plus/minus row.
                startResetTimer(selectedIndex);
                item.showBtnLayout = true;
                G.products.get(selectedIndex).showBtnLayout = true;
                if (selectedIndex < 0) { return; }
                // When the new quantity would pass the stock, nothing is added and only the limit
                // warning is shown.
                float next = item.quantity == 0 ? Math.max(item.minOrder, 1) : item.quantity + (item.standard.contains("کیلو") ? 0.25f : 1);
                // Stock check before any change; e.g. a kilo item at 1.5 with amount 1.6 gives
                // next 1.75, which exceeds the stock, so only the warning appears.
                if (item.amount < next) {
                    findViewById(R.id.item_max_alarm).setVisibility(View.VISIBLE);
                    return;
                }
                // The button is disabled only while the change is applied; the early returns above
                // leave it enabled.
                v.setEnabled(false);
                if (item.quantity == 0) {
                    // The first add uses minOrder but never less than one unit, e.g. minOrder 0.5
                    // becomes 1.
                    float min = G.products.get(selectedIndex).minOrder;
                    if (min < 1) {
                        min = 1;
                    }
                    G.products.get(selectedIndex).quantity = min;
                } else {
                    float step;
                    if (item.standard.contains("کیلو")) {
                                    // Items whose unit contains the kilo word move in 0.25 steps
                                    // (a quarter kilo); all others move by whole units.
                                    step = (float) (item.quantity + 0.25);
                                } else {
                                    step = item.quantity + 1;
                                }
                    G.products.get(selectedIndex).quantity = step;
                }
                // Keeps the activity's item quantity in step with the entry in G.products before the
                // view is redrawn.
                item.quantity = G.products.get(selectedIndex).quantity;
                refreshView();
                // The cart total is recomputed before listeners are told the cart changed.
                G.updateCart();
                v.setEnabled(true);
                G.cartListener.onCartChanged();
            }});

        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startResetTimer(selectedIndex);
                item.showBtnLayout = true;
                G.products.get(selectedIndex).showBtnLayout = true;
                if (selectedIndex < 0) {return; }
                // Unlike buy, this adds one step from any quantity without the minOrder rule;
                // refreshView only shows the plus button while quantity is above zero.
                float next = item.quantity + (item.standard.contains("کیلو") ? 0.25f : 1);
                if (item.amount < next) { findViewById(R.id.item_max_alarm).setVisibility(View.VISIBLE); return; }
                v.setEnabled(false);
                float step;
                if (item.standard.contains("کیلو")) {
                    step = (float) (item.quantity + 0.25);
                } else {
                    step = item.quantity + 1;
                }
                G.products.get(selectedIndex).quantity = step;
                item.quantity = step;
                refreshView();
                G.updateCart();
                v.setEnabled(true);
                G.cartListener.onCartChanged();
            }});

        miniBuyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startResetTimer(selectedIndex);
                item.showBtnLayout = true;
                G.products.get(selectedIndex).showBtnLayout = true;
                // Redraws before the stock check, so tapping the mini button expands to the
                // plus/minus row even when no more can be added.
                refreshView();
                if (selectedIndex < 0) {return; }
                // Same next-quantity rule as the buy button; the mini button is visible only when
                // quantity is above zero and the row is collapsed, so a tap both expands the row
                // and adds one step.
                float next = item.quantity == 0 ? Math.max(item.minOrder, 1) : item.quantity + (item.standard.contains("کیلو") ? 0.25f : 1);
                if (item.amount < next) { findViewById(R.id.item_max_alarm).setVisibility(View.VISIBLE); return; }
                v.setEnabled(false);
                if (item.quantity == 0) {
                    float min = G.products.get(selectedIndex).minOrder;
                    if (min < 1) {
                        min = 1;
                    }
                    G.products.get(selectedIndex).quantity = min;
                } else {
                    float step;
                    if (item.standard.contains("کیلو")) {
                        step = (float) (item.quantity + 0.25);
                    } else {
                        step = item.quantity + 1;
                    }
                    G.products.get(selectedIndex).quantity = step;
                }
                item.quantity = G.products.get(selectedIndex).quantity;
                refreshView();
                G.updateCart();
                v.setEnabled(true);
                G.cartListener.onCartChanged();
            }});

        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startResetTimer(selectedIndex);
                item.showBtnLayout = true;
                G.products.get(selectedIndex).showBtnLayout = true;
                if (v.getId() != R.id.item_minus) {return; } if (selectedIndex < 0) {return; }
                v.setEnabled(false);
                // At zero nothing changes and the button is just re-enabled.
                if (item.quantity > 0) {
                    float step;
                    if (item.standard.contains("کیلو")) { step = (float) (item.quantity - 0.25); } else { step = item.quantity - 1; }
                    // Dropping below minOrder removes the item entirely, e.g. minOrder 2 and
                    // quantity 2 gives 1, which becomes 0; a kilo item at 0.25 also goes to 0.
                    if (step < item.minOrder) {
                        step = 0;
                    }
                    G.products.get(selectedIndex).quantity = step;
                    item.quantity = step;
                    refreshView();
                    G.updateCart();
                    G.cartListener.onCartChanged();
                } v.setEnabled(true);
            }});

        findViewById(R.id.cart_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart screen opens only when the cart has something in it; otherwise the
                // tapped view shakes and an empty-cart message is shown.
                if (G.getCartCount() > 0) {
                    startActivity(new Intent(getApplicationContext(), Page07_Cart.class));
                } else {v.startAnimation(G.shakeAnimation);
                    G.messageHelper.show(Page06_ItemsInfo.this, getString(R.string.buy_basket_is_empty)); }
            }});

        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
            finish(); }});

        // Same rule as the toolbar cart icon, for the button next to the quantity controls.
        findViewById(R.id.item_btn_show_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (G.getCartCount() > 0) {
                    startActivity(new Intent(getApplicationContext(), Page07_Cart.class));
                } else {v.startAnimation(G.shakeAnimation);
                    G.messageHelper.show(Page06_ItemsInfo.this, getString(R.string.buy_basket_is_empty)); }
            }});

        //endregion

    }

    /**
     * Hides the badge when the cart is empty; otherwise shows the count and plays the pulse
     * animation on every call.
     */
    public static void updateCartBadge() {
        if (cartBadge != null) {
            if (G.getCartCount() == 0) {
                cartBadge.setVisibility(View.GONE);
            } else {
                cartBadge.setVisibility(View.VISIBLE);
                cartBadge.setText(String.valueOf(G.getCartCount()));
                cartBadge.startAnimation(G.pulseAnimation);
            }
        }
    }

    /**
     * Needs item and every view looked up in onCreate, so it must not run before them; it sets the
     * quantity text and unit, the visible control layout, the limit warning and the cart badge.
     */
    public final void refreshView() {
        showBtnLayout = item.showBtnLayout;
        // Weight-based items are shown in grams below one kilo
        if (item.quantity < 1 && item.standard.contains("کیلو")) {
            counterView.setText(formatAmount(item.quantity * 1000));
            standardView.setText("گرم");
        } else if (item.quantity >= 1 && item.standard.contains("کیلو")) {
            counterView.setText(formatAmount(item.quantity));
            standardView.setText("کیلوگرم");
        } else {
            counterView.setText(formatAmount(item.quantity));
            standardView.setText(item.standard);
        }
        // Three states: quantity zero shows the large buy button; quantity above zero with the
        // flag set shows the plus/minus row; otherwise the red mini button shows the quantity.
        if (item.quantity == 0) {
            findViewById(R.id.layout_btn_buy).setVisibility(View.VISIBLE);
            miniBuyLayout.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
        } else {
            if (showBtnLayout) {
                findViewById(R.id.layout_btn_buy).setVisibility(View.GONE);
                miniBuyLayout.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.layout_btn_buy).setVisibility(View.GONE);
                miniBuyLayout.setVisibility(View.VISIBLE);
                miniBuyButton.setText(formatAmount(item.quantity));
                miniBuyButton.setBackgroundResource(R.drawable.rounded_red_btn_with_text);
                miniBuyButton.setTextColor(Color.WHITE);
                buttonLayout.setVisibility(View.GONE);
            }
        }
        counterView.setText(formatAmount(item.quantity));
        // The limit warning shows once quantity reaches either maxOrder or the stock amount, and
        // is hidden otherwise.
        if (item.quantity >= item.maxOrder || item.quantity >= item.amount ) {
            findViewById(R.id.item_max_alarm).setVisibility(View.VISIBLE);
        }
        else {
            findViewById(R.id.item_max_alarm).setVisibility(View.GONE);
        }
        updateCartBadge();
    }

    /**
     * INDEX is captured when the button is pressed; onTick does nothing and after 5000 ms onFinish
     * clears both flags and redraws, collapsing the row to the mini button.
     */
    public void startResetTimer(final int INDEX) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(5000, 1000) {
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                G.products.get(INDEX).showBtnLayout = false;
                item.showBtnLayout = false;
                refreshView();
            }
        };
        timer.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the screen always starts collapsed and redraws from the item's current
        // quantity.
        item.showBtnLayout = false;
        refreshView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A pending reset timer would redraw the closed screen; its flag is cleared here instead.
        if (timer != null) timer.cancel();
        item.showBtnLayout = false;
    }

    /**
     * Whole values print without a decimal part, e.g. 2.0 gives "2" and 750.0 gives "750", while
     * 0.25 keeps its fraction as "0.25".
     */
    public final String formatAmount(float section) {
        if ((int) section == section) {
            String proc = String.valueOf((int) section);
            return proc;
        } else {
            String proc = String.valueOf(section);
            return proc;
        }

    }
}
