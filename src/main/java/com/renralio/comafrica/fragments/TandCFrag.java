package com.renralio.comafrica.fragments;

import androidx.fragment.app.Fragment;

import com.renralio.comafrica.R;

/**
 * The terms of service page. Its text is a string resource that the layout shows.
 */
public class TandCFrag extends Fragment {
    public TandCFrag() {
        super(R.layout.fragment_terms);
    }
}
