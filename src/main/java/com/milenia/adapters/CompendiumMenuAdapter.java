/*
 * Lists plain strings as compendium menu rows in a RecyclerView, each inflated from
 * compendium_menu_item. The adapter attaches no click handling. getItem maps a position back to
 * its string.
 */
package com.milenia.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milenia.R;

import java.util.List;

public class CompendiumMenuAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<String> items;

    public CompendiumMenuAdapter(Context context, List<String> items){

        this.context = context;
        this.items = items;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        MenuViewHolder menuViewHolder = createHolder(viewGroup, viewType);

        return menuViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        bindHolder((MenuViewHolder) viewHolder, position);

    }

    public void bindHolder(MenuViewHolder holder, int position) {

        // The title is overwritten on every bind, so a recycled row never shows the previous
        // string.
        holder.titleText.setText(items.get(position));
    }

    public MenuViewHolder createHolder(ViewGroup parent, int viewType) {

        // The row is inflated without attaching it to the parent, so the RecyclerView can place it
        // itself.
        View view = LayoutInflater.from(context).inflate(R.layout.compendium_menu_item, parent, false);
        CompendiumMenuAdapter.MenuViewHolder dataObjectHolder = new CompendiumMenuAdapter.MenuViewHolder(view);

        return dataObjectHolder;
    }

    /**
     * As with List.get, a position outside 0 to size minus one throws IndexOutOfBoundsException.
     */
    public String getItem(int position){
        return items.get(position);
    }


    public class MenuViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;

        public MenuViewHolder(View itemView) {
            super(itemView);

            titleText = (TextView)itemView.findViewById(R.id.txt_compendium_item);
        }
    }
}
