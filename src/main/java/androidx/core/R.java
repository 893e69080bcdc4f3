package androidx.core;

public final class R {
   private R() {
   }

   public static final class attr {
      public static final int alpha = 2130968620;
      public static final int font = 2130968868;
      public static final int fontProviderAuthority = 2130968870;
      public static final int fontProviderCerts = 2130968871;
      public static final int fontProviderFetchStrategy = 2130968872;
      public static final int fontProviderFetchTimeout = 2130968873;
      public static final int fontProviderPackage = 2130968874;
      public static final int fontProviderQuery = 2130968875;
      public static final int fontStyle = 2130968876;
      public static final int fontVariationSettings = 2130968877;
      public static final int fontWeight = 2130968878;
      public static final int ttcIndex = 2130969328;

      private attr() {
      }
   }

   public static final class color {
      public static final int notification_action_color_filter = 2131099847;
      public static final int notification_icon_bg_color = 2131099848;
      public static final int ripple_material_light = 2131099869;
      public static final int secondary_text_default_material_light = 2131099872;

      private color() {
      }
   }

   public static final class dimen {
      public static final int compat_button_inset_horizontal_material = 2131165276;
      public static final int compat_button_inset_vertical_material = 2131165277;
      public static final int compat_button_padding_horizontal_material = 2131165278;
      public static final int compat_button_padding_vertical_material = 2131165279;
      public static final int compat_control_corner_material = 2131165280;
      public static final int compat_notification_large_icon_max_height = 2131165281;
      public static final int compat_notification_large_icon_max_width = 2131165282;
      public static final int notification_action_icon_size = 2131165478;
      public static final int notification_action_text_size = 2131165479;
      public static final int notification_big_circle_margin = 2131165480;
      public static final int notification_content_margin_start = 2131165481;
      public static final int notification_large_icon_height = 2131165482;
      public static final int notification_large_icon_width = 2131165483;
      public static final int notification_main_column_padding_top = 2131165484;
      public static final int notification_media_narrow_margin = 2131165485;
      public static final int notification_right_icon_size = 2131165486;
      public static final int notification_right_side_padding_top = 2131165487;
      public static final int notification_small_icon_background_padding = 2131165488;
      public static final int notification_small_icon_size_as_large = 2131165489;
      public static final int notification_subtext_size = 2131165490;
      public static final int notification_top_pad = 2131165491;
      public static final int notification_top_pad_large_text = 2131165492;

      private dimen() {
      }
   }

   public static final class drawable {
      public static final int notification_action_background = 2131230935;
      public static final int notification_bg = 2131230936;
      public static final int notification_bg_low = 2131230937;
      public static final int notification_bg_low_normal = 2131230938;
      public static final int notification_bg_low_pressed = 2131230939;
      public static final int notification_bg_normal = 2131230940;
      public static final int notification_bg_normal_pressed = 2131230941;
      public static final int notification_icon_background = 2131230942;
      public static final int notification_template_icon_bg = 2131230943;
      public static final int notification_template_icon_low_bg = 2131230944;
      public static final int notification_tile_bg = 2131230945;
      public static final int notify_panel_notification_icon_bg = 2131230946;

      private drawable() {
      }
   }

