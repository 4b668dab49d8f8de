/*
 * Hosts the main screen: a title bar, one fragment container, and controls for tools, the
 * compendium, a website link and a contact dialog. Each screen change follows one pattern: set the
 * title text, begin a transaction on the shared fragmentManager, replace the container's content
 * with a new fragment, add it to the back stack and commit. The CompendiumHost methods are the
 * entry points for moving between calculator, result and document screens, and several fragments
 * are created with a reference to this activity. Back presses pop the stack, and the answer to a
 * call permission request comes back through onRequestPermissionsResult.
 */
package com.milenia.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milenia.R;
import com.milenia.calculator.BmiCalculatorFragment;
import com.milenia.calculator.CalculatorMenuFragment;
import com.milenia.calculator.ClassicKetoCalcFragment;
import com.milenia.calculator.CompendiumFirstMenuFragment;
import com.milenia.calculator.CompendiumSecondMenuFragment;
import com.milenia.calculator.CompendiumThirdMenuFragment;
import com.milenia.calculator.DrvCalcFragment;
import com.milenia.calculator.DrvCalcResultFragment;
import com.milenia.calculator.EnergyDefProductDetailsFragment;
import com.milenia.calculator.EnergyDeficitCalcFragment;
import com.milenia.calculator.KetoCalcMenuFragment;
import com.milenia.calculator.KetoResultsFragment;
import com.milenia.calculator.LocalPdfFragment;
import com.milenia.calculator.MediumChainKetoCalcFragment;
import com.milenia.calculator.MediumChainKetoResultFragment;
import com.milenia.calculator.ModifiedKetoCalcFragment;
import com.milenia.calculator.PdfDisplayFragment;
import com.milenia.calculator.ProductCatalogueFragment;
import com.milenia.calculator.WeightLossCalcFragment;
import com.milenia.callback.CompendiumHost;
import com.milenia.model.CarbsResult;
import com.milenia.model.DailySummary;
import com.milenia.model.DietaryUnit;
import com.milenia.model.MacroEntry;

import java.util.List;

public class MainActivity extends FragmentActivity implements CompendiumHost {

    /**
     * Public, so code holding the activity can reach it; set once in initFragmentManager during
     * onCreate and used by every navigation method.
     */
    public FragmentManager fragmentManager;
    /**
     * Reassigned by each navigation method to a fresh transaction, so it only holds the most
     * recent one; no method reuses it after commit.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * Only its view id is used, as the target of every replace call.
     */
    private FrameLayout fragmentContainer;
    /**
     * Navigation methods set the title before committing, and commit runs later, so the heading
     * changes before the new fragment appears.
     */
    private TextView titleView;
    private LinearLayout toolsLayout;
    private LinearLayout compendiumLayout;
    private Button infoButton;
    private Button contactButton;
    private Button callButton;
    private Button emailButton;
    private Button privacyPolicyButton;
    private Button cancelButton;
    /**
     * Rebuilt on each contact-button click; dialPhoneNumber and onRequestPermissionsResult dismiss
     * whichever instance was created last.
     */
    private Dialog contactDialog;

    private void initTitleView() {
        titleView = findViewById(R.id.txt_title);
    }

    private void initFragmentContainer() {
        fragmentContainer = findViewById(R.id.fl_fragment_container);
    }

    private void initFragmentManager() {
        fragmentManager = getSupportFragmentManager();
    }

    /**
     * Called once from onCreate before any listener is attached. Its chain has no addToBackStack(null) step,
     * unlike every other screen method here.
     */
    private void showHomeFragment() {
        fragmentTransaction = fragmentManager.beginTransaction();
        // Because this first menu is not on the back stack, popping every entry returns to it, and
        // onBackPressed then leaves the default handling to the platform.
        fragmentTransaction.replace(fragmentContainer.getId(), CalculatorMenuFragment.newInstance(this))
                .commit();
    }

