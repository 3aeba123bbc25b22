/*
 * Supplies a fixed pager of three pages, each using the same layout with two messages chosen by
 * position. instantiateItem inflates a page, fills its texts, adds it to the container and returns
 * the view itself as the page key. isViewFromObject matches pages by identity and destroyItem
 * removes them.
 */
package com.renralio.comafrica.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.renralio.comafrica.R;

public class ViewAdapter extends PagerAdapter {

    private Context context;

    private LayoutInflater layoutInflater;


    public ViewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Looks up the inflater again for each page and inflates with a null parent, so the page
        // is attached only by the addView call below.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = layoutInflater.inflate(R.layout.view_pager_layout, null);

        TextView first_msg = view.findViewById(R.id.first_dot_message);
        TextView second_msg = view.findViewById(R.id.second_dot_message);

        // Each position from 0 to 2 gets its own pair of string resources; any other position
        // keeps the layout's default texts, and getCount keeps the pager within that range.
        switch (position) {
            case 0:

                first_msg.setText(context.getString(R.string.first_dot1));
                second_msg.setText(context.getString(R.string.second_dot1));
                break;


            case 1:

                first_msg.setText(context.getString(R.string.first_dot2));
                second_msg.setText(context.getString(R.string.second_dot2));
                break;

            case 2:

                first_msg.setText(context.getString(R.string.first_dot3));
                second_msg.setText(context.getString(R.string.second_dot3));
                break;
        }

        // Inserts the page at child index 0, before any pages already in the container.
        container.addView(view, 0);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return 3;
    }


    @Override
    public boolean isViewFromObject(View v, Object obj) {
        return v == obj;
    }


}
