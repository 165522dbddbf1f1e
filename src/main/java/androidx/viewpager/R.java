package androidx.viewpager;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static final int alpha = 2130968629;

    public static final int font = 2130969121;

    public static final int fontProviderAuthority = 2130969123;

    public static final int fontProviderCerts = 2130969124;

    public static final int fontProviderFetchStrategy = 2130969126;

    public static final int fontProviderFetchTimeout = 2130969127;

    public static final int fontProviderPackage = 2130969128;

    public static final int fontProviderQuery = 2130969129;

    public static final int fontStyle = 2130969131;

    public static final int fontVariationSettings = 2130969132;

    public static final int fontWeight = 2130969133;

    public static final int ttcIndex = 2130969896;
  }

  public static final class color {
    private color() {}

    public static final int notification_action_color_filter = 2131100541;

    public static final int notification_icon_bg_color = 2131100542;

    public static final int ripple_material_light = 2131100553;

    public static final int secondary_text_default_material_light = 2131100555;
  }

  public static final class dimen {
    private dimen() {}

    public static final int compat_button_inset_horizontal_material = 2131165270;

    public static final int compat_button_inset_vertical_material = 2131165271;

    public static final int compat_button_padding_horizontal_material = 2131165272;

    public static final int compat_button_padding_vertical_material = 2131165273;

    public static final int compat_control_corner_material = 2131165274;

    public static final int compat_notification_large_icon_max_height = 2131165275;

    public static final int compat_notification_large_icon_max_width = 2131165276;

    public static final int notification_action_icon_size = 2131165964;

    public static final int notification_action_text_size = 2131165965;

    public static final int notification_big_circle_margin = 2131165966;

    public static final int notification_content_margin_start = 2131165967;

    public static final int notification_large_icon_height = 2131165968;

    public static final int notification_large_icon_width = 2131165969;

    public static final int notification_main_column_padding_top = 2131165970;

    public static final int notification_media_narrow_margin = 2131165971;

    public static final int notification_right_icon_size = 2131165972;

    public static final int notification_right_side_padding_top = 2131165973;

    public static final int notification_small_icon_background_padding = 2131165974;

    public static final int notification_small_icon_size_as_large = 2131165975;

    public static final int notification_subtext_size = 2131165976;

    public static final int notification_top_pad = 2131165977;

    public static final int notification_top_pad_large_text = 2131165978;
  }

  public static final class drawable {
    private drawable() {}

    public static final int notification_action_background = 2131230935;

    public static final int notification_bg = 2131230936;

    public static final int notification_bg_low = 2131230937;

    public static final int notification_bg_low_normal = 2131230938;

    public static final int notification_bg_low_pressed = 2131230939;

    public static final int notification_bg_normal = 2131230940;

    public static final int notification_bg_normal_pressed = 2131230941;

    public static final int notification_icon_background = 2131230942;

    public static final int notification_template_icon_bg = 2131230944;

    public static final int notification_template_icon_low_bg = 2131230945;

    public static final int notification_tile_bg = 2131230946;

    public static final int notify_panel_notification_icon_bg = 2131230947;
  }

  public static final class id {
    private id() {}

    public static final int action_container = 2131296315;

    public static final int action_divider = 2131296317;

    public static final int action_image = 2131296318;

    public static final int action_text = 2131296324;

    public static final int actions = 2131296325;

    public static final int async = 2131296341;

    public static final int blocking = 2131296353;

    public static final int chronometer = 2131296374;

    public static final int forever = 2131296460;

    public static final int icon = 2131296482;

    public static final int icon_group = 2131296484;

    public static final int info = 2131296494;

    public static final int italic = 2131296499;

    public static final int line1 = 2131296508;

    public static final int line3 = 2131296509;

    public static final int normal = 2131296592;

    public static final int notification_background = 2131296594;

    public static final int notification_main_column = 2131296595;

    public static final int notification_main_column_container = 2131296596;

    public static final int right_icon = 2131296646;

    public static final int right_side = 2131296647;

    public static final int tag_transition_group = 2131296730;

    public static final int tag_unhandled_key_event_manager = 2131296731;

    public static final int tag_unhandled_key_listeners = 2131296732;

    public static final int text = 2131296734;

    public static final int text2 = 2131296735;

    public static final int time = 2131296753;

    public static final int title = 2131296754;
  }

  public static final class integer {
    private integer() {}

    public static final int status_bar_notification_info_maxnum = 2131361863;
  }

  public static final class layout {
    private layout() {}

    public static final int notification_action = 2131492965;

    public static final int notification_action_tombstone = 2131492966;

    public static final int notification_template_custom_big = 2131492967;

    public static final int notification_template_icon_group = 2131492968;

    public static final int notification_template_part_chronometer = 2131492969;

    public static final int notification_template_part_time = 2131492970;
  }

  public static final class string {
    private string() {}

    public static final int status_bar_notification_info_overflow = 2131820819;
  }

  public static final class style {
    private style() {}

    public static final int TextAppearance_Compat_Notification = 2131886570;

    public static final int TextAppearance_Compat_Notification_Info = 2131886571;

    public static final int TextAppearance_Compat_Notification_Line2 = 2131886572;

    public static final int TextAppearance_Compat_Notification_Time = 2131886573;

    public static final int TextAppearance_Compat_Notification_Title = 2131886574;

    public static final int Widget_Compat_NotificationActionContainer = 2131886934;

    public static final int Widget_Compat_NotificationActionText = 2131886935;
  }

  public static final class styleable {
    public static final int[] ColorStateListItem = {
      16843173, 16843551, 16844359, 2130968629, 2130969244
    };

    public static final int ColorStateListItem_alpha = 3;

    public static final int ColorStateListItem_android_alpha = 1;

    public static final int ColorStateListItem_android_color = 0;

    public static final int ColorStateListItem_android_lStar = 2;

    public static final int ColorStateListItem_lStar = 4;

    public static final int[] FontFamily = {
      2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130
    };

    public static final int FontFamily_fontProviderAuthority = 0;

    public static final int FontFamily_fontProviderCerts = 1;

    public static final int FontFamily_fontProviderFallbackQuery = 2;

    public static final int FontFamily_fontProviderFetchStrategy = 3;

    public static final int FontFamily_fontProviderFetchTimeout = 4;

    public static final int FontFamily_fontProviderPackage = 5;

    public static final int FontFamily_fontProviderQuery = 6;

    public static final int FontFamily_fontProviderSystemFontFamily = 7;

    public static final int[] FontFamilyFont = {
      16844082, 16844083, 16844095, 16844143, 16844144, 2130969121, 2130969131, 2130969132,
      2130969133, 2130969896
    };

    public static final int FontFamilyFont_android_font = 0;

    public static final int FontFamilyFont_android_fontStyle = 2;

    public static final int FontFamilyFont_android_fontVariationSettings = 4;

    public static final int FontFamilyFont_android_fontWeight = 1;

    public static final int FontFamilyFont_android_ttcIndex = 3;

    public static final int FontFamilyFont_font = 5;

    public static final int FontFamilyFont_fontStyle = 6;

    public static final int FontFamilyFont_fontVariationSettings = 7;

    public static final int FontFamilyFont_fontWeight = 8;

    public static final int FontFamilyFont_ttcIndex = 9;

    public static final int[] GradientColor = {
      16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051
    };

    public static final int[] GradientColorItem = {
      16843173, 16844052
    };

    public static final int GradientColorItem_android_color = 0;

    public static final int GradientColorItem_android_offset = 1;

    public static final int GradientColor_android_centerColor = 7;

    public static final int GradientColor_android_centerX = 3;

    public static final int GradientColor_android_centerY = 4;

    public static final int GradientColor_android_endColor = 1;

    public static final int GradientColor_android_endX = 10;

    public static final int GradientColor_android_endY = 11;

    public static final int GradientColor_android_gradientRadius = 5;

    public static final int GradientColor_android_startColor = 0;

    public static final int GradientColor_android_startX = 8;

    public static final int GradientColor_android_startY = 9;

    public static final int GradientColor_android_tileMode = 6;

    public static final int GradientColor_android_type = 2;
  }
}
