/*
 * Tests ReceptorCronometro's offer notification, which is posted under ID_OFERTA when the receiver
 * gets ACCION_OFERTA with an objetivo time and an optional titulo. The title words the time left,
 * and the overlay permission decides whether the first action starts ServicioCronometro or opens
 * the permission screen. The oferta helper delivers an intent and reads back whatever notification
 * is then posted under that id.
 */
package app.veldarex.firme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class ReceptorCronometroTest {

    final Context ctx = RuntimeEnvironment.getApplication();
    final ShadowNotificationManager nm = shadowOf(ctx.getSystemService(NotificationManager.class));

    Notification oferta(Intent i) {
        new ReceptorCronometro().onReceive(ctx, i);
        // Returns null when no notification with that id is showing.
        return nm.getNotification(ReceptorCronometro.ID_OFERTA);
    }

    @Test
    public void laOfertaArrancaElCronometroYNoLaQuita() {
        // With overlay permission granted, the first action starts the timer service.
        ShadowSettings.setCanDrawOverlays(true);
        long objetivo = System.currentTimeMillis() + 30 * 60_000;
        Notification n = oferta(new Intent(ReceptorCronometro.ACCION_OFERTA).putExtra("objetivo", objetivo).putExtra("titulo", "Misa"));
        assertEquals("cronometro-pregunta", n.getChannelId());
        assertEquals("⏱ Falta media hora: Misa", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("¿Quieres un cronómetro flotante pequeño en tu pantalla?", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Sí, mostrarlo", n.actions[0].title.toString());
        ShadowPendingIntent si = shadowOf(n.actions[0].actionIntent);
        // The "Sí" action is a foreground-service PendingIntent that carries the same objetivo and
        // titulo to ServicioCronometro.
        assertTrue(si.isForegroundService());
        Intent s = si.getSavedIntent();
        assertEquals(ServicioCronometro.class.getName(), s.getComponent().getClassName());
        assertEquals(ServicioCronometro.ACCION_MOSTRAR, s.getAction());
        assertEquals(objetivo, s.getLongExtra("objetivo", 0));
        assertEquals("Misa", s.getStringExtra("titulo"));
        NotificationChannel ch = ctx.getSystemService(NotificationManager.class).getNotificationChannel("cronometro-pregunta");
        assertEquals(NotificationManager.IMPORTANCE_HIGH, ch.getImportance());
        // The channel vibrates once for 120 ms with no initial delay.
        assertArrayEquals(new long[]{0, 120}, ch.getVibrationPattern());

        assertEquals("No, gracias", n.actions[1].title.toString());
        // Delivering the "No" action's intent back to the receiver removes the offer.
        assertNull(oferta(shadowOf(n.actions[1].actionIntent).getSavedIntent()));
    }

    @Test
    public void losMinutosSeDicenEnPalabrasYSinPermisoSePide() {
        ShadowSettings.setCanDrawOverlays(true);
        // Each entry holds two-digit minutes, a space and the expected wording. For example, 55
        // reads as one hour, 25 through 35 read as half an hour, and 54, 36 and 24 are said as
        // plain minutes.
        String[] dichos = {"55 una hora", "54 54 minutos", "36 36 minutos", "35 media hora",
                "25 media hora", "24 24 minutos"};
        for (String d : dichos) {
            int min = Integer.parseInt(d.substring(0, 2));
            // 20 s de más: el redondeo a minutos no depende de lo que tarda la prueba.
            Intent i = new Intent(ReceptorCronometro.ACCION_OFERTA)
                    .putExtra("objetivo", System.currentTimeMillis() + min * 60_000L + 20_000);
            // Without a titulo extra, the title falls back to "tu compromiso".
            assertEquals("⏱ Falta " + d.substring(3) + ": tu compromiso", oferta(i).extras.getString(Notification.EXTRA_TITLE));
        }
        // All notifications are cleared so the null below can only come from the next call.
        ctx.getSystemService(NotificationManager.class).cancelAll();
        // A target 50 s ahead gets no offer.
        assertNull(oferta(new Intent(ReceptorCronometro.ACCION_OFERTA).putExtra("objetivo", System.currentTimeMillis() + 50_000)));

        ShadowSettings.setCanDrawOverlays(false);
        // Without overlay permission, the text and the first action change to asking for that
        // permission.
        Notification n = oferta(new Intent(ReceptorCronometro.ACCION_OFERTA).putExtra("objetivo", System.currentTimeMillis() + 600_000));
        assertEquals("Para verlo flotando, dale a Veldarex permiso de mostrarse sobre otras apps.", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Dar permiso", n.actions[0].title.toString());
        Intent p = shadowOf(n.actions[0].actionIntent).getSavedIntent();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, p.getAction());
        // The settings intent points at this app's own package.
        assertEquals("package:app.veldarex.firme", p.getDataString());
    }
}
