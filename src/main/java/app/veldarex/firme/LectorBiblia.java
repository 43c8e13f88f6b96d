package app.veldarex.firme;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;

import compat.ArranqueServicio;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * El lector de la Biblia: un servicio en primer plano que lee los capítulos en voz alta con
 * TextToSpeech. Los textos salen de los assets de la app. Se maneja desde la notificación con
 * controles y desde una sesión multimedia, y avisa de su estado a un {@link Oyente}.
 */
public class LectorBiblia extends Service {

    static final String CANAL = "lectura-biblia";
    /** Recibe el estado del lector y el rango que se está diciendo dentro de cada versículo. */
    public interface Oyente { void estado(JSONObject s); void rango(int verso, int inicio, int fin); }
    /** A quién se avisa de los cambios de estado. */
    static volatile Oyente oyente;
    /** La instancia viva (la pone onCreate, la quita onDestroy). */
    static volatile LectorBiblia vivo;
    static final int ID_NOTIF = 4401;

    // Orden de los libros, para pasar de uno al siguiente o al anterior.
    static final String[] LIBROS = {"GEN","EXO","LEV","NUM","DEU","JOS","JDG","RUT","1SA","2SA","1KI","2KI","1CH","2CH","EZR","NEH","EST","JOB",
        "PSA","PRO","ECC","SOL","ISA","JER","LAM","EZE","DAN","HOS","JOE","AMO","OBA","JON","MIC","NAH","HAB","ZEP","HAG","ZEC","MAL",
        "MAT","MAR","LUK","JOH","ACT","ROM","1CO","2CO","GAL","EPH","PHI","COL","1TH","2TH","1TI","2TI","TIT","PHM","HEB","JAM","1PE","2PE",
        "1JO","2JO","3JO","JUD","REV"};

    static final String A_PAUSAR = "app.veldarex.firme.LECTOR_PAUSAR";
    static final String A_SEGUIR = "app.veldarex.firme.LECTOR_SEGUIR";
    static final String A_PARAR = "app.veldarex.firme.LECTOR_PARAR";
    static final String A_ANTERIOR = "app.veldarex.firme.LECTOR_ANTERIOR";   // ⏮ versículo anterior
    static final String A_SIGUIENTE = "app.veldarex.firme.LECTOR_SIGUIENTE"; // ⏭ versículo siguiente
    static final String A_CAP_ANTERIOR = "app.veldarex.firme.LECTOR_CAP_ANTERIOR";   // ⏪ capítulo anterior
    static final String A_CAP_SIGUIENTE = "app.veldarex.firme.LECTOR_CAP_SIGUIENTE"; // ⏩ capítulo siguiente
    static final String RV1909 = "rv1909";   // clave de la versión antigua (assets public/biblia)
    static final String NBV = "nbv";         // clave de la versión nueva  (assets public/biblia-nbv)

    TextToSpeech tts;
    boolean listo = false;       // el TTS ya terminó de arrancar
    String cod = "GEN";          // libro y capítulo que se están leyendo
    String nombreLibro = "";
    int cap = 1;
    String version = RV1909;     // la versión que se lee (rv1909 | nbv): define de dónde salen los textos
    final List<String> textos = new ArrayList<>();   // UN TEXTO POR UTTERANCE
    final List<Integer> numeros = new ArrayList<>(); // ...y el versículo al que corresponde, paralelo a 'textos' (0 = el título)
    int indice = 0;              // texto (versículo) que se está diciendo
    boolean leyendo = false;     // ¿hay que estar hablando?
    float velocidad = 1.0f;      // 1 = normal
    String voz = "";             // nombre de la voz elegida ("" = la del idioma por defecto)
    boolean continuo = true;     // al acabar el capítulo, ¿seguimos con el siguiente?
    boolean parado = false;      // se pone al llamar a parar(): el lector deja de estar activo

    AudioManager audio;
    AudioFocusRequest foco;

    MediaSession sesion;
    Bitmap caratula;

