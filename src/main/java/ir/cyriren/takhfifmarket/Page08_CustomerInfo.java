/*
 * Final checkout screen: it shows the saved address, the delivery time picked on the order-time
 * screen and a cost breakdown, and it lets the user choose a payment method, apply a discount code
 * and send the order. All totals come from refreshTotals, which reads G.products and G.settings
 * and runs again whenever the payment choice, wallet balance or discount changes. Wallet, discount
 * and order calls are JSON POSTs to G.serverUrl through the shared Volley queue. The wallet reply
 * is handled inline here; the discount and order replies go to listener classes that are given
 * this activity. onPause saves the payment choice and comment to G.sessionStore and finishes the
 * activity, and onResume restores them.
 */
package ir.cyriren.takhfifmarket;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import app.callbacks.DiscountErrorListener;
import app.callbacks.DiscountResponseListener;
import app.callbacks.OrderErrorListener;
import app.callbacks.OrderResponseListener;

import java.util.Calendar;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Page08_CustomerInfo extends AppCompatActivity {

    public RadioGroup paymentGroup;
    public RadioButton firstPayRadio, thirdPayRadio, walletRadio;
    public TextView finalCostText, discountText, cartCostText, addressText, orderTimeText, walletText, discountPriceText, deliveryCostText;
    public Button submitButton, moreButton;
    public EditText discountCodeEdit, commentEdit;
    /**
     * paymentType holds the resource label of the chosen option, not a number, and is sent as
     * payType with the order; discountCode is sent alongside discountValue.
     */
    public String paymentType = "" , discountCode = "";
    /**
     * All four are recomputed by refreshTotals, so read them only after it has run; cartCost
     * excludes delivery and any discount code.
     */
    public int cartCost = 0, walletAmount = 0, deliveryCost, discountAmount;
    public ProgressDialog progressDialog;
    public Context context = this;
    /**
     * Built once per instance in onCreate; used both as the order code in insertFactor and as
     * order_id in the online payment URL.
     */
    public String orderId = "";
    /**
     * Discount-code amount in the same units as cartCost; 0 means no code applied, and the
     * discount button tests it to refuse a second code.
     */
    public int discountValue = 0;

    public static final int filler = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page08_customer_info);
        ((TextView) findViewById(R.id.toolbar_title)).setText("نهایی کردن خرید");

        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // nextInt(889) returns 0..888, so rand is always three digits, 111..999.
        final int rand = new Random().nextInt((999 - 111) + 1) + 111;
        Calendar c = Calendar.getInstance();
        int ye = c.get(Calendar.YEAR) % 100;
        int mo = c.get(Calendar.DAY_OF_YEAR);
        int da = c.get(Calendar.HOUR_OF_DAY);
        int hh = c.get(Calendar.MINUTE);
        int mm = c.get(Calendar.SECOND);
        // The int terms are added first, then rand is appended as text. For ye=1, mo=2, da=3,
        // hh=4, mm=5 the sum is 31536000+172800+10800+240+5 = 31719845, and with rand 123 the id
        // is "31719845123".
        orderId = (ye * 365 * 24 * 60 * 60) + (mo * 24 * 60 * 60) + (da * 60 * 60) + (hh * 60) + mm + String.valueOf(rand);

        progressDialog = new ProgressDialog(Page08_CustomerInfo.this);
        // The user cannot close the dialog; the wallet handlers below dismiss it on every outcome
        // (success, error result, JSON or Volley failure).
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        cartCostText = findViewById(R.id.detail_cart_cost);
        finalCostText = findViewById(R.id.customerInfo_txt_cost_final);
        discountText = findViewById(R.id.detail_takhfif);
        discountPriceText = findViewById(R.id.detail_takhfif_price);
        walletText = findViewById(R.id.detail_wallet);
        paymentGroup = findViewById(R.id.customerInfo_radioGroup);
        firstPayRadio = findViewById(R.id.customerInfo_rdbtn1);
        walletRadio = findViewById(R.id.customerInfo_rdbtn2);
        thirdPayRadio = findViewById(R.id.customerInfo_rdbtn3);
        addressText = findViewById(R.id.customerInfo_txt_address);
        orderTimeText = findViewById(R.id.customerInfo_txt_ordertime);
        commentEdit = findViewById(R.id.customerInfo_edt_comment);
        discountCodeEdit = findViewById(R.id.customerInfo_edt_code_takhfif);
        deliveryCostText = findViewById(R.id.detail_delivery_cost);
        submitButton = findViewById(R.id.customerInfo_btn);
        // Disabled options are hidden together with their divider line; onResume repeats this
        // because it may also restore a hidden option's selection.
        if (G.settings.onlinePaymentEnabled == 0){
            firstPayRadio.setVisibility(View.GONE);
            findViewById(R.id.line_payment).setVisibility(View.GONE);
        }
        if (G.settings.walletEnabled == 0){
            walletRadio.setVisibility(View.GONE);
            findViewById(R.id.line_wallet).setVisibility(View.GONE);
        }
        // A new instance always starts without a discount code, because onPause finishes the
        // activity and any earlier code is lost with it.
        discountValue = 0; discountCode = "";

        // Only the highlight and label are set here; no radio is checked yet. If onResume finds no
        // saved payType, nothing is checked, and submit asks the user to pick a method.
        highlightPaymentOption(3);
        paymentType = getString(R.string.info_payment3);

        paymentGroup.setOnCheckedChangeListener(new
                                                        RadioGroup.OnCheckedChangeListener() {
                                                            @Override
                                                            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                                                                if (i == R.id.customerInfo_rdbtn1) {
                                                                    paymentType = getString(R.string.info_payment1);
                                                                    highlightPaymentOption(1);
                                                                } else if (i == R.id.customerInfo_rdbtn2) {
                                                                    paymentType = getString(R.string.info_payment2);
                                                                    highlightPaymentOption(2);
                                                                } else if (i == R.id.customerInfo_rdbtn3) {
                                                                    paymentType = getString(R.string.info_payment3);
                                                                    highlightPaymentOption(3);
                                                                }
                                                                // Totals must be refreshed on every change, since
                                                                // walletAmount is nonzero only while the wallet
                                                                // radio is checked.
                                                                refreshTotals();
                                                            }
                                                        });

        addressText.setText("آدرس : " + G.getPref("address"));
        // selectedDate and selectedTime are static fields filled by the order-time screen; when
        // they are empty the label shows only the prefix.
        String date = Page08_OrderTime.selectedDate + " " + Page08_OrderTime.selectedTime;
        orderTimeText.setText("زمان ارسال : " + date);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checkStatus returns "done" when requests may be sent; any other string is shown
                // to the user as the reason.
                if (!G.checkStatus().equals("done")) {
                    G.messageHelper.show(Page08_CustomerInfo.this, G.checkStatus());
                } else {
                    if (Page08_OrderTime.selectedDate.length() == 0 || Page08_OrderTime.selectedTime.length() == 0) {
                        G.messageHelper.show(Page08_CustomerInfo.this, "زمان ارسال سفارش را انتخاب نمایید!");
                    } else if (addressText.getText().toString().trim().length() == 0) {
                        G.messageHelper.show(Page08_CustomerInfo.this, "لطفا آدرس  خود را وارد نمایید!");
                    } else if (firstPayRadio.isChecked() || walletRadio.isChecked() || thirdPayRadio.isChecked()) {
                        // Submit is disabled before the confirm dialog opens, so a second tap
                        // cannot open another. It is enabled again by the dialog's cancel button,
                        // by a failed status check on its yes button, or by showRetryDialog.
                        view.setEnabled(false);
                        showConfirmDialog(Page08_CustomerInfo.this, "تأیید نهایی", "آیا میخواهید این سفارش را برای فروشگاه ارسال نمایید؟", "ارسال سفارش", "انصراف");
                    } else {
                        G.messageHelper.show(Page08_CustomerInfo.this, "لطفا نحوه پرداخت را انتخاب نمایید!");
                    }
                }
            }
        });

        moreButton = findViewById(R.id.customerInfo_btn_more);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the cost breakdown and swaps the button label between its show and close
                // texts.
                if (findViewById(R.id.detail_layout).getVisibility() == View.GONE) {
                    findViewById(R.id.detail_layout).setVisibility(View.VISIBLE);
                    moreButton.setText("بستن جزئیات");
                } else {
                    findViewById(R.id.detail_layout).setVisibility(View.GONE);
                    moreButton.setText("نمایش جزئیات");
                }
            }
        });
        findViewById(R.id.customerInfo_txt_edit_ordertime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen closes and the time picker opens; coming back creates a fresh
                // instance with a new orderId.
                finish();
                startActivity(new Intent(getApplicationContext(), Page08_OrderTime.class));
            }
        });
        findViewById(R.id.customerInfo_txt_edit_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records this screen as the caller in a static field of the address list screen
                // before opening it.
                Page09_AddressList.cameFrom = "Page08_CustomerInfo";
                startActivity(new Intent(getApplicationContext(), Page09_AddressList.class));

            }
        });
        findViewById(R.id.customerInfo_code_takhfif_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once a code has been applied, further taps only report its amount; the discount
                // is cleared only by handleDiscountError or by a new instance.
                if (discountValue > 0) {
                    G.messageHelper.show(Page08_CustomerInfo.this, "کد تخفیف به میزان " + discountValue + " تومان اعمال شده است.");
                } else if (discountCodeEdit.getText().toString().trim().length() == 0) {
                    G.messageHelper.show(Page08_CustomerInfo.this, "لطفا کد تخفیف را وارد نمایید!");
                } else if (!G.checkStatus().equals("done")) {
                    G.showMessage(getApplicationContext(), view, G.checkStatus());
                } else {
                    progressDialog.setMessage("در حال ارسال اطلاعات...");
                    progressDialog.show();
                    String url = G.serverUrl;
                    JSONObject jsonBody = new JSONObject();
                    try {
                        jsonBody.put("device", G.deviceId);
                        jsonBody.put("info", G.getDeviceInfo());
                        jsonBody.put("action", "checkTakhfif");
                        jsonBody.put("code", discountCodeEdit.getText().toString().trim());
                        // The server gets cartCost from the last refreshTotals, the discounted
                        // item total without delivery.
                        jsonBody.put("cost", cartCost);
                        jsonBody.put("token", G.getPref("token"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    DiscountResponseListener responseListener = new DiscountResponseListener(Page08_CustomerInfo.this);
                    DiscountErrorListener errorListener = new DiscountErrorListener(Page08_CustomerInfo.this);
                    Request request = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                            responseListener, errorListener);
                    // Caching is turned off so each check reaches the server and is not answered
                    // from a cached reply.
                    request.setShouldCache(false);

                    G.getRequestQueue().add(request);

                }
                ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(discountCodeEdit.getWindowToken(), 0);
            }
        });

        walletRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label equals the plain resource string only until a balance has been
                // fetched, because the success branch rewrites it with the amount; after that,
                // taps do not fetch again.
                if (walletRadio.getText().toString().trim().equals(getString(R.string.info_payment2))) {
                    fetchWalletValue();
                }
            }
        });


    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onResume() {
        super.onResume();
        // The saved choice is restored only if that option is still enabled; checking a radio
        // fires the group listener, which sets paymentType and refreshes totals.
        if (G.sessionStore.getDecodedValue("payType").equals("1") && G.settings.onlinePaymentEnabled == 1){
            firstPayRadio.setChecked(true);
        }else if (G.sessionStore.getDecodedValue("payType").equals("2") && G.settings.walletEnabled == 1){
            walletRadio.setChecked(true);
        }else if (G.sessionStore.getDecodedValue("payType").equals("3")){
            thirdPayRadio.setChecked(true);
        }
        if (G.settings.onlinePaymentEnabled == 0){
            firstPayRadio.setVisibility(View.GONE);
            findViewById(R.id.line_payment).setVisibility(View.GONE);
        }
        if (G.settings.walletEnabled == 0){
            walletRadio.setVisibility(View.GONE);
            findViewById(R.id.line_wallet).setVisibility(View.GONE);
        }
        // The balance is zeroed before fetching, so totals shown while the request runs, or when
        // the wallet is disabled, give no wallet credit.
        G.walletValue = 0;
        if (G.settings.walletEnabled == 1){
            if (!G.checkStatus().equals("done")) {
                G.messageHelper.show(this, G.checkStatus());
            } else {
                fetchWalletValue();
            }
        }
        refreshTotals();
        // Restores the comment that onPause saved, since the activity is finished on every pause.
        commentEdit.setText(G.sessionStore.getDecodedValue("comment"));
    }

    /**
     * Asks the server for the wallet balance and stores it in G.walletValue. Error results either
     * reopen the order dialog through showRetryDialog or zero the balance through
     * handleWalletError.
     */
    public final void fetchWalletValue() {
        progressDialog.setMessage("در حال دریافت اطلاعات...");
        progressDialog.show();
        String url = G.serverUrl;
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("device", G.deviceId);
            jsonBody.put("info", G.getDeviceInfo());
            jsonBody.put("action", "getWalletValue");
            jsonBody.put("token", G.getPref("token"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The token and access checks must come before the generic "error" check,
                    // because both results also contain "error"; in the other order they would
                    // reach handleWalletError.
                    if (!response.has("result")) {
                        handleWalletError(Page08_CustomerInfo.this, "no value for result" + response.toString());
                    } else {
                        if (response.getString("result").contains("error_token")) {
                            showRetryDialog(Page08_CustomerInfo.this, "مجوز دسترسی باطل شده است!", "result has error : " + response.getString("result"));
                        } else if (response.getString("result").contains("error_access")) {
                            showRetryDialog(Page08_CustomerInfo.this, "دسترسی به سرور محدود شده است!", "result has error : " + response.getString("result"));
                        } else if (response.getString("result").contains("error")) {
                            handleWalletError(Page08_CustomerInfo.this, "result has error : " + response.getString("result"));
                        } else {
                            progressDialog.dismiss();
                            // The balance is stored before refreshTotals so the wallet share is
                            // recalculated, and the radio label then shows the formatted balance.
                            G.walletValue = Integer.parseInt(response.getString("value"));
                            refreshTotals();
                            walletRadio.setText("کیف پول \u060c اعتبار : " + G.formatPrice("" + G.walletValue) + " تومان");
                        }
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                    handleWalletError(Page08_CustomerInfo.this, " cathe_error : " + e.getMessage());
                }

            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures are treated like an error result: the dialog is
                // dismissed and no wallet credit is used.
                handleWalletError(Page08_CustomerInfo.this, "volley error : " + error.getMessage());
            }
        };
        Request request = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                responseListener, errorListener);
        request.setShouldCache(false);
        G.getRequestQueue().add(request);
    }

    @SuppressLint("SetTextI18n")
    public final void refreshTotals() {
        float f = 0;
        for (int i = 0; i < G.products.size(); i++) {
            if (G.products.get(i).quantity > 0) {
                f = f + (G.products.get(i).price3 * G.products.get(i).quantity);
            }
        }
        // The float sum is truncated toward zero, so 12345.9 becomes 12345.
        cartCost = (int)f;

        // express delivery has its own cost, otherwise delivery is free above the minimum order
        if (Page08_OrderTime.selectedTime.contains("فوری")){
            deliveryCost = G.settings.expressDeliveryCost;
        }else {
            // The minimum is inclusive. With freeDeliveryCost 50000, a cart of exactly 50000 ships
            // free, while 49999 pays deliveryCost.
            if (cartCost >= G.settings.freeDeliveryCost) deliveryCost = 0;
            else deliveryCost = G.settings.deliveryCost;
        }
        if (walletRadio.isChecked()) {
            // The wallet covers at most the amount still owed. With cart 50000, delivery 5000 and
            // discount 10000, 45000 is owed: a 30000 balance gives walletAmount 30000 (cash
            // 15000), and a 60000 balance gives 45000 (cash 0).
            if (G.walletValue >= cartCost + deliveryCost - discountValue) {
                walletAmount = cartCost + deliveryCost - discountValue;
            } else {
                walletAmount = G.walletValue;
            }
        }else {
            walletAmount = 0;
        }
        cartCostText.setText("جمع مبلغ سبد خرید با اعمال تخفیف : " + G.formatPrice(String.valueOf(cartCost)) + " تومان");
        if (deliveryCost > 0) {
            deliveryCostText.setText("هزینه ارسال با پیک : " + G.formatPrice(String.valueOf(deliveryCost)) + " تومان");
        } else {
            deliveryCostText.setText("هزینه ارسال با پیک : رایگان");
        }

        discountAmount = 0;
        // The saving is price2 minus price3 per unit times quantity, counted only when both prices
        // are positive. Prices 12000 and 10000 with quantity 3 add 6000; the float is narrowed
        // back to int by +=.
        for (int i = 0; i < G.products.size(); i++) {
            if (G.products.get(i).quantity > 0) {
                int pp = G.products.get(i).price2;
                int pc = G.products.get(i).price3;
                float num = G.products.get(i).quantity;
                float a = (pp - pc) * num;
                if (pp > 0 && pc > 0 && num > 0) {
                    discountAmount += a;
                }
            }
        }
        discountPriceText.setText("تخفیف روی سبد خربد : " + G.formatPrice(String.valueOf(discountAmount)) + " تومان");

        discountText.setText("کد تخفیف اعمال شده : " + discountValue + " تومان");
        walletText.setText("پرداخت از کیف پول : " + walletAmount + " تومان");
        // Cash due is cart plus delivery minus the discount code minus the wallet share; the item
        // discount is already inside cartCost and is not subtracted again.
        finalCostText.setText("مبلغ نقدی قابل پرداخت : " + G.formatPrice(String.valueOf(cartCost + deliveryCost - discountValue - walletAmount)) + " تومان");
    }

    /**
     * Resets all three labels to gray, then colors the chosen one; any value other than 1, 2 or 3
     * leaves all three gray.
     */
    public final void highlightPaymentOption(int opt) {
        firstPayRadio.setTextColor(getResources().getColor(R.color.colorGrayDark));
        walletRadio.setTextColor(getResources().getColor(R.color.colorGrayDark));
        thirdPayRadio.setTextColor(getResources().getColor(R.color.colorGrayDark));
        switch (opt) {
            case 1:
                firstPayRadio.setTextColor(getResources().getColor(R.color.colorTitle));
                break;
            case 2:
                walletRadio.setTextColor(getResources().getColor(R.color.colorTitle));
                break;
            case 3:
                thirdPayRadio.setTextColor(getResources().getColor(R.color.colorTitle));
                break;
        }
    }

    /**
     * Sets both amount and quantity to value for the first product with this id whose quantity is
     * above zero, and marks it red. Entries with the same id but zero quantity are skipped and the
     * search continues.
     */
    public static void capOrderCount(Page08_CustomerInfo inst, String code, Float value) {
        for (int i = 0; i < G.products.size(); i++) {
            if (G.products.get(i).id.equals(code)) {
                if (G.products.get(i).quantity > 0) {
                    G.products.get(i).amount = value;
                    G.products.get(i).quantity = value;
                    G.products.get(i).color = Color.RED;
                    break;
                }
            }
        }
    }

    /**
     * Dismisses the progress dialog and zeroes the balance, so refreshTotals drops any wallet
     * share from the shown totals.
     */
    public static void handleWalletError(final Page08_CustomerInfo inst, String log) {
        inst.progressDialog.dismiss();
        G.walletValue = 0;
        inst.refreshTotals();
        if (log.length() > 0) {
        }
    }

    /**
     * Clears the discount code and amount, recomputes totals without them, and shows message to
     * the user; the discount button then accepts a new code.
     */
    public static void handleDiscountError(final Page08_CustomerInfo inst, String message, String log) {
        inst.progressDialog.dismiss();
        inst.discountValue = 0;
        inst.discountCode = "";
        inst.refreshTotals();
        G.messageHelper.show(inst, message);
        if (message.length() > 0) {
        }
    }

    /**
     * Dismisses the progress dialog, enables submit again and reopens the order confirmation
     * dialog with the given title, so the user can send again or cancel.
     */
    public static void showRetryDialog(final Page08_CustomerInfo inst, String message, String log) {
        inst.progressDialog.dismiss();
        inst.submitButton.setEnabled(true);
        inst.showConfirmDialog(inst.context, message, "برای رفع مشکل دوباره تلاش کنید و در صورت برطرف نشدن مشکل با پشتیبانی فروشگاه تماس بگیرید.", "ارسال سفارش", "انصراف");
        if (log.length() > 0) {
        }
    }

    /**
     * Shows a one-button dialog that cannot be cancelled; factorStatue picks the icon and what the
     * button does. Only "done_factor" uses the done icon, and unknown statuses just close the
     * dialog.
     */
    public void showFactorDialog(Context context, String title, String message, String btnText, final String factorStatue) {

        final View dialogView = LayoutInflater.from(context).inflate(R.layout.custom_material_dialog, null);

        final AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setView(dialogView);
        final ImageView img = (ImageView) dialogView.findViewById(R.id.material_dialog_logo);
        int id = R.drawable.ic_shopping_basket_white;
        if (factorStatue.equals("done_factor")) {
            id = R.drawable.ic_done;
        }
        img.setImageResource(id);
        img.startAnimation(G.logoAnimation);

        ((TextView) dialogView.findViewById(R.id.material_dialog_title)).setText(title);
        ((TextView) dialogView.findViewById(R.id.material_dialog_message)).setText(message);

        final AlertDialog alert = dialog.create();
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);

        Button button1 = (Button) dialogView.findViewById(R.id.material_dialog_btn);
        button1.setText(btnText);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(G.clickAnimation);
                // Every branch that leaves the screen calls finish before startActivity; the new
                // screen still opens, and a later visit starts a fresh instance.
                if (factorStatue.equals("edit_factor")) {
                    finish();
                    startActivity(new Intent(getApplicationContext(), Page07_Cart.class));
                } else if (factorStatue.equals("edit_time")) {
                    finish();
                    startActivity(new Intent(getApplicationContext(), Page08_OrderTime.class));
                } else if (factorStatue.equals("repeat_factor")) {
                    finish();
                } else if (factorStatue.equals("done_factor")) {
                    finish();
                    if (paymentType.equals(getString(R.string.info_payment1))) {
                        // The amount owed is multiplied by ten for the gateway. Cart 50000,
                        // delivery 5000, discount 10000 and wallet 0 give 45000 × 10 = 450000.
                        int amountToPay = (cartCost + (deliveryCost - discountValue - walletAmount)) * 10;
                        String cashRegCode = G.getPref("token");
                        // The payment address is derived by swapping the user API path for the
                        // payment path; if G.serverUrl lacks that path, replace leaves it
                        // unchanged. Opened with ACTION_VIEW, so it goes to an external app.
                        String callBackUrl = G.serverUrl.replace("app/user/index.php", "payment/index.php")+"?amount="+amountToPay+"&token="+cashRegCode+"&order_id="+orderId+"&type=payment";
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(callBackUrl)));
                    }
                }
                alert.dismiss();
                // Every button tap ends with option three checked; if that changes the selection,
                // the group listener runs and refreshes totals.
                thirdPayRadio.setChecked(true);
            }
        });
        alert.show();
    }

    /**
     * Two-button confirm dialog that cannot be cancelled. Yes sends the order; no re-enables
     * submit. Both close the dialog.
     */
    public void showConfirmDialog(Context context, String title, String message, String btnText1, String btnText2) {

        View dialogView = LayoutInflater.from(context).inflate(R.layout.custom_material_dialog_choose, null);

        final AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setView(dialogView);
        ImageView img = (ImageView) dialogView.findViewById(R.id.material_dialog_logo);
        img.setImageResource(R.drawable.ic_shopping_basket_white);

        ((TextView) dialogView.findViewById(R.id.material_dialog_title)).setText(title);
        ((TextView) dialogView.findViewById(R.id.material_dialog_message)).setText(message);

        final AlertDialog alert = dialog.create();
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);

        Button button1 = (Button) dialogView.findViewById(R.id.material_dialog_btn_yes);
        button1.setText(btnText1);
        button1.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View view) {
                // Status is checked again because it may have changed while the dialog was open;
                // on failure submit is enabled again so the user can retry.
                if (!G.checkStatus().equals("done")) {
                    G.showMessage(getApplicationContext(), view, G.checkStatus());
                    submitButton.setEnabled(true);
                } else {
                    // The yes button is disabled at once so a quick second tap cannot queue a
                    // second insertFactor request.
                    view.setEnabled(false);
                    progressDialog.setMessage("در حال ارسال سفارش...");
                    progressDialog.show();
                    String comment = commentEdit.getText().toString().trim();
                    // An empty comment is replaced by a fixed placeholder text before sending.
                    if (comment.length() == 0) comment = "ندارد";

                    // paymentType is taken from the checked radio at send time, so the label sent
                    // always matches the current selection.
                    if (firstPayRadio.isChecked()) {
                        paymentType = getString(R.string.info_payment1);
                    } else if (walletRadio.isChecked()) {
                        paymentType = getString(R.string.info_payment2);
                    } else if (thirdPayRadio.isChecked()) {
                        paymentType = getString(R.string.info_payment3);
                    }

                    String name = G.getPref("name");
                    String phone = G.getPref("mobile");
                    // The wallet share comes from the last refreshTotals, which capped it at the
                    // amount owed.
                    String wallet = walletAmount + "";

                    String url = G.serverUrl;
                    JSONObject jsonBody = new JSONObject();
                    try {
                        jsonBody.put("action", "insertFactor");
                        jsonBody.put("device", G.deviceId);
                        jsonBody.put("info", G.getDeviceInfo());
                        jsonBody.put("token", G.getPref("token"));
                        jsonBody.put("name", name);
                        jsonBody.put("code", orderId);
                        jsonBody.put("phone", phone);
                        jsonBody.put("wallet", wallet);
                        jsonBody.put("info", G.getDeviceInfo());
                        jsonBody.put("version", G.versionCode + "");
                        jsonBody.put("address", G.getPref("address"));
                        jsonBody.put("comment", comment);
                        jsonBody.put("cost", cartCost + "");
                        jsonBody.put("deliver_cost", deliveryCost + "");
                        jsonBody.put("deliver_time", "");
                        jsonBody.put("payType", paymentType);
                        jsonBody.put("order_date", Page08_OrderTime.selectedDate + "");
                        jsonBody.put("order_time", "" + Page08_OrderTime.selectedTime);
                        jsonBody.put("takhfif_code", discountCode);
                        jsonBody.put("takhfif_value", discountValue);
                        // itemsJson is a static field filled on the cart screen; this screen sends
                        // it as given.
                        jsonBody.put("items", Page07_Cart.itemsJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    OrderResponseListener responseListener = new OrderResponseListener(Page08_CustomerInfo.this);
                    OrderErrorListener errorListener = new OrderErrorListener(Page08_CustomerInfo.this);
                    Request request = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                            responseListener, errorListener);
                    request.setShouldCache(false);
                    G.getRequestQueue().add(request);
                }
                // The dialog closes in both branches; the reply to the order request goes to
                // OrderResponseListener or OrderErrorListener.
                alert.dismiss();
            }
        });

        Button button2 = (Button) dialogView.findViewById(R.id.material_dialog_btn_no);
        button2.setText(btnText2);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(G.clickAnimation);
                alert.dismiss();
                // Cancelling leaves the order unsent and makes submit usable again.
                submitButton.setEnabled(true);
            }
        });
        alert.show();
    }

    /**
     * Hides the soft keyboard using the comment field's window token; the view passed in is not
     * read.
     */
    public void hideKeyPad(View v){
        ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
    }

    @Override
    public void onPause() {
        // Saves the checked option as "1", "2" or "3" for onResume to restore; if none is checked,
        // the previous saved value stays.
        if (firstPayRadio.isChecked()){
            G.sessionStore.putEncodedValue("payType","1");
        }else if (walletRadio.isChecked()){
            G.sessionStore.putEncodedValue("payType","2");
        }else if (thirdPayRadio.isChecked()){
            G.sessionStore.putEncodedValue("payType","3");
        }

        G.sessionStore.putEncodedValue("comment",commentEdit.getText().toString().trim());

        super.onPause();
        // The activity ends on every pause, so leaving for another screen or app discards the
        // discount, orderId and wallet state; only the saved payType and comment carry over.
        finish();
    }
}
