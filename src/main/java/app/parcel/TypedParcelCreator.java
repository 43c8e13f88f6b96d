/*
 * Rebuilds many parcelable value types from an Android Parcel, using the integer fixed at
 * construction to choose the type, and allocates matching typed arrays. Most branches read a
 * field-tagged block: FieldReader.readHeader yields the end position, and each loop pass reads an
 * int header whose low 16 bits name a field. Known fields go to FieldReader readers, unknown ones
 * go to skipField, then ensureAtEnd is called and the collected values are passed to the type's
 * constructor. Other branches read one string and map it through a fromString lookup, rethrowing
 * its checked exception unchecked. Branch 1 hands off to ParcelImpl.CREATOR, and nested objects
 * and lists are rebuilt through the CREATOR of their own type.
 */
package app.parcel;

import android.accounts.Account;
import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.versionedparcelable.ParcelImpl;

import com.google.android.gms.auth.TokenData;
import com.google.android.gms.fido.common.Transport;

import java.util.ArrayList;

import accounts.AccountRequest;
import accounts.HintEntry;
import accounts.HintEntryList;
import credentials.AllRecognitionStateHolder;
import credentials.AllResultHolder;
import credentials.AuthenticationTokenHolder;
import credentials.CancellationData;
import credentials.CircularCrops;
import credentials.CommitData;
import credentials.CotpValueHolder;
import credentials.DirectHolder;
import credentials.ErrorKind;
import credentials.FidoOrderData;
import credentials.InsightsData;
import credentials.Key;
import credentials.MetadataMode;
import credentials.RecipientAttestation;
import credentials.RecipientAttestationStatementHolder;
import credentials.RecipientResponse;
import credentials.RecognitionConfigHolder;
import credentials.RecognitionResultsHolder;
import credentials.ShortPairHolder;
import credentials.StringHolder;
import credentials.SubscribeCommand;
import credentials.SwipingMode;
import credentials.ThirdPartyData;
import credentials.ThirdPartyDynamicData;
import credentials.ThirdPartyResult;
import credentials.TranscriptionModeHolder;
import credentials.TransitionHolder;
import credentials.TransitionKeysWrapper;
import credentials.UnsupportedErrorKindException;
import credentials.UnsupportedInsightsDataException;
import credentials.UnsupportedMetadataModeException;
import credentials.UnsupportedSwipingModeException;
import credentials.UnsupportedTranscriptionModeException;
import credentials.UnsupportedVadModeException;
import credentials.VadModeHolder;
import parcelio.FieldReader;
import transports.TransportFormatException;

/**
 * One creator for many parcelable types; {@code type} selects which one is built.
 */
public final class TypedParcelCreator implements Parcelable.Creator {
    /**
     * Set once in the constructor and read by both methods, so one instance always sizes and
     * builds the same type. Values 0 to 28 have their own branch; every other value, negatives
     * included, falls to the default branch that builds ShortPairHolder.
     */
    public final int type;

    /**
     * No range check is made here, so an unlisted value is not rejected but selects the default
     * ShortPairHolder branch in both methods.
     */
    public TypedParcelCreator(int type) {
        this.type = type;
    }

    /**
     * Each index here must name the same class that createFromParcel returns for that index,
     * otherwise storing an unparceled element into the returned array would throw
     * ArrayStoreException.
     */
    @Override
    public final Object[] newArray(int size) {
        switch (type) {
            case 0: return new TextHolder[size];
            case 1: return new ParcelImpl[size];
            case 2: return new Transport[size];
            case 3: return new HintEntry[size];
            case 4: return new AccountRequest[size];
            case 5: return new HintEntryList[size];
            case 6: return new TokenData[size];
            case 7: return new ErrorKind[size];
            case 8: return new AuthenticationTokenHolder[size];
            case 9: return new CotpValueHolder[size];
            case 10: return new DirectHolder[size];
            case 11: return new AllRecognitionStateHolder[size];
            case 12: return new StringHolder[size];
            case 13: return new RecognitionConfigHolder[size];
            case 14: return new SubscribeCommand[size];
            case 15: return new CircularCrops[size];
            case 16: return new RecipientAttestation[size];
            case 17: return new RecipientAttestationStatementHolder[size];
            case 18: return new RecipientResponse[size];
            case 19: return new Key[size];
            case 20: return new SwipingMode[size];
            case 21: return new RecognitionResultsHolder[size];
            case 22: return new TranscriptionModeHolder[size];
            case 23: return new VadModeHolder[size];
            case 24: return new AllResultHolder[size];
            case 25: return new TransitionKeysWrapper[size];
            case 26: return new InsightsData[size];
            case 27: return new TransitionHolder[size];
            case 28: return new MetadataMode[size];
            // Reached for any type outside 0 to 28, matching the default branch of
            // createFromParcel.
            default: return new ShortPairHolder[size];
        }
    }

