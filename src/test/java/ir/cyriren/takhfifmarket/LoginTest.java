/*
 * Walks the phone-number login from the splash screen: number and rules at step 1, SMS code at
 * step 2, name at step 3 for a new user, then on to the main screen. The step field of
 * Page03_Login, field errors, toasts and dialogs show how each input is handled, while the server
 * reports the SMS it sent and the users it stored. receiveSms and deliverPdu build an SMS_RECEIVED
 * broadcast in the platform's format, so the code reaches the screen without being typed.
 */
package ir.cyriren.takhfifmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LoginTest extends AppTestBase {

    /**
     * Number not yet registered on the server, so it goes through all three steps.
     */
    static final String NEW_MOBILE = "09125555555";

    @Test
    public void newUserRegistersWithSmsCodeAndNameAndReachesHome() {
        // RECEIVE_SMS is granted first so the SMS path of this test is not blocked by a missing
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS);
        Page03_Login login = openLogin();
        login.findViewById(R.id.btn_rules).performClick();
        Page10_Help rules = next(login, Page10_Help.class);
        waitFor(() -> texts(rules.getWindow().getDecorView()).contains("چگونه سفارش ثبت کنم؟"));

        login.mobileEdit.setText(NEW_MOBILE);
        login.rulesCheckBox.setChecked(true);
        login.submit_button.performClick();
        waitFor(() -> login.step == 2);
        assertEquals(NEW_MOBILE, login.mobileRequestText.getText().toString());

        // The stand-in's SMS reaches the phone: Android hands it to SMSReceiver, which passes it on to the screen.
        receiveSms(server.lastSms(NEW_MOBILE));
        // mobileEdit must come to hold the server's code without typing, so it came from the
        // broadcast.
        waitFor(() -> login.mobileEdit.getText().toString().equals(server.lastSmsCode(NEW_MOBILE)));
        login.submit_button.performClick();
        waitFor(() -> login.step == 3);

        login.nameEdit.setText("سارا احمدی");
        login.submit_button.performClick();
        waitFor(login::isFinishing);
        assertEquals("سارا احمدی", server.user(NEW_MOBILE).name);
        Activity splash = next(login, Page02_Splash.class);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Page04_Nav nav = next(splash, Page04_Nav.class);
        // The new user lands on the Home tab; the profile tab, after idling, shows the name just
        // registered.
        assertEquals(R.id.item_1, nav.bottomNav.getSelectedItemId());
        nav.bottomNav.setSelectedItemId(R.id.item_5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("سارا احمدی", ((TextView) nav.findViewById(R.id.profile_txt_name)).getText().toString());
    }

    @Test
    public void eachStepKeepsItsPlaceOnBadInputAndBackAsksToLeave() {
        G.sessionStore.putEncodedValue("token", "token-unknown");
        Page03_Login login = openLogin();
        assertEquals("02112345678", login.supportTextView.getText().toString());
        // Seven digits are rejected with an error on the field.
        login.mobileEdit.setText("0912345");
        login.rulesCheckBox.setChecked(true);
        login.submit_button.performClick();
        assertEquals("شماره تلفن همراه خود را درست وارد نمایید.", login.mobile_layout.getError().toString());

        login.mobileEdit.setText(NEW_MOBILE);
        // With the rules unchecked an alert asks for agreement, step stays 1 and no SMS is sent.
        login.rulesCheckBox.setChecked(false);
        login.submit_button.performClick();
        assertEquals("لطفا با قوانین و شرایط موافقت نمایید.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, login.step);
        assertNull(server.lastSms(NEW_MOBILE));

        login.rulesCheckBox.setChecked(true);
        login.submit_button.performClick();
        waitFor(() -> login.step == 2);
        login.mobileEdit.setText(server.lastSmsCode(NEW_MOBILE));
        login.submit_button.performClick();
        waitFor(() -> login.step == 3);
        // A one-letter name is refused: error, step 3 kept, no user stored.
        login.nameEdit.setText("س");
        login.submit_button.performClick();
        assertEquals("نام خود را وارد نمایید.", login.name_layout.getError().toString());
        assertEquals(3, login.step);
        assertNull(server.user(NEW_MOBILE));

        // Back at step 3 opens a dialog with an exit option instead of stepping back.
        login.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertTrue(texts(ask.getWindow().getDecorView()).contains("خروج"));
    }

    @Test
    public void wrongCodeKeepsStepTwoAndRightCodeLetsAnExistingUserStraightIn() {
        Page03_Login login = openLogin();
        login.mobileEdit.setText("09121111111");
        login.rulesCheckBox.setChecked(true);
        login.submit_button.performClick();
        waitFor(() -> login.step == 2);
        String code = server.lastSmsCode("09121111111");
        // Picks a code that cannot match: 000000, or 111111 when 000000 is the real one.
        login.mobileEdit.setText(code.equals("000000") ? "111111" : "000000");
        login.submit_button.performClick();
        waitFor(() -> "کد فعالسازی وارد شده صحیح نیست.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, login.step);

        login.mobileEdit.setText(code);
        login.submit_button.performClick();
        // An existing user skips step 3: the right code goes straight to the splash screen, and
        // the stored session token belongs to that user.
        waitFor(login::isFinishing);
        assertEquals(Page02_Splash.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(server.user("09121111111").id, server.user(G.sessionStore.getDecodedValue("token")).id);
    }

    @Test
    public void fifthCodeRequestOfTheDayPassesAndTheSixthIsRefused() {
        // Locale.ENGLISH keeps the digits ASCII whatever the default locale.
        String today = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH).format(new Date());
        // Stores today's date with 4 requests already made; commit() writes at once, so the login
        // screen reads it and the next request, the fifth, passes.
        RuntimeEnvironment.getApplication().getSharedPreferences("Prefs", Context.MODE_PRIVATE).edit()
                .putString("date", today).putInt("times", 4).commit();
        Page03_Login login = openLogin();
        login.mobileEdit.setText(NEW_MOBILE);
        login.rulesCheckBox.setChecked(true);
        login.submit_button.performClick();
        waitFor(() -> login.step == 2);
        String sent = server.lastSms(NEW_MOBILE);

        // A second login screen makes the sixth request: a limit alert, no progress dialog left,
        // step 1, and assertSame shows the server's last SMS is the same object, so none was sent.
        Page03_Login again = openLogin();
        again.mobileEdit.setText(NEW_MOBILE);
        again.rulesCheckBox.setChecked(true);
        again.submit_button.performClick();
        AlertDialog limit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(limit).getMessage().toString().contains("حداکثر تا پنج بار"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, again.step);
        assertFalse(again.progressDialog.isShowing());
        assertSame(sent, server.lastSms(NEW_MOBILE));
    }

    static Page03_Login openLogin() {
        Activity splash = launch();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return next(splash, Page03_Login.class);
    }

    /** Hands an SMS to the app the way Android does: an SMS_RECEIVED broadcast with the message PDU. */
    static void receiveSms(String body) {
        // "pdus" holds one PDU and "format" names its encoding, as the platform hands them to SMS
        // receivers.
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        sms.putExtra("pdus", new Object[]{deliverPdu("3000123456", body)});
        sms.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
    }

    /** A GSM SMS-DELIVER PDU with a UCS-2 body (up to 70 characters). */
    static byte[] deliverPdu(String from, String body) {
        // Octets follow the SMS-DELIVER order: header, sender, protocol id, coding, timestamp,
        // then length and text.
        ByteArrayOutputStream p = new ByteArrayOutputStream();
        p.write(0x00); // no service centre address
        p.write(0x04); // SMS-DELIVER, no more messages
        // The address length counts digits, not octets: 10 for the sender receiveSms uses.
        p.write(from.length());
        p.write(0x81);
        // Two digits per octet, the second in the high nibble: "30" becomes 0x03; an odd count
        // pads the last high nibble with 0xF, so "123" gives 0x21 then 0xF3.
        for (int i = 0; i < from.length(); i += 2)
            p.write((i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF) << 4 | (from.charAt(i) - '0'));
        p.write(0x00); // protocol id
        p.write(0x08); // UCS-2
        // Fills the seven octets of the timestamp field.
        p.write(new byte[]{0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00}, 0, 7);
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        // For UCS-2 the length counts octets, two per character, so 70 characters give 140;
        // write() keeps only the low eight bits, so the count is exact up to 255.
        p.write(text.length);
        p.write(text, 0, text.length);
        return p.toByteArray();
    }
}
