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

    public void write(String s, String text){
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor myPrefsEditor = myPrefs.edit();
        myPrefsEditor.putString(s, text);

        myPrefsEditor.apply();
    }

    public String read(String s, String defaultvalue){
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return myPrefs.getString(s, defaultvalue);
    }
}
