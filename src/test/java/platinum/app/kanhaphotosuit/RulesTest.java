/*
 * Tests three helpers directly, without opening a screen: FinalEdit.CropBitmapTransparency, the
 * angle and normalisation maths of Vector2D, and the way TouchManager keeps each finger's current
 * and previous point.
 */
package platinum.app.kanhaphotosuit;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import platinum.app.kanhaphotosuit.Photo_Suit.editor.FinalEdit;
import platinum.app.kanhaphotosuit.Photo_Suit.editor.code.tshview.TouchManager;
import platinum.app.kanhaphotosuit.Photo_Suit.editor.code.tshview.Vector2D;

import static org.junit.Assert.*;

/** The rules the screens rest on: cropping to the opaque pixels, angles, and the fingers' bookkeeping. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {
    @Test
    public void cropKeepsTheSmallestRectangleOfOpaquePixels() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // A bitmap with no opaque pixel gives null, not an empty bitmap.
        assertNull(FinalEdit.CropBitmapTransparency(bitmap));
        bitmap.setPixel(1, 2, Color.RED);
        Bitmap one = FinalEdit.CropBitmapTransparency(bitmap);
        assertEquals(1, one.getWidth());
        assertEquals(1, one.getHeight());
        assertEquals(Color.RED, one.getPixel(0, 0));
        // An alpha of 1 still counts as opaque, so the bounds grow to x 1..3 and y 0..2, a 3x3
        // crop.
        bitmap.setPixel(3, 0, 0x01000000);
        Bitmap both = FinalEdit.CropBitmapTransparency(bitmap);
        assertEquals(3, both.getWidth());
        assertEquals(3, both.getHeight());
    }

    @Test
    public void anglesAreSignedAndNotWrapped() {
        Vector2D right = new Vector2D(1, 0);
        // The sign follows the turn direction: from +x to +y is +π/2, and to −y is −π/2.
        assertEquals(Math.PI / 2, Vector2D.getSignedAngleBetween(right, new Vector2D(0, 5)), 1e-6);
        assertEquals(-Math.PI / 2, Vector2D.getSignedAngleBetween(right, new Vector2D(0, -5)), 1e-6);
        double a170 = Math.toRadians(170);
        Vector2D at170 = new Vector2D((float) Math.cos(a170), (float) Math.sin(a170));
        Vector2D atMinus170 = new Vector2D((float) Math.cos(-a170), (float) Math.sin(-a170));
        // From 170° to −170° the result is −340° rather than +20°, because the difference is not
        // wrapped into (−π, π].
        assertEquals(Math.toRadians(-340), Vector2D.getSignedAngleBetween(at170, atMinus170), 1e-5);
        // Normalising the zero vector gives length 0, not NaN.
        assertEquals(0f, Vector2D.getNormalized(new Vector2D()).getLength(), 0f);
    }

    @Test
    public void touchManagerKeepsEachFingersCurrentAndPreviousPoint() {
        // Built to track up to two fingers.
        TouchManager touches = new TouchManager(2);
        touches.update(TestSupport.event(MotionEvent.ACTION_DOWN, 10, 10));
        assertEquals(1, touches.getPressCount());
        // On a fresh press the previous point equals the current one, so the move delta is zero.
        assertEquals(0f, touches.moveDelta(0).getLength(), 0f);
        touches.update(TestSupport.event(MotionEvent.ACTION_MOVE, 13, 14));
        // (10,10) to (13,14) is a 3-4-5 triangle, so the delta length is 5.
        assertEquals(5f, touches.moveDelta(0).getLength(), 1e-6f);

        // Encodes pointer index 1 in the action's pointer-index bits, marking the second finger as
        // the one going down.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        touches.update(TestSupport.event(secondDown, 13, 14, 23, 14));
        assertEquals(2, touches.getPressCount());
        // At the press the two points are (13,14) and (23,14), 10 apart.
        assertEquals(10f, touches.getPreviousVector(0, 1).getLength(), 1e-6f);
        touches.update(TestSupport.event(MotionEvent.ACTION_MOVE, 13, 14, 33, 14));
        assertEquals(20f, touches.getVector(0, 1).getLength(), 1e-6f);
        // After the second finger moves to 33 the fingers are 20 apart, while the previous vector
        // still holds the earlier 10.
        assertEquals(10f, touches.getPreviousVector(0, 1).getLength(), 1e-6f);

        // When the first finger lifts, the second becomes finger 0 without a jump.
        int firstUp = MotionEvent.ACTION_POINTER_UP;
        // No pointer-index bits, so index 0, the first finger, is the one lifting.
        touches.update(TestSupport.event(firstUp, 13, 14, 33, 14));
        assertEquals(1, touches.getPressCount());
        assertEquals(33f, touches.getPoint(0).getX(), 0f);
        // Slot 0 now holds the second finger at x=33, with its previous point reset so the delta
        // is zero.
        assertEquals(0f, touches.moveDelta(0).getLength(), 0f);
        touches.update(TestSupport.event(MotionEvent.ACTION_UP, 33, 14));
        assertEquals(0, touches.getPressCount());
    }
}
