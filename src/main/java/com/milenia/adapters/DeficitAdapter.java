/*
 * Binds ComponentItem entries to deficit_item rows in a RecyclerView. Each row shows a name,
 * calories, a description and a line of quantity times portion, with fixed calorie and arrow
 * icons. The name is parsed as HTML. On every bind, the balance text gets the Font Awesome
 * typeface, loaded through FontLoader from the app's assets.
 */
package com.milenia.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milenia.R;
import com.milenia.model.ComponentItem;
import com.milenia.ui.FontLoader;

import java.util.List;

public class DeficitAdapter  extends RecyclerView.Adapter {

    private Context context;
    private List<ComponentItem> items;

    public DeficitAdapter(Context context, List<ComponentItem> items){

        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        DeficitViewHolder deficitViewHolder = createHolder(viewGroup, viewType);

        return deficitViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {


        bindHolder((DeficitViewHolder) viewHolder, position);

    }

    public void bindHolder(DeficitViewHolder holder, int position) {

        // The item is read once and reused for every field, instead of calling items.get for each
        // one.
        ComponentItem componentItem = items.get(position);

        // Html.fromHtml renders markup in the name, such as bold tags, instead of showing the tags
        // as text. The other fields are set unparsed.
        holder.nameText.setText(Html.fromHtml(componentItem.getName()));
        holder.caloriesText.setText(componentItem.getCalories());
        holder.descriptionText.setText(componentItem.getDescription());
        // String concatenation joins the two values with " x ". For example, quantity 2 and
        // portion "100 g" give "2 x 100 g".
        holder.quantityText.setText(componentItem.getQuantity() + " x " + componentItem.getPortion());

        // The font is requested on every bind. This line and the next only change the typeface of
        // the balance view; its text is not set here.
        Typeface font = FontLoader.getTypeface(context, "fonts/fontawesome-webfont.ttf");
        FontLoader.applyTypeface(holder.balanceText, font);
        holder.balanceText.setTypeface(font);

        // Both icons are set as the view background, not as the image source, and they are the
        // same for every row.
        holder.arrowIcon.setBackgroundResource(R.drawable.ic_arrow_right);
        holder.caloriesIcon.setBackgroundResource(R.drawable.ic_kcal);

    }


    public DeficitViewHolder createHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.deficit_item, parent, false);
        DeficitAdapter.DeficitViewHolder dataObjectHolder = new DeficitAdapter.DeficitViewHolder(view);

        return dataObjectHolder;
    }

    public ComponentItem getItem(int position){
        return items.get(position);
    }


    /**
     * Looks up all seven views once per inflated row, so binding does no findViewById calls.
     */
    public class DeficitViewHolder extends RecyclerView.ViewHolder {

        private TextView descriptionText;
        private TextView nameText;
        private TextView quantityText;
        private TextView caloriesText;
        private TextView balanceText;

        private ImageView caloriesIcon;
        private ImageView arrowIcon;

        public DeficitViewHolder(View view) {
            super(view);

            descriptionText = (TextView)view.findViewById(R.id.text_item_description);
            nameText = (TextView)view.findViewById(R.id.text_item_name);
            quantityText = (TextView)view.findViewById(R.id.text_item_quantity);
            caloriesText = (TextView)view.findViewById(R.id.text_item_calories);
            balanceText = (TextView)view.findViewById(R.id.text_balance);
            caloriesIcon = (ImageView) view.findViewById(R.id.image_calories);
            arrowIcon = (ImageView) view.findViewById(R.id.image_arrow);
        }
    }
}
