package app.veldarex.firme;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.AppLocalesStorageHelper;
import androidx.profileinstaller.ProfileInstaller;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TareaInicio implements Runnable {
    public final int modo;
    public final Context contexto;
    public TareaInicio(Context c, int modo) { this.modo = modo; contexto = c; }
    @Override
    public final void run() {
        // Mode 2 builds a new executor on each call. With zero core threads and a keep-alive of 0,
        // its single worker ends once the queue drains.
        switch (modo) {
            case 0 : IconoCara.aplicarDiferidoSiSePuede(contexto); break;
            case 1 :
                // The locale service used below exists from API 33 on. sIsFrameworkSyncChecked is
                // still set on older versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // Mientras el servicio de idiomas de appcompat no este habilitado: si la app
                    // no tiene idiomas propios, pasa al sistema los guardados; despues lo habilita.
                    final ComponentName locales = new ComponentName(contexto, "androidx.appcompat.app.AppLocalesMetadataHolderService");
                    // Enabling the component at the end makes this check fail on later runs, so
                    // the hand-off happens only once.
                    if (contexto.getPackageManager().getComponentEnabledSetting(locales) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                        if (AppCompatDelegate.getApplicationLocales().isEmpty()) {
                            final String idioma = AppLocalesStorageHelper.readLocales(contexto);
                            final Object gestorLocales = contexto.getSystemService(Context.LOCALE_SERVICE);
                            if (gestorLocales != null) AppCompatDelegate.Api33Impl.localeManagerSetApplicationLocales(gestorLocales, AppCompatDelegate.Api24Impl.localeListForLanguageTags(idioma));
                        }
                        // DONT_KILL_APP keeps the running process alive through the component
                        // change.
                        contexto.getPackageManager().setComponentEnabledSetting(locales, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    }
                }
                AppCompatDelegate.sIsFrameworkSyncChecked = true;
                break;
            // Pasa el modo 3 a un ejecutor de un solo hilo.
            case 2 : new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue()).execute(new TareaInicio(contexto, 3)); break;
            // Mode 3 from the executor arrives here, as does any mode other than 0, 1 or 2.
            default :
                ProfileInstaller.writeProfile(contexto, Runnable::run, ProfileInstaller.EMPTY_DIAGNOSTICS, false);
                break;
        }
    }
}
