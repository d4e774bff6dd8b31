package platinum.app.kanhaphotosuit.Photo_Suit.Utility;

/**
 * A saved picture's path and whether it is checked in the gallery.
 */
public class ImagePath {
    private final String path;
    private final boolean check;

    public ImagePath(String path, boolean check) {
        this.path = path;
        this.check = check;
    }

    public String getPath() {
        return path;
    }

    public boolean isCheck() {
        return check;
    }
}
