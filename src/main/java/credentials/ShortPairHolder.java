package credentials;

import android.os.Parcelable;

import app.parcel.TypedParcelCreator;

/** Built by the default branch of TypedParcelCreator (any type outside 0 to 28). */
public final class ShortPairHolder {
    public static final Parcelable.Creator<ShortPairHolder> CREATOR = new TypedParcelCreator(99);

    public final int vCode;
    public final short e1;
    public final short e2;

    public ShortPairHolder(int vCode, short e1, short e2) {
        this.vCode = vCode;
        this.e1 = e1;
        this.e2 = e2;
    }
}
