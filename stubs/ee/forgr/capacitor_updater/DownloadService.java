// Stand-in for the live-update plugin's DownloadService (the plugin itself is outside this
// project), with only the called member.
package ee.forgr.capacitor_updater;

import java.io.File;

public class DownloadService {
    /** File-name filter: skips temporary files (names ending in ".tmp"). */
    public static boolean c(File carpeta, String nombre) { return !nombre.endsWith(".tmp"); }
}