    private void setupNavigationButtons() {
        toolsLayout = findViewById(R.id.ll_tools);
        compendiumLayout = findViewById(R.id.ll_compendium);

        // Pushes a new menu even when the menu is already shown: two taps from home leave two back
        // stack entries, and two back presses are needed to return.
        toolsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titleView.setText(getResources().getString(R.string.dietary_tools));
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(fragmentContainer.getId(), CalculatorMenuFragment.newInstance(MainActivity.this))
                        .addToBackStack(null)
                        .commit();
            }
        });

        compendiumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through showCompendium, so it always restarts at the first compendium menu
                // and adds another back stack entry.
                showCompendium();
            }
        });
    }

    private void setupInfoButton() {
        infoButton = findViewById(R.id.btn_info);

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the fixed address to whichever app handles web links; this activity is not
                // finished, so back returns here.
                Intent websiteIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.acme-nutrition.example"));
                startActivity(websiteIntent);
            }
        });
    }

    /**
     * contactButton opens the contact dialog rather than navigating back. Call, email and privacy
     * policy actions are only reachable from that dialog.
     */
    private void setupContactDialog() {
        contactButton = findViewById(R.id.btn_back);

        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on every click, and its buttons are looked up in the
                // dialog's own layout, which is only there after setContentView.
                contactDialog = new Dialog(MainActivity.this);
                contactDialog.setContentView(R.layout.dialog_contact);
                contactDialog.show();

                callButton = contactDialog.findViewById(R.id.btn_dialog_call);
                callButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // No dismiss here: dialPhoneNumber dismisses only when it can place the
                        // call at once, so the dialog stays open while the permission prompt is
                        // answered.
                        dialPhoneNumber();
                    }
                });

                emailButton = contactDialog.findViewById(R.id.btn_dialog_email);
                emailButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The chooser is started first and the dialog is then closed behind it, so
                        // returning from the chooser shows the plain screen.
                        sendEmail();
                        contactDialog.dismiss();
                    }
                });

                privacyPolicyButton = contactDialog.findViewById(R.id.btn_dialog_privacy_policy);
                privacyPolicyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the policy as a separate activity; back from it returns to this
                        // screen with the dialog already closed.
                        Intent intent = new Intent(MainActivity.this, PrivacyPolicyActivity.class);
                        startActivity(intent);
                        contactDialog.dismiss();
                    }
                });

                cancelButton = contactDialog.findViewById(R.id.btn_dialog_cancel);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        contactDialog.dismiss();
                    }
                });
            }
        });
    }

    private void dialPhoneNumber() {
        // ACTION_CALL places the call without the dialer's confirmation step, which is why
        // CALL_PHONE must be granted before startActivity; request code 1 ties the request below
        // to onRequestPermissionsResult.
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:01632960000"));

        // Check that permission to make a call has been granted
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(callIntent);
            contactDialog.dismiss();
        } else {
            // Permission has not been granted, request it
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
        }
    }

    private void sendEmail() {
        // The message/rfc822 type limits the choice to apps that handle email messages; the
        // recipient goes in an array, as EXTRA_EMAIL expects, and subject and body are a single
        // space each.
        Intent emailIntent = new Intent (Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"contact@acme-nutrition.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, " ");
        emailIntent.putExtra(Intent.EXTRA_TEXT, " ");
        emailIntent.setType("message/rfc822");
        // createChooser shows the picker every time instead of using a remembered default app.
        startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
    }

    /**
     * Takes a Uri, while openLocalPdf takes a file name; both show the compendium title.
     */
    @Override
    public void openPdfDisplay(Uri pdf) {
        titleView.setText(getResources().getString(R.string.compendium));
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(fragmentContainer.getId(), PdfDisplayFragment.newInstance(pdf))
                .addToBackStack(null)
                .commit();
    }

    /**
     * Leaves the title unchanged, so the previous screen's heading stays above the product
     * details; showProductCatalogue does the same.
     */
    @Override
    public void openProductDetails(MacroEntry entry) {
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(fragmentContainer.getId(), EnergyDefProductDetailsFragment.newInstance(entry))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void openCompendiumItems(String items) {
        titleView.setText(getResources().getString(R.string.compendium));
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(fragmentContainer.getId(), CompendiumSecondMenuFragment.newInstance(items))
                .addToBackStack(null)
                .commit();
    }

    /**
     * All four values reach the result fragment unchanged, as strings.
     */
    @Override
    public void showDrvResults(String gender, String age, String weight, String json) {
        titleView.setText(getResources().getString(R.string.drv_calc));
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(fragmentContainer.getId(), DrvCalcResultFragment.newInstance(gender, age, weight, json))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void showMediumChainResults(List<DailySummary> summary, List<CarbsResult> choices) {
        titleView.setText(getResources().getString(R.string.medium_keto));
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(fragmentContainer.getId(), MediumChainKetoResultFragment.newInstance(summary, choices))
                .addToBackStack(null)
                .commit();
    }

    /**
     * Uses the same title as showClassicKeto, so moving from that calculator to its results keeps
     * the heading.
     */
    @Override
    public void showKetoResults(List<DietaryUnit> dietaryUnits, List<DietaryUnit> percentUnits, String energyValue, String weightValue, String proteinValue) {
        titleView.setText(getResources().getString(R.string.classcic_keto));
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(fragmentContainer.getId(), KetoResultsFragment.newInstance(dietaryUnits, percentUnits, energyValue, weightValue, proteinValue))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void showProductCatalogue(List<MacroEntry> sweet, List<MacroEntry> savoury, List<MacroEntry> neutral, List<MacroEntry> combo) {
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(fragmentContainer.getId(), ProductCatalogueFragment.newInstance(sweet, savoury, neutral, combo))
                .addToBackStack(null)
                .commit();
    }

    /**
     * Third level of the compendium menus after showCompendium and openCompendiumItems; each level
     * is its own back stack entry, so back walks up one menu at a time.
     */
    @Override
    public void openCompendiumThirdMenu(String items) {
        titleView.setText(getResources().getString(R.string.compendium));
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(fragmentContainer.getId(), CompendiumThirdMenuFragment.newInstance(items))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void openLocalPdf(String fileName) {
        titleView.setText(getResources().getString(R.string.compendium));
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(fragmentContainer.getId(), LocalPdfFragment.newInstance(fileName))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void showBmiCalculator() {
        titleView.setText(getResources().getString(R.string.bmi_calculator));
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(fragmentContainer.getId(), BmiCalculatorFragment.newInstance(this))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void showWeightLossCalculator() {
        titleView.setText(getResources().getString(R.string.weight_loss_calculator));
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(fragmentContainer.getId(), WeightLossCalcFragment.newInstance(this))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void showDrvCalculator() {
        titleView.setText(getResources().getString(R.string.drv_calc));
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(fragmentContainer.getId(), DrvCalcFragment.newInstance(this))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void showEnergyDeficitCalculator() {
        titleView.setText(getResources().getString(R.string.energy_deficit_calculator));
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(fragmentContainer.getId(), EnergyDeficitCalcFragment.newInstance(this))
                .addToBackStack(null)
                .commit();
    }

    /**
     * Changes only the title: no transaction and no back stack entry, so a later back press does
     * not restore the earlier heading.
     */
    @Override
    public void showKetogenicTitle() {
        titleView.setText(getResources().getString(R.string.ketogenic_calculator));
    }

    /**
     * Sets the same heading as showKetogenicTitle, then pushes the keto menu as a new back stack
     * entry.
     */
    @Override
    public void showKetoCalcMenu() {
        titleView.setText(getResources().getString(R.string.ketogenic_calculator));
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(fragmentContainer.getId(), KetoCalcMenuFragment.newInstance())
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void showClassicKeto() {
        titleView.setText(getResources().getString(R.string.classcic_keto));
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(fragmentContainer.getId(), ClassicKetoCalcFragment.newInstance())
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void showModifiedKeto() {
        titleView.setText(getResources().getString(R.string.modified_keto));
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(fragmentContainer.getId(), ModifiedKetoCalcFragment.newInstance(this))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void showMediumChainKeto() {
        titleView.setText(getResources().getString(R.string.medium_keto));
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(fragmentContainer.getId(), MediumChainKetoCalcFragment.newInstance())
                .addToBackStack(null)
                .commit();
    }

    /**
     * Public but not one of the CompendiumHost overrides; the compendium layout's click listener
     * calls it.
     */
    public void showCompendium() {
        titleView.setText(getResources().getString(R.string.compendium));
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(fragmentContainer.getId(), CompendiumFirstMenuFragment.newInstance())
                .addToBackStack(null)
                .commit();

    }

    /**
     * At zero entries the default back handling runs. With exactly one entry, the title is reset
     * to dietary tools before popBackStack() is called. Deeper entries leave the title as the current screen
     * set it.
     */
    @Override
    public void onBackPressed() {
        // Example: home, then the compendium (count 1), then a section list (count 2). Back at 2
        // pops to the first compendium menu with the compendium title still shown; back at 1
        // resets the title to dietary tools and pops to the home menu.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            if (fragmentManager.getBackStackEntryCount() == 1) {
                titleView.setText(getResources().getString(R.string.dietary_tools));
            }
            fragmentManager.popBackStack();
        } else
            super.onBackPressed();
    }

    /**
     * Order matters: showHomeFragment uses fragmentContainer.getId() and fragmentManager, so the
     * three init calls must run first. Listeners are attached only after the home menu is placed.
     * A recreated activity gets its screens back from the fragment manager, so the home menu is
     * placed only on a first start.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initTitleView();
        initFragmentContainer();
        initFragmentManager();
        if (savedInstanceState == null)
            showHomeFragment();
        // Listeners are attached on every start, including recreation, because setContentView has
        // just created new views.
        setupNavigationButtons();
        setupInfoButton();
        setupContactDialog();
    }

    // Checks for user's approval of call permission request
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Only request code 1, from dialPhoneNumber, is handled; any other code falls through the
        // switch and is ignored.
        switch (requestCode) {
            case 1:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A denied or cancelled request does nothing and leaves the contact dialog
                    // open. On a grant, dialPhoneNumber's own permission check now passes, so it
                    // starts the call.
                    dialPhoneNumber();
                    contactDialog.dismiss();
                }
        }
    }
}
