package ir.cyriren.takhfifmarket;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;

import app.callbacks.DialogExitListener;
import app.callbacks.RateDialogClickListener;
import app.fragments.CategoryFragment;
import app.fragments.HomeFragment;
import app.fragments.MassageFragment;
import app.fragments.PlanFragment;
import app.fragments.ProfileFragment;

import app.market.model.Product;

import java.util.ArrayList;

/**
 * Hosts the five tab fragments in one frame and switches them from the bottom navigation. It also
 * routes a tapped item passed to onSliderClick to a link, a category screen or an item list. The
 * empty onPage* methods only satisfy the implemented interfaces.
 */
public class Page04_Nav extends AppCompatActivity implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {
    public static final int DEFAULT_TAB = 0;
    public BottomNavigationView bottomNav;
    public MassageFragment messageFragment;
    public CategoryFragment categoriesFragment;
    public HomeFragment homeFragment;
    public PlanFragment planFragment;
    public ProfileFragment accountFragment;
    /**
     * Set during construction, so it always refers to this activity.
     */
    public Context context = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page03_nav);
        // Each tab fragment is created once per onCreate and reused on every tab switch.
        this.homeFragment = new HomeFragment();
        this.planFragment = new PlanFragment();
        this.categoriesFragment = new CategoryFragment();
        this.messageFragment = new MassageFragment();
        this.accountFragment = new ProfileFragment();
        this.bottomNav = findViewById(R.id.bottom_nav);
        this.bottomNav.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        this.bottomNav.setItemIconTintList(null);
        // Home is shown before the listener is attached, so this first display does not go through
        // the selection callback.
        replaceFragment(this.homeFragment, "home");
        this.bottomNav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.item_1:
                        Page04_Nav.this.replaceFragment(Page04_Nav.this.homeFragment, "home");
                        return true;
                    case R.id.item_2:
                        Page04_Nav.this.replaceFragment(Page04_Nav.this.categoriesFragment, "category_fragment");
                        return true;
                    case R.id.item_3:
                        Page04_Nav.this.replaceFragment(Page04_Nav.this.planFragment, "PlanFragment");
                        return true;
                    case R.id.item_4:
                        Page04_Nav.this.replaceFragment(Page04_Nav.this.messageFragment, "basket_fragment");
                        return true;
                    case R.id.item_5:
                        Page04_Nav.this.replaceFragment(Page04_Nav.this.accountFragment, "profile_fragment");
                        return true;
                }
                // An unknown item id returns false, so the navigation view does not mark that item
                // as selected.
                return false;
            }
        });
    }

    /**
     * Each call commits one transaction and adds one more back-stack listener. A listener stays
     * registered until its own count check passes.
     */
    public void replaceFragment(Fragment fragment, final String fragmentTag) {
        final FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.frame_layout, fragment);
        // Read after replace(...) and before commit(). The listener compares later values of
        // fm.getBackStackEntryCount() against this snapshot.
        final int finalBackStackCount = fm.getBackStackEntryCount();
        fragmentTransaction.commit();
        // Once the back stack is back to its earlier size, pop the tagged entry and mark the first tab again
        FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Uses <= so the listener also fires when the count has dropped below the
                // snapshot.
                if (fm.getBackStackEntryCount() <= finalBackStackCount) {
                    fm.popBackStack(fragmentTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    fm.removeOnBackStackChangedListener(this);
                    // Marks menu item 0 as checked without going through the selection listener.
                    Page04_Nav.this.bottomNav.getMenu().getItem(0).setChecked(true);
                }
            }
        };
        fm.addOnBackStackChangedListener(backStackListener);
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // Dispatch on the description. Anything starting with "http" (case-sensitive, so "https" also matches)
        // opens through ACTION_VIEW. Otherwise a category name opens Page05_Cat2 and a subcategory
        // name opens Page06_Items. A value matching neither does nothing.
        String str = slider.getDescription();
        if (str.startsWith("http")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(str)));
        } else if (!findTypeIdByName(str).equals("")) {
            Intent i = new Intent(this.context, Page05_Cat2.class);
            // Arguments go through static fields, so they must be set before startActivity.
            // categoryName receives the matched name and categoryId receives that category's
            // id.
            Page05_Cat2.categoryName = str;
            Page05_Cat2.categoryId = findTypeIdByName(str);
            startActivity(i);
        } else if (!findCategoryIdByName(str).equals("")) {
            Intent i2 = new Intent(this.context, Page06_Items.class);
            // listKey and listTitle both get the subcategory name. Unless that name equals one of
            // Page06_Items' fixed keys, the list falls to its default "item" branch.
            Product.categoryId = findCategoryIdByName(str);
            Product.mode = "item";
            Page06_Items.listKey = str;
            Product.query = "";
            Page06_Items.listTitle = str;
            startActivity(i2);
        }
    }

    /**
     * Matches on name and returns the id. The first exact, case-sensitive
     * match wins. An empty string means not found, so a category whose id is "" counts as absent.
     */
    public final String findTypeIdByName(String name) {
        int i = 0;
        while (i < G.categories.size()) {
            if (!G.categories.get(i).name.equals(name)) {
                i++;
            } else {
                return G.categories.get(i).id;
            }
        }
        return "";
    }

    /**
     * Same lookup over subCategories: matches by exact name, returns the id, and returns an empty
     * string when there is no match.
     */
    public final String findCategoryIdByName(String name) {
        int i = 0;
        while (i < G.subCategories.size()) {
            if (!G.subCategories.get(i).name.equals(name)) {
                i++;
            } else {
                return G.subCategories.get(i).id;
            }
        }
        return "";
    }

    // On the home tab ask before leaving (offering a Bazaar rating first); elsewhere go back to the home tab
    @Override
    public void onBackPressed() {
        String message;
        String positiveLabel;
        String negativeLabel;
        String intent;
        int dialogIcon;
        if (G.currentPage.equals("HOME")) {
            // The rating prompt appears only while the preference flag is unset and rateMode is 1.
            // Otherwise the plain exit confirmation is shown.
            if (!G.sessionStore.preferences.getBoolean("bazaar_star_seen", false) && G.settings.rateMode == 1) {
                dialogIcon = R.drawable.bazaar;
                message = "\u0644\u0637\u0641\u0627 \u0642\u0628\u0644 \u0627\u0632 \u062e\u0631\u0648\u062c \u0627\u0632 \u0628\u0631\u0646\u0627\u0645\u0647 \u062f\u0631 \u0635\u0648\u0631\u062a \u0631\u0636\u0627\u06cc\u062a \u0627\u0632 \u062a\u062e\u0641\u06cc\u0641 \u0645\u0627\u0631\u06a9\u062a\u060c \u0628\u0627 \u062f\u0627\u062f\u0646 \u0646\u0638\u0631 \u062f\u0631 \u06a9\u0627\u0641\u0647 \u0628\u0627\u0632\u0627\u0631\u060c \u0627\u0632 \u0645\u0627 \u062d\u0645\u0627\u06cc\u062a \u06a9\u0646\u06cc\u062f";
                positiveLabel = "\u0646\u0638\u0631 \u0645\u06cc\u062f\u0647\u0645";
                negativeLabel = "\u062e\u0631\u0648\u062c";
                // The same intent string goes to both button listeners, which act on "star" or
                // "exit".
                intent = "star";
            } else {
                dialogIcon = R.mipmap.ic_sad;
                message = "\u0622\u06cc\u0627 \u0645\u06cc\u062e\u0648\u0627\u0647\u06cc\u062f \u0627\u0632 \u0628\u0631\u0646\u0627\u0645\u0647 \u062e\u0627\u0631\u062c \u0634\u0648\u06cc\u062f\u061f";
                positiveLabel = "\u0628\u0644\u0647";
                negativeLabel = "\u062e\u06cc\u0631";
                intent = "exit";
            }
            LayoutInflater inflater = LayoutInflater.from(context);
            View dialogLayout = inflater.inflate(R.layout.custom_material_dialog_choose, null);
            AlertDialog.Builder materialDialog = new AlertDialog.Builder(context);
            materialDialog.setView(dialogLayout);
            ((ImageView) dialogLayout.findViewById(R.id.material_dialog_logo)).setImageResource(dialogIcon);
            ((TextView) dialogLayout.findViewById(R.id.material_dialog_title)).setText("\u062a\u0627\u0654\u06cc\u06cc\u062f \u062e\u0631\u0648\u062c");
            ((TextView) dialogLayout.findViewById(R.id.material_dialog_message)).setText(message);
            AlertDialog dialog = materialDialog.create();
            // Neither the back key nor an outside touch can dismiss the dialog, so only the two
            // buttons close it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            Button btnYes = (Button) dialogLayout.findViewById(R.id.material_dialog_btn_yes);
            btnYes.setText(positiveLabel);
            btnYes.setOnClickListener(new RateDialogClickListener(this, intent, dialog));
            Button btnNo = (Button) dialogLayout.findViewById(R.id.material_dialog_btn_no);
            btnNo.setText(negativeLabel);
            btnNo.setOnClickListener(new DialogExitListener(this, dialog, intent));
            dialog.show();
            // Returns here so the home-tab path never also reselects item_1.
            return;
        }
        // Selecting item_1 fires the navigation listener, which swaps the home fragment back in.
        this.bottomNav.setSelectedItemId(R.id.item_1);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
