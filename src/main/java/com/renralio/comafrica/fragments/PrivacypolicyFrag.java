package com.renralio.comafrica.fragments;

import androidx.fragment.app.Fragment;

import com.renralio.comafrica.R;

/**
 * The privacy policy page. Its text is a string resource that the layout shows.
 */
public class PrivacypolicyFrag extends Fragment {
    public PrivacypolicyFrag() {
        super(R.layout.fragment_privacy);
    }
}
