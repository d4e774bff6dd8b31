/*
 * Backs an adapter view with one item per int in an array. The int is the item, its position is
 * its id, and the view is an item_swatch filled with that colour. Subclasses reuse the array and
 * the inflate helper for other kinds of items.
 */
package platinum.app.kanhaphotosuit.Photo_Suit.editor.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import platinum.app.kanhaphotosuit.R;

/**
 * One swatch per colour.
 */
public class ColorAdapter extends BaseAdapter {
    final Context context;
    final int[] colors;

    public ColorAdapter(Context context, int[] colors) {
        this.context = context;
        this.colors = colors;
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Items are inflated with their parent, so a Gallery and a GridView each get their own
     * LayoutParams.
     */
    View inflate(int layout, View convertView, ViewGroup parent) {
        // A recycled view is returned as is. Otherwise a new one is inflated with the parent's
        // LayoutParams but left unattached, since the adapter view adds it itself.
        return convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflate(R.layout.item_swatch, convertView, parent);
        // The int is taken as an ARGB colour, so an entry with a zero alpha byte shows nothing.
        view.setBackgroundColor(colors[position]);
        return view;
    }
}
