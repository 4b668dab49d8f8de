/*
 * Shows a fixed privacy notice as a bold title above one text body. buildPolicyText assembles the
 * whole notice in one SpannableStringBuilder, appending styled segments made by createStyledSpan
 * with plain newline separators between them, and onCreate puts the result into the body view.
 * Headings carry a bold default typeface and body paragraphs a normal one, each through a
 * CustomTypefaceSpan covering the segment.
 */
package com.milenia.activities;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.TextView;

import com.milenia.R;
import com.milenia.ui.CustomTypefaceSpan;

public class PrivacyPolicyActivity extends AppCompatActivity {

    private TextView titleView;
    private TextView bodyView;

    /**
     * Public and static, so the text can be built without an instance of this activity. The order
     * of append calls is the order on screen; to add a section, append a bold heading, a
     * blank-line separator, the body segment and another separator, as the existing sections do.
     */
    public static SpannableStringBuilder buildPolicyText(Context context) {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        // Bold comes from defaultFromStyle, while most bodies pass Typeface.DEFAULT directly;
        // regular is used only for the opening sentence.
        Typeface bold = Typeface.defaultFromStyle(Typeface.BOLD);
        Typeface regular = Typeface.defaultFromStyle(Typeface.NORMAL);

        // append copies each segment's span into the builder, so every segment keeps its own
        // typeface while the plain separators carry none.
        builder.append(createStyledSpan("Acme Nutrition (Global) Ltd (“Acme Nutrition”) ", bold));
        builder.append(createStyledSpan("is committed to safeguarding your privacy and any personal information that you may share whilst using this App (your “personal data”).", regular));
        builder.append("\n\n");
        builder.append(createStyledSpan("1. Scope and acceptance of this Privacy Notice", bold));
        builder.append("\n\n");
        builder.append(createStyledSpan("By using this App, you accept the practices described in this Privacy Notice. If you do not agree to this Privacy Notice, please do not use this Application. Acme Nutrition reserves the right to make changes to this Privacy Notice at any time, so make sure you review it regularly.", Typeface.DEFAULT));
        builder.append("\n\n");
        builder.append(createStyledSpan("2. Data collected by Acme Nutrition", bold));
        builder.append("\n\n");
        // Sub-headings and their bodies are indented with leading spaces rather than a layout
        // margin, so only the first line is indented and wrapped lines start at the left edge.
        builder.append(createStyledSpan("        1. Provided by you", bold));
        builder.append("\n\n");
        builder.append(createStyledSpan("        We collect personal data that you provide to us with your consent and for a specified purpose, including:", Typeface.DEFAULT));
        builder.append("\n\n");
        // List items are separated by a single newline, while sections and paragraphs are
        // separated by a blank line.
        builder.append(createStyledSpan("        • Personal contact information;", Typeface.DEFAULT));
        builder.append("\n");
        builder.append(createStyledSpan("        • Demographic information, including date of birth, age, gender, location;", Typeface.DEFAULT));
        builder.append("\n");
        builder.append(createStyledSpan("        • Payment information;", Typeface.DEFAULT));
        builder.append("\n");
        builder.append(createStyledSpan("        • Account login information;", Typeface.DEFAULT));
        builder.append("\n");
        builder.append(createStyledSpan("        • Your feedback, comments and \u00a0testimonials;", Typeface.DEFAULT));
        builder.append("\n");
        builder.append(createStyledSpan("        • User-generated content, including any content (e.g. photos, videos and personal stories) that you create and share with Acme Nutrition by uploading it to this App.", Typeface.DEFAULT));
        builder.append("\n\n");
        builder.append(createStyledSpan("        2. From cookies and tracking technology", bold));
        builder.append("\n\n");
        // The + joins add nothing between the pieces, so any space between sentences has to sit
        // inside the literals.
        builder.append(createStyledSpan("       We use cookies and other tracking technology which collect certain kinds of information when you interact with Acme Nutrition sites and apps (“Sites”)." +
                "Cookies help us tailor Sites to your personal needs, to improve their user-friendliness and to communicate to you elsewhere on the Internet. You can set your browser to warn you before accepting cookies, or you can simply set it to refuse them. " +
                "You do not need to have cookies on to use or navigate through many parts of Parentco Sites although you may not have access to all the features on Parentco Sites if you do so. Please see our Cookie Notice [hyperlink to the Cookies Notice] for information on these technologies and your rights in relation to them and how you can opt-out.", Typeface.DEFAULT));
        builder.append("\n\n");
        builder.append(createStyledSpan("        3. From other sources ", bold));
        builder.append("\n\n");
        builder.append(createStyledSpan("       We may collect personal data about you from other sources including third party data aggregators, promotional partners, Parentco acquired companies, public sources and third party social networking sites. " +
                "Such information may include personal contact information and any personal data part of your profile on a third party social network and that you allow that third party to share with us pursuant to their rules.", Typeface.DEFAULT));
        builder.append("\n\n");
        builder.append(createStyledSpan("3. Why Acme Nutrition collects personal data and how it uses it", bold));
        builder.append("\n\n");
        builder.append(createStyledSpan("Acme Nutrition collects and uses personal data only as necessary for the purposes for which it was obtained. This may include for orders, account maintenance, consumer service, consumer engagement, personalisation, marketing communications, social features.", Typeface.DEFAULT));
        builder.append("\n\n");
        builder.append(createStyledSpan("Acme Nutrition may combine personal data about you collected from the sources above to provide us with a more complete view of you as a consumer, which, in turn, allows Acme Nutrition to serve you better and with greater personalisation.", Typeface.DEFAULT));
        builder.append("\n\n");
        // This body ends in its own newline, so the separator after it leaves two blank lines
        // instead of one.
        builder.append(createStyledSpan("Acme Nutrition may share your personal data with its affiliates, the service providers administering Sites and services, partners and joint promotions (provided you have given your consent) or for legal requirements. " +
                "Acme Nutrition does not share your personal data with any third party that intends to use it for direct marketing purposes, unless you have provided specific consent. \n", Typeface.DEFAULT));
        builder.append("\n\n");
        builder.append(createStyledSpan("4. Data security and retention", bold));
        builder.append("\n\n");
        builder.append(createStyledSpan("In order to keep your personal data secure, Acme Nutrition has implemented a number of security measures, including secure operating environments and prior authentication for account access. " +
                "Acme Nutrition will only retain your personal data for as long as it is necessary for the stated purpose, taking into account also our need to answer queries or resolve problems, provide improved and new services, and comply with legal requirements.", Typeface.DEFAULT));
        builder.append("\n\n");
        builder.append(createStyledSpan("5. Access Requests", bold));
        builder.append("\n\n");
        builder.append(createStyledSpan("You can request access to and correction of your personal data by contacting us. ", Typeface.DEFAULT));
        builder.append("\n\n");
        builder.append(createStyledSpan("6. Contact Us", bold));
        builder.append("\n\n");
        // The newline inside the literal starts the last sentence on its own line within the same
        // styled segment.
        builder.append(createStyledSpan("Acme Nutrition acts as “data controller” for the personal data it processes in the framework of this Privacy Notice. " +
                "If you have any questions or comments, please contact us on contact@acme-nutrition.example " +
                "\nFor more details on the above, please read Acme Nutrition’s Privacy Policy available at [Link to full Policy]", Typeface.DEFAULT));
        builder.append("\n\n");
        // The closing line is bold and is followed by one more separator, so the text ends in a
        // blank line.
        builder.append(createStyledSpan("Copyright © May 2018 Acme Nutrition", bold));
        builder.append("\n\n");

        // Returned as the builder itself; TextView.setText accepts it as a CharSequence and keeps
        // its spans.
        return builder;
    }

    /**
     * Wraps the text in a new builder and spans its whole length, so the entire segment takes the
     * given typeface. SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended at either edge outside the
     * span, which is why the neighbouring separators stay unstyled; this flag also rejects a
     * zero-length span, so the text passed in must not be empty.
     */
    private static SpannableStringBuilder createStyledSpan(String text, Typeface typeface) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        ssb.setSpan(new CustomTypefaceSpan("", typeface), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls, which would otherwise find
        // nothing.
        setContentView(R.layout.activity_privacy_policy);

        titleView = findViewById(R.id.txt_privacy_policy_title);
        bodyView = findViewById(R.id.txt_privacy_policy_body);

        // A null typeface with BOLD selects the default family in its bold style.
        titleView.setTypeface(null, Typeface.BOLD);
        // The text is rebuilt on every onCreate, including recreation after a configuration
        // change.
        bodyView.setText(buildPolicyText(this));
    }
}
