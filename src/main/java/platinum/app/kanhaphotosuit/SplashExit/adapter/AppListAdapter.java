/*
 * Fetches nothing itself: it fills a RecyclerView with one row per AppList entry, showing the
 * entry's name and an icon loaded by Glide, and opens the entry's URL when a row is tapped. The
 * adapter works directly on the list handed to its constructor, and resetAppList replaces that
 * list's contents and redraws. Each ViewHolder looks up its views once and reads the list again at
 * tap time, so a tap always uses the data bound at that moment.
 */
package platinum.app.kanhaphotosuit.SplashExit.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import platinum.app.kanhaphotosuit.R;
import platinum.app.kanhaphotosuit.SplashExit.modal.AppList;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {
    LayoutInflater inflater;
    /**
     * The constructor replaces this empty list with the caller's own list, so the adapter and the
     * caller share one list object rather than a copy.
     */
    ArrayList<AppList> appList = new ArrayList<>();
    Context context;
    View inflatedView;

    public AppListAdapter(Context context, ArrayList<AppList> appList) {

        this.context = context;
        this.appList = appList;
        inflater = LayoutInflater.from(context);

    }


    @Override
    public AppListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Passing the parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView while leaving the attaching to the RecyclerView.
        inflatedView = inflater.inflate(R.layout.ad_list_item_splash, parent, false);
        return new AppListAdapter.ViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(AppListAdapter.ViewHolder holder, int position) {
        holder.appNameView.setText(appList.get(position).getAppName());
        // The icon URL is loaded as a bitmap and center-cropped into the row's ImageView, with the
        // launcher icon shown while the load is in progress.
        Glide.with(context)
                .asBitmap()
                .load(appList.get(position).getAppImage())
                .apply(new RequestOptions()
                        .centerCrop()
                        .placeholder(R.mipmap.ic_launcher))
                .into(holder.appIconView);
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    /**
     * Because the held list is the one passed to the constructor, clearing and refilling it here
     * also changes the caller's list; notifyDataSetChanged then rebinds every visible row from the
     * new contents.
     */
    public void resetAppList(ArrayList<AppList> appList) {
        this.appList.clear();
        this.appList.addAll(appList);
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView appNameView;
        ImageView appIconView;
        RelativeLayout itemLayout;

        public ViewHolder(final View itemView) {
            super(itemView);

            appNameView = itemView.findViewById(R.id.txt_explore_app_name);
            // Marking the name selected lets a TextView whose layout uses marquee ellipsizing
            // scroll a name too long for the row.
            appNameView.setSelected(true);
            appIconView = itemView.findViewById(R.id.img_explore_app_icon);
            itemLayout = itemView.findViewById(R.id.rl_explore_app_single_main);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the tap happens, so the URL matches the row's
                    // current entry; ACTION_VIEW hands the URL to whatever app handles it, and
                    // when no app does, the exception becomes a long toast instead of a crash.
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appList.get(getAdapterPosition()).getAppUrl())));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
}
