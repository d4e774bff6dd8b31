/*
 * Lists font asset paths. Each item is its path, and each view is the item_font TextView drawn in
 * that font, reusing a recycled view when one is given.
 */
package platinum.app.kanhaphotosuit.Photo_Suit.editor.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import platinum.app.kanhaphotosuit.R;

/**
 * A short sample text per font, given by its path in the assets.
 */
public class FontAdapter extends BaseAdapter {
    private final Context context;
    private final String[] fonts;

    public FontAdapter(Context context, String[] fonts) {
        this.context = context;
        this.fonts = fonts;
    }

    @Override
    public int getCount() {
        return fonts.length;
    }

    @Override
    public Object getItem(int position) {
        return fonts[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on item_font's root being a TextView. A view recycled from this adapter
        // already is one.
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_font, parent, false));
        // A Typeface is built from the asset every time a view is bound, whether the view is
        // recycled or new, including when the list scrolls back.
        view.setTypeface(Typeface.createFromAsset(context.getAssets(), fonts[position]));
        return view;
    }
}
