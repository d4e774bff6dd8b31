/*
 * Draws one bitmap across the whole view through a Matrix that place() first sets to centre and
 * shrink it, and that touches then translate, scale and rotate. ACTION_DOWN picks a mode from the
 * handle or the picture under the finger. Each ACTION_MOVE then applies the finger's change since
 * the previous event, kept in lastX and lastY. The delete and top handles report through the
 * OperationListener. Handles react only while inEdit is true, but the picture itself can be
 * dragged at any time.
 */
package platinum.app.kanhaphotosuit.Photo_Suit.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A picture drawn through a Matrix over its whole parent. In edit it has a frame with three
 * handles: delete on the top-left corner, top on the top-right and scale-rotate on the bottom-right.
 */
public class MySticker extends View {
    /**
     * The gesture mode is chosen on ACTION_DOWN and reset to NONE on any action other than DOWN or
     * MOVE.
     */
    private static final int NONE = 0, DRAG = 1, SCALE_ROTATE = 2;
    private final Matrix matrix = new Matrix();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private Bitmap bitmap;
    private boolean inEdit;
    private int mode = NONE;
    private float lastX, lastY;
    private OperationListener operationListener;

    public MySticker(Context context) {
        super(context);
        // This is 14dp in pixels. At density 2 it is 28 px, and onHandle accepts a touch within 42
        // px of a handle's centre.
        handleRadius = 14 * getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Before the first layout the width is 0, so placement waits for onSizeChanged. After
        // layout, a new bitmap is placed at once and any earlier moves are dropped.
        if (getWidth() > 0) place(getWidth(), getHeight());
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * Centres the picture, scaled down to at most half of the smaller side of the view.
     */
    private void place(int width, int height) {
        // For a 1080x1920 view and an 800x600 bitmap: 1080 / 2 / 800 = 0.675. A 400x300 bitmap
        // gives 1.35, which is capped at 1, so small pictures are never enlarged.
        float scale = Math.min(1f, Math.min(width, height) / 2f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        matrix.setScale(scale, scale);
        // The translation uses the scaled size. With 800x600 at 0.675, the picture is 540x405 and
        // is offset by (270, 757.5).
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2, (height - bitmap.getHeight() * scale) / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first real size places the picture. Later size changes keep whatever the user
        // has done with it.
        if (oldw == 0 && bitmap != null) place(w, h);
    }

    /**
     * The corners top-left, top-right, bottom-right, bottom-left and the centre, as x, y pairs.
     */
    private float[] corners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        // Indices 0 to 7 hold the four corners in frame order, and indices 8 and 9 hold the centre
        // that scale-rotate turns about.
        float[] points = {0, 0, w, 0, w, h, 0, h, w / 2, h / 2};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, matrix, null);
        if (!inEdit) return;
        float[] c = corners();
        // Each pass joins one corner to the next. The % 8 wraps bottom-left back to top-left,
        // which closes the frame.
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], framePaint);
        }
        int[] handleColors = {Color.RED, Color.BLUE, Color.GREEN};
        // Red marks corner 0 (delete), blue corner 1 (top) and green corner 2 (scale-rotate), the
        // same indices that onTouchEvent tests.
        for (int i = 0; i < 3; i++) {
            handlePaint.setColor(handleColors[i]);
            canvas.drawCircle(c[2 * i], c[2 * i + 1], handleRadius, handlePaint);
        }
    }

    private boolean onHandle(float[] c, int corner, float x, float y) {
        // Outside edit no handle is hit, so a touch at a corner falls through to the picture test.
        return inEdit && Math.hypot(x - c[2 * corner], y - c[2 * corner + 1]) <= handleRadius * 1.5f;
    }

    private boolean onPicture(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        // Maps the touch back into bitmap coordinates, so the bounds test holds at any scale or
        // rotation. Points on the edges count as inside.
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no bitmap the view refuses touches, letting them reach views beneath it.
        if (bitmap == null) return false;
        float x = event.getX(), y = event.getY();
        float[] c = corners();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Delete and top are taps. They return before a mode is chosen and before lastX
                // and lastY are saved.
                if (onHandle(c, 0, x, y)) {
                    if (operationListener != null) operationListener.onDeleteClick();
                    return true;
                }
                if (onHandle(c, 1, x, y)) {
                    if (operationListener != null) operationListener.onTop(this);
                    return true;
                }
                if (onHandle(c, 2, x, y)) {
                    mode = SCALE_ROTATE;
                } else if (onPicture(x, y)) {
                    mode = DRAG;
                    // Touching a sticker that is not in edit asks the listener to edit it, and the
                    // same gesture still drags it.
                    if (!inEdit && operationListener != null) operationListener.onEdit(this);
                } else {
                    // Refusing the ACTION_DOWN passes this gesture to views underneath, and this
                    // view receives none of its later events.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE_ROTATE) {
                    // Scales by the change of the finger's distance from the centre and turns by
                    // the change of its direction.
                    float scale = (float) (Math.hypot(x - c[8], y - c[9]) / Math.hypot(lastX - c[8], lastY - c[9]));
                    float degrees = (float) Math.toDegrees(Math.atan2(y - c[9], x - c[8]) - Math.atan2(lastY - c[9], lastX - c[8]));
                    // Both changes turn about the centre as it was before this event. A finger
                    // moving from 100 px right of the centre to 200 px above it gives scale 2 and
                    // -90 degrees.
                    matrix.postScale(scale, scale, c[8], c[9]);
                    matrix.postRotate(degrees, c[8], c[9]);
                }
                invalidate();
                break;
            // Up, cancel, a second finger going down or up, and any other action end the gesture.
            // The event is still consumed, so later moves do nothing until a new ACTION_DOWN.
            default:
                mode = NONE;
                return true;
        }
        // These are saved only after DOWN and MOVE, so the first MOVE is measured from the DOWN
        // point.
        lastX = x;
        lastY = y;
        return true;
    }

    /**
     * onDeleteClick carries no sticker, whereas onEdit and onTop pass the one touched.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(MySticker mySticker);

        void onTop(MySticker mySticker);
    }
}
