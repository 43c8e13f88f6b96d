// Stand-in for Capacitor's Plugin (the base of the plugins the host loads): the context and
// activity of the Bridge that registered it.
package com.getcapacitor;

import android.app.Activity;
import android.content.Context;

public class Plugin {
    /** Set by PluginHandle when the Bridge registers the plugin. */
    Bridge bridge;

    public Bridge getBridge() {
        return bridge;
    }

    public Context getContext() {
        return bridge != null ? bridge.getContext() : null;
    }

    public Activity getActivity() {
        return bridge != null ? bridge.getActivity() : null;
    }

    /** Called once after registration; plugins may override it. */
    public void load() {
    }
}
