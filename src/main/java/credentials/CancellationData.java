package credentials;

import android.os.Parcelable;

/** Its fields are not kept: the creator reads and skips its field block. */
public final class CancellationData {
    public static final Parcelable.Creator<CancellationData> CREATOR = new BlockCreator<>(CancellationData::new, CancellationData[]::new);
}
