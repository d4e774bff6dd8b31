/*
 * Downloads the ad configuration JSON with Volley, stores the raw reply in preferences and hands a
 * parsed list of PubAdsList entries to the calling context. SelectAdsAllApps builds the URL from
 * Globals, issues a GET on its own request queue and, only when the reply's "status" is true,
 * converts its "data" array with SetAppListPropertiesFromJSONArray. Every other outcome, including
 * a false status, a parse failure, a network error or an exception while queueing, is reported as
 * null through OnPubNativeAdsListReceived. The context passed in must implement
 * NativeAdsListListener.
 */
package platinum.app.kanhaphotosuit.SplashExit.parser;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import platinum.app.kanhaphotosuit.SplashExit.Global.Globals;
import platinum.app.kanhaphotosuit.SplashExit.pubAd.PubAdsList;

public class NativeListJSONParser {
    NativeAdsListListener listener;

    /**
     * Builds one PubAdsList per array element, in order, copying name, link, icon, description and
     * the three ad unit values; an empty array yields an empty list.
     */
    public ArrayList<PubAdsList> SetAppListPropertiesFromJSONArray(JSONArray array) {
        ArrayList<PubAdsList> appList = new ArrayList<>();
        try {
            for (int i = 0; i < array.length(); i++) {
                PubAdsList appElement = new PubAdsList();
                appElement.setAdsAppName(array.getJSONObject(i).getString("application_name"));
                appElement.setAdsAppUrl(array.getJSONObject(i).getString("application_link"));
                appElement.setAdsAppImage(array.getJSONObject(i).getString("icon_link"));
                // The interstitial, native and banner values are each prefixed with
                // Globals.strBanner, so the JSON holds only the part after that prefix.
                appElement.setAdsInterstitial(Globals.strBanner + array.getJSONObject(i).getString("interstitial"));
                appElement.setAdsNative(Globals.strBanner + array.getJSONObject(i).getString("native"));
                appElement.setAdsBanner(Globals.strBanner + array.getJSONObject(i).getString("banner"));
                appElement.setAdsDescription(array.getJSONObject(i).getString("desc"));
                appList.add(appElement);
            }
            return appList;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Public so other code can read the cached ad JSON from preferences under the same key written
     * below.
     */
    public static final String ADS_JSONNative = "ads_json";

    public void SelectAdsAllApps(final Context context, String data) {
        try {
            RequestQueue queue = Volley.newRequestQueue(context);
            // The URL is the base address, the given path segment, a slash and the app id.
            String url = Globals.strURL + data + "/" + Globals.APP_ID;
            JsonObjectRequest myReq = new JsonObjectRequest(Request.Method.GET, url,
                    new JSONObject(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // One request per queue: its threads are stopped once the answer is in.
                    queue.stop();
                    try {
                        Log.e("custom native", response.toString());
                        if (response != null) {
                            // The raw reply is cached before "status" is checked, so even a reply
                            // with a false status replaces the stored JSON.
                            Globals.setPrefString(context, ADS_JSONNative, response.toString());
                            // A missing "status" key throws and is reported as null through the
                            // catch below, the same as a false status.
                            if (response.getBoolean("status")) {
                                JSONArray array = response.getJSONArray("data");
                                if (array != null) {
                                    listener = (NativeAdsListListener) context;
                                    // The parsed list can still be null when an element lacks a
                                    // key, so the listener must accept null on this path too.
                                    listener.OnPubNativeAdsListReceived(SetAppListPropertiesFromJSONArray(array));
                                } else {
                                    listener = (NativeAdsListListener) context;
                                    listener.OnPubNativeAdsListReceived(null);
                                }
                            } else {
                                listener = (NativeAdsListListener) context;
                                listener.OnPubNativeAdsListReceived(null);
                            }
                        } else {
                            listener = (NativeAdsListListener) context;
                            listener.OnPubNativeAdsListReceived(null);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        listener = (NativeAdsListListener) context;
                        listener.OnPubNativeAdsListReceived(null);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A network or HTTP error stops the queue and reports null, with no logging on
                    // this path.
                    queue.stop();
                    listener = (NativeAdsListListener) context;
                    listener.OnPubNativeAdsListReceived(null);
                }
            });
            queue.add(myReq);
        } catch (Exception exception) {
            // Failures while creating or queueing the request are reported the same way, so the
            // context always receives one callback.
            exception.printStackTrace();
            listener = (NativeAdsListListener) context;
            listener.OnPubNativeAdsListReceived(null);
        }
    }

    /**
     * Implemented by the context passed to SelectAdsAllApps; a null list means no usable ad data
     * was obtained.
     */
    public interface NativeAdsListListener {
        void OnPubNativeAdsListReceived(ArrayList<PubAdsList> appList);
    }
}
