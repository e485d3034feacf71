package ir.cyriren.takhfifmarket;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.google.firebase.FirebaseApp;

import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Robolectric runs this instead of G (its Test&lt;Application&gt; convention) and supplies what a
 * device has and Robolectric leaves out: the app's signing certificate, the content provider that
 * starts Firebase, and playable media for the app's sounds.
 */
public class TestG extends G {

    @Override
    public void onCreate() {
        PackageInfo info = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
        info.signatures = new Signature[]{new Signature("3082")};
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        FirebaseApp.initializeApp(this);
        super.onCreate();
    }
}
