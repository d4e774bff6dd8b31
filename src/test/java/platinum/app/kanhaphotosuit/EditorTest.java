/*
 * Robolectric tests that drive tshFirst_activity on a 100x100 photo, red on the left half and blue
 * on the right, placed in tshCommanUtil.img_cut before the activity is created. Touches go through
 * TestSupport.touch to the paint view, which is the first child of rootview. photo() renders that
 * view so pixels can be checked. Buttons are tapped with performClick and seek bars are set
 * directly. Native graphics mode makes drawing produce real pixels.
 */
package platinum.app.kanhaphotosuit;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import platinum.app.kanhaphotosuit.Photo_Suit.editor.FinalEdit;
import platinum.app.kanhaphotosuit.Photo_Suit.editor.tshCommanUtil;
import platinum.app.kanhaphotosuit.Photo_Suit.editor.tshFirst_activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The editor on a 100x100 photo, red on its left half and blue on its right. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    private tshFirst_activity activity;

    @Before
    public void open() {
        // The photo must be in img_cut before setupActivity runs the activity's creation.
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        for (int x = 50; x < 100; x++) for (int y = 0; y < 100; y++) photo.setPixel(x, y, Color.BLUE);
        tshCommanUtil.img_cut = photo;
        activity = Robolectric.setupActivity(tshFirst_activity.class);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private View paintView() {
        // The paint view is looked up again on every call because reset replaces it with a new
        // view.
        return ((ViewGroup) view(R.id.rootview)).getChildAt(0);
    }

    /** The photo layer as drawn now (the first draw sets it up, the second applies the transform). */
    private Bitmap photo() {
        TestSupport.render(paintView());
        return TestSupport.render(paintView());
    }

    private void stroke(float y, float fromX, float toX) {
        // A stroke is one finger going down at fromX, making a single move to toX, then lifting,
        // all at height y.
        TestSupport.touch(paintView(), MotionEvent.ACTION_DOWN, fromX, y);
        TestSupport.touch(paintView(), MotionEvent.ACTION_MOVE, toX, y);
        TestSupport.touch(paintView(), MotionEvent.ACTION_UP, toX, y);
    }

    /** The photo layer's colour matrix adds 1 to each channel, so colours are compared nearly. */
    private static void assertColor(int expected, int actual) {
        // The shifts pick out the alpha, red, green and blue bytes. Each is compared within 2,
        // with the actual colour in hex in the failure message. For example, 0xFFFE0101 passes for
        // red.
        int[] shifts = {24, 16, 8, 0};
        for (int shift : shifts) {
            assertEquals(Integer.toHexString(actual), (expected >>> shift) & 255, (actual >>> shift) & 255, 2);
        }
    }

    private static Bitmap bitmapOf(android.graphics.drawable.Drawable drawable) {
        // This assumes the drawable is a BitmapDrawable and throws ClassCastException otherwise.
        return ((BitmapDrawable) drawable).getBitmap();
    }

    @Test
    public void oneFingerPansTwoFingersZoomAndRotate() {
        View paint = paintView();
        // Before any touch the photo sits at the origin, so (25, 50) is in its red half.
        assertColor(Color.RED, photo().getPixel(25, 50));
        // A pan of (30, 20) moves the photo to cover x 30 to 130 and y 20 to 120. (125, 110) then
        // falls in the blue half, and (20, 10), outside the photo, is transparent.
        TestSupport.touch(paint, MotionEvent.ACTION_DOWN, 10, 10);
        TestSupport.touch(paint, MotionEvent.ACTION_MOVE, 40, 30);
        TestSupport.touch(paint, MotionEvent.ACTION_UP, 40, 30);
        Bitmap panned = photo();
        assertColor(Color.BLUE, panned.getPixel(125, 110));
        assertColor(0, panned.getPixel(20, 10));

        // Fingers 20 apart move to 40 apart and turn a quarter clockwise about the photo's centre.
        TestSupport.touch(paint, MotionEvent.ACTION_DOWN, 70, 70);
        // The first finger stays at (70, 70) while a second lands at (90, 70). The vector between
        // them then goes from (20, 0) to (0, 40).
        TestSupport.touch(paint, MotionEvent.ACTION_POINTER_DOWN, 70, 70, 90, 70);
        TestSupport.touch(paint, MotionEvent.ACTION_MOVE, 80, 60, 80, 100);
        Bitmap turned = photo();
        // Doubled to 200 px and turned about (80, 70), the photo spans y -30 to 170 with red on
        // top. So (80, 10) is red, and (80, 150) and (80, 165) near the bottom edge are blue.
        assertColor(Color.RED, turned.getPixel(80, 10));
        assertColor(Color.BLUE, turned.getPixel(80, 150));
        assertColor(Color.BLUE, turned.getPixel(80, 165));
    }

    @Test
    public void eraseClearsAStrokeOfTheBrushSizeThenMoveComesBack() {
        // Tapping move turns erase on: the brush-size bar and the erase button appear.
        view(R.id.ll_move).performClick();
        assertColor(Color.RED, photo().getPixel(20, 30));
        assertEquals(View.VISIBLE, view(R.id.relSeekBarcursor).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.ll_erase).getVisibility());
        ((SeekBar) view(R.id.seekBar_cursor)).setProgress(10);
        // With brush size 10, a line at y 30 clears (20, 30) and (80, 30), while (20, 40), 10 px
        // below, stays red.
        stroke(30, 10, 90);
        Bitmap erased = photo();
        assertColor(0, erased.getPixel(20, 30));
        assertColor(0, erased.getPixel(80, 30));
        assertColor(Color.RED, erased.getPixel(20, 40));

        // Tapping erase turns it off: move comes back and the brush-size bar hides.
        view(R.id.ll_erase).performClick();
        assertEquals(View.VISIBLE, view(R.id.ll_move).getVisibility());
        assertEquals(View.GONE, view(R.id.relSeekBarcursor).getVisibility());
        // The same stroke now pans the photo 80 to the right and clears nothing.
        stroke(70, 10, 90);
        // The photo now covers x 80 to 180, so (100, 70) is photo x 20 in its red half.
        assertColor(Color.RED, photo().getPixel(100, 70));
        // Erase left shown beside move by the background strip still turns erase off.
        view(R.id.ll_move).performClick();
        view(R.id.iv_background).performClick();
        view(R.id.ll_erase).performClick();
        stroke(70, 10, 90);
        // A second 80 px pan puts photo x 20 at (180, 70). It is still red, so the stroke cleared
        // nothing.
        assertColor(Color.RED, photo().getPixel(180, 70));
    }

    @Test
    public void eraseUnderZoomAndRotationClearsWhereTheFingerIs() {
        // Doubles the photo and turns it a quarter clockwise about its centre, so screen (62, 60)
        // is photo (55, 44).
        TestSupport.touch(paintView(), MotionEvent.ACTION_DOWN, 40, 50);
        TestSupport.touch(paintView(), MotionEvent.ACTION_POINTER_DOWN, 40, 50, 60, 50);
        TestSupport.touch(paintView(), MotionEvent.ACTION_MOVE, 50, 30, 50, 70);
        TestSupport.touch(paintView(), MotionEvent.ACTION_UP, 50, 30);
        // Draws the zoomed and turned photo before erase mode starts.
        photo();
        view(R.id.ll_move).performClick();
        ((SeekBar) view(R.id.seekBar_cursor)).setProgress(10);
        // The short stroke is centred on screen (62, 60). After the turn, red lies above y 50 and
        // blue below, so (62, 70) and (62, 30) show that the clearing stayed near the finger.
        stroke(60, 60, 64);
        Bitmap erased = photo();
        assertColor(0, erased.getPixel(62, 60));
        assertColor(Color.BLUE, erased.getPixel(62, 70));
        assertColor(Color.RED, erased.getPixel(62, 30));
    }

    @Test
    public void opacityFadesThePhotoLayerAndContrastScalesItsColours() {
        view(R.id.iv_opacity).performClick();
        assertEquals(View.VISIBLE, view(R.id.rl_opacity_contrast).getVisibility());
        ((SeekBar) view(R.id.sb_opacity)).setProgress(51);
        // The opacity bar runs to 255, so progress 51 sets rootview's alpha to 51 / 255 = 0.2.
        assertEquals(0.2f, view(R.id.rootview).getAlpha(), 0.001f);

        assertColor(Color.RED, photo().getPixel(20, 20));
        ((SeekBar) view(R.id.sb_contrast)).setProgress(50);
        // Contrast at 50 brings red down from 255 to about half, and the check allows 125 to 131.
        int red = Color.red(photo().getPixel(20, 20));
        assertTrue("red " + red, red >= 125 && red <= 131);
    }

    @Test
    public void backgroundButtonsAndThePickedPictureSetTheBackground() throws Exception {
        View drawLayout = view(R.id.relAllDraw);
        view(R.id.iv_background).performClick();
        assertEquals(View.VISIBLE, view(R.id.linBacks).getVisibility());
        // btnBack3 sets relAllDraw's background to bg3, and the following btnBack0 tap leaves bg3
        // in place.
        view(R.id.btnBack3).performClick();
        Bitmap bg3 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg3);
        assertTrue(bitmapOf(drawLayout.getBackground()).sameAs(bg3));
        view(R.id.btnBack0).performClick();
        assertTrue(bitmapOf(drawLayout.getBackground()).sameAs(bg3));

        File picture = new File(activity.getCacheDir(), "bg.png");
        // A 4x4 yellow picture is written to the cache, and the provider registered under the
        // "pictures" authority answers with its path.
        TestSupport.writePicture(picture, Color.YELLOW, 4, 4);
        PictureProvider.path = picture.getPath();
        Robolectric.setupContentProvider(PictureProvider.class, "pictures");
        view(R.id.btnGallery).performClick();
        // btnGallery starts a chooser that wraps an ACTION_PICK intent. The result fed back names
        // a content URI that PictureProvider answers.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pictures/1")));
        // The background becomes the picked yellow picture.
        assertEquals(Color.YELLOW, bitmapOf(drawLayout.getBackground()).getPixel(1, 1));
    }

    /** A gallery that answers the "_data" column with one file's path. */
    public static class PictureProvider extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query returns one row holding the static path, whatever the URI, projection or
            // selection.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void eachSuitButtonSetsItsOverlayAndOthersSetTheFirst() {
        ImageView overlay = (ImageView) view(R.id.img_overlay);
        view(R.id.iv_suit12).performClick();
        // sameAs compares pixels with a freshly decoded resource, so the check is on the overlay's
        // image, not on the drawable object.
        assertTrue(bitmapOf(overlay.getDrawable()).sameAs(BitmapFactory.decodeResource(activity.getResources(), R.drawable.f12)));
        view(R.id.iv_suit1).performClick();
        assertTrue(bitmapOf(overlay.getDrawable()).sameAs(BitmapFactory.decodeResource(activity.getResources(), R.drawable.f1)));
    }

    @Test
    public void resetRebuildsThePhotoAtFullOpacityOutOfErase() {
        View before = paintView();
        // Sets full opacity, enters erase and clears a line at y 20, so that reset has state to
        // undo.
        view(R.id.iv_opacity).performClick();
        ((SeekBar) view(R.id.sb_opacity)).setProgress(100);
        view(R.id.ll_move).performClick();
        stroke(20, 10, 90);

        // Reset builds a new paint view, sets alpha back to 1 and the opacity bar back to 255, and
        // leaves erase.
        view(R.id.iv_reset).performClick();
        assertNotSame(before, paintView());
        assertEquals(1f, view(R.id.rootview).getAlpha(), 0f);
        assertEquals(255, ((SeekBar) view(R.id.sb_opacity)).getProgress());
        assertEquals(View.VISIBLE, view(R.id.ll_move).getVisibility());
        assertEquals(View.GONE, view(R.id.ll_erase).getVisibility());
        // The new view has no size until it is laid out. The check then finds (20, 20), erased
        // before the reset, red again.
        TestSupport.layout(paintView(), 320, 400);
        assertColor(Color.RED, photo().getPixel(20, 20));
    }

    @Test
    public void doneRendersTheCompositionIntoFinalEditAndBackLeaves() {
        view(R.id.btnBack5).performClick();
        // Done renders relAllDraw into final_bitmap at the layout's width. Photo pixels come out
        // exact, and (200, 200), outside the photo, matches the background's pixel at (0, 0).
        view(R.id.iv_done).performClick();
        Bitmap composed = tshCommanUtil.final_bitmap;
        View drawLayout = view(R.id.relAllDraw);
        assertEquals(drawLayout.getWidth(), composed.getWidth());
        assertEquals(Color.RED, composed.getPixel(20, 20));
        assertEquals(Color.BLUE, composed.getPixel(80, 20));
        assertEquals(bitmapOf(drawLayout.getBackground()).getPixel(0, 0), composed.getPixel(200, 200));
        assertEquals(FinalEdit.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Back on the editor finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
