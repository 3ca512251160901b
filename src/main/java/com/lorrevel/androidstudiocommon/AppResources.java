/*
 * Gives the common library's resource ids fixed names grouped by resource type, with each nested
 * holder copying one id, or one styleable array, from R into a static final field. Nothing is
 * computed: a holder's fields are read from R when that holder is first used, and each holder is
 * initialised on its own, apart from AppResources and the other holders. Some holders share a
 * resource type, so one R entry can appear under two holders and then has the same value in both.
 * The int[] fields point at R's own styleable arrays.
 */
package com.lorrevel.androidstudiocommon;

/**
 * Re-exports the common library's resource ids, read from its R, under the nested names its
 * classes use. The values are whatever ids the build assigns, so they are not compile-time
 * constants: compare them or pass them to resource lookups, never store them.
 */
public final class AppResources
{
    /** String ids (R.string). */
    public final static class StringResources
    {
        /**
         * Each id is a key for Context.getString or Resources.getText, not the text itself;
         * printing the int shows only a number. The entries are in alphabetical order, not grouped
         * by screen.
         */
        public final static int accept = R.string.accept;
        public final static int action = R.string.action;
        public final static int archive = R.string.archive;
        public final static int camera_back = R.string.camera_back;
        public final static int camera_front = R.string.camera_front;
        /**
         * Because these fields are not compile-time constants, none of them can be a case label in
         * a switch; compare them with if and ==.
         */
        public final static int cancel = R.string.cancel;
        public final static int eula_accept = R.string.eula_accept;
        public final static int eula_decline = R.string.eula_decline;
        public final static int external_rtsp_camera = R.string.external_rtsp_camera;
        /**
         * The _title and _description ids come in pairs by name, as incompatible_server_title with
         * incompatible_server_description; each half is a separate id and must be looked up on its
         * own.
         */
        public final static int incompatible_server_description = R.string.incompatible_server_description;
        public final static int incompatible_server_title = R.string.incompatible_server_title;
        public final static int licence_failed_description = R.string.licence_failed_description;
        public final static int licence_failed_title = R.string.licence_failed_title;
        public final static int location = R.string.location;
        /**
         * location_enable_provider and location_provider_enable, just below, are two different
         * ids; mixing them up still compiles and shows the other text.
         */
        public final static int location_do_not_use = R.string.location_do_not_use;
        public final static int location_enable_provider = R.string.location_enable_provider;
        public final static int location_provider_enable = R.string.location_provider_enable;
        public final static int location_providers = R.string.location_providers;
        public final static int login_failed_description = R.string.login_failed_description;
        public final static int login_failed_title = R.string.login_failed_title;
        public final static int name_in_use_description = R.string.name_in_use_description;
        public final static int name_in_use_title = R.string.name_in_use_title;
        public final static int next = R.string.next;
        /**
         * The permission_ ids split into required and optional forms for both title and
         * description, plus a shared footer.
         */
        public final static int permission_description_footer = R.string.permission_description_footer;
        public final static int permission_description_optional = R.string.permission_description_optional;
        public final static int permission_description_required = R.string.permission_description_required;
        public final static int permission_title_optional = R.string.permission_title_optional;
        public final static int permission_title_required = R.string.permission_title_required;
        public final static int quit = R.string.quit;
        /**
         * The server_key_ pair differs from the other title and description pairs only in its
         * longer suffix; the two halves still have to be looked up one by one.
         */
        public final static int server_key_description_verify_key_changed = R.string.server_key_description_verify_key_changed;
        public final static int server_key_title_verify_key_changed = R.string.server_key_title_verify_key_changed;
        public final static int server_unreachable_description = R.string.server_unreachable_description;
        public final static int server_unreachable_title = R.string.server_unreachable_title;
        public final static int sign_in_to = R.string.sign_in_to;
    }

