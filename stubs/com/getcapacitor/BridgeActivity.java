// Stand-in for Capacitor's BridgeActivity (the host's activity): collects the plugin classes
// registered before super.onCreate and builds the Bridge with them in onCreate, around a WebView that
// it shows as its content.
package com.getcapacitor;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public class BridgeActivity extends Activity {
    private final List<Class<? extends Plugin>> pendientes = new ArrayList<>();
    private Bridge bridge;

    public void registerPlugin(Class<? extends Plugin> pluginClass) {
        pendientes.add(pluginClass);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        bridge = new Bridge(this, this, webView);
        for (Class<? extends Plugin> clase : pendientes) bridge.registerPlugin(clase);
        pendientes.clear();
    }

    public Bridge getBridge() {
        return bridge;
    }
}
