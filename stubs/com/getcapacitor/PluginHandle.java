// Stand-in for Capacitor's PluginHandle (the host's hold on one registered plugin): builds the
// plugin and runs its @PluginMethod methods by name.
package com.getcapacitor;

import com.getcapacitor.annotation.CapacitorPlugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PluginHandle {
    private final String id;
    private final Plugin instance;

    public PluginHandle(Bridge bridge, Class<? extends Plugin> pluginClass) {
        CapacitorPlugin anotacion = pluginClass.getAnnotation(CapacitorPlugin.class);
        if (anotacion == null) {
            throw new IllegalArgumentException(pluginClass.getName() + " no lleva @CapacitorPlugin");
        }
        id = anotacion.name();
        try {
            instance = pluginClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No se pudo crear el plugin " + id, e);
        }
        instance.bridge = bridge;
        instance.load();
    }

    public String getId() {
        return id;
    }

    /** Runs the public @PluginMethod named methodName; a missing method or a throw rejects the call. */
    public void invoke(String methodName, PluginCall call) {
        Method metodo;
        try {
            metodo = instance.getClass().getMethod(methodName, PluginCall.class);
        } catch (NoSuchMethodException e) {
            metodo = null;
        }
        // A missing or unannotated method rejects the call here in this stub, whereas Capacitor's
        // PluginHandle throws InvalidPluginMethodException from invoke and leaves the caller to
        // handle it.
        if (metodo == null || !metodo.isAnnotationPresent(PluginMethod.class)) {
            call.reject("El plugin " + id + " no tiene el método " + methodName);
            return;
        }
        try {
            metodo.invoke(instance, call);
        } catch (InvocationTargetException e) {
            call.reject(mensaje(e.getCause()));
        } catch (IllegalAccessException e) {
            call.reject(mensaje(e));
        }
    }

    private static String mensaje(Throwable t) {
        return t.getMessage() != null ? t.getMessage() : t.toString();
    }
}
