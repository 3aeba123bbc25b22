/*
 * Sets up app-wide services at process start and fetches the channel catalogue into a static list
 * read by the rest of the app. Each successful response rebuilds the list: a "Recently Watched"
 * header, three saved channels from TinyDB when the first is present, then for each category a
 * header followed by its channels. Headers are told apart by type -333; channel entries get no
 * type here. update lets other code run the same fetch again, and request errors are shown as a
 * toast through VolleyErrors.
 */
package com.renralio.comafrica;

import android.app.Application;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.AndroidNetworking;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.renralio.comafrica.model.Channel;
import com.renralio.comafrica.model.TinyDB;
import com.renralio.comafrica.utils.MySingleton;
import com.renralio.comafrica.utils.VolleyErrors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application {
    public static final String CHANNEL_ID = "autoStartServiceChannel";
    public static final String CHANNEL_NAME = "Auto Start Service Channel";
   /**
    * Static and filled by the response handler, so it stays empty until the first response arrives
    * and is rebuilt from scratch on each later one.
    */
   public static ArrayList<Channel> channels = new ArrayList<>();
    /**
     * Set in onCreate; the response handler reads saved channels from it under the keys "1", "2"
     * and "3".
     */
    public static TinyDB tinydb;
    public static boolean scroll = false;
    static boolean callsplash = false;
    Context context;

    /**
     * Runs the same request as startup, replacing the list's contents once the response arrives.
     */
    public static void update(Context c) {
        load_All_Channels(c);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //Initialize the database
        tinydb = new TinyDB(this.getApplicationContext());
        context = getApplicationContext();
        // Firebase is initialised before the Crashlytics and Analytics instances are requested
        // below.
        FirebaseApp.initializeApp(this);
        AndroidNetworking.initialize(context);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
       // The fetch starts after tinydb is assigned, since the response handler reads it.
       load_All_Channels(context);
    }

 /**
  * Every call goes through the app's one Volley queue.
  */
 private static void load_All_Channels(Context c) {


        String url = c.getString(R.string.allChannel);

        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Clearing first makes a refetch replace rather than append, and keeps the
                        // recently-watched header at index 0.
                        channels.clear();
                        Channel recently_watched = new Channel();
                        recently_watched.setChId("001");
                        recently_watched.setChName("Recently Watched");
                        recently_watched.setType(-333);
            channels.add(recently_watched);
                        try {
                            // Only key "1" is checked; when it is present, keys "2" and "3" are
                            // inserted as well, giving Recently Watched then the three saved
                            // channels at indexes 1 to 3. An exception here is printed and the
                            // list keeps what was added.
                            if (tinydb.getObject("1", Channel.class) != null) {
                                channels.add(1, tinydb.getObject("1", Channel.class));
                                channels.add(2, tinydb.getObject("2", Channel.class));
                                channels.add(3, tinydb.getObject("3", Channel.class));
                            }

                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }

                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                        } catch (JSONException e) {
                            jsonObject = null;
                            e.printStackTrace();
                        }
                        // An unparseable body or a missing data array returns early, leaving only
                        // the header and any saved channels.
                        if (jsonObject == null) {
                            return;
                        }
                        JSONArray array = jsonObject.optJSONArray("data");
                        if (array == null) {
                            return;
                        }
                        // Example: two categories of three channels each append 2 headers and 6
                        // channels after the recently-watched block, each header right before its
                        // own channels, in response order.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = null;
                            // getString throws on a missing field, which ends that category at the
                            // failing channel; entries already added stay and the loop moves to
                            // the next category.
                            try {
                                object = array.getJSONObject(i);
                                Channel channel = new Channel();
                                String chID = object.getString("Id");
                                String chName = object.getString("CategoryName");
                                channel.setChId(chID);
                                channel.setChName(chName);
                                channel.setType(-333);
                                channels.add(channel);
                                JSONArray nestedArray = object.getJSONArray("Channels");
                                for (int j = 0; j < nestedArray.length(); j++) {
                                    if (j == nestedArray.length()) {
                                        callsplash = true;
                                    }
                                    JSONObject ins_object = nestedArray.getJSONObject(j);
                                    Channel ins_channel = new Channel();
                                    String id = ins_object.getString("Id");
                                    String ch_Name = ins_object.getString("Name");
                                    String live_url = ins_object.getString("ChannelUrl");
                                    String image_Url = ins_object.getString("ImageUrl");
                                    String description = ins_object.getString("Description");
                                    String catName = ins_object.getString("CategoryName");
                                    String timefrom = ins_object.getString("TimeFrom");
                                    String timeTo = ins_object.getString("TimeTo");
                                    String views = ins_object.getString("Views");


                                    ins_channel.setId(id);
                                    ins_channel.setCh_Name(ch_Name);
                                    ins_channel.setCh_Url(live_url);
                                    ins_channel.setImage_Url(image_Url);
                                    ins_channel.setDescription(description);
                                    ins_channel.setCat_Name(catName);
                                    ins_channel.setTimeFrom(timefrom);
                                    ins_channel.setTimeTo(timeTo);
                                    ins_channel.setViews(views);
                                    channels.add(ins_channel);
                                    // The same object is already in the list, so setting the flag
                                    // after adding still takes effect.
                                    ins_channel.setIs_selected(false);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, error -> VolleyErrors.toast(c, error)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("Accept", "application/json");
                return params;
            }

        };
        // A 30 second timeout with one retry, and no caching so each call reaches the network.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        MySingleton.getInstance(c).addToRequestQueue(request);

    }

}