    /** Style and theme ids (R.style). */
    public final static class StyleResources
    {
        /**
         * Style ids: one can be passed as defStyleRes to obtainStyledAttributes, or wrapped around
         * a Context with ContextThemeWrapper.
         */
        public final static int CrossFadeImageControlStyle_Default = R.style.CrossFadeImageControlStyle_Default;
        public final static int CustomSwipeRefreshLayoutStyle_Default = R.style.CustomSwipeRefreshLayoutStyle_Default;
        /**
         * A theme id, for places that take a theme, such as the theme argument of
         * ContextThemeWrapper.
         */
        public final static int DBAlertDialogTheme_light = R.style.DBAlertDialogTheme_light;
        /**
         * Four of these five styles have an attribute with the same stem in AttrResources, as
         * SmoothProgressBarStyle_Default with smoothProgressBarStyle; the dialog theme has none.
         */
        public final static int SmoothProgressBarStyle_Default = R.style.SmoothProgressBarStyle_Default;
        public final static int SmoothSeekBarStyle_Default = R.style.SmoothSeekBarStyle_Default;
    }

    /** View ids (R.id) of the library's dialogs and rows. */
    public final static class IdResources
    {
        /**
         * View ids for findViewById on an inflated layout, which returns null when the id is not
         * in that layout.
         */
        public final static int btn_allow_always = R.id.btn_allow_always;
        public final static int btn_ok = R.id.btn_ok;
        public final static int btn_reject = R.id.btn_reject;
        public final static int choice = R.id.choice;
        public final static int content = R.id.content;
        /**
         * Reads the same R.id.description as id.description further down, so the two fields are
         * equal; the title fields are equal in the same way.
         */
        public final static int description = R.id.description;
        public final static int edittext = R.id.edittext;
        public final static int password_edit = R.id.password_edit;
        public final static int progress = R.id.progress;
        /**
         * progress and progressbar are two different ids, even though the names are close.
         */
        public final static int progressbar = R.id.progressbar;
        public final static int seekbar = R.id.seekbar;
        public final static int tick = R.id.tick;
        public final static int title = R.id.title;
        public final static int tv_description = R.id.tv_description;
        /**
         * Nothing here ties an id to a layout; which layout holds the tv_server_ ids is set only
         * in the layout XML.
         */
        public final static int tv_server_key = R.id.tv_server_key;
        public final static int tv_server_key_description = R.id.tv_server_key_description;
        public final static int tv_server_key_title = R.id.tv_server_key_title;
        public final static int tv_server_name = R.id.tv_server_name;
        public final static int tv_title = R.id.tv_title;
        public final static int username_edit = R.id.username_edit;
    }

    /** View ids (R.id), the lower-case form some cell classes use. */
    public final static class id
    {
        /**
         * A second holder of R.id values; a field with the same name as one in IdResources reads
         * the same R entry.
         */
        public final static int button_cancel = R.id.button_cancel;
        public final static int button_ok = R.id.button_ok;
        public final static int description = R.id.description;
        public final static int et_settings_edittext = R.id.et_settings_edittext;
        public final static int switch_compat = R.id.switch_compat;
        public final static int title = R.id.title;
        /**
         * Like every id here, this one is only found in a layout that declares it; the holder does
         * not check that.
         */
        public final static int tv_settings_edittext_prompt_title = R.id.tv_settings_edittext_prompt_title;
    }

    /** Layout ids (R.layout) of the library's dialogs. */
    public final static class LayoutResources
    {
        /**
         * Layout ids for LayoutInflater.inflate; the inflating Context's theme supplies any theme
         * attributes the layout refers to.
         */
        public final static int fragment_permission_denied_fragment = R.layout.fragment_permission_denied_fragment;
        public final static int fragment_server_error = R.layout.fragment_server_error;
        public final static int fragment_server_key = R.layout.fragment_server_key;
        public final static int http_authentication = R.layout.http_authentication;
        /**
         * The name is kept exactly as R has it, all lower case, because a field has to match its R
         * entry to compile.
         */
        public final static int popupmenufragmentcontainer = R.layout.popupmenufragmentcontainer;
    }

