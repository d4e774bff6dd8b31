package platinum.app.kanhaphotosuit.SplashExit.Global;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

public class Globals {
    /**
     * Base of the publisher's list server, ending in '/'. It points at this machine, where a plain
     * file server serves stubs/server.
     */
    public static String strURL = "http://localhost:8000/";
    public static final String APP_ID = "platinum.app.kanhaphotosuit";
    /**
     * Prefix of the ad ids that the list server sends.
     */
    public static String strBanner = "IMG_16_9_APP_INSTALL#";
    public static String privacyPolicy;
    public static String accountLink;
    public static String Edit_Folder_name = new File(Environment.getExternalStorageDirectory(), "Kanha Photo Suit").getPath();
    public static ArrayList<String> IMAGEALLARY = new ArrayList<>();

    public static void setPrefString(Context context, String key, String value) {
        context.getSharedPreferences(APP_ID, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
