package app.veldarex.firme;

import android.content.DialogInterface;

import com.getcapacitor.PluginCall;

/** Pasa el clic de un boton del dialogo a Huella junto con la llamada pendiente. */
public final class ClicBotonHuella implements DialogInterface.OnClickListener {
    public final PluginCall llamada;
    public ClicBotonHuella(PluginCall c) { llamada = c; }
    /**
     * Every button of the dialog lands here. Huella tells them apart by w.
     */
    @Override
    public final void onClick(DialogInterface d, int w) { Huella.onCancelComprobar(llamada, d, w); }
}
