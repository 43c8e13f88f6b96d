/*
 * Immutable pair of a certificate string and an Integer that may be null; its Parcelable creator
 * is TypedParcelCreator with type 17.
 */
package credentials;

import android.os.Parcelable;

import app.parcel.TypedParcelCreator;

public final class RecipientAttestationStatementHolder {
    public static final Parcelable.Creator<RecipientAttestationStatementHolder> CREATOR = new TypedParcelCreator(17);

    public final String certificate;
    public final Integer allSelected;

    public RecipientAttestationStatementHolder(String certificate, Integer allSelected) {
        this.certificate = certificate;
        this.allSelected = allSelected;
    }
}
