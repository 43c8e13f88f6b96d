/*
 * Shows a countdown to a target time as a foreground notification and, when overlay drawing is
 * allowed, as a draggable floating view. Each start command sets the target and title and reposts
 * the notification. It then adds the bubble if there is none yet and restarts a one-second
 * main-thread tick. The tick pushes remaining and total time into the bubble, vibrates once at
 * zero and stops the service a minute later. Dragging the bubble shows a second overlay, and
 * dropping it within reach of that overlay stops the service; onDestroy removes both windows and
 * the tick.
 */
package app.veldarex.firme;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import androidx.core.app.NotificationCompat;

/**
 * Cronómetro flotante ("burbuja") con la cuenta atrás hasta el próximo compromiso.
 *
 * Se muestra como una notificación en primer plano y, si el usuario ha concedido el
 * permiso de "aparecer encima", como una burbuja arrastrable superpuesta. La burbuja
 * dibuja un anillo que se vacía con el tiempo; pulsarla abre la app y al soltarla sobre
 * la papelera de abajo el cronómetro se cierra.
 *
 * Se cierra solo un minuto después del instante del compromiso.
 */
public class ServicioCronometro extends Service {

    static final String CANAL = "cronometro-flotante";
    /**
     * Fixed id, so each startForeground call replaces the same notification rather than adding
     * another.
     */
    static final int ID_NOTIF = 710001;

    static final String ACCION_QUITAR = "app.veldarex.firme.CRONO_QUITAR";
    static final String ACCION_MOSTRAR = "app.veldarex.firme.CRONO_MOSTRAR";

    // Posición guardada de la burbuja (entre ejecuciones).
    private static final String PREFS = "firme.alarmas";
    /**
     * Pixel offsets for the bubble window, written only after a drag and read when the bubble is
     * created.
     */
    private static final String PREF_X = "crono.x", PREF_Y = "crono.y";

    /**
     * All tick posts and overlay updates run on the main looper, so the fields below are touched
     * from one thread.
     */
    private final Handler manos = new Handler(Looper.getMainLooper());
    /**
     * Both are wall-clock milliseconds; the span objetivo - inicio is the full ring that the
     * remaining time is measured against.
     */
    private long objetivo, inicio;
    private String titulo = "";
    /**
     * Set at the first tick with no time left, so the vibration fires once per target; only a new
     * target clears it.
     */
    private boolean vibrado = false;

    private WindowManager ventanas;
    private Burbuja burbuja;
    private LayoutParams lpBurbuja;
    private View papelera;
    private LayoutParams lpPapelera;

    @Override public IBinder onBind(Intent i) { return null; }

