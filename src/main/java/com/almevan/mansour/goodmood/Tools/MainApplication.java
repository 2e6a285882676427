/*
 * Picks the app-wide default font once at process start. The language stored by LocalHelper
 * selects a Latin or an Arabic typeface, which Calligraphy then applies to inflated views.
 * attachBaseContext wraps the base context through LocalHelper before onCreate runs.
 */
package com.almevan.mansour.goodmood.Tools;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.almevan.mansour.goodmood.R;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Only the exact string "en" selects the Latin font; any other stored value falls to the
        // Arabic one.
        if (LocalHelper.getLanguage(this).equals("en")) {
            CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                    .setDefaultFontPath("fonts/amaranthregular.ttf")
                    .setFontAttrId(R.attr.fontPath)
                    .build()
            );
            Log.v("english", "en");

        } else {
            CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                    .setDefaultFontPath("fonts/hacensaudiarabia.ttf")
                    .setFontAttrId(R.attr.fontPath)
                    .build()
            );
            Log.v("arabic", "ar");

        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocalHelper.onAttach(base,"en"));
    }

}
