/*
 * Wraps SharedPreferences for three uses. A login flag is kept in its own private file named
 * isLogedin, int values are kept under caller-given keys in the app's default preferences, and
 * four profile keys can be removed from those defaults. Each call reopens the preferences from the
 * stored Context.
 */
package com.tortavex.videoplayer.javaclasses;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MySharedPref {

    Context myContext;

    public MySharedPref(Context myContext) {

        this.myContext = myContext;

    }

    public void putValueInLoginPref(Boolean value){

        // commit writes synchronously.
        SharedPreferences sp = myContext.getSharedPreferences("isLogedin",Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();

        ed.putBoolean("isLogedin", value);
        ed.commit();
    }

    public Boolean getValueFromLoginPref(){

        // Reads false if the flag was never written.
        return myContext.getSharedPreferences("isLogedin", Context.MODE_PRIVATE).getBoolean("isLogedin", false);
    }

    public void putValue(String key, int value){

        SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(myContext);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value );
        // apply updates the in-memory values at once and writes to disk in the background, so
        // getValue sees the new number immediately.
        editor.apply();
    }

    public int getValue(String key){

        // A missing key reads as 0, which cannot be told apart from a stored 0.
        return PreferenceManager.getDefaultSharedPreferences(myContext).getInt(key, 0 );
    }


    /**
     * Only the default preferences are cleared. The login flag lives in the separate isLogedin
     * file and keeps its value.
     */
    public void deleteData(){

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(myContext);
        SharedPreferences.Editor editor = preferences.edit();

        editor.remove("email");
        editor.remove("firstname");
        editor.remove("lastname");
        editor.remove("picture");
        editor.commit();
    }

}
