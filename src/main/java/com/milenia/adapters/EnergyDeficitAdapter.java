/*
 * Shows MacroEntry rows, each an icon and an HTML description, in a RecyclerView. Backgrounds
 * alternate between calc_boxes and white. Each item names its icon by drawable resource name, and
 * that name is resolved to a resource id on every bind.
 */
package com.milenia.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milenia.R;
import com.milenia.model.MacroEntry;

import java.util.List;

public class EnergyDeficitAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<MacroEntry> items;
    private String heading;

    /**
     * The list is kept by reference, so the row count follows its size at the moment the
     * RecyclerView asks for it.
     */
    public EnergyDeficitAdapter(Context context, List<MacroEntry> items, String heading){

        this.context = context;
        this.items = items;
        this.heading = heading;
    }



    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        EnergyViewHolder energyViewHolder = createHolder(viewGroup, viewType);

        return energyViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        bindHolder((EnergyViewHolder) viewHolder, position);
    }

    public void bindHolder(EnergyViewHolder holder, int position) {

        // Even positions get calc_boxes and odd positions get the platform white. Both branches
        // set a colour because recycled rows keep their old background.
        if (position % 2 == 0){
            holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.calc_boxes));

        } else {

            holder.rowLayout.setBackgroundColor(context.getResources().getColor(android.R.color.white));

        }

        // The item supplies the drawable's resource name
        int drawableId = context.getResources().getIdentifier(items.get(position).getIconName(), "drawable", context.getPackageName());
        // getIdentifier returns 0 when no drawable has that name, and getDrawable(0) then throws
        // Resources.NotFoundException. Every icon name must therefore match a drawable in this
        // package.
        Drawable drawable = context.getResources().getDrawable(drawableId);
        holder.iconView.setImageDrawable(drawable);

        // The description is parsed as HTML, so tags in it render as styling instead of literal
        // text.
        holder.descriptionText.setText(Html.fromHtml(items.get(position).getDescription()));
    }



    public EnergyViewHolder createHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.energy_deficit_item, parent, false);
        EnergyDeficitAdapter.EnergyViewHolder dataObjectHolder = new EnergyDeficitAdapter.EnergyViewHolder(view);

        return dataObjectHolder;
    }

    public MacroEntry getItem(int position){
        return items.get(position);
    }


    /**
     * Caches the icon, text and row container once per inflated row.
     */
    public class EnergyViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView descriptionText;
        private LinearLayout rowLayout;


        public EnergyViewHolder(View view) {
            super(view);

            iconView = (ImageView) view.findViewById(R.id.img_deficit_item);
            descriptionText = (TextView) view.findViewById(R.id.txt_deficit_item);
            rowLayout = (LinearLayout) view.findViewById(R.id.ll_deicit_item);
        }
    }
}
