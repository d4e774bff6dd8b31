/*
 * Downloads a JSON list of promoted apps with Volley and hands the parsed result back to the
 * calling context. SelectAllApps builds the URL from Globals, issues a GET on a fresh request
 * queue, stores the raw reply in preferences, copies the privacy and account links into Globals
 * and converts the "data" array into AppList items. Every outcome, success or any failure, is
 * reported through the context's OnAppListReceived, with null standing for failure and isExit
 * passed through unchanged. The context passed in must therefore implement AppListListener.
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
import platinum.app.kanhaphotosuit.SplashExit.modal.AppList;

public class AppListJSONParser {

    AppListListener listener;



    /**
     * Turns each JSON object in the array into one AppList holding its name, link and icon URL, in
     * array order; an empty array gives an empty list.
     */
    public ArrayList<AppList> SetAppListPropertiesFromJSONArray(JSONArray array) {

        ArrayList<AppList> appList = new ArrayList<>();
        // All three keys are required on every element: if, say, the second of two objects lacks
        // "icon_link", getString throws and the method returns null rather than a one-item list.
        try {

            for (int i = 0; i < array.length(); i++) {

                AppList appElement = new AppList();
                appElement.setAppName(array.getJSONObject(i).getString("application_name"));
                appElement.setAppUrl(array.getJSONObject(i).getString("application_link"));
                appElement.setAppImage(array.getJSONObject(i).getString("icon_link"));
                appList.add(appElement);
            }
            return appList;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * isExit selects which preference key holds the cached reply and is echoed back to the
     * listener so one context can tell the splash and exit results apart.
     */
    public void SelectAllApps(final Context context, String urlData, final boolean isExit) {
        try {

            RequestQueue queue = Volley.newRequestQueue(context);
            // The URL is the base address, then urlData, a slash and the app id; with urlData "x"
            // it ends in "x/" followed by the app id.
            String url = Globals.strURL + urlData + "/" + Globals.APP_ID;

            JsonObjectRequest myReq = new JsonObjectRequest(Request.Method.GET, url,
                    new JSONObject(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // One request per queue: its threads are stopped once the answer is in.
                    queue.stop();
                    try {
                        Log.e("reponse v splash", response.toString());
                        if (response != null) {
                            if (isExit) {
                                // The raw reply is saved before any field is read, so it is kept
                                // even when parsing below fails.
                                Globals.setPrefString(context, "exit_json", response.toString());
                            } else {
                                Globals.setPrefString(context, "splash_json", response.toString());
                            }
                            // A missing "privacy_link", "ac_link" or "data" key makes these
                            // getters throw, which lands in the catch and reports null to the
                            // listener.
                            Globals.privacyPolicy = response.getString("privacy_link");
                            Globals.accountLink = response.getString("ac_link");
                            JSONArray array = response.getJSONArray("data");
                            if (array != null) {
                                listener = (AppListListener) context;
                                // The parsed list can itself be null when an element is missing a
                                // key, so listeners must handle null even on this path.
                                listener.OnAppListReceived(SetAppListPropertiesFromJSONArray(array), isExit);
                            }
                        } else {
                            listener = (AppListListener) context;
                            listener.OnAppListReceived(null, isExit);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        listener = (AppListListener) context;
                        listener.OnAppListReceived(null, isExit);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // On a network or HTTP failure the queue is stopped as on success and the
                    // listener is told with a null list.
                    queue.stop();
                    Log.e("Error", "Error: " + volleyError.getMessage());
                    listener = (AppListListener) context;
                    listener.OnAppListReceived(null, isExit);
                }
            });
            queue.add(myReq);
        } catch (Exception exception) {
            // Any exception while building or queueing the request is also reported as a null
            // list, so the caller is answered on every path.
            exception.printStackTrace();
            listener = (AppListListener) context;
            listener.OnAppListReceived(null, isExit);
        }
    }

    public interface AppListListener {
        void OnAppListReceived(ArrayList<AppList> appList, boolean isExit);
    }

}
