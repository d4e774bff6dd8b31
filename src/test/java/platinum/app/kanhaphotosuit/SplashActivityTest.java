/*
 * Starts the app's launcher activity, SplashActivity, under Robolectric while a
 * TestSupport.StubServer answers the publisher list requests. The tests check the splash app list,
 * the native ad card, picking a picture into the editor, the My Creations grid and pager, and the
 * exit panel on back. The last test calls the JSON parsers directly through a recording listener.
 * The app caches raw responses in the SharedPreferences named Globals.APP_ID, and the tests read
 * that cache back. A new server is started before each test and closed after it.
 */
package platinum.app.kanhaphotosuit;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import platinum.app.kanhaphotosuit.Photo_Suit.editor.tshCommanUtil;
import platinum.app.kanhaphotosuit.Photo_Suit.editor.tshFirst_activity;
import platinum.app.kanhaphotosuit.SplashExit.Global.Globals;
import platinum.app.kanhaphotosuit.SplashExit.activities.MyCreationActivity;
import platinum.app.kanhaphotosuit.SplashExit.activities.SplashActivity;
import platinum.app.kanhaphotosuit.SplashExit.modal.AppList;
import platinum.app.kanhaphotosuit.SplashExit.parser.AppListJSONParser;
import platinum.app.kanhaphotosuit.SplashExit.parser.NativeListJSONParser;
import platinum.app.kanhaphotosuit.SplashExit.pubAd.PubAdsList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The launcher, with the publisher's list server served from stubs/server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashActivityTest {
    private TestSupport.StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void serve() throws Exception {
        // A new server for each test, so one test's changes to bodies do not reach another.
        server = new TestSupport.StubServer();
    }

    @After
    public void stop() {
        server.close();
    }

    /** Resolves the manifest's launcher activity and starts it as the launcher would. */
    private SplashActivity launch() throws Exception {
        // Resolves the launcher from the manifest rather than naming SplashActivity, so the cast
        // below fails if another activity is the launcher.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return (SplashActivity) Robolectric.buildActivity(launcher, intent).setup().get();
    }

    private static View row(RecyclerView list, int position, int id) {
        // Lays the list out first, since findViewHolderForAdapterPosition returns null for rows
        // that are not bound.
        TestSupport.layout(list, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE.
        return app.getSharedPreferences(Globals.APP_ID, 0);
    }

    @Test
    public void appListShowsThePublishersAppsAndOpensTheirLinks() throws Exception {
        SplashActivity activity = launch();
        RecyclerView list = activity.findViewById(R.id.splashList);
        // The list fills after the server's response arrives, so the test waits for its three
        // rows.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3);

        for (int i = 0; i < 3; i++) {
            // Prints the names as a diagnostic only; nothing is asserted here.
            System.out.println("splash list: " + ((TextView) row(list, i, R.id.txt_explore_app_name)).getText());
        }
        assertEquals("Sticker Maker", ((TextView) row(list, 1, R.id.txt_explore_app_name)).getText().toString());
        assertTrue(prefs().getString("splash_json", "").contains("Photo Frames"));
        // The privacy link and account link are copied from the splash response into Globals.
        assertEquals("http://localhost:8000/privacy.html", Globals.privacyPolicy);
        assertEquals("market://search?q=pub:Example", Globals.accountLink);

        row(list, 1, R.id.rl_explore_app_single_main).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.example.stickers", opened.getDataString());

        // Makes Robolectric throw when no activity resolves a started intent, so the next click
        // takes the no-Play branch and shows its toast.
        shadowOf(app).checkActivities(true);
        row(list, 0, R.id.rl_explore_app_single_main).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pubAdShowsTheFirstEntryAndOpensItsLink() throws Exception {
        SplashActivity activity = launch();
        View card = activity.findViewById(R.id.nativeAd);
        // The card stays hidden until the ad list has arrived.
        TestSupport.waitFor(() -> card.getVisibility() == View.VISIBLE);

        assertEquals("Photo Editor", ((TextView) activity.findViewById(R.id.nativeAdName)).getText().toString());
        assertEquals("Filters, stickers and text for your photos",
                ((TextView) activity.findViewById(R.id.nativeAdDesc)).getText().toString());
        assertTrue(prefs().getString(NativeListJSONParser.ADS_JSONNative, "").contains("Photo Editor"));
        card.performClick();
        assertEquals("market://details?id=com.example.editor", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void startEditingPutsThePickedPictureScaledToTheScreenIntoTheEditor() throws Exception {
        SplashActivity activity = launch();
        activity.findViewById(R.id.btnStart).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        File picture = new File(app.getCacheDir(), "picked.png");
        // The picture is twice the screen width and 10 pixels tall.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(TestSupport.writePicture(picture, Color.GREEN, screenWidth * 2, 10)));

        assertEquals(tshFirst_activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Bitmap cut = tshCommanUtil.img_cut;
        // Scaled to the screen width with its aspect kept: 2W x 10 becomes W x 5.
        assertEquals(screenWidth, cut.getWidth());
        assertEquals(5, cut.getHeight());
        assertEquals(Color.GREEN, cut.getPixel(1, 1));
    }

    @Test
    public void myCreationsShowsTheSavedPicturesAndAPagerAtTheTappedOne() throws Exception {
        TestSupport.useFreshSaveFolder();
        File folder = new File(Globals.Edit_Folder_name);
        TestSupport.writePicture(new File(folder, "20260101_101010.jpg"), Color.RED, 8, 8);
        TestSupport.writePicture(new File(folder, "20260102_101010.jpg"), Color.BLUE, 8, 8);
        // A non-JPEG file in the same folder; the grid count below shows it is not listed.
        TestSupport.writePicture(new File(folder, "notes.png"), Color.BLUE, 8, 8);
        SplashActivity launcher = launch();
        launcher.findViewById(R.id.btnMyCreation).performClick();
        Intent open = shadowOf(launcher).getNextStartedActivity();

        ActivityController<MyCreationActivity> controller = Robolectric.buildActivity(MyCreationActivity.class, open).setup();
        MyCreationActivity activity = controller.get();
        GridView grid = activity.findViewById(R.id.gridCreation);
        ViewPager pager = activity.findViewById(R.id.pagerCreation);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.GONE, pager.getVisibility());

        // Tapping position 1 shows the pager opened at the same picture.
        grid.performItemClick(null, 1, 1);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(1, pager.getCurrentItem());
        // Back first hides the pager; only the second back press finishes the activity.
        activity.onBackPressed();
        assertEquals(View.GONE, pager.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backShowsTheExitPanelThenLeaves() throws Exception {
        SplashActivity activity = launch();
        View panel = activity.findViewById(R.id.exitPanel);
        RecyclerView list = activity.findViewById(R.id.exitList);
        // The exit list fills asynchronously; the test waits for its four rows while the panel
        // stays hidden.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(View.GONE, panel.getVisibility());

        activity.onBackPressed();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertFalse(activity.isFinishing());
        assertTrue(prefs().getString("exit_json", "").contains("Mirror Photo"));
        for (int i = 0; i < 3; i++) {
            // The first three rows carry a background and the fourth has none.
            assertNotNull(row(list, i, R.id.rl_explore_app_single_main).getBackground());
        }
        assertNull(row(list, 3, R.id.rl_explore_app_single_main).getBackground());
        // The button in row 2 opens that app's store link.
        row(list, 2, R.id.btn).performClick();
        assertEquals("market://details?id=com.example.blur", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Records what the parsers hand back. */
    static class Listener extends ContextWrapper implements AppListJSONParser.AppListListener,
            NativeListJSONParser.NativeAdsListListener {
        /**
         * Each callback appends what it received, nulls included, so the size counts the calls.
         */
        final List<Object> results = new ArrayList<>();

        Listener() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void OnAppListReceived(ArrayList<AppList> appList, boolean isExit) {
            results.add(appList);
        }

        @Override
        public void OnPubNativeAdsListReceived(ArrayList<PubAdsList> appList) {
            results.add(appList);
        }
    }

    @Test
    public void parsersReportNullForAMissingKeyAFalseStatusOrAnHttpError() throws Exception {
        Listener listener = new Listener();
        // The splash body has no status key, the ads body has a false status, and "missing" has no
        // body, so it gets an HTTP error.
        server.bodies.put("/splash/" + Globals.APP_ID, "{\"privacy_link\":\"p\",\"data\":[]}");
        server.bodies.put("/ads/" + Globals.APP_ID, "{\"status\":false,\"data\":[]}");
        new AppListJSONParser().SelectAllApps(listener, "splash", false);
        new NativeListJSONParser().SelectAdsAllApps(listener, "ads");
        new AppListJSONParser().SelectAllApps(listener, "missing", true);
        TestSupport.waitFor(() -> listener.results.size() == 3);
        // All three cases report null to the listener.
        assertEquals(3, listener.results.stream().filter(r -> r == null).count());
        // The raw responses are cached even when they are not used.
        assertTrue(prefs().getString("splash_json", "").contains("privacy_link"));
        assertTrue(prefs().getString("ads_json", "").contains("false"));

        JSONArray rows = new JSONArray("[{\"application_name\":\"a\",\"application_link\":\"b\"}]");
        // A row lacking the other fields the parsers need gives null from both parsers.
        assertNull(new AppListJSONParser().SetAppListPropertiesFromJSONArray(rows));
        assertNull(new NativeListJSONParser().SetAppListPropertiesFromJSONArray(rows));
        // An empty array gives an empty list, not null.
        assertTrue(new AppListJSONParser().SetAppListPropertiesFromJSONArray(new JSONArray()).isEmpty());
    }
}
