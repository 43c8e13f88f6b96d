/*
 * Checks, under Robolectric, that AvisoFijo posts ongoing reminders keyed by "series|time" and
 * records each one in the JSON map that lista returns. It also checks how AvisoFijo reacts to the
 * broadcasts behind a reminder's "Hecho" action and its delete intent. The tests deliver those
 * broadcasts by hand through entregar, then call reponerTodos and soltar to see which reminders
 * come back and which are dropped. The shadow notification manager is the shared state that every
 * assertion reads.
 */
package app.veldarex.firme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class AvisoFijoTest {

    final Context ctx = RuntimeEnvironment.getApplication();
    final ShadowNotificationManager nm = shadowOf(ctx.getSystemService(NotificationManager.class));

    /**
     * Builds the id the tests expect for a key: 700000 plus the low 16 bits of its hash, so every
     * id falls in 700000..765535.
     */
    static int id(String clave) { return 700000 + (clave.hashCode() & 0xFFFF); }

    static void entregar(Context ctx, android.app.PendingIntent pi) {
        // Feeds the intent saved in a PendingIntent into a new AvisoFijo receiver, standing in for
        // the system delivering a button press or a dismissal.
        new AvisoFijo().onReceive(ctx, shadowOf(pi).getSavedIntent());
    }

    @Test
    public void publicarYHechoLoConfirmaYYaNoSeRepone() throws Exception {
        AvisoFijo.publicar(ctx, "Orar", "A las siete", "s1", 1000L);
        Notification n = nm.getNotification(id("s1|1000"));
        assertEquals("avisos-fijos", n.getChannelId());
        assertEquals("Orar", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A las siete · Confirma cuando lo hagas.", n.extras.getString(Notification.EXTRA_TEXT));
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("Hecho ✓", n.actions[0].title.toString());
        assertFalse(new JSONObject(AvisoFijo.lista(ctx)).getJSONObject("s1|1000").getBoolean("hecho"));

        // Pressing "Hecho" must cancel the notification and also mark the entry as done in lista.
        entregar(ctx, n.actions[0].actionIntent);
        assertEquals(0, nm.size());
        assertTrue(new JSONObject(AvisoFijo.lista(ctx)).getJSONObject("s1|1000").getBoolean("hecho"));
        // Once a reminder is confirmed, a later dismissal and a full repost leave nothing on
        // screen.
        entregar(ctx, n.deleteIntent);
        AvisoFijo.reponerTodos(ctx);
        assertEquals(0, nm.size());
    }

    @Test
    public void reponerDevuelveEnSilencioLoNoConfirmadoYSoltarQuitaElSuceso() throws Exception {
        AvisoFijo.publicar(ctx, "A", "a", "s1", 1000L);
        AvisoFijo.publicar(ctx, "B", "b", "s1", 2000L);
        AvisoFijo.publicar(ctx, "C", "c", "s2", 1000L);
        Notification n = nm.getNotification(id("s1|1000"));
        // The first post alerts normally; the reposted copy checked below alerts only as a group
        // summary, so it comes back silently.
        assertEquals(Notification.GROUP_ALERT_ALL, n.getGroupAlertBehavior());
        ctx.getSystemService(NotificationManager.class).cancelAll();
        // After everything is cleared, delivering one delete intent reposts only that reminder.
        entregar(ctx, n.deleteIntent);
        assertEquals(1, nm.size());
        assertEquals(Notification.GROUP_ALERT_SUMMARY, nm.getNotification(id("s1|1000")).getGroupAlertBehavior());
        // reponerTodos restores all three unconfirmed reminders, not only the one that was
        // dismissed.
        AvisoFijo.reponerTodos(ctx);
        assertEquals(3, nm.size());
        assertEquals("B", nm.getNotification(id("s1|2000")).extras.getString(Notification.EXTRA_TITLE));

        // soltar removes both s1 entries from the screen and from lista, and leaves s2 in place.
        AvisoFijo.soltar(ctx, "s1");
        assertEquals(1, nm.size());
        assertNotNull(nm.getNotification(id("s2|1000")));
        JSONObject fijos = new JSONObject(AvisoFijo.lista(ctx));
        assertEquals(1, fijos.length());
        assertTrue(fijos.has("s2|1000"));
        // A leftover delete intent for a released reminder must not bring it back.
        entregar(ctx, n.deleteIntent);
        assertEquals(1, nm.size());
    }
}
