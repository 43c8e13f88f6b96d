package credentials;

import android.os.Parcelable;

/** Its fields are not kept: the creator reads and skips its field block. */
public final class ThirdPartyDynamicData {
    public static final Parcelable.Creator<ThirdPartyDynamicData> CREATOR = new BlockCreator<>(ThirdPartyDynamicData::new, ThirdPartyDynamicData[]::new);
}
