/*
 * Holds two strings, extra and solver, fixed at construction, and exposes a TypedParcelCreator
 * given type 24 as its Parcelable CREATOR.
 */
package credentials;

import android.os.Parcelable;

import app.parcel.TypedParcelCreator;

public final class AllResultHolder {
    public static final Parcelable.Creator<AllResultHolder> CREATOR = new TypedParcelCreator(24);

    public final String extra;
    public final String solver;

    public AllResultHolder(String extra, String solver) {
        this.extra = extra;
        this.solver = solver;
    }
}
