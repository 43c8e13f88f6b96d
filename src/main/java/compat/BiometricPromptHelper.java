package compat;

import android.content.Context;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;

import java.util.concurrent.Executor;

/** Arma el diálogo de huella (BiometricPrompt, Android 9 en adelante). */
public final class BiometricPromptHelper {

    public static void prepare() {
        // Nada que preparar: el diálogo se arma entero con newBuilder.
    }

    public static BiometricPrompt.Builder newBuilder(Context ctx) {
        return new BiometricPrompt.Builder(ctx);
    }

    // El botón negativo cancela la llamada.
    public static BiometricPrompt.Builder setNegativeButton(BiometricPrompt.Builder b, Executor ejecutor,
            DialogInterface.OnClickListener oyente) {
        return b.setNegativeButton("Cancelar", ejecutor, oyente);
    }
}
