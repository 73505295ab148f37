/*
 * Holds the strings this program shares across its parts: storage directory names, a preference
 * file suffix, preference keys, intent action strings and a permission name. Every field is
 * public, static and not final, so any code can reassign it at run time. A field defined from
 * another field copies that field's value once, at class initialisation, and does not follow later
 * changes. Keys are matched exactly, case included, against saved data, so changing any string
 * here loses the values already stored under the old one.
 */
package com.nortetia.util2;

public final class PreferenceKeys {

    /**
     * shared_prefs is the directory name Android uses for SharedPreferences XML files inside an
     * app's data directory.
     */
    public static String SHARED_PREFS_DIR = "shared_prefs";
    /**
     * Unlike shared_prefs and files, the names apps_prefs and app_fonts have no Android-defined
     * location.
     */
    public static String APPS_PREFS_DIR = "apps_prefs";
    /**
     * files matches the name of the directory that Context.getFilesDir returns inside an app's
     * data directory.
     */
    public static String FILES_DIR = "files";
    public static String APP_FONTS_DIR = "app_fonts";

    /**
     * Default SharedPreferences files are named after the package plus this suffix. Appending it
     * to a package name gives the file name without its .xml extension.
     */
    public static String PREFERENCES_SUFFIX = "_preferences";
    /** An app's own file, <package>_preferences, holds the defaults of its activities. */
    public static String SETTINGS_SUFFIX = PREFERENCES_SUFFIX;

    /**
     * 开启view层次结构
     */
    public static String PREF_SHOW_OPEN_HIERARCHY = "preference_show_open_hierarchy";

    /**
     * Translucent状态栏和导航栏
     */
    public static String PREF_TRANSLUCENT_COMPULSORY = "preference_translucent_compulsory";
    public static String PREF_TRANSLUCENT_COLOR = "preference_translucent_color"; //对于Translucent页面，自选颜色
    /**
     * The capitals in ActionBar and NavigationBar are part of the stored key strings, and lookups
     * are case-sensitive.
     */
    public static String PREF_HAS_ACTION_BAR = "preference_has_ActionBar";
    public static String PREF_HAS_NAVIGATION_BAR = "preference_has_NavigationBar";
    public static String PREF_FORCE_BLACK_COLOR = "preference_force_black_color";

    /**
     * SmartBar
     */
    public static String PREF_AUTOMATIC_COLOR_OPEN = "preference_automatic_color_open"; //SmartBar自动着色
    public static String PREF_SMARTBAR_DEFAULT_TYPE = "preference_smartbar_default_type"; //SmartBar默认颜色
    /**
     * SmartBar state, type and colour are stored under three separate keys, next to the
     * automatic-colour and default-type keys above.
     */
    public static String PREF_SMARTBAR_STATE = "preference_smartbar_state";
    public static String PREF_SMARTBAR_TYPE = "preference_smartbar_type";
    public static String PREF_SMARTBAR_COLOR = "preference_smartbar_color";
    public static String PREF_REVERSE_SETTING_ACTION_BAR = "preference_reverse_setting_action_bar";

    public static String PREF_BRIGHTLY_LIT_STATUS_BAR = "preference_brightly_lit_status_bar";
    public static String PREF_FORCE_BRIGHTLY_LIT_MODE = "preference_force_brightly_lit_mode";
    public static String PREF_TOUCH_GET_COLOR = "preference_touch_get_color";
    public static String PREF_SHOW_NOTIFICATION = "preference_show_notification";

    /**
     * app伪装部分
     */
    public static String PREF_APP_AUTOMATIC_ADAPTATION = "preference_app_automatic_adaptation";
    public static String PREF_SHOW_APP_LOG = "preference_show_app_log";
    public static String PREF_REPLACE_APP_ICON = "preference_replace_app_icon";
    public static String PREF_REPLACE_APP_NAME = "preference_replace_app_name";
    public static String PREF_APP_NAME = "preference_app_name";
    public static String PREF_APP_LAUNCHER_LOCKED = "preference_app_launcher_locked";

