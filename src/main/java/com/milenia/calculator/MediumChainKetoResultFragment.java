/*
 * Shows the outcome of a calculation: a vertical list of per-day summaries, a vertical list of
 * choices, and a total in kcal. newInstance stores both lists in the argument bundle, and onAttach
 * reads them back into fields together with the context. onCreateView runs after onAttach, binds
 * the two recycler views, builds an adapter over each stored list, and then sums the daily values
 * into the total view.
 */
package com.milenia.calculator;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milenia.R;
import com.milenia.adapters.ChoicesAdapter;
import com.milenia.adapters.SummaryPerDayAdapter;
import com.milenia.callback.CompendiumHost;
import com.milenia.model.CarbsResult;
import com.milenia.model.DailySummary;
import com.milenia.ui.NutritionFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MediumChainKetoResultFragment extends NutritionFragment {

    private Context m_context;
    /**
     * Replaced in onAttach by the list from the arguments; this empty list stays only when the
     * fragment has no arguments.
     */
    private List<DailySummary> m_summaryPerDay = new ArrayList<>();
    private List<CarbsResult> m_choices = new ArrayList<>();
    public RecyclerView summaryList;
    public RecyclerView choicesList;
    private SummaryPerDayAdapter summaryAdapter;
    private ChoicesAdapter choicesAdapter;
    private CompendiumHost callback;
    private TextView totalView;

    /**
     * Needs bindRecyclerViews to have set summaryList and onAttach to have set the context and
     * list; the adapter is given the same list object held in m_summaryPerDay.
     */
    private void setupSummaryList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(m_context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        summaryAdapter = new SummaryPerDayAdapter(m_context, m_summaryPerDay);

        summaryList.setLayoutManager(layoutManager);
        summaryList.setAdapter(summaryAdapter);
    }

    private void setupChoicesList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(m_context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        choicesAdapter = new ChoicesAdapter(m_context, m_choices);

        choicesList.setLayoutManager(layoutManager);
        choicesList.setAdapter(choicesAdapter);
    }

    /**
     * The cast to Serializable throws ClassCastException for a List type that is not Serializable;
     * ArrayList is.
     */
    public static MediumChainKetoResultFragment newInstance(List<DailySummary> summary, List<CarbsResult> choices) {
        MediumChainKetoResultFragment fragment = new MediumChainKetoResultFragment();

        Bundle args = new Bundle();
        args.putSerializable("summary_per_day", (Serializable) summary);
        args.putSerializable("choices", (Serializable) choices);
        fragment.setArguments(args);
        return fragment;
    }

    private void bindRecyclerViews(View view) {
        summaryList = (RecyclerView) view.findViewById(R.id.re_summary);
        choicesList = (RecyclerView) view.findViewById(R.id.re_choices);
    }

    private void bindTotal(View rootView) {
        totalView = (TextView) rootView.findViewById(R.id.txt_total_value);
        float total = 0;
        // The sum adds every entry of m_summaryPerDay. An empty list shows "0.0kcal".
        int iteration = m_summaryPerDay.size();
        for (int i = 0; i < iteration; i++){
           // Each entry's third value must parse as a float once "kcal" is removed, or
           // Float.parseFloat throws NumberFormatException. For example "1200kcal" and
           // "1350.5kcal" sum to 2550.5 and show "2550.5kcal".
           String dailyValueString = m_summaryPerDay.get(i).getValueThree()
                   .replace("kcal", "");
            total += Float.parseFloat(dailyValueString);
        }
        totalView.setText(Float.toString(total) + "kcal");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_medium_chain_keto_first_result, container, false); // initializing XML layout of this fragment view
        // Recycler views are bound first because both setup methods call setters on them.
        bindRecyclerViews(rootView); // binding recycler views
        setupSummaryList();
        setupChoicesList();
        bindTotal(rootView); // binding total textview
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        m_context = context;
        if (getArguments() != null) {
            // The keys must match those written by newInstance.
            m_summaryPerDay = (List<DailySummary>) getArguments().getSerializable("summary_per_day");
            m_choices = (List<CarbsResult>) getArguments().getSerializable("choices");
        }
        // Throws ClassCastException if the hosting activity does not implement CompendiumHost.
        callback = (CompendiumHost) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
