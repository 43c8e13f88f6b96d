// Stand-in for Capacitor's Bridge (the host that loads the plugins): keeps the registered plugins
// by name, runs each call on the main thread, keeps the events the plugins send to the web page, and
// hands the WebView's render-process-gone to its WebViewListeners.
package com.getcapacitor;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.veldarex.firme.TareaDespachadora;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Bridge {
    private final Context context;
    private final Activity activity;
    private final WebView webView;
    private final Map<String, PluginHandle> plugins = new LinkedHashMap<>();
    private final List<WebViewListener> webViewListeners = new ArrayList<>();
    private final List<Event> events = new ArrayList<>();

    /** One event a plugin sent to the web page. */
    public static class Event {
        public final String pluginId;
        public final String eventName;
        public final JSObject data;

        Event(String pluginId, String eventName, JSObject data) {
            this.pluginId = pluginId;
            this.eventName = eventName;
            this.data = data;
        }
    }

    public Bridge(Context context, Activity activity, WebView webView) {
        this.context = context;
        this.activity = activity;
        this.webView = webView;
        webView.setWebViewClient(new WebViewClient() {
            /** Handled when one of the listeners handles it. */
            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                boolean handled = false;
                for (WebViewListener listener : webViewListeners) {
                    handled |= listener.onRenderProcessGone(view, detail);
                }
                return handled;
            }
        });
    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        return activity;
    }

    public WebView getWebView() {
        return webView;
    }

    public void addWebViewListener(WebViewListener listener) {
        webViewListeners.add(listener);
    }

    synchronized void addEvent(String pluginId, String eventName, JSObject data) {
        events.add(new Event(pluginId, eventName, data));
    }

    /** The events the web page would have received, in order. */
    public synchronized List<Event> getEvents() {
        return new ArrayList<>(events);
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