    /**
     * StatusBar
     */
    public static String PREF_STATUS_BAR_DEFAULT_SETTINGS = "preference_statusBar_default_settings";
    /**
     * Clock position, left back, right menu and the two battery format keys are all separate
     * strings. The battery format type and the custom format are stored side by side.
     */
    public static String PREF_STATUS_BAR_CLOCK_POSITION = "preference_status_bar_clock_position";
    public static String PREF_STATUS_BAR_LEFT_BACK = "preference_status_bar_left_back";
    public static String PREF_STATUS_BAR_RIGHT_MENU = "preference_status_bar_right_menu";
    public static String PREF_BATTERY_FORMAT_TYPE = "preference_battery_format_type";
    public static String PREF_CUSTOM_BATTERY_FORMAT = "preference_custom_battery_format";

    /////////////////////////////////////////////////////////////////////////系统功能

    public static String PREF_SIGNAL_CLUSTER_LEFT = "preference_signal_cluster_left";

    /**
     * The key is stored as double_tab_time, and that exact spelling is what saved values are found
     * under.
     */
    public static String PREF_DOUBLE_TAB_TIME = "preference_double_tab_time";

    /**
     * 系统图标替换
     */
    public static String PREF_RESOURCES_REPLACE = "preference_resources_replace";

    /**
     * 自动更换壁纸
     */
    public static String PREF_AUTO_WALLPAPER_OPEN = "preference_auto_wallpaper_open";
    /**
     * The capital R in _Random is part of the stored key.
     */
    public static String PREF_AUTO_WALLPAPER_RANDOM = "preference_auto_wallpaper_Random";
    public static String PREF_AUTO_WALLPAPER_KEEP_UP = "preference_auto_wallpaper_keep_up";
    public static String PREF_WALLPAPER_CYCLE = "preference_wallpaper_cycle";
    /**
     * These three keys are upper case, unlike the lower-case keys around them. Because keys match
     * exactly, changing their case would lose values already saved.
     */
    public static String PREF_LAST_CHANGE_WALLPAPER_TIME = "PREFERENCE_LAST_CHANGE_WALLPAPER_TIME";
    public static String PREF_LAST_CHANGE_WALLPAPER_INDEX = "PREFERENCE_LAST_CHANGE_WALLPAPER_INDEX";
    public static String PREF_LAST_CHANGE_LOCK_WALLPAPER_INDEX = "PREFERENCE_LAST_CHANGE_LOCK_WALLPAPER_INDEX";

    /**
     * 编辑电量字体大小
     */
    public static String PREF_STATUS_BAR_BATTERY_FONT_SIZE = "preference_status_bar_battery_font_size";
    /** The battery text size in percent, as the status bar settings store it. */
    public static String PREF_SMALL_FONT_PERCENT = PREF_STATUS_BAR_BATTERY_FONT_SIZE;

    /**
     * 自定义运营商
     */
    public static String PREF_CUSTOM_OPERATORS_OPEN = "preference_custom_operators_open";
    /**
     * The first and second custom operator names are separate keys next to the on/off key above
     * them.
     */
    public static String PREF_CUSTOM_OPERATORS_NAME = "preference_custom_operators_name";
    public static String PREF_CUSTOM_OPERATORS_NAME_SECOND = "preference_custom_operators_name_second";

    /**
     * 隐藏运营商和网络图标
     */
    public static String PREF_NO_OPERATORS_NETWORK = "preference_no_operators_network";

    public static String PREF_STATUS_BAR_BATTERY_PERCENT_LEFT = "preference_status_bar_battery_percent_left";

    /**
     * 修改默认封面页面
     */
    public static String PREF_HOME_DEFAULT_SCREEN = "preference_home_default_screen";

    /**
     * 替换SmartBar图标
     */
    public static String PREF_CHANGE_SMARTBAR_ICON = "preference_change_smartbar_icon";

    /**
     * 智能SmartBar
     */
    public static String PREF_INTELLI_SMARTBAR = "preference_intelli_smartbar";

    /**
     * Hook系统应用
     */
    public static String PREF_SYSTEM_APP_HOOK = "preference_system_app_hook";

