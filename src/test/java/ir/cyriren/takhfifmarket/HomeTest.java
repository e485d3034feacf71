/*
 * Tests open the main screen with the seeded customer's token, wait for the Home tab to fill in,
 * then inspect its views, click its targets and read the intent each click starts. The
 * special-sale countdown is driven by moving Robolectric's system clock with ShadowSystemClock,
 * and section visibility by changing server stock between visits. Tabs and back are read from the
 * bottom navigation and the fragment in frame_layout. The static helpers dig a slider's real
 * adapter and a clickable slide out of the view tree.
 */
package ir.cyriren.takhfifmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.SliderAdapter;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import app.fragments.CategoryFragment;
import app.fragments.HomeFragment;
import app.fragments.MassageFragment;

/** The main screen's Home tab on the seeded catalogue, its targets, the countdown, tabs and back. */
public class HomeTest extends AppTestBase {

    @Test
    public void homeShowsEverySectionFromTheSeededCatalogue() {
        Page04_Nav nav = openMain("token-seed-1");
        HomeFragment home = nav.homeFragment;
        // Hours reading 22 means the home data has arrived and the countdown started with 22 hours
        // left.
        waitFor(() -> "22".equals(HomeFragment.hoursText.getText().toString()));

        SliderAdapter slides = slides(home.slider);
        assertEquals(2, slides.getCount());
        // Slide images come from the server's image root, under slides/.
        assertTrue(slides.getSliderView(0).getUrl().startsWith(server.imagesUrl() + "slides/slide"));
        for (int card : new int[]{R.id.banner1_card, R.id.banner2_card, R.id.banner3_card, R.id.banner4_card})
            assertEquals(View.VISIBLE, home.rootView.findViewById(card).getVisibility());
        assertTrue(G.banner3.imageUrl.endsWith("slides/banner3.png"));

        assertEquals(View.VISIBLE, HomeFragment.vipLayout.getVisibility());
        assertEquals(4, home.vipRecycler.getAdapter().getItemCount()); // 103, 105, 109, 112
        assertEquals("0", HomeFragment.daysText.getText().toString());
        ShadowSystemClock.advanceBy(Duration.ofMinutes(90)); // the special sale ends at 22:00
        // 22 hours less 90 minutes leaves 20 hours 30 minutes, read from the hours and minutes
        // texts.
        waitFor(() -> "20".equals(HomeFragment.hoursText.getText().toString())
                && "30".equals(HomeFragment.minutesText.getText().toString()));

        assertEquals(4, home.newRecycler.getAdapter().getItemCount()); // 101, 103, 106, 109
        assertEquals(10, home.userRecycler.getAdapter().getItemCount());
        assertEquals(3, home.tagRecycler.getAdapter().getItemCount());
        assertTrue(texts(home.tagRecycler).containsAll(Arrays.asList("پرفروش", "ارگانیک", "صبحانه")));
        RecyclerView grid = home.rootView.findViewById(R.id.recyclerview_cat1);
        assertEquals(Arrays.asList("لبنیات", "میوه و سبزی", "نوشیدنی"), texts(grid));
        RecyclerView rows = home.rootView.findViewById(R.id.recyclerview_cats);
        assertEquals(3, rows.getAdapter().getItemCount());
        // The three rows' texts together hold sub-category and product names alike.
        assertTrue(texts(rows).containsAll(Arrays.asList("شیر", "میوه", "آبمیوه", "سیب قرمز", "آب سیب")));
        // factor_txt_count is hidden, since nothing has been put in the cart.
        assertEquals(View.GONE, home.rootView.findViewById(R.id.factor_txt_count).getVisibility());
    }

