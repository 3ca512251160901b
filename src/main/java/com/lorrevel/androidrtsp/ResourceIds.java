/*
 * Maps names to int identifiers, all held in the nested StringIds class, so other code can write
 * ResourceIds.StringIds.<name>. Each field copies the R.string field with exactly the same name.
 * It is assigned once, when StringIds is first initialised, and no code shown here changes it
 * after that. There are no methods; the whole file is constant declarations.
 */
package com.lorrevel.androidrtsp;

/**
 * Holds no fields of its own and acts only as the outer name for StringIds. It is final, so it
 * cannot be subclassed, but it declares no constructor, so the implicit public one still exists.
 */
public final class ResourceIds
{
    /**
     * Every field is public, static and final, so it is assigned exactly once, during StringIds'
     * static initialisation, and later reads always see that value. Each initialiser names its
     * R.string source directly. Adding a field therefore needs a matching R.string field, and
     * renaming or removing one on that side stops this line from compiling.
     */
    public final static class StringIds
    {
        /**
         * The abc_ group runs from here down to abc_toolbar_collapse_description. Keeping the same
         * name on both sides means a search for one name finds both the source field and this
         * copy.
         */
        public final static int abc_action_bar_home_description = R.string.abc_action_bar_home_description;
        /**
         * The three names ending in _format differ from their neighbours only by that suffix, so
         * each is a separate id with its own value.
         */
        public final static int abc_action_bar_home_description_format = R.string.abc_action_bar_home_description_format;
        public final static int abc_action_bar_home_subtitle_description_format = R.string.abc_action_bar_home_subtitle_description_format;
        public final static int abc_action_bar_up_description = R.string.abc_action_bar_up_description;
        public final static int abc_action_menu_overflow_description = R.string.abc_action_menu_overflow_description;
        public final static int abc_action_mode_done = R.string.abc_action_mode_done;
        public final static int abc_activity_chooser_view_see_all = R.string.abc_activity_chooser_view_see_all;
        public final static int abc_activitychooserview_choose_application = R.string.abc_activitychooserview_choose_application;
        public final static int abc_capital_off = R.string.abc_capital_off;
        public final static int abc_capital_on = R.string.abc_capital_on;
        /**
         * The twelve abc_font_family_*_material ids run from here to
         * abc_font_family_title_material. They differ only in the middle word, and each copies its
         * own R.string field.
         */
        public final static int abc_font_family_body_1_material = R.string.abc_font_family_body_1_material;
        public final static int abc_font_family_body_2_material = R.string.abc_font_family_body_2_material;
        public final static int abc_font_family_button_material = R.string.abc_font_family_button_material;
        public final static int abc_font_family_caption_material = R.string.abc_font_family_caption_material;
        public final static int abc_font_family_display_1_material = R.string.abc_font_family_display_1_material;
        public final static int abc_font_family_display_2_material = R.string.abc_font_family_display_2_material;
        public final static int abc_font_family_display_3_material = R.string.abc_font_family_display_3_material;
        public final static int abc_font_family_display_4_material = R.string.abc_font_family_display_4_material;
        public final static int abc_font_family_headline_material = R.string.abc_font_family_headline_material;
        public final static int abc_font_family_menu_material = R.string.abc_font_family_menu_material;
        public final static int abc_font_family_subhead_material = R.string.abc_font_family_subhead_material;
        public final static int abc_font_family_title_material = R.string.abc_font_family_title_material;
        public final static int abc_search_hint = R.string.abc_search_hint;
        /**
         * The five abc_searchview_description_* ids run from here to the _voice entry, one per
         * suffix.
         */
        public final static int abc_searchview_description_clear = R.string.abc_searchview_description_clear;
        public final static int abc_searchview_description_query = R.string.abc_searchview_description_query;
        public final static int abc_searchview_description_search = R.string.abc_searchview_description_search;
        public final static int abc_searchview_description_submit = R.string.abc_searchview_description_submit;
        public final static int abc_searchview_description_voice = R.string.abc_searchview_description_voice;
        public final static int abc_shareactionprovider_share_with = R.string.abc_shareactionprovider_share_with;
        public final static int abc_shareactionprovider_share_with_application = R.string.abc_shareactionprovider_share_with_application;
        public final static int abc_toolbar_collapse_description = R.string.abc_toolbar_collapse_description;
        public final static int accept = R.string.accept;
        public final static int action = R.string.action;
        public final static int amp_hours = R.string.amp_hours;
        public final static int app_name = R.string.app_name;
        public final static int appbar_scrolling_view_behavior = R.string.appbar_scrolling_view_behavior;
        public final static int apply = R.string.apply;
        public final static int archive = R.string.archive;
        public final static int ascii_printable_characters = R.string.ascii_printable_characters;
        public final static int back = R.string.back;
        /**
         * The seven behaviour_* ids run from here to behaviour_visaware_scroll, and each copies
         * the R.string field spelled the same way.
         */
        public final static int behaviour_bottombar = R.string.behaviour_bottombar;
        public final static int behaviour_floatingactionsmenu = R.string.behaviour_floatingactionsmenu;
        public final static int behaviour_hide_on_scroll_down = R.string.behaviour_hide_on_scroll_down;
        public final static int behaviour_lockedappbar = R.string.behaviour_lockedappbar;
        public final static int behaviour_snack_watcher = R.string.behaviour_snack_watcher;
        public final static int behaviour_textshift = R.string.behaviour_textshift;
        public final static int behaviour_visaware_scroll = R.string.behaviour_visaware_scroll;
        public final static int bottom_sheet_behavior = R.string.bottom_sheet_behavior;
        public final static int button_server_key_allow = R.string.button_server_key_allow;
        public final static int button_server_key_reject = R.string.button_server_key_reject;
        public final static int camera_back = R.string.camera_back;
        public final static int camera_front = R.string.camera_front;
        public final static int cancel = R.string.cancel;
        public final static int character_counter_pattern = R.string.character_counter_pattern;
        public final static int close = R.string.close;
        /**
         * The common_google_play_services_* ids run from here to the _wear_update_text entry:
         * fourteen fields, each mirroring a single R.string name.
         */
        public final static int common_google_play_services_enable_button = R.string.common_google_play_services_enable_button;
        public final static int common_google_play_services_enable_text = R.string.common_google_play_services_enable_text;
        public final static int common_google_play_services_enable_title = R.string.common_google_play_services_enable_title;
        public final static int common_google_play_services_install_button = R.string.common_google_play_services_install_button;
        public final static int common_google_play_services_install_text = R.string.common_google_play_services_install_text;
        public final static int common_google_play_services_install_title = R.string.common_google_play_services_install_title;
        public final static int common_google_play_services_notification_ticker = R.string.common_google_play_services_notification_ticker;
        public final static int common_google_play_services_unknown_issue = R.string.common_google_play_services_unknown_issue;
        public final static int common_google_play_services_unsupported_text = R.string.common_google_play_services_unsupported_text;
        public final static int common_google_play_services_update_button = R.string.common_google_play_services_update_button;
        public final static int common_google_play_services_update_text = R.string.common_google_play_services_update_text;
        public final static int common_google_play_services_update_title = R.string.common_google_play_services_update_title;
        public final static int common_google_play_services_updating_text = R.string.common_google_play_services_updating_text;
        public final static int common_google_play_services_wear_update_text = R.string.common_google_play_services_wear_update_text;
        public final static int common_open_on_phone = R.string.common_open_on_phone;
        public final static int common_signin_button_text = R.string.common_signin_button_text;
        public final static int common_signin_button_text_long = R.string.common_signin_button_text_long;
        public final static int copyright = R.string.copyright;
        public final static int customfont_opensans = R.string.customfont_opensans;
        public final static int days = R.string.days;
        /**
         * These two names keep their spelling exactly as it appears in R.string, since the field
         * name and its initialiser must match.
         */
        public final static int degrees_celcius = R.string.degrees_celcius;
        public final static int degrees_fahrenheit = R.string.degrees_fahrenheit;
        public final static int delete = R.string.delete;
        /**
         * This entry and the edesix ones that follow sit between delete and ellipsis, so the list
         * is not strictly alphabetical; search by name rather than by position.
         */
        public final static int lorrevel = R.string.lorrevel;
        public final static int edesix = R.string.edesix;
        public final static int edesix_VB_320w = R.string.edesix_VB_320w;
        public final static int edesix_VB_340w = R.string.edesix_VB_340w;
        public final static int ellipsis = R.string.ellipsis;
        public final static int empty = R.string.empty;
        public final static int error = R.string.error;
        public final static int eula_accept = R.string.eula_accept;
        public final static int eula_decline = R.string.eula_decline;
        public final static int external_rtsp_camera = R.string.external_rtsp_camera;
        public final static int external_usb_camera = R.string.external_usb_camera;
        public final static int gps_not_available = R.string.gps_not_available;
        public final static int gps_version_update_required = R.string.gps_version_update_required;
        public final static int hours = R.string.hours;
        public final static int incompatible_server_description = R.string.incompatible_server_description;
        public final static int incompatible_server_title = R.string.incompatible_server_title;
        public final static int key = R.string.key;
        /**
         * The ten licence_* ids run from here to licence_title. The spelling licence is used
         * consistently, so a lookup with a different spelling finds nothing.
         */
        public final static int licence_disabled = R.string.licence_disabled;
        public final static int licence_failed_description = R.string.licence_failed_description;
        public final static int licence_failed_title = R.string.licence_failed_title;
        public final static int licence_grace_expired = R.string.licence_grace_expired;
        public final static int licence_grace_period = R.string.licence_grace_period;
        public final static int licence_grace_period_expiring = R.string.licence_grace_period_expiring;
        public final static int licence_incompatible = R.string.licence_incompatible;
        public final static int licence_incompatible_server = R.string.licence_incompatible_server;
        public final static int licence_not_available = R.string.licence_not_available;
        public final static int licence_title = R.string.licence_title;
        /**
         * The five location_* ids run from here to location_providers.
         */
        public final static int location = R.string.location;
        public final static int location_do_not_use = R.string.location_do_not_use;
        public final static int location_enable_provider = R.string.location_enable_provider;
        public final static int location_provider_enable = R.string.location_provider_enable;
        public final static int location_providers = R.string.location_providers;
        public final static int login_failed_description = R.string.login_failed_description;
        public final static int login_failed_title = R.string.login_failed_title;
        public final static int mins = R.string.mins;
        public final static int minutes = R.string.minutes;
        public final static int name_in_use_description = R.string.name_in_use_description;
        public final static int name_in_use_title = R.string.name_in_use_title;
        public final static int next = R.string.next;
        public final static int no = R.string.no;
        public final static int not_set = R.string.not_set;
        public final static int ok = R.string.ok;
        public final static int open_in_browser = R.string.open_in_browser;
        public final static int password = R.string.password;
        public final static int password_toggle_content_description = R.string.password_toggle_content_description;
        /**
         * The four path_password_* ids run from here to path_password_strike_through. Like every
         * entry, they are plain int copies, so reading one never loads anything beyond the int
         * itself.
         */
        public final static int path_password_eye = R.string.path_password_eye;
        public final static int path_password_eye_mask_strike_through = R.string.path_password_eye_mask_strike_through;
        public final static int path_password_eye_mask_visible = R.string.path_password_eye_mask_visible;
        public final static int path_password_strike_through = R.string.path_password_strike_through;
        /**
         * The permission_* ids are five fields: three descriptions followed by two titles.
         */
        public final static int permission_description_footer = R.string.permission_description_footer;
        public final static int permission_description_optional = R.string.permission_description_optional;
        public final static int permission_description_required = R.string.permission_description_required;
        public final static int permission_title_optional = R.string.permission_title_optional;
        public final static int permission_title_required = R.string.permission_title_required;
        public final static int quit = R.string.quit;
        public final static int refresh = R.string.refresh;
        public final static int reset = R.string.reset;
        public final static int retrieving_key = R.string.retrieving_key;
        public final static int save = R.string.save;
        public final static int search_menu_title = R.string.search_menu_title;
        public final static int server = R.string.server;
        /**
         * The server_key_* ids are three descriptions followed by two titles, and each suffix is
         * its own field.
         */
        public final static int server_key_description_verify_key_changed = R.string.server_key_description_verify_key_changed;
        public final static int server_key_description_verify_key_new = R.string.server_key_description_verify_key_new;
        public final static int server_key_description_verify_key_new_always = R.string.server_key_description_verify_key_new_always;
        public final static int server_key_title_verify_key_changed = R.string.server_key_title_verify_key_changed;
        public final static int server_key_title_verify_key_new = R.string.server_key_title_verify_key_new;
        public final static int server_unreachable_description = R.string.server_unreachable_description;
        public final static int server_unreachable_title = R.string.server_unreachable_title;
        public final static int settings_hint_inputtext_dialog = R.string.settings_hint_inputtext_dialog;
        public final static int sign_in_to = R.string.sign_in_to;
        /**
         * The splash_* ids are four fields, from splash_expired_message through splash_ok.
         */
        public final static int splash_expired_message = R.string.splash_expired_message;
        public final static int splash_expired_message_2 = R.string.splash_expired_message_2;
        public final static int splash_expired_title = R.string.splash_expired_title;
        public final static int splash_ok = R.string.splash_ok;
        public final static int status_bar_notification_info_overflow = R.string.status_bar_notification_info_overflow;
        public final static int url_characters = R.string.url_characters;
        public final static int username = R.string.username;
        public final static int watt_hours = R.string.watt_hours;
        /**
         * The four web_* ids run from here to web_refresh and end the list just before yes.
         */
        public final static int web_back = R.string.web_back;
        public final static int web_forward = R.string.web_forward;
        public final static int web_manager = R.string.web_manager;
        public final static int web_refresh = R.string.web_refresh;
        public final static int yes = R.string.yes;
    }
}
