/*
 * Displays on-demand Channel entries, mixing header rows marked by a type of -333 with item rows.
 * Item rows show a zero-padded number, a Glide-loaded image and a play or now-playing icon.
 * getItemViewType decides each row's kind, onCreateViewHolder inflates ondemand_list_items or
 * header_item to match, and onBindViewHolder fills the holder and clears an item's selected flag
 * once it has been shown. Taps on item rows reach the optional ItemClickListener with their
 * adapter position.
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

import java.util.List;

public class OnDemandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private int rowLayout;

    List<Channel> onDemands;
    /**
     * Overwritten by getItemViewType and onBindViewHolder alike, so it only ever holds the entry
     * at the last position looked at.
     */
    Channel onDemand;

    private ItemClickListener clickListener;

    public void setClickListener(ItemClickListener itemClickListener) {

        this.clickListener = itemClickListener;
    }

    public OnDemandAdapter(List<Channel> onDemands, int rowLayout, Context context) {
        this.onDemands = onDemands;
        this.context = context;
        this.rowLayout = rowLayout;


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Only 1 or 2 come from getItemViewType, so a holder is always created for this adapter's
        // rows.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case VIEW_TYPES.Normal:

                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ondemand_list_items, parent, false);
                viewHolder = new ViewHolder(view);
                break;

            case VIEW_TYPES.Header:

                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_item, parent, false);
                viewHolder = new HeaderViewHolder(v1);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        int ViewType = getItemViewType(position);


        onDemand = onDemands.get(position);


        // A null entry is skipped for both row kinds, leaving the recycled holder showing whatever
        // it held before.
        if (onDemand != null) {
            {

                switch (ViewType) {
                    case VIEW_TYPES.Normal:

                        final ViewHolder viewHolder = (ViewHolder) holder;
                        viewHolder.ch_name.setText(onDemand.getCh_Name());
                        // Uses the list position with header rows counted: position 12 shows
                        // "012".
                        viewHolder.ch_numbering.setText(String.format("%03d", position));


                        String url = onDemand.getImage_Url();
                        // The image is loaded as a bitmap and scaled to fit within 75 by 75 pixels
                        // before it is set.
                        RequestOptions options = new RequestOptions().fitCenter().override(75, 75);
                        Glide.with(context).
                                asBitmap()
                                .apply(options)
                                .load(url)
                                .into(viewHolder.img);

                        // Shows now-playing for this bind only, then clears the flag on the shared
                        // entry, so scrolling the row away and back shows the play icon again.
                        if (onDemands.get(position).getIs_selected()) {

                            viewHolder.now_play_icon.setVisibility(View.VISIBLE);
                            viewHolder.play_icon.setVisibility(View.GONE);

                            onDemands.get(position).setIs_selected(false);
                        } else {
                            viewHolder.now_play_icon.setVisibility(View.GONE);
                            viewHolder.play_icon.setVisibility(View.VISIBLE);
                        }
                        break;

                    case VIEW_TYPES.Header:
                        HeaderViewHolder headerVH = (HeaderViewHolder) holder;
                        // Header rows take their text from getChName rather than from getCh_Name.
                        headerVH.headertv.setText(onDemand.getChName());
                        break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return onDemands == null ? 0 : onDemands.size();
    }

    @Override
    public int getItemViewType(int position) {

        onDemand = onDemands.get(position);
        int value;


        // Any exception from reading the type, including a null entry, falls back to an item row.
        try {
            value = onDemands.get(position).getType();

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
     * The values 1 and 2 are the viewType codes that come back to onCreateViewHolder.
     */
    private class VIEW_TYPES {
        public static final int Normal = 2;
        public static final int Header = 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView img, now_play_icon, play_icon;
        public TextView ch_name, ch_numbering;

        public ViewHolder(View itemView) {
            super(itemView);

            img = itemView.findViewById(R.id.channel_icon);
            now_play_icon = itemView.findViewById(R.id.now_play_icon);
            play_icon = itemView.findViewById(R.id.play_icon);
            ch_numbering = itemView.findViewById(R.id.ch_numbering);
            ch_name = itemView.findViewById(R.id.ch_name);

            itemView.setTag(itemView);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // Header rows have no click handling; only item rows forward taps, and only when a
            // listener is set.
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

}
