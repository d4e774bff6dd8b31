/*
 * Runs an editor screen that draws a PaintView built from tshCommanUtil.img_cut inside rootView,
 * over a background on drawLayout and a suit image on overlayImage. onCreate starts loading an
 * interstitial ad, then bindview finds the views and adds the PaintView, then init wires the
 * buttons and seek bars. The move and erase buttons switch PaintView's erase mode and swap which
 * panels show, and the seek bars feed cursor size and contrast to PaintView and alpha to rootView.
 * Done renders drawLayout into tshCommanUtil.final_bitmap, opens FinalEdit and shows the ad if one
 * has loaded.
 */
package platinum.app.kanhaphotosuit.Photo_Suit.editor;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import platinum.app.kanhaphotosuit.Photo_Suit.editor.code.tshview.PaintView;
import platinum.app.kanhaphotosuit.R;

/**
 * Editor screen that layers a PaintView inside rootView over a chosen background and suit overlay.
 */
public class tshFirst_activity extends AppCompatActivity {
    /**
     * Reset replaces this field, and the listeners read it when they fire, so they always reach
     * the current PaintView.
     */
    PaintView paintView;
    RelativeLayout drawLayout, opacityContrastLayout, cursorSeekBarLayout;
    ViewGroup rootView;
    ImageView overlayImage, backgroundButton, resetButton, doneButton, opacityButton;
    LinearLayout eraseLayout, moveLayout;
    /**
     * Each handler sets this flag and passes it to paintView.seterase in the same step, so the two
     * stay equal.
     */
    boolean erase = false;
    AppCompatSeekBar cursorSeekBar, contrastSeekBar, opacitySeekBar;
    HorizontalScrollView backsScroll;
/**
 * Stays null until initFBInterstitial runs, which is why the load and show methods check for null.
 */
private InterstitialAd interstitialAd;
private int id;

    /**
     * Captures drawLayout as it is now drawn, with its background and child views, at its current
     * size; createBitmap rejects a zero width or height, so this needs drawLayout to have been
     * laid out.
     */
    private Bitmap generateBitmap() {
        // ARGB_8888 uses 4 bytes per pixel, so a 1080 x 1920 layout gives a bitmap of about 8.3
        // MB.
        Bitmap bitmap = Bitmap.createBitmap(drawLayout.getWidth(),
                drawLayout.getHeight(), Bitmap.Config.ARGB_8888);
        drawLayout.draw(new Canvas(bitmap));

        return bitmap;
    }

