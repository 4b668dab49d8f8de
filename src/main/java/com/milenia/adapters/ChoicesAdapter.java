/*
 * Shows CarbsResult key and value pairs in a RecyclerView, one choices_item row per entry, with
 * alternating row colours. The RecyclerView calls onCreateViewHolder to inflate a row and look up
 * its views once. It then calls onBindViewHolder for each visible position, which refills the
 * reused holder from the list.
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
import com.milenia.model.CarbsResult;

import java.util.List;

public class ChoicesAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<CarbsResult> items;

    /**
     * The list is kept by reference. Changes to it appear only after the adapter is notified of
     * them.
     */
    public ChoicesAdapter(Context context, List<CarbsResult> items){

        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        ChoiceViewHolder choiceViewHolder = createHolder(viewGroup, viewType);

        return choiceViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        bindHolder((ChoiceViewHolder) viewHolder, position);

    }

    public void bindHolder(ChoiceViewHolder holder, int position) {

        // Even positions get recycler_first and odd positions get calc_boxes, so rows 0 and 2
        // share a colour. Both branches set a colour because a recycled holder keeps the colour of
        // the row it last showed.
        if (position % 2 == 0){
            holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.recycler_first));
        } else {
            holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.calc_boxes));
        }

        holder.nameText.setText(items.get(position).getKey());
        holder.valueText.setText(items.get(position).getValue());
    }

    public ChoiceViewHolder createHolder(ViewGroup parent, int viewType) {

        // Passing false for attachToRoot lets the RecyclerView add the row itself, while the
        // parent still supplies the layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.choices_item, parent, false);
        ChoicesAdapter.ChoiceViewHolder dataObjectHolder = new ChoicesAdapter.ChoiceViewHolder(view);

        return dataObjectHolder;
    }

    public class ChoiceViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView valueText;
        private LinearLayout rowLayout;

        public ChoiceViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView)itemView.findViewById(R.id.txt_nutirent_type);
            valueText = (TextView)itemView.findViewById(R.id.txt_value);
            rowLayout = (LinearLayout)itemView.findViewById(R.id.ll_choices);

        }
    }
}
