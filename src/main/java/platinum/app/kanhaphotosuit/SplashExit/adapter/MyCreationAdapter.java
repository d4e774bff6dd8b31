package platinum.app.kanhaphotosuit.SplashExit.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import platinum.app.kanhaphotosuit.Photo_Suit.Utility.ImagePath;
import platinum.app.kanhaphotosuit.R;

public class MyCreationAdapter extends BaseAdapter {
    private Activity activity;

    ArrayList<ImagePath> imagePaths = new ArrayList<>();

    /**
     * Keeps the looked-up child views of one cell so a reused cell skips findViewById calls; it is
     * stored as the row view's tag.
     */
    static class ViewHolder {
        public FrameLayout frm;
        ImageView thumbnailView;
        ImageView selectButton;
        CardView cardView;
    }

    /**
     * The list is kept by reference, so changes the caller makes to it show up after the hosting
     * view next asks for cells.
     */
    public MyCreationAdapter(Activity activity, ArrayList<ImagePath> imagePaths) {
        this.activity = activity;
        this.imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder;
        // A cell is inflated and its holder built only when no recycled view is offered; otherwise
        // the holder comes back from the tag set at creation.
        if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(activity);
			rowView = inflater.inflate(R.layout.raw_list_gallary, parent, false);

            holder = new ViewHolder();
            holder.frm =  rowView.findViewById(R.id.frm);
            holder.thumbnailView = rowView.findViewById(R.id.imgIcon);
            holder.selectButton = rowView.findViewById(R.id.imgBtnSelect);
            holder.cardView = rowView.findViewById(R.id.cardView);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // The thumbnail request shows the loading drawable until the full image at the stored path
        // is decoded into the cell.
        Glide.with(activity).load(imagePaths.get(position).getPath()).thumbnail(Glide.with(activity).load(R.drawable.loading)).into(holder.thumbnailView);
        // Both branches set visibility and card color, so a reused cell never keeps the selection
        // look of the entry it showed before.
        if (imagePaths.get(position).isCheck()) {
            holder.selectButton.setVisibility(View.VISIBLE);
            holder.cardView.setCardBackgroundColor(Color.parseColor("#F25C68"));
        } else {
            holder.selectButton.setVisibility(View.GONE);
            holder.cardView.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        System.gc();
        return rowView;

    }
}
