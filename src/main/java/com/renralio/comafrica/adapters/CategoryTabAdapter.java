/*
 * Displays category names as tabs, with the one at index lastSelectedPosition highlighted. Tapping
 * a tab moves the highlight, rebinds every tab, asks the ListAdapterListener to load that
 * category's data and sets MyApplication.scroll to false. selectScrolledCategoryTab lets other
 * code move the highlight by name and scroll that tab into view. The RecyclerView used for
 * scrolling is captured in onAttachedToRecyclerView, so both scroll methods need the adapter to be
 * attached first.
 */
package com.renralio.comafrica.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renralio.comafrica.MyApplication;
import com.renralio.comafrica.R;

import java.util.ArrayList;

public class CategoryTabAdapter extends RecyclerView.Adapter<CategoryTabAdapter.ViewHolder> {

    private ArrayList<String> CategoryList;
    private Context context;
    /**
     * Starts at 0, so the first tab is highlighted before any tap or scroll.
     */
    int lastSelectedPosition = 0;
    private RecyclerView mRecyclerView;
    private ListAdapterListener mListener;


    public interface ListAdapterListener {
        public void retrieveCategoryWiseData(String catName, ListAdapterListener listener);
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Stays null until the adapter is attached, and scrollToCategoryPosition dereferences it
        // directly.
        mRecyclerView = recyclerView;

    }




    public CategoryTabAdapter(ArrayList<String> CategoryList, Context context, ListAdapterListener listener) {
        this.CategoryList = CategoryList;
        this.context = context;
        this.mListener = listener;

    }

    /**
     * Matching is exact and case-sensitive, and the whole list is scanned. With duplicates, each
     * match rebinds and scrolls again, and the last match keeps the highlight: names [A, B, A]
     * with "A" end with index 2 selected. An unknown name leaves the selection unchanged.
     */
    public void selectScrolledCategoryTab(String catName) {

        for (int i = 0; i < CategoryList.size(); i++) {

            if (CategoryList.get(i).equals(catName)) {
                lastSelectedPosition = i;
                notifyDataSetChanged();
                scrollToCategoryPosition(i);
            }


        }
    }

    public void scrollToCategoryPosition(int position) {


        mRecyclerView.smoothScrollToPosition(position);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // With a null parent, the root's layout params from the XML are not applied to the tab.
        View view = inflater.inflate(R.layout.tab_layout_for_live_tv, null);
        ViewHolder viewHolder = new ViewHolder(view);


        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final String CatName = CategoryList.get(position);
        if (CatName != null) {
            holder.categoryTab.setText(CatName);
        }

        holder.categoryTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the holder's position at tap time rather than the bind-time position, so
                // the index stays right if items moved since binding.
                lastSelectedPosition = holder.getAdapterPosition();
                notifyDataSetChanged();
                mListener.retrieveCategoryWiseData(CatName, mListener);
                // The shared static flag is cleared only after the data request has been made.
                MyApplication.scroll = false;

            }

        });

        // Since each tap or scroll triggers notifyDataSetChanged, only the tab at
        // lastSelectedPosition gets the selected background and every other tab gets the
        // unselected one.
        if (lastSelectedPosition == holder.getAdapterPosition()) {

            holder.categoryTab.setBackgroundResource(R.drawable.selected_tab_design);
        } else {
            holder.categoryTab.setBackgroundResource(R.drawable.unselected_tab_design);
        }

    }

    @Override
    public int getItemCount() {
        return CategoryList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView categoryTab;

        public ViewHolder(View itemView) {
            super(itemView);

            categoryTab = itemView.findViewById(R.id.tab_layout);

        }
    }

}
