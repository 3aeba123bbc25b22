/*
 * Fetches an on-demand video catalog over HTTP, flattens its slider entries and each category's
 * videos into one list for a RecyclerView, and plays a chosen item's HLS stream in an ExoPlayer
 * view on the same screen. onCreateView starts load_onDemand. Its Volley response handler fills
 * sliderArrayList and calls setmodel to attach a fresh adapter. A tap on a list item returns
 * through onSliderClick or onDurationClick into play_Video, which hides the list, prepares the
 * player through initializePlayer, and six seconds later posts a view count with callViewerAPI.
 * The player and its track selector are built in onViewCreated, so playback, quality changes and
 * onResume all depend on that having run, and the fullscreen flag is shared by the fullscreen
 * button and initializePlayer.
 */
package com.renralio.comafrica.fragments;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;
import com.renralio.comafrica.MyApplication;
import com.renralio.comafrica.R;
import com.renralio.comafrica.adapters.OnDemandAdapter;
import com.renralio.comafrica.model.Channel;
import com.renralio.comafrica.model.Datum;
import com.renralio.comafrica.model.Dumb;
import com.renralio.comafrica.model.OnDemand;
import com.renralio.comafrica.model.Root;
import com.renralio.comafrica.model.Slider;
import com.renralio.comafrica.model.TinyDB;
import com.renralio.comafrica.utils.MySingleton;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both adapters' click callbacks, so a tap in either kind of list reaches play_Video
 * with the same four arguments.
 */
public class OnDemandFrag extends Fragment implements ChildItemAdapter.OnItemDurationClick, SliderAdapterExample.OnItemSliderClick {


    private ArrayList<OnDemand> onDemandArrayList;
    private RecyclerView myRecyclerView;
    /**
     * Rebuilt on each catalog response that parses. It holds the top-level slider entries followed
     * by every category's videos, in response order, and is the only list handed to the adapter.
     */
    private ArrayList<Slider> sliderArrayList;
    /**
     * Cleared at each response, then filled with a fixed "Recently Watched" header, any saved
     * entries from TinyDB, and one header per category, each with type -333.
     */
    ArrayList<Channel> channels = new ArrayList<>();
    ArrayList<Object> arrayList;
    ArrayList<OnDemand> onDemands;
    Dumb data;
    VideoView video;
    /**
     * The layout belongs to this instance's view. The player flag is static, so every instance
     * and outside callers share it.
     */
    public LinearLayout onDemandll;
    public static boolean isPlayerShown = false;
    ArrayList<Datum> datumArrayList;
    RelativeLayout content;
    String path = null;
    TextView msg;
    /**
     * play_Video checks this flag. When it is true, the flag is reset and this fragment is swapped
     * for LiveTvFrag_Rv instead of playing.
     */
    boolean reload = false;
    TinyDB tinydb;
    Datum datum;
    TextView des_tv;
    TextView tvviews;
    RelativeLayout namelayout;
    //Exo Player properties
    private SimpleExoPlayer player;
    private TrackGroupArray trackGroups;
    /**
     * Passed to every data source factory that initializePlayer creates, so all stream loads
     * report their transfers to this one meter.
     */
    private DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    private ExoTrackSelection.Factory videoTrackSelectionFactory;
    private TrackSelector trackSelector;
    /**
     * Refers to the same object as trackSelector, typed as a MappingTrackSelector so
     * change_Quality can read the mapped track info.
     */
    private MappingTrackSelector selector;
    private PlayerView simpleExoPlayerViewOnDemand;
    private ImageButton changeQuality;
    private SliderAdapterExample adapter;
    private View loading;
    /**
     * Appended to the by-category URL in load_onDemand_byCatId and must be set before that call.
     */
    String CatId;
    /**
     * True while the landscape full-screen layout is active. The fullscreen button toggles it, and
     * initializePlayer forces it back to false.
     */
    boolean fullscreen = false;
    private static final String TAG = "TAG";
    OnDemandAdapter onDemandAdapter;
    Root obj;
    String space = "\n";


