/*
 * Shows one page of an explanation of the Shahadah, picked by a string argument. onCreateView
 * inflates the shared title-and-body layout, and onActivityCreated fills it. That method reads the
 * "val" argument, logs it, finds the two views and chooses a page by string comparison. Values "0"
 * to "6" each set a numbered title and an HTML paragraph, which Html.fromHtml turns into styled
 * text. Any other value blanks both views.
 */
package com.zenvotia.adhantimes.fivepillars;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvotia.adhantimes.R;
import com.zenvotia.adhantimes.utils.LogUtils;

public class ShahadahFragment extends Fragment {

    /**
     * These views are assigned only in onActivityCreated and are null before it runs.
     */
    TextView textView, txt_title;

    /**
     * Inflates the same layout resource that HajiFragment uses, with attachToRoot false so the
     * fragment manager adds the view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_shahadah_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Requires an arguments Bundle holding a non-null "val" string, because getArguments() and
        // val are both dereferenced without a check.
        String val = getArguments().getString("val");
        // Logs the selected page key, so an unexpected value that lands in the blank branch can be
        // traced.
        LogUtils.i("frag1 " + val);


        // Done here rather than in onCreateView because getView() only returns the inflated layout
        // once onCreateView has completed.
        txt_title = getView().findViewById(R.id.txt_title);
        textView = getView().findViewById(R.id.txt);

        // Page keys are compared as strings, so "0" selects the introduction and "6" the page on
        // fate, while "7" or "" fall through to the blank page.
        if (val.equals("0")) {
            txt_title.setText("1. Introduction");

            // The body and p tags are consumed by Html.fromHtml, so only the paragraph text
            // reaches the TextView, not the markup.
            String data = "<body><p>The basic and most important of all the pillars of islam of Islam is Shahadah. It is a public declaration from a person starting. " +
                    "\u201cThere is no God but Allah and Muhammad (PUBH) is Hid Messenger. For a Muslim it is the base, while a non-Muslim needs to repeat the " +
                    "Kalima of Shahadah three time with witnesses around.</p></body>";
            // Passes a Spanned rather than a raw String, so any supported HTML tags become
            // formatting.
            textView.setText(Html.fromHtml(data));
        } else if (val.equals("1")) {


            txt_title.setText("2. Believing in God");

            String data = "<body><p>The foundation of Shahdah is the believe in Almighty Allah as a God. Moreover, besides believing in Allah," +
                    " a Muslim also needs to declare that there is no one equal to Almighty Allah and no one his partner." +
                    " He is the only and sole creator of all living and nonliving things and none should ever be considered equal to him.</p></body>";
            textView.setText(Html.fromHtml(data));
        } else if (val.equals("2")) {

            txt_title.setText("3. Believing in Prophets");

            String data = "<body><p>For a Muslim to fulfill Shahdah, it is mandatory to believe in all Prophets sent by Allah Almighty in addition to the belief " +
                    "in Prophet Muhammad (PUBH) being the last Prophet of Allah. All the prophets that were sent by Allah," +
                    " preached only the oneness of Allah Almighty and showed people the right path to achieving blessing and mercy of Allah.</p></body>";

            textView.setText(Html.fromHtml(data));

        } else if (val.equals("3")) {


            txt_title.setText("4. Believing in Holy Books");


            // Adjacent string literals are joined with a space at the end of each piece, which
            // keeps words from running together after concatenation.
            String data = "<body><p>In declaration of Shahada a Muslim needs to affirm his or her believe on all the Holy Books in addition to the final " +
                    "Injeel, Toraah, Zaboor and Suhuf. Different Prophets were provided with books from Allah Almighty that contained the instruction of Allah." +
                    " Believing on all the four Holy Books and Suhuf sent by Allah is mandatory for a Muslim.</p></body>";

            textView.setText(Html.fromHtml(data));

        } else if (val.equals("4")) {
            txt_title.setText("5. Believing in Angels");


            String data = "<body><p>Besides human there are other creations of Allah as well. Among them, Angels are the ones upon which believing is mandatory" +
                    " for the completion of Shahadah and Consequently the completion of Faith. Angels must be believed as creation of Allah who carry out" +
                    " His Orders and are devoid of committing sin.</p></body>";
            textView.setText(Html.fromHtml(data));

        } else if (val.equals("5")) {


            txt_title.setText("6. Believing in Judgement Day");

            String data = "<body><p>A muslim needs to believe that the Judgement Day is inevitable and it will come. " +
                    "On the Day of Judgement, all people would rise from their graves and Allah Almighty would judge all" +
                    " people and for the life they spent in this world and the deeds they committed. Without believing in " +
                    "resurrection after death and life hereafter, the Shahadah will not be considered complete. </p></body>";
            textView.setText(Html.fromHtml(data));

        } else if (val.equals("6")) {

            txt_title.setText("7. Believing in Fate");


            // Runs as three literals inside one p element, so the text renders as a single
            // paragraph.
            String data = "<body><p>A Muslim needs to submit to the will of Allah and consider date an essential part of life and " +
                    "integral part of Shahadah. By believing in faith, a Muslim yields to the preordained will of Allah ALmighty" +
                    " and regards all that happens as the will of Allah. Submitting to the will of Allah as fate is an essential part for the completion of faith.</p></body>";

            textView.setText(Html.fromHtml(data));
        } else {
            // Both views are cleared for unknown keys, so no text from the layout or a previous
            // page remains.
            txt_title.setText("");
            // Html.fromHtml on an empty string yields empty styled text, so the body ends up blank
            // just like the title.
            textView.setText(Html.fromHtml(""));
        }
    }
}
