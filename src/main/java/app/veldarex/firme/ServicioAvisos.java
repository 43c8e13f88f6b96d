package app.veldarex.firme;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Servicio de avisos; CanalesNotificacion lo usa solo como Context para arrancar en primer plano. */
public class ServicioAvisos extends Service {

    @Override public IBinder onBind(Intent i) { return null; }
}
