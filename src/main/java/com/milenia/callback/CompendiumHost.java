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
    void openPdfDisplay(Uri path);

    void openProductDetails(MacroEntry item);

    void openCompendiumItems(String message);

    void showDrvResults(String value, String key, String type, String id);

    void showMediumChainResults(List<DailySummary> primary, List<CarbsResult> secondary);

    void showKetoResults(List<DietaryUnit> primary, List<DietaryUnit> secondary, String defaultSelection, String caption, String toggle);

    void showProductCatalogue(List<MacroEntry> carbohydrates, List<MacroEntry> proteins, List<MacroEntry> miscellaneous, List<MacroEntry> categories);

    void openCompendiumThirdMenu(String identifier);

    void openLocalPdf(String value);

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
