// Stand-in for AppCompat's outlined API-33 call (shrunk name h.n_2): b(localeManager, list) sets the
// framework's application locales, for real.
package h;

import android.app.LocaleManager;
import android.os.LocaleList;

public final class n_2 {
    public static void b(Object localeManager, LocaleList list) {
        ((LocaleManager) localeManager).setApplicationLocales(list);
    }
}