    /**
     * 点击Home键的反应
     */
    public static String HOME_KEY_ACTION = "com.nortetia.flymetools.$HOME_KEY";
    /**
     * Both action strings contain a literal $, which an intent action treats as an ordinary
     * character. Sender and receiver must use the identical string.
     */
    public static String FLOAT_TOUCH_ACTION = "com.nortetia.flymetools.$FLOAT_TOUCH";
    /** Held only by apps signed as this one; a receiver that takes settings requires it of the sender. */
    public static String SETTINGS_PERMISSION = "com.nortetia.flymeTools.permission.SETTINGS";
    /**
     * Each home key gesture has its own key. The float touch keys below follow the same pattern,
     * with four slide directions.
     */
    public static String PREF_HOME_SINGLE_CLICK = "preference_home_single_click";
    public static String PREF_HOME_DOUBLE_CLICK = "preference_home_double_click";
    /**
     * The capital P in long_Press is part of the stored key, unlike the other gesture keys.
     */
    public static String PREF_HOME_LONG_PRESS = "preference_home_long_Press";
    public static String PREF_HOME_UP_SLIDE = "preference_home_up_slide";
    public static String PREF_FLOAT_SINGLE_CLICK = "preference_float_single_click";
    public static String PREF_FLOAT_DOUBLE_CLICK = "preference_float_double_click";
    public static String PREF_FLOAT_UP_SLIDE = "preference_float_up_slide";
    public static String PREF_FLOAT_DOWN_SLIDE = "preference_float_down_slide";
    public static String PREF_FLOAT_LEFT_SLIDE = "preference_float_left_slide";
    public static String PREF_FLOAT_RIGHT_SLIDE = "preference_float_right_slide";

    /**
     * 启动器图标大小
     */
    public static String PREF_LAUNCHER_ICON_SIZE = "preference_launcher_icon_size";

    public static String PREF_BACK_BUTTON_STATE = "preference_back_button_state";

    /**
     * 启动器图标行列数设置
     */
    public static String PREF_LAUNCHER_ROW_SIZE = "preference_launcher_row_size";
    /**
     * Launcher rows and columns are stored under separate keys.
     */
    public static String PREF_LAUNCHER_COLUMN_SIZE = "preference_launcher_column_size";

    /**
     * 日期格式设置
     */
    public static String PREF_SELECT_DATE_FORMAT_STRING = "preference_select_date_format_string";
    /**
     * The selected date format and a custom format string are kept under separate keys.
     */
    public static String PREF_CUSTOM_DATE_FORMAT_STRING = "preference_custom_date_format_string";
    /**
     * showSolar, showFest and showTerm keep their camel case inside the stored keys.
     */
    public static String PREF_DATE_FORMAT_SHOW_SOLAR = "preference_date_format_showSolar";
    public static String PREF_DATE_FORMAT_SHOW_FEST = "preference_date_format_showFest";
    public static String PREF_DATE_FORMAT_SHOW_TERM = "preference_date_format_showTerm";
    /**
     * This action differs from DATE_FORMAT_KEYGUARD_ACTION only by the _KEYGUARD suffix, so the
     * two date format groups are broadcast under different actions.
     */
    public static String DATE_FORMAT_ACTION = "com.nortetia.flymetools.$DATE_FORMAT";

    public static String PREF_DATE_FORMAT_KEYGUARD = "preference_date_format_keyguard";
    /**
     * PREF_GROUP_KEYGUARD copies this value when the class initialises. Reassigning this field
     * later leaves that copy unchanged.
     */
    public static String DATE_FORMAT_KEYGUARD_ACTION = "com.nortetia.flymetools.$DATE_FORMAT_KEYGUARD";
    /** Broadcast of the status bar settings. */
    public static String PREF_GROUP_STATUS_BAR = "com.nortetia.flymetools.$STATUS_BAR";
    /** The keyguard colour key goes to the receiver of the keyguard date settings. */
    public static String PREF_GROUP_KEYGUARD = DATE_FORMAT_KEYGUARD_ACTION;

    /**
     * 自定义解锁文字
     */
    public static String PREF_CUSTOM_UNLOCK_TEXT = "preference_custom_unlock_text";

    /**
     * 锁屏壁纸自定义
     */
    public static String PREF_LOCK_WALLPAPER_OPEN = "preference_lock_wallpaper_open";

