/*
 * Tests TareaDespachadora, a Runnable whose constructor overloads, most ending in an int mode,
 * decide which handler run() reaches. Modes 1 to 5 resolve plugin calls, 6 and 7 update a
 * ShakeMenu, and 8 reschedules work. The test reads the results back from the calls, from the
 * menu's public fields or from the schedulers' logs.
 */
package app.veldarex.firme;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.WebView;

import androidx.work.Configuration;
import androidx.work.impl.Scheduler;
import androidx.work.impl.WorkDatabase_Impl;
import androidx.work.impl.model.WorkGenerationalId;
import androidx.work.impl.model.WorkSpec;

import com.getcapacitor.Bridge;
import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.getcapacitor.plugin.SystemBars;

import ee.forgr.capacitor_updater.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TareaDespachadoraTest {
    @Test
    public void cadaModoLlegaASuManejador() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Bridge b = new Bridge(ctx, null, new WebView(ctx));
        b.registerPlugin(IconoCara.class);
        PluginCall[] c = new PluginCall[6];
        for (int i = 1; i < 6; i++) c[i] = new PluginCall("P", "m", new JSObject());
        CapacitorUpdaterPlugin p = new CapacitorUpdaterPlugin();
        // This overload has no mode argument; it calls IconoCara's "actual" method on the bridge,
        // and the resolved call's face must be "normal".
        new TareaDespachadora(b, b.getPlugin("IconoCara"), "actual", c[1]).run();
        new TareaDespachadora(new SystemBars(), "DARK", "visible", c[2], 2).run();
        // Modes 3 to 5 resolve their call with {"texto": text, "valor": value}, where the value
        // keeps its type: a boolean, a string or a nested object.
        new TareaDespachadora(p, "t3", c[3], true).run();
        new TareaDespachadora(p, c[4], "t4", "v4", 4).run();
        new TareaDespachadora(p, c[5], "t5", new JSObject("{\"x\":5}"), 5).run();
        assertEquals("normal", c[1].getResult().getString("cara"));
        assertTrue(c[2].isResolved());
        assertEquals("{\"texto\":\"t3\",\"valor\":true}", c[3].getResult().toString());
        assertEquals("{\"texto\":\"t4\",\"valor\":\"v4\"}", c[4].getResult().toString());
        assertEquals("{\"texto\":\"t5\",\"valor\":{\"x\":5}}", c[5].getResult().toString());
        ShakeMenu m = new ShakeMenu();
        CapgoUpdater u = new CapgoUpdater();
        BundleInfo bi = new BundleInfo();
        // Mode 6 stores the bridge, updater and bundle into the menu and records action "D".
        new TareaDespachadora(m, b, u, bi, 6).run();
        assertTrue("D".equals(m.ultimaAccion) && m.bridge == b && m.updater == u && m.paquete == bi);
        boolean[] f = {false};
        Map<String, Object> d = Map.of("k", 1);
        // Mode 7 sets the flag, keeps the same data map and records action "c".
        new TareaDespachadora(m, new AlertDialog.Builder(ctx).create(), f, d, 7).run();
        assertTrue("c".equals(m.ultimaAccion) && f[0] && m.datos == d);
    }

    @Test
    public void porDefectoCancelaEnCadaPlanificadorAntesDePlanificar() {
        WorkDatabase_Impl db = new WorkDatabase_Impl();
        db.specs.put("w", new WorkSpec("w", "ENQUEUED"));
        Scheduler uno = new Scheduler(), dos = new Scheduler();
        // With mode 8, every scheduler in the list logs a cancel of "w" before its schedule, and
        // the second scheduler's log matches the first.
        new TareaDespachadora(List.of(uno, dos), new WorkGenerationalId("w"), new Configuration(), db, 8).run();
        assertEquals(List.of("cancel w", "schedule w"), uno.log);
        assertEquals(uno.log, dos.log);
    }
}
