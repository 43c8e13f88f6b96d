/*
 * Covers IconoCara, which shows the streak (racha) in a home-screen widget and in a silent
 * notification, and switches the launcher icon's face on a schedule. poner pushes the streak to
 * every bound WidgetRacha and to the NumeroEnIcono notification. programar stores face steps in
 * the plugin's preferences, and armar turns future steps into RTC alarms whose ReceptorCara
 * broadcasts record the wanted face. Another test checks that each fixed id in public.xml matches
 * both the R class and the packaged resources.
 */
package app.veldarex.firme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.getcapacitor.PluginCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class IconoCaraTest {

    /**
     * Returns the text of the TextView with the given id inside a rendered widget view.
     */
    static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void widgetDibujaLaRachaSegunElAnchoYAbreLaApp() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppWidgetManager m = AppWidgetManager.getInstance(a);
        ComponentName cn = new ComponentName(a, WidgetRacha.class);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = cn;
        // Registers the provider so that AppWidgetManager accepts bindings for it.
        shadowOf(m).addInstalledProvider(info);
        // Binds two widgets, using each width (100 and 180) as the widget id, to get both the
        // narrow and the wide layout.
        for (int ancho : new int[] {100, 180}) {
            Bundle o = new Bundle();
            o.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, ancho);
            m.bindAppWidgetIdIfAllowed(ancho, cn, o);
        }
        assertTrue(Arranque.llamar(a, "IconoCara", "poner", "{\"racha\":12}").isResolved());
        View chico = shadowOf(m).getViewFor(100), grande = shadowOf(m).getViewFor(180);
        // The narrow layout puts the flame and the number in one field and has no label; the wide
        // one splits them.
        assertEquals("🔥12", texto(chico, R.id.widget_numero));
        assertNull(chico.findViewById(R.id.widget_etiqueta));
        assertEquals("12", texto(grande, R.id.widget_numero));
        assertEquals("dias seguidos", texto(grande, R.id.widget_etiqueta));
        // Tapping the widget root must open MainActivity.
        chico.findViewById(R.id.widget_raiz).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(a.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Both bound widgets are counted.
        assertEquals("{\"cuantos\":2}", Arranque.llamar(a, "IconoCara", "widgetsPuestos", "{}").getResult().toString());
        shadowOf(m).setRequestPinAppWidgetSupported(true);
        assertEquals("{\"ok\":true}", Arranque.llamar(a, "IconoCara", "anclarWidget", "{}").getResult().toString());
    }

    @Test
    public void cadaRecursoFijadoTieneEnElApkElIdDeR() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("widget_racha", a.getResources().getResourceEntryName(R.layout.widget_racha));
        // Each match of a public.xml entry yields its type, name and hex id; a dot in the name
        // becomes an underscore in the R field name.
        Matcher m = Pattern.compile("type=\"(\\w+)\" name=\"([\\w.]+)\" id=\"0x(\\w+)\"")
                .matcher(new String(Files.readAllBytes(Paths.get("src/main/res/values/public.xml")), "UTF-8"));
        int n = 0;
        for (; m.find(); n++) {
            // Parsed as unsigned so that an id with the top bit set does not throw.
            int id = Integer.parseUnsignedInt(m.group(3), 16);
            assertEquals(m.group(2), id, Class.forName(R.class.getName() + "$" + m.group(1)).getField(m.group(2).replace('.', '_')).getInt(null));
            assertEquals(m.group(2), id, a.getResources().getIdentifier(m.group(2), m.group(1), a.getPackageName()));
        }
        // Guards against a pattern that matches nothing and so lets the loop pass without checking
        // anything.
        assertTrue(n > 10);
    }

    @Test
    public void numeroEnIconoSeguraLaRacha() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        NotificationManager nm = a.getSystemService(NotificationManager.class);
        Arranque.llamar(a, "IconoCara", "poner", "{\"racha\":4}");
        Notification n = shadowOf(nm).getNotification(NumeroEnIcono.ID);
        assertEquals(7310, NumeroEnIcono.ID);
        assertEquals("racha-en-el-icono", n.getChannelId());
        assertEquals("🔥 4 · tu racha", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(4, n.number);
        // The notification alerts only as a group summary and its channel has no sound, so
        // updating the streak stays silent.
        assertEquals(Notification.GROUP_ALERT_SUMMARY, n.getGroupAlertBehavior());
        assertNull(nm.getNotificationChannel("racha-en-el-icono").getSound());
        // A streak of zero removes the notification.
        Arranque.llamar(a, "IconoCara", "poner", "{\"racha\":0}");
        assertNull(shadowOf(nm).getNotification(7310));
    }

    @Test
    public void armarProgramarYReceptorCara() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        long t = System.currentTimeMillis();
        // Three steps: one already past and two in the future, at +60 s and +120 s.
        IconoCara.prefs(a).edit().putInt("racha", 2).putString("pasos", "[{\"en\":" + (t - 1) + ",\"cara\":\"feliz\"},{\"en\":"
                + (t + 60_000) + ",\"cara\":\"feliz\"},{\"en\":" + (t + 120_000) + ",\"cara\":\"triste\"}]").commit();
        IconoCara.armar(a);
        AlarmManager am = a.getSystemService(AlarmManager.class);
        List<ScheduledAlarm> l = shadowOf(am).getScheduledAlarms();
        // Only the two future steps get alarms; the action ends with the step's position in the
        // list, 2, which counts the past step.
        assertEquals(2, l.size());
        assertEquals(t + 120_000, l.get(1).getTriggerAtMs());
        assertEquals(AlarmManager.RTC, l.get(1).type);
        Intent i = shadowOf(l.get(1).operation).getSavedIntent();
        assertEquals("app.veldarex.firme.CARA_2", i.getAction());

        // Lo que entrega la alarma: guarda la cara pedida y, fuera de la vista, deja el icono normal.
        IconoCara.enPrimerPlano = false;
        ComponentName triste = new ComponentName(a, IconoCara.alias(a, "triste"));
        // Enables the triste alias first, so the test can see the receiver switch it back off.
        a.getPackageManager().setComponentEnabledSetting(triste, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
        new ReceptorCara().onReceive(a, i);
        assertEquals("triste", IconoCara.prefs(a).getString("deseada", ""));
        // While the app is out of view, the face alias is disabled and the streak notification for
        // the saved racha of 2 is shown.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, a.getPackageManager().getComponentEnabledSetting(triste));
        assertNotNull(shadowOf(a.getSystemService(NotificationManager.class)).getNotification(7310));
        // An unknown face is recorded as normal.
        new ReceptorCara().onReceive(a, new Intent(i).putExtra("cara", "rara"));
        assertEquals("normal", IconoCara.prefs(a).getString("deseada", ""));

        // The second step has no time, so the whole list is rejected and the two existing alarms
        // stay.
        PluginCall c = Arranque.llamar(a, "IconoCara", "programar", "{\"pasos\":[{\"en\":" + (t + 60_000) + ",\"cara\":\"feliz\"},{\"cara\":\"feliz\"}]}");
        assertTrue(c.getError().startsWith("pasos no validos: "));
        assertEquals(2, shadowOf(am).getScheduledAlarms().size());
        // A step with a time but no face is accepted yet dropped: the earlier alarms are cancelled
        // and the stored list ends up empty.
        assertTrue(Arranque.llamar(a, "IconoCara", "programar", "{\"pasos\":[{\"en\":" + (t + 60_000) + "}]}").isResolved());
        assertEquals(0, shadowOf(am).getScheduledAlarms().size());
        assertEquals("[]", IconoCara.prefs(a).getString("pasos", ""));
    }
}
