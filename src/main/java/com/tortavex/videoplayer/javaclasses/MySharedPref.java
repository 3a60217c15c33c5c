package com.tortavex.videoplayer.javaclasses;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Uses two stores: a private file named "isLogedin" for the login flag, and the default
 * preferences for int values and profile keys.
 */
public class MySharedPref {

    Context myContext;

    public MySharedPref(Context myContext) {

        this.myContext = myContext;

    }

    public void putValueInLoginPref(Boolean value){

        // Mode 0 is MODE_PRIVATE. commit writes synchronously.
        SharedPreferences sp = myContext.getSharedPreferences("isLogedin",0);
        SharedPreferences.Editor ed = sp.edit();

        ed.putBoolean("isLogedin", value);
        ed.commit();
    }

    public Boolean getValueFromLoginPref(){

        // Reads false if the flag was never stored.
        Boolean isLogedin = myContext.getSharedPreferences("isLogedin", 0).getBoolean("isLogedin", false);

        return isLogedin;
    }

    public void putValue(String key, int value){

        SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(myContext);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value );
        // apply writes asynchronously, unlike commit in the login methods.
        editor.apply();
    }

    public int getValue(String key){

        // A missing key reads as 0, indistinguishable from a stored 0.
        int name = PreferenceManager.getDefaultSharedPreferences(myContext).getInt(key, 0 );

        return name;
    }


    /**
     * Removes only the profile keys from the default preferences. The login flag in its own file
     * is left unchanged.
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
