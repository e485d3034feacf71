// Stand-in for com.gdacciaro.iosdialog.iOSDialogClickListener of the iOSDialog library
// (com.gdacciaro:iosdialog), which no Maven registry serves: called when a button of an
// iOSDialog is tapped.
package com.gdacciaro.iosdialog;

public interface iOSDialogClickListener {
    void onClick(iOSDialog dialog);
}