    /** Layout ids (R.layout) of the settings rows, the lower-case form SettingsAdapter uses. */
    public final static class layout
    {
        /**
         * Layouts for the settings rows and their edit-text dialog, one per row kind.
         */
        public final static int fragment_dialog_settings_edittext = R.layout.fragment_dialog_settings_edittext;
        public final static int settings_content_choice = R.layout.settings_content_choice;
        /**
         * The four settings_content_edittext_ layouts, email, normal, password and url, differ
         * here only by suffix; which one a row gets decides its edit box.
         */
        public final static int settings_content_edittext_email = R.layout.settings_content_edittext_email;
        public final static int settings_content_edittext_normal = R.layout.settings_content_edittext_normal;
        public final static int settings_content_edittext_password = R.layout.settings_content_edittext_password;
        public final static int settings_content_edittext_url = R.layout.settings_content_edittext_url;
        public final static int settings_content_info = R.layout.settings_content_info;
        public final static int settings_content_progress = R.layout.settings_content_progress;
        public final static int settings_content_section_separator = R.layout.settings_content_section_separator;
        public final static int settings_content_section_title = R.layout.settings_content_section_title;
        public final static int settings_content_seekbar = R.layout.settings_content_seekbar;
        public final static int settings_content_static = R.layout.settings_content_static;
        /**
         * toggle_detail and toggle_small are separate layouts for two toggle row forms.
         */
        public final static int settings_content_toggle_detail = R.layout.settings_content_toggle_detail;
        public final static int settings_content_toggle_small = R.layout.settings_content_toggle_small;
    }

    /** Attribute ids (R.attr): the theme attributes the library's views read. */
    public final static class AttrResources
    {
        /**
         * Attribute ids are not values: Theme.resolveAttribute, or obtainStyledAttributes with one
         * passed as defStyleAttr, turns it into whatever the current theme sets.
         */
        public final static int buttonColorDisabled = R.attr.buttonColorDisabled;
        /**
         * Pairs with StyleResources.CrossFadeImageControlStyle_Default; the two names differ in
         * case, so each has to be written as R has it.
         */
        public final static int crossfadeImageControlStyle = R.attr.crossfadeImageControlStyle;
        public final static int customSwipeRefreshLayoutStyle = R.attr.customSwipeRefreshLayoutStyle;
        public final static int smoothProgressBarStyle = R.attr.smoothProgressBarStyle;
        public final static int smoothSeekBarStyle = R.attr.smoothSeekBarStyle;
    }

