/*
 * Handles a successful getFactorById reply for one tapped factor row. A "result" value containing
 * an error keyword is turned into a user message. Otherwise the "factor" object is parsed into an
 * Order with its CartLine items, stored with the row position in Page12_MyfactorInfo's static
 * fields, and that activity is started. Every other path, including JSON and number parse
 * failures, ends in FactorAdapter2.showMessage, which closes the adapter's progress dialog.
 */
package app.items;

import android.content.Intent;

import com.android.volley.Response;

import ir.cyriren.takhfifmarket.Page12_MyfactorInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import records.CartLine;
import records.Order;

public class FactorDetailListener implements Response.Listener {
    public final FactorAdapter2 adapter;
    /**
     * Adapter position of the tapped row, passed on as Page12_MyfactorInfo.factorIndex.
     */
    public final int position;

    public FactorDetailListener(FactorAdapter2 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onResponse(Object o) {
        JSONObject response = (JSONObject) o;
        String message;
        String log;
        try {
            // A reply without "result" is treated as a failure to reach the server rather than as
            // data.
            if (response.has("result")) {
                // The specific keywords are tested before the bare "error" check, because a result
                // containing "error_token" or "error_access" would also match that check.
                if (response.getString("result").contains("error_token")) {
                    message = "مجوز دسترسی باطل شده است!";
                    log = "result has error : " + response.getString("result");
                } else if (response.getString("result").contains("error_access")) {
                    message = "دسترسی به سرور محدود شده است!";
                    log = "result has error : " + response.getString("result");
                } else if (response.getString("result").contains("error")) {
                    message = "اطلاعات دریافت نشد.";
                    log = "result has error : " + response.getString("result");
                } else {
                    JSONObject orderData = response.getJSONObject("factor");
                    Order order = new Order();
                    order.id = orderData.getString("id");
                    order.date = orderData.getString("fullDate");
                    // Values read here but not stored can still fail the parse. getString throws
                    // JSONException when a key is missing, and cost must also be an integer string
                    // or NumberFormatException is thrown.
                    Integer.valueOf(orderData.getString("cost"));
                    order.status = orderData.getString("status");
                    order.name = orderData.getString("name");
                    orderData.getString("mobile");
                    order.phone = orderData.getString("phone");
                    order.address = orderData.getString("address");
                    order.comment = orderData.getString("comment");
                    // wallet, payment and deliver_cost must be integer strings. A decimal such as
                    // "12.5" throws NumberFormatException and ends in the catch below.
                    order.wallet = Integer.parseInt(orderData.getString("wallet"));
                    order.payment = Integer.parseInt(orderData.getString("payment"));
                    orderData.getString("device");
                    order.code = orderData.getString("code");
                    orderData.getString("statusDate");
                    orderData.getString("deliver_time");
                    order.deliverCost = Integer.parseInt(orderData.getString("deliver_cost"));
                    order.adminComment = orderData.getString("admComment");
                    order.payType = orderData.getString("payType");
                    order.sendTime = orderData.getString("delivery_date") + "  " + orderData.getString("order_time");



                    //order list//////////
                    if (orderData.getString("takhfif_value").equals(""))
                        order.discount = 0;
                    else
                        order.discount = Integer.valueOf(orderData.getString("takhfif_value"));
                    // An empty items array gives an order with no lines.
                    JSONArray items = orderData.getJSONArray("items");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        CartLine cartLine = new CartLine();
                        cartLine.name = item.getString("name");
                        // price2 becomes the line's list price and price3 its charged price.
                        // count_edited is parsed as a float, so fractional quantities such as 1.5
                        // are kept.
                        cartLine.listPrice = Integer.parseInt(item.getString("price2"));
                        cartLine.price = Integer.parseInt(item.getString("price3"));
                        cartLine.count = Float.valueOf(item.getString("count_edited"));
                        order.items.add(cartLine);
                    }

                    // The order and the index are handed over through static fields, so both are
                    // set before the activity is started.
                    Page12_MyfactorInfo.order = order;

                    // The dialog is closed here because this path returns before the showMessage
                    // call at the end.
                    adapter.progressDialog.cancel();
                    Page12_MyfactorInfo.factorIndex = position;
                    Intent intent = new Intent(adapter.context, Page12_MyfactorInfo.class);
                    adapter.context.startActivity(intent);
                    return;
                }

            } else {
                message = "ارتباط با سرور برقرار نشد.";
                log = "no value for result" + response.toString();
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            message = "اطلاعات دریافت نشده است!";
            log = "cath error : " + e.getMessage();
        }
        FactorAdapter2.showMessage(adapter, message, log);
    }

}
