/*
 * Small mutable 2D float vector used for the view's pan position and gesture math. Static helpers
 * return new vectors, while add and set change this vector and return it for chaining.
 */
package platinum.app.kanhaphotosuit.Photo_Suit.editor.code.tshview;

public class Vector2D {

    private float x;
    private float y;

    public Vector2D() {

    }
    public Vector2D(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vector2D(Vector2D v0) {
        this.x = v0.x;
        this.y = v0.y;
    }

    public static float getDistance(Vector2D v0, Vector2D v1) {
        return subtract(v0, v1).getLength();
    }

    public static Vector2D getNormalized(Vector2D v0) {
        float length = v0.getLength();


        // A zero-length vector normalizes to 0,0 instead of dividing by zero.
        if (length == 0) return new Vector2D(); else return new Vector2D(v0.x / length, v0.y / length);
    }

    public static float getSignedAngleBetween(Vector2D v0, Vector2D v1) {
        v0 = getNormalized(v0);
        v1 = getNormalized(v1);


        // The result is v1's direction minus v0's, in radians and not wrapped, so it can lie
        // between -2π and 2π; for example, v0 along x and v1 along y gives π/2.
        return (float) (Math.atan2(v1.y, v1.x) - Math.atan2(v0.y, v0.x));
    }

    public static Vector2D subtract(Vector2D v0, Vector2D v1) {
        return new Vector2D(v0.x - v1.x, v0.y - v1.y);
    }

    /**
     * Changes this vector in place; PaintView relies on that to move its stored position.
     */
    public Vector2D add(Vector2D v0) {
        this.x += v0.getX();
        this.y += v0.getY();


        return this;
    }

    public float getLength() {
        return (float) Math.sqrt(x * x + y * y);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Vector2D set(float x, float y) {
        this.x = x;
        this.y = y;


        return this;
    }

    public Vector2D set(Vector2D v0) {
        this.x = v0.getX();
        this.y = v0.getY();


        return this;
    }

    @Override
    public String toString() {
        return String.format("(%.4f, %.4f)", x, y);
    }
}
