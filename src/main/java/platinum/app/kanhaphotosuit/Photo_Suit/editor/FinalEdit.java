/*
 * Shows a photo handed over through the static tshCommanUtil.final_bitmap and lets the user tint
 * it, layer emoji stickers and text stickers over it, then save the composed result as a JPEG and
 * move on to ShareActivity. Stickers are MySticker views added to mainLayout, tracked in stacking
 * order by mViews, with mCurrentView as the one in edit mode. Text is typed into an EditText,
 * styled through font, colour, background, shadow and opacity panels, and on Done is snapshotted
 * to a bitmap that becomes a sticker. Saving deselects the current sticker, snapshots mainLayout
 * into the static finaleditedbitmap on the UI thread, and SaveImage writes it to disk in the
 * background. An interstitial ad is loaded in onCreate and shown only after a successful save.
 */
package platinum.app.kanhaphotosuit.Photo_Suit.editor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import platinum.app.kanhaphotosuit.Photo_Suit.Utility.Utility;
import platinum.app.kanhaphotosuit.Photo_Suit.editor.Adapters.ColorAdapter;
import platinum.app.kanhaphotosuit.Photo_Suit.editor.Adapters.FilterAdapter;
import platinum.app.kanhaphotosuit.Photo_Suit.editor.Adapters.FontAdapter;
import platinum.app.kanhaphotosuit.Photo_Suit.editor.Adapters.StickerAdapter;
import platinum.app.kanhaphotosuit.Photo_Suit.editor.Adapters.textBgAdapter;
import platinum.app.kanhaphotosuit.R;
import platinum.app.kanhaphotosuit.SplashExit.Global.Globals;
import platinum.app.kanhaphotosuit.SplashExit.activities.ShareActivity;

/**
 * Toolbar state has two modes: normal mode shows back and save; text mode, entered from the text
 * button, shows close and done over the text editing panel.
 */
public class FinalEdit extends AppCompatActivity {
    /**
     * Asset subfolder listed by loadFont; it is also prefixed onto each listed name because
     * Typeface.createFromAsset needs a path relative to the assets root.
     */
    private static final String FONT_FOLDER = "font";

    public static Bitmap frambitmap;
    public static String url;
    ImageView backButton;
    RelativeLayout mainLayout;
    HorizontalListView filterList, stickerList;
    ImageView ourImage;
    HorizontalListView bgListView;
    LinearLayout changeImageLayout, frameLayout, stickerLayout, filterLayout, textLayout;
    LinearLayout textDemoLayout;
    ImageView saveButton, closeButton, doneButton;
    EditText editText;
    LinearLayout mainTextLayout, editTextLayout, textFontLayout, textColorLayout, textBgLayout, textOpacityLayout;
    SeekBar opacitySeekBar;
    LinearLayout fontButton, colorButton, shadowButton, bgButton, opacityButton;
    ImageView shadowIcon;
    GridView fontGrid, colorGrid, bgGrid;
    Animation fadeInAnimation;
    Animation fadeOutAnimation;

    /**
     * This class only clears this flag, in onResume when a new bitmap is shown and in onDestroy.
     */
    public static boolean fromedit;

