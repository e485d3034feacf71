/*
 * Joins the bodies of all message parts in an incoming SMS broadcast into one string and
 * rebroadcasts it inside the app with the action SMS_RECEIVED_ACTION and the text under the extra
 * "sms". setPackage limits delivery to receivers in this app's own package; when the intent has no
 * extras, nothing is sent.
 */
package ir.cyriren.takhfifmarket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

public class SMSReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        SmsMessage[] msgs = null;
        String smsMessage = "";
        if (bundle != null) {
            Object[] pdus = (Object[]) bundle.get("pdus");
            msgs = new SmsMessage[pdus.length];
            for (int i = 0; i < msgs.length; i++) {
                msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                smsMessage += msgs[i].getMessageBody();
            }
            Intent intent1 = new Intent();
            intent1.setAction("SMS_RECEIVED_ACTION");
            intent1.setPackage(context.getPackageName());
            intent1.putExtra("sms", smsMessage);
            context.sendBroadcast(intent1);
        }
    }
}
