/*
 * Shows DietaryUnit category and answer pairs in a RecyclerView using module_list_view_item rows.
 * Position 0 starts on recycler_first and rows alternate with calc_boxes. createHolder inflates
 * each row and caches its views. bindHolder refills reused rows by position.
 */
package com.milenia.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milenia.R;
import com.milenia.model.DietaryUnit;

import java.util.List;

public class ModuleListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<DietaryUnit> items;

    public ModuleListAdapter(Context context, List<DietaryUnit> items){

        // The list is kept by reference, so the adapter must be notified after the list changes.
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ModuleItemViewHolder moduleItemViewHolder = createHolder(viewGroup, viewType);
        return moduleItemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        bindHolder((ModuleItemViewHolder) viewHolder, position);

    }

    public void bindHolder(ModuleItemViewHolder holder, int position) {

        // For example, positions 0, 2 and 4 get recycler_first and positions 1 and 3 get
        // calc_boxes. The colour is reset on each bind for recycled rows.
        if (position % 2 == 0){
            holder.background.setBackgroundColor(context.getResources().getColor(R.color.recycler_first));
        } else {
            holder.background.setBackgroundColor(context.getResources().getColor(R.color.calc_boxes));
        }
        // Both texts are overwritten each time, so nothing remains from an earlier row.
        holder.categoryText.setText(items.get(position).getCategory());
        holder.answerText.setText(items.get(position).getAnswer());
    }

    public ModuleItemViewHolder createHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves adding the row to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.module_list_view_item, parent, false);
        ModuleListAdapter.ModuleItemViewHolder dataObjectHolder = new ModuleListAdapter.ModuleItemViewHolder(view);
        return dataObjectHolder;
    }

    /**
     * Finds the two texts and the background layout once per inflated row.
     */
    public class ModuleItemViewHolder extends RecyclerView.ViewHolder {

        TextView categoryText;
        TextView answerText;
        LinearLayout background;

        public ModuleItemViewHolder(View view) {
            super(view);

            categoryText = (TextView) view.findViewById(R.id.txt_item_category);
            answerText = (TextView) view.findViewById(R.id.txt_item_answer);
            background = (LinearLayout) view.findViewById(R.id.ll_item_background);
        }
    }

}
