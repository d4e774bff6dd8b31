/*
 * Keeps app-wide state in the Application object: a color defaulting to red, a Bitmap, and a
 * position starting at 0, each read and replaced through plain accessors.
 */
package platinum.app.kanhaphotosuit.Photo_Suit.editor;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

public class tshliveGlobal extends Application {
    private int color = Color.RED;
    /**
     * Package-private, so same-package code can also set it directly.
     */
    Bitmap image;
    private int position = 0;

    public int getColor() {
        return this.color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public Bitmap getImage() {
        return this.image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
