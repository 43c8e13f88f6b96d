// Stand-in for Capacitor's Plugin (the base of the plugins the host loads): the context and
// activity of the Bridge that registered it, and the events it sends to the web page.
package com.getcapacitor;

import android.app.Activity;
import android.content.Context;

import com.getcapacitor.annotation.CapacitorPlugin;

public class Plugin {
    /** Set by PluginHandle when the Bridge registers the plugin. */
    Bridge bridge;

    public Context getContext() {
        return bridge != null ? bridge.getContext() : null;
    }

    public Activity getActivity() {
        return bridge != null ? bridge.getActivity() : null;
    }

    /** Sends an event to the web page's listeners: the Bridge keeps it under this plugin's name. */
    protected void notifyListeners(String eventName, JSObject data) {
        bridge.addEvent(getClass().getAnnotation(CapacitorPlugin.class).name(), eventName, data);
    }

    /** Called once after registration; plugins may override it. */
    public void load() {
    }
}
