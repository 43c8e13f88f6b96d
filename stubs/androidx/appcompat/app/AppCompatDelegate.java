// Stand-in for AppCompat's AppCompatDelegate: getApplicationLocales() is AppCompat's own list of the
// app's locales (empty unless a test sets sRequestedAppLocales); sIsFrameworkSyncChecked is the flag
// that the framework hand-off was checked. Api24Impl and Api33Impl make their platform calls for real:
// LocaleList.forLanguageTags, and setting the framework's application locales.
package androidx.appcompat.app;

import android.app.LocaleManager;
import android.os.LocaleList;

import androidx.core.os.LocaleListCompat;

public abstract class AppCompatDelegate {
    public static boolean sIsFrameworkSyncChecked;
    public static LocaleListCompat sRequestedAppLocales = LocaleListCompat.getEmptyLocaleList();

    public static LocaleListCompat getApplicationLocales() { return sRequestedAppLocales; }

    public static final class Api24Impl {
        public static LocaleList localeListForLanguageTags(String tags) { return LocaleList.forLanguageTags(tags); }
    }

    public static final class Api33Impl {
        public static void localeManagerSetApplicationLocales(Object localeManager, LocaleList list) {
            ((LocaleManager) localeManager).setApplicationLocales(list);
        }
    }
}
