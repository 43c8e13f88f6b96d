/*
 * Runs TypedParcelCreator over hand-built parcels under Robolectric. The helpers write the format
 * FieldReader reads. f wraps a payload in a header with the size in the high 16 bits, or 0xFFFF
 * followed by a separate size int. b wraps a whole block, and de rewinds the parcel and decodes it
 * with a given type number. One test checks the fields of each decoded type, one feeds bad sizes
 * and null strings and expects exceptions, and one checks that newArray's element class matches
 * the decoded object's class for types -1 to 29.
 */
package app.parcel;

import static org.junit.Assert.*;

import android.accounts.Account;
import android.os.BadParcelableException;
import android.os.Parcel;

import androidx.versionedparcelable.ParcelImpl;

import com.google.android.gms.auth.TokenData;
import com.google.android.gms.fido.common.Transport;

import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import accounts.AccountRequest;
import accounts.HintEntry;
import credentials.*;

@RunWith(RobolectricTestRunner.class)
public class TypedParcelCreatorTest {
    // Campo: cabecera (id abajo, tamaño arriba o 0xFFFF y el tamaño aparte) y sus datos.
    static void f(Parcel p, int id, Consumer<Parcel> w) {
        Parcel d = Parcel.obtain();
        w.accept(d);
        int n = d.dataSize();
        // For a 12-byte payload with id 7 this writes 12 << 16 | 7 = 0x000C0007. At 0xFFFF bytes
        // or more, the marker 0xFFFF0000 | id goes first and n follows, so the size 0xFFFF itself
        // never appears inline, where the reader would take it as the marker.
        p.writeInt(n < 0xFFFF ? n << 16 | id : 0xFFFF0000 | id);
        if (n >= 0xFFFF) p.writeInt(n);
        // The payload is built in its own parcel first so its size is known before the header is
        // written; appendFrom then copies those n bytes in after the header.
        p.appendFrom(d, 0, n);
        d.recycle();
    }

    static void b(Parcel p, Consumer<Parcel> w) {
        f(p, 0x4F45, w); // los bits bajos de la cabecera del bloque no cuentan
    }

    static void i(Parcel p, int id, int v) {
        f(p, id, x -> x.writeInt(v));
    }

    static void s(Parcel p, int id, String v) {
        f(p, id, x -> x.writeString(v));
    }

    static Object de(int t, Consumer<Parcel> w) {
        Parcel p = Parcel.obtain();
        w.accept(p);
        // Rewinds to 0 so the creator starts at the first header; without this it would read from
        // the end of the written data.
        p.setDataPosition(0);
        return new TypedParcelCreator(t).createFromParcel(p);
    }

    static Object blk(int t, Consumer<Parcel> w) {
        return de(t, p -> b(p, w));
    }

    static void falla(Runnable r) {
        assertThrows(BadParcelableException.class, r::run);
    }

    @Test
    public void decodificaCadaTipo() {
        // Field 1 appears twice and field 7 is unknown: the later "hola" wins, and field 7 is
        // passed over by its size without failing.
        TextHolder t = (TextHolder) blk(0, p -> { s(p, 1, "a"); i(p, 7, 5); s(p, 1, "hola"); });
        assertEquals("hola", t.text);

        HintEntry h = (HintEntry) blk(3, p -> {
            // Fields arrive out of id order, and field 2 holds the long 1 << 40, which needs all
            // eight bytes of the field.
            s(p, 6, "uid"); f(p, 2, x -> x.writeLong(1L << 40)); i(p, 5, 55); i(p, 1, 11); s(p, 3, "pkg"); i(p, 4, 44); });
        assertEquals(1L << 40, h.listenInterval);
        assertEquals(11, h.vCode);
        assertEquals("pkg", h.callerPackage);
        assertEquals(44, h.theme);
        assertEquals("uid", h.callerUid);
        assertEquals(55, h.logoResId);

        AccountRequest a = (AccountRequest) blk(4, p -> { i(p, 2, 8); f(p, 4, x -> new Account("ana", "tipo").writeToParcel(x, 0)); });
        assertEquals(new Account("ana", "tipo"), a.account);
        assertEquals(8, a.capacity);

        TokenData td = (TokenData) blk(6, p -> {
            i(p, 1, 2); s(p, 2, "tok"); i(p, 4, 1); i(p, 5, 0); f(p, 6, x -> x.writeStringList(List.of("x", "y"))); s(p, 7, "sd"); });
        // Field 3 is never written, so expirationTimeSecs stays null; the ints 1 and 0 in fields 4
        // and 5 become true and false.
        assertNull(td.expirationTimeSecs);
        assertEquals(List.of(2, "tok", true, false, List.of("x", "y"), "sd"),
                List.of(td.version, td.token, td.isCached, td.isSnowballed, td.grantedScopes, td.scopeData));

        // The payload holds 70000 bytes and more, above 0xFFFF, so f uses the separate size int.
        // The last byte set to 9 shows the whole array came through.
        byte[] grande = new byte[70000];
        grande[69999] = 9;
        RecognitionConfigHolder r = (RecognitionConfigHolder) blk(13, p -> f(p, 1, x -> {
            x.writeInt(2); x.writeByteArray(new byte[] {1, 2, 3}); x.writeByteArray(grande); }));
        assertArrayEquals(new byte[] {1, 2, 3}, r.value[0]);
        assertArrayEquals(grande, r.value[1]);
        // An empty field 1 gives a null array, not an empty one.
        assertNull(((RecognitionConfigHolder) blk(13, p -> f(p, 1, x -> { }))).value);

        SubscribeCommand sc = (SubscribeCommand) blk(14, p -> {
            // No assertion looks at field 1; decoding only has to get past it without error.
            s(p, 1, "ignorado");
            f(p, 2, x -> b(x, k -> { s(k, 2, "k1"); s(k, 4, "k3"); }));
            f(p, 5, x -> {
                x.writeInt(2);
                // Each list element is preceded by the int 1, marking it non-null, then its own
                // block; the second element's field 3 is empty, so its allSelected is null.
                x.writeInt(1); b(x, e -> { s(e, 2, "c"); i(e, 3, 10); });
                x.writeInt(1); b(x, e -> f(e, 3, y -> { }));
            });
            f(p, 6, x -> x.writeDouble(2.5));
            f(p, 8, x -> b(x, e -> i(e, 3, 1)));
            // Field 9 is written empty, and the assertion on ver shows it decodes to null.
            f(p, 9, x -> { });
        });
        assertEquals("k1", sc.rootSub.k1);
        assertEquals("k3", sc.rootSub.k3);
        assertEquals("c", sc.recipientAttestations.get(0).certificate);
        assertEquals(Integer.valueOf(10), sc.recipientAttestations.get(0).allSelected);
        assertNull(sc.recipientAttestations.get(1).allSelected);
        assertEquals(Double.valueOf(2.5), sc.timestamp);
        assertNotNull(sc.cancellation);
        assertNull(sc.ver);

        // Type 2 reads a bare string with no block header, and "usb" maps to the shared
        // Transport.USB constant.
        assertSame(Transport.USB, de(2, p -> p.writeString("usb")));
        RecipientAttestation ra = (RecipientAttestation) blk(16, p -> f(p, 4, x -> {
            // A count of 2, then each transport name behind its non-null flag; "cable" decodes to
            // Transport.HYBRID.
            x.writeInt(2); x.writeInt(1); x.writeString("nfc"); x.writeInt(1); x.writeString("cable"); }));
        assertEquals(List.of(Transport.NFC, Transport.HYBRID), ra.responseDataList);

        // Type 22 turns a null string into an empty value instead of throwing, unlike types 20 and
        // 23 in rechazaDatosMalos.
        assertEquals("", ((TranscriptionModeHolder) de(22, p -> p.writeString(null))).value);

        // Type 99 is outside 0 to 28, and its ints are narrowed to short: 0x12345 keeps 0x2345,
        // and 65535 becomes -1.
        ShortPairHolder sp = (ShortPairHolder) blk(99, p -> { i(p, 1, 7); i(p, 2, 0x12345); i(p, 3, 65535); });
        assertEquals(7, sp.vCode);
        assertEquals(0x2345, sp.e1);
        assertEquals(-1, sp.e2);

        // Type 1 with a null string still yields a ParcelImpl, but one with no versioned parcel.
        assertNull(((ParcelImpl) de(1, p -> p.writeString(null))).getVersionedParcel());
    }

