package com.renralio.comafrica.fragments;

import androidx.fragment.app.Fragment;

import com.renralio.comafrica.R;

/**
 * The contact page. Its text is a string resource that the layout shows.
 */
public class ContactUsFrag extends Fragment {
    public ContactUsFrag() {
        super(R.layout.fragment_contact);
    }
}
