/*
 * Runs the FinalEdit screen under Robolectric on a 300x300 grey bitmap, which setup places in
 * tshCommanUtil.final_bitmap before the activity is built, because the activity takes its picture
 * from that static while it starts. The tests act on the screen through panel clicks, strip item
 * clicks and synthetic touches on mainRL sent by TestSupport. They check rendered pixels, the
 * child order of mainRL, started intents, toasts, and the Globals save folder and saved-picture
 * list. Setup must run in order: fresh save folder, then the bitmap, then the build.
 */
package platinum.app.kanhaphotosuit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import platinum.app.kanhaphotosuit.Photo_Suit.editor.FinalEdit;
import platinum.app.kanhaphotosuit.Photo_Suit.editor.MySticker;
import platinum.app.kanhaphotosuit.Photo_Suit.editor.tshCommanUtil;
import platinum.app.kanhaphotosuit.SplashExit.Global.Globals;
import platinum.app.kanhaphotosuit.SplashExit.activities.ShareActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The final edit screen on a grey picture, and sharing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinalEditTest {
    /**
     * Kept so a test can pause and resume the activity around a delivered activity result.
     */
    private ActivityController<FinalEdit> controller;
    private FinalEdit activity;
    /**
     * The tests treat child 0 as the picture and every later child as a sticker, in drawing order.
     */
    private ViewGroup mainLayout;

    @Before
    public void open() {
        // Gives each test its own save folder so saved files and Globals.Edit_Folder_name do not
        // carry over between tests.
        TestSupport.useFreshSaveFolder();
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        // Must be set before buildActivity, since the activity reads it during setup and the first
        // test shows it is cleared afterwards.
        tshCommanUtil.final_bitmap = picture;
        controller = Robolectric.buildActivity(FinalEdit.class).setup();
        activity = controller.get();
        mainLayout = activity.findViewById(R.id.mainRL);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void relayout() {
        // Lays out the decor again at its current size so stickers added since the last layout get
        // bounds before they are rendered or touched.
        View decor = activity.getWindow().getDecorView();
        TestSupport.layout(decor, decor.getWidth(), decor.getHeight());
    }

    private void pick(int strip, int position) {
        AdapterView<?> list = (AdapterView<?>) view(strip);
        // Passes a null view and uses the position as the id, which sends the click straight to
        // the list's item click listener as a tap would.
        list.performItemClick(null, position, position);
    }

    private int stickers() {
        // Assumes the picture is the only child of mainRL that is not a sticker.
        return mainLayout.getChildCount() - 1;
    }

    @Test
    public void showsTheComposedPictureOrTheToastWithoutOne() {
        Bitmap shown = ((BitmapDrawable) ((ImageView) view(R.id.ourimage)).getDrawable()).getBitmap();
        assertEquals(Color.GRAY, shown.getPixel(5, 5));
        // The activity consumes the static, so a second launch finds it null.
        assertNull(tshCommanUtil.final_bitmap);

        // With final_bitmap now null, this launch must fall back to the error toast.
        Robolectric.setupActivity(FinalEdit.class);
        assertEquals("Something wents Wrong Please Try Another Image !!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFilterTintsThePicture() {
        view(R.id.filterLL).performClick();
        assertEquals(View.VISIBLE, view(R.id.filtertv).getVisibility());
        pick(R.id.filtertv, 2);
        // The expected tint is entry 2 of R.array.rainbow, matching the strip position picked
        // above.
        int yellow = activity.getResources().obtainTypedArray(R.array.rainbow).getColor(2, 0);
        assertEquals(new PorterDuffColorFilter(yellow, PorterDuff.Mode.SRC_ATOP), ((ImageView) view(R.id.ourimage)).getColorFilter());
    }

    @Test
    public void stickersAreAddedEditedMovedToTopAndDeleted() {
        view(R.id.stickerLL).performClick();
        assertEquals(View.VISIBLE, view(R.id.stickerlv).getVisibility());
        assertEquals(25, ((AdapterView<?>) view(R.id.stickerlv)).getAdapter().getCount());
        pick(R.id.stickerlv, 0);
        relayout();
        // Index 1 is the first sticker because the picture stays at index 0.
        MySticker first = (MySticker) mainLayout.getChildAt(1);
        float cx = mainLayout.getWidth() / 2f, cy = mainLayout.getHeight() / 2f;
        // New stickers are placed at the centre of mainRL, so this samples the emoji's own colour
        // there.
        int emoji = TestSupport.render(first).getPixel((int) cx, (int) cy);

        // Drags the 48-pixel emoji 60 to the right, then pulls its scale handle twice as far out.
        TestSupport.touch(mainLayout, MotionEvent.ACTION_DOWN, cx, cy);
        TestSupport.touch(mainLayout, MotionEvent.ACTION_MOVE, cx + 60, cy);
        TestSupport.touch(mainLayout, MotionEvent.ACTION_UP, cx + 60, cy);
        // After moving 60 to the right, the emoji's colour appears at cx+60 and the old centre
        // becomes fully transparent.
        assertEquals(emoji, TestSupport.render(first).getPixel((int) cx + 60, (int) cy));
        assertEquals(0, TestSupport.render(first).getPixel((int) cx, (int) cy));
        // The moved centre is (cx+60, cy) and the 48-pixel emoji has half-size 24, so (cx+84,
        // cy+24) is its bottom-right corner, where the scale handle is; dragging to (+48, +48)
        // doubles the half-size to 48.
        TestSupport.touch(mainLayout, MotionEvent.ACTION_DOWN, cx + 84, cy + 24);
        TestSupport.touch(mainLayout, MotionEvent.ACTION_MOVE, cx + 108, cy + 48);
        TestSupport.touch(mainLayout, MotionEvent.ACTION_UP, cx + 108, cy + 48);
        // cx+100 is 40 pixels right of the centre: outside the old half-size of 24 but inside the
        // new 48, so it only shows the emoji if the scale took effect.
        assertEquals(emoji, TestSupport.render(first).getPixel((int) cx + 60 + 40, (int) cy));

        // A second sticker takes the frame (its red delete handle); tapping the picture clears it,
        // and tapping the first sticker brings the frame to that one.
        pick(R.id.stickerlv, 1);
        relayout();
        MySticker second = (MySticker) mainLayout.getChildAt(2);
        // The second sticker sits unscaled at the centre, so its top-left corner, where the delete
        // handle is, lies at (cx-24, cy-24).
        assertEquals(Color.RED, TestSupport.render(second).getPixel((int) cx - 24, (int) cy - 24));
        // The first sticker's top-left corner is now (cx+60-48, cy-48) = (cx+12, cy-48); the frame
        // left it when the second sticker was added.
        assertNotEquals(Color.RED, TestSupport.render(first).getPixel((int) cx + 12, (int) cy - 48));
        // (5, 5) is outside both stickers, so this tap lands on the picture.
        TestSupport.touch(mainLayout, MotionEvent.ACTION_DOWN, 5, 5);
        assertNotEquals(Color.RED, TestSupport.render(second).getPixel((int) cx - 24, (int) cy - 24));
        // cx+100 lies inside the first sticker's enlarged bounds, so this tap selects it.
        TestSupport.touch(mainLayout, MotionEvent.ACTION_DOWN, cx + 100, cy);
        TestSupport.touch(mainLayout, MotionEvent.ACTION_UP, cx + 100, cy);
        assertEquals(Color.RED, TestSupport.render(first).getPixel((int) cx + 12, (int) cy - 48));

        // The top handle (top-right) raises it; the delete handle (top-left) removes it.
        TestSupport.touch(mainLayout, MotionEvent.ACTION_DOWN, cx + 108, cy - 48);
        // Its top-right corner is (cx+60+48, cy-48); raising moves it to the last child index,
        // which is drawn on top.
        assertSame(first, mainLayout.getChildAt(2));
        // The delete handle on the raised sticker's top-left corner removes it, leaving only the
        // second sticker.
        TestSupport.touch(mainLayout, MotionEvent.ACTION_DOWN, cx + 12, cy - 48);
        assertEquals(1, stickers());
        assertSame(second, mainLayout.getChildAt(1));
    }

    @Test
    public void textIsStyledAndAddedAsAStickerThatItsTopHandleCopies() {
        EditText editText = (EditText) view(R.id.edittext);
        view(R.id.textLL).performClick();
        assertEquals(View.VISIBLE, view(R.id.TextDemo).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.done).getVisibility());
        assertEquals(View.GONE, view(R.id.save).getVisibility());
        // Pressing Done with empty text must set an error on the field and add nothing.
        view(R.id.done).performClick();
        assertEquals("Please Enter Something !!", editText.getError().toString());

        editText.setText("Hello");
        // The font grid has three entries; picking entry 1 must change the field's typeface from
        // the default.
        assertEquals(3, ((AdapterView<?>) view(R.id.fontGV)).getAdapter().getCount());
        pick(R.id.fontGV, 1);
        assertNotEquals(Typeface.DEFAULT, editText.getTypeface());
        // The colour tab shows the colour panel and hides the font panel.
        view(R.id.text_color).performClick();
        assertEquals(View.VISIBLE, view(R.id.textcolorLL).getVisibility());
        assertEquals(View.GONE, view(R.id.textfontLL).getVisibility());
        pick(R.id.colorGV, 2);
        assertEquals(0xFFF44336, editText.getCurrentTextColor());
        pick(R.id.bgGV, 0);
        assertEquals(Color.WHITE, ((ColorDrawable) editText.getBackground()).getColor());
        // The shadow button toggles: the first press sets radius 3, the second clears it to 0.
        view(R.id.text_shadow).performClick();
        assertEquals(3f, editText.getShadowRadius(), 0f);
        view(R.id.text_shadow).performClick();
        assertEquals(0f, editText.getShadowRadius(), 0f);
        ((SeekBar) view(R.id.seek_opacity)).setProgress(102);
        // Lays out again so the styled field has up-to-date bounds before Done copies it into a
        // sticker.
        relayout();

        // Done hides the text panel and adds the styled text as a single sticker above the
        // picture.
        view(R.id.done).performClick();
        assertEquals(View.GONE, view(R.id.TextDemo).getVisibility());
        assertEquals(1, stickers());
        MySticker text = (MySticker) mainLayout.getChildAt(1);
        // The assertion expects progress 102 to give an alpha of 0.4, which is 102/255.
        assertEquals(0.4f, text.getAlpha(), 0.01f);
        // The field is emptied after the text is added, ready for the next text.
        assertEquals("", editText.getText().toString());

        // The top handle sits on the top-right corner of the text, centred in mainRL.
        relayout();
        Bitmap drawn = TestSupport.render(text);
        int top = 0, right = 0;
        // Walks down the middle column to the first drawn row, which is the top edge of the frame
        // and its handles.
        for (int y = 0; y < drawn.getHeight() && top == 0; y++) if (drawn.getPixel(drawn.getWidth() / 2, y) != 0) top = y;
        // Walks left along the middle row from the right edge to the rightmost drawn column.
        for (int x = drawn.getWidth() - 1; x > 0 && right == 0; x--) if (drawn.getPixel(x, drawn.getHeight() / 2) != 0) right = x;
        // A point 14 pixels inside the top-right corner hits the top handle, which for a text
        // sticker adds a copy instead of raising it.
        TestSupport.touch(mainLayout, MotionEvent.ACTION_DOWN, right - 14, top + 14);
        assertEquals(2, stickers());

        view(R.id.textLL).performClick();
        editText.setText("Dropped");
        // Closing the panel drops the typed text without adding a sticker and shows the save
        // button again.
        view(R.id.close).performClick();
        assertEquals(2, stickers());
        assertEquals("", editText.getText().toString());
        assertEquals(View.VISIBLE, view(R.id.save).getVisibility());
    }

    @Test
    public void changeImageReplacesThePictureWithThePickedOne() throws Exception {
        view(R.id.changeimage).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // Writes a 20x20 cyan PNG into the cache and returns its Uri, which the test hands back as
        // the picked picture.
        Uri picked = TestSupport.writePicture(new File(activity.getCacheDir(), "new.png"), Color.CYAN, 20, 20);

        // The activity is paused while the result is delivered and resumed afterwards, in the same
        // order the system uses when the picker returns.
        controller.pause();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        controller.resume();
        Bitmap shown = ((BitmapDrawable) ((ImageView) view(R.id.ourimage)).getDrawable()).getBitmap();
        assertEquals(Color.CYAN, shown.getPixel(5, 5));
    }

    @Test
    public void saveWritesTheJpegRecordsItAndOpensShare() throws Exception {
        view(R.id.save).performClick();
        // Saving finishes asynchronously; the test waits until the activity is finishing, which
        // follows the start of the share screen.
        TestSupport.waitFor(activity::isFinishing);

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("path"));
        assertEquals(Globals.Edit_Folder_name, saved.getParent());
        // The name must be eight digits, an underscore, six digits and .jpg.
        assertTrue(saved.getName().matches("\\d{8}_\\d{6}\\.jpg"));
        assertTrue(Globals.IMAGEALLARY.contains(saved.getAbsolutePath()));
        Bitmap jpeg = android.graphics.BitmapFactory.decodeFile(saved.getPath());
        // The JPEG is as wide as mainRL, so the test expects the laid-out screen to be saved, not
        // the 300-pixel source bitmap.
        assertEquals(mainLayout.getWidth(), jpeg.getWidth());
    }

    @Test
    public void aFailedSaveRecordsNothingAndStays() throws Exception {
        // Creates a plain file where the save folder would be, then points the folder at a path
        // beneath it, so the folder cannot be created and the save must fail.
        File blocked = new File(Globals.Edit_Folder_name);
        blocked.getParentFile().mkdirs();
        assertTrue(blocked.createNewFile());
        Globals.Edit_Folder_name = new File(blocked, "saved").getPath();
        int recorded = Globals.IMAGEALLARY.size();
        view(R.id.save).performClick();
        // The failure is reported by a toast, which may arrive after the click returns.
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertEquals(recorded, Globals.IMAGEALLARY.size());
    }

    @Test
    public void backClosesTheTextPanelThenLeaves() {
        view(R.id.textLL).performClick();
        // The first back press only closes the open text panel and shows the back button again;
        // the second leaves the screen.
        activity.onBackPressed();
        assertEquals(View.GONE, view(R.id.TextDemo).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.back).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareSendsTheSavedPictureThroughTheFileProvider() throws Exception {
        // A name in the same pattern the save step produces.
        File saved = new File(Globals.Edit_Folder_name, "20260101_120000.jpg");
        TestSupport.writePicture(saved, Color.MAGENTA, 10, 10);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                new Intent().putExtra("path", saved.getPath())).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.shareImage)).getDrawable()).getBitmap();
        assertEquals(Color.MAGENTA, shown.getPixel(5, 5));

        share.findViewById(R.id.shareButton).performClick();
        // Sharing opens a chooser that wraps an ACTION_SEND of the JPEG.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The picture is passed as a content Uri under this provider authority; opening its stream
        // checks that the provider resolves the saved file.
        assertEquals("platinum.app.kanhaphotosuit.provider", uri.getAuthority());
        assertNotNull(share.getContentResolver().openInputStream(uri));
    }
}
