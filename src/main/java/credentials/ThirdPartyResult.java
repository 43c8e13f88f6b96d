package credentials;

import android.os.Parcelable;

/** Its fields are not kept: the creator reads and skips its field block. */
public final class ThirdPartyResult {
    public static final Parcelable.Creator<ThirdPartyResult> CREATOR = new BlockCreator<>(ThirdPartyResult::new, ThirdPartyResult[]::new);
}
