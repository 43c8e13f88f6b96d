package credentials;

import android.os.Parcelable;

/** Its fields are not kept: the creator reads and skips its field block. */
public final class ThirdPartyData {
    public static final Parcelable.Creator<ThirdPartyData> CREATOR = new BlockCreator<>(ThirdPartyData::new, ThirdPartyData[]::new);
}
