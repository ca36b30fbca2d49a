/*
 * Turns the stored language choice ("0", "1" or "2") into the locale code ar, en or fr and applies
 * it both as the JVM default Locale and to the activity's base resources. The static myLocale
 * keeps the last code chosen, so when the preference is absent or unreadable the previous or
 * default French locale is applied instead.
 */
package com.ralmerel.adhantunisie.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.preferences.PreferenceManager;

import java.util.Locale;

public class Languages {

    public static final String ARABE = "0";
    public static final String ENGLISH = "1";
    public static final String FRENCH = "2";

    public static final String AR = "ar";
    public static final String EN = "en";
    public static final String FR = "fr";

    public static String myLocale = FR;

    private static PreferenceManager preferenceManager;

    public static String getLocalLanguage(Context activity){
        preferenceManager = PreferenceManager.getInstance(activity);
        return preferenceManager.getLanguage();
    }


    public static void loadLocaleLang(Activity context) {

        preferenceManager = PreferenceManager.getInstance(context);

        // A ClassCastException while reading the preference is only printed, and myLocale keeps
        // its earlier value, so a locale is still applied below.
        try{
            if (preferenceManager.getPreferences().contains(context.getResources().getString(R.string.pref_key_langue))){
                // The stored string is parsed as an int, so "1" gives EN; an int other than 0, 1
                // or 2 leaves myLocale unchanged.
                switch (Integer.valueOf(preferenceManager.getLanguage())){
                    case 0: myLocale = AR;break;
                    case 1: myLocale = EN;break;
                    case 2: myLocale = FR;break;
                }
            }
        }catch(ClassCastException e){
            e.printStackTrace();
        }
        Locale locale = new Locale(myLocale);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        context.getBaseContext().getResources().updateConfiguration(config, context.getBaseContext().getResources().getDisplayMetrics());
    }

}
