/*
 * Shows DailySummary rows, each a title and three values, in a RecyclerView using
 * summary_per_day_item. Even positions get calc_boxes and odd positions get recycler_first.
 * createHolder inflates a row and caches its five views once. bindHolder fills a reused row from
 * the item at that position.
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
import com.milenia.model.DailySummary;

import java.util.List;

public class SummaryPerDayAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<DailySummary> items;

    /**
     * The list is kept by reference, so the row count follows its current size.
     */
    public SummaryPerDayAdapter(Context context, List<DailySummary> items){

        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        SummaryViewHolder summaryViewHolder = createHolder(viewGroup, viewType);

        return summaryViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        bindHolder((SummaryViewHolder) viewHolder, position);

    }

    public void bindHolder(SummaryViewHolder holder, int position) {

        // For example, position 0 is calc_boxes and position 1 is recycler_first. The colour is
        // set on every bind because recycled rows keep their previous background.
        if (position % 2 == 0){
            holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.calc_boxes));
        } else {
            holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.recycler_first));
        }

        // All four texts are overwritten on every bind, so no value from an earlier row remains.
        holder.titleText.setText(items.get(position).getTitle());
        holder.oneText.setText(items.get(position).getValueOne());
        holder.twoText.setText(items.get(position).getValueTwo());
        holder.threeText.setText(items.get(position).getValueThree());
    }

    public SummaryViewHolder createHolder(ViewGroup parent, int viewType) {

        // Passing false for attachToRoot leaves attaching the row to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.summary_per_day_item, parent, false);
        SummaryPerDayAdapter.SummaryViewHolder dataObjectHolder = new SummaryPerDayAdapter.SummaryViewHolder(view);

        return dataObjectHolder;
    }

    /**
     * Caches the row layout and its four texts, so binding needs no view lookups.
     */
    public class SummaryViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout rowLayout;
        private TextView titleText;
        private TextView oneText;
        private TextView twoText;
        private TextView threeText;

        public SummaryViewHolder(View itemView) {
            super(itemView);

            rowLayout = (LinearLayout)itemView.findViewById(R.id.ll_summary_item);
            titleText = (TextView)itemView.findViewById(R.id.txt_item_title);
            oneText = (TextView)itemView.findViewById(R.id.txt_item_one);
            twoText = (TextView)itemView.findViewById(R.id.txt_item_two);
            threeText = (TextView)itemView.findViewById(R.id.txt_item_three);

        }
    }
}