    /**
     * Reads one object starting at the parcel's current position and leaves the position past it,
     * so the caller's next read starts at whatever follows.
     */
    @Override
    public final Object createFromParcel(Parcel in) {
        switch (type) {
            // Tagged block for TextHolder with a single string at field id 1; the other tagged
            // branches below reuse this loop shape.
            case 0: {
                // end is the position where this object's fields end, and the loop stops there.
                int end = FieldReader.readHeader(in);
                String s = null;
                // Each pass consumes one header and its field, and the less-than test stops the
                // loop even if a reader moves past end. A field missing from the block keeps its
                // initial null, zero or false, and a repeated id overwrites the earlier value, so
                // the last occurrence wins.
                while (in.dataPosition() < end) {
                    int header = in.readInt();
                    // The cast to char keeps only the low 16 bits of the header as an unsigned id,
                    // so a header of 0x00080001 counts as field 1, while the full header is still
                    // handed to FieldReader.
                    if ((char) header != 1) {
                        FieldReader.skipField(header, in);
                    } else {
                        s = FieldReader.readString(header, in);
                    }
                }
                // Called after the loop with the same end; this branch does not itself compare the
                // final position with end, so any such check lives in FieldReader.
                FieldReader.ensureAtEnd(end, in);
                return new TextHolder(s);
            }
            // Versioned parcelables are delegated whole to the androidx creator, which reads from
            // the current position.
            case 1: return ParcelImpl.CREATOR.createFromParcel(in);
            // String-coded value: one string is mapped by Transport.fromString, and an unknown
            // name raises the checked TransportFormatException.
            case 2: {
                String n = in.readString();
                try {
                    return Transport.fromString(n);
                } catch (TransportFormatException e) {
                    // Wrapped unchecked because createFromParcel declares no checked exceptions,
                    // so an unknown name aborts the whole unparcel.
                    throw new RuntimeException(e);
                }
            }
            // Field ids 1 to 6 are matched in id order, but the HintEntry constructor takes them
            // in a different order, listenInterval first and then vCode, so a new field must be
            // wired by name, not by position.
            case 3: {
                int end = FieldReader.readHeader(in);
                int vCode = 0;
                int theme = 0;
                int logoResId = 0;
                long listenInterval = 0;
                String callerPackage = null;
                String callerUid = null;
                while (in.dataPosition() < end) {
                    int header = in.readInt();
                    switch ((char) header) {
                        case 1: vCode = FieldReader.readInt(header, in); break;
                        case 2: listenInterval = FieldReader.readLong(header, in); break;
                        case 3: callerPackage = FieldReader.readString(header, in); break;
                        case 4: theme = FieldReader.readInt(header, in); break;
                        case 5: logoResId = FieldReader.readInt(header, in); break;
                        case 6: callerUid = FieldReader.readString(header, in); break;
                        default: FieldReader.skipField(header, in); break;
                    }
                }
                FieldReader.ensureAtEnd(end, in);
                return new HintEntry(listenInterval, vCode, callerPackage, theme, callerUid, logoResId);
            }
            // AccountRequest block with ids 1 to 4; id 4 is a nested Account, and an absent id 4
            // leaves account null.
            case 4: {
                int end = FieldReader.readHeader(in);
                int v = 0;
                int capacity = 0;
                String payload = null;
                Account account = null;
                while (in.dataPosition() < end) {
                    int header = in.readInt();
                    switch ((char) header) {
                        case 1: v = FieldReader.readInt(header, in); break;
                        case 2: capacity = FieldReader.readInt(header, in); break;
                        case 3: payload = FieldReader.readString(header, in); break;
                        // The Account is rebuilt through Account.CREATOR from the bytes inside
                        // this field.
                        case 4: account = FieldReader.readParcelable(in, header, Account.CREATOR); break;
                        default: FieldReader.skipField(header, in); break;
                    }
                }
                FieldReader.ensureAtEnd(end, in);
                return new AccountRequest(v, capacity, payload, account);
            }
            // HintEntryList block: an int mode at id 1 and a list at id 2.
            case 5: {
                int end = FieldReader.readHeader(in);
                int mode = 0;
                ArrayList<HintEntry> recognition = null;
                while (in.dataPosition() < end) {
                    int header = in.readInt();
                    switch ((char) header) {
                        case 1: mode = FieldReader.readInt(header, in); break;
                        // Each list element is rebuilt through HintEntry.CREATOR; an absent field
                        // leaves recognition null, not an empty list.
                        case 2: recognition = FieldReader.readTypedList(in, header, HintEntry.CREATOR); break;
                        default: FieldReader.skipField(header, in); break;
                    }
                }
                FieldReader.ensureAtEnd(end, in);
                return new HintEntryList(mode, recognition);
            }
            // TokenData block with ids 1 to 7, passed to the constructor in id order.
            case 6: {
                int end = FieldReader.readHeader(in);
                int page = 0;
                String issueTime = null;
                // pageSize is a boxed Long so an absent id 3 stays null and can be told apart from
                // a present zero; the primitive page, ready and encrypted cannot make that
                // distinction.
                Long pageSize = null;
                boolean ready = false, encrypted = false;
                ArrayList<String> data = null;
                String next = null;
                while (in.dataPosition() < end) {
                    int header = in.readInt();
                    switch ((char) header) {
                        case 1: page = FieldReader.readInt(header, in); break;
                        case 2: issueTime = FieldReader.readString(header, in); break;
                        case 3: pageSize = FieldReader.readLongObject(header, in); break;
                        case 4: ready = FieldReader.readBoolean(header, in); break;
                        case 5: encrypted = FieldReader.readBoolean(header, in); break;
                        case 6: data = FieldReader.readStringList(header, in); break;
                        case 7: next = FieldReader.readString(header, in); break;
                        default: FieldReader.skipField(header, in); break;
                    }
                }
                FieldReader.ensureAtEnd(end, in);
                return new TokenData(page, issueTime, pageSize, ready, encrypted, data, next);
            }
            // Same lookup pattern as branch 2, for ErrorKind names.
            case 7: {
                String n = in.readString();
                try {
                    return ErrorKind.fromString(n);
                } catch (UnsupportedErrorKindException e) {
                    // As in branch 2, an unknown name becomes an unchecked exception that ends the
                    // unparcel.
                    throw new RuntimeException(e);
                }
            }
            // Branches 8, 10, 11 and 25 share this shape: one boolean at id 1, false when absent,
            // every other id skipped.
            case 8: {
                int end = FieldReader.readHeader(in);
                boolean val = false;
                while (in.dataPosition() < end) {
                    int header = in.readInt();
                    if ((char) header != 1) {
                        FieldReader.skipField(header, in);
                    } else {
                        val = FieldReader.readBoolean(header, in);
                    }
                }
                FieldReader.ensureAtEnd(end, in);
                return new AuthenticationTokenHolder(val);
            }
            // One long at id 1, zero when the field is absent.
            case 9: {
                int end = FieldReader.readHeader(in);
                long val = 0;
                while (in.dataPosition() < end) {
                    int header = in.readInt();
                    if ((char) header != 1) {
                        FieldReader.skipField(header, in);
                    } else {
                        val = FieldReader.readLong(header, in);
                    }
                }
                FieldReader.ensureAtEnd(end, in);
                return new CotpValueHolder(val);
            }
            // Same single-boolean shape as branch 8, building DirectHolder.
            case 10: {
                int end = FieldReader.readHeader(in);
                boolean val = false;
                while (in.dataPosition() < end) {
                    int header = in.readInt();
                    if ((char) header != 1) {
                        FieldReader.skipField(header, in);
                    } else {
                        val = FieldReader.readBoolean(header, in);
                    }
                }
                FieldReader.ensureAtEnd(end, in);
                return new DirectHolder(val);
            }
            // Same single-boolean shape as branch 8, building AllRecognitionStateHolder.
            case 11: {
                int end = FieldReader.readHeader(in);
                boolean val = false;
                while (in.dataPosition() < end) {
                    int header = in.readInt();
                    if ((char) header != 1) {
                        FieldReader.skipField(header, in);
                    } else {
                        val = FieldReader.readBoolean(header, in);
                    }
                }
                FieldReader.ensureAtEnd(end, in);
                return new AllRecognitionStateHolder(val);
            }
            // One string at id 1, null when absent.
            case 12: {
                int end = FieldReader.readHeader(in);
                String val = null;
                while (in.dataPosition() < end) {
                    int header = in.readInt();
                    if ((char) header != 1) {
                        FieldReader.skipField(header, in);
                    } else {
                        val = FieldReader.readString(header, in);
                    }
                }
                FieldReader.ensureAtEnd(end, in);
                return new StringHolder(val);
            }
            // Id 1 holds an array of byte arrays, parsed by hand within the field's declared size
            // rather than through a FieldReader helper.
            case 13: {
                int end = FieldReader.readHeader(in);
                byte[][] val = null;
                while (in.dataPosition() < end) {
                    int header = in.readInt();
                    if ((char) header != 1) {
                        FieldReader.skipField(header, in);
                        continue;
                    }
                    // readSize gives the field's payload length len, and pos is taken right after
                    // it, so pos + len is used below as the field's end.
                    int len = FieldReader.readSize(header, in);
                    int pos = in.dataPosition();
                    if (len == 0) {
                        // an empty field stands for a null array
                        val = null;
                        continue;
                    }
                    int n = in.readInt();
                    // After the count n has been read, remaining is the number of bytes left in
                    // the field; the sum is done in long so a very large len cannot overflow int
                    // and turn negative.
                    long remaining = (long) pos + len - in.dataPosition();
                    // Each element is read by Parcel.createByteArray, which needs at least a
                    // 4-byte length, so more than remaining / 4 elements cannot fit and such a
                    // count is rejected before new byte[n][] allocates it. Example: len 20 leaves
                    // remaining 16 after the count, so n up to 4 passes and n = 5 throws.
                    if (n < 0 || n > remaining / 4) {
                        throw new BadParcelableException("Invalid array length " + n);
                    }
                    val = new byte[n][];
                    for (int i = 0; i < n; i++) {
                        // Parcel.createByteArray gives null for a negative stored length, and such
                        // an element is kept as null.
                        val[i] = in.createByteArray();
                    }
                    // Jumping to pos + len ends on the field boundary however many bytes the
                    // elements used, so padding or trailing bytes inside the field are skipped and
                    // the outer loop resumes at the next header.
                    in.setDataPosition(pos + len);
                }
                FieldReader.ensureAtEnd(end, in);
                return new RecognitionConfigHolder(val);
            }
            // SubscribeCommand block: ids run 2 to 12 with no case for 1, so an id 1 field is
            // skipped like any unknown id.
            case 14: {
                int end = FieldReader.readHeader(in);
                Key rootSub = null;
                RecognitionResultsHolder attestation = null;
                byte[] correlation = null;
                ArrayList<RecipientAttestationStatementHolder> recipientAttestations = null;
                Double timestamp = null;
                ArrayList<RecipientAttestation> crypto = null;
                CancellationData cancellation = null;
                Integer ver = null;
                AllResultHolder replyResp = null;
                String callback = null;
                CommitData commit = null;
                while (in.dataPosition() < end) {
                    int header = in.readInt();
                    switch ((char) header) {
                        // Nested objects and lists are rebuilt through their own types' CREATORs;
                        // timestamp and ver are boxed, so an absent number stays null.
                        case 2: rootSub = FieldReader.readParcelable(in, header, Key.CREATOR); break;
                        case 3: attestation = FieldReader.readParcelable(in, header, RecognitionResultsHolder.CREATOR); break;
                        case 4: correlation = FieldReader.readByteArray(header, in); break;
                        case 5: recipientAttestations = FieldReader.readTypedList(in, header, RecipientAttestationStatementHolder.CREATOR); break;
                        case 6: timestamp = FieldReader.readDoubleObject(header, in); break;
                        case 7: crypto = FieldReader.readTypedList(in, header, RecipientAttestation.CREATOR); break;
                        case 8: cancellation = FieldReader.readParcelable(in, header, CancellationData.CREATOR); break;
                        case 9: ver = FieldReader.readIntegerObject(header, in); break;
                        case 10: replyResp = FieldReader.readParcelable(in, header, AllResultHolder.CREATOR); break;
                        case 11: callback = FieldReader.readString(header, in); break;
                        case 12: commit = FieldReader.readParcelable(in, header, CommitData.CREATOR); break;
                        default: FieldReader.skipField(header, in); break;
                    }
                }
                FieldReader.ensureAtEnd(end, in);
                // Arguments follow id order 2 to 12, so keep the constructor call in step with the
                // switch when adding a field.
                return new SubscribeCommand(rootSub, attestation, correlation, recipientAttestations, timestamp, crypto, cancellation, ver, replyResp, callback, commit);
            }
            // CircularCrops block with ids 1 to 8: three strings, one byte array and four nested
            // parcelables, each null when absent.
            case 15: {
                int end = FieldReader.readHeader(in);
                String aadhaarSubmit = null, letterId = null;
                byte[] letterData = null;
                FidoOrderData fidoOrder = null;
                ThirdPartyData thirdWithData = null;
                ThirdPartyResult thirdResult = null;
                ThirdPartyDynamicData thirdDynamic = null;
                String thirdAssignPrivate = null;
                while (in.dataPosition() < end) {
                    int header = in.readInt();
                    switch ((char) header) {
                        case 1: aadhaarSubmit = FieldReader.readString(header, in); break;
                        case 2: letterId = FieldReader.readString(header, in); break;
                        case 3: letterData = FieldReader.readByteArray(header, in); break;
                        case 4: fidoOrder = FieldReader.readParcelable(in, header, FidoOrderData.CREATOR); break;
                        case 5: thirdWithData = FieldReader.readParcelable(in, header, ThirdPartyData.CREATOR); break;
                        case 6: thirdResult = FieldReader.readParcelable(in, header, ThirdPartyResult.CREATOR); break;
                        case 7: thirdDynamic = FieldReader.readParcelable(in, header, ThirdPartyDynamicData.CREATOR); break;
                        case 8: thirdAssignPrivate = FieldReader.readString(header, in); break;
                        default: FieldReader.skipField(header, in); break;
                    }
                }
                FieldReader.ensureAtEnd(end, in);
                return new CircularCrops(aadhaarSubmit, letterId, letterData, fidoOrder, thirdWithData, thirdResult, thirdDynamic, thirdAssignPrivate);
            }
            // Ids start at 2; id 4 is a list whose elements are rebuilt through Transport.CREATOR.
            case 16: {
                int end = FieldReader.readHeader(in);
                String signature = null;
                byte[] signedAttestation = null;
                ArrayList<Transport> responseDataList = null;
                while (in.dataPosition() < end) {
                    int header = in.readInt();
                    switch ((char) header) {
                        case 2: signature = FieldReader.readString(header, in); break;
                        case 3: signedAttestation = FieldReader.readByteArray(header, in); break;
                        case 4: responseDataList = FieldReader.readTypedList(in, header, Transport.CREATOR); break;
                        default: FieldReader.skipField(header, in); break;
                    }
                }
                FieldReader.ensureAtEnd(end, in);
                return new RecipientAttestation(signature, signedAttestation, responseDataList);
            }
            // allSelected is a boxed Integer, so a missing id 3 stays null rather than zero.
            case 17: {
                int end = FieldReader.readHeader(in);
                String certificate = null;
                Integer allSelected = null;
                while (in.dataPosition() < end) {
                    int header = in.readInt();
                    switch ((char) header) {
                        case 2: certificate = FieldReader.readString(header, in); break;
                        case 3: allSelected = FieldReader.readIntegerObject(header, in); break;
                        default: FieldReader.skipField(header, in); break;
                    }
                }
                FieldReader.ensureAtEnd(end, in);
                return new RecipientAttestationStatementHolder(certificate, allSelected);
            }
            // Ids 2 to 10 go to the constructor in id order; Double, Integer and Long are boxed so
            // any absent number stays null.
            case 18: {
                int end = FieldReader.readHeader(in);
                byte[] pendingKeySign = null;
                Double pendingSerial = null;
                ArrayList<RecipientAttestation> consent = null;
                Integer connecting = null;
                AllResultHolder closing = null;
                String vanDiscoveredMac = null, pendingKey = null;
                CommitData verification = null;
                Long autoReconnect = null;
                while (in.dataPosition() < end) {
                    int header = in.readInt();
                    switch ((char) header) {
                        case 2: pendingKeySign = FieldReader.readByteArray(header, in); break;
                        case 3: pendingSerial = FieldReader.readDoubleObject(header, in); break;
                        case 4: vanDiscoveredMac = FieldReader.readString(header, in); break;
                        case 5: consent = FieldReader.readTypedList(in, header, RecipientAttestation.CREATOR); break;
                        case 6: connecting = FieldReader.readIntegerObject(header, in); break;
                        case 7: closing = FieldReader.readParcelable(in, header, AllResultHolder.CREATOR); break;
                        case 8: pendingKey = FieldReader.readString(header, in); break;
                        case 9: verification = FieldReader.readParcelable(in, header, CommitData.CREATOR); break;
                        case 10: autoReconnect = FieldReader.readLongObject(header, in); break;
                        default: FieldReader.skipField(header, in); break;
                    }
                }
                FieldReader.ensureAtEnd(end, in);
                return new RecipientResponse(pendingKeySign, pendingSerial, vanDiscoveredMac, consent, connecting, closing, pendingKey, verification, autoReconnect);
            }
            // Three strings at ids 2, 3 and 4; id 1 and every other id are skipped.
            case 19: {
                int end = FieldReader.readHeader(in);
                String k1 = null, k2 = null, k3 = null;
                while (in.dataPosition() < end) {
                    int header = in.readInt();
                    switch ((char) header) {
                        case 2: k1 = FieldReader.readString(header, in); break;
                        case 3: k2 = FieldReader.readString(header, in); break;
                        case 4: k3 = FieldReader.readString(header, in); break;
                        default: FieldReader.skipField(header, in); break;
                    }
                }
                FieldReader.ensureAtEnd(end, in);
                return new Key(k1, k2, k3);
            }
            // Same string lookup as branch 2, rethrowing UnsupportedSwipingModeException
            // unchecked.
            case 20: {
                String n = in.readString();
                try {
                    return SwipingMode.fromString(n);
                } catch (UnsupportedSwipingModeException e) {
                    throw new RuntimeException(e);
                }
            }
            // A byte array at id 2 and three strings at ids 3 to 5, each null when absent.
            case 21: {
                int end = FieldReader.readHeader(in);
                byte[] kek = null;
                String autoConnect = null, swipingProviders = null, xrefId = null;
                while (in.dataPosition() < end) {
                    int header = in.readInt();
                    switch ((char) header) {
                        case 2: kek = FieldReader.readByteArray(header, in); break;
                        case 3: autoConnect = FieldReader.readString(header, in); break;
                        case 4: swipingProviders = FieldReader.readString(header, in); break;
                        case 5: xrefId = FieldReader.readString(header, in); break;
                        default: FieldReader.skipField(header, in); break;
                    }
                }
                FieldReader.ensureAtEnd(end, in);
                return new RecognitionResultsHolder(kek, autoConnect, swipingProviders, xrefId);
            }
            // String-coded TranscriptionModeHolder, with one difference from the other lookup
            // branches.
            case 22: {
                String n = in.readString();
                // Parcel.readString gives null for a written null; replacing it here means
                // fromString is never handed null, while the other string-coded branches pass null
                // straight through.
                if (n == null) n = "";
                try {
                    return TranscriptionModeHolder.fromString(n);
                } catch (UnsupportedTranscriptionModeException e) {
                    throw new RuntimeException(e);
                }
            }
            // VadModeHolder lookup with no null replacement, so a null string goes straight to
            // fromString.
            case 23: {
                String n = in.readString();
                try {
                    return VadModeHolder.fromString(n);
                } catch (UnsupportedVadModeException e) {
                    throw new RuntimeException(e);
                }
            }
            // Two strings at ids 2 and 3, null when absent.
            case 24: {
                int end = FieldReader.readHeader(in);
                String extra = null, solver = null;
                while (in.dataPosition() < end) {
                    int header = in.readInt();
                    switch ((char) header) {
                        case 2: extra = FieldReader.readString(header, in); break;
                        case 3: solver = FieldReader.readString(header, in); break;
                        default: FieldReader.skipField(header, in); break;
                    }
                }
                FieldReader.ensureAtEnd(end, in);
                return new AllResultHolder(extra, solver);
            }
            // Same single-boolean shape as branch 8, building TransitionKeysWrapper.
            case 25: {
                int end = FieldReader.readHeader(in);
                boolean bool = false;
                while (in.dataPosition() < end) {
                    int header = in.readInt();
                    if ((char) header != 1) {
                        FieldReader.skipField(header, in);
                    } else {
                        bool = FieldReader.readBoolean(header, in);
                    }
                }
                FieldReader.ensureAtEnd(end, in);
                return new TransitionKeysWrapper(bool);
            }
            // InsightsData lookup; an unknown name surfaces as a RuntimeException wrapping
            // UnsupportedInsightsDataException.
            case 26: {
                String n = in.readString();
                try {
                    return InsightsData.fromString(n);
                } catch (UnsupportedInsightsDataException e) {
                    throw new RuntimeException(e);
                }
            }
            // Id 1 is a list of ShortPairHolder elements, null when the field is absent.
            case 27: {
                int end = FieldReader.readHeader(in);
                ArrayList<ShortPairHolder> list = null;
                while (in.dataPosition() < end) {
                    int header = in.readInt();
                    if ((char) header != 1) {
                        FieldReader.skipField(header, in);
                    } else {
                        // A repeated id 1 replaces the whole list rather than appending to it.
                        list = FieldReader.readTypedList(in, header, ShortPairHolder.CREATOR);
                    }
                }
                FieldReader.ensureAtEnd(end, in);
                return new TransitionHolder(list);
            }
            // MetadataMode lookup, same pattern as branch 2.
            case 28: {
                String n = in.readString();
                try {
                    return MetadataMode.fromString(n);
                } catch (UnsupportedMetadataModeException e) {
                    throw new RuntimeException(e);
                }
            }
            // Any type outside 0 to 28 lands here and builds a ShortPairHolder from an int at id 1
            // and two shorts at ids 2 and 3.
            default: {
                int end = FieldReader.readHeader(in);
                int vCode = 0;
                short e1 = 0, e2 = 0;
                while (in.dataPosition() < end) {
                    int header = in.readInt();
                    switch ((char) header) {
                        case 1: vCode = FieldReader.readInt(header, in); break;
                        case 2:
                            // Ids 2 and 3 are stored as full 4-byte ints, so FieldReader.checkSize
                            // is given the header and the size 4 before the raw readInt.
                            FieldReader.checkSize(in, header, 4);
                            // The cast keeps the low 16 bits, so 70000 becomes 4464 and 65535
                            // becomes -1; values outside the short range change without any error.
                            e1 = (short) in.readInt();
                            break;
                        case 3:
                            FieldReader.checkSize(in, header, 4);
                            e2 = (short) in.readInt();
                            break;
                        default: FieldReader.skipField(header, in); break;
                    }
                }
                FieldReader.ensureAtEnd(end, in);
                // Arguments vCode, e1 and e2 match ids 1, 2 and 3 in order.
                return new ShortPairHolder(vCode, e1, e2);
            }
        }
    }
}
