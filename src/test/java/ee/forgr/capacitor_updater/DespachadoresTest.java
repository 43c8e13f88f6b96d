/*
 * Tests the dispatcher classes in this package, including ShakeMenu tasks and listeners,
 * callbacks, plugin-call handlers and work tasks. Most of them pick their behavior from a trailing
 * int mode or from constructor argument order. Each owner object records its last step in a public
 * field ultimaAccion as a short code followed by its arguments. The modos helper runs modes 0 to
 * n-1 and compares that field after each one. JUnit builds a new instance for every test, so the
 * fixtures are fresh each time.
 */
package ee.forgr.capacitor_updater;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.WebView;

import androidx.work.impl.WorkDatabase_Impl;
import androidx.work.impl.model.WorkSpec;

import com.getcapacitor.Bridge;
import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.firebase.auth.AuthCredential;

import io.capawesome.capacitorjs.plugins.firebase.authentication.handlers.GoogleAuthProviderHandler;

import java.util.*;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.*;
import java.util.function.IntConsumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DespachadoresTest {
    final Context ctx = RuntimeEnvironment.getApplication();
    final ShakeMenu m = new ShakeMenu();
    final CapacitorUpdaterPlugin p = new CapacitorUpdaterPlugin();
    final CapgoUpdater u = new CapgoUpdater();
    final AlertDialog dlg = new AlertDialog.Builder(ctx).create();
    final Map<String, Object> datos = Map.of("k", 1);

    static PluginCall llamada() { return new PluginCall("P", "m", new JSObject()); }

    /** Corre los modos 0.. y compara el ultimaAccion del dueño con cada esperado (separados por coma). */
    static void modos(Object duenio, String esperados, IntConsumer correr) throws Exception {
        // The number of expected codes sets how many modes run: "d0,M" runs modes 0 and 1.
        String[] e = esperados.split(",");
        for (int i = 0; i < e.length; i++) {
            correr.accept(i);
            // getField only finds public fields, so each owner must expose ultimaAccion publicly.
            // The message names the mode that failed.
            assertEquals("modo " + i, e[i], duenio.getClass().getField("ultimaAccion").get(duenio));
        }
    }

    @Test
    public void tareasDelMenuPorModo() throws Exception {
        modos(m, "a0,i,T,k,H", i -> new ShakeMenuActionTask(m, i).run());
        modos(m, "A s0,b0 s1,e s2", i -> new ShakeMenuStringTask(m, "s" + i, i).run());
        modos(m, "d0,M", i -> new ShakeMenuDialogTask(m, dlg, i).run());
        modos(m, "R s0,P s1,g s2,Y s3,n s4", i -> new ShakeMenuDialogStringTask(m, dlg, "s" + i, i).run());
        // This overload takes the dialog before the menu and has no mode; it records the same "n"
        // code as mode 4.
        new ShakeMenuDialogStringTask(dlg, m, "z").run();
        assertEquals("n z", m.ultimaAccion);
        modos(m, "s a0 b0,C a1 b1", i -> new ShakeMenuStringPairTask(m, dlg, "a" + i, "b" + i, i).run());
        modos(m, "W,O", i -> new ShakeMenuDialogArrayTask(m, new AlertDialog[] {dlg}, new boolean[1], i).run());
        ArrayList<String> l = new ArrayList<>(List.of("p", "q", "r"));
        modos(m, "j,w", i -> new ShakeMenuDialogsTask(m, new AlertDialog[] {dlg}, new boolean[1], l, i).run());
        // The menu keeps the same list object it was given.
        assertSame(l, m.elegido);
    }

    @Test
    public void oyentesDelMenuPorModo() throws Exception {
        boolean[] corrio = {false}, flag = {false};
        // Mode 0 gets a Runnable that must run and mode 1 gets a flag array that must be set. The
        // button value 10 + i is recorded with the code.
        modos(m, "X 10,I 11", i -> new ShakeMenuButtonListener(m, i == 0 ? (Runnable) () -> corrio[0] = true : flag, i).onClick(dlg, 10 + i));
        assertTrue(corrio[0] && flag[0]);
        modos(m, "c0,K,Z,r,J,d", i -> new ShakeMenuDismissListener(m, i).onDismiss(dlg));
        modos(m, "x 10,U 11,a 12,S 13,v 14", i -> new ShakeMenuItemClickListener(m, i).onClick(dlg, 10 + i));
        ArrayList<String> l = new ArrayList<>(List.of("p", "q", "r"));
        // Positions 1 and 2 are passed with ids 21 and 22. The last one, position 2, picks "r"
        // from the list.
        modos(m, "b 1 21,N 2 22", i -> new ShakeMenuItemSelectListener(m, l, dlg, i).onItemClick(null, null, 1 + i, 21 + i));
        assertEquals("r", m.elegido);
        AlertDialog otro = new AlertDialog.Builder(ctx).create();
        // The listener dismisses the dialog it is given.
        new PluginDialogClickListener().onClick(otro, 1);
        assertTrue(shadowOf(otro).hasBeenDismissed());
    }

    @Test
    public void retrollamadasPorModo() throws Exception {
        PluginCall c = llamada();
        new ShakeMenuResultCallback(p, c, true, 0).callback(datos);
        // Mode 0 resolves the call with the data map plus "valor".
        assertEquals("{\"k\":1,\"valor\":true}", c.getResult().toString());
        boolean[] f = {false};
        new ShakeMenuResultCallback(m, dlg, f, 1).callback(datos);
        assertTrue(f[0] && "l".equals(m.ultimaAccion) && m.datos == datos);
        Bridge b = new Bridge(ctx, null, new WebView(ctx));
        // The argument order chooses the behavior: a name before the updater records "E", and a
        // name after it records "t".
        modos(m, "E n0,t n1", i -> (i == 0 ? new ShakeMenuUpdateCallback(m, dlg, "n0", u, b)
                : new ShakeMenuUpdateCallback(m, dlg, u, "n1", b)).callback(datos));
        assertTrue(m.bridge == b && m.updater == u);
        modos(m, "f,o", i -> new PreviewMenuCallback(m, i).run());
        CapacitorUpdaterPlugin$6 seis = new CapacitorUpdaterPlugin$6();
        new PreviewMenuCallback(seis, 0).callback(datos);
        assertSame(datos, seis.datos);
        new CapgoUpdaterTask(m, new PreviewMenuCallback(m, 1), "a", "b", dlg).run();
        // The task passes both strings and true to the menu's preview step.
        assertEquals("F a b true", m.ultimaAccion);
        AtomicBoolean hecho = new AtomicBoolean();
        new CapgoUpdaterTask(u, "a", "b", "c", hecho).run();
        // The four-argument form records "h" with the three strings and sets the done flag.
        assertTrue(hecho.get() && "h a b c".equals(u.ultimaAccion));
    }

    @Test
    public void llamadasResueltasORechazadas() throws Exception {
        PluginCall c = llamada();
        // A null success resolves the call, while callback resolves it with the map itself for
        // both modes.
        new PluginCallSuccessHandler(c, 0).onSuccess(null);
        assertTrue(c.isResolved());
        for (int i = 0; i < 2; i++) {
            c = llamada();
            new PluginCallSuccessHandler(c, i).callback(Map.of("k", i));
            assertEquals("{\"k\":" + i + "}", c.getResult().toString());
        }
        AppUpdateInfo r = new AppUpdateInfo();
        c = llamada();
        new PluginCallResultHandler(p, c, 0).onSuccess(r);
        // The success object is stored as is under "valor".
        assertSame(r, c.getResult().get("valor"));
        modos(p, "k,Z", i -> {
            PluginCall x = llamada();
            // Both failure modes reject with the exception's message, and the plugin records "k"
            // or "Z".
            new PluginCallResultHandler(p, x, i).onFailure(new Exception("mal" + i));
            assertEquals("mal" + i, x.getError());
        });
    }

    @Test
    public void tareasDelPluginPorModo() throws Exception {
        CapacitorUpdaterPlugin$2 dos = new CapacitorUpdaterPlugin$2();
        new CapacitorUpdaterDispatchTask(dos, "t", datos, 0).run();
        assertTrue("w t".equals(dos.ultimaAccion) && dos.datos == datos);
        PluginCall c1 = llamada(), c3 = llamada();
        new CapacitorUpdaterDispatchTask(p, c1, true, 1).run();
        assertEquals("{\"valor\":true}", c1.getResult().toString());
        WebView w = new WebView(ctx);
        new CapacitorUpdaterDispatchTask(p, w, "https://x/", 2).run();
        assertEquals("https://x/", shadowOf(w).getLastLoadedUrl());
        new CapacitorUpdaterDispatchTask(p, "t3", c3, 3).run();
        assertEquals("{\"texto\":\"t3\"}", c3.getResult().toString());
        AtomicReference<Object> ref = new AtomicReference<>();
        Semaphore s = new Semaphore(0);
        new CapacitorUpdaterDispatchTask(p, ref, s, 4).run();
        // Mode 4 puts the plugin into the reference and releases one permit.
        assertTrue(ref.get() == p && s.availablePermits() == 1);
        BundleInfo bi = new BundleInfo();
        int[] n = {0};
        // Mode 6 counts once and then runs the inner mode-5 task, which stores the bundle and
        // records "g t5".
        new CapacitorUpdaterDispatchTask(p, n, new CapacitorUpdaterDispatchTask(p, bi, "t5", 5), 6).run();
        assertTrue(n[0] == 1 && "g t5".equals(p.ultimaAccion) && p.paquete == bi);
        new CapacitorUpdaterDispatchTask(u, "a", "b", 7).run();
        assertEquals("a a b", u.ultimaAccion);
        boolean[] f = {false};
        new CapacitorUpdaterDispatchTask(m, dlg, f, 8).run();
        assertTrue(f[0] && "m".equals(m.ultimaAccion));
        new CapacitorUpdaterDispatchTask(m, "t9", new Exception("mal"), 9).run();
        assertEquals("G t9 mal", m.ultimaAccion);
        new CapacitorUpdaterDispatchTask(m, dlg, new Exception("peor"), 10).run();
        assertEquals("h peor", m.ultimaAccion);
        modos(p, "G x0,c0 x1,v x2,i x3", i -> new CapacitorUpdaterPluginTask(p, "x" + i, i).run());
        new CapacitorUpdaterWebViewTask(dos, 7, 0, "t").run();
        assertEquals("v t 7", dos.ultimaAccion);
        new CapacitorUpdaterWebViewTask(p, 8, 1, w).run();
        // Mode 1 gives the WebView the id 8.
        assertEquals(8, w.getId());
        modos(u, "b,d", i -> new CapgoUpdaterActionTask(u, i).run());
    }

    @Test
    public void trabajoModos0y1() {
        AtomicBoolean uno = new AtomicBoolean(), dos = new AtomicBoolean();
        new CapgoUpdaterWorkTask(u, ctx, "n", false, uno, dos, "s").run();
        // Mode 0 records the context and arguments, leaves the first flag false and sets the
        // second.
        assertTrue("f n false s".equals(u.ultimaAccion) && u.contexto == ctx && !uno.get() && dos.get());
        GoogleAuthProviderHandler g = new GoogleAuthProviderHandler();
        GoogleSignInAccount cuenta = new GoogleSignInAccount();
        AuthCredential cred = new AuthCredential();
        PluginCall c = llamada();
        new CapgoUpdaterWorkTask(g, c, cuenta, true, cred, "tok", "cod").run();
        // The Google sign-in result carries the token, the server code and the link flag, and the
        // handler keeps the account and credential.
        assertEquals("{\"idToken\":\"tok\",\"serverAuthCode\":\"cod\",\"isLink\":true}", c.getResult().toString());
        assertTrue(g.account == cuenta && g.credential == cred);
    }

    @Test
    public void trabajoModo2GuardaLaNuevaEspecificacion() {
        for (boolean f : new boolean[] {false, true}) {
            WorkDatabase_Impl db = new WorkDatabase_Impl();
            WorkSpec viejo = new WorkSpec("w", "RUNNING"), nuevo = new WorkSpec("w", "ENQUEUED");
            viejo.generation = 2; viejo.runAttemptCount = 3; viejo.nextScheduleTimeOverride = 50;
            viejo.nextScheduleTimeOverrideGeneration = 4;
            nuevo.workerClassName = "Trabajador"; nuevo.nextScheduleTimeOverride = 70;
            // The boolean f also sets the new spec's override generation to 0 or 1, and it is
            // passed as the last argument.
            nuevo.nextScheduleTimeOverrideGeneration = f ? 0 : 1; nuevo.scheduleRequestedAt = 9;
            db.specs.put("w", viejo);
            db.tags.put("w", new HashSet<>(Set.of("vieja")));
            db.progress.put("w", "p");
            new CapgoUpdaterWorkTask(db, viejo, nuevo, List.of(), "w", Set.of("nueva"), f).run();
            WorkSpec r = db.specs.get("w");
            // The merged spec keeps the running state and attempt count, takes the new worker
            // class and raises generation from 2 to 3.
            assertEquals(List.of("RUNNING", "Trabajador", 3, 3), List.of(r.state, r.workerClassName, r.generation, r.runAttemptCount));
            // la hora forzada del nuevo solo cuando su generación de ella es 1 (y entonces esa sube uno)
            assertEquals(f ? List.of(50L, 4) : List.of(70L, 5), List.of(r.nextScheduleTimeOverride, r.nextScheduleTimeOverrideGeneration));
            // Tags are replaced, not merged.
            assertEquals(Set.of("nueva"), db.tags.get("w"));
            // With f true the request time 9 is kept; otherwise it becomes -1, and progress
            // survives only when f is true.
            assertEquals(f ? 9 : -1, r.scheduleRequestedAt);
            assertEquals(f, db.progress.containsKey("w"));
        }
    }
}
