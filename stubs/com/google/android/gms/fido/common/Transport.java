// Stand-in for Google Play services FIDO's Transport (how an authenticator reaches the client),
// with its documented transports and their WebAuthn names; "cable" is the older name of hybrid.
// fromString throws the app's transports.TransportFormatException; CREATOR reads one bare string.
package com.google.android.gms.fido.common;

import android.os.Parcelable;

import app.parcel.TypedParcelCreator;
import transports.TransportFormatException;

public enum Transport {
    BLUETOOTH_CLASSIC("bt"),
    BLUETOOTH_LOW_ENERGY("ble"),
    NFC("nfc"),
    USB("usb"),
    INTERNAL("internal"),
    HYBRID("hybrid");

    public static final Parcelable.Creator<Transport> CREATOR = new TypedParcelCreator(2);

    private final String value;

    Transport(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    public static Transport fromString(String value) throws TransportFormatException {
        if ("cable".equals(value)) return HYBRID;
        for (Transport t : values()) {
            if (t.value.equals(value)) return t;
        }
        throw new TransportFormatException("Transport " + value + " not supported");
    }
}
