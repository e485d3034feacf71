package util;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Shared list set-up: gives a RecyclerView the default item animator.
 */
public class ViewHelper {

    public static void setupRecyclerView(RecyclerView rv) {
        rv.setItemAnimator(new DefaultItemAnimator());
    }
}
