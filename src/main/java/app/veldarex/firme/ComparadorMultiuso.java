package app.veldarex.firme;

import com.getcapacitor.JSObject;

import ee.forgr.capacitor_updater.CapacitorUpdaterPlugin;

/**
 * Comparadores elegidos por modo: archivos, arreglos de bytes y objetos JSON.
 */
public final class ComparadorMultiuso implements java.util.Comparator {
    public final int modo;
    public ComparadorMultiuso(int modo) { this.modo = modo; }
    @Override public final int compare(Object x, Object y) {
        switch (modo) {
            case 0 : return Sala.compararArchivos((java.io.File) x, (java.io.File) y);
            case 1 : {
                // Primero por largo; a igual largo, byte a byte (con signo).
                byte[] bx = (byte[]) x;
                byte[] by = (byte[]) y;
                // The shorter array sorts first. There is no overflow, since both lengths are
                // non-negative.
                if (bx.length != by.length) return bx.length - by.length;
                for (int i = 0; i < bx.length; i++) {
                    // Bytes compare signed, so {(byte)0xFF} sorts before {0x01}, because -1 - 1 =
                    // -2.
                    if (bx[i] != by[i]) return bx[i] - by[i];
                }
                return 0;
            }
            default : return CapacitorUpdaterPlugin.Q((JSObject) x, (JSObject) y);
        }
    }
}
