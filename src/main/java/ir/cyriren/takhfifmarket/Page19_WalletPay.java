/*
 * Lets the user enter an amount to add to the wallet, spells that amount out in words as it is
 * typed, and opens an external payment page for it. onCreate builds an order id once per screen
 * from the stored user id and the current time. The pay button checks status and the minimum
 * amount, then startPayment puts amount, token, order id and type into a URL and hands it to
 * ACTION_VIEW.
 */
package ir.cyriren.takhfifmarket;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import converter.NumberToWords;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;

public class Page19_WalletPay extends AppCompatActivity {
    public EditText amountInput;
    /**
     * Static, so the last parsed amount is shared across instances of this screen.
     */
    public static int payAmount;
    public String orderId = "";
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page19_wallet_pay);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR) % 100;
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        // Seconds since the start of the two-digit year, counting every year as 365 days; e.g.
        // year 5, day 10, 00:00:00 gives 157,680,000 + 864,000 = 158,544,000, which is appended to
        // the stored id as text.
        int totalSecons = (365*24*60*60*year) + (24*60*60*day)+ (60*60*hour) + (60*minute) + second;
        orderId = G.getPref("id") + String.valueOf(totalSecons);
        ((TextView)findViewById(R.id.toolbar_title)).setText("افزایش موجودی کیف پول");
        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        if(G.getPref("mobile").equals("09000000000"))
            G.minPayment = 1000;
        Button payButton = findViewById(R.id.walletPay_btn_pay);
        amountInput = findViewById(R.id.walletPay_edt_value);
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void afterTextChanged(Editable editable) {
                NumberToWords n2w = new NumberToWords();
                TextView txt = findViewById(R.id.txt_payStr);
                // An empty or all-space input clears the words label.
                if (amountInput.getText().toString().trim().length() > 0) {
                    String amountStr = amountInput.getText().toString().trim();
                    String words = "";
                    try {
                        // A single "0" gets its own word; inputs longer than 66 characters leave
                        // words empty, so only the currency suffix is shown.
                        if ("0".equals(amountStr))
                            words = "صفر";
                        else if (amountStr.length() <= 66) {
                            // convert each digit group to words and append its scale word
                            ArrayList<String> groups = n2w.splitGroups(new BigDecimal(amountStr.replaceAll("[^\\d.]", "")).toString());
                            ArrayList<String> parts = new ArrayList<>();
                            int size = groups.size();
                            for (int i = 0; i < size; i++) {
                                // The scale index counts down from the highest group: with three
                                // groups, group 0 takes scale 2 and the last group takes scale 0;
                                // groups whose words are empty are left out along with their scale
                                // word.
                                String scale = n2w.words.get(4).get(size - (i + 1));
                                String groupWords = n2w.groupToWords(groups.get(i));
                                if (!"".equals(groupWords))
                                    parts.add(groupWords + scale);
                            }
                            words = TextUtils.join(n2w.separator, parts);
                        }
                    } catch (Exception e) {}
                    txt.setText(words + " تومان");
                }
                else
                    txt.setText("");
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String payAmountStr = amountInput.getText().toString().trim();
                if (!G.checkStatus().equals("done"))
                    G.messageHelper.show(Page19_WalletPay.this,G.checkStatus());
                else {
                    String str = null;
                    if (payAmountStr.length() == 0)
                        str = "مبلغ را وارد نمایید!";
                    else {
                        try {
                            // Input that is not a plain integer or does not fit an int goes to the
                            // catch and shows the invalid-amount toast.
                            payAmount = Integer.parseInt(payAmountStr);
                            // Amounts below G.minPayment show a toast and start nothing; others
                            // are multiplied by ten as a long, so 5000 becomes 50000 in the URL.
                            if (payAmount >= G.minPayment)
                                startPayment(Page19_WalletPay.this, payAmount * 10L);
                            else
                                Toast.makeText(Page19_WalletPay.this, "حداقل مبلغ برای پرداخت "+G.minPayment+" تومان می باشد.", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            str = "مبلغ وارد شده صحیح نیست!";
                        }
                    }
                    if (str != null)
                        Toast.makeText(Page19_WalletPay.this, str, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds the payment URL by replacing the user API path in G.serverUrl, which changes the URL
     * only when that path is present, then opens it with ACTION_VIEW so whatever app handles the
     * URL, such as a browser, carries out the payment.
     */
    public static void startPayment(Page19_WalletPay activity, long payAmount) {
        String token = G.getPref("token");
        String sandBoxUrl = G.serverUrl.replace("app/user/index.php", "payment/index.php")+"?amount="+payAmount+"&token="+token+"&order_id="+ activity.orderId +"&type=wallet";
        activity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(sandBoxUrl)));
    }
}
