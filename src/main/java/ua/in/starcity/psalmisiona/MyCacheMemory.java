/*
 * Saves and loads string values by key in the default shared preferences of the constructor's
 * context; both methods use that one store.
 */
package ua.in.starcity.psalmisiona;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MyCacheMemory extends Activity {

    Context context;

    public MyCacheMemory(Context ctx) {
        this.context = ctx;
    }

    public void write(String key, String text){
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor myPrefsEditor = myPrefs.edit();
        myPrefsEditor.putString(key, text);

        // apply saves to disk in the background; a read right after still sees the new value.
        myPrefsEditor.apply();
    }

    public String read(String key, String defaultvalue){
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return myPrefs.getString(key, defaultvalue);
    }
}
