package com.milenia.callback;

import android.net.Uri;

import com.milenia.model.CarbsResult;
import com.milenia.model.DailySummary;
import com.milenia.model.DietaryUnit;
import com.milenia.model.MacroEntry;

import java.util.List;

/**
 * Callbacks a screen implements so shared logic can drive it: content display, progress,
 * navigation, clipboard and form actions. The interface fixes no call order, so implementations
 * must accept any sequence.
 */
public interface CompendiumHost {
    void openUri(Uri path);

    void showItem(MacroEntry item);

    void showMessage(String message);

    void showInfo(String value, String key, String type, String id);

    void showResultLists(List<DailySummary> primary, List<CarbsResult> secondary);

    void showForm(List<DietaryUnit> primary, List<DietaryUnit> secondary, String defaultSelection, String caption, String toggle);

    void showGroups(List<MacroEntry> carbohydrates, List<MacroEntry> proteins, List<MacroEntry> miscellaneous, List<MacroEntry> categories);

    void navigateTo(String identifier);

    void copyText(String value);

    void showProgress();

    void hideProgress();

    void clearResults();

    void resetForm();

    void submitForm();

    void validateInput();

    void saveState();

    void restoreState();

    void finishScreen();
}