    /**
     * 12小时格式
     */
    public static String PREF_TWELVE_HOUR_FORMAT = "preference_twelve_hour_format";

    public static String PREF_STATUS_BAR_OPERATORS_STATE = "preference_status_bar_operators_state";

    /**
     * 状态栏时间秒表
     */
    public static String PREF_STATUS_BAR_CLOCK_SECONDS = "preference_status_bar_clock_seconds";

    /**
     * 状态栏减小padding
     */
    public static String PREF_STATUS_BAR_REDUCE_PADDING = "preference_status_bar_reduce_padding";

    //////////////////////////////////////////////////////////////////////////桌面

    /**
     * 桌面标签隐藏
     */
    public static String PREF_LAUNCHER_LABEL_HIDE = "preference_launcher_label_hide";
    public static String PREF_LAUNCHER_LABEL_COLOR = "preference_launcher_label_color";
    public static String PREF_LAUNCHER_LABEL_CUSTOM_COLOR = "preference_launcher_label_custom_color";
    public static String PREF_LAUNCHER_LABEL_SIZE = "preference_launcher_label_size";
    /**
     * hotseatheight is written as one word in the stored key.
     */
    public static String PREF_LAUNCHER_HOTSEAT_HEIGHT = "preference_launcher_hotseatheight";

    /**
     * 通过侧键控制亮灭屏
     */
    public static String PREF_VOLUME_KEY_WAKE = "preference_volume_key_wake";

    /**
     * 编辑日期View大小
     */
    public static String PREF_DATE_VIEW_FONT_SIZE = "preference_dateView_font_size";

    /**
     * 音量键控制亮度
     */
    public static String PREF_VOLUME_TO_BRIGHTNESS_ONLY_KEYGUARD_ON = "preference_volume_to_brightness_only_keyguardOn";
    /**
     * The keyguardOn variant keeps its capital O in the stored key string.
     */
    public static String PREF_VOLUME_TO_BRIGHTNESS = "preference_volume_to_brightness";

    public static String PREF_STATUS_BAR_REDUCE_ICON_PADDING = "preference_status_bar_reduce_icon_padding";
    public static String PREF_STATUS_BAR_HIDE_SYSTEM_ICONS_NAMES = "preference_status_bar_hide_system_icons_names";
    public static String PREF_STATUS_BAR_HIDE_NOTIFICATION_ICONS = "preference_status_bar_hide_notification_icons";

    /**
     * 修改图标样式
     */
    public static String PREF_STATUS_BAR_ICON_SIGNAL_TYPE = "preference_status_bar_icon_signal_type";
    /**
     * Each status bar icon style has its own _TYPE key. Network and headset follow the same
     * pattern further down.
     */
    public static String PREF_STATUS_BAR_ICON_BATTERY_TYPE = "preference_status_bar_icon_battery_type";
    public static String PREF_STATUS_BAR_ICON_WIFI_TYPE = "preference_status_bar_icon_wifi_type";
    public static String PREF_STATUS_BAR_ICON_ALARM_TYPE = "preference_status_bar_icon_alarm_type";
    public static String PREF_USE_CUSTOMIZE_WALLPAPER = "preference_use_customize_wallpaper";
    public static String PREF_LAUNCHER_HOTSEAT_SHOW_LABEL = "preference_launcher_hotseat_show_label";
    public static String PREF_INPUT_THEME_STATE = "preference_input_theme_state";
    public static String PREF_STATUS_BAR_HIDE_WIFI_OUT_ICON = "preference_status_bar_hide_wifi_out_icon";
    public static String PREF_NOTIFICATION_BACKGROUND_OPEN = "preference_notification_background_open";
    public static String PREF_NOTIFICATION_BACKGROUND_ALPHA = "preference_notification_background_alpha";
    public static String PREF_VOLUME_ADJUST_PANEL = "preference_volume_adjust_panel";
    public static String PREF_NOTIFICATION_ICON_RIGHT = "preference_notification_icon_right";

    public static String PREF_STATUS_BAR_CLOCK_AM_PM = "preference_status_bar_clock_am_pm";

    public static String PREF_MUTE_SHORTCUT_CHANGE = "preference_mute_shortcut_change";

