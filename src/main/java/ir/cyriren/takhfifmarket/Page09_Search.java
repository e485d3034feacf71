/*
 * Live product search. Each edit to the search box stores the trimmed text in the static
 * Product.query and rebuilds the grid from Product.collectMatches(), with Product.mode set to
 * "search". A microphone button starts Persian speech recognition, and the first recognised phrase
 * is written into the box, which runs the same search through the text watcher. On API 23 and up
 * the scroll position is saved in state on every scroll and put back after each rebuild. onResume
 * reruns the search and refreshes the static cart badge.
 */
package ir.cyriren.takhfifmarket;

import app.items.ItemGridAdapter;
import app.market.model.Product;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class Page09_Search extends AppCompatActivity {

    public static EditText edt_search;
    public ProgressDialog pd;
    /**
     * Reset to 2 in onCreate and passed to GridLayoutManager as the span count.
     */
    public static int columnCount = 2; // ستون های استاندارد
    public RecyclerView rv;
    /**
     * Holds the last saved layout-manager state, which loadResults applies to each new layout
     * manager.
     */
    public Parcelable state;
    @SuppressLint("StaticFieldLeak")
    public static TextView factor_txt_count;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // requestFeature has to run before setContentView, which is why it comes before
            // super.onCreate and the layout.
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page09_search);

        // Cleared so a new search screen starts with an empty query.
        Product.query = "";
        Product.mode = "search";

        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        factor_txt_count = (TextView) findViewById(R.id.factor_txt_count);

        final ImageView viewToMove = (ImageView) findViewById(R.id.viewtomove_search);

        final FloatingActionButton fabMic = (FloatingActionButton) findViewById(R.id.fab);

        edt_search = (EditText) findViewById(R.id.search_edit);

        columnCount = 2;

        rv = (RecyclerView) findViewById(R.id.recyclerview_items);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rv.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Saved on every scroll so that rebuilding the grid while typing doesn't jump
                    // back to the top; below API 23 no listener is set, state stays null and every
                    // rebuild starts at the top.
                    state = rv.getLayoutManager().onSaveInstanceState();
                }
            });
        }
        pd = new ProgressDialog(this);
        pd.setMessage("please Wait...");
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);

        edt_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Trimmed, so "  milk " searches for "milk"; each keystroke builds a new adapter
                // and layout manager.
                Product.query = edt_search.getText().toString().trim();
                loadResults(columnCount);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        fabMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speech to text
                Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                // Request code 100 below must match the check in onActivityResult.
                i.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "fa");
                i.putExtra(RecognizerIntent.EXTRA_PROMPT, "یک کلمه یا جمله به فارسی بگویید."); // پیغامی که در بالای کادر گفتار نمایش داده میشود

                try {
                    // بررسی شبکه
                    if (G.isOnline()) {
                        // The online check runs first; if no speech recognizer is installed,
                        // startActivityForResult throws ActivityNotFoundException and the
                        // unsupported-device toast is shown.
                        startActivityForResult(i, 100);
                    } else {
                        Toast.makeText(getApplicationContext(), "دستگاه به اینترنت متصل نیست!", Toast.LENGTH_SHORT).show();
                    }
                } catch (ActivityNotFoundException a) {
                    Toast.makeText(
                            getApplicationContext(),
                            "دستگاه شما از امکان صوتی  پشتیبانی نمیکند!",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int r, int c, Intent in) {
        super.onActivityResult(r, c, in);
        // Only request 100 with RESULT_OK and data counts; a cancel or any other request shows "No
        // Result".
        if (r == 100
                && c == RESULT_OK
                && null != in) {
            ArrayList<String> voices =
                    in.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Setting the text fires onTextChanged, so the spoken phrase is searched the same way
            // as typed text.
            edt_search.setText(voices.get(0));
        } else {
            Toast.makeText(getApplicationContext(), "No Result", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rerun on every return so the grid matches the current query and product data.
        loadResults(columnCount);
        updateCartBadge();
    }

    public final void loadResults(int colCount) {
        // Product.mode is static, so it is set again before every collectMatches call.
        Product.mode = "search";
        ItemGridAdapter adapter = new ItemGridAdapter(this, Product.collectMatches());
        rv.setAdapter(adapter);
        // GridLayoutManager extends LinearLayoutManager, so the cast holds; with colCount 2 the
        // grid has two columns.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, colCount);
        ((LinearLayoutManager)layoutManager).setOrientation(RecyclerView.VERTICAL);
        rv.setLayoutManager(layoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        // The layout manager has to be attached first so the saved scroll state applies to the one
        // now in use.
        if (state != null) {
            rv.getLayoutManager().onRestoreInstanceState(state);
        }
    }

    public static void updateCartBadge() {
        if (factor_txt_count != null) {
            // Hidden when the cart is empty; otherwise it shows the count and plays the shared
            // pulse animation.
            if (G.getCartCount() == 0) {
                factor_txt_count.setVisibility(View.GONE);
            } else {
                factor_txt_count.setVisibility(View.VISIBLE);
                factor_txt_count.setText(String.valueOf(G.getCartCount()));
                factor_txt_count.startAnimation(G.pulseAnimation);
            }
        }
    }
}
