/*
 * At process start, sets the default Calligraphy font, initialises DBFlow with its databases
 * opened at once, and then creates the API service that other code, such as
 * ConnectionChangeReceiver, reads from the static field.
 */
package ua.valdeza;

import android.support.multidex.MultiDexApplication;

import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import ua.valdeza.api.ApiValdeZa;
import ua.valdeza.api.ApiFactory;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class ValdeZaApplication extends MultiDexApplication {

    /**
     * Static and null until onCreate has run, and shared by every caller in the process.
     */
    public static ApiValdeZa service;

    @Override
    public void onCreate() {
        super.onCreate();
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("SegoeUIRegular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
        FlowManager.init(new FlowConfig.Builder(this).openDatabasesOnInit(true).build());
        service = ApiFactory.getService();
    }
}