    /**
     * While true, the next shadow tap adds a shadow to the text and flips it to false; while
     * false, the next tap removes the shadow and flips it back.
     */
    boolean shadowEnabled = true;
    /**
     * Drawables offered in the sticker strip; a click position indexes this array directly, so the
     * adapter must show them in this order.
     */
    int[] emojiIds = {R.drawable.emo1, R.drawable.emo2, R.drawable.emo3, R.drawable.emo4, R.drawable.emo5,
            R.drawable.emo6, R.drawable.emo7, R.drawable.emo8, R.drawable.emo9, R.drawable.emo10,
            R.drawable.emo11, R.drawable.emo12, R.drawable.emo13, R.drawable.emo14, R.drawable.emo15,
            R.drawable.emo16, R.drawable.emo17, R.drawable.emo18, R.drawable.emo19, R.drawable.emo20,
            R.drawable.emo21, R.drawable.emo22, R.drawable.emo23, R.drawable.emo24, R.drawable.emo25};
    /**
     * Stickers in stacking order, the last one drawn on top; delete and onTop keep it in step with
     * the children of mainLayout.
     */
    private ArrayList<View> mViews;
    /**
     * Sticker currently in edit mode; null until the first sticker is added, which is why
     * removeBorder and setCurrentEdit check for null.
     */
    private MySticker mCurrentView;
    private String filename;
    /**
     * Asset-relative font paths filled by loadFont; left null if the asset listing fails, in which
     * case the font grid gets no adapter.
     */
    public static String[] fontarr;
    /**
     * Set together with fontSelected by the font grid's click handler to record the last font
     * picked.
     */
    private int selectedFontIndex;
    private boolean fontSelected;
    /**
     * Opacity of the text field captured when Done is tapped, before the field is reset, and
     * applied with setAlpha to the text sticker made from it.
     */
    private float textAlpha = 1f;
    public static boolean isfortext;
    /**
     * Path of the file just written; set in doInBackground and reset to null on failure, so
     * showResult can choose between a toast and the share screen.
     */
    private String savedPath;
    /**
     * Set to the same path as savedPath before writing, but not reset when the write fails.
     */
    public static String urlForShareImage;
    /**
     * Snapshot of mainLayout taken on the UI thread by the save button and read by SaveImage on
     * its background thread.
     */
    public static Bitmap finaleditedbitmap;
    private InterstitialAd interstitialAd;

