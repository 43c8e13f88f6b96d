package app.veldarex.firme;

import com.getcapacitor.PluginCall;

// Ejecuta, segun el modo, una de dos acciones de Dictado sobre una llamada.
public final class DictadoTarea implements Runnable {
    public final int modo;
    public final Dictado dictado;
    public final PluginCall llamada;
    public DictadoTarea(Dictado d, PluginCall c, int modo) { this.modo = modo; dictado = d; llamada = c; }
    @Override
    public final void run() {
        // Mode 0 serves the call directly. Every other value, not just 1, takes the pending path.
        switch (modo) {
            case 0 : Dictado.atenderLlamada(dictado, llamada); break;
            default : Dictado.atenderLlamadaPendiente(dictado, llamada); break;
        }
    }
}
