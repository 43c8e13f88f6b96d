/*
 * Implements a FilenameFilter whose accept method hands the folder and name to one of three static
 * predicates, chosen by the mode fixed at construction.
 */
package app.veldarex.firme;

import ee.forgr.capacitor_updater.CapgoUpdater;
import ee.forgr.capacitor_updater.DownloadService;

/**
 * Filtros de nombres de archivo, elegidos por modo.
 */
public final class FiltroArchivos implements java.io.FilenameFilter {
    public final int modo;
    public FiltroArchivos(int modo) { this.modo = modo; }
    @Override public final boolean accept(java.io.File carpeta, String nombre) {
        // Any mode other than 0 or 1, negative values included, reaches the default branch.
        switch (modo) {
            case 0 : return Sala.aceptarArchivo(carpeta, nombre);
            case 1 : return CapgoUpdater.g(carpeta, nombre);
            default : return DownloadService.c(carpeta, nombre);
        }
    }
}
