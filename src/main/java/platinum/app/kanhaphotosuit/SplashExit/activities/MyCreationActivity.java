/*
 * Lists the .jpg files in the save folder, newest first by name, and gives the same list to a grid
 * and a pager. Tapping the grid opens the pager at that picture, and back hides the pager before
 * it leaves.
 */
package platinum.app.kanhaphotosuit.SplashExit.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import platinum.app.kanhaphotosuit.Photo_Suit.Utility.ImagePath;
import platinum.app.kanhaphotosuit.R;
import platinum.app.kanhaphotosuit.SplashExit.Global.Globals;
import platinum.app.kanhaphotosuit.SplashExit.adapter.MyCreationAdapter;
import platinum.app.kanhaphotosuit.SplashExit.adapter.MyCreationPagerAdapter;

/**
 * The saved pictures, newest first, in a grid; a tap shows them in a zoomable pager at that one.
 */
public class MyCreationActivity extends AppCompatActivity {
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        ArrayList<ImagePath> imagePaths = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable, and the list then stays
        // empty. The suffix test is case-sensitive, so names ending ".JPG" are skipped.
        File[] files = new File(Globals.Edit_Folder_name).listFiles((dir, name) -> name.endsWith(".jpg"));
        if (files != null) {
            // Saved names are yyyyMMdd_HHmmss, so the reverse name order is newest first.
            Arrays.sort(files, Collections.reverseOrder());
            for (File file : files) {
                // Every picture starts unchecked.
                imagePaths.add(new ImagePath(file.getAbsolutePath(), false));
            }
        }
        GridView grid = findViewById(R.id.gridCreation);
        grid.setAdapter(new MyCreationAdapter(this, imagePaths));
        pager = findViewById(R.id.pagerCreation);
        pager.setAdapter(new MyCreationPagerAdapter(this, imagePaths));
        grid.setOnItemClickListener((parent, view, position, id) -> {
            // Both adapters share one list, so a grid position is the same picture's page. The
            // jump happens without animation.
            pager.setCurrentItem(position, false);
            pager.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open pager and stays on the grid. It finishes only when the pager
        // is hidden.
        if (pager.getVisibility() == View.VISIBLE) {
            pager.setVisibility(View.GONE);
        } else {
            finish();
        }
    }
}
