/*
 * Tests TareaVentana. Mode 0 moves the task to the back only while the activity is in
 * picture-in-picture. Mode 1 sends picture-in-picture parameters to the system, and the test
 * captures them by swapping in a proxy for the activity client controller.
 */
package app.veldarex.firme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityClient;
import android.app.IActivityClientController;
import android.app.PictureInPictureParams;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class TareaVentanaTest {

    @Test
    public void cerrarSoloDesdeLaVentanitaYRefrescarPoneParametros() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Outside picture-in-picture, mode 0 leaves the task where it is.
        new TareaVentana(a, 0).run();
        assertFalse(shadowOf(a).isTaskMovedToBack());
        // Enters picture-in-picture with default parameters built by CanalesNotificacion.
        CanalesNotificacion.entrarPictureInPicture(a, CanalesNotificacion.nuevoBuilderPictureInPicture().build());
        new TareaVentana(a, 0).run();
        assertTrue(shadowOf(a).isTaskMovedToBack());

        // El sistema recibe los parámetros del picture-in-picture por el controlador de la actividad.
        shadowOf(a.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        PictureInPictureParams[] dados = new PictureInPictureParams[1];
        // The proxy keeps the second argument of setPictureInPictureParams and returns null for
        // every call. The previous controller is kept so it can be restored.
        IActivityClientController antes = ActivityClient.setActivityClientController((IActivityClientController)
                Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IActivityClientController.class},
                        (p, m, args) -> { if (m.getName().equals("setPictureInPictureParams")) dados[0] = (PictureInPictureParams) args[1]; return null; }));
        try {
            new TareaVentana(a, 1).run();
        } finally {
            // Restoring in finally keeps the proxy from leaking into other tests even if run()
            // throws.
            ActivityClient.setActivityClientController(antes);
        }
        assertNotNull(dados[0]);
    }
}
