// Stand-in for AppCompat's AppCompatDelegate (shrunk name h.p_2): a() is AppCompat's own application
// locales holder, whose .a.a is the platform LocaleList (empty unless a test sets it); f is the flag
// that the framework hand-off was checked.
package h;

import android.os.LocaleList;

public final class p_2 {
    public static boolean f;
    private static final CompatList propias = new CompatList();

    public static CompatList a() { return propias; }

    /** AppCompat's locale list. */
    public static final class CompatList { public final PlatformList a = new PlatformList(); }

    /** Its wrapper of the platform list. */
    public static final class PlatformList { public LocaleList a = LocaleList.getEmptyLocaleList(); }
}
