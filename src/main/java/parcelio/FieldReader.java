package parcelio;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.function.Function;

/**
 * Reads the field blocks that TypedParcelCreator decodes. A block starts with one header int whose
 * high 16 bits are the size in bytes of the fields that follow (its low 16 bits are not used).
 * Each field starts with a header int: the low 16 bits are the field id, the high 16 bits the
 * size in bytes of its data. A size of 0xFFFF means the real size follows as an int. Every size is
 * checked before anything is read.
 */
public final class FieldReader {
    private FieldReader() {
    }

    /** Returns the position where the block's fields end. */
    public static int readHeader(Parcel in) {
        int size = readSize(in.readInt(), in);
        return in.dataPosition() + size;
    }

    /** Returns the field's size; the data must lie inside the parcel. */
    public static int readSize(int header, Parcel in) {
        int size = header >>> 16;
        if (size == 0xFFFF) size = in.readInt();
        if (size < 0 || (long) in.dataPosition() + size > in.dataSize()) {
            throw new BadParcelableException("Field size " + size + " past the end of the parcel");
        }
        return size;
    }

    public static void ensureAtEnd(int end, Parcel in) {
        if (in.dataPosition() != end) {
            throw new BadParcelableException("Block should end at " + end + " but is at " + in.dataPosition());
        }
    }

    public static void skipField(int header, Parcel in) {
        int size = readSize(header, in);
        in.setDataPosition(in.dataPosition() + size);
    }

    public static void checkSize(Parcel in, int header, int expected) {
        if (sizeOrEmpty(header, in, expected) != expected) {
            throw new BadParcelableException("Empty field, expected size " + expected);
        }
    }

    public static int readInt(int header, Parcel in) {
        checkSize(in, header, 4);
        return in.readInt();
    }

    public static long readLong(int header, Parcel in) {
        checkSize(in, header, 8);
        return in.readLong();
    }

    public static boolean readBoolean(int header, Parcel in) {
        return readInt(header, in) != 0;
    }

    // An empty field (size 0) gives null.
    public static Integer readIntegerObject(int header, Parcel in) {
        return sizeOrEmpty(header, in, 4) == 0 ? null : in.readInt();
    }

    public static Long readLongObject(int header, Parcel in) {
        return sizeOrEmpty(header, in, 8) == 0 ? null : in.readLong();
    }

    public static Double readDoubleObject(int header, Parcel in) {
        return sizeOrEmpty(header, in, 8) == 0 ? null : in.readDouble();
    }

    public static String readString(int header, Parcel in) {
        return readWithin(header, in, Parcel::readString);
    }

    public static byte[] readByteArray(int header, Parcel in) {
        return readWithin(header, in, Parcel::createByteArray);
    }

    public static ArrayList<String> readStringList(int header, Parcel in) {
        return readWithin(header, in, Parcel::createStringArrayList);
    }

    /** The field holds the object as its creator reads it. */
    public static <T> T readParcelable(Parcel in, int header, Parcelable.Creator<T> creator) {
        return readWithin(header, in, creator::createFromParcel);
    }

    /** The field holds a count, then per element an int (0 for null) and the element. */
    public static <T> ArrayList<T> readTypedList(Parcel in, int header, Parcelable.Creator<T> creator) {
        return readWithin(header, in, p -> p.createTypedArrayList(creator));
    }

    private static int sizeOrEmpty(int header, Parcel in, int expected) {
        int size = readSize(header, in);
        if (size != 0 && size != expected) {
            throw new BadParcelableException("Field size " + size + ", expected " + expected);
        }
        return size;
    }

    // Reads the field's data with the given reader, which must stay inside the field, and leaves
    // the position at the field's end. An empty field gives null.
    private static <T> T readWithin(int header, Parcel in, Function<Parcel, T> reader) {
        int size = readSize(header, in);
        if (size == 0) return null;
        int end = in.dataPosition() + size;
        T value = reader.apply(in);
        if (in.dataPosition() > end) {
            throw new BadParcelableException("Field read past its end " + end);
        }
        in.setDataPosition(end);
        return value;
    }
}
