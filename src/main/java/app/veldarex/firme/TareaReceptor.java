package app.veldarex.firme;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

/** Tareas sueltas de receptores, elegidas por modo. */
public final class TareaReceptor implements Runnable {
    public final int modo;
    public TareaReceptor(int modo) { this.modo = modo; }
    @Override
    public final void run() {
        // Mode 0 silences through ReceptorAlarma. Any other value only reads the field below.
        switch (modo) {
            case 0 :
                ReceptorAlarma.callarUltimoRecurso();
                break;
            // Unless that field is a compile-time constant, reading it loads and initializes
            // AlarmManagerSchedulerBroadcastReceiver.
            default :
                // Solo lee el campo; no hace nada con el valor.
                final int consecuencia = AlarmManagerSchedulerBroadcastReceiver.a;
                break;
        }
    }
}
