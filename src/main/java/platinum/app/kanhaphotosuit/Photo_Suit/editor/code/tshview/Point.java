/*
 * Holds a display width and height; toString prints them separated by a comma.
 */
package platinum.app.kanhaphotosuit.Photo_Suit.editor.code.tshview;

@SuppressWarnings("unused")
class Point {
    float displayWidth;
    float displayHeight;

    @Override
    public String toString() {
        return ""+displayWidth+", "+displayHeight;
    }
}
