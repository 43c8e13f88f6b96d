/*
 * Runnable that calls a method on the stored MainActivity: mode 0 calls cerrarVentanita, any other
 * mode calls actualizarFlotante.
 */
package app.veldarex.firme;

public final class TareaVentana implements Runnable {
    public final int modo;
    public final MainActivity actividad;
    public TareaVentana(MainActivity a, int modo) { this.modo = modo; actividad = a; }
    @Override
    public final void run() {
        switch (modo) {
            case 0 : actividad.cerrarVentanita(); break;
            default : actividad.actualizarFlotante(); break;
        }
    }
}
