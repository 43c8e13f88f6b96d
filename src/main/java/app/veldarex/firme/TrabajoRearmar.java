/*
 * Registers itself with JobScheduler as a periodic persisted job and as a one-off job, and on each
 * run rearms the upcoming alarms off the main thread. asegurar and pronto build and submit the two
 * JobInfos, swallowing scheduling exceptions; onStartJob installs the Cierres capture, starts a
 * worker thread and returns true, so the job stays open until armarProximasYTerminar calls
 * jobFinished in its finally block.
 */
package app.veldarex.firme;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

/**
 * Trabajo del sistema que vuelve a armar las proximas alarmas: uno periodico
 * (cada 6 h) y otro que corre en cuanto se pueda.
 */
public class TrabajoRearmar extends JobService {

    private static final int ID = 7723;
    /**
     * A separate id keeps scheduling the one-off job from replacing the periodic job registered
     * under ID.
     */
    private static final int ID_PRONTO = 7724;
    /**
     * 6 × 3,600,000 ms = 21,600,000 ms, which is six hours.
     */
    private static final long CADA_MS = 6L * 3600_000L;

    public static void asegurar(Context ctx) {
        JobScheduler js = ctx.getSystemService(JobScheduler.class);
        if (js == null) return;
        JobInfo trabajo = new JobInfo.Builder(ID, new ComponentName(ctx, TrabajoRearmar.class))
                .setPeriodic(CADA_MS)
                .setPersisted(true)
                .setRequiresCharging(false)
                .setRequiresDeviceIdle(false)
                .build();
        try {
            js.schedule(trabajo);
        } catch (Exception ignored) {}
    }

    public static void pronto(Context ctx) {
        JobScheduler js = ctx.getSystemService(JobScheduler.class);
        if (js == null) return;
        JobInfo trabajo = new JobInfo.Builder(ID_PRONTO, new ComponentName(ctx, TrabajoRearmar.class))
                .setMinimumLatency(0)
                .setOverrideDeadline(60_000)
                .build();
        try {
            js.schedule(trabajo);
        } catch (Exception ignored) {}
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        Cierres.instalarCaptura(this);
        final Context ctx = getApplicationContext();
        new Thread(() -> { armarProximasYTerminar(ctx, params); }, "veldarex-rearmar").start();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    private void armarProximasYTerminar(Context ctx, JobParameters params) {
        try {
            AlarmaExacta.armarLasProximas(ctx);
        } catch (Exception ignored) {
        } finally {
            jobFinished(params, false);
        }
    }
}
