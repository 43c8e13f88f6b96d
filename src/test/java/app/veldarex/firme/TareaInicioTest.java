/*
 * Tests TareaInicio. Mode 1 copies the locale tags saved in the "app_locales" preferences to the
 * system LocaleManager, but only once and only when AppCompat has no requested locales of its own.
 * Modes 2 and 3 write the "profile-written" marker in the files directory; mode 3 writes it before
 * run() returns and mode 2 writes it later.
 */
package app.veldarex.firme;

import static android.content.pm.PackageManager.*;
import static org.junit.Assert.*;

import android.app.LocaleManager;
import android.content.ComponentName;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TareaInicioTest {
    final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void modo1PasaLosIdiomasGuardadosUnaSolaVez() {
        LocaleManager lm = ctx.getSystemService(LocaleManager.class);
        ComponentName srv = new ComponentName(ctx, "androidx.appcompat.app.AppLocalesMetadataHolderService");
        ctx.getSharedPreferences("app_locales", 0).edit().putString("tags", "es-MX,fr").apply();
        // The AppCompat statics are reset so this run does the sync check again, this time with
        // "it" already requested.
        AppCompatDelegate.sIsFrameworkSyncChecked = false;
        AppCompatDelegate.sRequestedAppLocales = LocaleListCompat.forLanguageTags("it");
        new TareaInicio(ctx, 1).run();
        // AppCompat ya tiene idiomas propios: no pasa nada al sistema, pero habilita el servicio
        assertTrue(lm.getApplicationLocales().isEmpty());
        assertEquals(COMPONENT_ENABLED_STATE_ENABLED, ctx.getPackageManager().getComponentEnabledSetting(srv));
        // The service is set back to default so the next run's effect can be seen.
        ctx.getPackageManager().setComponentEnabledSetting(srv, COMPONENT_ENABLED_STATE_DEFAULT, 0);
        // With no requested locales, the run hands the saved tags "es-MX,fr" to the system.
        AppCompatDelegate.sRequestedAppLocales = LocaleListCompat.getEmptyLocaleList();
        new TareaInicio(ctx, 1).run();
        assertEquals("es-MX,fr", lm.getApplicationLocales().toLanguageTags());
        // Changing the saved tags to "de" has no effect, because the sync flag is now set and the
        // copy happens only once.
        ctx.getSharedPreferences("app_locales", 0).edit().putString("tags", "de").apply();
        new TareaInicio(ctx, 1).run();
        assertEquals("es-MX,fr", lm.getApplicationLocales().toLanguageTags());
        assertTrue(AppCompatDelegate.sIsFrameworkSyncChecked);
    }

    @Test
    public void modos2y3EscribenElPerfil() throws Exception {
        File marca = new File(ctx.getFilesDir(), "profile-written");
        new TareaInicio(ctx, 3).run();
        // delete() returns true only if mode 3 had already written the file.
        assertTrue(marca.delete());
        new TareaInicio(ctx, 2).run();
        // Polls for up to 200 × 10 ms = 2 s while mode 2 writes the marker off the calling thread.
        for (int i = 0; i < 200 && !marca.exists(); i++) Thread.sleep(10);
        assertTrue(marca.exists());
    }
}
