package com.renralio.comafrica.fragments;

import com.renralio.comafrica.model.OnDemand;

/**
 * Holds the callback for a tapped on-demand video.
 */
public class ChildItemAdapter {
    public interface OnItemDurationClick {
        void onDurationClick(OnDemand onDemand);
    }
}
