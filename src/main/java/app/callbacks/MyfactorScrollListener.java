/*
 * Requests more factors for Page11_MyfactorList as its RecyclerView is scrolled.
 */
package app.callbacks;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.cyriren.takhfifmarket.G;
import ir.cyriren.takhfifmarket.Page11_MyfactorList;

public class MyfactorScrollListener extends RecyclerView.OnScrollListener {
    public final Page11_MyfactorList list;
    public final LinearLayoutManager layoutManager;

    public MyfactorScrollListener(Page11_MyfactorList list, LinearLayoutManager layoutManager) {
        this.list = list;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // This fires only while hasMore is set and the last visible position equals itemCount - 2;
        // with 20 items, that is position 18. The load is passed the count of factors already
        // cached.
        if (list.hasMore && layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 2) {
            if(!G.checkStatus().equals("done")) G.messageHelper.show(list, G.checkStatus());
            else list.loadFactors(G.factors.size());
        }
    }
}
