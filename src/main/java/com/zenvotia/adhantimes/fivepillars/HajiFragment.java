/*
 * Shows one page of a step-by-step Hajj guide as plain text, picked by a string argument.
 * onCreateView inflates a layout that holds a title view and a body view. onActivityCreated then
 * reads the "val" argument, finds both views and fills them from a chain of string comparisons.
 * Values "0" to "9" each map to a fixed title and text, and any other value blanks both views.
 */
package com.zenvotia.adhantimes.fivepillars;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvotia.adhantimes.R;

/**
 * The caller must attach an arguments Bundle with a non-null "val" string before the fragment is
 * shown, because onActivityCreated dereferences both directly.
 */
public class HajiFragment extends Fragment {

    /**
     * These views are filled in onActivityCreated, not in onCreateView, so they stay null until
     * then.
     */
    TextView textView, txt_title;

    /**
     * Reuses the same layout as ShahadahFragment, so both fragments depend on its txt_title and
     * txt ids.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_shahadah_fragment, container, false);
    }

    /**
     * Views are looked up here because getView() only returns the inflated layout after
     * onCreateView has returned.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A Bundle without "val" gives null here, and the val.equals calls below then throw
        // instead of reaching the blank-page branch.
        String val = getArguments().getString("val");


        txt_title = getView().findViewById(R.id.txt_title);
        textView = getView().findViewById(R.id.txt);
        // Lets the user select and copy the guide text, which ShahadahFragment does not enable.
        textView.setTextIsSelectable(true);


        // Compares string content, so an argument of "3" selects the "Step 3: Mina" page; an
        // integer stored under "val" would read back as null rather than match.
        if (val.equals("0")) {

            txt_title.setText("1. Introduction");

            String data = "Hajj is the fifth pillar of Islam. Hajj refers to the pilgrimage paid by Muslims to the holy city of Makkah in the month of DHul Hijjah." +
                    " Every physically and financially able Muslim must perform hajj in his or her life at least once." +
                    " Moreover, there are different rites of Hajj which the pilgrims perform during their pilgrimage." +
                    " The conclusive day of Hajj marks the festival of Eid-ul-Azha.";

            textView.setText(data);
        } else if (val.equals("1")) {

            txt_title.setText("Step 1: Ihram");

            // Each bullet after the first starts with two spaces and the first with one, so the
            // asterisks do not line up exactly in the rendered text.
            String data = " * Take a Bathe.\n" +
                    "  * Wear Ihram Dress.\n" +
                    "  * Make intention for Umrah  or Hajj.\n" +
                    "  * Recite Talbiyah.\n" +
                    "  * Avoid Unnecessary acts while in the state.";
            textView.setText(data);


        } else if (val.equals("2")) {

            txt_title.setText("Step 2: Umrah");

            String data = " * Do Tawaf around the Kabah.\n" +
                    "  * Pray two Rak\u2019ah Salat.\n" +
                    "  * Between Safa and Marwah, Make sai\n" +
                    "  * Cut your hair and remove Imram Dress.";
            textView.setText(data);


        } else if (val.equals("3")) {

            txt_title.setText("Step 3: Mina");

            String data = " * After Umrah. wear Imram dress again.\n" +
                    "  * Make intention for Hajj.\n" +
                    "  * Stay in Mina during the shul-Jikka and perform five prayers, (zuhr to Fajron the day of Arafat).";
            textView.setText(data);


        } else if (val.equals("4")) {

            txt_title.setText("Step 4 : Arafat");

            String data = " * Going for Arafat on the morning of the 9th of Dhul-Hijja and remain until sunset.\n" +
                    "  * Reside in any part of Arafat.\n" +
                    "  * Glorify Allah, repeat supplication, repeat to Allah and ask for forgiveness.";
            textView.setText(data);
        } else if (val.equals("5")) {

            txt_title.setText("Step 5 : Muzdalifah");

            String data = " * Leave for Muzdalifah shortly after sunset.\n" +
                    "  * Pray Maghrib Salat and shortened Isha.\n" +
                    "  * Now stay all night and perform the Fajr.";
            textView.setText(data);
        } else if (val.equals("6")) {

            txt_title.setText("Step 6 : Returning Mina");

            // The first line carries no leading asterisk, so it shows as a sentence above the
            // three bullets.
            String data = "Soon before sunrise, leave Muzdalifah for Mina, Depart to Jamrat al-Aqabah and stone it with seven pebbles.\n" +
                    "  * Slaughter your sacrifice.\n" +
                    "  * Shave your head.\n" +
                    "  * Now Take off Ihram dress.";
            textView.setText(data);
        } else if (val.equals("7")) {

            txt_title.setText("Step 7 : Tawaf Al-lfda");

            String data = " * Perform Tawaf Al-Ifada and sa\u2019i between.\n" +
                    "  * Later than Tawaf al-Ifada, all restrictions.";
            textView.setText(data);
        } else if (val.equals("8")) {

            txt_title.setText("Step 8 : Mina Again");

            // Both bullets sit in one literal joined by an embedded newline, unlike the other
            // pages that concatenate one line per bullet.
            String data = " * Spend the Tashreeq days (11th,12th and 13th of Dhul-Hijja) in Mina.\n *After Zuhr prayer each day, stone the three Jamarat, starting with the small one and ending with al-Aqabah.";
            textView.setText(data);
        } else if (val.equals("9")) {

            txt_title.setText("Step 9 : Farewell Tawaf");

            String data = " * Depart to Mecca and do a farewell Tawaf.\n  * Let the Tawaf be the last thing you do in. ";
            textView.setText(data);
        } else {
            // Any value outside "0" to "9" clears both views instead of leaving the layout's
            // default text.
            txt_title.setText("");
            textView.setText("");
        }
    }
}
