// Stand-in for com.gdacciaro.iosdialog.iOSDialogBuilder of the iOSDialog library
// (com.gdacciaro:iosdialog), which no Maven registry serves: collects the texts, flags and button
// listeners, and build() makes the iOSDialog.
package com.gdacciaro.iosdialog;

import android.content.Context;

public class iOSDialogBuilder {
    private final Context context;
    private String title = "";
    private String subtitle = "";
    private boolean boldPositiveLabel;
    private boolean cancelable = true;
    private String positiveLabel;
    private String negativeLabel;
    private iOSDialogClickListener positiveListener;
    private iOSDialogClickListener negativeListener;

    public iOSDialogBuilder(Context context) {
        this.context = context;
    }

    public iOSDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public iOSDialogBuilder setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public iOSDialogBuilder setBoldPositiveLabel(boolean bold) {
        this.boldPositiveLabel = bold;
        return this;
    }

    public iOSDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public iOSDialogBuilder setPositiveListener(String label, iOSDialogClickListener listener) {
        this.positiveLabel = label;
        this.positiveListener = listener;
        return this;
    }

    public iOSDialogBuilder setNegativeListener(String label, iOSDialogClickListener listener) {
        this.negativeLabel = label;
        this.negativeListener = listener;
        return this;
    }

    public iOSDialog build() {
        iOSDialog dialog = new iOSDialog(context, title, subtitle, boldPositiveLabel, cancelable);
        dialog.setPositive(positiveLabel, positiveListener);
        dialog.setNegative(negativeLabel, negativeListener);
        return dialog;
    }
}
