// Stand-in for Capacitor's Bridge (the host that loads the plugins): keeps the registered plugins
// by name and runs each call on the main thread.
package com.getcapacitor;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.veldarex.firme.TareaDespachadora;

import java.util.LinkedHashMap;
import java.util.Map;

public class Bridge {
    private final Context context;
    private final Activity activity;
    private final Map<String, PluginHandle> plugins = new LinkedHashMap<>();

    public Bridge(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        return activity;
    }

    public void registerPlugin(Class<? extends Plugin> pluginClass) {
        PluginHandle handle = new PluginHandle(this, pluginClass);
        plugins.put(handle.getId(), handle);
    }

    public PluginHandle getPlugin(String name) {
        return plugins.get(name);
    }

    /** Posts the call to the main thread; a plugin not registered rejects it at once. */
    public void callPluginMethod(String pluginId, String methodName, PluginCall call) {
        PluginHandle handle = getPlugin(pluginId);
        if (handle == null) {
            call.reject("Plugin " + pluginId + " no registrado");
            return;
        }
        new Handler(Looper.getMainLooper()).post(new TareaDespachadora(this, handle, methodName, call));
    }

    /** The body of the posted task: the handle runs the method and rejects the call if it throws. */
    public static void a(Bridge bridge, PluginHandle handle, String methodName, PluginCall call) {
        handle.invoke(methodName, call);
    }
}