    @Override
    public int onStartCommand(Intent intent, int flags, int id) {
        // Acción «Quitar» de la notificación: onDestroy cierra la burbuja y la papelera.
        if (intent != null && ACCION_QUITAR.equals(intent.getAction())) { stopSelf(); return START_NOT_STICKY; }
        // Un objetivo ya pasado no arranca el cronómetro.
        long nuevoObjetivo = intent == null ? 0 : intent.getLongExtra("objetivo", 0);
        // A null intent reads as target 0 and stops here, so the intent is known non-null at the
        // getStringExtra call below.
        if (nuevoObjetivo <= System.currentTimeMillis()) { stopSelf(); return START_NOT_STICKY; }
        // Solo un objetivo nuevo reinicia la cuenta.
        boolean cambio = nuevoObjetivo != objetivo;
        objetivo = nuevoObjetivo;
        // A repeated start with the same target keeps the original inicio, so the ring keeps its
        // progress instead of refilling.
        if (cambio) { inicio = System.currentTimeMillis(); vibrado = false; }
        String t = intent.getStringExtra("titulo"); titulo = t == null ? "" : t;
        crearCanal(this);
        Notification n = notificacion();
        try {
            // From Android 14 a foreground service type must be passed; earlier versions use the
            // two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
                startForeground(ID_NOTIF, n, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
            else startForeground(ID_NOTIF, n);
        } catch (Exception e) {
            // Si el sistema rechaza el arranque en primer plano, se cierra en silencio.
            stopSelf(); return START_NOT_STICKY;
        }
        // Skipped when a bubble already exists, so repeated starts never stack windows; a failed
        // earlier attempt left it null and is retried.
        if (burbuja == null && puedeDibujar(this)) mostrarBurbuja();
        // Removing before posting keeps a single tick loop running however many start commands
        // arrive.
        manos.removeCallbacks(tic); manos.post(tic);
        return START_NOT_STICKY;
    }

    private final Runnable tic = new Runnable() {
        // Runs once at once and then every second until onDestroy removes it.
        @Override public void run() { actualizar(); manos.postDelayed(this, 1000); }
    };

    private void actualizar() {
        long ahora = System.currentTimeMillis();
        long restante = objetivo - ahora;
        // Remaining time is clamped at 0 and the total at 1, so the bubble never gets a negative
        // value or a zero divisor.
        if (burbuja != null) burbuja.poner(Math.max(0, restante), Math.max(1, objetivo - inicio));
        if (restante <= 0 && !vibrado) { vibrado = true; vibrar(); }
        // Un minuto después del instante del compromiso, el servicio se cierra.
        if (restante < -60_000) stopSelf();
    }

    /** Notificación del servicio en primer plano: cuenta atrás hasta el compromiso, con la
     * acción «Quitar» para cerrar el cronómetro. */
    private Notification notificacion() {
        // Sends ACCION_QUITAR back to this service, which onStartCommand turns into stopSelf.
        PendingIntent parar = PendingIntent.getService(this, 4711,
            new Intent(this, ServicioCronometro.class).setAction(ACCION_QUITAR),
            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent abrir = PendingIntent.getActivity(this, 4712,
            new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP),
            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder b = new NotificationCompat.Builder(this, CANAL);
        b.setSmallIcon(R.mipmap.ic_launcher);
        b.setContentTitle("⏱ " + (titulo.isEmpty() ? "Tu próximo compromiso" : titulo));
        b.setContentText("Cuenta atrás hasta tu compromiso");
        b.setUsesChronometer(true);
        // This extra makes the system chronometer count down toward the setWhen time instead of
        // counting up from it.
        b.getExtras().putBoolean("android.chronometerCountDown", true);
        b.setWhen(objetivo);
        b.setShowWhen(true);
        b.setOngoing(true);
        // Each start command reposts the notification; this keeps the reposts from sounding or
        // vibrating again.
        b.setOnlyAlertOnce(true);
        b.setContentIntent(abrir);
        b.addAction(0, "Quitar", parar);
        // Prioridad baja.
        b.setPriority(NotificationCompat.PRIORITY_LOW);
        return b.build();
    }

    /** ¿Puede el cronómetro flotar? Requiere el permiso de "aparecer encima" de otras apps. */
    public static boolean puedeDibujar(Context c) { return Settings.canDrawOverlays(c); }

    /** Burbuja flotante arrastrable. Solo se ve y tiene tacto si hay permiso de superposición. */
    @SuppressLint("ClickableViewAccessibility")
    private void mostrarBurbuja() {
        // With no window manager the bubble is not created and burbuja stays null.
        ventanas = (WindowManager) getSystemService(WINDOW_SERVICE); if (ventanas == null) return;
        burbuja = new Burbuja(this);
        int tam = dp(66);
        // Not focusable, so the overlay never takes key input from the app beneath; NO_LIMITS lets
        // it be dragged partly off screen.
        lpBurbuja = new LayoutParams(tam, tam, tipoVentana(),
            LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);
        lpBurbuja.gravity = Gravity.TOP | Gravity.START;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Posición guardada entre ejecuciones; si no hay, esquina superior derecha.
        SharedPreferences sp = getSharedPreferences(PREFS, MODE_PRIVATE);
        // The default puts the bubble 12dp from the right edge: screen width minus its 66dp size
        // minus 12dp.
        lpBurbuja.x = sp.getInt(PREF_X, dm.widthPixels - tam - dp(12));
        lpBurbuja.y = sp.getInt(PREF_Y, dp(150));
        // Movement under this system distance still counts as a tap, so small finger jitter does
        // not start a drag.
        final int slop = ViewConfiguration.get(this).getScaledTouchSlop();
        burbuja.setOnTouchListener(new View.OnTouchListener() {
            private float x0, y0; private int wx0, wy0; private boolean arrastra;
            @Override public boolean onTouch(View v, MotionEvent e) {
                switch (e.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        x0 = e.getRawX(); y0 = e.getRawY();
                        // Returning true on DOWN is what keeps MOVE and UP events coming to this
                        // listener.
                        wx0 = lpBurbuja.x; wy0 = lpBurbuja.y; arrastra = false; return true;
                    case MotionEvent.ACTION_MOVE: {
                        float dx = e.getRawX() - x0, dy = e.getRawY() - y0;
                        // The trash overlay appears only once per drag, when the finger first
                        // passes the slop distance.
                        if (!arrastra && Math.hypot(dx, dy) > slop) { arrastra = true; mostrarPapelera(); }
                        if (arrastra) {
                            // The window moves by the finger's raw offset from where the touch
                            // began, added to the window position saved at DOWN.
                            lpBurbuja.x = wx0 + Math.round(dx); lpBurbuja.y = wy0 + Math.round(dy);
                            try { ventanas.updateViewLayout(burbuja, lpBurbuja); } catch (Exception ignore) {}
                            // Full opacity marks a drop that would close the timer; otherwise it
                            // stays at 0.6.
                            if (papelera != null) papelera.setAlpha(cercaDePapelera(e.getRawX(), e.getRawY()) ? 1f : 0.6f);
                        }
                        return true;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Only a drag can end on the trash. A tap anywhere opens the app; a touch
                        // the system cancels opens nothing.
                        boolean enPapelera = arrastra && cercaDePapelera(e.getRawX(), e.getRawY());
                        // The trash is removed on every release or cancel, whether or not a drag
                        // happened.
                        quitarPapelera();
                        if (enPapelera) { stopSelf(); return true; }
                        if (arrastra) { // recuérdala donde se dejó
                            getSharedPreferences(PREFS, MODE_PRIVATE).edit().putInt(PREF_X, lpBurbuja.x).putInt(PREF_Y, lpBurbuja.y).apply();
                        } else if (e.getActionMasked() == MotionEvent.ACTION_UP) abrirApp();
                        return true;
                    default: return false;
                }
            }
        });
        // If the system refuses the window, burbuja is cleared so actualizar skips it and a later
        // start can retry.
        try { ventanas.addView(burbuja, lpBurbuja); } catch (Exception e) { burbuja = null; }
    }

    private void mostrarPapelera() {
        if (papelera != null || ventanas == null) return;
        papelera = new Papelera(this);
        int tam = dp(64);
        lpPapelera = new LayoutParams(tam, tam, tipoVentana(),
            LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
        lpPapelera.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // With bottom gravity this y raises the trash 72dp from the bottom edge; cercaDePapelera
        // relies on the same offset.
        lpPapelera.y = dp(72);
        papelera.setAlpha(0.6f);
        try { ventanas.addView(papelera, lpPapelera); } catch (Exception e) { papelera = null; }
    }

    private void quitarPapelera() {
        if (papelera != null && ventanas != null) {
            try { ventanas.removeView(papelera); } catch (Exception ignore) {}
            papelera = null;
        }
    }

    private boolean cercaDePapelera(float rx, float ry) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Centre of the trash in screen pixels: horizontally centred, and 72dp bottom offset plus
        // half its 64dp size above the bottom edge.
        float cx = dm.widthPixels / 2f, cy = dm.heightPixels - dp(72) - dp(32);
        // A drop counts when the finger is within 80dp of that centre, a wider circle than the
        // 32dp radius of the trash itself.
        return Math.hypot(rx - cx, ry - cy) < dp(80);
    }

    private int tipoVentana() {
        // From Android 8 overlays must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_PHONE.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            ? LayoutParams.TYPE_APPLICATION_OVERLAY : LayoutParams.TYPE_PHONE;
    }

    /** Abre la app al tocar la burbuja. */
    private void abrirApp() {
        try {
            startActivity(new Intent(this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        } catch (Exception ignore) {}
    }

    private void vibrar() {
        try {
            Vibrator vb = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (vb == null) return;
            // Pattern in milliseconds: no delay, buzz 220, pause 120, buzz 220; -1 below plays it
            // once with no repeat.
            long[] p = new long[]{0, 220, 120, 220};
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                vb.vibrate(CanalesNotificacion.vibracionUnica(p));
            else vb.vibrate(p, -1);
        } catch (Exception ignore) {}
    }

    /**
     * Rounds to whole pixels, e.g. 66dp at density 2.75 gives 181.5, which rounds to 182.
     */
    private int dp(float v) { return Math.round(v * getResources().getDisplayMetrics().density); }

    @Override public void onDestroy() {
        // The tick is removed first so it cannot post again or touch the views being removed.
        manos.removeCallbacks(tic);
        quitarPapelera();
        if (burbuja != null && ventanas != null) {
            try { ventanas.removeView(burbuja); } catch (Exception ignore) {}
        }
        // Cleared even if removal failed, so the bubble is never reused after destroy.
        burbuja = null;
        super.onDestroy();
    }

    // ---------- Crear el canal ----------

    /** Crea el canal de notificación del cronómetro. */
    public static void crearCanal(Context c) {
        // Notification channels exist only from Android 8, so older versions need no setup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationManager nm = c.getSystemService(NotificationManager.class);
        if (nm == null) return;
        NotificationChannel ch = CanalesNotificacion.canalCronometroFlotante();
        CanalesNotificacion.describirCanalCuentaAtras(ch);
        ch.setShowBadge(false);
        CanalesNotificacion.ajustarCanal(ch);
        // Safe to call on every start command: creating a channel that already exists does not add
        // a second one.
        nm.createNotificationChannel(ch);
    }

    // =========================================================================
    // La burbuja dibujada: anillo de progreso + tiempo restante.
    // =========================================================================

    public static class Burbuja extends View {
        private final Paint fondo = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint pista = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint aro = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint cifra = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF caja = new RectF();
        /**
         * total starts at 1 so the sweep division is defined before the first poner call.
         */
        private long resta = 0, total = 1;

        public Burbuja(Context c) {
            super(c);
            float d = c.getResources().getDisplayMetrics().density;
            fondo.setColor(Color.parseColor("#EE14181D"));
            pista.setStyle(Paint.Style.STROKE); pista.setStrokeWidth(4 * d);
            pista.setColor(Color.parseColor("#3Dc9a227"));
            aro.setStyle(Paint.Style.STROKE); aro.setStrokeWidth(4 * d);
            aro.setStrokeCap(Paint.Cap.ROUND); aro.setColor(Color.parseColor("#c9a227"));
            cifra.setColor(Color.parseColor("#e9ecef")); cifra.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            cifra.setTextAlign(Paint.Align.CENTER);
            setContentDescription("Cronómetro flotante de Veldarex");
        }

        /**
         * Invalidating on each update redraws the ring and text once per tick.
         */
        public void poner(long restH, long totalH) { this.resta = restH; this.total = totalH; invalidate(); }

        private String texto() {
            if (resta <= 0) return "¡Ya!";
            // Seconds round up, so 61,001 ms shows "01:02"; from an hour on it shows hours and
            // minutes, e.g. 3,725,000 ms gives "1h02".
            long sec = (resta + 999) / 1000, h = sec / 3600, m = (sec % 3600) / 60, s = sec % 60;
            if (h > 0) return h + "h" + (m < 10 ? "0" : "") + m;
            return (m < 10 ? "0" : "") + m + ":" + (s < 10 ? "0" : "") + s;
        }

        @Override public void onDraw(Canvas g) {
            float w = getWidth(), h = getHeight(), d = getResources().getDisplayMetrics().density;
            float r = Math.min(w, h) / 2f;
            // The disc is 1dp smaller than half the view, so its anti-aliased edge is not cut off
            // at the bounds.
            g.drawCircle(w / 2f, h / 2f, r - d, fondo);
            float in = 5 * d;
            caja.set(in, in, w - in, h - in);
            g.drawArc(caja, 0, 360, false, pista);
            // The ring turns to the second colour in the last minute and stays that colour once
            // the time runs out.
            boolean urge = resta > 0 && resta < 60_000, fin = resta <= 0;
            aro.setColor(Color.parseColor(urge || fin ? "#e5604f" : "#c9a227"));
            // Sweep is the remaining fraction of the full span, e.g. 150 s left of 600 s gives 90
            // degrees; at the end the ring is drawn full.
            float barrido = fin ? 360 : 360f * Math.min(1f, (float) resta / total);
            // Starting at -90 degrees puts the arc's start at the top, with the sweep running
            // clockwise.
            g.drawArc(caja, -90, barrido, false, aro);
            String t = texto();
            // The smaller size applies only to text longer than five characters, which takes 100
            // hours or more, e.g. "100h00".
            cifra.setTextSize((t.length() > 5 ? 13 : 15) * d);
            Paint.FontMetrics fm = cifra.getFontMetrics();
            // Moving the baseline by half of ascent plus descent centres the text vertically on
            // the bubble.
            g.drawText(t, w / 2f, h / 2f - (fm.ascent + fm.descent) / 2f, cifra);
        }
    }

    // =========================================================================
    // Papelera que aparece al arrastrar la burbuja.
    // =========================================================================

    /** Aro con X que aparece al arrastrar la burbuja. */
    public static class Papelera extends View {
        private final Paint fondo = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint equis = new Paint(Paint.ANTI_ALIAS_FLAG);

        public Papelera(Context c) {
            super(c);
            float d = c.getResources().getDisplayMetrics().density;
            fondo.setColor(Color.parseColor("#DD14181D"));
            equis.setColor(Color.parseColor("#e5604f"));
            equis.setStyle(Paint.Style.STROKE); equis.setStrokeWidth(3.5f * d);
            equis.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override public void onDraw(Canvas g) {
            float w = getWidth(), h = getHeight(), d = getResources().getDisplayMetrics().density;
            // Like the bubble, the disc is inset 1dp so its edge stays inside the view.
            float cx = w / 2f, cy = h / 2f, r = Math.min(w, h) / 2f - d;
            g.drawCircle(cx, cy, r, fondo);
            // The two strokes run corner to corner of a 22dp square centred on the disc, forming
            // the X.
            float m = 11 * d;
            g.drawLine(cx - m, cy - m, cx + m, cy + m, equis);
            g.drawLine(cx + m, cy - m, cx - m, cy + m, equis);
        }
    }
}
