/*
 * Shows the details of one order held in the static order field, which must be set before this
 * activity starts because onCreate reads it with no null check. onCreate sums the item prices into
 * totals and fills the labels. It then shows the cancel and payment buttons according to the
 * status and lists the items in a RecyclerView. The payment button opens a browser link and closes
 * the screen. The cancel button opens a confirm dialog whose buttons are handled by
 * CancelFactorClickListener and DismissClickListener. The static showErrorAndDismiss takes the
 * activity, so it can hide the progressDialog created in onCreate.
 */
package ir.cyriren.takhfifmarket;

import app.items.OrderItemAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.CancelFactorClickListener;
import app.callbacks.DismissClickListener;

import app.market.model.PriceTier;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.cunoraz.gifview.library.GifView;

import java.util.ArrayList;

import records.Order;

public class Page12_MyfactorInfo extends AppCompatActivity {

    /**
     * Shared through the class rather than passed in the Intent; every label, both click handlers
     * and updateStatusImage read this same instance.
     */
    public static Order order;
    public TextView statusText, idText;
    public static int factorIndex = 0;
    public GifView statusGif;
    public LinearLayout paymentLayout, cancelLayout;
    /**
     * Built in onCreate, so showErrorAndDismiss needs onCreate to have run first, or it dismisses
     * a null dialog.
     */
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Init
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page12_myfactor_info);

        ((TextView) findViewById(R.id.toolbar_title)).setText("جزئیات سفارش");
        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Loading...
        progressDialog = new ProgressDialog(this);
        // Neither the back key nor an outside touch closes it, so it stays until code calls
        // dismiss, as showErrorAndDismiss does.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("در حال ارسال اطلاعات");

        // Views
        cancelLayout = (LinearLayout) findViewById(R.id.myfactor_info_btn_layout_cancel);
        paymentLayout = (LinearLayout) findViewById(R.id.myfactor_info_btn_layout_payment);
        idText = (TextView) findViewById(R.id.myfactor_info_txt_id);
        TextView txtDate = (TextView) findViewById(R.id.myfactor_info_txt_date);
        TextView txtName = (TextView) findViewById(R.id.myfactor_info_txt_name);
        TextView txtPhone = (TextView) findViewById(R.id.myfactor_info_txt_phone);
        TextView txtAddress = (TextView) findViewById(R.id.myfactor_info_txt_address);
        TextView txtCost = (TextView) findViewById(R.id.myfactor_info_txt_cost);
        TextView txtTakhfifPrice = (TextView) findViewById(R.id.myfactor_info_txt_takhfif_price);
        TextView txtDeliverCost = (TextView) findViewById(R.id.myfactor_info_txt_deliver_cost);
        TextView txtWallet = (TextView) findViewById(R.id.myfactor_info_txt_wallet);
        TextView txtPayment = (TextView) findViewById(R.id.myfactor_info_txt_payment);
        TextView txtPayType = (TextView) findViewById(R.id.myfactor_info_txt_payType);
        TextView txtCostPay = (TextView) findViewById(R.id.myfactor_info_txt_cost_pay);
        TextView txtAdmComment = (TextView) findViewById(R.id.myfactor_info_txt_admComment);
        TextView txtComment = (TextView) findViewById(R.id.myfactor_info_txt_comment);
        TextView txtDateTime = (TextView) findViewById(R.id.myfactor_info_txt_order_date_time);
        TextView txtTakfif = (TextView) findViewById(R.id.myfactor_info_txt_takfif);
        statusText = (TextView) findViewById(R.id.myfactor_info_txt_status);
        statusGif = (GifView) findViewById(R.id.myfactor_image_status);

        // Float sums over all items: costOrginal is count × price and costTakfif is count ×
        // (listPrice − price). For example, count 2, price 30000 and listPrice 35000 give 60000
        // and 10000.
        float costOrginal = 0, costTakfif = 0;
        for (int i = 0; i < order.items.size(); i++) {
            costOrginal += order.items.get(i).count * order.items.get(i).price;
            costTakfif += order.items.get(i).count * (order.items.get(i).listPrice - order.items.get(i).price);
        }

        // The float subtotal is truncated to int before the integer charges and credits are
        // applied. For example, 60000 + 5000 delivery − 2000 wallet − 3000 discount − 0 paid =
        // 60000. The result goes negative if the credits exceed the cost.
        int totalCost = (int) costOrginal + order.deliverCost - order.wallet - order.discount - order.payment;
        idText.setText("" + order.id);
        txtDate.setText(order.date);
        txtName.setText(order.name);
        txtPhone.setText(order.phone);
        txtAddress.setText("آدرس : " + order.address);
        txtCost.setText(G.formatPrice("" + (int) costOrginal) + " تومان");
        txtTakhfifPrice.setText(G.formatPrice("" + (int) costTakfif) + " تومان");
        txtDeliverCost.setText(G.formatPrice("" + order.deliverCost) + " تومان");
        txtWallet.setText(G.formatPrice("" + order.wallet) + " تومان");
        txtPayment.setText(G.formatPrice("" + order.payment) + " تومان");
        txtCostPay.setText(G.formatPrice("" + totalCost) + " تومان");
        txtPayType.setText(order.payType);
        txtTakfif.setText(G.formatPrice(String.valueOf(order.discount)) + " تومان");

        // The schedule line is shown only when sendTime is longer than three characters; an empty
        // or very short value hides it.
        if (order.sendTime.length() > 3)
            txtDateTime.setText("زمانبندی ارسال سفارش : " + order.sendTime);
        else
            txtDateTime.setVisibility(View.GONE);

        txtComment.setText("توضیحات مشتری : " + order.comment);

        // The admin note is hidden both when it is empty and when it equals the placeholder text
        // compared here.
        if (order.adminComment.equals("") || order.adminComment.equals("ندارد"))
            txtAdmComment.setVisibility(View.GONE);
        else
            txtAdmComment.setText("توضیحات مدیر فروشگاه : " + order.adminComment);

        // The status label and the GIF are both derived from the same raw status string.
        String state = order.status;
        statusText.setText(G.getStatusText(state, "long"));
        updateStatusImage(state);

        //show cancelLayout only while the order state is 'new' or 'not_payed'
        if (order.status.equals("new") || order.status.equals("not_payed"))
            cancelLayout.setVisibility(View.VISIBLE);
        else
            cancelLayout.setVisibility(View.GONE);

        //show paymentLayout if order state equal to 'not_payed' and user has not payed order
        if (order.status.equals("not_payed") && order.payment == 0)
            paymentLayout.setVisibility(View.VISIBLE);
        else
            paymentLayout.setVisibility(View.GONE);

        // Click Listeners -----------------------------------------------------------------------
        int finalTotalCost = totalCost;
        // The click captures the effectively final copy of totalCost. It multiplies it by 10, so
        // 60000 is sent as 600000, and passes the order code and stored token as query parameters.
        // The URL is serverUrl with its user path segment swapped for the payment path. The
        // activity finishes after launching the browser, so it is not on the back stack
        // afterwards.
        paymentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int amount = finalTotalCost * 10;
                Activity curActivity = Page12_MyfactorInfo.this;
                String token = G.getPref("token");
                String order_id = order.code;
                String callback = "type=payment";
                String link = G.serverUrl.replace("app/user/index.php", "payment/index.php") +
                        "?amount=" + amount + "&token=" + token +
                        "&order_id=" + order_id + "&" + callback;
                curActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                curActivity.finish();
            }
        });

        // Passes "cancel_by_user" as the state that the dialog's confirm button hands to
        // CancelFactorClickListener.
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Page12_MyfactorInfo.this.showChooseConfirm("cancel_by_user");
            }
        });

        RecyclerView itemList = (RecyclerView) findViewById(R.id.recyclerview_myfactor_info);
        ArrayList<PriceTier> rows = new ArrayList<>();
        // Copies only name, price and count into PriceTier rows; listPrice is not carried over, so
        // the adapter sees the sale price alone.
        for (int i = 0; i < order.items.size(); i++) {
            PriceTier row = new PriceTier();
            row.name = order.items.get(i).name;
            row.price = order.items.get(i).price;
            row.count = order.items.get(i).count;
            rows.add(row);
        }
        OrderItemAdapter adapter = new OrderItemAdapter(this, rows);
        itemList.setAdapter(adapter);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);

        itemList.setLayoutManager(mLayoutManager);
        itemList.setItemAnimator(new DefaultItemAnimator());

        // The later setLayoutManager call replaces the manager set just above, so the list ends up
        // vertical and not reversed.
        LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mLayoutManager2.setOrientation(RecyclerView.VERTICAL);
        itemList.setLayoutManager(mLayoutManager2);
    }

    // Function -------------------------------------------------------------------------------
    public final void updateStatusImage(String State) {
        // Status Gif Logo
        if (!State.contains("cancel") && order.date.contains(G.today)) {
            // The GIF stays visible only when the status has no "cancel" substring and order.date
            // contains today's value; otherwise it is hidden. Matching is by substring and the
            // first match wins, so "new" is checked before "verify" and "sent". A status matching
            // none of them leaves the layout's default GIF.
            if (State.contains("new"))
                statusGif.setGifResource(R.drawable.state_new);
            else if (State.contains("verify"))
                statusGif.setGifResource(R.drawable.state_verify);
            else if (State.contains("sent"))
                statusGif.setGifResource(R.drawable.state_sent);
        } else
            statusGif.setVisibility(View.GONE);
    }

    /**
     * Builds the cancel confirmation from an inflated layout. The state and the dialog are passed
     * to the yes listener so that it can act on the order and close the dialog.
     */
    private void showChooseConfirm(String state) {
        LayoutInflater inflater = LayoutInflater.from(this);
        @SuppressLint("InflateParams") View dialog_view = inflater.inflate(R.layout.custom_material_dialog_choose, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(dialog_view);
        ImageView logo = (ImageView) dialog_view.findViewById(R.id.material_dialog_logo);
        logo.setImageResource(R.mipmap.ic_sad);
        TextView title = (TextView) dialog_view.findViewById(R.id.material_dialog_title);
        title.setText("کنسل کردن سفارش");
        TextView message = (TextView) dialog_view.findViewById(R.id.material_dialog_message);
        message.setText("آیا مطمئن هستید که میخواهید سفارش ثبت شده را کنسل کنید؟");
        final AlertDialog chooseDialog = dialogBuilder.create();
        // Back and outside touches are disabled, so only the two buttons can close the dialog.
        chooseDialog.setCancelable(false);
        chooseDialog.setCanceledOnTouchOutside(false);

        Button btnYes = (Button) dialog_view.findViewById(R.id.material_dialog_btn_yes);
        btnYes.setText("سفارش کنسل شود");
        btnYes.setOnClickListener(new CancelFactorClickListener(this, state, chooseDialog));

        Button btnNo = (Button) dialog_view.findViewById(R.id.material_dialog_btn_no);
        btnNo.setText("بازگشت");
        btnNo.setOnClickListener(new DismissClickListener(this, chooseDialog));
        chooseDialog.show();
    }

    /**
     * Hides the loading dialog before showing the message. Only message is displayed; error is not
     * shown to the user.
     */
    public static void showErrorAndDismiss(Page12_MyfactorInfo activity, String message, String error) {
        activity.progressDialog.dismiss();
        G.messageHelper.show(activity, message);
        error.length();
    }
}
