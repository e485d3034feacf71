/*
 * Exercises the profile tab and the referral plan tab through the UI: renaming, setting and
 * refusing a presenter code, the invite share, and picking, cropping and uploading a profile
 * image. New users are made directly on the in-test server by registerElsewhere. The seeded user
 * "token-seed-1" owns presenter code 10001, as the refusal test shows. profile and plan switch the
 * bottom tab and wait until the fragment's view exists, and plan also waits for its count to load.
 * Dialogs are answered through answerDialog, which idles the main looper so posted UI work runs,
 * and are checked with shown.
 */
package ir.cyriren.takhfifmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import app.fragments.PlanFragment;
import app.fragments.ProfileFragment;

/** Issue 16: profile (name, image) and the referral plan. */
public class ProfileTest extends AppTestBase {

    /** A user registered on another phone (the server's device check compares the users' phones). */
    String registerElsewhere(String mobile, String name) {
        // One request object is reused: mobile and device stay in it for all three calls, and each
        // step overwrites action and adds its own fields.
        JsonObject q = new JsonObject();
        q.addProperty("mobile", mobile);
        // A device other than the test phone's, so the server's device check lets the new user
        // through.
        q.addProperty("device", "other-phone");
        q.addProperty("action", "userGetActivateCode");
        server.call(q);
        q.addProperty("action", "isCodeValid");
        // The code is read back from the server's record of the last SMS to this number.
        q.addProperty("code", server.lastSmsCode(mobile));
        server.call(q);
        q.addProperty("action", "register");
        q.addProperty("name", name);
        // The register reply carries the new user's token.
        return server.call(q).get("token").getAsString();
    }

    static ProfileFragment profile(Page04_Nav nav) {
        // item_5 is the profile tab.
        nav.bottomNav.setSelectedItemId(R.id.item_5);
        waitFor(() -> nav.accountFragment.rootView != null);
        return nav.accountFragment;
    }

    static PlanFragment plan(Page04_Nav nav) {
        nav.bottomNav.setSelectedItemId(R.id.item_3);
        // item_3 is the plan tab; a non-empty count means the plan data has arrived.
        waitFor(() -> nav.planFragment.rootView != null && !nav.planFragment.countView.getText().toString().isEmpty());
        return nav.planFragment;
    }

    /** Types into the latest dialog's field and presses its positive button. */
    static void answerDialog(int field, String text) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(field)).setText(text);
        // button1 is the dialog's positive button.
        d.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a dialog showing this message is up. */
    static boolean shown(String text) {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.findViewById(android.R.id.message);
            // Only dialogs still showing count, and the message must match exactly.
            if (d.isShowing() && message != null && message.getText().toString().equals(text)) return true;
        }
        return false;
    }

    static void setPresenter(PlanFragment plan, String code) {
        plan.rootView.findViewById(R.id.btn_set_presenter).performClick();
        answerDialog(R.id.edit_code_dialog_edt, code);
    }

    @Test
    public void editNameAndSetPresenterCountsForThePresenter() {
        // A fresh user, so it has no presenter yet and can set one.
        String token = registerElsewhere("09124444444", "کاربر تازه");
        Page04_Nav nav = openMain(token);
        ProfileFragment profile = profile(nav);
        profile.rootView.findViewById(R.id.profile_txt_name_edit).performClick();
        answerDialog(R.id.edit_name_dialog_edt, "سارا");
        waitFor(() -> profile.nameView.getText().toString().equals("سارا"));
        assertEquals("سارا", server.user(token).name);

        PlanFragment plan = plan(nav);
        // The new user has invited nobody.
        assertEquals("0 نفر", plan.countView.getText().toString());
        // 10001 is the seeded user's own code, so the seeded user becomes the presenter.
        setPresenter(plan, "10001");
        waitFor(() -> "10001".equals(server.user(token).presenter) && shown("کد معرف با موفقیت ثبت شد!"));
        // Once a presenter is set, its entry is hidden.
        assertEquals(View.GONE, plan.rootView.findViewById(R.id.layout_set_presenter).getVisibility());

        // invite: a share of the user's own code
        plan.rootView.findViewById(R.id.present_layout_id).performClick();
        // The click starts a chooser; the ACTION_SEND it wraps sits in its EXTRA_INTENT extra.
        Intent share = shadowOf(nav).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(server.user(token).id));

        // the presenter's plan now counts the new user beside the seeded one
        PlanFragment first = plan(openMain("token-seed-1"));
        // Two users now name the seeded user as presenter: the one seeded with that presenter and
        // the new one.
        assertEquals("2 نفر", first.countView.getText().toString());
        RecyclerView list = first.rootView.findViewById(R.id.recyclerview);
        // Measuring and laying out by hand creates the rows, so texts can read them.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertTrue(texts(list).contains("سارا"));
    }

    @Test
    public void refusalsOfPresenterAndName() {
        Page04_Nav nav = openMain("token-seed-1");
        PlanFragment plan = plan(nav);
        // 99999 matches no user.
        setPresenter(plan, "99999");
        waitFor(() -> shown("کد معرف معتبر نیست!"));
        setPresenter(plan, "10001");
        waitFor(() -> shown("معرف و کاربر نمی تواند یکی باشد!"));
        // Both refusals leave the presenter unset and its entry shown.
        assertEquals("", server.user("token-seed-1").presenter);
        assertEquals(View.VISIBLE, plan.rootView.findViewById(R.id.layout_set_presenter).getVisibility());

        ProfileFragment profile = profile(nav);
        profile.rootView.findViewById(R.id.profile_txt_name_edit).performClick();
        // A single letter padded with spaces is refused, and the stored name stays unchanged.
        answerDialog(R.id.edit_name_dialog_edt, " ع ");
        assertEquals("حداقل دو حرف وارد نمایید.", ShadowToast.getTextOfLatestToast());
        assertEquals("علی رضایی", server.user("token-seed-1").name);
    }

    @Test
    // real pixels: the crop decodes the picked file and the profile re-encodes it as a PNG
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedAndCroppedImageIsUploaded() throws Exception {
        // Robolectric closes the image's file descriptor by reflection into java.io; the test JVM
        // must open it (surefire argLine --add-opens=java.base/java.io=ALL-UNNAMED).
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // A plain 64 × 48 PNG in the cache directory serves as the picked file.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", picked);

        Page04_Nav nav = openMain("token-seed-1");
        ProfileFragment profile = profile(nav);
        profile.profileImage.performClick();
        // The tap asks for content; its result is delivered by hand with the file's URI.
        ShadowActivity.IntentForResult pick = shadowOf(nav).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(nav).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // the crop screen of android-crop runs on the picked image and answers with its output
        ShadowActivity.IntentForResult crop = shadowOf(nav).getNextStartedActivityForResult();
        // Robolectric runs the crop screen with the intent the app built.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // its "please wait" job sets up the crop frame before "done" can save it
        android.app.Dialog wait = ShadowDialog.getLatestDialog();
        // Lets the wait dialog's job run before waiting for the dialog to close.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        waitFor(() -> !wait.isShowing());
        cropper.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
        waitFor(() -> shadowOf(cropper).getResultIntent() != null);
        // The crop's own result code and intent go back to the main screen, which then uploads the
        // image.
        shadowOf(nav).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        // The upload ends with the server storing a .png name, then the app saving that same name
        // under the "image" preference.
        waitFor(() -> server.user("token-seed-1").image.endsWith(".png"));
        waitFor(() -> G.getPref("image").equals(server.user("token-seed-1").image));
    }
}
