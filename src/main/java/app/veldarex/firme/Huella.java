/*
 * Exposes biometric unlock to the JavaScript side as a Capacitor plugin. disponible answers
 * through the static check hayHuella, which uses a different test on each Android release.
 * comprobar checks the release and that an activity exists, then posts a task to the UI thread.
 * autenticar builds the system prompt there and resolves the call with ok true, or rejects it with
 * "cancelado" or an error text.
 */
package app.veldarex.firme;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import compat.BiometricPromptHelper;

@CapacitorPlugin(name = "Huella")
public class Huella extends Plugin {

    /**
     * Replaced by a new signal on each autenticar run, so it refers only to the latest prompt.
     */
    private CancellationSignal cancelar;

    @PluginMethod
    public void disponible(PluginCall call) {
        JSObject r = new JSObject();
        r.put("disponible", hayHuella(getContext()));
        call.resolve(r);
    }

    // ¿Podemos pedir huella en este teléfono?
    public static boolean hayHuella(Context ctx) {
        // BiometricPrompt does not exist before Android 9, so the answer is no whatever the
        // hardware.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false;
        try {
            // On Android 11 and later the status comes from SistemaCompat, and only
            // BIOMETRIC_SUCCESS counts, so any other status gives false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                BiometricManager bm = ctx.getSystemService(BiometricManager.class);
                return bm != null && SistemaCompat.autenticacionDisponible(bm)
                        == BiometricManager.BIOMETRIC_SUCCESS;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                BiometricManager bm = ctx.getSystemService(BiometricManager.class);
                return bm != null && bm.canAuthenticate()
                        == BiometricManager.BIOMETRIC_SUCCESS;
            }
            // Android 9 has no BiometricManager, so it falls back to the fingerprint feature flag
            // plus a secured lock screen.
            KeyguardManager km = ctx.getSystemService(KeyguardManager.class);
            return ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)
                    && km != null && km.isDeviceSecure();
        } catch (Exception e) {
            // A missing service or any other failure reads as "not available" instead of reaching
            // JavaScript as an exception.
            return false;
        }
    }

    @PluginMethod
    public void comprobar(PluginCall call) {
        // The prompt needs the activity for its builder and main executor, so without one the call
        // is rejected up front.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || getActivity() == null) {
            call.reject("no-disponible");
            return;
        }
        final String titulo = call.getString("titulo", "Abrir Veldarex");
        final String subtitulo = call.getString("subtitulo", "Pon tu huella");
        // BiometricPrompt se arma y se muestra en el hilo principal.
        getActivity().runOnUiThread(new TareaDespachadora(this, titulo, subtitulo, call, 0));
    }

    static void mostrarHuella(Huella h, String titulo, String subtitulo, PluginCall call) {
        h.autenticar(titulo, subtitulo, call);
    }

    // El botón negativo cancela la llamada.
    static void onCancelComprobar(PluginCall call, DialogInterface d, int w) {
        call.reject("cancelado");
    }

    // Arma el diálogo de huella; el botón negativo cancela la llamada.
    private void autenticar(String titulo, String subtitulo, PluginCall call) {
        try {
            cancelar = new CancellationSignal();
            BiometricPromptHelper.prepare();
            BiometricPrompt.Builder builder = BiometricPromptHelper.setNegativeButton(
                    BiometricPromptHelper.newBuilder(getActivity())
                        .setTitle(titulo)
                        .setSubtitle(subtitulo),
                    getActivity().getMainExecutor(),
                    new ClicBotonHuella(call));
            // setConfirmationRequired only exists from Android 10 on; false lets a passive
            // biometric succeed without an extra tap.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                builder.setConfirmationRequired(false);
            }
            builder.build().authenticate(cancelar, getActivity().getMainExecutor(),
                    new BiometricPrompt.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationError(int e, CharSequence m) {
                            // User and system cancellation both map to the same "cancelado" that
                            // the negative button sends, so JS sees one cancel code, while other
                            // errors carry the system message.
                            call.reject(e == BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED
                                || e == BiometricPrompt.BIOMETRIC_ERROR_CANCELED
                                ? "cancelado" : "error: " + m);
                        }
                        @Override
                        public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult r) {
                            JSObject rr = new JSObject();
                            rr.put("ok", true);
                            call.resolve(rr);
                        }
                    });
        } catch (Exception e) {
            // Failures while building or showing the prompt reject the call instead of leaving it
            // pending.
            call.reject("error: " + e.getMessage());
        }
    }

}
