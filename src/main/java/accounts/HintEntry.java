/*
 * Holds one entry's six values, a long, two ints, two strings and a resource int, in public final
 * fields that are set once by the constructor.
 */
package accounts;

import android.os.Parcelable;

import app.parcel.TypedParcelCreator;

/** Built by TypedParcelCreator type 3. */
public final class HintEntry {
    /**
     * Android finds a Parcelable's creator through this public static field named CREATOR; the
     * argument 3 is the type number the shared creator builds.
     */
    public static final Parcelable.Creator<HintEntry> CREATOR = new TypedParcelCreator(3);

    public final long listenInterval;
    public final int vCode;
    public final String callerPackage;
    public final int theme;
    public final String callerUid;
    public final int logoResId;

    public HintEntry(long listenInterval, int vCode, String callerPackage, int theme, String callerUid, int logoResId) {
        this.listenInterval = listenInterval;
        this.vCode = vCode;
        this.callerPackage = callerPackage;
        this.theme = theme;
        this.callerUid = callerUid;
        this.logoResId = logoResId;
    }
}
