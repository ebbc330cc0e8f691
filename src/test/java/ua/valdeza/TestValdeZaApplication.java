package ua.valdeza;

import apiserver.ApiServer;
import ua.valdeza.activitys.MainActivity;

/**
 * Robolectric uses this in place of ValdeZaApplication (its "Test" prefix convention): every test
 * gets a freshly seeded API server on this machine, and the app is pointed at it before it starts.
 */
public class TestValdeZaApplication extends ValdeZaApplication {

    public static ApiServer server;

    @Override
    public void onCreate() {
        if (server != null) server.stop();
        server = ApiServer.start();
        System.setProperty("valdeza.api.url", server.baseUrl());
        MainActivity.identity = 0;
        MainActivity.isDiscussionOpen = false;
        ImagePathBuilder.imageHost = "";
        super.onCreate();
    }
}
