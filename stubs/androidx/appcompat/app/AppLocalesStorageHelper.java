// Stand-in for AppCompat's AppLocalesStorageHelper: readLocales(context) returns the stored app-locale
// tags. This stand-in stores them in the SharedPreferences file "app_locales", String key "tags"
// (comma-separated language tags); "" when nothing is stored.
package androidx.appcompat.app;

import android.content.Context;

public final class AppLocalesStorageHelper {
    public static String readLocales(Context context) {
        return context.getSharedPreferences("app_locales", Context.MODE_PRIVATE).getString("tags", "");
    }
}
