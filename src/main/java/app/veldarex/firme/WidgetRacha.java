package app.veldarex.firme;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RemoteViews;

/**
 * Widget de la pantalla de inicio: tu racha, siempre a la vista.
 */
public class WidgetRacha extends AppWidgetProvider {

    @Override
    public void onUpdate(Context ctx, AppWidgetManager gestor, int[] ids) {
        // Each placed widget id gets one repaint.
        for (int id : ids) pintar(ctx, gestor, id);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context ctx, AppWidgetManager gestor, int id, Bundle opciones) {
        // Repainting on resize lets the layout switch when the width crosses 110.
        pintar(ctx, gestor, id);
    }

    /**
     * Pide a todos los widgets de racha que se redibujen.
     */
    public static void refrescarTodos(Context ctx) {
        AppWidgetManager gestor = AppWidgetManager.getInstance(ctx);
        if (gestor == null) return;
        // The array is empty when no widget is placed, so nothing is drawn.
        int[] ids = gestor.getAppWidgetIds(new ComponentName(ctx, WidgetRacha.class));
        for (int id : ids) pintar(ctx, gestor, id);
    }

    private static void pintar(Context ctx, AppWidgetManager gestor, int id) {
        SharedPreferences p = IconoCara.prefs(ctx);
        // A missing key reads as 0.
        int racha = p.getInt("racha", 0); // de las mismas preferencias que el icono
        // A stored label wins. The default uses the singular only when racha is exactly 1.
        String etiqueta = p.getString("etiqueta", racha == 1 ? "dia seguido" : "dias seguidos");

        // El layout depende del ancho: en un hueco chico se ve solo la llama con el numero;
        // en uno mas grande, el numero y el texto.
        int ancho = 0;
        try {
            // If this lookup fails, the width stays 0, which picks the compact layout.
            ancho = gestor.getAppWidgetOptions(id).getInt(android.appwidget.AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0);
        } catch (Exception ignorado) {}

        RemoteViews vista;
        // Width is in dp. For example, 100 shows "🔥12", while 180 shows "12" plus the label.
        if (ancho < 110) {
            vista = new RemoteViews(ctx.getPackageName(), R.layout.widget_racha_icono);
            vista.setTextViewText(R.id.widget_numero, "🔥" + racha);
        } else {
            vista = new RemoteViews(ctx.getPackageName(), R.layout.widget_racha);
            vista.setTextViewText(R.id.widget_numero, String.valueOf(racha));
            vista.setTextViewText(R.id.widget_etiqueta, etiqueta);
        }

        // Tocar el widget abre Veldarex.
        Intent abrir = new Intent(ctx, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Every widget uses the same request code and intent, so all share one PendingIntent.
        // FLAG_IMMUTABLE supplies the explicit mutability newer Android versions require.
        PendingIntent ir = PendingIntent.getActivity(ctx, 7299, abrir,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        vista.setOnClickPendingIntent(R.id.widget_raiz, ir);

        gestor.updateAppWidget(id, vista);
    }
}