    public static String PREF_STATUS_BAR_ICON_NETWORK_TYPE = "preference_status_bar_icon_network_type";

    /**
     * Light and dark status bar colours each pair a _TYPE key with a _CUSTOM_ key. These two spell
     * colour with a u, while the launcher, keyguard and notification keys below use color, so each
     * string must be kept exactly as written.
     */
    public static String PREF_STATUS_BAR_LIGHT_COLOUR_TYPE = "preference_status_bar_light_colour_type";
    public static String PREF_STATUS_BAR_CUSTOM_LIGHT_COLOUR = "preference_status_bar_custom_light_colour";
    public static String PREF_STATUS_BAR_DARK_COLOUR_TYPE = "preference_status_bar_dark_colour_type";
    public static String PREF_STATUS_BAR_CUSTOM_DARK_COLOUR = "preference_status_bar_custom_dark_colour";

    public static String PREF_STATUS_BAR_LAUNCHER_COLOR_TYPE = "preference_status_bar_launcher_color_type";
    public static String PREF_STATUS_BAR_KEYGUARD_COLOR_TYPE = "preference_status_bar_keyguard_color_type";
    public static String PREF_STATUS_BAR_NOTIFICATION_COLOR_TYPE = "preference_status_bar_notification_color_type";

    /**
     * 隐藏SIM卡图标
     */
    public static String PREF_HIDE_SIM_CARD_ICONS = "preference_hide_sim_card_icons";

    /**
     * 连接速度状态栏左方显示
     */
    public static String PREF_CONNECTION_RATE_LEFT = "preference_connection_rate_left";


    /**
     * 桌面小部件调整大小
     */
    public static String PREF_LAUNCHER_RESIZE_WIDGET = "preference_launcher_resize_widget";

    /**
     * 隐藏键盘显示按钮
     */
    public static String PREF_STATUS_BAR_HIDE_INPUT_ICON = "preference_status_bar_hide_input_icon";

    /**
     * 开启应用角标
     */
    public static String PREF_APP_LAUNCHER_SHOW_BADGES = "preference_app_launcher_show_badges";

    /**
     * 角标颜色自定义
     */
    public static String PREF_APP_LAUNCHER_BADGES_BG_COLOR_TYPE = "preference_app_launcher_badges_bg_color_type";
    /**
     * Badge background and font colours use the same pairing of a _TYPE key with a _CUSTOM_ key.
     */
    public static String PREF_APP_LAUNCHER_BADGES_CUSTOM_BG_COLOR = "preference_app_launcher_badges_custom_bg_color";
    public static String PREF_APP_LAUNCHER_BADGES_FONT_COLOR_TYPE = "preference_app_launcher_badges_font_color_type";
    public static String PREF_APP_LAUNCHER_BADGES_CUSTOM_FONT_COLOR = "preference_app_launcher_badges_custom_font_color";

    /**
     * 角标大小
     */
    public static String PREF_APP_LAUNCHER_BADGES_SIZE = "preference_app_launcher_badges_size";

    /**
     * 改变Hotseat图标的大小
     */
    public static String PREF_LAUNCHER_CHANGE_HOTSEAT_SIZE = "preference_launcher_change_hotseat_size";

    /**
     * 点击清除应用角标
     */
    public static String PREF_APP_LAUNCHER_CLICK_CLEAR_BADGES = "preference_app_launcher_click_clear_badges";

    public static String PREF_STATUS_BAR_HIDE_BATTERY_ICON = "preference_status_bar_hide_battery_icon";
    public static String PREF_STATUS_BAR_ICON_NETWORK_POSITION = "preference_status_bar_icon_network_position";

    /**
     * Bold and italic are stored as separate keys, so each holds its own value.
     */
    public static String PREF_STATUS_BAR_BOLD_FONT_LABELS = "preference_status_bar_bold_font_labels";
    public static String PREF_STATUS_BAR_ITALIC_FONT_LABELS = "preference_status_bar_italic_font_labels";
    public static String PREF_APP_LAUNCHER_FOLDER_REDUCTION = "preference_app_launcher_folder_reduction";

    /**
     * hide-network-type
     */
    public static String PREF_STATUS_BAR_HIDE_NETWORK_TYPE = "preference_status_bar_hide_network_type";

