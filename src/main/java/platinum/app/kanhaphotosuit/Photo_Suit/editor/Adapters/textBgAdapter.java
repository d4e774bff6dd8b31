/*
 * Shows the text background colours as plain swatches, unchanged from ColorAdapter.
 */
package platinum.app.kanhaphotosuit.Photo_Suit.editor.Adapters;

import android.content.Context;

/**
 * The text background swatches.
 */
public class textBgAdapter extends ColorAdapter {
    public textBgAdapter(Context context, int[] colors) {
        super(context, colors);
    }
}
