package com.milenia.callback;

import android.net.Uri;

import com.milenia.model.CarbsResult;
import com.milenia.model.DailySummary;
import com.milenia.model.DietaryUnit;
import com.milenia.model.MacroEntry;

import java.util.List;

/**
 * Callbacks the hosting activity implements so each screen can open the next one: the
 * calculators and their results, the compendium menus and PDFs, and the product screens. The
 * interface fixes no call order, so implementations must accept any sequence.
 */
public interface CompendiumHost {
    void openPdfDisplay(Uri pdf);

    void openProductDetails(MacroEntry entry);

    void openCompendiumItems(String items);

    void showDrvResults(String gender, String age, String weight, String json);

    void showMediumChainResults(List<DailySummary> summary, List<CarbsResult> choices);

    void showKetoResults(List<DietaryUnit> dietaryUnits, List<DietaryUnit> percentUnits, String energyValue, String weightValue, String proteinValue);

    void showProductCatalogue(List<MacroEntry> sweet, List<MacroEntry> savoury, List<MacroEntry> neutral, List<MacroEntry> combo);

    void openCompendiumThirdMenu(String items);

    void openLocalPdf(String fileName);

    void showBmiCalculator();

    void showWeightLossCalculator();

    void showDrvCalculator();

    void showEnergyDeficitCalculator();

    void showKetogenicTitle();

    void showKetoCalcMenu();

    void showClassicKeto();

    void showModifiedKeto();

    void showMediumChainKeto();
}
