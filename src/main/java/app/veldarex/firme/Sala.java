package app.veldarex.firme;

import java.io.File;

/**
 * Reglas para los archivos de la sala de voz guardados en su carpeta: solo archivos (no
 * subcarpetas), y los más nuevos primero.
 */
public final class Sala {

    private Sala() {}

    public static boolean aceptarArchivo(File dir, String nombre) {
        return new File(dir, nombre).isFile();
    }

    public static int compararArchivos(File a, File b) {
        // Descending by modification time.
        return Long.compare(b.lastModified(), a.lastModified());
    }
}
