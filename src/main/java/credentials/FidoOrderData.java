package credentials;

import android.os.Parcelable;

/** Its fields are not kept: the creator reads and skips its field block. */
public final class FidoOrderData {
    public static final Parcelable.Creator<FidoOrderData> CREATOR = new BlockCreator<>(FidoOrderData::new, FidoOrderData[]::new);
}
