// Stand-in for AppCompat's outlined API-24 call (shrunk name h.m_2): a(tags) is
// LocaleList.forLanguageTags(tags), for real.
package h;

import android.os.LocaleList;

public final class m_2 {
    public static LocaleList a(String tags) { return LocaleList.forLanguageTags(tags); }
}
