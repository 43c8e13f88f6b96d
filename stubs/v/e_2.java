// Stand-in for AppCompat's app-locale storage reader (shrunk name v.e_2, member e only): e(context)
// returns the stored app-locale tags. This stand-in stores them in the SharedPreferences file
// "app_locales", String key "tags" (comma-separated language tags); "" when nothing is stored.
package v;

import android.content.Context;

public final class e_2 {
    public static String e(Context context) {
        return context.getSharedPreferences("app_locales", Context.MODE_PRIVATE).getString("tags", "");
    }
}
