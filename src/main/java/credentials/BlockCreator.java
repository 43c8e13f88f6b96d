/*
 * Acts as the Parcelable creator for types whose contents are thrown away: it reads the parcel
 * through to the end of the block, then the supplied factory builds an empty instance.
 */
package credentials;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.function.IntFunction;
import java.util.function.Supplier;

import parcelio.FieldReader;

/** Creator for the types that keep no fields: it reads their field block, skipping every field. */
final class BlockCreator<T> implements Parcelable.Creator<T> {
    private final Supplier<T> factory;
    private final IntFunction<T[]> arrays;

    BlockCreator(Supplier<T> factory, IntFunction<T[]> arrays) {
        this.factory = factory;
        this.arrays = arrays;
    }

    @Override
    public T createFromParcel(Parcel in) {
        // readHeader yields the end position of the block, and the loop below reads fields until
        // the parcel reaches that position.
        int end = FieldReader.readHeader(in);
        while (in.dataPosition() < end) {
            FieldReader.skipField(in.readInt(), in);
        }
        FieldReader.ensureAtEnd(end, in);
        return factory.get();
    }

    @Override
    public T[] newArray(int size) {
        return arrays.apply(size);
    }
}
