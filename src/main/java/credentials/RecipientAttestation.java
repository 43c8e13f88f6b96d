/*
 * Holds a signature string, a byte array and a list of FIDO Transport values, each stored as
 * passed and fixed at construction; its Parcelable CREATOR is a TypedParcelCreator given type 16.
 */
package credentials;

import android.os.Parcelable;

import com.google.android.gms.fido.common.Transport;

import java.util.List;

import app.parcel.TypedParcelCreator;

public final class RecipientAttestation {
    public static final Parcelable.Creator<RecipientAttestation> CREATOR = new TypedParcelCreator(16);

    public final String signature;
    public final byte[] signedAttestation;
    public final List<Transport> responseDataList;

    public RecipientAttestation(String signature, byte[] signedAttestation, List<Transport> responseDataList) {
        this.signature = signature;
        this.signedAttestation = signedAttestation;
        this.responseDataList = responseDataList;
    }
}
