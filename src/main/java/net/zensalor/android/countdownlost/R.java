package net.zensalor.android.countdownlost;

public final class R {
  private R() {}

  public static final class array {
    private array() {}

    public static final int pref_today_indicator_titles = 2130903040;

    public static final int pref_today_indicator_values = 2130903041;

    public static final int pref_tomorrow_indicator_titles = 2130903042;

    public static final int pref_tomorrow_indicator_values = 2130903043;
  }

  public static final class attr {
    private attr() {}

    public static final int colorWidgetBackground = 2130968890;

    public static final int colorWidgetButton = 2130968891;

    public static final int colorWidgetOnBackground = 2130968892;

    public static final int colorWidgetPrimary = 2130968893;

    public static final int dimenWidgetCornerRadius = 2130968981;
  }

  public static final class color {
    private color() {}

    public static final int colorDynamicWidgetBackground = 2131099695;

    public static final int colorDynamicWidgetOnBackground = 2131099696;

    public static final int colorDynamicWidgetPrimary = 2131099697;

    public static final int md_theme_background = 2131100345;

    public static final int md_theme_background_highContrast = 2131100346;

    public static final int md_theme_background_mediumContrast = 2131100347;

    public static final int md_theme_error = 2131100348;

    public static final int md_theme_errorContainer = 2131100349;

    public static final int md_theme_errorContainer_highContrast = 2131100350;

    public static final int md_theme_errorContainer_mediumContrast = 2131100351;

    public static final int md_theme_error_highContrast = 2131100352;

    public static final int md_theme_error_mediumContrast = 2131100353;

    public static final int md_theme_inverseOnSurface = 2131100354;

    public static final int md_theme_inverseOnSurface_highContrast = 2131100355;

    public static final int md_theme_inverseOnSurface_mediumContrast = 2131100356;

    public static final int md_theme_inversePrimary = 2131100357;

    public static final int md_theme_inversePrimary_highContrast = 2131100358;

    public static final int md_theme_inversePrimary_mediumContrast = 2131100359;

    public static final int md_theme_inverseSurface = 2131100360;

    public static final int md_theme_inverseSurface_highContrast = 2131100361;

    public static final int md_theme_inverseSurface_mediumContrast = 2131100362;

    public static final int md_theme_onBackground = 2131100363;

    public static final int md_theme_onBackground_highContrast = 2131100364;

    public static final int md_theme_onBackground_mediumContrast = 2131100365;

    public static final int md_theme_onError = 2131100366;

    public static final int md_theme_onErrorContainer = 2131100367;

    public static final int md_theme_onErrorContainer_highContrast = 2131100368;

    public static final int md_theme_onErrorContainer_mediumContrast = 2131100369;

    public static final int md_theme_onError_highContrast = 2131100370;

    public static final int md_theme_onError_mediumContrast = 2131100371;

    public static final int md_theme_onPrimary = 2131100372;

    public static final int md_theme_onPrimaryContainer = 2131100373;

    public static final int md_theme_onPrimaryContainer_highContrast = 2131100374;

    public static final int md_theme_onPrimaryContainer_mediumContrast = 2131100375;

    public static final int md_theme_onPrimaryFixed = 2131100376;

    public static final int md_theme_onPrimaryFixedVariant = 2131100377;

    public static final int md_theme_onPrimaryFixedVariant_highContrast = 2131100378;

    public static final int md_theme_onPrimaryFixedVariant_mediumContrast = 2131100379;

    public static final int md_theme_onPrimaryFixed_highContrast = 2131100380;

    public static final int md_theme_onPrimaryFixed_mediumContrast = 2131100381;

    public static final int md_theme_onPrimary_highContrast = 2131100382;

    public static final int md_theme_onPrimary_mediumContrast = 2131100383;

    public static final int md_theme_onSecondary = 2131100384;

    public static final int md_theme_onSecondaryContainer = 2131100385;

    public static final int md_theme_onSecondaryContainer_highContrast = 2131100386;

    public static final int md_theme_onSecondaryContainer_mediumContrast = 2131100387;

    public static final int md_theme_onSecondaryFixed = 2131100388;

    public static final int md_theme_onSecondaryFixedVariant = 2131100389;

    public static final int md_theme_onSecondaryFixedVariant_highContrast = 2131100390;

    public static final int md_theme_onSecondaryFixedVariant_mediumContrast = 2131100391;

    public static final int md_theme_onSecondaryFixed_highContrast = 2131100392;

    public static final int md_theme_onSecondaryFixed_mediumContrast = 2131100393;

    public static final int md_theme_onSecondary_highContrast = 2131100394;

    public static final int md_theme_onSecondary_mediumContrast = 2131100395;

    public static final int md_theme_onSurface = 2131100396;

    public static final int md_theme_onSurfaceVariant = 2131100397;

    public static final int md_theme_onSurfaceVariant_highContrast = 2131100398;

    public static final int md_theme_onSurfaceVariant_mediumContrast = 2131100399;

    public static final int md_theme_onSurface_highContrast = 2131100400;

