/*
 * Binds a list of Slider videos to rows inflated from slider_item. Each row shows the name, the
 * view count with " Views" appended and the image fetched by Glide, and a tap passes that row's
 * Slider to the listener given at construction. The list is held, not copied, so changes to it
 * show only after the caller notifies the adapter.
 */
package com.renralio.comafrica.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renralio.comafrica.R;
import com.renralio.comafrica.model.Slider;

import java.util.ArrayList;

/**
 * The on-demand videos: image, name and views. A tap hands the video to the listener.
 */
public class SliderAdapterExample extends RecyclerView.Adapter<SliderAdapterExample.ViewHolder> {

    private final ArrayList<Slider> sliders;
    private final Context context;
    private final OnItemSliderClick listener;

    public interface OnItemSliderClick {
        void onSliderClick(Slider slider);
    }

    public SliderAdapterExample(ArrayList<Slider> sliders, int rowLayout, Context context, OnItemSliderClick listener) {
        this.sliders = sliders;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.slider_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Slider slider = sliders.get(position);
        holder.name.setText(slider.getName());
        // Views is a string, so "120" becomes "120 Views", and a null count would show "null
        // Views".
        holder.views.setText(slider.getViews() + " Views");
        Glide.with(context).load(slider.getImageUrl()).into(holder.image);
        // The listener is set again on every bind because holders are recycled, and the lambda
        // captures the Slider at this position.
        holder.itemView.setOnClickListener(v -> listener.onSliderClick(slider));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return sliders == null ? 0 : sliders.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView views;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.slider_image);
            name = itemView.findViewById(R.id.slider_name);
            views = itemView.findViewById(R.id.slider_views);
        }
    }
}