    /**
     * 自定义设备品牌型号 并 系统字体设置
     */
    public static String PREF_CUSTOM_BRAND_NAME = "preference_custom_brand_name";
    public static String PREF_CUSTOM_MODEL_NAME = "preference_custom_model_name";

    public static String PREF_SYSTEM_FONT_NAME = "preference_system_font_name";

    public static String PREF_BRIGHTLY_LIT_KEYGUARD = "preference_brightly_lit_keyguard";

    /**
     * 修改dpi
     */
    public static String PREF_CUSTOM_DENSITY_DPI = "preference_custom_density_dpi";
    public static String PREF_APP_DPI_SETTING_TYPE = "preference_app_dpi_setting_type";

    public static String PREF_LAUNCHER_DIFFERENT_DATA = "preference_launcher_different_data";

    public static String PREF_STATUS_BAR_HIDE_NETWORK_OUT_ICON = "preference_status_bar_hide_network_out_icon";
    public static String PREF_STATUS_BAR_INCLUDE_FONT_PADDING = "preference_status_bar_include_font_padding";

    /**
     * 双击状态栏锁屏
     */
    public static String PREF_STATUS_BAR_DOUBLE_TAP_TO_SLEEP = "preference_status_bar_double_tap_to_sleep";

    /**
     * The VPN and NFC keys follow the _SHORTCUT_CHANGE naming of PREF_MUTE_SHORTCUT_CHANGE.
     */
    public static String PREF_VPN_SHORTCUT_CHANGE = "preference_vpn_shortcut_change";
    public static String PREF_NFC_SHORTCUT_CHANGE = "preference_nfc_shortcut_change";

    /**
     * 屏蔽MZ最近任务
     */
    public static String PREF_SHIELD_MZ_RECENT_APPS = "preference_shield_mz_recent_apps";

    /**
     * 卡片式任务
     */
    public static String PREF_CARD_TASK_OPEN = "preference_card_task_open";
    /**
     * Card task background has an alpha key and an open key, mirroring the
     * PREF_NOTIFICATION_BACKGROUND_OPEN and _ALPHA pair.
     */
    public static String PREF_CARD_TASK_BACKGROUND_ALPHA = "preference_card_task_background_alpha";
    public static String PREF_CARD_TASK_BACKGROUND_OPEN = "preference_card_task_background_open";

    /**
     * 最近任务回弹效果
     */
    public static String PREF_RECENT_APPS_REBOUND_EFFECT = "preference_recent_apps_rebound_effect";
    /**
     * 最近任务崩溃修复
     */
    public static String PREF_RECENT_APPS_CRASH_REPAIR = "preference_recent_apps_crash_repair";

    public static String PREF_HOME_KEY_TOUCH_BEHAVIOR = "preference_home_key_touch_behavior";

    /**
     * 锁屏时钟
     */
    public static String PREF_KEYGUARD_HIDE_DATE_VIEW = "preference_keyguard_hide_date_view";
    /**
     * Keyguard date colour is another _TYPE and _CUSTOM_ pair.
     */
    public static String PREF_KEYGUARD_DATE_COLOUR_TYPE = "preference_keyguard_date_colour_type";
    public static String PREF_KEYGUARD_DATE_CUSTOM_COLOUR = "preference_keyguard_date_custom_colour";
    public static String PREF_KEYGUARD_SHAKE_CHANGE_DATE_VIEW = "preference_keyguard_shake_change_date_view";

    /**
     * 自定义状态栏时间显示样式
     */
    public static String PREF_STATUS_BAR_CLOCK_DISPLAY = "preference_status_bar_clock_display";

    /**
     * 锁屏数字颜色
     */
    public static String PREF_CHANGE_LOCK_NUM_COLOR = "preference_change_lock_num_color";

    /**
     * 重力感应灵敏度
     */
    public static String PREF_GRAVITY_SENSITIVITY = "preference_gravity_sensitivity";

