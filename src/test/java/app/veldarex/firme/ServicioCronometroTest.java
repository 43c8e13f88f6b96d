/*
 * Tests ServicioCronometro, which runs as a foreground service with a countdown notification and
 * adds a draggable Burbuja view through the WindowManager. Tapping the bubble opens MainActivity,
 * dragging it moves it and saves its position, and dropping it on the trash view stops the
 * service. The bubble redraws the time left, vibrates at zero and stops the service about a minute
 * later. The helpers start the service, list the window views, send touches and read the drawn
 * text. The service and the test share Robolectric's clock.
 */
package app.veldarex.firme;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

// Instrumentar la app le da el reloj de Robolectric a su System.currentTimeMillis.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.veldarex.firme")
public class ServicioCronometroTest {

    static ServiceController<ServicioCronometro> arrancar(long objetivo) {
        Intent i = new Intent(ServicioCronometro.ACCION_MOSTRAR).putExtra("objetivo", objetivo).putExtra("titulo", "Misa");
        // startCommand passes flags 0 and startId 1. The intent carries the target time and the
        // title "Misa".
        return Robolectric.buildService(ServicioCronometro.class, i).create().startCommand(0, 1);
    }

    static List<View> vistas(Context c) {
        // Returns the views added through the WindowManager in order: the bubble first, then the
        // trash while a drag is over it.
        return ((ShadowWindowManagerImpl) Shadow.extract(c.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    static void tocar(View v, int accion, float x, float y) {
        // The event uses downTime, eventTime and meta state all 0. Only the action and the
        // position matter here.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, accion, x, y, 0));
    }

    @Test
    public void cuentaAtrasEnPrimerPlanoYLaBurbujaEnLaPapeleraLoCierra() {
        ShadowSettings.setCanDrawOverlays(true);
        // ShadowSystem reads the same Robolectric clock that the instrumented service sees.
        long objetivo = ShadowSystem.currentTimeMillis() + 600_000;
        ServiceController<ServicioCronometro> c = arrancar(objetivo);
        ServicioCronometro s = c.get();
        Notification n = shadowOf(s).getLastForegroundNotification();
        assertEquals(710001, shadowOf(s).getLastForegroundNotificationId());
        assertEquals("cronometro-flotante", n.getChannelId());
        assertEquals("⏱ Misa", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Quitar", n.actions[0].title.toString());
        assertEquals(ServicioCronometro.ACCION_QUITAR, shadowOf(n.actions[0].actionIntent).getSavedIntent().getAction());
        assertTrue(n.extras.getBoolean(Notification.EXTRA_SHOW_CHRONOMETER));
        assertTrue(n.extras.getBoolean(Notification.EXTRA_CHRONOMETER_COUNT_DOWN));
        // when holds the target time and the chronometer counts down, so the system shows the time
        // left without the service updating it.
        assertEquals(objetivo, n.when);
        NotificationChannel ch = s.getSystemService(NotificationManager.class).getNotificationChannel("cronometro-flotante");
        assertEquals(NotificationManager.IMPORTANCE_LOW, ch.getImportance());
        assertNull(ch.getSound());
        assertFalse(ch.canShowBadge());

        View b = vistas(s).get(0);
        assertTrue(b instanceof ServicioCronometro.Burbuja);
        // A down and an up at the same point count as a tap, which opens MainActivity.
        tocar(b, MotionEvent.ACTION_DOWN, 260, 170);
        tocar(b, MotionEvent.ACTION_UP, 260, 170);
        assertEquals(MainActivity.class.getName(), shadowOf(s.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Pantalla de 320x470 a densidad 1: la burbuja empieza en (242, 150), la papelera está centrada en (160, 366).
        tocar(b, MotionEvent.ACTION_DOWN, 260, 170);
        tocar(b, MotionEvent.ACTION_MOVE, 200, 200);
        tocar(b, MotionEvent.ACTION_UP, 200, 200);
        // The drag moves the bubble by -60 in x, so its x goes from 242 to 182 and is saved as
        // crono.x.
        assertEquals(182, s.getSharedPreferences("firme.alarmas", 0).getInt("crono.x", 0));
        // Dropping the bubble away from the trash leaves the service running.
        assertFalse(shadowOf(s).isStoppedBySelf());
        tocar(b, MotionEvent.ACTION_DOWN, 260, 170);
        tocar(b, MotionEvent.ACTION_MOVE, 160, 366);
        // While the drag is over the trash, the trash view is shown as a second window view; on
        // release it is removed and the service stops itself.
        assertEquals(2, vistas(s).size());
        tocar(b, MotionEvent.ACTION_UP, 160, 366);
        assertEquals(1, vistas(s).size());
        assertTrue(shadowOf(s).isStoppedBySelf());
        c.destroy();
        // Destroying the service removes the bubble as well.
        assertTrue(vistas(s).isEmpty());
        ShadowSettings.setCanDrawOverlays(false);
        // Without overlay permission the service still goes foreground with the same id, but it
        // adds no bubble.
        s = arrancar(objetivo).get();
        assertEquals(710001, shadowOf(s).getLastForegroundNotificationId());
        assertTrue(vistas(s).isEmpty());
    }

    static String texto(View b) {
        Canvas g = new Canvas();
        ((ServicioCronometro.Burbuja) b).onDraw(g);
        // Draws the bubble onto a blank Canvas and returns the first text it drew.
        return shadowOf(g).getDrawnTextEvent(0).text;
    }

    @Test
    public void laBurbujaCuentaAtrasVibraAlLlegarYSeCierraUnMinutoDespues() {
        ShadowSettings.setCanDrawOverlays(true);
        // The target is 3,660,500 ms away, which is 1 h, 1 min and 0.5 s. A second start command
        // on the same service still leaves a single bubble.
        ServiceController<ServicioCronometro> c = arrancar(ShadowSystem.currentTimeMillis() + 3_660_500).startCommand(0, 2);
        ServicioCronometro s = c.get();
        assertEquals(1, vistas(s).size());
        View b = vistas(s).get(0);
        // Idling without advancing the clock runs the first tick, which shows "1h01".
        ShadowLooper.idleMainLooper();
        assertEquals("1h01", texto(b));
        ShadowLooper.idleMainLooper(3660, SECONDS);
        // With 500 ms left the text reads "00:01", so a part of a second shows as a whole second,
        // and nothing has vibrated yet.
        assertEquals("00:01", texto(b));
        assertNull(shadowOf(s.getSystemService(Vibrator.class)).getPattern());
        ShadowLooper.idleMainLooper(1, SECONDS);
        // One more second passes the target: the text becomes "¡Ya!" and the vibration pattern
        // plays.
        assertEquals("¡Ya!", texto(b));
        assertArrayEquals(new long[]{0, 220, 120, 220}, shadowOf(s.getSystemService(Vibrator.class)).getPattern());
        // The service is still running 59 s later and has stopped 60 s later, about one minute
        // after reaching zero.
        ShadowLooper.idleMainLooper(59, SECONDS);
        assertFalse(shadowOf(s).isStoppedBySelf());
        ShadowLooper.idleMainLooper(1, SECONDS);
        assertTrue(shadowOf(s).isStoppedBySelf());

        // A target already in the past makes the service stop at once without posting a foreground
        // notification.
        ServicioCronometro pasado = arrancar(ShadowSystem.currentTimeMillis() - 1).get();
        assertNull(shadowOf(pasado).getLastForegroundNotification());
        assertTrue(shadowOf(pasado).isStoppedBySelf());
    }
}
