package credentials;

import android.os.Parcelable;

/** Its fields are not kept: the creator reads and skips its field block. */
public final class CommitData {
    public static final Parcelable.Creator<CommitData> CREATOR = new BlockCreator<>(CommitData::new, CommitData[]::new);
}
