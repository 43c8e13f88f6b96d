/*
 * Immutable holder of one byte array and three strings, each kept as passed. Its Parcelable
 * creator is TypedParcelCreator type 21, and SubscribeCommand carries one in its attestation
 * field.
 */
package credentials;

import android.os.Parcelable;

import app.parcel.TypedParcelCreator;

public final class RecognitionResultsHolder {
    public static final Parcelable.Creator<RecognitionResultsHolder> CREATOR = new TypedParcelCreator(21);

    public final byte[] kek;
    public final String autoConnect;
    public final String swipingProviders;
    public final String xrefId;

    public RecognitionResultsHolder(byte[] kek, String autoConnect, String swipingProviders, String xrefId) {
        this.kek = kek;
        this.autoConnect = autoConnect;
        this.swipingProviders = swipingProviders;
        this.xrefId = xrefId;
    }
}
