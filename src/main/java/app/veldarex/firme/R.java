package app.veldarex.firme;

public final class R {

  private R() {}

  public static final class color {
    public static int ic_launcher_background = 2131034183;

    private color() {}
  }

  public static final class drawable {
    public static int caratula_biblia = 2131165272;

    public static int ic_launcher_background = 2131165302;

    public static int ic_launcher_foreground = 2131165303;

    public static int ic_pip_colgar = 2131165307;

    public static int ic_pip_mano = 2131165308;

    public static int ic_pip_micro = 2131165309;

    public static int ic_pip_micro_cerrado = 2131165310;

    public static int ic_stat_firme = 2131165311;

    public static int splash = 2131165327;

    public static int widget_cara_feliz = 2131165331;

    public static int widget_cara_normal = 2131165332;

    public static int widget_cara_triste = 2131165333;

    public static int widget_fondo = 2131165334;

    public static int widget_icono = 2131165335;

    public static int widget_insignia = 2131165336;

    private drawable() {}
  }

  public static final class id {
    public static int widget_cara = 2131230928;

    public static int widget_etiqueta = 2131230929;

    public static int widget_numero = 2131230930;

    public static int widget_raiz = 2131230931;

    private id() {}
  }

  public static final class layout {
    public static int activity_main = 2131427356;

    public static int widget_racha = 2131427375;

    public static int widget_racha_icono = 2131427376;

    private layout() {}
  }

  public static final class mipmap {
    public static int ic_cara_feliz = 2131492864;

    public static int ic_cara_feliz_foreground = 2131492865;

    public static int ic_cara_feliz_round = 2131492866;

    public static int ic_cara_triste = 2131492867;

    public static int ic_cara_triste_foreground = 2131492868;

    public static int ic_cara_triste_round = 2131492869;

    public static int ic_launcher = 2131492870;

    public static int ic_launcher_foreground = 2131492871;

    public static int ic_launcher_round = 2131492872;

    private mipmap() {}
  }

  public static final class raw {
    public static int conservar = 2131558400;

    private raw() {}
  }

  public static final class string {
    public static int app_name = 2131623966;

    public static int custom_url_scheme = 2131623993;

    public static int default_web_client_id = 2131623994;

    public static int gcm_defaultSenderId = 2131623999;

    public static int google_api_key = 2131624000;

    public static int google_app_id = 2131624001;

    public static int google_crash_reporting_api_key = 2131624002;

    public static int google_storage_bucket = 2131624003;

    public static int package_name = 2131624005;

    public static int project_id = 2131624006;

    public static int title_activity_main = 2131624009;

    public static int widget_racha_descripcion = 2131624010;

    private string() {}
  }

  public static final class style {
    public static int AppTheme = 2131689477;

    public static int AppTheme_NoActionBar = 2131689478;

    public static int AppTheme_NoActionBarLaunch = 2131689479;

    private style() {}
  }

  public static final class xml {
    public static int config = 2131820544;

    public static int file_paths = 2131820545;

    public static int widget_racha_info = 2131820548;

    private xml() {}
  }
}
