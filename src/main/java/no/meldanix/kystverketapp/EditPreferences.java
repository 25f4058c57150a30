package no.meldanix.kystverketapp;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen: start screen, map type, coordinate format, chart hours, and an entry that
 * opens the About screen. The values go to the default shared preferences that the app reads.
 */
public class EditPreferences extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
