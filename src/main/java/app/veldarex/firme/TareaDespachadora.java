/*
 * Packages a deferred call as a Runnable: a constructor stores a mode and up to four objects in
 * the untyped slots uno to cuatro, and run casts the slots back and dispatches on the mode. Each
 * constructor fixes which argument lands in which slot, so the slot order has to match the casts
 * of the branch the mode selects, or run throws ClassCastException. The fields are final and set
 * once.
 */
package app.veldarex.firme;

import android.app.AlertDialog;

import androidx.work.Configuration;
import androidx.work.impl.Scheduler;
import androidx.work.impl.Schedulers;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.WorkGenerationalId;

import com.getcapacitor.Bridge;
import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginHandle;
import com.getcapacitor.plugin.SystemBars;

import ee.forgr.capacitor_updater.BundleInfo;
import ee.forgr.capacitor_updater.CapacitorUpdaterPlugin;
import ee.forgr.capacitor_updater.CapgoUpdater;
import ee.forgr.capacitor_updater.ShakeMenu;

import java.util.List;
import java.util.Map;

/** Ejecuta, segun el modo, una de varias tareas diferidas con hasta cuatro argumentos guardados. */
public final class TareaDespachadora implements Runnable {
    public final int modo;
    public final Object uno, dos, tres, cuatro;
    /**
     * Fixes mode 1; the method name goes to dos and the handle to tres, the order in which branch
     * 1 reads them back.
     */
    public TareaDespachadora(Bridge puente, PluginHandle handle, String metodo, PluginCall llamada) { modo = 1; uno = puente; tres = handle; dos = metodo; cuatro = llamada; }
    /**
     * This layout matches branches 4 and 5, which cast valor to a String and to a JSObject
     * respectively.
     */
    public TareaDespachadora(CapacitorUpdaterPlugin plugin, PluginCall llamada, String texto, Object valor, int modo) { this.modo = modo; uno = plugin; cuatro = llamada; dos = texto; tres = valor; }
    /**
     * Fixes mode 3, storing the Boolean in tres, which branch 3 passes as the last argument.
     */
    public TareaDespachadora(CapacitorUpdaterPlugin plugin, String texto, PluginCall llamada, Boolean valor) { modo = 3; uno = plugin; dos = texto; cuatro = llamada; tres = valor; }
    /**
     * Any mode outside 0–7 falls to the default branch, which expects a List, a WorkGenerationalId, a
     * Configuration and a WorkDatabase, in that slot order.
     */
    public TareaDespachadora(Object u, Object d, Object t, Object c, int modo) { this.modo = modo; uno = u; dos = d; tres = t; cuatro = c; }
    @Override
    public final void run() {
        // Casts happen only inside the chosen branch, so wrong slot types surface when run is
        // called, not at construction.
        switch (modo) {
            case 0 : Huella.mostrarHuella((Huella) uno, (String) dos, (String) tres, (PluginCall) cuatro); break;
            case 1 : Bridge.a((Bridge) uno, (PluginHandle) tres, (String) dos, (PluginCall) cuatro); break;
            case 2 : SystemBars.e((SystemBars) uno, (String) dos, (String) tres, (PluginCall) cuatro); break;
            case 3 : CapacitorUpdaterPlugin.e((CapacitorUpdaterPlugin) uno, (String) dos, (PluginCall) cuatro, (Boolean) tres); break;
            case 4 : CapacitorUpdaterPlugin.w((CapacitorUpdaterPlugin) uno, (PluginCall) cuatro, (String) dos, (String) tres); break;
            case 5 : CapacitorUpdaterPlugin.z((CapacitorUpdaterPlugin) uno, (PluginCall) cuatro, (String) dos, (JSObject) tres); break;
            case 6 : ShakeMenu.D((ShakeMenu) uno, (Bridge) dos, (CapgoUpdater) tres, (BundleInfo) cuatro); break;
            case 7 : ShakeMenu.c((ShakeMenu) uno, (AlertDialog) dos, (boolean[]) tres, (Map) cuatro); break;
            default : {
                List planificadores = (List) uno;
                WorkGenerationalId trabajo = (WorkGenerationalId) dos;
                Configuration configuracion = (Configuration) tres;
                WorkDatabase base = (WorkDatabase) cuatro;
                // Every scheduler in the list cancels trabajo's spec before Schedulers.schedule
                // receives the list.
                for (Scheduler planificador : (List<Scheduler>) planificadores) {
                    planificador.cancel(trabajo.workSpecId);
                }
                // The same list whose schedulers just cancelled is passed on, together with the
                // stored configuration and database.
                Schedulers.schedule(configuracion, base, planificadores);
                break;
            }
        }
    }
}
