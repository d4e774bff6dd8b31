/*
 * Shows two app lists, a horizontal splash strip and a vertical exit list, that start empty and
 * are filled by AppListJSONParser callbacks. A native ad view is filled from the first entry
 * NativeListJSONParser returns. Start opens the picture picker; the picked picture is decoded,
 * shrunk to fit the screen, stored in tshCommanUtil.img_cut, and tshFirst_activity is opened. Back
 * shows the exit panel first and finishes on the next back.
 */
package platinum.app.kanhaphotosuit.SplashExit.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.InputStream;
import java.util.ArrayList;

import platinum.app.kanhaphotosuit.Photo_Suit.editor.tshCommanUtil;
import platinum.app.kanhaphotosuit.Photo_Suit.editor.tshFirst_activity;
import platinum.app.kanhaphotosuit.R;
import platinum.app.kanhaphotosuit.SplashExit.adapter.AppListAdapter;
import platinum.app.kanhaphotosuit.SplashExit.adapter.AppListAdapterExitTop;
import platinum.app.kanhaphotosuit.SplashExit.modal.AppList;
import platinum.app.kanhaphotosuit.SplashExit.parser.AppListJSONParser;
import platinum.app.kanhaphotosuit.SplashExit.parser.NativeListJSONParser;
import platinum.app.kanhaphotosuit.SplashExit.pubAd.PubAdsList;

/**
 * The launcher: the publisher's apps, its own native ad, start editing, my creations, and the exit
 * panel that back shows.
 */
public class SplashActivity extends AppCompatActivity implements AppListJSONParser.AppListListener,
        NativeListJSONParser.NativeAdsListListener {
    /**
     * This request code links the picker's answer to onActivityResult.
     */
    private static final int PICK_IMAGE = 1;
    private AppListAdapter appListAdapter;
    private AppListAdapterExitTop exitAdapter;
    private View exitPanel, nativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The adapters start empty so the lists can be shown before the server answers. The
        // callbacks swap the data in later.
        appListAdapter = new AppListAdapter(this, new ArrayList<AppList>());
        exitAdapter = new AppListAdapterExitTop(this, new ArrayList<AppList>());
        RecyclerView splashList = findViewById(R.id.splashList);
        splashList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        splashList.setAdapter(appListAdapter);
        RecyclerView exitList = findViewById(R.id.exitList);
        exitList.setLayoutManager(new LinearLayoutManager(this));
        exitList.setAdapter(exitAdapter);
        exitPanel = findViewById(R.id.exitPanel);
        nativeAd = findViewById(R.id.nativeAd);

        findViewById(R.id.btnStart).setOnClickListener(v ->
                startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PICK_IMAGE));
        findViewById(R.id.btnMyCreation).setOnClickListener(v ->
                startActivity(new Intent(this, MyCreationActivity.class)));
        findViewById(R.id.btnExit).setOnClickListener(v -> finish());

        // Asks for both storage permissions when write is not held and does not wait for the
        // answer. The request code 1 matches PICK_IMAGE, but the permission answer arrives in
        // onRequestPermissionsResult, not onActivityResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
        AppListJSONParser parser = new AppListJSONParser();
        // The two requests differ in list name and flag. OnAppListReceived puts a list in the exit
        // adapter when isExit is true and in the splash strip otherwise.
        parser.SelectAllApps(this, "splash", false);
        parser.SelectAllApps(this, "exit", true);
        new NativeListJSONParser().SelectAdsAllApps(this, "ads");
    }

    @Override
    public void OnAppListReceived(ArrayList<AppList> appList, boolean isExit) {
        // A null list leaves both adapters as they are.
        if (appList == null) return;
        if (isExit) {
            exitAdapter.resetAppList(appList);
        } else {
            appListAdapter.resetAppList(appList);
        }
    }

    @Override
    public void OnPubNativeAdsListReceived(ArrayList<PubAdsList> appList) {
        // Only the first ad is used. With no ads, the ad view keeps the visibility its layout
        // gives it.
        if (appList == null || appList.isEmpty()) return;
        final PubAdsList ad = appList.get(0);
        ((TextView) findViewById(R.id.nativeAdName)).setText(ad.getAdsAppName());
        ((TextView) findViewById(R.id.nativeAdDesc)).setText(ad.getAdsDescription());
        Glide.with(this).load(ad.getAdsAppImage()).into((ImageView) findViewById(R.id.nativeAdIcon));
        nativeAd.setOnClickListener(v -> {
            try {
                // When no installed app can open the ad's link, a toast is shown instead of the
                // activity crashing.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getAdsAppUrl())));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "No app can open this link", Toast.LENGTH_LONG).show();
            }
        });
        // The view becomes visible only after its texts, icon and click are set.
        nativeAd.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled pick and a missing intent.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null) return;
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Bitmap picked = BitmapFactory.decodeStream(in);
            // PaintView keeps only a screen-sized copy, so a larger picture is scaled down to fit.
            DisplayMetrics screen = getResources().getDisplayMetrics();
            // For a 1080x1920 screen and a 4000x3000 picture: 1080 / 4000 = 0.27 and 1920 / 3000 =
            // 0.64, so the picture is scaled by 0.27 to 1080x810. An 800x600 picture gives 1.35
            // and 2.56, capped at 1, and is kept as it is.
            float scale = Math.min(1f, Math.min((float) screen.widthPixels / picked.getWidth(),
                    (float) screen.heightPixels / picked.getHeight()));
            // When no scaling is needed, the decoded bitmap itself is stored.
            tshCommanUtil.img_cut = scale < 1f ? Bitmap.createScaledBitmap(picked,
                    Math.round(picked.getWidth() * scale), Math.round(picked.getHeight() * scale), true) : picked;
            startActivity(new Intent(this, tshFirst_activity.class));
        } catch (Exception e) {
            Toast.makeText(this, "This picture can't be opened", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // The first back only reveals the exit panel with its app list. A back while the panel is
        // visible finishes the activity.
        if (exitPanel.getVisibility() == View.VISIBLE) {
            finish();
        } else {
            exitPanel.setVisibility(View.VISIBLE);
        }
    }
}
