/*
 * Interprets the server reply to an order submission on Page08_CustomerInfo. After re-enabling the
 * submit button, it matches the "result" string by substring. Token errors, access errors and any
 * other error go to a retry dialog, while stock and time-slot errors open a factor dialog that
 * asks the user to edit. "repeat" and "done" both clear the cart, comment and pay type before a
 * confirmation dialog. Only "done" also deducts the ordered quantities from the cached product
 * amounts and the page's wallet amount from G.walletValue.
 */
package app.callbacks;

import com.android.volley.Response;

import ir.cyriren.takhfifmarket.G;
import ir.cyriren.takhfifmarket.Page08_CustomerInfo;
import ir.cyriren.takhfifmarket.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderResponseListener implements Response.Listener {

    public final Page08_CustomerInfo page;

    public OrderResponseListener(Page08_CustomerInfo page) {
        this.page = page;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject jsonObject = (JSONObject) response;
        page.submitButton.setEnabled(true);
        if (jsonObject.has("result")) {
            try {
                // Each specific error code is tested before the final "error" check, because codes
                // like "error_less" and "error_time" also contain "error" and would otherwise land
                // in the generic retry branch.
                if (jsonObject.getString("result").contains("error_token")) {
                    Page08_CustomerInfo.showRetryDialog(page, "مجوز دسترسی باطل شده است!", "result has error : " + jsonObject.getString("result"));
                } else if (jsonObject.getString("result").contains("error_access")) {
                    Page08_CustomerInfo.showRetryDialog(page, "دسترسی به سرور محدود شده است!", "result has error : " + jsonObject.getString("result"));
                } else if (jsonObject.getString("result").contains("error_less")) {
                    String message = "لطفا سفارش خود را با موجودی جدید ثبت نمایید.\n" + "کالاهایی که موجودی آنها تمام شده از سبد خرید حذف شده و کالاهایی که تعدادشان کاهش یافته ،" +
                            " با رنگ قرمز نمایش داده خواهند شد.";
                    page.showFactorDialog(page.context, "سفارش ارسال نگردید!", message, "بروزرسانی سبد خرید", "edit_factor");
                    // Each entry of the reply's "list" supplies an id and an "amount" parsed as a
                    // float, and both are handed to capOrderCount. A missing list or field ends in
                    // the JSONException handler below.
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        Page08_CustomerInfo.capOrderCount(page, item.getString("id"), Float.valueOf(item.getString("amount")));
                    }
                } else if (jsonObject.getString("result").contains("error_time")) {
                    String message = "لطفا سفارش خود را با زمانبندی جدید ثبت نمایید.\n";
                    message += "ظرفیت زمانبندی انتخاب شده تکمیل شده ، لطفا زمان دیگری را برای ارسال سفارش انتخاب نمایید.";
                    page.showFactorDialog(page.context, "سفارش ارسال نگردید!", message, "بروزرسانی زمانبندی", "edit_time");
                } else if (jsonObject.getString("result").contains("repeat")) {
                    page.progressDialog.dismiss();
                    // Quantities are only zeroed here, and the products' amount values are left
                    // unchanged, unlike in the "done" branch.
                    for (int i = 0; i < G.products.size(); i++) {
                        G.products.get(i).quantity = 0;
                    }
                    G.sessionStore.clearCart();
                    page.commentEdit.setText("");
                    G.sessionStore.putEncodedValue("comment", "");
                    G.sessionStore.putEncodedValue("payType", "3");
                    String message = "وضعیت سفارش پس از تأیید و ارسال از طریق نوتیفیکیشن و پیامک به اطلاع شما خواهد رسید.\n";
                    message += "برای پیگیری وضعیت سفارش از طریق منوی کناری فروشگاه به بخش سوابق خرید مراجعه کنید.";
                    page.showFactorDialog(page.context, "این سفارش ثبت گردیده است.", message, "بسیار خوب", "repeat_factor");
                } else if (!jsonObject.getString("result").contains("error")) {
                    if (jsonObject.getString("result").contains("done")) {
                        page.progressDialog.dismiss();
                        for (int i = 0; i < G.products.size(); i++) {
                            if (G.products.get(i).quantity > 0) {
                                // Each product with a positive quantity has that quantity
                                // subtracted from its amount; for example, amount 10 with quantity
                                // 3 becomes amount 7 and quantity 0.
                                G.products.get(i).amount -= G.products.get(i).quantity;
                                G.products.get(i).quantity = 0;
                            }
                        }
                        G.sessionStore.clearCart();
                        page.commentEdit.setText("");
                        G.sessionStore.putEncodedValue("comment", "");
                        G.sessionStore.putEncodedValue("payType", "3");
                        // Subtracts the page's walletAmount from the cached balance, so 50000
                        // minus 20000 leaves 30000.
                        G.walletValue -= page.walletAmount;
                        String message = "وضعیت سفارش پس از تأیید و ارسال از طریق نوتیفیکیشن و پیامک به اطلاع شما خواهد رسید.\n";
                        message += "برای پیگیری وضعیت سفارش از طریق منوی کناری فروشگاه به بخش سوابق خرید مراجعه کنید.";
                        // When the chosen payment type equals the info_payment1 string resource,
                        // an extra line is appended to the confirmation message.
                        if (page.paymentType.equals(page.getString(R.string.info_payment1))) {
                            message += "\n";
                            message += "برای تکمیل سفارش ، مبلغ را با درگاه آنلاین پرداخت نمایید.";
                        }
                        page.showFactorDialog(page.context, "سفارش با موفقیت ثبت گردید.", message, "بسیار خوب", "done_factor");
                    }
                } else {
                    // Any other result containing "error" gets the generic retry dialog, with the
                    // raw result as debug text.
                    Page08_CustomerInfo.showRetryDialog(page, "سفارش ارسال نگردید!", "result has error : " + jsonObject.getString("result"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                String message = "cath error : " + e.getMessage();
                Page08_CustomerInfo.showRetryDialog(page, "اطلاعات دریافت نگردید!", message);
            }
        } else {
            // A reply without "result" is reported as a failed connection, with the whole JSON
            // appended for debugging.
            String message = "no value for result" + jsonObject.toString();
            Page08_CustomerInfo.showRetryDialog(page, "ارتباط با سرور برقرار نشد.", message);
        }
    }
}