    /**
     * 锁屏通知
     */
    public static String PREF_KEYGUARD_NOTIFICATION_OPEN = "preference_keyguard_notification_open";
    /**
     * Keyguard notification open, wake, merger and clear are four independent keys.
     */
    public static String PREF_KEYGUARD_NOTIFICATION_WAKE = "preference_keyguard_notification_wake";
    public static String PREF_KEYGUARD_NOTIFICATION_MERGER = "preference_keyguard_notification_merger";
    public static String PREF_KEYGUARD_NOTIFICATION_CLEAR = "preference_keyguard_notification_clear";

    /**
     * 来电闪光灯提示
     */
    public static String PREF_CALLER_FLASH_LIGHT_OPEN = "preference_caller_flash_light_open";
    public static String PREF_CALLER_FLASH_LIGHT_KEEP = "preference_caller_flash_light_keep";
    public static String PREF_CALLER_FLASH_LIGHT_DELAY = "preference_caller_flash_light_delay";
    public static String PREF_CALLER_POCKET_DETECTION = "preference_caller_pocket_detection";

    /**
     * heads-up
     */
    public static String PREF_HEADS_UP_NOTIFICATION_OPEN = "preference_heads_up_notification_open";
    public static String PREF_HEADS_UP_NOTIFICATION_KEEP = "preference_heads_up_notification_keep";
    /**
     * The heads-up background colour again pairs a _TYPE key with a separate _CUSTOM_ key.
     */
    public static String PREF_HEADS_UP_BACKGROUND_COLOR_TYPE = "preference_heads_up_background_color_type";
    public static String PREF_HEADS_UP_CUSTOM_BACKGROUND_COLOR = "preference_heads_up_custom_background_color";
    public static String PREF_HEADS_UP_NOTIFICATION_WAKE = "preference_heads_up_notification_wake";
    public static String PREF_HEADS_UP_SHOW_ANIM = "preference_heads_up_show_anim";
    public static String PREF_HEADS_UP_HORIZONTAL_NO_SHOW = "preference_heads_up_horizontal_no_show";
    public static String PREF_HEADS_UP_CURRENT_NO_SHOW = "preference_heads_up_current_no_show";
    public static String PREF_HEADS_UP_SHOW_ACTION = "preference_heads_up_show_action";

    /**
     * 通知闪光灯
     */
    public static String PREF_NOTIFICATION_FLASH_LIGHT_OPEN = "preference_notification_flash_light_open";
    public static String PREF_NOTIFICATION_FLASH_LIGHT_INTERVAL = "preference_notification_flash_light_interval";
    public static String PREF_NOTIFICATION_FLASH_ONLY_OFF = "preference_notification_flash_only_off";
    public static String PREF_WAKE_POCKET_DETECTION = "preference_wake_pocket_detection";
    public static String PREF_NOTIFICATION_FLASH_LIGHT_REPEAT = "preference_notification_flash_light_repeat";

    /**
     * The bare line battery key and its _BOTTOM, colour and _ANIM variants share one prefix but
     * are distinct keys.
     */
    public static String PREF_STATUS_BAR_LINE_BATTERY = "preference_status_bar_line_battery";
    public static String PREF_STATUS_BAR_LINE_BATTERY_BOTTOM = "preference_status_bar_line_battery_bottom";
    public static String PREF_STATUS_BAR_LINE_BATTERY_GRADIENT_COLOR = "preference_status_bar_line_battery_gradient_color";
    public static String PREF_STATUS_BAR_LINE_BATTERY_CUSTOM_COLOR = "preference_status_bar_line_battery_custom_color";
    public static String PREF_STATUS_BAR_LINE_BATTERY_MAIN_COLOR = "preference_status_bar_line_battery_main_color";
    public static String PREF_STATUS_BAR_LINE_BATTERY_ANIM = "preference_status_bar_line_battery_anim";
    /**
     * The headset icon style key joins the _ICON_ ... _TYPE keys that start at
     * PREF_STATUS_BAR_ICON_SIGNAL_TYPE.
     */
    public static String PREF_STATUS_BAR_ICON_HEADSET_TYPE = "preference_status_bar_icon_headset_type";
    public static String PREF_LIFT_CUSTOMIZATION = "preference_lift_customization";
    public static String PREF_CLOSE_DYNAMIC_FUZZY = "preference_close_dynamic_fuzzy";

}
