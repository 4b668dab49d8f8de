/*
 * Shows DietaryUnit category and answer pairs with the same module_list_view_item layout and view
 * ids as ModuleListAdapter. The row colours are swapped, so position 0 starts on calc_boxes.
 * Inflation and binding follow the usual RecyclerView order: createHolder once per row view, then
 * bindHolder per shown position.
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

public class ModuleListFallbackAdapter extends RecyclerView.Adapter {

    private Context context;
    private  List<DietaryUnit> items;

    /**
     * The list is kept by reference, so the row count tracks its current size.
     */
    public ModuleListFallbackAdapter(Context context, List<DietaryUnit> items){

        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        ModuleFallbackViewHolder moduleFallbackViewHolder = createHolder(viewGroup, viewType);

        return moduleFallbackViewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        bindHolder((ModuleFallbackViewHolder) viewHolder, position);

    }

    public void bindHolder(ModuleFallbackViewHolder holder, int position) {

        // Even positions get calc_boxes and odd positions get recycler_first; for example,
        // position 3 is recycler_first. Both branches set a colour because reused rows keep their
        // old one.
        if (position % 2 == 0){
            holder.background.setBackgroundColor(context.getResources().getColor(R.color.calc_boxes));
        } else {
            holder.background.setBackgroundColor(context.getResources().getColor(R.color.recycler_first));
        }
        // Both texts are replaced on every bind, so stale values from a recycled row never show.
        holder.categoryText.setText(items.get(position).getCategory());
        holder.answerText.setText(items.get(position).getAnswer());
    }



    public ModuleFallbackViewHolder createHolder(ViewGroup parent, int viewType) {
        // The row is inflated unattached, so the RecyclerView can add it with the parent's layout
        // params.
        View view = LayoutInflater.from(context).inflate(R.layout.module_list_view_item, parent, false);
        ModuleListFallbackAdapter.ModuleFallbackViewHolder dataObjectHolder = new ModuleListFallbackAdapter.ModuleFallbackViewHolder(view);
        return dataObjectHolder;
    }


    /**
     * Looks up the category text, answer text and background layout once per inflated row.
     */
    public class ModuleFallbackViewHolder extends RecyclerView.ViewHolder {

        TextView categoryText;
        TextView answerText;
        LinearLayout background;

        public ModuleFallbackViewHolder(View view) {
            super(view);

            categoryText = (TextView) view.findViewById(R.id.txt_item_category);
            answerText = (TextView) view.findViewById(R.id.txt_item_answer);
            background = (LinearLayout) view.findViewById(R.id.ll_item_background);
        }
    }
}
