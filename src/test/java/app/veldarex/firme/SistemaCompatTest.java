/*
 * Tests SistemaCompat.motivosSalidaDeProceso, which reads exit records for a package from
 * ActivityManager and keeps at most ten of them, newest first.
 */
package app.veldarex.firme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager.ApplicationExitInfoBuilder;

@RunWith(RobolectricTestRunner.class)
public class SistemaCompatTest {
    final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void motivosDeSalidaSonLosDiezUltimos() {
        ActivityManager am = ctx.getSystemService(ActivityManager.class);
        // Twelve records with timestamps and pids 1 to 12 are added. The result must hold ten
        // entries, the first with timestamp 12, so the two oldest drop out.
        for (int i = 1; i <= 12; i++) {
            shadowOf(am).addApplicationExitInfo(ApplicationExitInfoBuilder.newBuilder()
                    .setTimestamp(i).setPid(i).setProcessName(ctx.getPackageName()).build());
        }
        List<ApplicationExitInfo> motivos = SistemaCompat.motivosSalidaDeProceso(am, ctx.getPackageName());
        assertEquals(10, motivos.size());
        assertEquals(12, motivos.get(0).getTimestamp());
    }
}