    @Test
    public void rechazaDatosMalos() {
        // el campo acaba 4 bytes después del final declarado del bloque
        falla(() -> de(0, p -> { p.writeInt(4 << 16); p.writeInt(4 << 16 | 9); p.writeInt(0); }));
        // The block header claims 100 bytes but nothing follows it, so the size check fails before
        // any read.
        falla(() -> de(0, p -> p.writeInt(100 << 16)));
        // The long-form size -4 fails the negative-size check.
        falla(() -> de(0, p -> { p.writeInt(0xFFFF0000); p.writeInt(-4); }));
        // Type 9 must reject a block whose only field is an int in field 1.
        falla(() -> blk(9, p -> i(p, 1, 5)));
        // Field 2 of type 99 holds 8 bytes where an int field must hold exactly 4.
        falla(() -> blk(99, p -> f(p, 2, x -> x.writeLong(1))));
        // Field 6 of type 14 is the timestamp double, so a 4-byte int there fails the check for 8.
        falla(() -> blk(14, p -> i(p, 6, 1)));
        // Field 1 declares 4 bytes, but the string read from it is longer, so the read ends past
        // the field's end and is rejected.
        falla(() -> blk(0, p -> { p.writeInt(4 << 16 | 1); p.writeString("hola mundo"); }));
        // A count of 3 with only one array written must fail rather than return a short or padded
        // result.
        falla(() -> blk(13, p -> f(p, 1, x -> { x.writeInt(3); x.writeByteArray(new byte[] {1}); })));
        // A negative array count must also be rejected.
        falla(() -> blk(13, p -> f(p, 1, x -> x.writeInt(-1))));
        for (int t : new int[] {2, 7, 20, 23, 26, 28}) {
            // For each of these types a null string fails with a RuntimeException wrapping that
            // type's Unsupported or TransportFormat exception.
            Throwable c = assertThrows(RuntimeException.class, () -> de(t, p -> p.writeString(null))).getCause();
            assertTrue(t + " " + c, c.getClass().getSimpleName().matches("(Unsupported\\w+|TransportFormat)Exception"));
        }
    }

    @Test
    public void newArrayCoincideConLoLeido() {
        // The types that read a bare string instead of a block. Type 1 gets null and the rest get
        // "usb", because type 2 needs a known transport name.
        Set<Integer> cadenas = Set.of(1, 2, 7, 20, 22, 23, 26, 28);
        for (int t = -1; t < 30; t++) {
            int tt = t;
            Object[] a = new TypedParcelCreator(t).newArray(3);
            // Every other type gets a single int 0, a block header of size 0, so it decodes with
            // no fields.
            Object o = de(t, p -> { if (cadenas.contains(tt)) p.writeString(tt == 1 ? null : "usb"); else p.writeInt(0); });
            assertEquals(3, a.length);
            // newArray(3) must build an array whose element class is exactly the decoded object's
            // class, including for -1 and 29, which fall outside 0 to 28.
            assertSame("tipo " + t, a.getClass().getComponentType(), o.getClass());
        }
    }
}
