/*
 * Shows an image in a view that either moves, pinch-zooms and rotates it or erases parts of it
 * with a finger, and applies contrast and brightness through a color matrix when drawing. The
 * constructor copies the given bitmap onto a display-sized working bitmap. onTouch then either
 * changes position, scale and angle, or cuts clear strokes into that working bitmap. onDraw paints
 * the working bitmap through a matrix built from those same values, and erase touches are mapped
 * back through the inverse of that matrix so strokes land where the image is shown. seterase
 * switches between the modes; set_contrast and set_cursor_size tune drawing.
 */
package platinum.app.kanhaphotosuit.Photo_Suit.editor.code.tshview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class PaintView extends View implements View.OnTouchListener {
    private static final String TAG = "PaintView";
    /**
     * Size of the source bitmap; half of it is the pivot for rotation and scaling when drawing and
     * when mapping erase touches.
     */
    private final int width;
    private final int height;
    private final int swidth;
    private final int sheight;
    /**
     * Last erase point in bitmap space; -100,-100 is the starting value, which onDraw reads as no
     * touch yet and answers by drawing the bitmap untransformed.
     */
    int cursorX = -100;
    int cursorY = -100;
    Path strokePath = new Path();
    Path overlayPath = new Path();
    boolean strokeEnded = false;
    Paint erasePaint = new Paint();
    Paint overlayPaint = new Paint();
    Bitmap sourceBitmap;
    /**
     * Display-sized working copy that erasing clears pixels from and that onDraw paints;
     * drawCanvas draws into it.
     */
    Bitmap screenBitmap;
    Canvas drawCanvas;
    ViewGroup parentView;
    private int count;
    private Bitmap bitmap;
    /**
     * Rotation in radians, turned into degrees only when the draw matrix is built.
     */
    private float angle = 0.0f;
    private float brightness = 1.0f;
    private float autocontrast = 1.0f;
   private int cursor_size = 60;
    private boolean isInitialized = false;
    private boolean isTouched = false;
    private boolean iserase = false;
    private Vector2D position = new Vector2D();
    private float scale = 1.0f;
    private TouchManager touchManager = new TouchManager(2);
    private Matrix transform = new Matrix();
    private Vector2D vca = null;
    private Vector2D vcb = null;
    private Vector2D vpa = null;
    private Vector2D vpb = null;
    private int _xDelta;
    private int _yDelta;

    public PaintView(Context context, Bitmap Bitmap_image, ViewGroup parentView) {

        super(context);

        this.parentView = parentView;


        setFocusable(true);
        setFocusableInTouchMode(true);


        setOnTouchListener(this);

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        swidth = displayMetrics.widthPixels;
        sheight = displayMetrics.heightPixels;

        screenBitmap = Bitmap.createBitmap(swidth, sheight, Bitmap.Config.ARGB_8888);

        sourceBitmap = Bitmap_image;

        drawCanvas = new Canvas();
        drawCanvas.setBitmap(screenBitmap);

        // Runs while erasePaint is still a default paint, so the image is copied normally; once
        // the CLEAR mode is set below, the same call would wipe pixels instead.
        drawCanvas.drawBitmap(sourceBitmap, 0, 0, erasePaint);

        // Putting position at the bitmap's center cancels the centering shift in onDraw, so at
        // scale 1 and angle 0 an 800x600 image is drawn at 0,0.
        position.set(sourceBitmap.getWidth() / 2, sourceBitmap.getHeight() / 2);
        invalidate();

        autocontrast = 1.0f;
        brightness = 1.0f;

        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setColor(Color.BLACK);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setAntiAlias(true);

        overlayPaint.setStyle(Paint.Style.STROKE);
        overlayPaint.setColor(Color.BLACK);
        overlayPaint.setStrokeJoin(Paint.Join.ROUND);
        overlayPaint.setStrokeCap(Paint.Cap.ROUND);
        overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        overlayPaint.setAntiAlias(true);

        bitmap = Bitmap_image;
        width = bitmap.getWidth();
        height = bitmap.getHeight();

    }

    /**
     * Reads the display size through the older Display getters and packs it into a Point.
     */
    @SuppressWarnings("deprecation")
    private static Point getDisplaySize(final Display display) {

        final Point point = new Point();

        point.displayWidth = display.getWidth();
        point.displayHeight = display.getHeight();

        return point;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Multiplies red, green and blue by autocontrast and adds brightness to each, leaving
        // alpha unchanged; at 1.0 and 1.0 colors barely change.
        ColorMatrix mat = new ColorMatrix(new float[]{
                autocontrast, 0, 0, 0, brightness,
                0, autocontrast, 0, 0, brightness,
                0, 0, autocontrast, 0, brightness,
                0, 0, 0, 1, 0});

        if (iserase) {
            if ((cursorX == -100 && cursorY == -100)) {
                canvas.drawBitmap(screenBitmap, 0, 0, null);
            } else {
                Paint p = new Paint();
                p.setColorFilter(new ColorMatrixColorFilter(mat));
                // Reuses the matrix last built in move mode rather than rebuilding it, so erasing
                // shows on the image as it was last placed.
                canvas.drawBitmap(screenBitmap,
                        transform,
                        p);
            }
            // The overlay path is in screen coordinates and is drawn with CLEAR on the view
            // canvas, showing the finger's trail at cursor_size width.
            canvas.drawPath(overlayPath, overlayPaint);
        } else {
            if (isInitialized) {
                Paint p = new Paint();
                p.setColorFilter(new ColorMatrixColorFilter(mat));
                // Build order: center the bitmap on its pivot, rotate, zoom, then move to
                // position; onTouch undoes these steps in reverse order.
                transform.reset();
                transform.postTranslate(-width / 2.0f, -height / 2.0f);
                transform.postRotate(getDegreesFromRadians(angle));
                transform.postScale(scale, scale);
                transform.postTranslate(position.getX(), position.getY());
                canvas.drawBitmap(screenBitmap, transform, p);
            } else {
                // The first frame is drawn without transform or color filter; later frames use the
                // built matrix.
                canvas.drawBitmap(screenBitmap, 0, 0, null);
                isInitialized = true;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {


        if (iserase) {
            isTouched = true;
            cursorX = (int)(event.getX());
            cursorY = (int)(event.getY());
            // map the touch point from screen space into the bitmap's space, undoing the move,
            // the zoom and the rotation that onDraw applies
            float dx = (cursorX - position.getX()) / scale;
            float dy = (cursorY - position.getY()) / scale;
            // Example: with scale 2, angle 0, position 400,300 and an 800x600 bitmap, a touch at
            // 600,300 gives dx 100 and dy 0, so the bitmap point is 450,300.
            cursorX = (int) (dx * Math.cos(angle) + dy * Math.sin(angle)) + bitmap.getWidth() / 2;
            cursorY = (int) (dy * Math.cos(angle) - dx * Math.sin(angle)) + bitmap.getHeight() / 2;
            // Dividing by scale keeps the cleared band as wide on screen as cursor_size; the
            // overlay is already in screen space, so it uses the size as is.
            erasePaint.setStrokeWidth(cursor_size / scale);
            overlayPaint.setStrokeWidth(cursor_size);

            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    strokePath.moveTo(cursorX, cursorY);
                    overlayPath.moveTo((int)(event.getX()), (int)(event.getY()));
                    // The whole path so far is drawn again on each event; clearing the same pixels
                    // again changes nothing.
                    drawCanvas.drawPath(strokePath, erasePaint);
                    break;

                case MotionEvent.ACTION_MOVE:
                    strokePath.lineTo(cursorX,cursorY);
                    overlayPath.lineTo((int)(event.getX()), (int)(event.getY()));
                    drawCanvas.drawPath(strokePath,erasePaint);
                    break;

                case MotionEvent.ACTION_UP:
                    strokePath.lineTo(cursorX,cursorY);
                    overlayPath.lineTo((int)(event.getX()), (int)(event.getY()));
                    strokeEnded = true;
                    drawCanvas.drawPath(strokePath,erasePaint);
                    // Resetting both paths after the final draw starts the next stroke fresh and
                    // removes the on-screen trail.
                    strokePath.reset();
                    overlayPath.reset();
                    count = 0;
                    break;
                default:
                    // Other actions, such as a second finger going down, are not consumed and
                    // cause no redraw.
                    return false;

            }
            invalidate();
        } else {

            vca = vcb = vpa = vpb = null;


            // Errors thrown while reading the gesture are swallowed, and the event is still
            // reported as consumed.
            try {
                touchManager.update(event);


                // One finger pans: its movement since the last event is added to position.
                if (touchManager.getPressCount() == 1) {
                    vca = touchManager.getPoint(0);
                    vpa = touchManager.getPreviousPoint(0);


                    position.add(touchManager.moveDelta(0));
                } else if (touchManager.getPressCount() == 2) {
                    vca = touchManager.getPoint(0);
                    vpa = touchManager.getPreviousPoint(0);
                    vcb = touchManager.getPoint(1);
                    vpb = touchManager.getPreviousPoint(1);


                    Vector2D v1 = touchManager.getVector(0, 1);
                    Vector2D v2 = touchManager.getPreviousVector(0, 1);


                    float vlen0 = v1.getLength();
                    float vlen1 = v2.getLength();


                    // Example: fingers 100 apart before and 150 apart now multiply scale by 1.5; a
                    // zero previous length skips the step so nothing is divided by zero.
                    if (vlen1 != 0)
                        scale *= vlen0 / vlen1;


                    // getSignedAngleBetween returns the previous direction minus the current one,
                    // so subtracting it turns the image the same way the fingers turned.
                    angle -= Vector2D.getSignedAngleBetween(v1, v2);
                }


                invalidate();
            } catch (Throwable e) {
            }
        }
        return true;
    }

    private static float getDegreesFromRadians(float angle) {
        return (float) (angle * 180.0 / Math.PI);
    }
    public void set_contrast(int mcontrast){
        // 100 maps to 1.0, which leaves colors unchanged; 150 gives 1.5 times the color values.
        autocontrast = mcontrast / 100.0f;

        invalidate();
    }


    public void set_cursor_size(int size)
    {
        // Takes effect from the next erase touch, where the stroke widths are set.
        cursor_size = size;
    }

    public void seterase(boolean is)
    {
        iserase = is;
        // Alpha is set to 0 only when erasing turns on; turning erasing off leaves the alpha as it
        // is.
        if (iserase) erasePaint.setAlpha(0);
    }

    public void set_reset() {
    }


}
