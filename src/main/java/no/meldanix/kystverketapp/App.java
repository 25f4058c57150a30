package no.meldanix.kystverketapp;

import android.app.Application;
import android.content.Context;

/**
 * The application. Keeps the application context so that classes without one of their own
 * (Translate, the loaders and the charts) can read resources.
 */
public class App extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
