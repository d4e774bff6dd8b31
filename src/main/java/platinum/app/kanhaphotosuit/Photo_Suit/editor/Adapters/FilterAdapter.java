/*
 * Shows filter tints as plain colour swatches, exactly as ColorAdapter does.
 */
package platinum.app.kanhaphotosuit.Photo_Suit.editor.Adapters;

import android.content.Context;

/**
 * One swatch per filter tint.
 */
public class FilterAdapter extends ColorAdapter {
    public FilterAdapter(Context context, int[] filterColors) {
        super(context, filterColors);
    }
}
