/*
 * Pages through saved images in a ViewPager, one zoomable PhotoView page per ImagePath, loading
 * each picture with Glide and a loading drawable as its thumbnail. instantiateItem inflates a
 * page, adds it to the container and returns the page view itself as the page's key;
 * isViewFromObject and destroyItem both rely on that view being the key. The image list is kept by
 * reference, so getCount follows changes made to it by the caller.
 */
package platinum.app.kanhaphotosuit.SplashExit.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import platinum.app.kanhaphotosuit.Photo_Suit.Utility.ImagePath;
import platinum.app.kanhaphotosuit.R;

import uk.co.senab.photoview.PhotoView;

public class MyCreationPagerAdapter extends PagerAdapter {
    LayoutInflater inflater;
    ArrayList<ImagePath> imagePaths;
    Context context;

    public MyCreationPagerAdapter(Context context, ArrayList<ImagePath> imagePaths){
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // The objects passed in here are the page views returned by instantiateItem, not ImagePath
        // entries, so indexOf finds no match and POSITION_NONE is returned, making the pager drop
        // and rebuild every page after notifyDataSetChanged.
        int position = imagePaths.indexOf(object);
        if (position == -1){
            return POSITION_NONE;
        } else {
            return position;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key is its own view, so identity comparison is enough to pair them.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false because the page is added to the container explicitly
        // two steps later.
        View layoutItem = inflater.inflate(R.layout.row_image_pager_adapter, container, false);

        PhotoView imageView = layoutItem.findViewById(R.id.imgPreview);
        Glide.with(context).load(imagePaths.get(position).getPath()).thumbnail(Glide.with(context).load(R.drawable.loading)).into(imageView);
        // The page must be in the container before it is returned; destroyItem removes this same
        // view when the pager discards the page.
        container.addView(layoutItem);
        return layoutItem;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }
}