    public static final int md_theme_onSurface_mediumContrast = 2131100401;

    public static final int md_theme_onTertiary = 2131100402;

    public static final int md_theme_onTertiaryContainer = 2131100403;

    public static final int md_theme_onTertiaryContainer_highContrast = 2131100404;

    public static final int md_theme_onTertiaryContainer_mediumContrast = 2131100405;

    public static final int md_theme_onTertiaryFixed = 2131100406;

    public static final int md_theme_onTertiaryFixedVariant = 2131100407;

    public static final int md_theme_onTertiaryFixedVariant_highContrast = 2131100408;

    public static final int md_theme_onTertiaryFixedVariant_mediumContrast = 2131100409;

    public static final int md_theme_onTertiaryFixed_highContrast = 2131100410;

    public static final int md_theme_onTertiaryFixed_mediumContrast = 2131100411;

    public static final int md_theme_onTertiary_highContrast = 2131100412;

    public static final int md_theme_onTertiary_mediumContrast = 2131100413;

    public static final int md_theme_outline = 2131100414;

    public static final int md_theme_outlineVariant = 2131100415;

    public static final int md_theme_outlineVariant_highContrast = 2131100416;

    public static final int md_theme_outlineVariant_mediumContrast = 2131100417;

    public static final int md_theme_outline_highContrast = 2131100418;

    public static final int md_theme_outline_mediumContrast = 2131100419;

    public static final int md_theme_primary = 2131100420;

    public static final int md_theme_primaryContainer = 2131100421;

    public static final int md_theme_primaryContainer_highContrast = 2131100422;

    public static final int md_theme_primaryContainer_mediumContrast = 2131100423;

    public static final int md_theme_primaryFixed = 2131100424;

    public static final int md_theme_primaryFixedDim = 2131100425;

    public static final int md_theme_primaryFixedDim_highContrast = 2131100426;

    public static final int md_theme_primaryFixedDim_mediumContrast = 2131100427;

    public static final int md_theme_primaryFixed_highContrast = 2131100428;

    public static final int md_theme_primaryFixed_mediumContrast = 2131100429;

    public static final int md_theme_primary_highContrast = 2131100430;

    public static final int md_theme_primary_mediumContrast = 2131100431;

    public static final int md_theme_scrim = 2131100432;

    public static final int md_theme_scrim_highContrast = 2131100433;

    public static final int md_theme_scrim_mediumContrast = 2131100434;

    public static final int md_theme_secondary = 2131100435;

    public static final int md_theme_secondaryContainer = 2131100436;

    public static final int md_theme_secondaryContainer_highContrast = 2131100437;

    public static final int md_theme_secondaryContainer_mediumContrast = 2131100438;

    public static final int md_theme_secondaryFixed = 2131100439;

    public static final int md_theme_secondaryFixedDim = 2131100440;

    public static final int md_theme_secondaryFixedDim_highContrast = 2131100441;

    public static final int md_theme_secondaryFixedDim_mediumContrast = 2131100442;

    public static final int md_theme_secondaryFixed_highContrast = 2131100443;

    public static final int md_theme_secondaryFixed_mediumContrast = 2131100444;

    public static final int md_theme_secondary_highContrast = 2131100445;

    public static final int md_theme_secondary_mediumContrast = 2131100446;

    public static final int md_theme_surface = 2131100447;

    public static final int md_theme_surfaceBright = 2131100448;

    public static final int md_theme_surfaceBright_highContrast = 2131100449;

    public static final int md_theme_surfaceBright_mediumContrast = 2131100450;

    public static final int md_theme_surfaceContainer = 2131100451;

    public static final int md_theme_surfaceContainerHigh = 2131100452;

    public static final int md_theme_surfaceContainerHigh_highContrast = 2131100453;

    public static final int md_theme_surfaceContainerHigh_mediumContrast = 2131100454;

    public static final int md_theme_surfaceContainerHighest = 2131100455;

    public static final int md_theme_surfaceContainerHighest_highContrast = 2131100456;

    public static final int md_theme_surfaceContainerHighest_mediumContrast = 2131100457;

    public static final int md_theme_surfaceContainerLow = 2131100458;

    public static final int md_theme_surfaceContainerLow_highContrast = 2131100459;

    public static final int md_theme_surfaceContainerLow_mediumContrast = 2131100460;

    public static final int md_theme_surfaceContainerLowest = 2131100461;

    public static final int md_theme_surfaceContainerLowest_highContrast = 2131100462;

    public static final int md_theme_surfaceContainerLowest_mediumContrast = 2131100463;

    public static final int md_theme_surfaceContainer_highContrast = 2131100464;

    public static final int md_theme_surfaceContainer_mediumContrast = 2131100465;

    public static final int md_theme_surfaceDim = 2131100466;

    public static final int md_theme_surfaceDim_highContrast = 2131100467;

    public static final int md_theme_surfaceDim_mediumContrast = 2131100468;

    public static final int md_theme_surfaceVariant = 2131100469;

    public static final int md_theme_surfaceVariant_highContrast = 2131100470;

