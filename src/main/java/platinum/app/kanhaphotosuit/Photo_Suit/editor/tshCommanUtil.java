package platinum.app.kanhaphotosuit.Photo_Suit.editor;

import android.graphics.Bitmap;

/**
 * Pictures handed between screens: img_cut is the cut-out photo that tshFirst_activity edits, and
 * final_bitmap the composition that FinalEdit shows.
 */
public class tshCommanUtil {
    public static Bitmap img_cut;
    public static Bitmap final_bitmap;
}