   public static final class id {
      public static final int action_container = 2131361813;
      public static final int action_divider = 2131361815;
      public static final int action_image = 2131361817;
      public static final int action_text = 2131361830;
      public static final int actions = 2131361835;
      public static final int async = 2131361846;
      public static final int blocking = 2131361852;
      public static final int chronometer = 2131361909;
      public static final int forever = 2131362032;
      public static final int icon = 2131362048;
      public static final int icon_group = 2131362050;
      public static final int info = 2131362056;
      public static final int italic = 2131362060;
      public static final int line1 = 2131362115;
      public static final int line3 = 2131362116;
      public static final int normal = 2131362237;
      public static final int notification_background = 2131362239;
      public static final int notification_main_column = 2131362240;
      public static final int notification_main_column_container = 2131362241;
      public static final int right_icon = 2131362309;
      public static final int right_side = 2131362310;
      public static final int tag_transition_group = 2131362377;
      public static final int tag_unhandled_key_event_manager = 2131362378;
      public static final int tag_unhandled_key_listeners = 2131362379;
      public static final int text = 2131362381;
      public static final int text2 = 2131362382;
      public static final int time = 2131362413;
      public static final int title = 2131362414;
      // Read by androidx.core 1.1 and later; outside the range aapt gives the app's own ids.
      public static final int accessibility_action_clickable_span = 2131427072;
      public static final int accessibility_custom_action_0 = 2131427073;
      public static final int accessibility_custom_action_1 = 2131427074;
      public static final int accessibility_custom_action_2 = 2131427075;
      public static final int accessibility_custom_action_3 = 2131427076;
      public static final int accessibility_custom_action_4 = 2131427077;
      public static final int accessibility_custom_action_5 = 2131427078;
      public static final int accessibility_custom_action_6 = 2131427079;
      public static final int accessibility_custom_action_7 = 2131427080;
      public static final int accessibility_custom_action_8 = 2131427081;
      public static final int accessibility_custom_action_9 = 2131427082;
      public static final int accessibility_custom_action_10 = 2131427083;
      public static final int accessibility_custom_action_11 = 2131427084;
      public static final int accessibility_custom_action_12 = 2131427085;
      public static final int accessibility_custom_action_13 = 2131427086;
      public static final int accessibility_custom_action_14 = 2131427087;
      public static final int accessibility_custom_action_15 = 2131427088;
      public static final int accessibility_custom_action_16 = 2131427089;
      public static final int accessibility_custom_action_17 = 2131427090;
      public static final int accessibility_custom_action_18 = 2131427091;
      public static final int accessibility_custom_action_19 = 2131427092;
      public static final int accessibility_custom_action_20 = 2131427093;
      public static final int accessibility_custom_action_21 = 2131427094;
      public static final int accessibility_custom_action_22 = 2131427095;
      public static final int accessibility_custom_action_23 = 2131427096;
      public static final int accessibility_custom_action_24 = 2131427097;
      public static final int accessibility_custom_action_25 = 2131427098;
      public static final int accessibility_custom_action_26 = 2131427099;
      public static final int accessibility_custom_action_27 = 2131427100;
      public static final int accessibility_custom_action_28 = 2131427101;
      public static final int accessibility_custom_action_29 = 2131427102;
      public static final int accessibility_custom_action_30 = 2131427103;
      public static final int accessibility_custom_action_31 = 2131427104;
      public static final int tag_accessibility_actions = 2131427105;
      public static final int tag_accessibility_clickable_spans = 2131427106;
      public static final int tag_accessibility_heading = 2131427107;
      public static final int tag_accessibility_pane_title = 2131427108;
      public static final int tag_screen_reader_focusable = 2131427109;

      private id() {
      }
   }

   public static final class integer {
      public static final int status_bar_notification_info_maxnum = 2131427345;

      private integer() {
      }
   }

   public static final class layout {
      public static final int notification_action = 2131558519;
      public static final int notification_action_tombstone = 2131558520;
      public static final int notification_template_custom_big = 2131558527;
      public static final int notification_template_icon_group = 2131558528;
      public static final int notification_template_part_chronometer = 2131558532;
      public static final int notification_template_part_time = 2131558533;

      private layout() {
      }
   }

   public static final class string {
      public static final int status_bar_notification_info_overflow = 2131886416;

      private string() {
      }
   }

   public static final class style {
      public static final int TextAppearance_Compat_Notification = 2131951962;
      public static final int TextAppearance_Compat_Notification_Info = 2131951963;
      public static final int TextAppearance_Compat_Notification_Line2 = 2131951965;
      public static final int TextAppearance_Compat_Notification_Time = 2131951968;
      public static final int TextAppearance_Compat_Notification_Title = 2131951970;
      public static final int Widget_Compat_NotificationActionContainer = 2131952139;
      public static final int Widget_Compat_NotificationActionText = 2131952140;

      private style() {
      }
   }

   public static final class styleable {
      public static final int ColorStateListItem_alpha = 2;
      public static final int ColorStateListItem_android_alpha = 1;
      public static final int ColorStateListItem_android_color = 0;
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
      public static final int FontFamily_fontProviderAuthority = 0;
      public static final int FontFamily_fontProviderCerts = 1;
      public static final int FontFamily_fontProviderFetchStrategy = 2;
      public static final int FontFamily_fontProviderFetchTimeout = 3;
      public static final int FontFamily_fontProviderPackage = 4;
      public static final int FontFamily_fontProviderQuery = 5;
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
      public static final int[] ColorStateListItem = new int[]{16843173, 16843551, 2130968620};
      public static final int[] FontFamily = new int[]{2130968870, 2130968871, 2130968872, 2130968873, 2130968874, 2130968875};
      public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968868, 2130968876, 2130968877, 2130968878, 2130969328};
      public static final int[] GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
      public static final int[] GradientColorItem = new int[]{16843173, 16844052};

      private styleable() {
      }
   }
}