    public OnDemandFrag() {
        // Required empty public constructor
    }



    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Reapplies the immersive flags to the player view each time the fragment returns to the
     * foreground. This relies on onViewCreated having already assigned
     * simpleExoPlayerViewOnDemand.
     */
    @Override
    public void onResume() {
        super.onResume();
        hideSystemUi();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_on_demand, container, false);
        // An exception while binding views or starting the load is logged, and the inflated view
        // is still returned, so the screen shows an empty layout rather than failing.
        try {
            content = view.findViewById(R.id.content);
            msg = view.findViewById(R.id.msg);
            video = view.findViewById(R.id.video_view);
            des_tv = view.findViewById(R.id.chl_desc);
            tvviews = view.findViewById(R.id.tvviews);
            onDemands = new ArrayList<>();

            tinydb = new TinyDB(requireContext());
            channels = new ArrayList<>();
            onDemandll = view.findViewById(R.id.onDemandll);

            // Both stay hidden until a response arrives with at least one category, which then
            // shows content.
            msg.setVisibility(View.GONE);
            content.setVisibility(View.GONE);


            myRecyclerView = view.findViewById(R.id.my_fb_like_slider);

            // Passing null applies no filter, so every slider entry and every category item is
            // kept. The request runs asynchronously, and its handler runs after the views below
            // are bound.
            load_onDemand(null);
        } catch (Exception e) {
            Log.e(TAG, "onCreateView: " + e);
        }
        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loading = view.findViewById(R.id.loading_on_demand);
        changeQuality = view.findViewById(R.id.change_quality);

        // Adaptive selection lets the player switch stream quality on its own as bandwidth
        // changes, until the dialog in change_Quality overrides it.
        videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        // The player lives from onViewCreated until onDestroyView releases it.
        player = new SimpleExoPlayer.Builder(requireContext()).setTrackSelector(trackSelector).build();
        // The cast holds because trackSelector was just built as a DefaultTrackSelector, which
        // extends MappingTrackSelector.
        selector = (MappingTrackSelector) trackSelector;
        simpleExoPlayerViewOnDemand = view.findViewById(R.id.player_view_on_demand);
        simpleExoPlayerViewOnDemand.setUseController(true);
        simpleExoPlayerViewOnDemand.requestFocus();
        // FILL stretches the video to the view's bounds and ignores the video's aspect ratio.
        simpleExoPlayerViewOnDemand.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        simpleExoPlayerViewOnDemand.setPlayer(player);

