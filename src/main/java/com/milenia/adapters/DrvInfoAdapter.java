/*
 * Shows NutrientRequirement rows, each a mineral name and two values, in a RecyclerView using
 * drv_info_item, with alternating row colours. createHolder inflates a row and looks up its views
 * once. bindHolder then refills reused rows by position.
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
import com.milenia.model.NutrientRequirement;

import java.util.List;

public class DrvInfoAdapter extends RecyclerView.Adapter {

    private List<NutrientRequirement> items;
    private Context context;

    /**
     * Both the list and the context are kept by reference for the adapter's lifetime. getItemCount
     * and every bind read the list directly.
     */
    public DrvInfoAdapter(Context context, List<NutrientRequirement> items){

        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        DrvInfoViewHolder drvInfoViewHolder = createHolder(viewGroup, viewType);

        return drvInfoViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        bindHolder((DrvInfoViewHolder) viewHolder, position);
    }

    public void bindHolder(DrvInfoViewHolder holder, int position) {

        // Position 0 gets recycler_first and position 1 gets calc_boxes. The colour is set on
        // every bind because a reused row keeps its last one.
        if (position % 2 == 0){
            holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.recycler_first));
        } else {
            holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.calc_boxes));
        }
        // All three columns are overwritten on each bind, so no text from a previously shown row
        // remains.
        holder.mineralText.setText(items.get(position).getMineral());
        holder.valueOneText.setText(items.get(position).getValueOne());
        holder.valueTwoText.setText(items.get(position).getValueTwo());
    }

    public DrvInfoViewHolder createHolder(ViewGroup parent, int viewType) {

        // Passing false for attachToRoot leaves adding the row to the RecyclerView, while the
        // parent still supplies layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.drv_info_item, parent, false);
        DrvInfoAdapter.DrvInfoViewHolder dataObjectHolder = new DrvInfoAdapter.DrvInfoViewHolder(view);

        return dataObjectHolder;
    }

    /**
     * Holds the four views looked up once in its constructor, so each bind only sets their values.
     */
    public class DrvInfoViewHolder extends RecyclerView.ViewHolder {

        LinearLayout rowLayout;
        TextView mineralText;
        TextView valueOneText;
        TextView valueTwoText;


        public DrvInfoViewHolder(View view) {
            super(view);

            rowLayout = (LinearLayout) view.findViewById(R.id.ll_drv_item);
            mineralText = (TextView) view.findViewById(R.id.txt_drv_mineral);
            valueOneText = (TextView) view.findViewById(R.id.txt_drv_value_one);
            valueTwoText = (TextView) view.findViewById(R.id.txt_drv_value_two);
        }
    }
}
