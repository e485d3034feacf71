// Stand-in for com.gdacciaro.iosdialog.iOSDialog of the iOSDialog library
// (com.gdacciaro:iosdialog), which no Maven registry serves: an iOS-style alert (rounded white
// card with a title, a subtitle and an OK / NO button row split by a separator), built in code.
// Without a negative listener only the OK button shows.
package com.gdacciaro.iosdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class iOSDialog extends Dialog {
    private static final int BUTTON_COLOR = Color.rgb(0, 122, 255);
    private static final int LINE_COLOR = Color.rgb(219, 219, 224);

    private final TextView buttonOk;
    private final TextView buttonNo;
    private final View separator;
    private iOSDialogClickListener positiveListener;
    private iOSDialogClickListener negativeListener;

    iOSDialog(Context context, String title, String subtitle, boolean boldPositiveLabel, boolean cancelable) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(cancelable);

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(14));
        card.setBackground(background);
        card.setClipToOutline(true);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(17);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(dp(16), dp(20), dp(16), dp(4));
        card.addView(titleView);

        TextView subtitleView = new TextView(context);
        subtitleView.setText(subtitle);
        subtitleView.setTextColor(Color.DKGRAY);
        subtitleView.setTextSize(14);
        subtitleView.setGravity(Gravity.CENTER);
        subtitleView.setPadding(dp(16), 0, dp(16), dp(20));
        card.addView(subtitleView);

        View line = new View(context);
        line.setBackgroundColor(LINE_COLOR);
        card.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttonNo = button(context, "NO");
        separator = new View(context);
        separator.setBackgroundColor(LINE_COLOR);
        buttonOk = button(context, "OK");
        if (boldPositiveLabel)
            buttonOk.setTypeface(Typeface.DEFAULT_BOLD);
        buttons.addView(buttonNo, new LinearLayout.LayoutParams(0, dp(48), 1));
        buttons.addView(separator, new LinearLayout.LayoutParams(dp(1), ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(buttonOk, new LinearLayout.LayoutParams(0, dp(48), 1));
        card.addView(buttons);

        buttonOk.setOnClickListener(v -> {
            if (positiveListener != null) positiveListener.onClick(this);
            else dismiss();
        });
        buttonNo.setOnClickListener(v -> {
            if (negativeListener != null) negativeListener.onClick(this);
            else dismiss();
        });

        setContentView(card);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(dp(270), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    void setPositive(String label, iOSDialogClickListener listener) {
        positiveListener = listener;
        if (label != null) buttonOk.setText(label);
    }

    void setNegative(String label, iOSDialogClickListener listener) {
        negativeListener = listener;
        if (label != null) buttonNo.setText(label);
    }

    @Override
    public void show() {
        int negative = negativeListener != null ? View.VISIBLE : View.GONE;
        buttonNo.setVisibility(negative);
        separator.setVisibility(negative);
        super.show();
    }

    private TextView button(Context context, String label) {
        TextView button = new TextView(context);
        button.setText(label);
        button.setTextColor(BUTTON_COLOR);
        button.setTextSize(17);
        button.setGravity(Gravity.CENTER);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(LINE_COLOR));
        states.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
        button.setBackground(states);
        button.setClickable(true);
        return button;
    }

    private int dp(int value) {
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }
}
