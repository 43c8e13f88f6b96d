/*
 * Holds three strings, k1 to k3, fixed at construction, with a TypedParcelCreator given type 19 as
 * its Parcelable CREATOR.
 */
package credentials;

import android.os.Parcelable;

import app.parcel.TypedParcelCreator;

public final class Key {
    public static final Parcelable.Creator<Key> CREATOR = new TypedParcelCreator(19);

    public final String k1;
    public final String k2;
    public final String k3;

    public Key(String k1, String k2, String k3) {
        this.k1 = k1;
        this.k2 = k2;
        this.k3 = k3;
    }
}
