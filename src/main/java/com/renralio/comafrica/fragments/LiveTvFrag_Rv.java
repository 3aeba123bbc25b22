/*
 * Shows a live TV screen: a vertical channel list grouped under category header rows, a horizontal
 * strip of category tabs, a panel for the channel now playing, and a half-hour schedule strip with
 * a progress bar. onCreateView binds the views and fills the schedule labels. Each onResume
 * reloads the channel catalog over Volley. The response rebuilds the shared MyApplication.channels
 * list, caches the raw body in default SharedPreferences, builds both adapters and plays the first
 * channel. Playing a channel hands its stream url to the host activity through channelClicked and
 * schedules a view-count report one minute later. Search re-parses the cached body instead of
 * calling the network, and tab taps and list scrolling keep the tabs and the list in step.
 */
package com.renralio.comafrica.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.gson.Gson;
import com.renralio.comafrica.MyApplication;
import com.renralio.comafrica.R;
import com.renralio.comafrica.adapters.CardAdapter;
import com.renralio.comafrica.adapters.CategoryTabAdapter;
import com.renralio.comafrica.adapters.ListAdapter;
import com.renralio.comafrica.model.Category;
import com.renralio.comafrica.model.Channel;
import com.renralio.comafrica.model.ChannelNames;
import com.renralio.comafrica.model.TinyDB;
import com.renralio.comafrica.utils.MySingleton;
import com.renralio.comafrica.utils.SharePref;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The two callbacks work in opposite directions: a tab tap arrives in retrieveCategoryWiseData and
 * scrolls the list, and a list scroll arrives in detectCategoryOnScroll and selects the tab. Both
 * look rows up in MyApplication.channels by the header name.
 */
public class LiveTvFrag_Rv extends Fragment implements CategoryTabAdapter.ListAdapterListener, ListAdapter.categoryDetector {

    ArrayList<String> categoryNames;
    CategoryTabAdapter categoryTabAdapter;
    ListAdapter listAdapter;
    RecyclerView recyclerView;
    TextView t2, t3, t4, t5, t6, more_channels;
    TextClock t1;
    /**
     * path holds the stream url of the channel last passed to play_Video by playFirstVideo or
     * applyclick.
     */
    String FCMToken, path = null;
    ProgressDialog progressDialog1;
    LinearLayoutManager channelLayoutManager;
    ArrayList<ChannelNames> channelNames;
    View view;
    RecyclerView rv;
    TextView watch_now, des_tv;
    /**
     * channelId is the numeric id of the last played channel, or 0 when the id does not parse. The
     * delayed view report reads it. viewsCounter is that channel's parsed view count, also 0 on a
     * parse failure, and feeds the views label.
     */
    int channelId, viewsCounter;
    public static String catId;
    VideoView video;
    CircleImageView circularChannelLogo;
    TextView timeZone, timeFrom, timeTo, tvviews;
    SharedPreferences jsonObjectPref;
    String currentDate, dayLongName;
    ArrayList<Category> recVwItems;
    CardAdapter adapter;
    TinyDB tinydb;
    TextView recent_watch;
    RecyclerView categoryTabRecyclerView;
    /**
     * When true, the next play_Video call resets it and replaces this fragment with a new instance
     * instead of playing.
     */
    boolean reload = false;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     * play_Video clears it before each post, so it holds at most one pending view report.
     */
    final Handler updateViewsHandler = new Handler();

    private int selectedSubCatPosition = 0;
    private DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

    public LiveTvFrag_Rv() {
        // Required empty public constructor
    }

    /**
     * This is the host activity, set in onAttach and null after onDetach. A call in play_Video
     * while it is null throws a NullPointerException, which that method's catch logs.
     */
    channelClicked mCallback;

    @Override
    public void detectCategoryOnScroll(String catName) {
        // The tab adapter is only created in the catalog response, so scrolls before the first
        // successful load are ignored.
        if (categoryTabAdapter != null) {
            categoryTabAdapter.selectScrolledCategoryTab(catName);
        }
    }