    private void init(){
        // The move button enters erase mode and shows the erase button and cursor size bar in its
        // place.
        moveLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Sets the flag rather than flipping it, so erase mode matches the buttons even
                // after another panel has left both of them shown.
                erase = true;
                paintView.seterase(erase);
                cursorSeekBarLayout.setVisibility(View.VISIBLE);
                eraseLayout.setVisibility(View.VISIBLE);
                moveLayout.setVisibility(View.GONE);
                backsScroll.setVisibility(View.GONE);
                opacityContrastLayout.setVisibility(View.GONE);
            }
        });
        // The erase button leaves erase mode, hides the cursor bar and brings the move button
        // back.
        eraseLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                erase = false;
                paintView.seterase(erase);
                cursorSeekBarLayout.setVisibility(View.GONE);
                moveLayout.setVisibility(View.VISIBLE);
                eraseLayout.setVisibility(View.GONE);
                backsScroll.setVisibility(View.GONE);
                opacityContrastLayout.setVisibility(View.GONE);
            }
        });
        cursorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress goes to PaintView unchanged, so the cursor size range is the bar's own
                // range.
                paintView.set_cursor_size(progress);
            }
        });
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress 0 to 255 onto alpha 0 to 1, e.g. 128 gives about 0.50; the alpha
                // covers rootView and every child in it, the PaintView included.
                rootView.setAlpha(((float) progress) / 255.0f);
            }
        });
        contrastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress goes to PaintView unchanged.
                paintView.set_contrast(progress);
            }
        });
        backgroundButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A second tap only hides the backgrounds strip and returns early, leaving erase
                // mode as it was.
                if (backsScroll.getVisibility() == View.VISIBLE) {
                    backsScroll.setVisibility(View.GONE);
                    return;
                }
                // Opening the strip hides the opacity panel, so at most one of the two panels
                // shows, and it also leaves erase mode.
                opacityContrastLayout.setVisibility(View.GONE);
                backsScroll.setVisibility(View.VISIBLE);
                erase = false;
                paintView.seterase(erase);
                moveLayout.setVisibility(View.VISIBLE);
            }
        });
        opacityButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Unlike the background button, this handler goes on after either branch, so each
                // tap hides the backgrounds strip and leaves erase mode.
                if (opacityContrastLayout.getVisibility() == View.VISIBLE) {
                    opacityContrastLayout.setVisibility(View.GONE);
                } else {
                    opacityContrastLayout.setVisibility(View.VISIBLE);
                }
                backsScroll.setVisibility(View.GONE);
                erase = false;
                paintView.seterase(erase);
                moveLayout.setVisibility(View.VISIBLE);
            }
        });
        resetButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Dropping every child of rootView removes the old PaintView before a new one is
                // built from tshCommanUtil.img_cut.
                rootView.removeAllViews();
                // Alpha 1.0 and progress 255 match, since the opacity listener maps 255 to 255 /
                // 255 = 1.0.
                rootView.setAlpha(1.0f);
                opacitySeekBar.setProgress(255);
                cursorSeekBar.setProgress(60);
                paintView = new PaintView(tshFirst_activity.this, tshCommanUtil.img_cut, rootView);
                rootView.addView(paintView);
                rootView.invalidate();
                paintView.invalidate();
                // The click turns erase off and swaps the buttons back to move.
                eraseLayout.performClick();
                erase = false;
                paintView.seterase(erase);
                moveLayout.setVisibility(View.VISIBLE);
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The rendered bitmap is stored in the shared static field before the next screen
                // starts.
                tshCommanUtil.final_bitmap = generateBitmap();
                loadtshfinal_Activity();
            }
        });
    }

    private void loadtshfinal_Activity() {

        startActivity(new Intent(this, FinalEdit.class));

        // Runs after FinalEdit is started; if no ad has loaded yet the call does nothing.
        showFBInterstitial();
    }

    /**
     * Both branches read the picked image's file path from the "_data" column and decode that file
     * as drawLayout's background.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the picker started from onBackChange.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    try {
                        String[] filePathColumn = new String[]{"_data"};
                        Cursor cursor = getContentResolver().query(data.getData(), filePathColumn, null, null, null);
                        String picturePath;
                        try {
                            // On an empty cursor moveToFirst returns false and the read throws;
                            // the catch below then returns, leaving the background unchanged.
                            cursor.moveToFirst();
                            picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                        } finally {
                            // The finally block closes the cursor even when reading the path
                            // throws.
                            cursor.close();
                        }
                        // BitmapFactory.decodeFile returns null when the file cannot be decoded.
                        this.drawLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeFile(picturePath)));
                        return;
                    } catch (Exception e) {
                        return;
                    }
                default:
                    return;
            }
        }
        // Reached for any result code other than RESULT_OK; this branch has no try/catch, so a
        // failing query or read propagates.
        switch (requestCode) {
            case 1:
                // A cancelled picker delivers no data
                if (data == null) {
                    return;
                }
                String[] filePathColumn2 = new String[]{"_data"};
                Cursor cursor2 = getContentResolver().query(data.getData(), filePathColumn2, null, null, null);
                cursor2.moveToFirst();
                String picturePath2 = cursor2.getString(cursor2.getColumnIndex(filePathColumn2[0]));
                cursor2.close();
                this.drawLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeFile(picturePath2)));
                return;
            default:
                return;
        }
    }

    /**
     * Handles the background buttons by view id: ten ids set bundled drawables, btnBack0 does
     * nothing, and any other id opens the gallery picker.
     */
    public void onBackChange(View view) {
        switch (view.getId()) {
            case R.id.btnBack1:
                drawLayout.setBackgroundResource(R.drawable.bg1);
                return;
            case R.id.btnBack10:
                drawLayout.setBackgroundResource(R.drawable.bg10);
                return;
            case R.id.btnBack2:
                drawLayout.setBackgroundResource(R.drawable.bg2);
                return;
            case R.id.btnBack3:
                drawLayout.setBackgroundResource(R.drawable.bg3);
                return;
            case R.id.btnBack4:
                drawLayout.setBackgroundResource(R.drawable.bg4);
                return;
            case R.id.btnBack5:
                drawLayout.setBackgroundResource(R.drawable.bg5);
                return;
            case R.id.btnBack6:
                drawLayout.setBackgroundResource(R.drawable.bg6);
                return;
            case R.id.btnBack7:
                drawLayout.setBackgroundResource(R.drawable.bg7);
                return;
            case R.id.btnBack8:
                drawLayout.setBackgroundResource(R.drawable.bg8);
                return;
            case R.id.btnBack9:
                drawLayout.setBackgroundResource(R.drawable.bg9);
                return;
            case R.id.btnBack0:
                return;
            default:
                // The picker lists external images, is wrapped in a chooser, and uses request code
                // 1, which onActivityResult handles.
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                photoPickerIntent.setType("image/*");
                startActivityForResult(Intent.createChooser(photoPickerIntent, "Choose Image"), 1);
                return;
        }
    }

    public void onBackPressed() {
        // Closes this screen directly instead of going through the default back handling.
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tshactivity_first_activity);
        // The ad is created before it is loaded, because loadFBInterstitial skips the load while
        // interstitialAd is null.
        initFBInterstitial(this);
        loadFBInterstitial();
        // bindview must come before init, since the listeners are set on the views it finds.
        bindview();
        init();
    }

    /**
     * Finds the views and adds the first PaintView, built from tshCommanUtil.img_cut as it is when
     * the screen is created.
     */
    private void bindview() {
        rootView = findViewById(R.id.rootview);
        overlayImage = findViewById(R.id.img_overlay);
        backsScroll = findViewById(R.id.linBacks);
        backgroundButton = findViewById(R.id.iv_background);
        resetButton = findViewById(R.id.iv_reset);
        doneButton = findViewById(R.id.iv_done);
        opacityButton = findViewById(R.id.iv_opacity);
        eraseLayout = findViewById(R.id.ll_erase);
        moveLayout = findViewById(R.id.ll_move);
        cursorSeekBar = findViewById(R.id.seekBar_cursor);
        opacitySeekBar = findViewById(R.id.sb_opacity);
        contrastSeekBar = findViewById(R.id.sb_contrast);
        cursorSeekBarLayout = findViewById(R.id.relSeekBarcursor);
        drawLayout = findViewById(R.id.relAllDraw);
        opacityContrastLayout = findViewById(R.id.rl_opacity_contrast);
        paintView = new PaintView(this, tshCommanUtil.img_cut, rootView);
        rootView.addView(paintView);
    }

    /**
     * Leaves erase mode before changing the suit; any id not listed below, including unlisted
     * suits, falls through to f1.
     */
    public void suitclick(View view) {
        erase = false;
        paintView.seterase(erase);
        moveLayout.setVisibility(View.VISIBLE);
        switch (view.getId()) {
            case R.id.iv_suit12:
                overlayImage.setImageResource(R.drawable.f12);
                return;
            case R.id.iv_suit13:
                overlayImage.setImageResource(R.drawable.f13);
                return;
            case R.id.iv_suit14:
                overlayImage.setImageResource(R.drawable.f14);
                return;
            case R.id.iv_suit15:
                overlayImage.setImageResource(R.drawable.f15);
                return;
            case R.id.iv_suit16:
                overlayImage.setImageResource(R.drawable.f16);
                return;
            case R.id.iv_suit17:
                overlayImage.setImageResource(R.drawable.f17);
                return;
            case R.id.iv_suit19:
                overlayImage.setImageResource(R.drawable.f19);
                return;
            case R.id.iv_suit20:
                overlayImage.setImageResource(R.drawable.f20);
                return;
            case R.id.iv_suit21:
                overlayImage.setImageResource(R.drawable.f21);
                return;
            case R.id.iv_suit23:
                overlayImage.setImageResource(R.drawable.f23);
                return;
            case R.id.iv_suit25:
                overlayImage.setImageResource(R.drawable.f25);
                return;
            case R.id.iv_suit26:
                overlayImage.setImageResource(R.drawable.f26);
                return;
            case R.id.iv_suit28:
                overlayImage.setImageResource(R.drawable.f28);
                return;
            case R.id.iv_suit29:
                overlayImage.setImageResource(R.drawable.f29);
                return;
            case R.id.iv_suit3:
                overlayImage.setImageResource(R.drawable.f3);
                return;
            case R.id.iv_suit30:
                overlayImage.setImageResource(R.drawable.f30);
                return;
            case R.id.iv_suit31:
                overlayImage.setImageResource(R.drawable.f31);
                return;
            case R.id.iv_suit6:
                overlayImage.setImageResource(R.drawable.f6);
                return;
            default:
                overlayImage.setImageResource(R.drawable.f1);
                return;
        }
    }


    /**
     * Errors are only logged; the listener starts a new load after each dismissal, so a later show
     * can have a fresh ad.
     */
    private void initFBInterstitial(Context context) {
        this.interstitialAd = new InterstitialAd(this, context.getResources().getString(R.string.fb_interstitial));
        this.interstitialAd.setAdListener(new InterstitialAdListener() {
            public void onLoggingImpression(Ad ad) {
            }

            public void onError(Ad ad, AdError adError) {
                Log.e("adserror", " " + adError.getErrorMessage());
            }

            public void onInterstitialDisplayed(Ad ad) {
            }

            public void onInterstitialDismissed(Ad ad) {
                loadFBInterstitial();
            }

            public void onAdLoaded(Ad ad) {
            }

            public void onAdClicked(Ad ad) {
            }

        });
    }

    private void loadFBInterstitial() {
        if (interstitialAd != null) {
            interstitialAd.loadAd();
        }
    }

    public void showFBInterstitial() {
        // show is called only once isAdLoaded reports a finished load.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    protected void onDestroy() {
        // The ad and its listener hold this activity, so they are released with it.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
