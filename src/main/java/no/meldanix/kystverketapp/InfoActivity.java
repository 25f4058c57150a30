/*
 * Fills the about screen with an underlined title made of the app name and its installed version,
 * followed by two HTML text blocks from string resources; the links in the legal text can be
 * tapped.
 */
package no.meldanix.kystverketapp;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

public class InfoActivity extends Activity{


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);


        // Get running version
        String versionName;
        try {
            // The version name is read from the installed package's own package info.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            final SpannableString titleString = new SpannableString(getString(R.string.app_name) + " " + versionName);
            // Underlines the whole title, from index 0 to its length.
            titleString.setSpan(new UnderlineSpan(), 0, titleString.length(), 0);
            ((TextView) findViewById(R.id.version)).setText(titleString);

            } catch (PackageManager.NameNotFoundException e) {
            // If the package is not found, the version view keeps the text it has from the layout.
            e.printStackTrace();
        }


        // Individual paragraph
        ((TextView) findViewById(R.id.info_text)).setText(Html.fromHtml(getString(R.string.info)));
        TextView textView = findViewById(R.id.legal_text);
        textView.setText(Html.fromHtml(getString(R.string.legal)));
        // LinkMovementMethod makes the links in the legal text respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

    }
    @Override
    public void onStart(){
        super.onStart();
    }
    @Override
    public void onStop(){
        super.onStop();
    }
}