    /** Styleables (R.styleable): the attribute arrays and the index of each attribute in its array. */
    public final static class AttrIndices
    {
        /**
         * The field is final but the array's elements are not, so writing into it changes
         * R.styleable.CustomSwipeRefreshLayout itself for every reader.
         */
        public final static int[] CustomSwipeRefreshLayout = R.styleable.CustomSwipeRefreshLayout;
        /**
         * An index field is a position in the array with the same prefix:
         * obtainStyledAttributes(attrs, CustomSwipeRefreshLayout) returns a TypedArray, from which
         * getColor(CustomSwipeRefreshLayout_spinner_background_color, fallback) reads one value;
         * recycle() the TypedArray afterwards.
         */
        public final static int CustomSwipeRefreshLayout_color_scheme = R.styleable.CustomSwipeRefreshLayout_color_scheme;
        public final static int CustomSwipeRefreshLayout_progress_view_offset = R.styleable.CustomSwipeRefreshLayout_progress_view_offset;
        public final static int CustomSwipeRefreshLayout_spinner_background_color = R.styleable.CustomSwipeRefreshLayout_spinner_background_color;
        /**
         * The DrawHelper_ indices go only with DrawHelper; used with another array, an index reads
         * whatever attribute sits at that position there.
         */
        public final static int[] DrawHelper = R.styleable.DrawHelper;
        public final static int DrawHelper_drawhelper_font = R.styleable.DrawHelper_drawhelper_font;
        public final static int DrawHelper_drawhelper_stroke_width = R.styleable.DrawHelper_drawhelper_stroke_width;
        /**
         * Two indices, hook_dependency and hook_executeonce, into HelperViewHook.
         */
        public final static int[] HelperViewHook = R.styleable.HelperViewHook;
        public final static int HelperViewHook_hook_dependency = R.styleable.HelperViewHook_hook_dependency;
        public final static int HelperViewHook_hook_executeonce = R.styleable.HelperViewHook_hook_executeonce;
        /**
         * Five indices into HideOnScrollDownBehavior: the animation duration, two hide flags and
         * the thresholds for hiding and showing.
         */
        public final static int[] HideOnScrollDownBehavior = R.styleable.HideOnScrollDownBehavior;
        public final static int HideOnScrollDownBehavior_anim_duration = R.styleable.HideOnScrollDownBehavior_anim_duration;
        public final static int HideOnScrollDownBehavior_hide_with_y_consumed = R.styleable.HideOnScrollDownBehavior_hide_with_y_consumed;
        public final static int HideOnScrollDownBehavior_hide_with_y_unconsumed = R.styleable.HideOnScrollDownBehavior_hide_with_y_unconsumed;
        public final static int HideOnScrollDownBehavior_y_threshold_hide = R.styleable.HideOnScrollDownBehavior_y_threshold_hide;
        public final static int HideOnScrollDownBehavior_y_threshold_show = R.styleable.HideOnScrollDownBehavior_y_threshold_show;
        /**
         * A one-attribute styleable: the array has a single entry, so its only index is the
         * position of color_palette.
         */
        public final static int[] MaterialPalette = R.styleable.MaterialPalette;
        public final static int MaterialPalette_color_palette = R.styleable.MaterialPalette_color_palette;
        public final static int[] ResolveSizeOnceViewHook = R.styleable.ResolveSizeOnceViewHook;
        public final static int ResolveSizeOnceViewHook_resolvesizeonce_enabled = R.styleable.ResolveSizeOnceViewHook_resolvesizeonce_enabled;
        public final static int ResolveSizeOnceViewHook_resolvesizeonce_measure_text = R.styleable.ResolveSizeOnceViewHook_resolvesizeonce_measure_text;
        /**
         * With eight indices, five belowmin_, two change_below_ and param, this is the largest
         * styleable in this holder.
         */
        public final static int[] SizeAwareViewHook = R.styleable.SizeAwareViewHook;
        public final static int SizeAwareViewHook_sizeaware_belowmin_height = R.styleable.SizeAwareViewHook_sizeaware_belowmin_height;
        public final static int SizeAwareViewHook_sizeaware_belowmin_layout_gravity = R.styleable.SizeAwareViewHook_sizeaware_belowmin_layout_gravity;
        public final static int SizeAwareViewHook_sizeaware_belowmin_visibility = R.styleable.SizeAwareViewHook_sizeaware_belowmin_visibility;
        public final static int SizeAwareViewHook_sizeaware_belowmin_weight = R.styleable.SizeAwareViewHook_sizeaware_belowmin_weight;
        public final static int SizeAwareViewHook_sizeaware_belowmin_width = R.styleable.SizeAwareViewHook_sizeaware_belowmin_width;
        public final static int SizeAwareViewHook_sizeaware_change_below_height = R.styleable.SizeAwareViewHook_sizeaware_change_below_height;
        public final static int SizeAwareViewHook_sizeaware_change_below_width = R.styleable.SizeAwareViewHook_sizeaware_change_below_width;
        public final static int SizeAwareViewHook_sizeaware_param = R.styleable.SizeAwareViewHook_sizeaware_param;
        public final static int[] SmoothProgressBar = R.styleable.SmoothProgressBar;
        /**
         * SmoothProgressBar_interpolator and SmoothSeekBar_interpolator name the same attribute in
         * two arrays; each index is valid only with its own array, and the two numbers need not be
         * equal.
         */
        public final static int SmoothProgressBar_interpolator = R.styleable.SmoothProgressBar_interpolator;
        public final static int SmoothProgressBar_progress_animation_duration = R.styleable.SmoothProgressBar_progress_animation_duration;
        public final static int[] SmoothSeekBar = R.styleable.SmoothSeekBar;
        public final static int SmoothSeekBar_interpolator = R.styleable.SmoothSeekBar_interpolator;
        public final static int SmoothSeekBar_progress_animation_duration = R.styleable.SmoothSeekBar_progress_animation_duration;
        /**
         * Two indices into SwipeToggleViewPager: arrow_scroll_enabled and swipe_enabled.
         */
        public final static int[] SwipeToggleViewPager = R.styleable.SwipeToggleViewPager;
        public final static int SwipeToggleViewPager_arrow_scroll_enabled = R.styleable.SwipeToggleViewPager_arrow_scroll_enabled;
        public final static int SwipeToggleViewPager_swipe_enabled = R.styleable.SwipeToggleViewPager_swipe_enabled;
        /**
         * Another one-attribute styleable, read the same way as the others.
         */
        public final static int[] TextShiftBehavior = R.styleable.TextShiftBehavior;
        public final static int TextShiftBehavior_alignRightOf = R.styleable.TextShiftBehavior_alignRightOf;
        /**
         * Two indices into VptzOverlay: always_show_rect and show_outer_rect.
         */
        public final static int[] VptzOverlay = R.styleable.VptzOverlay;
        public final static int VptzOverlay_always_show_rect = R.styleable.VptzOverlay_always_show_rect;
        public final static int VptzOverlay_show_outer_rect = R.styleable.VptzOverlay_show_outer_rect;
    }