    /**
     * Renders a view at its current size into a new ARGB_8888 bitmap, painting the background
     * drawable first and then the view itself; the view must already be laid out, since
     * Bitmap.createBitmap throws for a width or height of zero.
     */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.TRANSPARENT);
        }
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Hides the soft keyboard using the window token of the focused view; when nothing has focus a
     * new View is created so that getWindowToken still has an object to be called on.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Finds the bounding box of all pixels with non-zero alpha and returns that region as a new
     * bitmap, or null when every pixel is fully transparent. For a 10x10 bitmap whose only visible
     * pixels are at (2,3) and (5,7), minX=2, maxX=5, minY=3, maxY=7, giving a 4x5 crop at (2,3).
     * It calls getPixel once for each pixel, so the cost grows with width times height.
     */
    public static Bitmap CropBitmapTransparency(Bitmap sourceBitmap) {
        // Minimums start past the last index and maximums at -1, so the first visible pixel sets
        // all four bounds; if none is found the maximums stay below the minimums.
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < sourceBitmap.getHeight(); y++) {
            for (int x = 0; x < sourceBitmap.getWidth(); x++) {
                // Shifting the ARGB int right by 24 leaves the alpha byte, but the shift is signed
                // and copies the top bit, so masking with 255 keeps the result within 0 to 255.
                int alpha = (sourceBitmap.getPixel(x, y) >> 24) & 255;
                if (alpha > 0) // pixel is not 100% transparent
                {
                    if (x < minX)
                        minX = x;
                    if (x > maxX)
                        maxX = x;
                    if (y < minY)
                        minY = y;
                    if (y > maxY)
                        maxY = y;
                }
            }
        }
        if ((maxX < minX) || (maxY < minY))
            return null; // Bitmap is entirely transparent

        // crop bitmap to non-transparent area and return:
        return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_edit);
        // The ad object must be created before loading, because loadFBInterstitial does nothing
        // while interstitialAd is null.
        initFBInterstitial(this);
        loadFBInterstitial();
        doneButton = findViewById(R.id.done);
        changeImageLayout = findViewById(R.id.changeimage);
        frameLayout = findViewById(R.id.feameLL);
        backButton = findViewById(R.id.back);
        ourImage = findViewById(R.id.ourimage);
        bgListView = findViewById(R.id.bgHLV);


        // Created before any listener can add a sticker, since both add methods append to it.
        mViews = new ArrayList<>();

        // The handed-over bitmap is cleared after use so the onResume that follows onCreate finds
        // null and does not set the same image again; a later non-null value comes from the image
        // picker.
        if (tshCommanUtil.final_bitmap != null) {
            ourImage.setImageBitmap(tshCommanUtil.final_bitmap);
            tshCommanUtil.final_bitmap = null;
        } else {
            Toast.makeText(FinalEdit.this, "Something wents Wrong Please Try Another Image !!", Toast.LENGTH_SHORT).show();
        }

        closeButton = findViewById(R.id.close);
        saveButton = findViewById(R.id.save);
        mainLayout = findViewById(R.id.mainRL);
        filterLayout = findViewById(R.id.filterLL);
        stickerLayout = findViewById(R.id.stickerLL);
        textLayout = findViewById(R.id.textLL);
        textDemoLayout = findViewById(R.id.TextDemo);


        filterList = findViewById(R.id.filtertv);
        stickerList = findViewById(R.id.stickerlv);
        opacitySeekBar = findViewById(R.id.seek_opacity);
        fontGrid = findViewById(R.id.fontGV);


        colorGrid = findViewById(R.id.colorGV);
        bgGrid = findViewById(R.id.bgGV);
        editText = findViewById(R.id.edittext);
        mainTextLayout = findViewById(R.id.maintextLL);
        editTextLayout = findViewById(R.id.edittextLL);
        textFontLayout = findViewById(R.id.textfontLL);
        textColorLayout = findViewById(R.id.textcolorLL);
        textBgLayout = findViewById(R.id.textbgLL);
        textOpacityLayout = findViewById(R.id.textopacityLL);
        fontButton = findViewById(R.id.text_font);
        colorButton = findViewById(R.id.text_color);
        shadowButton = findViewById(R.id.text_shadow);
        bgButton = findViewById(R.id.text_bg);
        opacityButton = findViewById(R.id.text_opacity);
        shadowIcon = findViewById(R.id.ic_shadow);

        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fadein);
        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fadeout);

        // Order matters here: getAllColors fills textcolorarr and filtercolor, which loadcolor,
        // loadBgcolor and FilterAdapterfun then hand to their adapters and click handlers, so
        // those three must run after it.
        clickhandle();
        getAllColors();
        loadcolor();
        loadFont();
        loadBgcolor();
        FilterAdapterfun();
        StickerAdapterfun();
        textbindview();
        SeekEditfun();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The platform calls onActivityResult before onResume, so a picture decoded there is shown
        // here; final_bitmap is not cleared here, so every later resume sets the same bitmap
        // again.
        if (tshCommanUtil.final_bitmap != null) {
            ourImage.setImageBitmap(tshCommanUtil.final_bitmap);
            fromedit = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picture picked by changeimage goes through final_bitmap, which onResume shows.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            // Try-with-resources closes the stream; decodeStream returns null for data it cannot
            // decode, which leaves final_bitmap null and the current image in place.
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                tshCommanUtil.final_bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fromedit = false;

    }

    /**
     * Fills the horizontal emoji strip; a tap adds the emoji at the same index of emojiIds as a
     * new sticker.
     */
    private void StickerAdapterfun() {
        StickerAdapter stickerAdapter = new StickerAdapter(FinalEdit.this, emojiIds);
        stickerList.setAdapter(stickerAdapter);

        stickerList.setOnItemClickListener((parent, view, position, id) -> addStickerViewNew(emojiIds[position]));
    }

    /**
     * Tint colours read from R.array.rainbow by getAllColors; null until that call.
     */
    public int[] filtercolor;

    /**
     * A tap applies the chosen colour to ourImage with ImageView.setColorFilter(int), which uses
     * SRC_ATOP, so the colour's own alpha decides how strongly the photo is tinted. Stickers are
     * separate views and are left untinted, but the tint is part of the mainLayout snapshot that
     * gets saved.
     */
    private void FilterAdapterfun() {
        FilterAdapter filterAdapter = new FilterAdapter(FinalEdit.this, filtercolor);
        filterList.setAdapter(filterAdapter);

        filterList.setOnItemClickListener((parent, view, position, id) ->
                ourImage.setColorFilter(filtercolor[position]));

    }

    /**
     * Wires the toolbar and the tool buttons; entering text mode swaps back and save for close and
     * done, and close, done and back press each swap them back.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void clickhandle() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Leaves text mode without keeping the typed text, resetting colour, background and
        // opacity to their defaults for the next text.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"Range", "ResourceType"})
            @Override
            public void onClick(View v) {
                backButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);
                textDemoLayout.setVisibility(View.GONE);
                saveButton.setVisibility(View.VISIBLE);
                doneButton.setVisibility(View.GONE);
                hideKeyboard(FinalEdit.this);
                editText.setText("");
                editText.clearFocus();
                editText.setAlpha(255);
                // When the value changes, the seek bar listener runs and sets the text alpha to
                // 255/255 = 1.
                opacitySeekBar.setProgress(255);
                editText.setBackgroundColor(Color.TRANSPARENT);
                editText.setTextColor(Color.BLACK);
                textDemoLayout.startAnimation(fadeOutAnimation);
            }
        });
        // removeBorder runs before the snapshot so the current sticker is captured without its
        // edit frame; the snapshot is taken here on the UI thread because views must be drawn
        // there, and only the bitmap is passed to the background task.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeBorder();
                finaleditedbitmap = getBitmapFromView(mainLayout);
                new SaveImage().execute();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"Range", "ResourceType"})
            @Override
            public void onClick(View v) {
                hideKeyboard(FinalEdit.this);
                // Empty text makes no sticker; the field shows an error and text mode stays open.
                if (editText.length() != 0) {
                    isfortext = true;
                    // Captured before the reset below sets the alpha again, so the sticker keeps
                    // the opacity the user chose.
                    textAlpha = editText.getAlpha();
                    // Hides the cursor so it is not drawn into the text bitmap.
                    editText.setCursorVisible(false);
                    Bitmap bmp = getBitmapFromView(editText);
                    addStickerViewNewBitmap(bmp);
                    backButton.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.GONE);
                    textDemoLayout.setVisibility(View.GONE);
                    saveButton.setVisibility(View.VISIBLE);
                    doneButton.setVisibility(View.GONE);
                    editText.setText("");
                    editText.clearFocus();
                    editText.setAlpha(255);
                    opacitySeekBar.setProgress(255);
                    editText.setBackgroundColor(Color.TRANSPARENT);
                    editText.setTextColor(Color.BLACK);
                    editText.setHintTextColor(Color.BLACK);
                    textDemoLayout.startAnimation(fadeOutAnimation);
                } else {
                    editText.setError("Please Enter Something !!");
                }
            }
        });

        // Touching the base photo deselects the current sticker; returning false leaves the event
        // unconsumed, so it is still passed on as normal.
        ourImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                removeBorder();
                return false;
            }
        });

        changeImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is the one onActivityResult checks before decoding the picked
                // picture.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(
                        intent,
                        1);
            }
        });
        // Only acts while the text panel is hidden, so repeated taps do not restart the fade-in.
        textLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textDemoLayout.getVisibility() == View.GONE) {
                    textDemoLayout.startAnimation(fadeInAnimation);
                    textDemoLayout.setVisibility(View.VISIBLE);
                    saveButton.setVisibility(View.GONE);
                    doneButton.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.GONE);
                    closeButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // The filter, sticker and frame strips share one slot: showing one hides the other two,
        // and each shows only if it is currently hidden.
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterList.getVisibility() == View.GONE) {
                    filterList.startAnimation(fadeInAnimation);
                    filterList.setVisibility(View.VISIBLE);
                    stickerList.setVisibility(View.GONE);
                    bgListView.setVisibility(View.GONE);
                }
            }
        });
        stickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stickerList.getVisibility() == View.GONE) {
                    stickerList.startAnimation(fadeInAnimation);
                    stickerList.setVisibility(View.VISIBLE);
                    filterList.setVisibility(View.GONE);
                    bgListView.setVisibility(View.GONE);
                }
            }
        });
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bgListView.getVisibility() == View.GONE) {
                    bgListView.startAnimation(fadeInAnimation);
                    bgListView.setVisibility(View.VISIBLE);
                    filterList.setVisibility(View.GONE);
                    stickerList.setVisibility(View.GONE);
                }
            }
        });
        // Tapping the text area forces the keyboard up and moves focus to the text field.
        editTextLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        });
    }

    /**
     * Maps seek bar progress to text opacity as progress/255, so 128 gives about 0.502 and 255
     * gives fully opaque.
     */
    private void SeekEditfun() {
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                editText.setAlpha(progress / 255f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


    }

    public int[] textcolorarr;

    /**
     * Reads the tint colours and the text colours from two typed arrays; an entry that is not a
     * colour reads as the default 0, which is fully transparent. Each TypedArray is recycled after
     * reading, as the platform requires.
     */
    public void getAllColors() {
        TypedArray colors;
        colors = getApplication().getResources().obtainTypedArray(R.array.rainbow);
        filtercolor = new int[colors.length()];
        for (int i = 0; i < colors.length(); i++) {
            filtercolor[i] = colors.getColor(i, 0);
        }
        colors.recycle();

        TypedArray textColors;

        textColors = getApplication().getResources().obtainTypedArray(R.array.textcolorarr);
        textcolorarr = new int[textColors.length()];
        for (int i = 0; i < textColors.length(); i++) {
            textcolorarr[i] = textColors.getColor(i, 0);
        }
        textColors.recycle();
    }

    /**
     * The font, colour, background and opacity panels share one area; each button shows its panel
     * only if hidden and hides the other three, and hides the keyboard first so the panel is not
     * covered. Colour, background and opacity start hidden; the font panel keeps whatever
     * visibility the layout gives it.
     */
    private void textbindview() {
        textColorLayout.setVisibility(View.GONE);
        textBgLayout.setVisibility(View.GONE);
        textOpacityLayout.setVisibility(View.GONE);
        fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(FinalEdit.this);
                if (textFontLayout.getVisibility() == View.GONE) {
                    textFontLayout.setVisibility(View.VISIBLE);
                    textColorLayout.setVisibility(View.GONE);
                    textBgLayout.setVisibility(View.GONE);
                    textOpacityLayout.setVisibility(View.GONE);
                }
            }
        });
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(FinalEdit.this);
                if (textColorLayout.getVisibility() == View.GONE) {
                    colorGrid.setVisibility(View.GONE);
                    colorGrid.setVisibility(View.VISIBLE);
                    textColorLayout.setVisibility(View.VISIBLE);
                    textFontLayout.setVisibility(View.GONE);
                    textBgLayout.setVisibility(View.GONE);
                    textOpacityLayout.setVisibility(View.GONE);
                }
            }
        });
        bgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(FinalEdit.this);
                if (textBgLayout.getVisibility() == View.GONE) {
                    textBgLayout.setVisibility(View.VISIBLE);
                    textFontLayout.setVisibility(View.GONE);
                    textColorLayout.setVisibility(View.GONE);
                    textOpacityLayout.setVisibility(View.GONE);
                }
            }
        });
        shadowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(FinalEdit.this);
                if (shadowEnabled) {
                    // A radius of 3 with offset (-1, 1) casts a black shadow down and to the left;
                    // the branch below passes radius 0, which removes the shadow layer.
                    editText.setShadowLayer(3, -1, 1, Color.BLACK);
                    shadowIcon.setImageResource(R.drawable.ic_shadow_fill);
                    shadowEnabled = false;
                } else {
                    shadowIcon.setImageResource(R.drawable.ic_shadow);
                    editText.setShadowLayer(0, 0, 0, Color.WHITE);
                    shadowEnabled = true;
                }
            }
        });
        opacityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(FinalEdit.this);
                if (textOpacityLayout.getVisibility() == View.GONE) {
                    textOpacityLayout.setVisibility(View.VISIBLE);
                    textFontLayout.setVisibility(View.GONE);
                    textColorLayout.setVisibility(View.GONE);
                    textBgLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * A colour pick sets both the text and the hint colour, so the placeholder previews the colour
     * before anything is typed.
     */
    private void loadcolor() {
        ColorAdapter colorAdapter = new ColorAdapter(FinalEdit.this, textcolorarr);
        colorGrid.setAdapter(colorAdapter);

        colorGrid.setOnItemClickListener((parent, view, position, id) -> {
            editText.setTextColor(textcolorarr[position]);
            editText.setHintTextColor(textcolorarr[position]);
        });
    }

    /**
     * Shares the text colour list with the colour grid; the picked colour becomes the text field's
     * background, which is included in the text bitmap made on Done.
     */
    private void loadBgcolor() {
        textBgAdapter colorAdapter = new textBgAdapter(FinalEdit.this, textcolorarr);
        bgGrid.setAdapter(colorAdapter);

        bgGrid.setOnItemClickListener((parent, view, position, id) -> editText.setBackgroundColor(textcolorarr[position]));
    }

    /**
     * Lists the font asset folder and turns each name into an asset path, for example "a.ttf" into
     * "font/a.ttf", which both the adapter and Typeface.createFromAsset use.
     */
    private void loadFont() {
        try {
            fontarr = getAssets().list(FONT_FOLDER);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (fontarr != null) {
            for (int i = 0; i < fontarr.length; i++) {
                fontarr[i] = FONT_FOLDER + "/" + fontarr[i];
            }
            FontAdapter fontAdapter = new FontAdapter(FinalEdit.this, fontarr);
            fontGrid.setAdapter(fontAdapter);

            fontGrid.setOnItemClickListener((parent, view, position, id) -> {
                editText.setTypeface(Typeface.createFromAsset(getAssets(), fontarr[position]));
                fontSelected = true;
                selectedFontIndex = position;
            });
        }
    }

    /**
     * Toggles the soft keyboard with SHOW_FORCED against the text field's window, then moves focus
     * to the field so typing lands there.
     */
    public void showKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        inputManager.toggleSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        editText.requestFocus();
    }

    /**
     * Adds a drawable sticker: deselects the current sticker, appends the new one to mainLayout
     * and mViews, and makes it the one in edit mode.
     */
    @SuppressLint("ResourceType")
    private void addStickerViewNew(final int z) {
        removeBorder();

        final MySticker mySticker = new MySticker(this);
        mySticker.setImageResource(z);
        mySticker.setOperationListener(new MySticker.OperationListener() {
            @Override
            public void onDeleteClick() {
                // The sticker is removed from both mViews and mainLayout so the stacking list
                // matches the children on screen.
                mViews.remove(mySticker);
                mainLayout.removeView(mySticker);
            }

            @Override
            public void onEdit(MySticker mySticker) {
                // mCurrentView is not null here, because setCurrentEdit has already run when the
                // sticker was added, before any touch on it can arrive.
                mCurrentView.setInEdit(false);
                mCurrentView = mySticker;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(MySticker mySticker) {
                // Moves the sticker to the end of mViews and to the top of mainLayout; returns early
                // when it is already last.
                // Example: [a, b, c] with a gives [b, c, a].
                int position = mViews.indexOf(mySticker);
                if (position == mViews.size() - 1) {
                    return;
                }
                MySticker sticker = (MySticker) mViews.remove(position);
                mViews.add(mViews.size(), sticker);
                sticker.bringToFront();
            }
        });
        // Each sticker view spans all of mainLayout; views added later draw above earlier ones.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mainLayout.addView(mySticker, params);
        mViews.add(mySticker);

        setCurrentEdit(mySticker);
    }

    /**
     * Adds a bitmap sticker, used for text; it works like addStickerViewNew but applies textAlpha
     * and handles onTop differently.
     */
    private void addStickerViewNewBitmap(Bitmap bitmap) {
        removeBorder();
        MySticker mySticker = new MySticker(this);
        mySticker.setBitmap(bitmap);
        mySticker.setAlpha(textAlpha);
        mySticker.setOperationListener(new MySticker.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(mySticker);
                mainLayout.removeView(mySticker);
            }

            @Override
            public void onEdit(MySticker mySticker) {
                mCurrentView.setInEdit(false);
                mCurrentView = mySticker;
                mCurrentView.setInEdit(true);
            }

            // Here onTop makes a copy: it snapshots the current sticker view, crops away the
            // transparent margin and adds the result as a new sticker, while the original stays in
            // place.
            @Override
            public void onTop(MySticker mySticker) {
                removeBorder();
                // Looks up mCurrentView rather than the sticker passed to the callback.
                int position = mViews.indexOf(mCurrentView);
                View view = mViews.get(position);
                Bitmap finalbitmap = getBitmapFromView(view);
                Bitmap croppedBitmap = CropBitmapTransparency(finalbitmap);
                addStickerViewNewBitmap(croppedBitmap);
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mainLayout.addView(mySticker, params);
        mViews.add(mySticker);

        setCurrentEdit(mySticker);
    }

    /**
     * Keeps at most one sticker in edit mode: the previous one is switched off before the new one
     * is switched on.
     */
    private void setCurrentEdit(MySticker mySticker) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = mySticker;
        mCurrentView.setInEdit(true);
    }

    /**
     * Takes the current sticker out of edit mode but keeps it as mCurrentView.
     */
    private void removeBorder() {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
    }

    /**
     * In text mode, back closes the text panel and restores the normal toolbar; unlike close, it
     * keeps the typed text and styling. Otherwise it finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (textDemoLayout.getVisibility() == View.VISIBLE) {
            textDemoLayout.setVisibility(View.GONE);
            textDemoLayout.startAnimation(fadeOutAnimation);
            closeButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    /**
     * Saves finaleditedbitmap: onPreExecute shows a blocking progress dialog, doInBackground
     * writes the JPEG, and onPostExecute dismisses the dialog and opens the share screen or shows
     * a toast.
     */
    public class SaveImage extends AsyncTask<Void, Void, Void> {

        private ProgressDialog mProgressDialog;


        public void onPreExecute() {
            super.onPreExecute();
            // The dialog style depends on the API level, Lollipop and up using AppAlertDialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mProgressDialog = new ProgressDialog(FinalEdit.this, R.style.AppAlertDialog);
            } else {
                mProgressDialog = new ProgressDialog(FinalEdit.this, R.style.AppDialog);
            }
            mProgressDialog.setMessage(Utility.progMsg(FinalEdit.this, "Saving image"));
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setIndeterminate(true);
            // Not cancelable, so the dialog stays until showResult dismisses it after the write.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }


        public Void doInBackground(Void... voids) {
            FileOutputStream out = null;
            Bitmap bitmap = finaleditedbitmap;
            File folder = new File(Globals.Edit_Folder_name);
            folder.mkdirs();
            // Names the file from the current time to the second; two saves in the same second get
            // the same name, and the second write replaces the first file's contents.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
            Date date = new Date();
            filename = simpleDateFormat.format(date) + ".jpg";
            File file = new File(folder, filename);
            file.renameTo(file);
            savedPath = Globals.Edit_Folder_name + "/" + filename;
            urlForShareImage = Globals.Edit_Folder_name + "/" + filename;
            try {
                out = new FileOutputStream(file);
                // Quality 100 is the highest JPEG setting; JPEG keeps no alpha. A false return is
                // turned into an IOException so it goes through the same cleanup as a stream
                // failure.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    throw new IOException("JPEG not written");
                }
                out.flush();
                out.close();
                // The path is added to the list only once the bitmap is written.
                Globals.IMAGEALLARY.add(file.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                // A failed write leaves no file and no path to share.
                file.delete();
                savedPath = null;
            }
            return null;
        }


        /**
         * Runs on the UI thread once doInBackground returns.
         */
        public void onPostExecute(Void result) {
            showResult(result);
        }

        protected void showResult(Void result) {
            super.onPostExecute(result);

            // An exception from dismissing is only logged, so it cannot stop the navigation below.
            try {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (savedPath == null) {
                Toast.makeText(FinalEdit.this, "Image could not be saved !!", Toast.LENGTH_SHORT).show();
                return;
            }
            // The share screen receives the file path and the fromAddBackground flag as extras.
            Intent intent = new Intent(FinalEdit.this, ShareActivity.class);
            intent.putExtra("path", savedPath);
            intent.putExtra("fromAddBackground", true);
            startActivity(intent);
            // The ad is shown after finish and only if one has already loaded.
            finish();
            showFBInterstitial();
        }
    }

    /**
     * Creates the interstitial with the placement id from the fb_interstitial string resource; the
     * listener reloads an ad after each one is dismissed, so the next save can show a new one.
     */
    private void initFBInterstitial(Context context) {

        interstitialAd = new InterstitialAd(this, context.getResources().getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                loadFBInterstitial();
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {


            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    // Load Interstitial Ad
    private void loadFBInterstitial() {
        if (interstitialAd != null) {
            interstitialAd.loadAd();
        }
    }


    /**
     * Does nothing when no ad has finished loading, so saving never waits on the ad.
     */
    public void showFBInterstitial() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }
}
