/*
 * Stores drawable resource ids in ColorAdapter's array and shows each one as an image in an
 * item_sticker view. getItem returns the id.
 */
package platinum.app.kanhaphotosuit.Photo_Suit.editor.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import platinum.app.kanhaphotosuit.R;

/**
 * One image per drawable id.
 */
public class StickerAdapter extends ColorAdapter {
    public StickerAdapter(Context context, int[] drawableIds) {
        super(context, drawableIds);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) inflate(R.layout.item_sticker, convertView, parent);
        // The inherited colors field holds drawable ids here, not colours.
        view.setImageResource(colors[position]);
        return view;
    }
}
