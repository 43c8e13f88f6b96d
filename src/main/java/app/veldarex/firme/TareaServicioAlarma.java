/*
 * Runnable that calls one of two static ServicioAlarma tasks on the stored service: mode 0 runs
 * tareaPrincipal, any other mode runs tareaSecundaria.
 */
package app.veldarex.firme;

/** Tareas del ServicioAlarma, elegidas por modo. */
public final class TareaServicioAlarma implements Runnable {
    public final int modo;
    public final ServicioAlarma servicio;
    public TareaServicioAlarma(ServicioAlarma s, int modo) { this.modo = modo; servicio = s; }
    @Override
    public final void run() {
        switch (modo) {
            case 0 : ServicioAlarma.tareaPrincipal(servicio); break;
            default : ServicioAlarma.tareaSecundaria(servicio); break;
        }
    }
}