    /** Pone la voz elegida; si no hay o ya no existe, el español de EE. UU. */
    private void aplicarVoz() {
        // Before the engine is ready this does nothing. The init callback calls it again.
        if (!listo || tts == null) return;
        try {
            if (!voz.isEmpty() && tts.getVoices() != null) {
                for (Voice v : tts.getVoices()) {
                    if (v.getName().equals(voz)) { tts.setVoice(v); return; }
                }
            }
            // Reached when no voice was chosen, the engine lists no voices or the chosen name is no
            // longer among them.
            tts.setLanguage(new Locale("es", "US"));
        } catch (Exception e) { }
    }

    /**
     * The volatile field is copied once, so the null check and the call use the same listener.
     */
    private void avisar() { Oyente o = oyente; if (o != null) o.estado(estado()); }

    // Un BOTÓN de la notificación.
    private Notification.Action boton(int icono, String label, String action, int rc) {
        return new Notification.Action.Builder(Icon.createWithResource(this, icono), label, accion(action, rc)).build();
    }

    /** "v12" → 12 (el id de cada utterance es "v" + su posición en 'textos'). */
    private static int indiceDe(String utt) { try { return Integer.parseInt(utt.substring(1)); } catch (Exception e) { return 0; } }

    /** Calla lo que estuviera, pide el foco y encola los textos desde 'desde' hasta el final. */
    private void leerDesde(int desde) {
        if (tts == null) return;
        tts.stop();
        pedirFoco();
        tts.setSpeechRate(velocidad);
        for (int i = desde; i < textos.size(); i++) {
            Bundle p = new Bundle();
            // Each utterance id is "v" plus its position in textos, and indiceDe parses it back.
            // The first request flushes whatever was queued and the rest are appended, so the
            // whole remainder of the chapter is queued in one go.
            tts.speak(textos.get(i), (i == desde) ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, p, "v" + i);
        }
    }

    public void cambiarCapitulo(int delta) {
        // Nothing changes when there is no chapter in that direction.
        if (delta > 0 ? !siguienteCapitulo() : !capituloAnterior()) return;
        indice = 0;
        if (leyendo && listo) leerDesde(0);
        mostrar(); avisar();
    }

