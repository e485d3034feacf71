/*
 * Shows a list of factors as tappable rows and, on a tap, fetches that factor's details from the
 * server. Each row binds its number, date, formatted cost and a colored status text. A tap checks
 * G.checkStatus(), opens a modal ProgressDialog and posts a getFactorById JSON request through G's
 * request queue, with a FactorDetailListener and a FactorErrorListener attached. Those listeners
 * read this adapter's context and progressDialog fields. They end either by opening the detail
 * page or by calling showMessage, which closes the dialog.
 */
package app.items;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import app.market.model.Announcement;

import ir.cyriren.takhfifmarket.G;
import ir.cyriren.takhfifmarket.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the user's factors.
 */
public class FactorAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<Announcement> factors;
    public Context context;
    /**
     * Static, so it is shared by every adapter instance. A row animates only when its position is
     * above the highest position animated so far, so rebinding or scrolling back up does not
     * replay the animation.
     */
    public static int lastAnimatedPosition = -1;
    public LayoutInflater inflater;
    /**
     * A new dialog is created on each tap and left for the response listeners to close.
     * showMessage and FactorDetailListener both read this field, so it must exist before either of
     * them runs.
     */
    public ProgressDialog progressDialog;
    public FactorAdapter2(Context ctx, List<Announcement> factors){
        this.factors = factors;
        inflater = LayoutInflater.from(ctx);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_list_myfactor,parent, false);
        FactorViewHolder holder = new FactorViewHolder(view);
        // context is assigned here from the RecyclerView's context. The click handler, showMessage
        // and both listeners all rely on it.
        context = parent.getContext();
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((FactorViewHolder)holder).bind(factors.get(position), position);
    }

    @Override
    public int getItemCount() {
        return factors.size();
    }
    public class FactorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public LinearLayout layout;
        public TextView idView, statusView, dateView, costView;
        /**
         * Index of the bound factor, refreshed on every bind; the click handler reads it to pick
         * the factor number.
         */
        public int position;
        FactorViewHolder(View v){
            super(v);
            layout = v.findViewById(R.id.myfactor_item_layout);
            idView = v.findViewById(R.id.myfactor_item_id);
            dateView = v.findViewById(R.id.myfactor_item_date);
            costView = v.findViewById(R.id.myfactor_item_cost);
            statusView = v.findViewById(R.id.myfactor_item_status);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any status other than "done" is shown to the user as text, and the tap sends
                    // nothing.
                    if (!G.checkStatus().equals("done")) {
                        G.messageHelper.show(context, G.checkStatus());
                        return;
                    }
                    String factorId = factors.get(position).number;
                    // The detail listener gets the adapter position, while the request carries the
                    // factor number.
                    int pos = FactorViewHolder.this.getAdapterPosition();

                    progressDialog = new ProgressDialog(context);
                    progressDialog.setMessage("please wait...");
                    // Neither the back key nor a touch outside closes the dialog, so it stays up
                    // until a listener dismisses or cancels it.
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();

                    String url = G.serverUrl;
                    JSONObject obj = new JSONObject();
                    // If a put throws, the stack trace is printed and the request is still sent
                    // with whatever fields were put before the failure.
                    try {
                        obj.put("device", G.deviceId);
                        obj.put("info", G.getDeviceInfo());
                        obj.put("action", "getFactorById");
                        obj.put("id", factorId);
                        obj.put("token", G.getPref("token"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    Response.Listener listener = new FactorDetailListener(FactorAdapter2.this, pos);

                    Response.ErrorListener errorListener = new FactorErrorListener(FactorAdapter2.this);

                    Request request = new JsonObjectRequest(Request.Method.POST, url, obj, listener, errorListener);
                    // With caching off, every tap fetches the factor from the server instead of
                    // reusing an earlier reply.
                    request.setShouldCache(false);
                    G.getRequestQueue().add(request);
                }
            });

        }

        void bind(Announcement factor, int position){
            idView.setText("فاکتور شماره : " + factor.number + "");
            dateView.setText(factor.date);
            costView.setText("مبلغ : " + G.formatPrice("" + factor.cost) + " تومان");
            statusView.setText(G.getStatusText(factor.status, "short"));
            // The color follows the first of these substrings found in the status text, so the
            // order of the checks decides which color wins. Text containing none of them turns
            // green.
            if (statusView.getText().toString().contains("پرداخت"))
                statusView.setTextColor(Color.RED);
            else if (statusView.getText().toString().contains("کنسل"))
                statusView.setTextColor(Color.GRAY);
            else if (statusView.getText().toString().contains("انتظار"))
                statusView.setTextColor(Color.BLACK);
            else if (statusView.getText().toString().contains("ارسال"))
                statusView.setTextColor(Color.BLUE);
            else
                statusView.setTextColor(Color.GREEN);
            this.position = position;

            // animate rows only while the list has fewer than 10 factors
            if (factors.size() < 10) {
                View v = this.itemView;
                if (position > lastAnimatedPosition) {
                    Animation animation;
                    // Even positions slide in from the left and odd positions from the right.
                    if (position % 2 == 0)
                        animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
                    else
                        animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
                    // Later rows run longer, which gives a staggered entry: the duration is
                    // G.animationDelay × position + G.animationDuration, so position 3 lasts three
                    // delays plus the base duration.
                    animation.setDuration(G.animationDelay * position + G.animationDuration);
                    v.startAnimation(animation);
                    lastAnimatedPosition = position;
                }
            }
        }



        @Override
        public void onClick(View v) {
            FactorAdapter2.this.notifyDataSetChanged();

        }
    }
    /**
     * Shared failure exit for both listeners. It dismisses the dialog opened by the tap and shows
     * the message in the adapter's context.
     */
    public static void showMessage(FactorAdapter2 adapter, String message, String log) {
        adapter.progressDialog.dismiss();
        G.messageHelper.show(adapter.context, message);
    }
}
