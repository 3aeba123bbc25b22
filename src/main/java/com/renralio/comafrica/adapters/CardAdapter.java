/*
 * Displays a list of Category items as tappable rows, each with a title text and an id text.
 * onCreateViewHolder inflates each row and wires the tap. onBindViewHolder fills the row from the
 * list and picks the active or inactive background from the item's selected flag. The ViewHolder
 * reports taps by adapter position to the listener given to setClickListener. The list passed to
 * the constructor is stored as is, so changes the caller makes to it show up after a notify call.
 */
package com.renralio.comafrica.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renralio.comafrica.R;
import com.renralio.comafrica.model.Category;

import java.util.List;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.ViewHolder> {


    private Context context;
    private int rowLayout;
    Category recVwItem;
    List<Category> recVwItems;
    private ItemClickListener clickListener;

    /**
     * May be called at any time; until a listener is set, taps on rows are ignored because the
     * ViewHolder checks for null.
     */
    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public CardAdapter(List<Category> recVwItems, int rowLayout, Context context) {
        this.recVwItems = recVwItems;
        this.context = context;
        this.rowLayout = rowLayout;


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row's XML layout params apply while
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.model, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // This field is overwritten on every bind, so it holds only the most recently bound item,
        // not the one a user later taps.
        recVwItem = recVwItems.get(position);

        holder.nameTxt.setText(recVwItem.getTitle());
        holder.id.setText(recVwItem.getId());

        // the selection highlight is shown once, then cleared
        if (recVwItems.get(position).getIs_selected()) {
            holder.item_relativelaout.setBackgroundResource(R.mipmap.tab_active);
            recVwItems.get(position).setIs_selected(false);
        } else {
            holder.item_relativelaout.setBackgroundResource(R.mipmap.tab_inactive);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        return recVwItems == null ? 0 : recVwItems.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameTxt, id;


        RelativeLayout item_relativelaout;


        public ViewHolder(View itemView) {
            super(itemView);

            nameTxt = itemView.findViewById(R.id.nameTxt);
            id = itemView.findViewById(R.id.id);
            item_relativelaout = itemView.findViewById(R.id.item_relativelaout);
            // Each row view is stored as its own tag.
            itemView.setTag(itemView);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the row was removed
            // before the tap is handled, and the listener receives that value unchanged.
            if (clickListener != null) clickListener.onClick(view, getAdapterPosition());
        }


    }
    public interface ItemClickListener {
        void onClick(View view, int position);
    }

}