    private PendingIntent accion(String action, int codigo) {
        return PendingIntent.getService(this, codigo, new Intent(this, LectorBiblia.class).setAction(action),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public void cambiarVelocidad(float nueva) {
        velocidad = nueva;
        // Re-queuing from indice restarts the current verse from its beginning at the new rate.
        if (leyendo && listo) leerDesde(indice);   // se vuelve a empezar el versículo con la nueva velocidad
        avisar();
    }

    public void cambiarVoz(String n) {
        voz = (n == null) ? "" : n;
        aplicarVoz();
        if (leyendo && listo) leerDesde(indice);
        avisar();
    }

    private boolean capituloAnterior() {
        // If cap > 1 but the load fails, it falls through and looks for the previous book.
        if (cap > 1 && cargar(cod, nombreLibro, cap - 1)) return true;
        // Starting at 1 means GEN has no previous book, so going back from its first chapter
        // returns false.
        for (int i = 1; i < LIBROS.length; i++) {
            if (LIBROS[i].equals(cod)) {
                String n = LIBROS[i - 1];
                // Al libro anterior se entra por su último capítulo
                int cuantos = capitulosDe(n);
                if (cuantos < 1) return false;
                return cargar(n, NombresLibros.de(n), cuantos);
            }
        }
        return false;
    }

    /** Cuántos capítulos tiene un libro (0 si no se puede leer). */
    private int capitulosDe(String libro) {
        // Chapters are always counted in the RV1909 folder, whatever version is selected.
        try (InputStream in = getAssets().open("public/biblia/" + libro + ".json")) {
            // available() is taken as the file size. The loop reads until that many bytes arrive
            // or the stream ends.
            int n = in.available();
            byte[] bs = new byte[n];
            int leidos = 0;
            while (leidos < n) {
                int r = in.read(bs, leidos, n - leidos);
                if (r < 0) break;
                leidos += r;
            }
            // The JSON holds "c", an array of chapters, each an array of verse strings.
            return new JSONObject(new String(bs, StandardCharsets.UTF_8)).getJSONArray("c").length();
        } catch (Exception e) {
            return 0;
        }
    }

    /** Carga un capítulo en 'textos'/'numeros': el título primero y luego un texto por versículo. */
    private boolean cargar(String cod, String nombreLibro, int cap) {
        // The version decides which asset folder the chapter is read from.
        String carpeta = NBV.equals(version) ? "biblia-nbv" : "biblia";
        try (InputStream in = getAssets().open("public/" + carpeta + "/" + cod + ".json")) {
            int n = in.available();
            byte[] bs = new byte[n];
            int leidos = 0;
            while (leidos < n) {
                int r = in.read(bs, leidos, n - leidos);
                if (r < 0) break;
                leidos += r;
            }
            JSONArray capitulos = new JSONObject(new String(bs, StandardCharsets.UTF_8)).getJSONArray("c");
            // An out-of-range chapter returns before textos, numeros, cod and cap are touched, so
            // a failed load leaves the previous chapter in place. Callers rely on this when they
            // try cap + 1 or cap - 1 and fall back to another book.
            if (cap < 1 || cap > capitulos.length()) return false;
            JSONArray versos = capitulos.getJSONArray(cap - 1);
            textos.clear();
            numeros.clear();
            this.cod = cod;
            this.cap = cap;
            // A null or empty name keeps the previous book name in the title.
            if (nombreLibro != null && !nombreLibro.isEmpty()) this.nombreLibro = nombreLibro;
            // The title is always entry 0 in textos, paired with 0 in numeros.
            textos.add(this.nombreLibro + ", capítulo " + cap + ".");
            numeros.add(0);
            for (int i = 0; i < versos.length(); i++) {
                // Brackets are stripped and verses that end up empty are skipped, so a position in
                // textos is not a verse number. If verse 3 is empty, the positions are 0 title, 1
                // v1, 2 v2, 3 v4, and numeros holds 0, 1, 2, 4.
                String t = versos.getString(i).replace("[", "").replace("]", "").trim();
                if (!t.isEmpty()) {
                    textos.add(t);
                    numeros.add(i + 1);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void soltarFoco() {
        // Below API 26, or before any focus was requested, there is nothing to abandon.
        if (audio == null || foco == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        ArranqueServicio.abandonarFoco(audio, foco);
    }

    private boolean siguienteCapitulo() {
        if (cargar(cod, nombreLibro, cap + 1)) return true;
        // Último capítulo del libro: pasamos al siguiente.
        for (int i = 0; i < LIBROS.length - 1; i++) {
            if (LIBROS[i].equals(cod)) {
                String n = LIBROS[i + 1];
                return cargar(n, NombresLibros.de(n), 1);
            }
        }
        return false;   // no hay libro siguiente
    }

    private void crearCanal() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationManager nm = getSystemService(NotificationManager.class);
        if (nm == null) return;
        NotificationChannel c = ArranqueServicio.nuevoCanal();
        ArranqueServicio.configurarCanal(c);
        ArranqueServicio.completarCanal(c);
        nm.createNotificationChannel(c);
    }

    /** La sesión multimedia: recibe los botones del sistema, las teclas de medios y abre la app. */
    private void crearSesion() {
        try { caratula = BitmapFactory.decodeResource(getResources(), R.drawable.caratula_biblia); } catch (Exception e) { }
        sesion = new MediaSession(this, "LectorBiblia");
        sesion.setCallback(new MediaSession.Callback() {
            @Override public void onPlay() { seguir(); }
            @Override public void onPause() { pausar(); }
            @Override public void onStop() { parar(); }
            @Override public void onSkipToNext() { saltar(+1); }
            @Override public void onSkipToPrevious() { saltar(-1); }
            @Override public void onFastForward() { cambiarCapitulo(+1); }
            @Override public void onRewind() { cambiarCapitulo(-1); }
            @Override public void onCustomAction(String action, Bundle extras) {
                if (A_CAP_ANTERIOR.equals(action)) cambiarCapitulo(-1);
                else if (A_CAP_SIGUIENTE.equals(action)) cambiarCapitulo(+1);
                else if (A_PARAR.equals(action)) parar();
            }
        });
        // CLEAR_TOP brings an existing MainActivity to the front instead of stacking another.
        Intent intent = new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        sesion.setSessionActivity(PendingIntent.getActivity(this, 4406, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    /** Pide el foco de audio. */
    private void pedirFoco() {
        if (audio == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        // The request is built once and kept, so soltarFoco abandons the same request that was
        // granted.
        if (foco == null) foco = ArranqueServicio.constructorFoco()
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build())
                .build();
        ArranqueServicio.solicitarFoco(audio, foco);
    }

    /** Quita el primer plano pero deja la notificación. */
    private void soltarPrimerPlano() { try { stopForeground(STOP_FOREGROUND_DETACH); } catch (Exception e) { } }

    public void pausar() {
        leyendo = false;
        if (tts != null) tts.stop();
        soltarFoco();
        mostrar();          // el botón pasa a "seguir"
        soltarPrimerPlano();
        avisar();
    }

    public void seguir() {
        // With no chapter loaded there is nothing to resume.
        if (textos.isEmpty()) return;
        leyendo = true;
        if (listo) leerDesde(indice);
        mostrar();
        avisar();
    }

    public void parar() {
        leyendo = false;
        parado = true;
        if (tts != null) tts.stop();
        soltarFoco();
        avisar();
        // Unlike soltarPrimerPlano, true removes the notification as well.
        stopForeground(true);
        stopSelf();
    }

    /** Pone al día la sesión multimedia y la notificación con controles, y mantiene el primer plano. */
    private void mostrar() {
        // The bounds check covers an empty list before any chapter is loaded.
        int verso = indice < numeros.size() ? numeros.get(indice) : 0;
        String titulo = nombreLibro + " " + cap;
        String texto = leyendo ? (verso > 0 ? "Versículo " + verso : "Leyendo…") : "En pausa";

        if (sesion != null) {
            sesion.setMetadata(new MediaMetadata.Builder()
                    .putString(MediaMetadata.METADATA_KEY_TITLE, titulo)
                    .putString(MediaMetadata.METADATA_KEY_ARTIST, (verso > 0) ? ("Versículo " + verso) : "La Biblia")
                    .putString(MediaMetadata.METADATA_KEY_ALBUM, "Veldarex · La Biblia")
                    .putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART, caratula)
                    .putBitmap(MediaMetadata.METADATA_KEY_ART, caratula)
                    .build());
            sesion.setPlaybackState(new PlaybackState.Builder()
                    .setActions(PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE
                            | PlaybackState.ACTION_PLAY_PAUSE | PlaybackState.ACTION_STOP
                            | PlaybackState.ACTION_SKIP_TO_NEXT | PlaybackState.ACTION_SKIP_TO_PREVIOUS
                            | PlaybackState.ACTION_FAST_FORWARD | PlaybackState.ACTION_REWIND)
                    .addCustomAction(new PlaybackState.CustomAction.Builder(A_CAP_ANTERIOR, "Capítulo anterior", android.R.drawable.ic_media_rew).build())
                    .addCustomAction(new PlaybackState.CustomAction.Builder(A_CAP_SIGUIENTE, "Capítulo siguiente", android.R.drawable.ic_media_ff).build())
                    // posición desconocida (-1)
                    .setState(leyendo ? PlaybackState.STATE_PLAYING : PlaybackState.STATE_PAUSED, PlaybackState.PLAYBACK_POSITION_UNKNOWN, leyendo ? velocidad : 0)
                    .build());
            sesion.setActive(true);
        }

        Intent intent = new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Notification.Builder b = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? ArranqueServicio.constructorAviso(this) : new Notification.Builder(this);
        ArranqueServicio.ajustarAviso(b.setSmallIcon(R.drawable.ic_stat_firme)
                .setContentTitle(titulo)
                .setContentText(texto)
                .setOngoing(leyendo)
                .setOnlyAlertOnce(true)     // nos repintamos cada versículo y no queremos ruido detrás
                .setShowWhen(false)
                .setCategory(Notification.CATEGORY_TRANSPORT)
                .setColor(0xFF0B1020))
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setContentIntent(PendingIntent.getActivity(this, 4402, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setDeleteIntent(accion(A_PARAR, 4407))  // descartar la notificación = parar la lectura
                .addAction(boton(android.R.drawable.ic_media_rew, "Capítulo anterior", A_CAP_ANTERIOR, 4410))
                .addAction(boton(android.R.drawable.ic_media_previous, "Versículo anterior", A_ANTERIOR, 4408))
                .addAction(leyendo
                        ? boton(android.R.drawable.ic_media_pause, "Pausa", A_PAUSAR, 4403)
                        : boton(android.R.drawable.ic_media_play, "Seguir", A_SEGUIR, 4404))
                .addAction(boton(android.R.drawable.ic_media_next, "Versículo siguiente", A_SIGUIENTE, 4409))
                .addAction(boton(android.R.drawable.ic_media_ff, "Capítulo siguiente", A_CAP_SIGUIENTE, 4411));
        // 5 botones; en la vista compacta, los tres del medio.
        Notification.MediaStyle estilo = new Notification.MediaStyle().setShowActionsInCompactView(1, 2, 3);
        if (sesion != null) estilo.setMediaSession(sesion.getSessionToken());
        b.setStyle(estilo);
        if (caratula != null) b.setLargeIcon(caratula);
        Notification n = b.build();

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) startForeground(ID_NOTIF, n, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            else startForeground(ID_NOTIF, n);
        } catch (Exception e) { }
    }

    /** El estado del lector, para el oyente. */
    public JSONObject estado() {
        JSONObject o = new JSONObject();
        try {
            o.put("cod", cod);
            o.put("cap", cap);
            o.put("version", version);
            o.put("verso", indice < numeros.size() ? numeros.get(indice) : 0);
            o.put("leyendo", leyendo);
            o.put("activo", !parado);
            o.put("velocidad", velocidad);
            o.put("voz", voz);
            o.put("total", numeros.size());
            o.put("indice", indice);
            int quedan = 0;
            // Characters from the current text to the end, and over the whole chapter, let the
            // listener estimate progress.
            for (int i = indice; i < textos.size(); i++) quedan += textos.get(i).length();
            int total = 0;
            for (String t : textos) total += t.length();
            o.put("caracteresQuedan", quedan);
            o.put("caracteresTotal", total);
        } catch (Exception e) { }
        return o;
    }

    public void irAVerso(int verso) {
        for (int i = 0; i < numeros.size(); i++) {
            // If the verse is not in this chapter, indice is left unchanged.
            if (numeros.get(i) == verso) {
                indice = i;
                break;
            }
        }
        if (leyendo && listo) leerDesde(indice);
        avisar();
    }

    /** Carga un capítulo (si la NBV no lo tiene, se prueba con la RV1909) y lo empieza a leer desde el versículo pedido. */
    public void reproducir(String cod, String nombre, int cap, int verso, float velocidad, String voz, boolean continuo, String nuevaVersion) {
        this.velocidad = velocidad;
        this.voz = (voz == null) ? "" : voz;
        this.continuo = continuo;
        // Any value other than "nbv", including null, selects RV1909.
        version = NBV.equals(nuevaVersion) ? NBV : RV1909;
        // NBV falls back to RV1909 when it cannot load. If RV1909 itself fails, the state is
        // reported and nothing starts.
        if (!cargar(cod, nombre, cap)) {
            if (!NBV.equals(version)) {
                avisar();
                return;
            }
            version = RV1909;
            if (!cargar(cod, nombre, cap)) {
                avisar();
                return;
            }
        }
        int desde = 0;
        // With verso 0 or less, or a verse not in numeros, reading starts at the title, position
        // 0.
        if (verso > 0) {
            for (int i = 0; i < numeros.size(); i++) {
                if (numeros.get(i) == verso) {
                    desde = i;
                    break;
                }
            }
        }
        indice = desde;
        leyendo = true;
        aplicarVoz();
        // If the engine is not ready yet, leyendo stays true and the init callback starts reading
        // from indice.
        if (listo) leerDesde(indice);
        mostrar();
        avisar();
    }

    public void saltar(int paso) {
        if (textos.isEmpty()) return;
        // The index is clamped to the list. With 10 texts and indice 9, saltar(+1) stays at 9, and
        // saltar(-1) at 0 stays at 0.
        indice = Math.max(0, Math.min(textos.size() - 1, indice + paso));
        if (leyendo && listo) leerDesde(indice);
        mostrar();
        avisar();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        vivo = this;
        audio = (AudioManager) getSystemService(AUDIO_SERVICE);
        crearCanal();
        crearSesion();
        tts = new TextToSpeech(getApplicationContext(), status -> {
            // listo stays false if the engine fails to start, and then nothing is ever spoken.
            listo = status == TextToSpeech.SUCCESS;
            if (!listo) return;
            tts.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build());
            tts.setOnUtteranceProgressListener(new Progreso());
            aplicarVoz();
            // Si ya pidieron leer antes de que el motor estuviera listo, se empieza ahora
            if (leyendo) leerDesde(indice);
        });
    }

    @Override
    public void onDestroy() {
        // Cleared first so nobody reaches a service that is shutting down.
        vivo = null;
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        soltarFoco();
        if (sesion != null) {
            sesion.setActive(false);
            sesion.release();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The notification is repainted on every start command before the action is handled,
        // including when the intent is null.
        mostrar();
        String action = (intent == null) ? null : intent.getAction();
        if (A_PAUSAR.equals(action)) pausar();
        else if (A_SEGUIR.equals(action)) seguir();
        else if (A_PARAR.equals(action)) parar();
        else if (A_ANTERIOR.equals(action)) saltar(-1);
        else if (A_SIGUIENTE.equals(action)) saltar(1);
        else if (A_CAP_ANTERIOR.equals(action)) cambiarCapitulo(-1);
        else if (A_CAP_SIGUIENTE.equals(action)) cambiarCapitulo(1);
        // START_NOT_STICKY: after the process is killed, the service is not recreated with a null
        // intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Sigue el avance del motor por los textos encolados. */
    public class Progreso extends UtteranceProgressListener {

        // The engine calls back on its own thread. Each callback moves to the main thread, where
        // the controls run, so only that thread touches textos, numeros and indice.
        private final Handler principal = new Handler(Looper.getMainLooper());

        private Progreso() {}

        @Override
        public void onStart(String utt) {
            if (Looper.myLooper() != principal.getLooper()) { principal.post(() -> onStart(utt)); return; }
            // The engine reports which text it started, and that becomes indice.
            indice = indiceDe(utt);
            mostrar();
            avisar();
        }

        @Override
        public void onDone(String utt) {
            if (Looper.myLooper() != principal.getLooper()) { principal.post(() -> onDone(utt)); return; }
            // Solo cuenta el final del último texto del capítulo
            if (indiceDe(utt) < textos.size() - 1 || !leyendo) return;
            if (continuo && siguienteCapitulo()) {
                indice = 0;
                leerDesde(0);
                mostrar();
                avisar();
                return;
            }
            // Reached at the end of a chapter with continuo off, or after the last chapter of REV.
            // indice goes back to the title so Seguir replays the chapter.
            leyendo = false;
            indice = 0;
            soltarFoco();
            mostrar();
            soltarPrimerPlano();
            avisar();
        }

        @Override
        public void onError(String utt) {
            if (Looper.myLooper() != principal.getLooper()) { principal.post(() -> onError(utt)); return; }
            // Only the flag is cleared, so the notification shows Seguir.
            leyendo = false;
            mostrar();
            avisar();
        }

        @Override
        public void onRangeStart(String utt, int inicio, int fin, int frame) {
            if (Looper.myLooper() != principal.getLooper()) { principal.post(() -> onRangeStart(utt, inicio, fin, frame)); return; }
            // The listener is copied once. The index is checked against numeros so an id outside
            // the current list is ignored.
            Oyente o = oyente;
            int i = indiceDe(utt);
            if (o != null && i >= 0 && i < numeros.size()) o.rango(numeros.get(i), inicio, fin);
        }
    }
}
