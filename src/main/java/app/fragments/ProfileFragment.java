/*
 * Builds the profile screen: it fills the name, mobile number and avatar from stored preferences,
 * links rows to other pages, and lets the user rename themselves or change the avatar. An avatar
 * change takes three hops through onActivityResult. A click starts a content picker, the picked
 * Uri goes to onImagePicked, which starts a square crop, and the cropped result is shown, encoded
 * as Base64 PNG and posted to G.serverUrl. The rename flow starts from a dialog whose button
 * listeners hold this fragment, and the result listeners use its public context, nameView and
 * progressDialog fields.
 */
package app.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.soundcloud.android.crop.Crop;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.cyriren.takhfifmarket.G;
import ir.cyriren.takhfifmarket.Page09_AddressList;
import ir.cyriren.takhfifmarket.Page10_Help;
import ir.cyriren.takhfifmarket.Page11_MyfactorList;
import ir.cyriren.takhfifmarket.Page14_About;
import ir.cyriren.takhfifmarket.Page15_Support;
import ir.cyriren.takhfifmarket.Page17_WalletList;
import ir.cyriren.takhfifmarket.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment {
    /**
     * Set in onCreateView, and every click handler, dialog and result branch reads it, so none of
     * them can run before the view is created.
     */
    public Context context;
    public View rootView;
    public CircleImageView profileImage;
    /**
     * Also updated by NameResponseListener once the server accepts a new name.
     */
    public TextView nameView;
    /**
     * NameResponseListener and NameErrorListener dismiss this dialog when a name request ends, so
     * it must be non-null by then.
     */
    public ProgressDialog progressDialog;
    public static final int defaultIndex = 0;
    /**
     * Set to true when a crop succeeds, just before the upload code checks it.
     */
    public boolean imageChanged = false;

    /**
     * The target is a fixed file name in the app cache directory, so each crop overwrites the
     * previous one.
     */
    public final void onImagePicked(Uri source) {
        // The picked image goes to android-crop's screen as a square; its result comes back
        // under Crop.REQUEST_CROP (6709) with the cropped file in "output".
        Uri output = Uri.fromFile(new File(context.getCacheDir(), "profile_cropped.png"));
        startActivityForResult(Crop.of(source, output).asSquare().getIntent(context), Crop.REQUEST_CROP);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.page13_profile, container, false);
        // The context comes from the container, so onCreateView needs a non-null container. Later click
        // handlers and result handling rely on this field.
        context = container.getContext();
        ((TextView) rootView.findViewById(R.id.toolbar_title)).setText("حساب من");
        // INVISIBLE hides the back button but keeps its space in the toolbar.
        rootView.findViewById(R.id.toolbar_back).setVisibility(View.INVISIBLE);
        nameView = rootView.findViewById(R.id.profile_txt_name);

        TextView mobileView = rootView.findViewById(R.id.profile_txt_mobile);
        TextView editNameView = (TextView) rootView.findViewById(R.id.profile_txt_name_edit);
        profileImage = (CircleImageView) rootView.findViewById(R.id.profile_image);
        // The avatar URL is G.baseUrl + "users/" + the stored image preference, and Glide loads it
        // asynchronously into the circle view.
        Glide.with(context)
                .load(G.baseUrl + "users/" + G.getPref("image"))
                .into(profileImage);
        String name = G.getPref("name");
        nameView.setText(name);

        String mobile = G.getPref("mobile");
        // Only a value starting with 09 is shown. Otherwise the mobile TextView keeps its layout
        // text.
        if (mobile.startsWith("09")) {
            mobileView.setText(mobile);
        }
        editNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_edit_name, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setView(inflate);
                EditText editText = (EditText) inflate.findViewById(R.id.edit_name_dialog_edt);
                builder.setCancelable(true);
                // Both button listeners receive this fragment, and the confirm listener also gets
                // the EditText that holds the typed name.
                builder.setPositiveButton("ثبت گردد", new ProfileNameClickListener(ProfileFragment.this, editText));
                builder.setNegativeButton("انصراف", new ProfileCancelListener(ProfileFragment.this));
                builder.create().show();
            }
        });
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // android-crop's picker intent, started from this fragment so the result comes
                // back here under Crop.REQUEST_PICK (9162).
                try {
                    startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Crop.REQUEST_PICK);
                } catch (android.content.ActivityNotFoundException e) {
                    // Reached when no installed app handles an image GET_CONTENT intent. The
                    // message string comes from the crop library's resources.
                    Toast.makeText(context, com.soundcloud.android.crop.R.string.crop__pick_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
        ((TextView) rootView.findViewById(R.id.txt_version)).setText("نسخه : " + G.versionName);

        ((LinearLayout) rootView.findViewById(R.id.layout_wallet)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, Page17_WalletList.class));
            }
        });
        rootView.findViewById(R.id.layout_factors).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, Page11_MyfactorList.class));
            }
        });
        rootView.findViewById(R.id.layout_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This static field is set before the launch so its value is already in place when
                // the address list page starts.
                Page09_AddressList.cameFrom = "Page13_Profile";
                startActivity(new Intent(context, Page09_AddressList.class));
            }
        });
        rootView.findViewById(R.id.layout_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, Page10_Help.class));
            }
        });
        rootView.findViewById(R.id.layout_support).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, Page15_Support.class));
            }
        });
        rootView.findViewById(R.id.layout_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, Page14_About.class));
            }
        });
        rootView.findViewById(R.id.profile_layout_nazar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBazaarRating();
            }
        });
        return rootView;
    }

    /**
     * When G.isOnline is false, this only shows a message. Otherwise it opens the details page for
     * this app's own package name inside the fixed store package, using ACTION_EDIT as the action.
     */
    public final void openBazaarRating() {
        if (G.isOnline()) {
            Intent i = new Intent(Intent.ACTION_EDIT);
            // The target package is fixed. Any exception from startActivity, such as on a device without that
            // app, is caught and shown as a message.
            i.setData(Uri.parse("bazaar://details?id=" + context.getPackageName()));
            i.setPackage("com.farsitel.bazaar");
            try {
                startActivity(i);
            } catch (Exception e) {
                G.messageHelper.show(context, "کافه بازار روی گوشی شما نصب نیست.");
            }
        } else {
            G.messageHelper.show(context, "دستگاه به اینترنت متصل نیست.");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the REQUEST_CROP branch uploads. The REQUEST_PICK branch just calls onImagePicked.
        if (requestCode == Crop.REQUEST_PICK && resultCode == Activity.RESULT_OK) {
            // Assumes a non-null data Intent on RESULT_OK, and its Uri becomes the crop source. A
            // cancelled pick matches neither branch and is ignored.
            onImagePicked(data.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            if (resultCode == Activity.RESULT_OK) {
                // The "output" extra is the cache-file Uri passed to Crop in onImagePicked, so the
                // view shows the cropped square.
                profileImage.setImageURI((Uri) data.getParcelableExtra("output"));
                imageChanged = true;
                // The upload goes out only when checkStatus returns "done". Any other returned
                // string is shown to the user as the message.
                if (G.checkStatus().equals("done")) {
                    String image24png = "";
                    if (imageChanged) {
                        // The bitmap is read back from the view rather than from the file, so the
                        // cast needs setImageURI to have left a BitmapDrawable.
                        Bitmap bitmap = ((BitmapDrawable) profileImage.getDrawable()).getBitmap();
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality argument 100 does not change the bytes.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                        // Base64.DEFAULT adds line breaks. Every 3 bytes become 4
                        // characters, so a 3000-byte PNG gives 4000 characters plus breaks.
                        image24png = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
                    }
                    // The request body holds the device id, the device info, the action
                    // setProfileImage, the Base64 image as content and the stored token.
                    String url = G.serverUrl;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("device", G.deviceId);
                        jsonObject.put("info", G.getDeviceInfo());
                        jsonObject.put("action", "setProfileImage");
                        jsonObject.put("content", image24png);
                        jsonObject.put("token", G.getPref("token"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // ImageResponseListener gets the server reply and ProfileErrorListener gets
                    // Volley errors, and each one holds this fragment.
                    ImageResponseListener l = new ImageResponseListener(this);
                    ProfileErrorListener e = new ProfileErrorListener(this);
                    Request u = new JsonObjectRequest(Request.Method.POST, url, jsonObject, l, e);
                    // Turns off Volley's response cache for this POST, so a repeated upload does
                    // not get a stored reply.
                    u.setShouldCache(false);
                    G.getRequestQueue().add(u);
                } else {
                    // The cropped image stays displayed even though nothing is uploaded.
                    G.messageHelper.show(context, G.checkStatus());
                }
            } else if (resultCode == Crop.RESULT_ERROR) {
                // This expects the RESULT_ERROR result to carry a Throwable under "error". The cast fails
                // if the extra has another type.
                Toast.makeText(context, ((Throwable) data.getSerializableExtra("error")).getMessage(), Toast.LENGTH_SHORT).show();
            }
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks this page as current each time onResume runs.
        G.currentPage = "PROFILE";
    }

    // the text is only checked for length; nothing is displayed
    public static void showMessage(ProfileFragment fragment, String text) {
        // A null fragment throws NullPointerException here, before the text is examined.
        Objects.requireNonNull(fragment);
        if (text.length() > 0) {
        }
    }

}
