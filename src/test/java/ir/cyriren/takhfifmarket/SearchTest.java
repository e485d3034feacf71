/*
 * Checks the search screen against the products already loaded from the server. Typing into the
 * shared static field edt_search shows the matches at once, and the mic button's recognizer answer
 * is typed in for the user. results reads the adapter's product list, so order can be checked
 * without laying out views. One test renames seeded products so each match rank has an entry.
 */
package ir.cyriren.takhfifmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.items.ItemGridAdapter;
import app.market.model.Product;

/** Search over the loaded products, typed and spoken. */
public class SearchTest extends AppTestBase {

    @Test
    public void typedSearchFromHomeFindsAndOpensProducts() {
        Page04_Nav nav = openMain("token-seed-1");
        nav.homeFragment.rootView.findViewById(R.id.main_search_icon).performClick();
        Page09_Search search = next(nav, Page09_Search.class);
        // Empty field, no results.
        assertEquals(0, search.rv.getAdapter().getItemCount());
        Page09_Search.edt_search.setText("سیب");
        // The prefix match comes first, then the whole-word match.
        assertEquals(Arrays.asList("سیب قرمز", "آب سیب"), results(search));
        // Wait for both rows to be laid out before tapping one.
        waitFor(() -> search.rv.getChildCount() == 2);
        BrowseTest.row(search.rv, "آب سیب").findViewById(R.id.item_image).performClick();
        assertEquals("آب سیب", next(search, Page06_ItemsInfo.class).nameView.getText().toString());
    }

    @Test
    public void matchesComeExactThenPrefixThenWordThenSuffixThenAnywhere() {
        String[][] names = {{"101", "آب سیب ترش"}, {"102", "سیبک"}, {"103", "سیب"}, {"104", "کرسیبی"}, {"110", "آب سیب"}};
        // Each renamed product falls in one rank: whole name, start, separate word, end, inside a
        // word.
        for (String[] n : names) server.product(n[0]).name = n[1];
        openMain("token-seed-1");
        Page09_Search search = org.robolectric.Robolectric.buildActivity(Page09_Search.class).setup().get();
        // Spaces around the query do not change the matches.
        Page09_Search.edt_search.setText("  سیب ");
        // "سیب قرمز" is a seeded name that also starts with the query, so it follows "سیبک" after
        // the exact match.
        assertEquals(Arrays.asList("سیب", "سیبک", "سیب قرمز", "آب سیب ترش", "آب سیب", "کرسیبی"), results(search));
    }

    @Test
    public void spokenWordsAreSearched() {
        openMain("token-seed-1");
        Page09_Search search = org.robolectric.Robolectric.buildActivity(Page09_Search.class).setup().get();
        search.findViewById(R.id.fab).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        // The recognizer is asked for Persian ("fa").
        assertEquals("fa", asked.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        ArrayList<String> heard = new ArrayList<>(Arrays.asList("موز", "موزه"));
        shadowOf(search).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        // Only the first heard phrase goes into the field.
        assertEquals("موز", Page09_Search.edt_search.getText().toString());
        assertEquals(Arrays.asList("موز"), results(search));

        search.findViewById(R.id.fab).performClick();
        shadowOf(search).receiveResult(shadowOf(search).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // A cancelled recognition shows a toast and keeps the previous query and results.
        assertEquals("No Result", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("موز"), results(search));
    }

    static List<String> results(Page09_Search search) {
        List<String> out = new ArrayList<>();
        for (Product p : ((ItemGridAdapter) search.rv.getAdapter()).items) out.add(p.name);
        return out;
    }
}