        //Player Listener
        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                Log.d("_____________________ ", space);
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            // The spinner is shown only while buffering and hidden once ready. ENDED and IDLE
            // leave it as it was. The screen stays on only in BUFFERING or READY with
            // playWhenReady set. For example, pausing in READY sets playWhenReady to false, which
            // releases the keep-on flag.
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    case Player.STATE_READY: {
                        loading.setVisibility(View.GONE);
                        break;
                    }
                    case Player.STATE_BUFFERING: {
                        loading.setVisibility(View.VISIBLE);
                        break;
                    }
                }

                if ((playbackState == Player.STATE_ENDED)
                        || (playbackState == Player.STATE_IDLE)
                        || (!playWhenReady)) {
                    simpleExoPlayerViewOnDemand.setKeepScreenOn(false);
                } else {
                    simpleExoPlayerViewOnDemand.setKeepScreenOn(true);
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            // Stopping puts the player back in the idle state, so nothing plays again until
            // play_Video prepares a new source.
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Toast.makeText(requireContext(), "Playback Error Occurred.", Toast.LENGTH_SHORT).show();
                player.stop();
            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });

        //Auto play the video once it is ready
        player.setPlayWhenReady(true);


        ImageButton fullscreenButton = view.findViewById(R.id.change_screen);
        // Switches between two layouts. One is a portrait strip 180 dp high with the system bars
        // and action bar shown. The other is landscape, fills the parent, and hides the bars. For
        // example, at density 2.0 the strip is 180 × 2.0 = 360 px. The casts require the player
        // view's parent to be a FrameLayout and the host to be an AppCompatActivity.
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullscreen) {
                    fullscreenButton.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.baseline_fullscreen_24));
                    requireActivity().getWindow().getDecorView().setSystemUiVisibility(0);
                    if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                    }
                    requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) simpleExoPlayerViewOnDemand.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = (int) (180 * requireActivity().getApplicationContext().getResources().getDisplayMetrics().density);
                    simpleExoPlayerViewOnDemand.setLayoutParams(params);
                    fullscreen = false;

                } else {

                    fullscreenButton.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.baseline_fullscreen_exit_24));
                    // With IMMERSIVE_STICKY, a swipe shows the bars briefly, and they hide again
                    // without changing these flags.
                    requireActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION /* hide nav bar*/ | View.SYSTEM_UI_FLAG_FULLSCREEN /* hide status bar*/ | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
                    }
                    requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) simpleExoPlayerViewOnDemand.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    simpleExoPlayerViewOnDemand.setLayoutParams(params);
                    fullscreen = true;
                }
            }
        });
    }

    /**
     * Restores the portrait layout with the bars shown, the same steps as leaving fullscreen, so a
     * newly chosen video never starts in the full-screen layout. It then builds an HLS source for
     * the URL and prepares the shared player.
     */
    public void initializePlayer(String url) {

        requireActivity().getWindow().getDecorView().setSystemUiVisibility(0);
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        }
        requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) simpleExoPlayerViewOnDemand.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = (int) (180 * requireActivity().getApplicationContext().getResources().getDisplayMetrics().density);
        simpleExoPlayerViewOnDemand.setLayoutParams(params);
        fullscreen = false;
        Uri uri = Uri.parse(url);
        // The user agent is derived from the app's package and version info plus the given label,
        // and is sent with every segment and playlist request.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(requireActivity(),
                Util.getUserAgent(requireActivity(), "StreamTest"), bandwidthMeter);
        // The HLS source keeps the default load retries and reports to no event listener.
        // prepare() replaces any source that is already playing.
        HlsMediaSource mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
        player.prepare(mediaSource);

        // The quality button gets its listener only here, so tapping it does nothing until the
        // first video has been prepared.
        changeQuality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                change_Quality();
            }
        });
    }

    /**
     * Opens the track dialog for renderer 0 only. The mapped info is null until tracks are known,
     * and then the tap does nothing.
     */
    private void change_Quality() {
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = selector.getCurrentMappedTrackInfo();

        if (mappedTrackInfo != null) {
            CharSequence title = "Available Quality";
            int rendererIndex = 0;
            int rendererType = mappedTrackInfo.getRendererType(rendererIndex);
            // Adaptive choices are offered if renderer 0 is a video renderer, or if it is an audio
            // renderer and no video tracks were mapped. In every other case, only single tracks
            // can be picked.
            boolean allowAdaptiveSelections =
                    rendererType == C.TRACK_TYPE_VIDEO
                            || (rendererType == C.TRACK_TYPE_AUDIO
                            && mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS);
            TrackSelectionDialogBuilder dialogBuilder =
                    new TrackSelectionDialogBuilder(requireActivity(), title, (DefaultTrackSelector) selector, rendererIndex);
            // The dialog has no option to disable the renderer, so some track stays selected.
            dialogBuilder.setShowDisableOption(false);
            dialogBuilder.setAllowAdaptiveSelections(allowAdaptiveSelections);

            dialogBuilder.build().show();
        }
    }

    /**
     * Sets the flags on the player view rather than on the window's decor view, which the
     * fullscreen button uses.
     */
    private void hideSystemUi() {
        simpleExoPlayerViewOnDemand.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
    }

    /**
     * Shows a blocking dialog, fetches the catalog, and on success rebuilds sliderArrayList and
     * the adapter. A non-null query keeps only entries whose name contains it.
     */
    public void load_onDemand(String query) {
        // The dialog cannot be cancelled by back or by touch outside, so it stays until the
        // response or the error handler dismisses it.
        final ProgressDialog dialog = new ProgressDialog(requireContext(), R.style.DialogStyle);
        dialog.setMessage("Please wait loading data...");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setIndeterminate(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black);
        dialog.show();
        // Each load goes through the app's one request queue.
        String url = getString(R.string.allOnDemand);

        StringRequest rq = new StringRequest(Request.Method.GET, url,
                response -> {
                    dialog.dismiss();
                    channels.clear();
                    Log.e("TAG", "onResponse:Main " + response);

                    //for recently watched
                    String ch_id, catName;
                    // The header entry always comes first. If an entry is saved under key "1", the
                    // entries under "2" and "3" follow it at positions 2 and 3.
                    Channel chnl0 = new Channel();
                    chnl0.setChId("001");
                    chnl0.setChName("Recently Watched");
                    chnl0.setType(-333);
                    channels.add(chnl0);
                    if (tinydb.getObject("1", Channel.class) != null) {
                        channels.add(1, tinydb.getObject("1", Channel.class));
                        channels.add(2, tinydb.getObject("2", Channel.class));
                        channels.add(3, tinydb.getObject("3", Channel.class));
                    }
                    Channel chnl = null;
                    JSONArray jsonArray = null;
                    JSONObject jsonObject = null, data = null;
                    JSONObject jsonObj = null;

                    try {
                        JSONObject jsonSliderObject;
                        sliderArrayList = new ArrayList<>();

                        // This loop and the category loop below both read the same data.data
                        // array, so each element is read once as a slider entry and once as a
                        // category.
                        jsonObj = new JSONObject(response);
                        JSONObject data1 = jsonObj.getJSONObject("data");
                        JSONArray sliderData = data1.getJSONArray("data");
                        for (int i = 0; i < sliderData.length(); i++) {
                            jsonSliderObject = sliderData.getJSONObject(i);
                            Slider slider = new Slider();
                            // get() throws JSONException for a missing key. That ends the loop,
                            // and entries already added stay in the list. A JSON null becomes the
                            // text "null".
                            slider.setId(jsonSliderObject.get("Id").toString());
                            slider.setName(jsonSliderObject.get("name").toString());
                            slider.setImageUrl(jsonSliderObject.get("ImageUrl").toString());
                            slider.setVideo_url(jsonSliderObject.get("VideoUrl").toString());

                            slider.setStatus(jsonSliderObject.get("Status").toString());
                            slider.setIs_slider(jsonSliderObject.get("is_slider").toString());
                            slider.setViews(jsonSliderObject.get("Views").toString());
                            if (query == null) {
                                sliderArrayList.add(slider);
                            } else {
                                // Name and query are compared in lower case, so "News" and "news"
                                // both match "Evening News".
                                if (jsonSliderObject.get("name").toString().toLowerCase().contains(query.toLowerCase())) {

                                    sliderArrayList.add(slider);
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("TAG", "onResponse:EXC: "+e.toString());
                    }
                    // A body that is not the catalog is reported as a parse error, and the list
                    // stays as it was.
                    if (jsonObj == null || jsonObj.optJSONObject("data") == null) {
                        Toast.makeText(dialog.getContext(), "Error: Could not Parse", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        data = jsonObj.getJSONObject("data");
                        JSONArray categories = data.getJSONArray("data");
                        // An empty category array leaves content hidden and shows no message.
                        if (categories.length() > 0) {
                            content.setVisibility(View.VISIBLE);
                            msg.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("TAG", "onResponse:JSON EXC: "+e.toString());
                    }
                    Log.e("TAG", "onResponse: ststus json" + data);

                    try {
                        jsonArray = data.getJSONArray("data");
                        Log.e("TAG", "onResponse: id" + jsonArray.getJSONObject(0));
                        datumArrayList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject = jsonArray.getJSONObject(i);
                            chnl = new Channel();
                            ch_id = jsonObject.getString("id");
                            catName = jsonObject.getString("CategoryName");
                            chnl.setChId(ch_id);
                            chnl.setChName(catName);
                            chnl.setType(-333);
                            channels.add(chnl);
                            JSONArray jsonArray1 = jsonObject.getJSONArray("OnDemands");
                            Log.e(TAG, "onResponse: jsonArray On Demand" + jsonArray1);
                            ArrayList<Slider> onDemands = new ArrayList<>();
                            Log.e(TAG, "onResponse: onDemand Size" + onDemands);
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                JSONObject jsonObj1 = jsonArray1.getJSONObject(j);
                                Slider onDemand = new Slider();
                                onDemand.setId(jsonObj1.getString("Id"));
                                // An item's display name comes from its CategoryName key, and the
                                // filter below matches against that key too.
                                onDemand.setName(jsonObj1.getString("CategoryName"));
                                onDemand.setDescription(jsonObj1.getString("Description"));
                                onDemand.setImageUrl(jsonObj1.getString("ImageUrl"));
                                onDemand.setVideo_url(jsonObj1.getString("VideoUrl"));
                                onDemand.setStatus(jsonObj1.getString("Status"));
                                onDemand.setIs_slider(jsonObj1.getString("is_slider"));
                                onDemand.setViews(jsonObj1.getString("Views"));
                                if (query == null) {
                                    sliderArrayList.add(onDemand);
                                } else {
                                    if (jsonObj1.getString("CategoryName").toLowerCase().contains(query.toLowerCase())) {

                                        sliderArrayList.add(onDemand);
                                    }
                                }
                            }

                            // Each Datum records the category id and name that were read from this
                            // element.
                            Datum datum = new Datum(ch_id, catName, onDemands);
                            datumArrayList.add(datum);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("TAG", "onResponse: EXC:"+e.toString());

                    }
                    Log.e("TAG", "onResponse:json object " + jsonArray);
                    // Once the catalog is there, the adapter is rebuilt even after a JSONException,
                    // so it shows whatever items were collected before the exception.
                    setmodel(chnl);
                }, error -> {
            // The order of the checks matters. In Volley, NoConnectionError extends NetworkError,
            // so it has to be tested first to get its own message.
            dialog.dismiss();
            if (error instanceof NoConnectionError) {
                Toast.makeText(requireContext(), "Error: No Connection Established", Toast.LENGTH_SHORT).show();


            } else if (error instanceof NetworkError) {
                Toast.makeText(requireContext(), "Error: No Response from Network", Toast.LENGTH_SHORT).show();

            } else if (error instanceof AuthFailureError) {
                Toast.makeText(requireContext(), "Authentication Error ", Toast.LENGTH_SHORT).show();

            } else if (error instanceof ParseError) {
                Toast.makeText(requireContext(), "Error: Could not Parse", Toast.LENGTH_SHORT).show();

            } else if (error instanceof ServerError) {
                Toast.makeText(requireContext(), "Error: Server Busy", Toast.LENGTH_SHORT).show();

            } else if (error instanceof TimeoutError) {
                Toast.makeText(requireContext(), "Error: Request Timeout", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(requireContext(), "Error: " + error.toString(), Toast.LENGTH_LONG).show();

            }

            // Every failure, whatever its type, closes the hosting activity after the toast is
            // queued.
            getActivity().finish();

        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Accept", "application/json");
                return params;
            }
        };
        // Each attempt waits up to 30 s, and one retry is allowed. With the default backoff
        // multiplier of 1.0, the retry waits 30000 + 30000 × 1.0 = 60000 ms, so about 90 s can
        // pass before the error handler runs.
        rq.setRetryPolicy(new DefaultRetryPolicy(30000, 1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // With caching off, every call goes to the network, and a new query never gets a stale
        // catalog.
        rq.setShouldCache(false);
        MySingleton.getInstance(requireContext()).addToRequestQueue(rq);


    }


    /**
     * Makes a new adapter over the current sliderArrayList on each call, so the list shows the
     * latest response and filter, with this fragment as the slider click listener.
     */
    private void setmodel(Channel channel) {
        adapter = new SliderAdapterExample(sliderArrayList, R.layout.fragment_live_tv, getActivity(), this);
        myRecyclerView.setAdapter(adapter);


    }


    /**
     * Parses the response twice. Gson maps it into data, and org.json copies each element of the
     * data array into arrayList as a string. This expects arrayList to exist and the array to be
     * non-empty; a JSONException is only printed.
     */
    private void setupModel(String response) {
        data = new Dumb();
        Gson gson = new Gson();
        data = gson.fromJson(response, Dumb.class);
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray array_items = jsonObject.getJSONArray("data");
            String array_id = array_items.get(0).toString();
            if (array_items != null) {
                int len = array_items.length();
                for (int i = 0; i < len; i++) {
                    arrayList.add(array_items.getString(i));
                }
            }
            Log.e("tag", arrayList.get(0).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches one category's items from a URL that ends in CatId and clears onDemands on success.
     * Failures only show a toast and leave the activity open.
     */
    private void load_onDemand_byCatId() {

        final ProgressDialog dialog = new ProgressDialog(requireContext(), R.style.DialogStyle);
        dialog.setMessage("Please wait loading data...");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setIndeterminate(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black);
        dialog.show();
        String url = getString(R.string.onDemandByCatId) + CatId;

        StringRequest rq = new StringRequest(Request.Method.GET, url,
                response -> {
                    dialog.dismiss();

                    onDemands.clear();
                    JSONObject jsonObj = null;
                    try {
                        jsonObj = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JSONArray jsonArray = jsonObj == null ? null : jsonObj.optJSONArray("data");


                }, error -> {
            dialog.dismiss();
            // With no separate NoConnectionError branch, a missing connection shows the
            // NetworkError message, because that class extends NetworkError.
            if (error instanceof AuthFailureError) {
                Toast.makeText(requireContext(), "Authentication Error ", Toast.LENGTH_SHORT).show();


            } else if (error instanceof NetworkError) {
                Toast.makeText(requireContext(), "Error: No Response from Network", Toast.LENGTH_SHORT).show();

            } else if (error instanceof ParseError) {
                Toast.makeText(requireContext(), "Error: Could not Parse", Toast.LENGTH_SHORT).show();

            } else if (error instanceof ServerError) {
                Toast.makeText(requireContext(), "Error: Server Busy", Toast.LENGTH_SHORT).show();

            } else if (error instanceof TimeoutError) {
                Toast.makeText(requireContext(), "Error: Request Timeout", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(requireContext(), "Error: " + error.toString(), Toast.LENGTH_LONG).show();

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Accept", "application/json");
                return params;
            }
        };
        // Same timing as the catalog request, 30 s plus one retry. Unlike the catalog request,
        // Volley's default caching is left on.
        rq.setRetryPolicy(new DefaultRetryPolicy(30000, 1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(requireContext()).addToRequestQueue(rq);
    }

    /**
     * Sets the shared player flag, then either swaps this fragment out when reload is set, or
     * hides the list, shows the player, starts the stream and fills in the description.
     */
    public void play_Video(String url, String videoId, String views, String description) {
        try {
            isPlayerShown = true;
            if (reload) {
                reload = false;
                Fragment liveTvFrag_rv = new LiveTvFrag_Rv();
                FragmentTransaction t = getFragmentManager().beginTransaction();
                // The add and the remove are in one transaction, so the replacement appears in
                // content_frame as this fragment leaves it.
                t.add(R.id.content_frame, liveTvFrag_rv).remove(OnDemandFrag.this).commit();
            } else {
                try {
                    myRecyclerView.setVisibility(View.GONE);
                    simpleExoPlayerViewOnDemand.setVisibility(View.VISIBLE);
                    initializePlayer(url);
                    des_tv.setText(description);
                    // The view count is sent 6000 ms after playback starts, and only if the
                    // fragment is still attached then. Leaving the screen sooner skips the update
                    // for that video.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                try {
                                    callViewerAPI(videoId, views);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }, 6000);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            Log.e("TAG", "play_Video: " + e.toString());
        }

    }

    /**
     * Posts the video id, shows the locally incremented count, then replaces it with the server's
     * figure if the reply says so. For example, views "41" shows "42  Views", and a reply with
     * status "true" and data "57" then shows "57 Views".
     */
    private void callViewerAPI(String videoId, String views) {

        AndroidNetworking.post(getString(R.string.updateonDemandViews))
                .addBodyParameter("VideoId", String.valueOf(videoId))
                .addBodyParameter("FCMToken", "Password")
                .addHeaders("Accept", "application/json")
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            String st = response.getString("status");
                            Integer view = Integer.valueOf(views);
                            tvviews.setText(MessageFormat.format("{0}  Views", view + 1));
                            // The status is compared as the text "true". Any other value keeps the
                            // local count.
                            if (st.equals("true")) {
                                // The views still hold the activity after the fragment has left it.
                                MyApplication.update(tvviews.getContext());
                                tvviews.setText(response.getString("data") + " Views");
                            }
                        } catch (JSONException e) {
                        }

                    }

                    // A network error leaves the views text unchanged.
                    @Override
                    public void onError(ANError error) {

                    }
                });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Stopped, not released: the same view comes back on return, and the next video is
        // prepared on this player. onDestroyView releases it with the view that made it.
        player.stop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        player.release();
    }


    /**
     * Maps an OnDemand item's fields to play_Video's arguments in the order url, id, views,
     * description.
     */
    @Override
    public void onDurationClick(OnDemand onDemand) {
        Log.e("TAG", "onDurationClick: clcik" + onDemand.getCategoryName());
        play_Video(onDemand.getVideoUrl(), onDemand.getId(), onDemand.getViews(), onDemand.getDescription());
    }

    /**
     * Only clears the static flag, which all instances share. The player and list views are left
     * as they are.
     */
    public void hidelayer() {
        isPlayerShown = false;
    }

    /**
     * Passes a slider's fields in the same order as onDurationClick. Any exception raised while
     * reading them is logged rather than thrown.
     */
    @Override
    public void onSliderClick(Slider slider) {
            try {
                play_Video(slider.getVideo_url(),  slider.getId(), slider.getViews(),slider.getDescription());
            } catch (Exception e) {
                Log.e("TAG", "onSliderClick: "+e.toString() );

            }
    }
}
