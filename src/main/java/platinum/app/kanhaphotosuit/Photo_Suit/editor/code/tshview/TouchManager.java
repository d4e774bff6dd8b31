package platinum.app.kanhaphotosuit.Photo_Suit.editor.code.tshview;

import android.view.MotionEvent;

/**
 * Keeps the current and previous positions of up to maxPointers fingers, indexed in the order the
 * event lists them. When a finger goes down or up the previous positions are dropped, so the first
 * event after the change moves nothing.
 */
public class TouchManager {
    private final Vector2D[] points;
    private final Vector2D[] previousPoints;

    public TouchManager(int maxPointers) {
        points = new Vector2D[maxPointers];
        previousPoints = new Vector2D[maxPointers];
    }

    public void update(MotionEvent event) {
        int action = event.getActionMasked();
        for (int i = 0; i < points.length; i++) {
            previousPoints[i] = action == MotionEvent.ACTION_MOVE ? points[i] : null;
            points[i] = null;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            return;
        }
        int slot = 0;
        for (int i = 0; i < event.getPointerCount() && slot < points.length; i++) {
            if (action != MotionEvent.ACTION_POINTER_UP || i != event.getActionIndex()) {
                points[slot++] = new Vector2D(event.getX(i), event.getY(i));
            }
        }
    }

    public int getPressCount() {
        int count = 0;
        for (Vector2D point : points) {
            if (point != null) count++;
        }
        return count;
    }

    public Vector2D getPoint(int index) {
        return points[index] != null ? points[index] : new Vector2D();
    }

    public Vector2D getPreviousPoint(int index) {
        return previousPoints[index] != null ? previousPoints[index] : getPoint(index);
    }

    public Vector2D moveDelta(int index) {
        return Vector2D.subtract(getPoint(index), getPreviousPoint(index));
    }

    public Vector2D getVector(int indexA, int indexB) {
        return Vector2D.subtract(getPoint(indexB), getPoint(indexA));
    }

    public Vector2D getPreviousVector(int indexA, int indexB) {
        return Vector2D.subtract(getPreviousPoint(indexB), getPreviousPoint(indexA));
    }
}