    /** Styleables (R.styleable) of CrossfadeImageControl. */
    public final static class StyleableResources
    {
        /**
         * Kept in its own holder instead of AttrIndices, but used the same way: the array goes to
         * obtainStyledAttributes, and the indices below read from the TypedArray it returns.
         */
        public final static int[] CrossfadeImageControl = R.styleable.CrossfadeImageControl;
        public final static int CrossfadeImageControl_checkable = R.styleable.CrossfadeImageControl_checkable;
        /**
         * There are three colour-filter indices, one each for disabled, normal and pressed, while
         * the src_ images have only normal and pressed.
         */
        public final static int CrossfadeImageControl_color_filter_disabled = R.styleable.CrossfadeImageControl_color_filter_disabled;
        public final static int CrossfadeImageControl_color_filter_normal = R.styleable.CrossfadeImageControl_color_filter_normal;
        public final static int CrossfadeImageControl_color_filter_pressed = R.styleable.CrossfadeImageControl_color_filter_pressed;
        public final static int CrossfadeImageControl_crossfade_enabled = R.styleable.CrossfadeImageControl_crossfade_enabled;
        public final static int CrossfadeImageControl_src_normal = R.styleable.CrossfadeImageControl_src_normal;
        public final static int CrossfadeImageControl_src_pressed = R.styleable.CrossfadeImageControl_src_pressed;
        public final static int CrossfadeImageControl_transition_anim_duration = R.styleable.CrossfadeImageControl_transition_anim_duration;
    }

