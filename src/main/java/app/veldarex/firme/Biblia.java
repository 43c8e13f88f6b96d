package app.veldarex.firme;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.function.Consumer;

import apicompat.ForegroundServiceStarter;

/**
 * El lector de la Biblia para la página web: maneja LectorBiblia y le pasa, como eventos
 * "estado" y "rango", lo que el lector avisa a su {@link LectorBiblia.Oyente}.
 */
@CapacitorPlugin(name = "Biblia")
public class Biblia extends Plugin implements LectorBiblia.Oyente {

    // Mientras el servicio recién pedido arranca, se mira cada ESPERA_MS, INTENTOS veces.
    private static final long ESPERA_MS = 20;
    private static final int INTENTOS = 100;

    @Override
    public void load() {
        LectorBiblia.oyente = this;
    }

    @Override
    public void estado(JSONObject s) {
        notifyListeners("estado", js(s));
    }

    @Override
    public void rango(int verso, int inicio, int fin) {
        JSObject r = new JSObject();
        r.put("verso", verso);
        r.put("inicio", inicio);
        r.put("fin", fin);
        notifyListeners("rango", r);
    }

    // JS manda el libro (cod) y, si quiere, el capítulo, el versículo y cómo leerlo.
    @PluginMethod
    public void reproducir(PluginCall call) {
        if (call.getString("cod") == null) {
            call.reject("Falta el libro (cod)");
            return;
        }
        if (LectorBiblia.vivo == null) {
            Intent i = new Intent(getContext(), LectorBiblia.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ForegroundServiceStarter.iniciarFg(getContext(), i);
            else getContext().startService(i);
        }
        reproducirCuandoVivo(call, INTENTOS);
    }

    // El servicio se crea después, en el hilo principal: se espera a que esté vivo.
    private void reproducirCuandoVivo(PluginCall call, int quedan) {
        LectorBiblia l = LectorBiblia.vivo;
        if (l == null) {
            if (quedan > 0) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> reproducirCuandoVivo(call, quedan - 1), ESPERA_MS);
            } else call.reject("El lector no arrancó");
            return;
        }
        String cod = call.getString("cod");
        l.reproducir(cod, call.getString("nombre", NombresLibros.de(cod)), call.getInt("cap", 1), call.getInt("verso", 0),
                call.getFloat("velocidad", 1f), call.getString("voz", ""), call.getBoolean("continuo", true),
                call.getString("version", LectorBiblia.RV1909));
        call.resolve(js(l.estado()));
    }

    @PluginMethod
    public void pausar(PluginCall call) {
        conLector(call, LectorBiblia::pausar);
    }

    @PluginMethod
    public void seguir(PluginCall call) {
        conLector(call, LectorBiblia::seguir);
    }

    @PluginMethod
    public void parar(PluginCall call) {
        conLector(call, LectorBiblia::parar);
    }

    @PluginMethod
    public void saltar(PluginCall call) {
        conLector(call, l -> l.saltar(call.getInt("paso", 1)));
    }

    @PluginMethod
    public void cambiarCapitulo(PluginCall call) {
        conLector(call, l -> l.cambiarCapitulo(call.getInt("delta", 1)));
    }

    @PluginMethod
    public void cambiarVelocidad(PluginCall call) {
        conLector(call, l -> l.cambiarVelocidad(call.getFloat("velocidad", 1f)));
    }

    @PluginMethod
    public void cambiarVoz(PluginCall call) {
        conLector(call, l -> l.cambiarVoz(call.getString("voz")));
    }

    @PluginMethod
    public void irAVerso(PluginCall call) {
        conLector(call, l -> l.irAVerso(call.getInt("verso", 0)));
    }

    @PluginMethod
    public void estado(PluginCall call) {
        conLector(call, l -> { });
    }

    // Hace la orden en el lector abierto y responde con su estado.
    private static void conLector(PluginCall call, Consumer<LectorBiblia> orden) {
        LectorBiblia l = LectorBiblia.vivo;
        if (l == null) {
            call.reject("El lector no está abierto");
            return;
        }
        orden.accept(l);
        call.resolve(js(l.estado()));
    }

    private static JSObject js(JSONObject o) {
        try {
            return new JSObject(o.toString());
        } catch (JSONException e) {
            return new JSObject();
        }
    }
}
