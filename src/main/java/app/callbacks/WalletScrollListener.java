/*
 * Drives paging for the wallet list: when more data exists and the second-to-last item is the last
 * one visible, it checks the connection status and asks the activity for the next page.
 */
package app.callbacks;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.cyriren.takhfifmarket.G;
import ir.cyriren.takhfifmarket.Page17_WalletList;

public class WalletScrollListener extends RecyclerView.OnScrollListener {
   public final LinearLayoutManager layoutManager;
   public final Page17_WalletList activity;

   @Override
   public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      // load the next page when the list is scrolled near its end
      if (this.activity.hasMore && this.layoutManager.findLastVisibleItemPosition() == this.layoutManager.getItemCount() - 2) {
         if (!G.checkStatus().equals("done")) {
            G.messageHelper.show(null, G.checkStatus());
         } else {
            // The offset is the number of wallet entries already loaded.
            this.activity.requestWalletList(G.walletList.size());
         }
      }

   }

   public WalletScrollListener(Page17_WalletList activity, LinearLayoutManager layoutManager) {
      this.activity = activity;
      this.layoutManager = layoutManager;
   }
}