    @Test
    public void bannersSlidesAndIconsOpenTheirTargets() {
        Page04_Nav nav = openMain("token-seed-1");
        View root = nav.homeFragment.rootView;
        waitFor(() -> true);

        root.findViewById(R.id.banner2_image).performClick(); // "نوشیدنی": a category
        Page05_Cat2 cat = next(nav, Page05_Cat2.class);
        assertEquals("نوشیدنی", ((TextView) cat.findViewById(R.id.toolbar_title)).getText().toString());
        // The category page lists that category's own sub-categories by name.
        assertEquals(Arrays.asList("آبمیوه", "نوشابه"), texts(cat.categoryRecycler));

        root.findViewById(R.id.banner1_image).performClick(); // "میوه": a sub-category
        Page06_Items items = next(nav, Page06_Items.class);
        waitFor(() -> true);
        assertEquals("میوه", ((TextView) items.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(texts(items.itemsRecycler).containsAll(Arrays.asList("سیب قرمز", "موز", "پرتقال تامسون")));

        root.findViewById(R.id.banner4_image).performClick(); // a web link
        Intent web = shadowOf(nav).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://shop.example/app", web.getDataString());

        // Slides are reached through slideView by their text, not by index.
        slideView(nav.homeFragment.slider, "لبنیات").performClick();
        cat = next(nav, Page05_Cat2.class);
        assertEquals(Arrays.asList("شیر", "پنیر"), texts(cat.categoryRecycler));

        root.findViewById(R.id.main_search_icon).performClick();
        next(nav, Page09_Search.class);
        root.findViewById(R.id.cart_layout).performClick(); // empty cart: a message, no cart page
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The empty-cart click starts no activity; only the dialog shows.
        assertEquals(null, shadowOf(nav).getNextStartedActivity());
    }

    @Test
    public void specialsHideWhenTheCountdownEnds() {
        openMain("token-seed-1");
        // Waiting for any hours text makes sure the countdown runs before time moves.
        waitFor(() -> HomeFragment.hoursText.getText().length() > 0);
        assertEquals(View.VISIBLE, HomeFragment.vipLayout.getVisibility());
        // One second past the 22 hours left ends the sale: the special section hides and
        // G.timerSeconds reads 0.
        ShadowSystemClock.advanceBy(Duration.ofHours(22).plusSeconds(1));
        waitFor(() -> HomeFragment.vipLayout.getVisibility() == View.GONE);
        assertEquals(0, G.timerSeconds);
    }

    @Test
    public void aSectionEmptyOnOneVisitShowsOnTheNext() {
        String[] fresh = {"101", "103", "106", "109"};
        // All four new products get zero stock on the server before the first launch, so the new
        // section has nothing to show.
        for (String id : fresh) server.product(id).amount = 0; // no new product in stock
        G.sessionStore.putEncodedValue("token", "token-seed-1");
        android.app.Activity splash = launch();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // nextController keeps this visit's controller so the same activity can be resumed later.
        ActivityController<Page04_Nav> nav = CheckoutTest.nextController(splash, Page04_Nav.class);
        HomeFragment home = nav.get().homeFragment;
        assertEquals(View.GONE, home.newLayout.getVisibility());

        for (String id : fresh) server.product(id).amount = 5; // restocked, and the app opened again
        openMain("token-seed-1");
        // After openMain runs again, the first main screen is paused and resumed; its same
        // HomeFragment must then show the new section with 4 products, so a hidden section is made
        // visible again.
        nav.pause().resume();
        assertEquals(View.VISIBLE, home.newLayout.getVisibility());
        assertEquals(4, home.newRecycler.getAdapter().getItemCount());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tabsSwitchAndBackReturnsHomeThenAsks() throws Exception {
        // Reaches the server shop's private settings map by reflection to turn on the rating
        // request before openMain.
        Field settings = server.shop().getClass().getDeclaredField("settings");
        settings.setAccessible(true);
        ((Map<String, String>) settings.get(server.shop())).put("cafebazaar_star", "1"); // ask for a rating
        Page04_Nav nav = openMain("token-seed-1");
        nav.bottomNav.setSelectedItemId(R.id.item_2);
        waitFor(() -> shown(nav) instanceof CategoryFragment);
        assertEquals(Arrays.asList("لبنیات", "میوه و سبزی", "نوشیدنی"),
                texts(nav.categoriesFragment.rootView.findViewById(R.id.recyclerview)));
        // Back from another tab returns to Home and selects item_1 instead of leaving.
        nav.onBackPressed();
        waitFor(() -> shown(nav) instanceof HomeFragment);
        assertEquals(R.id.item_1, nav.bottomNav.getSelectedItemId());
        nav.bottomNav.setSelectedItemId(R.id.item_4);
        // With no messages the messages tab shows a single placeholder text.
        waitFor(() -> shown(nav) instanceof MassageFragment && nav.messageFragment.massageView.isShown());
        assertEquals(Arrays.asList("پیامی وجود ندارد"), texts(nav.messageFragment.massageView));
        nav.bottomNav.setSelectedItemId(R.id.item_1);
        // G.currentPage reading HOME shows Home is back in place before back is pressed.
        waitFor(() -> "HOME".equals(G.currentPage));

        // Back on Home now brings up the rating request; yes closes it and opens the store page
        // built from this package name.
        nav.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(texts(rate.getWindow().getDecorView()).contains("نظر میدهم"));
        rate.findViewById(R.id.material_dialog_btn_yes).performClick();
        assertFalse(rate.isShowing());
        Intent store = shadowOf(nav).getNextStartedActivity();
        assertEquals("bazaar://details?id=" + nav.getPackageName(), store.getDataString());

        nav.onBackPressed(); // answered once: from now on the plain exit question
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(texts(exit.getWindow().getDecorView()).contains("آیا میخواهید از برنامه خارج شوید؟"));
        // No closes the exit question and keeps the activity open.
        exit.findViewById(R.id.material_dialog_btn_no).performClick();
        assertFalse(exit.isShowing());
        assertFalse(nav.isFinishing());
    }

    /**
     * Fragment currently placed in frame_layout, or null if none.
     */
    static Object shown(Page04_Nav nav) {
        return nav.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    /** The slides a slider holds. */
    static SliderAdapter slides(View slider) {
        // Depth-first search for the first ViewPagerEx; its adapter is an InfinitePagerAdapter
        // wrapper for endless paging, so getRealAdapter gives the SliderAdapter with the true
        // slide count. Null when no pager is found.
        if (slider instanceof ViewPagerEx)
            return ((InfinitePagerAdapter) ((ViewPagerEx) slider).getAdapter()).getRealAdapter();
        for (int i = 0; slider instanceof ViewGroup && i < ((ViewGroup) slider).getChildCount(); i++) {
            SliderAdapter found = slides(((ViewGroup) slider).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The tappable slide whose description is the given target. */
    static View slideView(View view, String target) {
        // The parent is tested before its children, so the outermost clickable view whose texts
        // include the target wins; views without click listeners are only searched through.
        if (view.hasOnClickListeners() && texts(view).contains(target)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = slideView(((ViewGroup) view).getChildAt(i), target);
                if (found != null) return found;
            }
        return null;
    }
}