    /** Colour ids (R.color): the Material palette families, 50 to 900. */
    public final static class Colors
    {
        /**
         * Colour resource ids, not ARGB values: pass one to ContextCompat.getColor or
         * Resources.getColor to get the colour, because handing the id itself to something that
         * takes a colour uses the id's number as the colour.
         */
        public final static int amber_50 = R.color.amber_50;
        /**
         * Each family has ten shades, 50 and then 100 to 900 in steps of 100; the 19 families give
         * 190 fields, in alphabetical order of family.
         */
        public final static int amber_100 = R.color.amber_100;
        public final static int amber_200 = R.color.amber_200;
        public final static int amber_300 = R.color.amber_300;
        public final static int amber_400 = R.color.amber_400;
        public final static int amber_500 = R.color.amber_500;
        public final static int amber_600 = R.color.amber_600;
        public final static int amber_700 = R.color.amber_700;
        public final static int amber_800 = R.color.amber_800;
        public final static int amber_900 = R.color.amber_900;
        public final static int blue_50 = R.color.blue_50;
        public final static int blue_100 = R.color.blue_100;
        public final static int blue_200 = R.color.blue_200;
        public final static int blue_300 = R.color.blue_300;
        public final static int blue_400 = R.color.blue_400;
        public final static int blue_500 = R.color.blue_500;
        public final static int blue_600 = R.color.blue_600;
        public final static int blue_700 = R.color.blue_700;
        public final static int blue_800 = R.color.blue_800;
        public final static int blue_900 = R.color.blue_900;
        /**
         * blue_grey is a family of its own: blue_grey_500 and blue_500 are different ids.
         */
        public final static int blue_grey_50 = R.color.blue_grey_50;
        public final static int blue_grey_100 = R.color.blue_grey_100;
        public final static int blue_grey_200 = R.color.blue_grey_200;
        public final static int blue_grey_300 = R.color.blue_grey_300;
        public final static int blue_grey_400 = R.color.blue_grey_400;
        public final static int blue_grey_500 = R.color.blue_grey_500;
        public final static int blue_grey_600 = R.color.blue_grey_600;
        public final static int blue_grey_700 = R.color.blue_grey_700;
        public final static int blue_grey_800 = R.color.blue_grey_800;
        public final static int blue_grey_900 = R.color.blue_grey_900;
        public final static int brown_50 = R.color.brown_50;
        public final static int brown_100 = R.color.brown_100;
        public final static int brown_200 = R.color.brown_200;
        public final static int brown_300 = R.color.brown_300;
        public final static int brown_400 = R.color.brown_400;
        public final static int brown_500 = R.color.brown_500;
        public final static int brown_600 = R.color.brown_600;
        public final static int brown_700 = R.color.brown_700;
        public final static int brown_800 = R.color.brown_800;
        public final static int brown_900 = R.color.brown_900;
        public final static int cyan_50 = R.color.cyan_50;
        public final static int cyan_100 = R.color.cyan_100;
        public final static int cyan_200 = R.color.cyan_200;
        public final static int cyan_300 = R.color.cyan_300;
        public final static int cyan_400 = R.color.cyan_400;
        public final static int cyan_500 = R.color.cyan_500;
        public final static int cyan_600 = R.color.cyan_600;
        public final static int cyan_700 = R.color.cyan_700;
        public final static int cyan_800 = R.color.cyan_800;
        public final static int cyan_900 = R.color.cyan_900;
        /**
         * deep_orange and deep_purple follow the same ten-shade pattern as the one-word families.
         */
        public final static int deep_orange_50 = R.color.deep_orange_50;
        public final static int deep_orange_100 = R.color.deep_orange_100;
        public final static int deep_orange_200 = R.color.deep_orange_200;
        public final static int deep_orange_300 = R.color.deep_orange_300;
        public final static int deep_orange_400 = R.color.deep_orange_400;
        public final static int deep_orange_500 = R.color.deep_orange_500;
        public final static int deep_orange_600 = R.color.deep_orange_600;
        public final static int deep_orange_700 = R.color.deep_orange_700;
        public final static int deep_orange_800 = R.color.deep_orange_800;
        public final static int deep_orange_900 = R.color.deep_orange_900;
        public final static int deep_purple_50 = R.color.deep_purple_50;
        public final static int deep_purple_100 = R.color.deep_purple_100;
        public final static int deep_purple_200 = R.color.deep_purple_200;
        public final static int deep_purple_300 = R.color.deep_purple_300;
        public final static int deep_purple_400 = R.color.deep_purple_400;
        public final static int deep_purple_500 = R.color.deep_purple_500;
        public final static int deep_purple_600 = R.color.deep_purple_600;
        public final static int deep_purple_700 = R.color.deep_purple_700;
        public final static int deep_purple_800 = R.color.deep_purple_800;
        public final static int deep_purple_900 = R.color.deep_purple_900;
        public final static int green_50 = R.color.green_50;
        public final static int green_100 = R.color.green_100;
        public final static int green_200 = R.color.green_200;
        public final static int green_300 = R.color.green_300;
        public final static int green_400 = R.color.green_400;
        public final static int green_500 = R.color.green_500;
        public final static int green_600 = R.color.green_600;
        public final static int green_700 = R.color.green_700;
        public final static int green_800 = R.color.green_800;
        public final static int green_900 = R.color.green_900;
        /**
         * grey and blue_grey are separate families with separate ids.
         */
        public final static int grey_50 = R.color.grey_50;
        public final static int grey_100 = R.color.grey_100;
        public final static int grey_200 = R.color.grey_200;
        public final static int grey_300 = R.color.grey_300;
        public final static int grey_400 = R.color.grey_400;
        public final static int grey_500 = R.color.grey_500;
        public final static int grey_600 = R.color.grey_600;
        public final static int grey_700 = R.color.grey_700;
        public final static int grey_800 = R.color.grey_800;
        public final static int grey_900 = R.color.grey_900;
        public final static int indigo_50 = R.color.indigo_50;
        public final static int indigo_100 = R.color.indigo_100;
        public final static int indigo_200 = R.color.indigo_200;
        public final static int indigo_300 = R.color.indigo_300;
        public final static int indigo_400 = R.color.indigo_400;
        public final static int indigo_500 = R.color.indigo_500;
        public final static int indigo_600 = R.color.indigo_600;
        public final static int indigo_700 = R.color.indigo_700;
        public final static int indigo_800 = R.color.indigo_800;
        public final static int indigo_900 = R.color.indigo_900;
        /**
         * light_blue and light_green are separate families, distinct from blue and green.
         */
        public final static int light_blue_50 = R.color.light_blue_50;
        public final static int light_blue_100 = R.color.light_blue_100;
        public final static int light_blue_200 = R.color.light_blue_200;
        public final static int light_blue_300 = R.color.light_blue_300;
        public final static int light_blue_400 = R.color.light_blue_400;
        public final static int light_blue_500 = R.color.light_blue_500;
        public final static int light_blue_600 = R.color.light_blue_600;
        public final static int light_blue_700 = R.color.light_blue_700;
        public final static int light_blue_800 = R.color.light_blue_800;
        public final static int light_blue_900 = R.color.light_blue_900;
        public final static int light_green_50 = R.color.light_green_50;
        public final static int light_green_100 = R.color.light_green_100;
        public final static int light_green_200 = R.color.light_green_200;
        public final static int light_green_300 = R.color.light_green_300;
        public final static int light_green_400 = R.color.light_green_400;
        public final static int light_green_500 = R.color.light_green_500;
        public final static int light_green_600 = R.color.light_green_600;
        public final static int light_green_700 = R.color.light_green_700;
        public final static int light_green_800 = R.color.light_green_800;
        public final static int light_green_900 = R.color.light_green_900;
        public final static int lime_50 = R.color.lime_50;
        public final static int lime_100 = R.color.lime_100;
        public final static int lime_200 = R.color.lime_200;
        public final static int lime_300 = R.color.lime_300;
        public final static int lime_400 = R.color.lime_400;
        public final static int lime_500 = R.color.lime_500;
        public final static int lime_600 = R.color.lime_600;
        public final static int lime_700 = R.color.lime_700;
        public final static int lime_800 = R.color.lime_800;
        public final static int lime_900 = R.color.lime_900;
        public final static int orange_50 = R.color.orange_50;
        public final static int orange_100 = R.color.orange_100;
        public final static int orange_200 = R.color.orange_200;
        public final static int orange_300 = R.color.orange_300;
        public final static int orange_400 = R.color.orange_400;
        public final static int orange_500 = R.color.orange_500;
        public final static int orange_600 = R.color.orange_600;
        public final static int orange_700 = R.color.orange_700;
        public final static int orange_800 = R.color.orange_800;
        public final static int orange_900 = R.color.orange_900;
        public final static int pink_50 = R.color.pink_50;
        public final static int pink_100 = R.color.pink_100;
        public final static int pink_200 = R.color.pink_200;
        public final static int pink_300 = R.color.pink_300;
        public final static int pink_400 = R.color.pink_400;
        public final static int pink_500 = R.color.pink_500;
        public final static int pink_600 = R.color.pink_600;
        public final static int pink_700 = R.color.pink_700;
        public final static int pink_800 = R.color.pink_800;
        public final static int pink_900 = R.color.pink_900;
        public final static int purple_50 = R.color.purple_50;
        public final static int purple_100 = R.color.purple_100;
        public final static int purple_200 = R.color.purple_200;
        public final static int purple_300 = R.color.purple_300;
        public final static int purple_400 = R.color.purple_400;
        public final static int purple_500 = R.color.purple_500;
        public final static int purple_600 = R.color.purple_600;
        public final static int purple_700 = R.color.purple_700;
        public final static int purple_800 = R.color.purple_800;
        public final static int purple_900 = R.color.purple_900;
        public final static int red_50 = R.color.red_50;
        public final static int red_100 = R.color.red_100;
        public final static int red_200 = R.color.red_200;
        public final static int red_300 = R.color.red_300;
        public final static int red_400 = R.color.red_400;
        public final static int red_500 = R.color.red_500;
        public final static int red_600 = R.color.red_600;
        public final static int red_700 = R.color.red_700;
        public final static int red_800 = R.color.red_800;
        public final static int red_900 = R.color.red_900;
        public final static int teal_50 = R.color.teal_50;
        public final static int teal_100 = R.color.teal_100;
        public final static int teal_200 = R.color.teal_200;
        public final static int teal_300 = R.color.teal_300;
        public final static int teal_400 = R.color.teal_400;
        public final static int teal_500 = R.color.teal_500;
        public final static int teal_600 = R.color.teal_600;
        public final static int teal_700 = R.color.teal_700;
        public final static int teal_800 = R.color.teal_800;
        public final static int teal_900 = R.color.teal_900;
        /**
         * The last family; reading any field of Colors initialises all 190 fields at once, but no
         * other holder.
         */
        public final static int yellow_50 = R.color.yellow_50;
        public final static int yellow_100 = R.color.yellow_100;
        public final static int yellow_200 = R.color.yellow_200;
        public final static int yellow_300 = R.color.yellow_300;
        public final static int yellow_400 = R.color.yellow_400;
        public final static int yellow_500 = R.color.yellow_500;
        public final static int yellow_600 = R.color.yellow_600;
        public final static int yellow_700 = R.color.yellow_700;
        public final static int yellow_800 = R.color.yellow_800;
        public final static int yellow_900 = R.color.yellow_900;
    }

    /** Drawable ids (R.drawable). */
    public final static class Drawable2
    {
        /**
         * Drawable ids for ContextCompat.getDrawable or Resources.getDrawable; drawables loaded
         * from one id share state, so call mutate() before tinting or changing alpha if other
         * users of the same id must not change.
         */
        public final static int alarm_circle = R.drawable.alarm_circle;
        /**
         * A separate resource from alarm_circle; nothing here derives one from the other.
         */
        public final static int alarm_circle_faded = R.drawable.alarm_circle_faded;
        public final static int alert_icon = R.drawable.alert_icon;
    }

    /** Font lists (R.array): asset paths of the fonts DrawHelper loads at start. */
    public final static class FontResources
    {
        /**
         * The id names the whole array resource, not one font; its entries are read through
         * Resources, and getStringArray returns a string array in declaration order.
         */
        public final static int fonts = R.array.fonts;
    }
}
