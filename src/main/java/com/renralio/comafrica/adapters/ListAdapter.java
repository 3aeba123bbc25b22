/*
 * Displays a channel list with two kinds of rows. Header rows are marked by a type of -333.
 * Channel rows show a zero-padded number, a Glide-loaded logo and either a play or a now-playing
 * icon. getItemViewType maps each Channel to a view type, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills it, clearing the one-shot selected flag after showing it.
 * setItemToPosition replaces a single row and scrollChannelList scrolls to a channel by name;
 * scrolling needs the RecyclerView captured in onAttachedToRecyclerView. Taps on channel rows go
 * to the ItemClickListener with their adapter position.
 */
package com.renralio.comafrica.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renralio.comafrica.R;
import com.renralio.comafrica.model.Channel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;

    private RecyclerView mRecyclerView;
    List<Channel> channels;
    /**
     * A scratch field written by both getItemViewType and onBindViewHolder; it holds only the
     * entry at the last position looked at.
     */
    Channel channel;
    private ListAdapter.ItemClickListener clickListener;
    private ListAdapter.categoryDetector mCategoryDetectorListener;

    public void setClickListener(ListAdapter.ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public void setCategoryListener(ListAdapter.categoryDetector mCategoryListener) {
        this.mCategoryDetectorListener = mCategoryListener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;

    }


    public ListAdapter(List<Channel> channels, int rowLayout, Context context) {
        this.channels = channels;
        this.context = context;
    }

    public ListAdapter(List<Channel> channels, Context context) {

        this.channels = channels;
        this.context = context;
    }

    /**
     * Replaces the entry in the caller's list and rebinds only that row. pos must be from 0 to
     * size - 1, or List.set throws IndexOutOfBoundsException.
     */
    public void setItemToPosition(Channel item, int pos) {

        channels.set(pos, item);
        notifyItemChanged(pos);
    }

    /**
     * Compares names exactly with equals and starts a smooth scroll for each match, so with
     * duplicates the last match becomes the final target. This needs the adapter to be attached so
     * that mRecyclerView is set.
     */
    public void scrollChannelList(String chName) {


        for (int i = 0; i < channels.size(); i++) {

            if (channels.get(i).getCh_Name().equals(chName)) {

                mRecyclerView.smoothScrollToPosition(i);

            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // getItemViewType only returns 1 or 2, so the adapter's own rows always get a holder; any
        // other viewType would return null.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case VIEW_TYPES.Normal:

                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_items, parent, false);
                viewHolder = new ListAdapter.ViewHolder(view);
                break;

            case VIEW_TYPES.Header:

                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_item, parent, false);
                viewHolder = new ListAdapter.HeaderViewHolder(v1);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        int ViewType = getItemViewType(position);

        // Header rows are Channel entries too, so a null entry leaves a row of either kind
        // unbound.
        channel = channels.get(position);

        if (channel != null) {
            {
                switch (ViewType) {
                    case VIEW_TYPES.Normal:
                        final ListAdapter.ViewHolder viewHolder = (ListAdapter.ViewHolder) holder;
                        viewHolder.ch_name.setText(channel.getCh_Name());
                        // The number is the raw list position, counting header rows, padded to
                        // three digits: position 7 shows "007", and 1234 shows "1234" since
                        // padding never truncates.
                        viewHolder.ch_numbering.setText(String.format("%03d", position));

                        String url = channel.getImage_Url();
                        // Each logo is decoded as a bitmap and fit inside 75 by 75 pixels before
                        // it goes into the circular image view.
                        RequestOptions options = new RequestOptions().fitCenter().override(75, 75);
                        Glide.with(context).
                                asBitmap()
                                .apply(options)
                                .load(url)
                                .into(viewHolder.img);

                        // The flag is one-shot: this bind shows the now-playing icon and clears
                        // the flag, so a later rebind of the same row shows the play icon unless
                        // the flag is set again.
                        if (channels.get(position).getIs_selected()) {

                            viewHolder.now_play_icon.setVisibility(View.VISIBLE);
                            viewHolder.play_icon.setVisibility(View.GONE);

                            channels.get(position).setIs_selected(false);
                        } else {
                            viewHolder.now_play_icon.setVisibility(View.GONE);
                            viewHolder.play_icon.setVisibility(View.VISIBLE);
                        }
                        break;

                    case VIEW_TYPES.Header:
                        ListAdapter.HeaderViewHolder headerVH = (ListAdapter.HeaderViewHolder) holder;
                        // Header text comes from getChName, not the getCh_Name getter used for
                        // channel rows.
                        headerVH.headertv.setText(channel.getChName());
                        break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return channels == null ? 0 : channels.size();
    }

    @Override
    public int getItemViewType(int position) {

        // If getType throws, for example because the entry is null, the row is treated as a
        // channel row.
        channel = channels.get(position);
        int value;
        try {
            value = channels.get(position).getType();

        } catch (Exception e) {
            e.printStackTrace();
            value = VIEW_TYPES.Normal;
        }

        // a type of -333 marks a category header row
        switch (value) {
            case -333:
                return VIEW_TYPES.Header;

            default:
                return VIEW_TYPES.Normal;

        }
    }

    /**
     * Header is 1 and Normal is 2; these are the viewType values that RecyclerView passes back to
     * onCreateViewHolder.
     */
    private class VIEW_TYPES {
        public static final int Normal = 2;
        public static final int Header = 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public CircleImageView img;
        public ImageView now_play_icon, play_icon;
        public TextView ch_name, ch_numbering;


        public ViewHolder(View itemView) {
            super(itemView);

            img = itemView.findViewById(R.id.channel_icon);
            now_play_icon = itemView.findViewById(R.id.now_play_icon);
            play_icon = itemView.findViewById(R.id.play_icon);
            ch_name = itemView.findViewById(R.id.ch_name);
            ch_numbering = itemView.findViewById(R.id.ch_numbering);

            itemView.setTag(itemView);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {


            // Only channel rows report taps; header rows have no listener.
            if (clickListener != null) clickListener.onClick(view, getAdapterPosition());
        }


    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView headertv;

        public HeaderViewHolder(View itemView) {
            super(itemView);


            headertv = itemView.findViewById(R.id.txtHeader);
        }
    }

    public interface ItemClickListener {
        void onClick(View view, int position);
    }

    public interface categoryDetector {
        void detectCategoryOnScroll(String catName);
    }

}
