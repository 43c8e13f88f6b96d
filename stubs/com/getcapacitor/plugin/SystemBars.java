// Stand-in for Capacitor's SystemBars plugin: the bars are the host's, so applying a style only
// answers the call it is handed.
package com.getcapacitor.plugin;

import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;

public class SystemBars extends Plugin {
    /** The main-thread task of a style or visibility change: applies nothing here, resolves the call. */
    public static void e(SystemBars plugin, String style, String visibility, PluginCall call) {
        call.resolve();
    }
}