    public static final int md_theme_surfaceVariant_mediumContrast = 2131100471;

    public static final int md_theme_surface_highContrast = 2131100472;

    public static final int md_theme_surface_mediumContrast = 2131100473;

    public static final int md_theme_tertiary = 2131100474;

    public static final int md_theme_tertiaryContainer = 2131100475;

    public static final int md_theme_tertiaryContainer_highContrast = 2131100476;

    public static final int md_theme_tertiaryContainer_mediumContrast = 2131100477;

    public static final int md_theme_tertiaryFixed = 2131100478;

    public static final int md_theme_tertiaryFixedDim = 2131100479;

    public static final int md_theme_tertiaryFixedDim_highContrast = 2131100480;

    public static final int md_theme_tertiaryFixedDim_mediumContrast = 2131100481;

    public static final int md_theme_tertiaryFixed_highContrast = 2131100482;

    public static final int md_theme_tertiaryFixed_mediumContrast = 2131100483;

    public static final int md_theme_tertiary_highContrast = 2131100484;

    public static final int md_theme_tertiary_mediumContrast = 2131100485;
  }

  public static final class drawable {
    private drawable() {}

    public static final int app_screenshot = 2131230839;

    public static final int baseline_settings_16 = 2131230842;

    public static final int palette_white_24dp = 2131230948;

    public static final int recurring_event = 2131230950;

    public static final int widget_chip_fill = 2131230954;

    public static final int widget_item_background = 2131230955;

    public static final int widget_rounded_button = 2131230956;
  }

  public static final class id {
    private id() {}

    public static final int empty_view = 2131296438;

    public static final int imageSettings = 2131296489;

    public static final int imageViewEventColor = 2131296490;

    public static final int linearLayoutEvent = 2131296511;

    public static final int listView = 2131296513;

    public static final int textViewEventCountdown = 2131296741;

    public static final int textViewEventDate = 2131296742;

    public static final int textViewEventName = 2131296743;

    public static final int widgetLaunchApp = 2131296789;

    public static final int widgetRoot = 2131296790;

    public static final int widget_item = 2131296791;
  }

  public static final class layout {
    private layout() {}

    public static final int include_widget_layout = 2131492912;

    public static final int item_widget = 2131492913;

    public static final int widget_layout_dynamic = 2131492991;

    public static final int widget_layout_stats_4x2 = 2131492992;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_launcher = 2131623936;
  }

  public static final class plurals {
    private plurals() {}

    public static final int widget_days = 2131689492;
  }

  public static final class string {
    private string() {}

    public static final int app_description = 2131820572;

    public static final int app_name = 2131820573;

    public static final int grant_permissions = 2131820606;

    public static final int list_from_calendars = 2131820616;

    public static final int list_save_widget = 2131820617;

    public static final int list_select_events = 2131820618;

    public static final int list_select_events_automatically = 2131820619;

    public static final int list_select_events_manually = 2131820620;

    public static final int menu_settings = 2131820717;

    public static final int one_moment = 2131820785;

    public static final int pref_showdayofweek_summary = 2131820791;

    public static final int pref_showdayofweek_title = 2131820792;

    public static final int pref_showtime_summary = 2131820793;

    public static final int pref_showtime_title = 2131820794;

    public static final int pref_showtodaysdate_summary = 2131820795;

    public static final int pref_showtodaysdate_title = 2131820796;

    public static final int pref_showtomorrowdate_summary = 2131820797;

    public static final int pref_showtomorrowdate_title = 2131820798;

    public static final int pref_todayindicator_title = 2131820799;

    public static final int pref_tomorrowindicator_title = 2131820800;

    public static final int pref_widget_showedit_summary = 2131820801;

    public static final int pref_widget_showedit_title = 2131820802;

    public static final int pref_widget_truncate_summary = 2131820803;

    public static final int pref_widget_truncate_title = 2131820804;

    public static final int widget_all_day = 2131820828;

    public static final int widget_one_day = 2131820829;

    public static final int widget_today = 2131820830;

    public static final int widget_tomorrow = 2131820831;

    public static final int widget_zero_days = 2131820832;
  }

  public static final class style {
    private style() {}

    public static final int AppTheme = 2131886091;

    public static final int AppTheme_DynamicColorWidget = 2131886092;
  }

  public static final class styleable {
    public static final int[] Theme_CalendarCountdownList_Widget = {
      2130968890, 2130968891, 2130968892, 2130968893, 2130968981
    };

    public static final int Theme_CalendarCountdownList_Widget_colorWidgetBackground = 0;

    public static final int Theme_CalendarCountdownList_Widget_colorWidgetButton = 1;

    public static final int Theme_CalendarCountdownList_Widget_colorWidgetOnBackground = 2;

    public static final int Theme_CalendarCountdownList_Widget_colorWidgetPrimary = 3;

    public static final int Theme_CalendarCountdownList_Widget_dimenWidgetCornerRadius = 4;
  }

  public static final class xml {
    private xml() {}

    public static final int appwidget_info_4x2 = 2132017152;
  }
}
