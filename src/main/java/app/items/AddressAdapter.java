/*
 * Shows a list of saved Place addresses in a RecyclerView and lets the user pick one as the
 * default or delete one. Tapping a row writes that place's comment and location into
 * G.sessionStore under "address" and "location", then rebinds every row. Binding highlights each
 * row whose comment equals the stored "address". Tapping the delete control opens a confirm
 * dialog; its positive button hands the adapter, the address id and the row position to
 * DeleteAddressConfirm, which sends the request and later feeds DeleteResponseListener or
 * ErrorResponseListener.
 */
package app.items;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.gdacciaro.iosdialog.iOSDialogBuilder;

import ir.cyriren.takhfifmarket.G;
import ir.cyriren.takhfifmarket.R;

import app.market.model.Place;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public LayoutInflater inflater;
    /**
     * Created by DeleteAddressConfirm when a delete is confirmed and null until then, so showError
     * and the response listeners depend on that having happened first.
     */
    public ProgressDialog progressDialog;
    public Context context;
    public List<Place> items;

    /**
     * The context is kept for the toasts and dialogs raised from row clicks.
     */
    public AddressAdapter(Context context, List<Place> items) {

        this.items = items;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Closes the adapter's progress dialog and shows message as a short toast; detail is only
     * checked for length and is never displayed. Requires progressDialog to be non-null, and a
     * null detail throws on length().
     */
    public static void showError(AddressAdapter adapter, String message, String detail) {
        adapter.progressDialog.dismiss();
        Toast.makeText(adapter.context, message, Toast.LENGTH_SHORT).show();
        if (detail.length() > 0) {
            // the detail text is not shown to the user
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        AddressHolder holder = (AddressHolder) viewHolder;
        Place place = items.get(i);

        // Numbers rows from one, so position 0 shows "( 1" and position 4 shows "( 5".
        holder.index.setText("( " + (i + 1));
        holder.title.setText(place.getAttribute("title"));
        holder.comment.setText(place.getAttribute("comment"));
        holder.location.setText(place.getAttribute("location"));

        // An empty location hides its view; VISIBLE must be set back explicitly because a recycled
        // holder keeps the GONE state from an earlier row.
        if (place.getAttribute("location").equals(""))
            holder.location.setVisibility(View.GONE);
        else
            holder.location.setVisibility(View.VISIBLE);

        // The selected row is found by comparing the stored address to each place's comment, not
        // its id, so places with identical comments are all highlighted.
        if (G.sessionStore.getDecodedValue("address").equals(place.getAttribute("comment"))) {
            holder.rowLayout.setBackgroundResource(R.drawable.border_select);
            holder.index.setTextColor(Color.BLACK);
            holder.title.setTextColor(Color.BLACK);
            holder.comment.setTextColor(Color.BLACK);
        } else {
            // Resource 0 clears the border left over from a recycled, previously selected row.
            holder.rowLayout.setBackgroundResource(0);
            holder.index.setTextColor(Color.GRAY);
            holder.title.setTextColor(Color.GRAY);
            holder.comment.setTextColor(Color.GRAY);
        }


        // The holder itself handles both clicks and tells them apart by view id in onClick.
        holder.deleteView.setOnClickListener(holder);
        holder.rowLayout.setOnClickListener(holder);

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.row_address, parent, false);
        AddressHolder holder = new AddressHolder(view);

        return holder;
    }


    public class AddressHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView title;
        public TextView comment;
        public TextView location;
        public TextView deleteView;
        public TextView index;
        public LinearLayout rowLayout;

        public AddressHolder(View v) {
            super(v);

            index = v.findViewById(R.id.item_address_index);
            title = v.findViewById(R.id.item_address_title);
            comment = v.findViewById(R.id.item_address_comment);
            location = v.findViewById(R.id.item_address_location);
            deleteView = v.findViewById(R.id.item_address_delete);
            rowLayout = v.findViewById(R.id.row_layout);

        }

        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.row_layout) {
                // Both values are read from the clicked position at click time;
                // notifyDataSetChanged then rebinds all rows so the highlight moves to the new
                // choice.
                G.sessionStore.putEncodedValue("address", items.get(getAdapterPosition()).getAttribute("comment"));
                G.sessionStore.putEncodedValue("location", items.get(getAdapterPosition()).getAttribute("location"));
                AddressAdapter.this.notifyDataSetChanged();

                Toast.makeText(context,
                        "به عنوان آدرس پیش فرض اننتخاب شد.",
                        Toast.LENGTH_SHORT).show();
            } else if (v.getId() == R.id.item_address_delete) {
                // Deletion only proceeds when G.checkStatus() returns "done"; any other status
                // string is passed to G.messageHelper as the message to show.
                if (G.checkStatus().equals("done")) {
                    AddressAdapter adapter = AddressAdapter.this;
                    String addressId = items.get(getAdapterPosition()).getAttribute("id");
                    // The position is captured now and used later by DeleteResponseListener to
                    // remove the row, so the list must not shift between this click and the server
                    // reply.
                    int position = getAdapterPosition();
                    Context context = AddressAdapter.this.context;

                    DeleteAddressConfirm confirm = new DeleteAddressConfirm(adapter, addressId, position);
                    DismissDialogListener dismissListener = new DismissDialogListener(adapter);

                    // The dismiss listener is the negative button and the confirm handler the
                    // positive one, so both buttons are visible.
                    new iOSDialogBuilder(context)
                            .setTitle("حذف آدرس")
                            .setSubtitle("آیا این آدرس حذف گردد؟")
                            .setBoldPositiveLabel(true)
                            .setCancelable(false)
                            .setNegativeListener("انصراف", dismissListener)
                            .setPositiveListener("بله", confirm)
                            .build().show();
                } else {
                    G.messageHelper.show(context, G.checkStatus());
                }
            }


        }
    }
}
