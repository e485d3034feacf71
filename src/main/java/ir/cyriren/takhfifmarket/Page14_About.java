/*
 * Shows the about screen: tapping the developer label opens a web page in the browser. The body
 * text goes into a justified text view set to a font loaded from assets, 16sp and fixed line
 * spacing. The settings' about text is used when it is non-empty, otherwise the bundled string
 * resource.
 */
package ir.cyriren.takhfifmarket;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import custom.JustifiedTextView;

public class Page14_About extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page14_about);

        ((TextView) findViewById(R.id.about_dev)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.studio.example"));
                Page14_About.this.startActivity(intent);
            }
        });
        JustifiedTextView custom = (JustifiedTextView) findViewById(R.id.about_content);
        // Typeface.createFromAsset throws if the font file is missing from the assets, so the
        // screen would fail to open.
        Typeface iransans = Typeface.createFromAsset(getAssets(), "Mobile.ttf");
        custom.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 16);
        custom.setTypeFace(iransans);
        custom.setLineSpacing(24);

        // An empty settings value falls back to the about string resource.
        custom.setText(G.settings.aboutText.length() > 0 ? G.settings.aboutText : getString(R.string.about));
    }
}