    /**
     * Must be implemented by the host activity, which receives the stream url of each channel to
     * play.
     */
    public interface channelClicked {
        void sendChannelPath(String channelpath);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Attaching to an activity that does not implement channelClicked fails at once with a
            // clearer message than a later cast error.
            mCallback = (channelClicked) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement channelClicked");
        }
    }

    @Override
    public void onDetach() {
        // Clearing the reference keeps the fragment from holding an activity it has left.
        mCallback = null;
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs after onCreateView, which has already filled the same labels. This recomputes them,
     * starts a second 30-minute timer that only logs, and replaces progressDialog1 through
     * setupProgressDialog. Any exception is logged and the view stays as onCreateView left it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // 12-hour clock with an AM/PM marker in the default locale, e.g. "02:30 PM".
            SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a");
            Calendar calendar = Calendar.getInstance();
            int minuteOfHour = calendar.get(Calendar.MINUTE);
            int secondOfMinute = calendar.get(Calendar.SECOND);
            int hours = calendar.get(Calendar.HOUR_OF_DAY);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int date = calendar.get(Calendar.DATE);
            Date dateminutes = null;
            int minutes = 0;
            // From minute 30 on, the slot is the :30 one. Only the time of day of dateminutes
            // is displayed, through the "hh:mm a" pattern.
            if (minuteOfHour < 30) {
                calendar.add(Calendar.MINUTE, -minuteOfHour);
                calendar.add(Calendar.SECOND, -secondOfMinute);
                minutes = 0;
                dateminutes = new Date(year, month, date, hours, minutes);
            } else {

                calendar.add(Calendar.MINUTE, -minuteOfHour - 30);
                calendar.add(Calendar.SECOND, -secondOfMinute);
                minutes = 30;
                dateminutes = new Date(year, month, date, hours, minutes);
            }
            // t2 shows the slot start. At 14:45 it shows "02:30 PM", and at 14:10 it shows "02:00
            // PM".
            t2.setText(dateFormat.format(dateminutes));
            final Calendar calendar1 = Calendar.getInstance();
            // A one-element array, so the anonymous timer can change it. It starts at 1000 and
            // only appears in the log line.
            final int[] i = {1000};
            setupProgressDialog();

            // 1,800,000 ms is 30 minutes, the length of one schedule slot.
            final int duration = 1800000;
            // Ticks once a second for 30 minutes from now, not from the slot start. Here it only
            // logs.
            new CountDownTimer(duration, 1000) {
                public void onTick(long millisUntilFinished) {
                    Log.v("Log_tag", "Tick of Progress" + i[0] + millisUntilFinished);
                    i[0]++;

                }

                public void onFinish() {
                    i[0]++;
                }
            }.start();
            calendar1.setTime(dateminutes);
            // t3 to t6 are the slot start plus 30, 60, 90 and 120 minutes. For a 02:30 PM slot
            // they read 03:00, 03:30, 04:00 and 04:30 PM.
            t3.setText(dateFormat.format(calendar1.getTimeInMillis() + duration));
            t4.setText(dateFormat.format(calendar1.getTimeInMillis() + 3600000L));
            t5.setText(dateFormat.format(calendar1.getTimeInMillis() + 5400000L));
            t6.setText(dateFormat.format(calendar1.getTimeInMillis() + 7200000L));
        } catch (Exception e) {
            Log.e("TAG", "onViewCreated: " + e.toString());
        }
    }

    /**
     * Binds every view that onResume, the load response and applyclick later use. The inflated
     * root is also kept in view, because onResume looks up more children through it. An exception
     * here is printed and the root is still returned, so fields after the failing lookup stay
     * null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_live_tv, container, false);
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a");
            recyclerView = view.findViewById(R.id.recyleview);
            categoryTabRecyclerView = view.findViewById(R.id.live_tv_tabs_views);
            more_channels = view.findViewById(R.id.more_channels);
            watch_now = view.findViewById(R.id.watch_right_now);
            circularChannelLogo = view.findViewById(R.id.channel_profile);
            timeZone = view.findViewById(R.id.timezone);
            timeFrom = view.findViewById(R.id.timefrom);
            timeTo = view.findViewById(R.id.timeto);
            tvviews = view.findViewById(R.id.views);
            des_tv = view.findViewById(R.id.description);
            t1 = view.findViewById(R.id.t1);
            t2 = view.findViewById(R.id.t2);
            t3 = view.findViewById(R.id.t3);
            t4 = view.findViewById(R.id.t4);
            t5 = view.findViewById(R.id.t5);
            t6 = view.findViewById(R.id.t6);
            // TinyDB is constructed from the fragment's context, which requireContext returns only
            // while attached. That holds during onCreateView.
            tinydb = new TinyDB(requireContext());

            Calendar calendar = Calendar.getInstance();
            int minuteOfHour = calendar.get(Calendar.MINUTE);
            int secondOfMinute = calendar.get(Calendar.SECOND);
            int hours = calendar.get(Calendar.HOUR_OF_DAY);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int date = calendar.get(Calendar.DATE);
            Date dateminutes = null;

            int minutes = 0;
            if (minuteOfHour < 30) {
                calendar.add(Calendar.MINUTE, -minuteOfHour);
                calendar.add(Calendar.SECOND, -secondOfMinute);
                minutes = 0;
                dateminutes = new Date(year, month, date, hours, minutes);
            } else {
                calendar.add(Calendar.MINUTE, -minuteOfHour - 30);
                calendar.add(Calendar.SECOND, -secondOfMinute);
                minutes = 30;
                dateminutes = new Date(year, month, date, hours, minutes);
            }
            t2.setText(dateFormat.format(dateminutes));
            final Calendar calendar1 = Calendar.getInstance();
            final int[] i = {1000};
            // progress shows how much of the slot has passed. seekBar1 trails it by two points as
            // a marker.
            final ProgressBar mProgressBar = view.findViewById(R.id.progress);
            final ProgressBar mProgressBararrow = view.findViewById(R.id.seekBar1);
            mProgressBar.setProgress(0);
            // progressDialog1 must exist before load_All_Channels shows it. onResume replaces it
            // again before loading.
            setupProgressDialog();
            mProgressBararrow.setProgress(0);

            final int duration = 1800000;
            // progress already elapsed within the current half-hour slot
            final int minutesIntoSlot = minuteOfHour >= 30 ? minuteOfHour - 30 : minuteOfHour;
            // The float cast keeps the fraction from truncating to 0. At minute 45, minutesIntoSlot is
            // 15, 15 * 60000 / 1800000 = 0.5, and the bar starts at 50.
            final int finalTotal = (int) ((float) (minutesIntoSlot * 60000) / duration * 100.0);
            mProgressBar.setProgress(finalTotal);
            // This timer also starts now and runs 30 minutes, so the bar can be asked for more
            // than 100. ProgressBar clamps values to its range. Starting at minute 45 (50), the
            // bar reaches 100 after 15 minutes and is held at the maximum from then on.
            new CountDownTimer(duration, 1000) {

                public void onTick(long millisUntilFinished) {
                    Log.v("Log_tag", "Tick of Progress" + i[0] + millisUntilFinished);
                    i[0]++;
                    // The elapsed share of the timer is added to the starting offset. With
                    // finalTotal 50 and 9 minutes gone, millisUntilFinished is 1,260,000, and
                    // (1,800,000 - 1,260,000) / 1,800,000 = 0.3 gives 30, so the progress is 80.
                    mProgressBar.setProgress(finalTotal + (int) ((float) (duration - millisUntilFinished) / duration * 100.0));
                    // At progress 0 this asks for -2, which ProgressBar clamps to its minimum.
                    mProgressBararrow.setProgress(mProgressBar.getProgress() - 2);

                }

                public void onFinish() {
                    i[0]++;
                    mProgressBar.setProgress(100);
                    mProgressBararrow.setProgress(mProgressBar.getProgress() - 2);
                }
            }.start();
            calendar1.setTime(dateminutes);
            t3.setText(dateFormat.format(calendar1.getTimeInMillis() + duration));
            t4.setText(dateFormat.format(calendar1.getTimeInMillis() + 3600000L));
            t5.setText(dateFormat.format(calendar1.getTimeInMillis() + 5400000L));
            t6.setText(dateFormat.format(calendar1.getTimeInMillis() + 7200000L));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both the card strip and the category tabs scroll horizontally.
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        LinearLayoutManager categorytabLayoutmanager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        categoryTabRecyclerView.setLayoutManager(categorytabLayoutmanager);


        // New lists on each resume, so the tab names from earlier loads do not pile up when the
        // catalog is fetched again.
        recVwItems = new ArrayList<>();
        categoryNames = new ArrayList<>();

        // rv is the vertical channel list. Its layout manager is kept in channelLayoutManager
        // because retrieveCategoryWiseData scrolls with it.
        rv = view.findViewById(R.id.rv);
        video = view.findViewById(R.id.video_view);
        channelLayoutManager = new LinearLayoutManager(requireContext());
        rv.setLayoutManager(channelLayoutManager);

        // The list view outlives a resume, so the last resume's listener is dropped first.
        rv.clearOnScrollListeners();
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The first visible adapter position indexes MyApplication.channels directly,
                // since that list backs the adapter. Rows whose getChName is null are skipped. The
                // header rows built by the load have it set from CategoryName.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstPos = layoutManager.findFirstVisibleItemPosition();
                try {
                    if (MyApplication.channels.get(firstPos).getChName() != null) {
                        detectCategoryOnScroll(MyApplication.channels.get(firstPos).getChName());
                    }
                } catch (Exception e) {

                }
            }
        });

        channelNames = new ArrayList<>();
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        // Full weekday name in the default locale, e.g. "Monday". It prefixes the start time in
        // the timeFrom label.
        dayLongName = calendar.getDisplayName(Calendar.DAY_OF_WEEK,
                Calendar.LONG, Locale.getDefault());
        // The dialog is not cancellable. It is closed by the response or error handler, or here if
        // starting the load throws.
        ProgressDialog progressDialog = new ProgressDialog(requireContext(), R.style.DialogStyle);
        progressDialog.setMessage("Please wait loading data...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(false);
        progressDialog.getWindow().setBackgroundDrawableResource(R.color.black);
        setupProgressDialog();
        try {
            //load all the channels
            load_All_Channels(getContext(), progressDialog, this, this);
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }

    }

    /**
     * Prepares the first channel after a load. It parses views and id with a 0 fallback, flips the
     * model's selection flag, stores the model and plays its url. Unlike applyclick it does not
     * touch the panel. The load response fills that right after.
     */
    private void playFirstVideo(Channel model) {
        Channel channels = new Channel(); // dummy Channel object for playing first channel default
        try {
            channels.setId(model.getId());
            channels.setCh_Name(model.getCh_Name());
            channels.setCh_Url(model.getCh_Url());
            channels.setImage_Url(model.getImage_Url());
            channels.setDescription(model.getDescription());
            channels.setCat_Name(model.getCat_Name());
            channels.setTimeFrom(model.getTimeFrom());
            channels.setTimeTo(model.getTimeTo());
            channels.setViews(model.getViews());
            channels.setType(-112);
        } catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException) {
            model = MyApplication.channels.get(0);
            channels.setId(model.getId());
            channels.setCh_Name(model.getCh_Name());
            channels.setCh_Url(model.getCh_Url());
            channels.setImage_Url(model.getImage_Url());
            channels.setDescription(model.getDescription());
            channels.setCat_Name(model.getCat_Name());
            channels.setTimeFrom(model.getTimeFrom());
            channels.setTimeTo(model.getTimeTo());
            channels.setViews(model.getViews());
            channels.setType(-112);
        } catch (Exception e) {
            Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
            requireActivity().finish();
        }

        try {
            // "1200" gives 1200. An empty or non-numeric string such as "abc" gives 0.
            viewsCounter = Integer.parseInt(model.getViews());
        } catch (NumberFormatException exception) {
            viewsCounter = 0;
            exception.printStackTrace();
        }
        path = model.getCh_Url();
        // This is a toggle, not a set, so playing the same model twice leaves it false again.
        model.setIs_selected(!model.getIs_selected());

        try {
            channelId = Integer.parseInt(model.getId());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            channelId = 0;
        }

        // Persists the model under the "play_channles" key through SharePref before playing.
        SharePref.getInstance().saveClassToPreferences("play_channles", model, requireContext());
        try {
            play_Video(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when a list row is tapped, in both the full and the search list. It parses views and id
     * the same way as playFirstVideo, fills the now-playing panel, redraws the list, stores and
     * plays the model, then closes progressDialog1.
     */
    private void applyclick(Channel model) {
        Channel channels = new Channel(); // dummy Channel object for playing first channel default
        try {
            channels.setId(model.getId());
            channels.setCh_Name(model.getCh_Name());
            channels.setCh_Url(model.getCh_Url());
            channels.setImage_Url(model.getImage_Url());
            channels.setDescription(model.getDescription());
            channels.setCat_Name(model.getCat_Name());
            channels.setTimeFrom(model.getTimeFrom());
            channels.setTimeTo(model.getTimeTo());
            channels.setViews(model.getViews());
            channels.setType(-112);

        } catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException) {
            model = MyApplication.channels.get(0);
            channels.setId(model.getId());
            channels.setCh_Name(model.getCh_Name());
            channels.setCh_Url(model.getCh_Url());
            channels.setImage_Url(model.getImage_Url());
            channels.setDescription(model.getDescription());
            channels.setCat_Name(model.getCat_Name());
            channels.setTimeFrom(model.getTimeFrom());
            channels.setTimeTo(model.getTimeTo());
            channels.setViews(model.getViews());
            channels.setType(-112);
        } catch (Exception e) {
            Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
            requireActivity().finish();
        }

        try {
            viewsCounter = Integer.parseInt(model.getViews());
        } catch (NumberFormatException exception) {
            viewsCounter = 0;
            exception.printStackTrace();
        }
        path = model.getCh_Url();
        model.setIs_selected(!model.getIs_selected());
        // Glide decodes the logo as a bitmap into the circular view. requireContext throws once
        // detached, and both click listeners catch that.
        Glide.with(requireContext()).asBitmap().load(model.getImage_Url()).into(circularChannelLogo);
        watch_now.setText(model.getCh_Name());
        des_tv.setText(model.getDescription());
        // With dayLongName "Monday" and TimeFrom "06:00" this reads "Monday  06:00  -  ", and
        // timeTo supplies the end time next to it.
        timeFrom.setText(MessageFormat.format("{0}  {1}  -  ", dayLongName, model.getTimeFrom()));
        timeTo.setText(model.getTimeTo());
        // MessageFormat formats the number with the locale's grouping, so 1200 shows as "1,200
        // Views" in an English locale.
        tvviews.setText(MessageFormat.format("{0}  Views", viewsCounter));
        // Redraws every row after the selection flag changed.
        listAdapter.notifyDataSetChanged();
        try {
            channelId = Integer.parseInt(model.getId());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            channelId = 0;
        }
        try {
            SharePref.getInstance().saveClassToPreferences("play_channles", model, requireContext());
            // Exceptions from storing the model or from playing are swallowed, so the dialog below
            // is still dismissed.
            play_Video(path);
        } catch (Exception e) {
        }
        // Dismissing a dialog that is not showing does nothing, so this is harmless when no load
        // is running.
        progressDialog1.dismiss();

    }


    public void play_Video(String path) {
        if (reload) {
            reload = false;
            // The new instance is added to content_frame and this one removed in a single
            // transaction. The new fragment starts with reload false and loads the catalog again
            // on its first resume.
            getFragmentManager().beginTransaction()
                    .add(R.id.content_frame, new LiveTvFrag_Rv()).remove(LiveTvFrag_Rv.this).commit();
        } else {

            try {

                // The fragment plays nothing itself. The host receives the url.
                mCallback.sendChannelPath(path);
                // A view is reported one minute after playback starts, and only if the fragment is
                // still added by then. A new play cancels the report still pending for the last one.
                updateViewsHandler.removeCallbacksAndMessages(null);
                updateViewsHandler.postDelayed(new Runnable() {
                    public void run() {
                        if (LiveTvFrag_Rv.this.isAdded()) {
                            callViewerAPI();
                        }
                    }
                }, 60000);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Sends channelId as it is when the request is built: the channel that has played for the
     * last minute, because each new play cancels the pending report. Errors are ignored.
     */
    private void callViewerAPI() {

        // getString needs an attached fragment, and the delayed runnable checks isAdded before
        // calling this. The request goes through AndroidNetworking as a form POST with an Accept
        // header asking for JSON.
        AndroidNetworking.post(getString(R.string.updateViews))
                .addBodyParameter("ChannelId", String.valueOf(channelId))
                .addBodyParameter("FCMToken", "Password")
                .addHeaders("Accept", "application/json")
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Android's org.json getString turns a non-string value into text, so
                            // both a JSON boolean true and the string "true" pass this check.
                            String status = response.getString("status");
                            if (status.equals("true")) {
                                // The views hold the activity, also once the fragment has left it.
                                MyApplication.update(tvviews.getContext());
                                // The raw data value gets a single space and no grouping: 1201
                                // shows as "1201 Views", unlike the "1,201  Views" set by
                                // MessageFormat elsewhere.
                                tvviews.setText(response.getString("data") + " Views");

                            }
                        } catch (JSONException ignored) {
                        }
                    }

                    @Override
                    public void onError(ANError anError) {

                    }
                });
    }

    /**
     * Creates a new, not yet shown, non-cancellable dialog in progressDialog1. Each call replaces
     * the field, so later dismiss calls reach only the newest dialog.
     */
    private void setupProgressDialog() {
        progressDialog1 = new ProgressDialog(getContext(), R.style.DialogStyle);
        progressDialog1.setMessage("Loading data please wait");
        progressDialog1.setCancelable(false);
    }


    private void callLiveViewerAPI() {
        String URL_TO_HIT = getResources().getString(R.string.updateLiveViews);
        // Volley POST whose reply is parsed for status and otherwise ignored, as are errors.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_TO_HIT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String body) {
                        try {
                            JSONObject response = new JSONObject(body);
                            String status = response.getString("status");
                            if (status.equals("true")) {
                            }
                        } catch (JSONException ignored) {

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Volley sends getParams as a form-encoded body, so every entry here, Accept
                // included, travels as a body field and not as a header.
                HashMap<String, String> map = new HashMap<>();
                map.put("ChannelId", String.valueOf(channelId));
                map.put("Accept", "application/json");
                map.put("FCMToken", "string");
                return map;

            }


        };
        // 60 s timeout and one retry. With Volley's default backoff multiplier of 1, the retry
        // waits 60,000 + 60,000 × 1 = 120,000 ms, about three minutes in the worst case.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        MySingleton.getInstance(requireContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Shows both dialogs and starts a non-cached GET for the catalog. The response handler
     * rebuilds the shared list, caches the body, wires listener to the tab adapter and listenerTwo
     * to the list adapter, and plays the first channel. The error handler toasts and finishes the
     * activity.
     */
    private void load_All_Channels(Context context, ProgressDialog progressDialog, CategoryTabAdapter.ListAdapterListener listener, ListAdapter.categoryDetector listenerTwo) {
        progressDialog.show();
        progressDialog1.show();
        String url = context.getString(R.string.allChannel);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            // A reply for a fragment that has left its activity (the activity was destroyed while
            // it loaded) is dropped; the shared list keeps what it had.
            if (!isAdded()) {
                return;
            }
            // Cleared before parsing, so the list holds only this response. Each header row comes
            // just before its channels: [header A, A's channels..., header B, B's channels...].
            MyApplication.channels.clear();
            JSONObject root = null;
            try {
                root = new JSONObject(response);
                SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
                SharedPreferences.Editor editor = sharedpreferences.edit();
                // Saved only when the body parses as JSON. A non-JSON body throws first and keeps
                // the previous cache. load_Search_Channels re-reads this key.
                editor.putString("jasonObject", response);
                editor.apply();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONArray dataArray = root == null ? null : root.optJSONArray("data");
            if (dataArray == null) {
                // A body that is not the channel list is reported as a parse error.
                Toast.makeText(context, "Error: Could not Parse", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                progressDialog1.dismiss();
                return;
            }
            // Rows are added as they are parsed. A missing field in a header drops that whole
            // category. A missing field in its third channel keeps the header and the first two
            // channels, skips the rest of that category, and goes on with the next one.
            for (int i = 0; i < dataArray.length(); i++) {
                try {
                    JSONObject dataobject = dataArray.getJSONObject(i);
                    Channel channel = new Channel();
                    String mId = dataobject.getString("Id");
                    String mName = dataobject.getString("CategoryName");
                    channel.setChId(mId);
                    channel.setChName(mName);
                    // Header rows carry type -333 and use setChId/setChName. Channel rows below
                    // use the other setters.
                    channel.setType(-333);
                    MyApplication.channels.add(channel);
                    // Every header name goes to the tabs in order, duplicates included, even when
                    // that category's channels then fail to parse.
                    categoryNames.add(mName);
                    JSONArray channelArray = dataobject.getJSONArray("Channels");
                    for (int j = 0; j < channelArray.length(); j++) {
                        JSONObject channelobject = channelArray.getJSONObject(j);
                        Channel channel1 = new Channel();

                        String m_id = channelobject.getString("Id");
                        String m_name = channelobject.getString("Name");
                        String m_url = channelobject.getString("ChannelUrl");
                        String m_imageUrl = channelobject.getString("ImageUrl");
                        String m_des = channelobject.getString("Description");
                        String catName = channelobject.getString("CategoryName");
                        String timefrom = channelobject.getString("TimeFrom");
                        String timeto = channelobject.getString("TimeTo");
                        String views = channelobject.getString("Views");

                        channel1.setId(m_id);
                        channel1.setCh_Name(m_name);
                        channel1.setCh_Url(m_url);
                        channel1.setImage_Url(m_imageUrl);
                        channel1.setDescription(m_des);
                        channel1.setCat_Name(catName);
                        channel1.setTimeFrom(timefrom);
                        channel1.setTimeTo(timeto);
                        channel1.setViews(views);
                        MyApplication.channels.add(channel1);
                        // Set after the add on the same object, so the row in the list carries the
                        // flag.
                        channel1.setIs_selected(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            SharedPreferences sharedPreferences
                    = PreferenceManager.getDefaultSharedPreferences(requireContext());

            SharedPreferences.Editor mEdit1
                    = sharedPreferences.edit();
            // The whole list, headers and channels, is stored as JSON under "catNames". commit
            // writes synchronously on the calling thread, unlike the apply above.
            mEdit1.putString("catNames", new Gson().toJson(MyApplication.channels));
            mEdit1.commit();
            listAdapter = new ListAdapter(MyApplication.channels, R.layout.fragment_live_tv, getActivity());
            listAdapter.setCategoryListener(listenerTwo);
            rv.setAdapter(listAdapter);
            // Created only here, which is why detectCategoryOnScroll does nothing until a load has
            // succeeded.
            categoryTabAdapter = new CategoryTabAdapter(categoryNames, getContext(), listener);

            categoryTabRecyclerView.setAdapter(categoryTabAdapter);
            try {
                // skip category header rows that have no stream url
                Channel channel = MyApplication.channels.get(0);
                if (channel.getCh_Url() == null) {
                    // With one category whose first channel sits at index 1, index 1 is played.
                    // The check stops at index 2, which is passed on even without a url. An empty
                    // or too short list throws here, the catch prints it, and nothing plays.
                    channel = MyApplication.channels.get(1);
                    if (channel.getCh_Url() == null) {
                        channel = MyApplication.channels.get(2);
                    }
                }
                playFirstVideo(channel);
                Glide.with(requireContext()).asBitmap().load(channel.getImage_Url()).into(circularChannelLogo);
                watch_now.setText(channel.getCh_Name());
                des_tv.setText(channel.getDescription());
                timeFrom.setText(MessageFormat.format("{0}  {1}  -  ", dayLongName, channel.getTimeFrom()));
                timeTo.setText(channel.getTimeTo());
                // viewsCounter was just set by playFirstVideo for this channel.
                tvviews.setText(MessageFormat.format("{0}  Views", viewsCounter));
                listAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Positions index the shared list, headers included. The clicked index is stored under
            // "play_listid" after applyclick, and the search list's handler reads it back.
            listAdapter.setClickListener(new ListAdapter.ItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    try {
                        if (position >= 0 && position < MyApplication.channels.size()) {
                            Channel model = MyApplication.channels.get(position);
                            applyclick(model);
                            SharePref.getInstance().saveIntToPreferences("play_listid", position, requireContext());
                        }

                    } catch (Exception exception) {

                    }

                }

            });
            // Both dialogs close only on the success path that reaches the end. The early return
            // above closes them itself.
            progressDialog.dismiss();
            progressDialog1.dismiss();


        }, error -> {
            // Every error path closes the dialogs and then the activity. requireActivity throws
            // once detached, and that exception is swallowed.
            progressDialog.dismiss();
            progressDialog1.dismiss();
            // In Volley, NoConnectionError is a subclass of NetworkError, so it must be tested
            // first or it would show the network message.
            if (error instanceof NoConnectionError) {
                Toast.makeText(context, "Error: No Connection Established", Toast.LENGTH_SHORT).show();
            } else if (error instanceof NetworkError) {
                Toast.makeText(context, "Error: No Response from Network", Toast.LENGTH_SHORT).show();
            } else if (error instanceof AuthFailureError) {
                Toast.makeText(context, "Authentication Error ", Toast.LENGTH_SHORT).show();
            } else if (error instanceof ParseError) {
                Toast.makeText(context, "Error: Could not Parse", Toast.LENGTH_SHORT).show();
            } else if (error instanceof ServerError) {
                Toast.makeText(context, "Error: Server Busy", Toast.LENGTH_SHORT).show();
            } else if (error instanceof TimeoutError) {
                Toast.makeText(context, "Error: Request Timeout", Toast.LENGTH_SHORT).show();
            } else {
                // Any other error type shows its own text, for longer.
                Toast.makeText(context, "Error: " + error.toString(), Toast.LENGTH_LONG).show();
            }
            try {
                requireActivity().finish();
            } catch (Exception e) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Accept", "application/json");
                return params;
            }
        };
        // 30 s timeout and one retry. The retry waits 60,000 ms with the default backoff, so the
        // error handler can run up to about 90 s after the request starts.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        // Volley keeps no cached copy, so each resume reaches the network.
        stringRequest.setShouldCache(false);
        MySingleton.getInstance(context).addToRequestQueue(stringRequest);
        // Adding to the queue returns at once, so this dismiss runs before the response arrives.
        // The response handler dismisses the dialog again.
        progressDialog1.dismiss();
    }

    // filters the cached channel list by the given text
    public void callChannelsBySearch(String catname) {
        // Public entry for a search. It prepares a fresh dialog and a fresh progressDialog1, which
        // applyclick dismisses later, then filters synchronously on the calling thread.
        ProgressDialog progressDialog = new ProgressDialog(getContext(), R.style.DialogStyle);
        progressDialog.setMessage("Please wait loading data...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(false);
        progressDialog.getWindow().setBackgroundDrawableResource(R.color.black);
        setupProgressDialog();
        load_Search_Channels(catname, progressDialog, LiveTvFrag_Rv.this, LiveTvFrag_Rv.this);

    }

    /**
     * Headers and channels are kept when their name contains catname, ignoring case, so a
     * matching channel can still appear without its header. An empty catname keeps every row.
     */
    private void load_Search_Channels(String catname, ProgressDialog progressDialog, CategoryTabAdapter.ListAdapterListener listener, ListAdapter.categoryDetector listenerTwo) {

        // The dialog is shown before the attach check. The else branch below leaves it as it is.
        progressDialog.show();
        FragmentActivity activity = getActivity();
        if (activity != null && LiveTvFrag_Rv.this.isAdded()) {
            SharedPreferences sharedPreferences
                    = PreferenceManager.getDefaultSharedPreferences(requireActivity());
            // With nothing stored, the default "" fails to parse, root stays null, and the list is
            // left cleared, so the adapter shows no rows.
            String responses = sharedPreferences.getString("jasonObject", "");
            // The full list is replaced by the filtered rows. Scroll, tab and click lookups use
            // the filtered list until the next resume reloads the catalog.
            MyApplication.channels.clear();
            JSONObject root = null;
            try {
                root = new JSONObject(responses);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONArray dataArray = root == null ? null : root.optJSONArray("data");
            // A stored body without the list matches nothing.
            for (int i = 0; dataArray != null && i < dataArray.length(); i++) {
                try {
                    JSONObject dataobject = dataArray.getJSONObject(i);
                    Channel channel = new Channel();
                    String mId = dataobject.getString("Id");
                    String mName = dataobject.getString("CategoryName");
                    channel.setChId(mId);
                    channel.setChName(mName);
                    channel.setType(-333);
                    // Substring match after lowercasing in the default locale: catname "news"
                    // keeps a header "World News".
                    if (mName.toLowerCase().contains(catname.toLowerCase())) {
                        MyApplication.channels.add(channel);
                    }
                    JSONArray channelArray = dataobject.getJSONArray("Channels");
                    for (int j = 0; j < channelArray.length(); j++) {
                        JSONObject channelobject = channelArray.getJSONObject(j);
                        Channel channel1 = new Channel();
                        String m_id = channelobject.getString("Id");
                        String m_name = channelobject.getString("Name");
                        String m_url = channelobject.getString("ChannelUrl");
                        String m_imageUrl = channelobject.getString("ImageUrl");
                        String m_des = channelobject.getString("Description");
                        String catName = channelobject.getString("CategoryName");
                        String timefrom = channelobject.getString("TimeFrom");
                        String timeto = channelobject.getString("TimeTo");
                        String views = channelobject.getString("Views");

                        channel1.setId(m_id);
                        channel1.setCh_Name(m_name);
                        channel1.setCh_Url(m_url);
                        channel1.setImage_Url(m_imageUrl);
                        channel1.setDescription(m_des);
                        channel1.setCat_Name(catName);
                        channel1.setTimeFrom(timefrom);
                        channel1.setTimeTo(timeto);
                        channel1.setViews(views);
                        // Channels are tested on their own name, not their category. A channel
                        // "Daily News" under a header "Sports" is kept while that header is
                        // dropped.
                        if (m_name.toLowerCase().contains(catname.toLowerCase())) {
                            MyApplication.channels.add(channel1);
                        }
                        channel1.setIs_selected(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            listAdapter = new ListAdapter(MyApplication.channels, R.layout.fragment_live_tv, getActivity());
            listAdapter.setCategoryListener(listenerTwo);
            rv.setAdapter(listAdapter);
            // Before playing, the row at the last stored "play_listid" index is handed to
            // setItemToPosition, guarded by bounds because that index may come from the unfiltered
            // list. Then the tapped row is played and its index stored.
            listAdapter.setClickListener((view, position) -> {
                int pos = SharePref.getInstance().getIntValueFromPreference("play_listid", 0, getContext());
                if (pos >= 0 && pos < MyApplication.channels.size()) {
                    Channel old_model = MyApplication.channels.get(pos);
                    listAdapter.setItemToPosition(old_model, pos);
                }

                Channel model = MyApplication.channels.get(position);
                try {
                    applyclick(model);
                    SharePref.getInstance().saveIntToPreferences("play_listid", position, requireContext());
                } catch (Exception e) {
                }
            });

            progressDialog.dismiss();

        } else {
            // When detached, nothing is parsed and the current list stays unchanged.
            Toast.makeText(activity, "Not attached", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Scrolls to the header row named catname. With two headers of that name, the last one ends up
     * at the top. Exceptions are swallowed.
     */
    @Override
    public void retrieveCategoryWiseData(String catname, CategoryTabAdapter.ListAdapterListener listener) {

        try {
            for (int i = 0; i < MyApplication.channels.size(); i++) {
                // Rows with a null or empty header name are skipped, so channel rows without one
                // never match.
                if (!TextUtils.isEmpty(MyApplication.channels.get(i).getChName())) {
                    if (MyApplication.channels.get(i).getChName().equals(catname)) {
                        // Puts row i at the top of the list. The loop keeps going after a match.
                        channelLayoutManager.scrollToPositionWithOffset(i, 0);
                    }
                }
            }
        } catch (Exception e) {

        }
        // Set after every call, including when nothing matched or an exception was swallowed.
        MyApplication.scroll = true;
    }


}
