package app.veldarex.firme;

import android.hardware.biometrics.BiometricManager;
import android.view.WindowInsetsController;

/**
 * Acceso a APIs nuevas del sistema, apartado del resto del codigo.
 */
public abstract class SistemaCompat {

    /** Que tipos de desbloqueo hay configurados en este celular (se consulta por toda la
     *  biometria a la vez, debil o fuerte). */
    public static int autenticacionDisponible(BiometricManager biometria) {
        // The result is one of BiometricManager's status codes, not a boolean.
        return biometria.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK);
    }

    /** Todos los motivos de salida guardados del propio proceso. */
    public static java.util.List motivosSalidaProceso(android.app.ActivityManager gestor) {
        // Null selects the calling package, pid 0 covers all processes, and a max of 0 means no
        // limit.
        return gestor.getHistoricalProcessExitReasons(null, 0, 0);
    }

    // Los ultimos 10 motivos de salida del paquete dado.
    public static java.util.List<android.app.ApplicationExitInfo> motivosSalidaDeProceso(android.app.ActivityManager gestor, String paquete) {
        // The list may hold fewer than 10 entries, ordered newest first.
        return gestor.getHistoricalProcessExitReasons(paquete, 0, 10);
    }

    /** Los ultimos 8 motivos de salida del paquete dado. */
    public static java.util.List motivosSalidaRecientes(android.app.ActivityManager gestor, String paquete) {
        // This works like the one above with a cap of 8. The list can be shorter or empty.
        return gestor.getHistoricalProcessExitReasons(paquete, 0, 8);
    }

    /** Fija los insets de un tipo en el builder. */
    public static void fijarInsets(android.view.WindowInsets.Builder b, int id, android.graphics.Insets i) {
        b.setInsets(id, i);
    }

    /** Fija la apariencia clara de las barras de estado y de navegacion segun la mascara dada. */
    public static void fijarAparienciaBarras(android.view.WindowInsetsController c, int apariencia) {
        // Solo se tocan las dos apariencias claras; el resto queda como estaba.
        c.setSystemBarsAppearance(apariencia, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                | WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }

}
