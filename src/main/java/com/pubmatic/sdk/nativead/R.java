package com.pubmatic.sdk.nativead;

/**
 * Holds the int IDs of the string resources this library refers to. Each value has to match the ID
 * that the compiled resource table gives the same name, or a lookup returns a different string or
 * fails.
 */
public final class R {

  public static final class string {
    public static final int abc_action_bar_home_description = 0x7f110001;
    public static final int abc_action_bar_up_description = 0x7f110002;
    public static final int abc_action_menu_overflow_description = 0x7f110003;
    public static final int abc_action_mode_done = 0x7f110004;
    public static final int abc_activity_chooser_view_see_all = 0x7f110005;
    public static final int abc_activitychooserview_choose_application = 0x7f110006;
    public static final int abc_capital_off = 0x7f110007;
    public static final int abc_capital_on = 0x7f110008;
    public static final int abc_menu_alt_shortcut_label = 0x7f110009;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f11000a;
    public static final int abc_menu_delete_shortcut_label = 0x7f11000b;
    public static final int abc_menu_enter_shortcut_label = 0x7f11000c;
    public static final int abc_menu_function_shortcut_label = 0x7f11000d;
    public static final int abc_menu_meta_shortcut_label = 0x7f11000e;
    public static final int abc_menu_shift_shortcut_label = 0x7f11000f;
    public static final int abc_menu_space_shortcut_label = 0x7f110010;
    public static final int abc_menu_sym_shortcut_label = 0x7f110011;
    public static final int abc_prepend_shortcut_label = 0x7f110012;
    public static final int abc_search_hint = 0x7f110013;
    public static final int abc_searchview_description_clear = 0x7f110014;
    public static final int abc_searchview_description_query = 0x7f110015;
    public static final int abc_searchview_description_search = 0x7f110016;
    public static final int abc_searchview_description_submit = 0x7f110017;
    public static final int abc_searchview_description_voice = 0x7f110018;
    public static final int abc_shareactionprovider_share_with = 0x7f110019;
    public static final int abc_shareactionprovider_share_with_application = 0x7f11001a;
    public static final int abc_toolbar_collapse_description = 0x7f11001b;
    /**
     * The numbers skip here and further down. The skipped IDs belong to names not listed in this
     * class, so a new entry cannot simply take the next free number.
     */
    public static final int app_name = 0x7f11002b;
    public static final int common_google_play_services_unknown_issue = 0x7f110084;
    public static final int copy = 0x7f110090;
    public static final int expand_button_title = 0x7f1100e8;
    public static final int not_set = 0x7f110164;
    public static final int openwrap_skip_dialog_close_btn = 0x7f110173;
    public static final int openwrap_skip_dialog_message = 0x7f110174;
    public static final int openwrap_skip_dialog_resume_btn = 0x7f110175;
    public static final int openwrap_skip_dialog_title = 0x7f110176;
    public static final int pob_openwrap_install_button_title = 0x7f110177;
    public static final int preference_copied = 0x7f110178;
    public static final int search_menu_title = 0x7f110187;
    public static final int status_bar_notification_info_overflow = 0x7f110196;
    public static final int summary_collapsed_preference_list = 0x7f110197;
    public static final int template_cta_max_lines = 0x7f11019b;
    public static final int template_desc_max_lines = 0x7f11019c;
    public static final int template_title_max_lines = 0x7f11019e;
    public static final int v7_preference_off = 0x7f11021d;
    public static final int v7_preference_on = 0x7f11021e;

    /**
     * Private constructor: the class only carries constants and is never instantiated.
     */
    private string() {}
  }
}
