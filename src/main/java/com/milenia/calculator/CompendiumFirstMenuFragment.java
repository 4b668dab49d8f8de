/*
 * Shows the top level of the compendium: titles are read from the bundled asset
 * json/compendium.json and listed in a vertical RecyclerView, and a tap is routed by title to the
 * host activity. onAttach must run first, because it stores the Context used for assets and
 * adapters and casts it to CompendiumHost. onCreateView then builds the list and loads the JSON. A
 * tapped title opens a sub menu, opens one fixed bundled PDF, or opens a PDF list; the first and
 * last pass the matching entry's "items" array to the host as a JSON string.
 */
package com.milenia.calculator;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.milenia.R;
import com.milenia.adapters.CompendiumMenuAdapter;
import com.milenia.callback.CompendiumHost;
import com.milenia.ui.NutritionFragment;
import com.milenia.ui.RecyclerItemClickListener;

/**
 * This is the first menu in the compendium section
 */
public class CompendiumFirstMenuFragment extends NutritionFragment{

    /**
     * Takes no input; the empty Bundle is set but never read back.
     */
    public static CompendiumFirstMenuFragment newInstance(){
        CompendiumFirstMenuFragment fragment = new CompendiumFirstMenuFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Set in onAttach and used for assets, adapters and the click listener, so it must be non-null
     * before onCreateView.
     */
    private Context context;
    private JSONObject rootJson;
    private CompendiumMenuAdapter titleAdapter;
    /**
     * The "compendium" array of the root JSON, kept so the title lookups can find the tapped
     * entry's "items".
     */
    private JSONArray compendiumArray;
    private CompendiumHost host;
    private RecyclerView recycler;
    /**
     * One "title" per entry of compendiumArray, in the same order; this list instance backs the
     * adapter.
     */
    private List<String> titles = new ArrayList<>();

    /**
     * Reads the whole asset in one call, sizing the buffer from available(); the bytes become a
     * String in the platform default charset before parsing.
     */
    private void loadCompendiumJson() throws IOException, JSONException {
        InputStream is = context.getAssets().open("json/compendium.json");
        int size = is.available();
        byte[] buffer = new byte[size];
        is.read(buffer);
        is.close();
        rootJson = new JSONObject(new String(buffer));
        parseTitles();
    }

    /**
     * compendiumArray is refreshed on every call, but titles are added only while the list is
     * empty, so a recreated view does not duplicate entries.
     */
    private void parseTitles() throws JSONException {
        compendiumArray = rootJson.getJSONArray("compendium");

        if(titles.size() <= 0){
            for(int i = 0; i < compendiumArray.length(); i++){
                titles.add(compendiumArray.getJSONObject(i).getString("title"));
            }
        }
    }

    private void setUpList(View rootView){
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);

        recycler = (RecyclerView)rootView.findViewById(R.id.re_compendium);

        // On first creation the titles list is still empty here, because onCreateView calls
        // loadCompendiumJson after setUpList.
        titleAdapter = new CompendiumMenuAdapter(context, titles);

        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(titleAdapter);
        recycler.addOnItemTouchListener(new RecyclerItemClickListener(context, recycler, new RecyclerItemClickListener.ItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                // Resolves the tapped title through the adapter at that position, so routing
                // depends on the displayed text.
                String title = ((CompendiumMenuAdapter)recycler.getAdapter()).getItem(position);

                // These five titles, compared ignoring case, have nested menus and go to
                // openSubMenuByTitle.
                if(title.equalsIgnoreCase("ketogenic diet") ||
                        title.equalsIgnoreCase("Paediatric Kidney Disease") ||
                        title.equalsIgnoreCase("Fat metabolism") ||
                        title.equalsIgnoreCase("Carbohydrate metabolism (GSD)") ||
                        title.equalsIgnoreCase("nutrition support")
                        ){
                    openSubMenuByTitle(title);
                }else if(title.equalsIgnoreCase("Product PIP & GMS Codes")){
                    // This one title skips the JSON lookup and opens a bundled PDF by its fixed
                    // file name.
                    host.openLocalPdf("compendium_item_103.pdf");
                }else{
                    // Every other title is treated as a list of PDFs.
                    openPdfListByTitle(((CompendiumMenuAdapter) recycler.getAdapter()).getItem(position));
                }
            }

            @Override
            public void onItemLongClicked(View view, int position) {

            }
        }));
    }

    /**
     * Scans every entry, matching titles ignoring case; each matching entry calls the host, and an
     * entry that throws is only printed while the scan goes on.
     */
    private void openSubMenuByTitle(String title){
        for(int i = 0; i < compendiumArray.length(); i++){
            try{
                JSONObject object = compendiumArray.getJSONObject(i);

                if(object.getString("title").equalsIgnoreCase(title)){
                    host.openCompendiumItems(object.getJSONArray("items").toString());
                }
            }catch(Exception error){
                error.printStackTrace();
            }
        }
    }

    /**
     * Same scan as openSubMenuByTitle, but the title must match exactly, case included, and the
     * result goes to the third menu.
     */
    private void openPdfListByTitle(String title){
        for(int i = 0; i < compendiumArray.length(); i++){
            try{
                if(compendiumArray.getJSONObject(i).getString("title").equals(title)){
                    host.openCompendiumThirdMenu(compendiumArray.getJSONObject(i).getJSONArray("items").toString());
                }
            }catch (Exception error){
                error.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View rootView = inflater.inflate(R.layout.fragment_compendium_first_menu, container, false);
        setUpList(rootView);

        // Any read or parse failure is only printed, so the view is still returned with whatever
        // titles the list already holds.
        try{
            loadCompendiumJson();
        }catch(Exception error){
            error.printStackTrace();
        }

        return rootView;
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        this.context = context;
        // Throws ClassCastException if the activity does not implement CompendiumHost.
        host = (CompendiumHost)this.context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only host is cleared; context keeps its reference.
        host = null;
    }
}
