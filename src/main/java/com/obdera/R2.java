/*
 * Holds nothing but int constants and int arrays, grouped into final nested classes by kind (Anim,
 * Attr, Bool, Color2, Dimen, Drawable2, Id, Integer, Layout, Raw, String, Styleable, Style), and
 * declares no methods or logic. Other code reads a value by its qualified name, such as
 * R2.Layout.activity_main, so each nested class works as a namespace and one field name can appear
 * in several groups with different values. Most fields get their value in the declaration and are
 * compile-time constants, while the rest are blank finals filled in by their group's static block.
 * Styleable pairs int arrays with index constants that give the position of Attr values inside
 * those arrays.
 */
package com.obdera;

/**
 * R2 is final and has no declared constructor, so the compiler supplies a public no-argument one,
 * but no code here needs an instance. Every member is a public static final nested class, so a
 * caller always goes through a second qualifier such as R2.Anim or R2.Id. Renaming a nested class
 * or a field breaks every caller that names it, because Java binds these references by name at
 * compile time.
 */
public final class R2 {

    /**
     * Of the nine fields in Anim, eight are constant variables whose values javac copies straight
     * into each caller. tutorail_rotate alone is a blank final set in the static block below. That
     * makes it the only Anim value that cannot be a switch case label or an annotation element,
     * and the only one whose read makes the JVM initialize Anim.
     */
    public static final class Anim {
        /**
         * As a blank final static field, it must be assigned exactly once in a static initializer
         * of Anim. Removing the assignment in the static block, or adding a second one, is a
         * compile error. Because its value is fixed only at class initialization, callers read the
         * field at run time instead of carrying a copied literal.
         */
        public static final int tutorail_rotate;
        /**
         * Constant variable: a caller compiled against this value keeps the literal 2130968612 in
         * its own class file. If the number here changes, callers still use the old number until
         * they are recompiled. That is the main hazard of editing any initialized field in this
         * file.
         */
        public static final int umeng_socialize_fade_in = 2130968612;
        public static final int umeng_socialize_fade_out = 2130968613;
        public static final int umeng_socialize_shareboard_animation_in = 2130968614;
        public static final int umeng_socialize_shareboard_animation_out = 2130968615;
        public static final int umeng_socialize_slide_in_from_bottom = 2130968616;
        public static final int umeng_socialize_slide_out_from_bottom = 2130968617;
        /**
         * Declaration order does not follow value order. in_from_down is 2130968597 and
         * out_to_down is 2130968600, both smaller than every umeng_socialize_ value declared above
         * them (2130968612 to 2130968617). Code must not assume that neighbouring declarations
         * hold neighbouring or ascending numbers.
         */
        public static final int in_from_down = 2130968597;
        public static final int out_to_down = 2130968600;

        static {
            // Runs once, the first time Anim is initialized, for example on the first read of
            // tutorail_rotate from any class. A read of in_from_down does not cause this, because
            // javac has already replaced it with its literal. Until this line has run, the field
            // would read as 0 from code that reaches it during Anim's own initialization.
            tutorail_rotate = 2130968611;
        }
    }

    /**
     * Every field in Attr is initialized in its declaration, so all are compile-time constants and
     * Attr has no static block. Most values reappear as elements of the Styleable arrays:
     * 2130772159 to 2130772166 in the two CoordinatorLayout arrays, 2130772180 to 2130772188 in
     * FontFamily and FontFamilyFont, and 2130772297 to 2130772308 in the three com_facebook_
     * arrays. If one of those values changes here without the matching array element, the
     * Styleable index constants stop lining up with the Attr fields.
     */
    public static final class Attr {
        /**
         * Equals com_facebook_like_view[4]. The array is sorted by value and 2130772301 comes
         * after 2130772297 through 2130772300, which is why
         * Styleable.com_facebook_like_view_com_facebook_auxiliary_view_position is 4 even though
         * this field is declared first.
         */
        public static final int com_facebook_auxiliary_view_position = 2130772301;
        public static final int com_facebook_confirm_logout = 2130772303;
        public static final int com_facebook_foreground_color = 2130772297;
        public static final int com_facebook_horizontal_alignment = 2130772302;
        public static final int com_facebook_is_cropped = 2130772308;
        public static final int com_facebook_login_text = 2130772304;
        public static final int com_facebook_logout_text = 2130772305;
        public static final int com_facebook_object_id = 2130772298;
        public static final int com_facebook_object_type = 2130772299;
        public static final int com_facebook_preset_size = 2130772307;
        public static final int com_facebook_style = 2130772300;
        public static final int com_facebook_tooltip_mode = 2130772306;
        /**
         * coordinatorLayoutStyle (2130771969) is the only Attr value that does not appear in any
         * Styleable array. No index constant refers to it, so it can change without touching
         * Styleable.
         */
        public static final int coordinatorLayoutStyle = 2130771969;
        /**
         * font is 2130772187, between fontStyle (2130772186) and fontWeight (2130772188). That
         * value order, not the order of these declarations, puts it at position 4 of
         * Styleable.FontFamilyFont, so FontFamilyFont_font is 4.
         */
        public static final int font = 2130772187;
        /**
         * fontProviderAuthority (2130772180) is the smallest of the six fontProvider values, so it
         * sits at Styleable.FontFamily[0] and FontFamily_fontProviderAuthority is 0. Certs
         * (2130772183) is declared next but is fourth by value, which gives
         * FontFamily_fontProviderCerts the value 3.
         */
        public static final int fontProviderAuthority = 2130772180;
        public static final int fontProviderCerts = 2130772183;
        public static final int fontProviderFetchStrategy = 2130772184;
        public static final int fontProviderFetchTimeout = 2130772185;
        public static final int fontProviderPackage = 2130772181;
        public static final int fontProviderQuery = 2130772182;
        public static final int fontStyle = 2130772186;
        public static final int fontWeight = 2130772188;
        /**
         * Equals Styleable.CoordinatorLayout[0], so Styleable.CoordinatorLayout_keylines is 0. If
         * this value is renumbered above statusBarBackground's, the array order and both index
         * constants must change with it.
         */
        public static final int keylines = 2130772159;
        public static final int layout_anchor = 2130772162;
        public static final int layout_anchorGravity = 2130772164;
        /**
         * layout_behavior (2130772161) is the smallest app-defined value in
         * Styleable.CoordinatorLayout_Layout, but it is at position 1, not 0. Position 0 holds
         * 16842931, which is below every Attr value, so CoordinatorLayout_Layout_layout_behavior
         * is 1.
         */
        public static final int layout_behavior = 2130772161;
        public static final int layout_dodgeInsetEdges = 2130772166;
        public static final int layout_insetEdge = 2130772165;
        public static final int layout_keyline = 2130772163;
        /**
         * Equals Styleable.CoordinatorLayout[1], which is why
         * Styleable.CoordinatorLayout_statusBarBackground is 1.
         */
        public static final int statusBarBackground = 2130772160;
    }

    /**
     * Bool has a single constant. Like Integer and Raw, it has no static block, so reading it
     * never initializes Bool at run time.
     */
    public static final class Bool {
        public static final int abc_action_bar_embed_tabs = 2131296256;
    }

    /**
     * Color2 is mostly constant variables. message_list_item_black, message_list_item_gray and
     * white are the three blank finals here, assigned in the static block at the end of the class.
     * Only those three make Color2 initialize when read, and only those three are not allowed as
     * case labels.
     */
    public static final class Color2 {
        public static final int black = 2131361824;
        /**
         * Belongs to the com_facebook_ run, which takes a contiguous block of values from
         * 2131361857 to 2131361869 in declaration order. A new color inserted into the middle of
         * this group needs a number that no other Color2 field holds, because a caller comparing
         * two colors by value could not tell equal numbers apart.
         */
        public static final int com_facebook_blue = 2131361857;
        public static final int com_facebook_button_background_color = 2131361858;
        public static final int com_facebook_button_background_color_disabled = 2131361859;
        public static final int com_facebook_button_background_color_pressed = 2131361860;
        public static final int com_facebook_button_like_background_color_selected = 2131361861;
        public static final int com_facebook_button_login_silver_background_color = 2131361862;
        public static final int com_facebook_button_login_silver_background_color_pressed = 2131361863;
        public static final int com_facebook_button_send_background_color = 2131361864;
        public static final int com_facebook_button_send_background_color_pressed = 2131361865;
        public static final int com_facebook_likeboxcountview_border_color = 2131361866;
        public static final int com_facebook_likeboxcountview_text_color = 2131361867;
        public static final int com_facebook_likeview_text_color = 2131361868;
        public static final int com_facebook_share_button_text_color = 2131361869;
        public static final int contents_text = 2131361879;
        public static final int encode_view = 2131361898;
        public static final int even_line = 2131361900;
        public static final int help_button_view = 2131361917;
        public static final int help_view = 2131361918;
        public static final int jpush_item_background = 2131361925;
        public static final int jpush_msg_time_color = 2131361926;
        public static final int jpush_msg_title_color = 2131361927;
        public static final int jpush_msg_view_back = 2131361928;
        public static final int list_driver_color = 2131361933;
        /**
         * Blank final: the static block below gives it 2131361948 and its gray sibling 2131361949.
         * A caller that needs a switch over these two colors must use if/else comparisons instead,
         * because a case label must be a constant expression.
         */
        public static final int message_list_item_black;
        public static final int message_list_item_gray;
        public static final int navy = 2131361950;
        /**
         * The lowest value in Color2 (2131361792), more than thirty below black (2131361824), even
         * though it is declared halfway down the list. Sorting the fields by name and sorting them
         * by value give different orders.
         */
        public static final int notification_action_color_filter = 2131361792;
        public static final int notification_icon_bg_color = 2131361951;
        public static final int notification_material_background_media_default_color = 2131361952;
        public static final int odd_line = 2131361953;
        public static final int possible_result_points = 2131361966;
        public static final int primary_text_default_material_dark = 2131361971;
        public static final int result_image_border = 2131361982;
        public static final int result_minor_text = 2131361983;
        public static final int result_points = 2131361984;
        public static final int result_text = 2131361985;
        public static final int result_view = 2131361986;
        public static final int ripple_material_light = 2131361988;
        public static final int sbc_header_text = 2131361989;
        public static final int sbc_header_view = 2131361990;
        public static final int sbc_layout_view = 2131361991;
        public static final int sbc_list_item = 2131361992;
        public static final int sbc_page_number_text = 2131361993;
        public static final int sbc_snippet_text = 2131361994;
        public static final int secondary_text_default_material_dark = 2131361995;
        public static final int secondary_text_default_material_light = 2131361996;
        public static final int share_text = 2131362002;
        public static final int share_view = 2131362003;
        public static final int status_text = 2131362004;
        public static final int status_view = 2131362005;
        public static final int title_bar_bg_color = 2131362030;
        public static final int transparent = 2131362037;
        public static final int umeng_socialize_color_group = 2131362039;
        public static final int umeng_socialize_comments_bg = 2131362040;
        public static final int umeng_socialize_divider = 2131362041;
        public static final int umeng_socialize_edit_bg = 2131362042;
        public static final int umeng_socialize_grid_divider_line = 2131362043;
        public static final int umeng_socialize_list_item_bgcolor = 2131362044;
        public static final int umeng_socialize_list_item_textcolor = 2131362045;
        public static final int umeng_socialize_text_friends_list = 2131362046;
        public static final int umeng_socialize_text_share_content = 2131362047;
        public static final int umeng_socialize_text_time = 2131362048;
        public static final int umeng_socialize_text_title = 2131362049;
        public static final int umeng_socialize_text_ucenter = 2131362050;
        public static final int umeng_socialize_ucenter_bg = 2131362051;
        public static final int viewfinder_frame = 2131362058;
        public static final int viewfinder_laser = 2131362059;
        public static final int viewfinder_mask = 2131362060;
        /**
         * Declared last and assigned in the static block. Its value, 2131362069, is the largest in
         * Color2, nine above viewfinder_mask (2131362060).
         */
        public static final int white;

        static {
            // Assignments run in this textual order the first time Color2 is initialized. Each
            // blank final must be assigned exactly once, so moving one of them back into its
            // declaration means deleting the matching line here, or compilation fails.
            message_list_item_black = 2131361948;
            message_list_item_gray = 2131361949;
            white = 2131362069;
        }
    }

    /**
     * Every Dimen field has an initializer, so all are constants inlined into callers. Values are
     * not in declaration order. activity_horizontal_margin (2131165205) and
     * notification_right_side_padding_top (2131165206) sit far below activity_vertical_margin
     * (2131165285), and notification_content_margin_start through notification_media_narrow_margin
     * (2131165208 to 2131165210) also break the ascending run.
     */
    public static final class Dimen {
        public static final int activity_horizontal_margin = 2131165205;
        public static final int activity_vertical_margin = 2131165285;
        public static final int alphabet_size = 2131165286;
        public static final int arrow_margin_left = 2131165288;
        /**
         * The com_facebook_ Dimen values run without gaps from 2131165294 to 2131165312 in
         * declaration order. They are separate from the jpush_msg_ run (2131165371 to 2131165380)
         * and the notification_ values, so neighbouring names can be far apart in value.
         */
        public static final int com_facebook_likeboxcountview_border_radius = 2131165294;
        public static final int com_facebook_likeboxcountview_border_width = 2131165295;
        public static final int com_facebook_likeboxcountview_caret_height = 2131165296;
        public static final int com_facebook_likeboxcountview_caret_width = 2131165297;
        public static final int com_facebook_likeboxcountview_text_padding = 2131165298;
        public static final int com_facebook_likeboxcountview_text_size = 2131165299;
        public static final int com_facebook_likeview_edge_padding = 2131165300;
        public static final int com_facebook_likeview_internal_padding = 2131165301;
        public static final int com_facebook_likeview_text_size = 2131165302;
        public static final int com_facebook_profilepictureview_preset_size_large = 2131165303;
        public static final int com_facebook_profilepictureview_preset_size_normal = 2131165304;
        public static final int com_facebook_profilepictureview_preset_size_small = 2131165305;
        public static final int com_facebook_share_button_compound_drawable_padding = 2131165306;
        public static final int com_facebook_share_button_padding_bottom = 2131165307;
        public static final int com_facebook_share_button_padding_left = 2131165308;
        public static final int com_facebook_share_button_padding_right = 2131165309;
        public static final int com_facebook_share_button_padding_top = 2131165310;
        public static final int com_facebook_share_button_text_size = 2131165311;
        public static final int com_facebook_tooltip_horizontal_padding = 2131165312;
        public static final int compat_button_inset_horizontal_material = 2131165317;
        public static final int compat_button_inset_vertical_material = 2131165318;
        public static final int compat_button_padding_horizontal_material = 2131165319;
        public static final int compat_button_padding_vertical_material = 2131165320;
        public static final int compat_control_corner_material = 2131165321;
        public static final int header_hint_textsize = 2131165363;
        public static final int jpush_msg_bottom_padding = 2131165371;
        public static final int jpush_msg_content_padding = 2131165372;
        public static final int jpush_msg_item_padding = 2131165373;
        public static final int jpush_msg_point_padding = 2131165374;
        public static final int jpush_msg_time_size = 2131165375;
        public static final int jpush_msg_title_margin = 2131165376;
        public static final int jpush_msg_title_padding = 2131165377;
        public static final int jpush_msg_title_size = 2131165378;
        public static final int jpush_msg_top_padding = 2131165379;
        public static final int jpush_msg_type_padding = 2131165380;
        public static final int notification_action_icon_size = 2131165394;
        public static final int notification_action_text_size = 2131165395;
        public static final int notification_big_circle_margin = 2131165396;
        /**
         * notification_content_margin_start (2131165208) is out of step with the notification_
         * fields around it, which are numbered from 2131165394 upward. Code must look it up by
         * name and not compute it from a neighbour.
         */
        public static final int notification_content_margin_start = 2131165208;
        public static final int notification_large_icon_height = 2131165397;
        public static final int notification_large_icon_width = 2131165398;
        public static final int notification_main_column_padding_top = 2131165209;
        public static final int notification_media_narrow_margin = 2131165210;
        public static final int notification_right_icon_size = 2131165399;
        public static final int notification_right_side_padding_top = 2131165206;
        public static final int notification_small_icon_background_padding = 2131165400;
        public static final int notification_small_icon_size_as_large = 2131165401;
        public static final int notification_subtext_size = 2131165402;
        public static final int notification_top_pad = 2131165403;
        public static final int notification_top_pad_large_text = 2131165404;
        public static final int progress_size = 2131165411;
        public static final int progressbar_margin_left = 2131165412;
        public static final int umeng_socialize_pad_window_height = 2131165464;
        public static final int umeng_socialize_pad_window_width = 2131165465;
        public static final int update_at_textsize = 2131165466;
    }

    /**
     * Drawable2 mixes 13 blank finals, assigned in the static block at the end of the class, with
     * constant variables. The blank finals are common_load, dialog_loading, ic_friend_normal,
     * ic_launcher, ic_qq_normal, ic_qqzone_normal, ic_wechat_normal, icon_jpush_category_hot,
     * jpush_icon_none_data, load_err, loading_background, progress_rotate and qr_scan_line.
     * Reading any of them initializes Drawable2, and none of them can be a case label.
     */
    public static final class Drawable2 {
        public static final int bg_dialog = 2130837607;
        public static final int bg_item_pop_share = 2130837610;
        public static final int blue_btn_background = 2130837627;
        public static final int com_facebook_button_background = 2130837667;
        public static final int com_facebook_button_icon = 2130837668;
        public static final int com_facebook_button_like_background = 2130837669;
        public static final int com_facebook_button_like_icon_selected = 2130837670;
        public static final int com_facebook_button_login_silver_background = 2130837671;
        public static final int com_facebook_button_send_background = 2130837672;
        public static final int com_facebook_button_send_icon = 2130837673;
        public static final int com_facebook_close = 2130837674;
        public static final int com_facebook_profile_picture_blank_portrait = 2130837675;
        public static final int com_facebook_profile_picture_blank_square = 2130837676;
        public static final int com_facebook_tooltip_black_background = 2130837677;
        public static final int com_facebook_tooltip_black_bottomnub = 2130837678;
        public static final int com_facebook_tooltip_black_topnub = 2130837679;
        public static final int com_facebook_tooltip_black_xout = 2130837680;
        public static final int com_facebook_tooltip_blue_background = 2130837681;
        public static final int com_facebook_tooltip_blue_bottomnub = 2130837682;
        public static final int com_facebook_tooltip_blue_topnub = 2130837683;
        public static final int com_facebook_tooltip_blue_xout = 2130837684;
        /**
         * Blank final. Its value, 2130837693, is fixed only when the static block runs, so a
         * caller picks up a changed number without being recompiled. A caller of an initialized
         * field such as gradient keeps its copied literal instead.
         */
        public static final int common_load;
        public static final int dialog_loading;
        public static final int gradient = 2130837763;
        public static final int ic_friend_normal;
        public static final int ic_launcher;
        public static final int ic_logo = 2130837775;
        public static final int ic_qq_normal;
        public static final int ic_qqzone_normal;
        /**
         * ic_wechat_high is a constant (2130837782), but its neighbour ic_wechat_normal is a blank
         * final set to 2130837783. A switch can therefore have a case for the high variant but not
         * for the normal one, and the two are bound at different times.
         */
        public static final int ic_wechat_high = 2130837782;
        public static final int ic_wechat_normal;
        public static final int icon_arrow = 2130837785;
        public static final int icon_jpush_category_hot;
        public static final int icon_new = 2130837789;
        public static final int jpush_icon_clock = 2130837801;
        public static final int jpush_icon_new = 2130837802;
        public static final int jpush_icon_none_data;
        /**
         * Has the same simple name as Id.load_err, but a different value: 2130837812 here,
         * 2131493470 there. A qualified name keeps them apart. If both classes are static-imported
         * on demand, a bare load_err is ambiguous and fails to compile where it is used.
         */
        public static final int load_err;
        public static final int loading_background;
        public static final int messenger_bubble_large_blue = 2130837838;
        public static final int messenger_bubble_large_white = 2130837839;
        public static final int messenger_bubble_small_blue = 2130837840;
        public static final int messenger_bubble_small_white = 2130837841;
        public static final int messenger_button_blue_bg_round = 2130837842;
        public static final int messenger_button_blue_bg_selector = 2130837843;
        public static final int messenger_button_send_round_shadow = 2130837844;
        public static final int messenger_button_white_bg_round = 2130837845;
        public static final int messenger_button_white_bg_selector = 2130837846;
        public static final int navigationbar_back_selector = 2130837854;
        public static final int notification_action_background = 2130837864;
        public static final int notification_bg = 2130837865;
        public static final int notification_bg_low = 2130837866;
        public static final int notification_bg_low_normal = 2130837867;
        public static final int notification_bg_low_pressed = 2130837868;
        public static final int notification_bg_normal = 2130837869;
        public static final int notification_bg_normal_pressed = 2130837870;
        public static final int notification_icon_background = 2130837871;
        /**
         * Declared among the notification_ fields, yet notification_template_icon_bg (2130838133)
         * and notification_template_icon_low_bg (2130838134) are the two largest values in
         * Drawable2. They are above yellow_btn_background (2130838128), the field declared last.
         */
        public static final int notification_template_icon_bg = 2130838133;
        public static final int notification_template_icon_low_bg = 2130838134;
        public static final int notification_tile_bg = 2130837872;
        public static final int notify_panel_notification_icon_bg = 2130837874;
        public static final int progress_rotate;
        /**
         * progress_white is a constant (2130837890), while progress_rotate above is a blank final
         * with the adjacent value 2130837889. Name similarity says nothing about which binding
         * rule a field follows.
         */
        public static final int progress_white = 2130837890;
        public static final int pubic_btn_back_highlight = 2130837892;
        public static final int pubic_btn_back_normal = 2130837893;
        public static final int qr_scan_line;
        public static final int retry_background_selector = 2130837909;
        public static final int sina_web_default = 2130837955;
        /**
         * The umeng_socialize_ Drawable2 fields form one contiguous value run, from 2130837985 to
         * 2130838101, in declaration order. A new drawable added in this group must not take a
         * number already held by another field in the class.
         */
        public static final int umeng_socialize_action_back = 2130837985;
        public static final int umeng_socialize_action_back_normal = 2130837986;
        public static final int umeng_socialize_action_back_selected = 2130837987;
        public static final int umeng_socialize_alipay = 2130837988;
        public static final int umeng_socialize_at_button = 2130837989;
        public static final int umeng_socialize_at_normal = 2130837990;
        public static final int umeng_socialize_at_selected = 2130837991;
        public static final int umeng_socialize_bind_bg = 2130837992;
        public static final int umeng_socialize_button_blue = 2130837993;
        public static final int umeng_socialize_button_grey = 2130837994;
        public static final int umeng_socialize_button_grey_blue = 2130837995;
        public static final int umeng_socialize_button_login = 2130837996;
        public static final int umeng_socialize_button_login_normal = 2130837997;
        public static final int umeng_socialize_button_login_pressed = 2130837998;
        public static final int umeng_socialize_button_red = 2130837999;
        public static final int umeng_socialize_button_red_blue = 2130838000;
        public static final int umeng_socialize_button_white = 2130838001;
        public static final int umeng_socialize_button_white_blue = 2130838002;
        public static final int umeng_socialize_default_avatar = 2130838003;
        public static final int umeng_socialize_douban_off = 2130838004;
        public static final int umeng_socialize_douban_on = 2130838005;
        public static final int umeng_socialize_evernote = 2130838006;
        public static final int umeng_socialize_evernote_gray = 2130838007;
        public static final int umeng_socialize_facebook = 2130838008;
        public static final int umeng_socialize_facebook_close = 2130838009;
        public static final int umeng_socialize_facebook_off = 2130838010;
        public static final int umeng_socialize_fetch_image = 2130838011;
        public static final int umeng_socialize_flickr = 2130838012;
        public static final int umeng_socialize_flickr_gray = 2130838013;
        public static final int umeng_socialize_follow_check = 2130838014;
        public static final int umeng_socialize_follow_off = 2130838015;
        public static final int umeng_socialize_follow_on = 2130838016;
        public static final int umeng_socialize_foursquare = 2130838017;
        public static final int umeng_socialize_foursquare_gray = 2130838018;
        public static final int umeng_socialize_gmail_off = 2130838019;
        public static final int umeng_socialize_gmail_on = 2130838020;
        public static final int umeng_socialize_google = 2130838021;
        public static final int umeng_socialize_instagram_off = 2130838022;
        public static final int umeng_socialize_instagram_on = 2130838023;
        public static final int umeng_socialize_kakao = 2130838024;
        public static final int umeng_socialize_kakao_gray = 2130838025;
        public static final int umeng_socialize_laiwang = 2130838026;
        public static final int umeng_socialize_laiwang_dynamic = 2130838027;
        public static final int umeng_socialize_laiwang_dynamic_gray = 2130838028;
        public static final int umeng_socialize_laiwang_gray = 2130838029;
        public static final int umeng_socialize_light_bar_bg = 2130838030;
        public static final int umeng_socialize_light_bar_bg_pad = 2130838031;
        public static final int umeng_socialize_line = 2130838032;
        public static final int umeng_socialize_line_gray = 2130838033;
        public static final int umeng_socialize_linkedin = 2130838034;
        public static final int umeng_socialize_linkedin_gray = 2130838035;
        public static final int umeng_socialize_location_ic = 2130838036;
        public static final int umeng_socialize_location_off = 2130838037;
        public static final int umeng_socialize_location_on = 2130838038;
        public static final int umeng_socialize_nav_bar_bg = 2130838039;
        public static final int umeng_socialize_nav_bar_bg_pad = 2130838040;
        public static final int umeng_socialize_oauth_check = 2130838041;
        public static final int umeng_socialize_oauth_check_off = 2130838042;
        public static final int umeng_socialize_oauth_check_on = 2130838043;
        public static final int umeng_socialize_pinterest = 2130838044;
        public static final int umeng_socialize_pinterest_gray = 2130838045;
        public static final int umeng_socialize_pocket = 2130838046;
        public static final int umeng_socialize_pocket_gray = 2130838047;
        public static final int umeng_socialize_qq_off = 2130838048;
        public static final int umeng_socialize_qq_on = 2130838049;
        public static final int umeng_socialize_qzone_off = 2130838050;
        public static final int umeng_socialize_qzone_on = 2130838051;
        public static final int umeng_socialize_refersh = 2130838052;
        public static final int umeng_socialize_renren_off = 2130838053;
        public static final int umeng_socialize_renren_on = 2130838054;
        public static final int umeng_socialize_search_icon = 2130838055;
        public static final int umeng_socialize_shape_solid_black = 2130838056;
        public static final int umeng_socialize_shape_solid_grey = 2130838057;
        public static final int umeng_socialize_share_music = 2130838058;
        public static final int umeng_socialize_share_pic = 2130838059;
        public static final int umeng_socialize_share_to_button = 2130838060;
        public static final int umeng_socialize_share_transparent_corner = 2130838061;
        public static final int umeng_socialize_share_video = 2130838062;
        public static final int umeng_socialize_shareboard_item_background = 2130838063;
        public static final int umeng_socialize_sidebar_normal = 2130838064;
        public static final int umeng_socialize_sidebar_selected = 2130838065;
        public static final int umeng_socialize_sidebar_selector = 2130838066;
        public static final int umeng_socialize_sina_off = 2130838067;
        public static final int umeng_socialize_sina_on = 2130838068;
        public static final int umeng_socialize_sms_off = 2130838069;
        public static final int umeng_socialize_sms_on = 2130838070;
        public static final int umeng_socialize_title_back_bt = 2130838071;
        public static final int umeng_socialize_title_back_bt_normal = 2130838072;
        public static final int umeng_socialize_title_back_bt_selected = 2130838073;
        public static final int umeng_socialize_title_right_bt = 2130838074;
        public static final int umeng_socialize_title_right_bt_normal = 2130838075;
        public static final int umeng_socialize_title_right_bt_selected = 2130838076;
        public static final int umeng_socialize_title_tab_button_left = 2130838077;
        public static final int umeng_socialize_title_tab_button_right = 2130838078;
        public static final int umeng_socialize_title_tab_left_normal = 2130838079;
        public static final int umeng_socialize_title_tab_left_pressed = 2130838080;
        public static final int umeng_socialize_title_tab_right_normal = 2130838081;
        public static final int umeng_socialize_title_tab_right_pressed = 2130838082;
        public static final int umeng_socialize_tumblr = 2130838083;
        public static final int umeng_socialize_tumblr_gray = 2130838084;
        public static final int umeng_socialize_twitter = 2130838085;
        public static final int umeng_socialize_tx_off = 2130838086;
        public static final int umeng_socialize_tx_on = 2130838087;
        public static final int umeng_socialize_wechat = 2130838088;
        public static final int umeng_socialize_wechat_gray = 2130838089;
        public static final int umeng_socialize_whatsapp = 2130838090;
        public static final int umeng_socialize_whatsapp_gray = 2130838091;
        public static final int umeng_socialize_window_shadow_pad = 2130838092;
        public static final int umeng_socialize_wxcircle = 2130838093;
        public static final int umeng_socialize_wxcircle_gray = 2130838094;
        public static final int umeng_socialize_x_button = 2130838095;
        public static final int umeng_socialize_yixin = 2130838096;
        public static final int umeng_socialize_yixin_circle = 2130838097;
        public static final int umeng_socialize_yixin_circle_gray = 2130838098;
        public static final int umeng_socialize_yixin_gray = 2130838099;
        public static final int umeng_socialize_ynote = 2130838100;
        public static final int umeng_socialize_ynote_gray = 2130838101;
        public static final int xlistview_arrow = 2130838127;
        public static final int yellow_btn_background = 2130838128;

        static {
            // Runs once on first initialization of Drawable2, which happens when any of its 13
            // blank finals is first read. Each line here must match exactly one blank-final
            // declaration above, or the class does not compile.
            common_load = 2130837693;
            dialog_loading = 2130837704;
            ic_friend_normal = 2130837771;
            ic_launcher = 2130837773;
            ic_qq_normal = 2130837778;
            ic_qqzone_normal = 2130837779;
            ic_wechat_normal = 2130837783;
            icon_jpush_category_hot = 2130837788;
            jpush_icon_none_data = 2130837803;
            load_err = 2130837812;
            loading_background = 2130837823;
            progress_rotate = 2130837889;
            qr_scan_line = 2130837899;
        }
    }

    /**
     * Id has the most blank finals of any group: each field without an initializer is assigned in
     * the static block at the end of the class. Constant and blank-final fields are interleaved
     * alphabetically, so whether a given Id can be a case label has to be checked at its
     * declaration.
     */
    public static final class Id {
        public static final int about_app_content = 2131492864;
        public static final int about_app_icon = 2131492865;
        public static final int about_app_name = 2131492866;
        public static final int about_app_version = 2131492867;
        public static final int action0 = 2131493508;
        public static final int action_container = 2131493505;
        public static final int action_divider = 2131493512;
        public static final int action_image = 2131493506;
        public static final int action_settings = 2131493715;
        public static final int action_text = 2131493507;
        public static final int actions = 2131493521;
        public static final int activity_dailog_cancel = 2131493119;
        public static final int activity_dailog_download = 2131493118;
        public static final int activity_dailog_fill_re = 2131493115;
        public static final int activity_dailog_msg = 2131493117;
        public static final int activity_dailog_title = 2131493116;
        /**
         * The plain-word fields such as all, async, bottom, center, fill and left are constants
         * from one value run (roughly 2131492933 to 2131492983). Their short names are easy to
         * shadow with a local variable of the same name, so callers should keep the Id qualifier.
         */
        public static final int all = 2131492947;
        public static final int async = 2131492951;
        public static final int auto_focus = 2131492872;
        public static final int automatic = 2131492979;
        public static final int backButton = 2131492873;
        /**
         * Blank final, set to 2131493096 in the static block, next to base_web_wenView
         * (2131493104). Both names are used exactly as declared. A caller that spells either one
         * differently fails to compile rather than getting some other value.
         */
        public static final int base_web_title_view;
        public static final int base_web_wenView;
        public static final int blocking = 2131492952;
        public static final int bottom = 2131492933;
        public static final int box_count = 2131492975;
        public static final int button = 2131492976;
        public static final int cancel_action = 2131493509;
        public static final int center = 2131492934;
        public static final int center_horizontal = 2131492935;
        public static final int center_vertical = 2131492936;
        public static final int chronometer = 2131493517;
        public static final int clip_horizontal = 2131492937;
        public static final int clip_vertical = 2131492938;
        public static final int com_facebook_body_frame = 2131493282;
        public static final int com_facebook_button_xout = 2131493284;
        public static final int com_facebook_fragment_container = 2131493280;
        public static final int com_facebook_login_activity_progress_bar = 2131493281;
        public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131493286;
        public static final int com_facebook_tooltip_bubble_view_text_body = 2131493285;
        public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131493283;
        public static final int container;
        public static final int decode = 2131492874;
        public static final int decode_failed = 2131492875;
        public static final int decode_succeeded = 2131492876;
        public static final int detail_view;
        public static final int display_always = 2131492980;
        public static final int encode_failed = 2131492877;
        public static final int encode_succeeded = 2131492878;
        public static final int end = 2131492939;
        public static final int end_padder = 2131493523;
        public static final int feedback_btn_commit = 2131492881;
        public static final int feedback_contact = 2131492882;
        public static final int feedback_content = 2131492883;
        public static final int fill = 2131492940;
        public static final int fill_horizontal = 2131492941;
        public static final int fill_vertical = 2131492942;
        public static final int forever = 2131492953;
        public static final int grid;
        /**
         * icon is a blank final set to 2131492992, while icon_group just below is a constant
         * (2131493522). A switch over view identifiers can therefore include icon_group as a case
         * label but not icon.
         */
        public static final int icon;
        public static final int icon_group = 2131493522;
        public static final int info = 2131493518;
        public static final int inline = 2131492978;
        public static final int italic = 2131492954;
        /**
         * iv (2131493289) is a constant, but tv is a blank final set to 2131493290. Despite the
         * adjacent values, only iv is inlined into callers.
         */
        public static final int iv = 2131493289;
        public static final int jpush_msg_hot;
        public static final int jpush_msg_remind;
        public static final int jpush_msg_title;
        public static final int jpush_msg_type;
        public static final int large = 2131492982;
        public static final int launch_product_query = 2131492885;
        public static final int layerProgress;
        public static final int left = 2131492943;
        public static final int leftButton;
        public static final int line1 = 2131492887;
        public static final int line3 = 2131492888;
        public static final int listView;
        public static final int load_err;
        public static final int load_msg;
        public static final int lv;
        public static final int media_actions = 2131493511;
        public static final int messenger_send_button = 2131493500;
        public static final int msg_textView;
        public static final int name;
        public static final int never_display = 2131492981;
        public static final int nextButton = 2131492889;
        public static final int none = 2131492920;
        public static final int normal = 2131492916;
        public static final int notification_background = 2131493519;
        public static final int notification_main_column = 2131493514;
        public static final int notification_main_column_container = 2131493513;
        public static final int notify_imageView;
        public static final int notify_progressBar;
        public static final int notify_textView;
        public static final int open_graph = 2131492972;
        public static final int page = 2131492973;
        public static final int playButton = 2131492890;
        public static final int player_txt_biger = 2131492891;
        public static final int player_txt_smaller = 2131492892;
        public static final int previousButton = 2131492893;
        public static final int progressBar;
        public static final int progressTextView = 2131492894;
        public static final int progress_bar_parent = 2131493582;
        public static final int quit = 2131492897;
        public static final int restart_preview = 2131492898;
        public static final int return_scan_result = 2131492899;
        public static final int right = 2131492944;
        public static final int rightButton;
        public static final int right_icon = 2131493520;
        public static final int right_side = 2131493515;
        public static final int scan_help_txt;
        public static final int scan_info;
        public static final int search_book_contents_failed = 2131492901;
        public static final int search_book_contents_succeeded = 2131492902;
        public static final int showToolButton = 2131492903;
        public static final int small = 2131492983;
        public static final int speedButton = 2131492904;
        public static final int standard = 2131492977;
        public static final int start = 2131492945;
        public static final int status_bar_latest_event_content = 2131493510;
        public static final int surfaceview;
        public static final int tag_transition_group = 2131492906;
        public static final int text = 2131492907;
        public static final int text2 = 2131492908;
        /**
         * time and title are blank finals (2131493516 and 2131492909), but titleTextView and
         * trackSeekbar, between them, are constants. Id.title is distinct from Id.jpush_msg_title
         * (2131493476) and from Layout.jpush_msg_title, so each reference must carry the right
         * group and full name.
         */
        public static final int time;
        public static final int title;
        public static final int titleTextView = 2131492910;
        public static final int title_added;
        public static final int title_bar;
        public static final int titlebarTextView;
        public static final int top = 2131492946;
        public static final int trackSeekbar = 2131492912;
        public static final int tv;
        public static final int umeng_socialize_alert_body = 2131493566;
        public static final int umeng_socialize_alert_button = 2131493568;
        public static final int umeng_socialize_alert_footer = 2131493567;
        public static final int umeng_socialize_first_area = 2131493572;
        public static final int umeng_socialize_first_area_title = 2131493571;
        public static final int umeng_socialize_follow = 2131493580;
        public static final int umeng_socialize_follow_check = 2131493581;
        public static final int umeng_socialize_follow_layout = 2131493586;
        public static final int umeng_socialize_full_alert_dialog_divider = 2131493578;
        public static final int umeng_socialize_full_alert_dialog_item_icon = 2131493575;
        public static final int umeng_socialize_full_alert_dialog_item_status = 2131493577;
        public static final int umeng_socialize_full_alert_dialog_item_text = 2131493576;
        public static final int umeng_socialize_location_ic = 2131493588;
        public static final int umeng_socialize_location_progressbar = 2131493589;
        public static final int umeng_socialize_second_area = 2131493574;
        public static final int umeng_socialize_second_area_title = 2131493573;
        public static final int umeng_socialize_share_at = 2131493590;
        public static final int umeng_socialize_share_bottom_area = 2131493585;
        public static final int umeng_socialize_share_edittext = 2131493595;
        public static final int umeng_socialize_share_image = 2131493591;
        public static final int umeng_socialize_share_location = 2131493587;
        public static final int umeng_socialize_share_previewImg = 2131493592;
        public static final int umeng_socialize_share_previewImg_progressbar = 2131493594;
        public static final int umeng_socialize_share_previewImg_remove = 2131493593;
        public static final int umeng_socialize_share_root = 2131493583;
        public static final int umeng_socialize_share_titlebar = 2131493584;
        public static final int umeng_socialize_share_word_num = 2131493596;
        public static final int umeng_socialize_shareboard_image = 2131493597;
        public static final int umeng_socialize_shareboard_pltform_name = 2131493598;
        public static final int umeng_socialize_spinner_img = 2131493599;
        public static final int umeng_socialize_spinner_txt = 2131493600;
        public static final int umeng_socialize_tipinfo = 2131493565;
        public static final int umeng_socialize_title = 2131493569;
        public static final int umeng_socialize_title_bar_leftBt = 2131493601;
        public static final int umeng_socialize_title_bar_middleTv = 2131493602;
        public static final int umeng_socialize_title_bar_middle_tab = 2131493603;
        public static final int umeng_socialize_title_bar_rightBt = 2131493606;
        public static final int umeng_socialize_title_bar_rightBt_progress = 2131493607;
        public static final int umeng_socialize_title_middle_left = 2131493604;
        public static final int umeng_socialize_title_middle_right = 2131493605;
        public static final int umeng_socialize_titlebar = 2131493579;
        public static final int umeng_xp_ScrollView = 2131493570;
        public static final int unknown = 2131492974;
        public static final int viewfinderview;
        public static final int web_bar_left;
        public static final int web_bar_right;
        public static final int web_bar_title;
        public static final int web_error_layout;
        public static final int web_error_msg;
        public static final int web_error_retry;
        public static final int web_progressBar;
        /**
         * Differs from webview on the next line only in letter case. Java names are
         * case-sensitive, so these are two fields with different values: 2131493107 here, set in
         * the static block, and 2131492914 for webview. A wrong capital letter compiles and
         * silently selects the other one.
         */
        public static final int webView;
        /**
         * Constant (2131492914), unlike webView above it. Being a constant, webview can be a
         * switch case label, while webView cannot.
         */
        public static final int webview = 2131492914;
        public static final int xlistview_footer_content;
        public static final int xlistview_footer_hint_textview;
        public static final int xlistview_footer_progressbar;
        public static final int xlistview_header_arrow;
        public static final int xlistview_header_content;
        public static final int xlistview_header_hint_textview;
        public static final int xlistview_header_progressbar;
        /**
         * xlistview_header_text (2131493708) is the only xlistview_ field in Id with an
         * initializer. Every other xlistview_ id is a blank final assigned in the static block
         * below.
         */
        public static final int xlistview_header_text = 2131493708;
        public static final int xlistview_header_time;

        static {
            // Runs once when Id is first initialized. The order of these assignments has no effect
            // on their values, because each right-hand side is a literal. Dropping a line leaves
            // its field unassigned, which is a compile error.
            base_web_title_view = 2131493096;
            base_web_wenView = 2131493104;
            container = 2131493091;
            detail_view = 2131493469;
            grid = 2131493468;
            icon = 2131492992;
            jpush_msg_hot = 2131493474;
            jpush_msg_remind = 2131493473;
            jpush_msg_title = 2131493476;
            jpush_msg_type = 2131493475;
            layerProgress = 2131493471;
            leftButton = 2131492886;
            listView = 2131493552;
            load_err = 2131493470;
            load_msg = 2131493472;
            lv = 2131493364;
            msg_textView = 2131493503;
            name = 2131493411;
            notify_imageView = 2131493502;
            notify_progressBar = 2131493501;
            notify_textView = 2131493504;
            progressBar = 2131493106;
            rightButton = 2131492900;
            scan_help_txt = 2131493110;
            scan_info = 2131493111;
            surfaceview = 2131493108;
            time = 2131493516;
            title = 2131492909;
            title_added = 2131493551;
            title_bar = 2131493477;
            titlebarTextView = 2131492911;
            tv = 2131493290;
            viewfinderview = 2131493109;
            webView = 2131493107;
            web_bar_left = 2131493098;
            web_bar_right = 2131493099;
            web_bar_title = 2131493097;
            web_error_layout = 2131493100;
            web_error_msg = 2131493101;
            web_error_retry = 2131493102;
            web_progressBar = 2131493103;
            xlistview_footer_content = 2131493704;
            xlistview_footer_hint_textview = 2131493706;
            xlistview_footer_progressbar = 2131493705;
            xlistview_header_arrow = 2131493714;
            xlistview_header_content = 2131493707;
            xlistview_header_hint_textview = 2131493712;
            xlistview_header_progressbar = 2131493711;
            xlistview_header_time = 2131493713;
        }
    }

    /**
     * A nested class named Integer: inside R2's body, the simple name Integer means this class and
     * not java.lang.Integer. Any code added to R2 that needs the wrapper type must write
     * java.lang.Integer in full.
     */
    public static final class Integer {
        /**
         * cancel_button_image_alpha (2131558402) and status_bar_notification_info_maxnum
         * (2131558409) are the only Integer constants. Both are inlined into callers.
         */
        public static final int cancel_button_image_alpha = 2131558402;
        public static final int status_bar_notification_info_maxnum = 2131558409;
    }

    /**
     * Layout has 15 blank finals, assigned in the static block at the end of the class; the other
     * fields are constants. Among the jpush_ names, all eight are blank finals, running from
     * jpush_board_view through jpush_title_bar with consecutive values 2130903177 to 2130903184.
     */
    public static final class Layout {
        /**
         * Blank final set to 2130903072. It shares the activity_ prefix with activity_camera,
         * activity_dailog_layout and activity_main, which are constants, so the prefix says
         * nothing about how the field is bound.
         */
        public static final int activity_baseweb_layout;
        public static final int activity_camera = 2130903074;
        public static final int activity_capture;
        public static final int activity_dailog_layout = 2130903080;
        public static final int activity_main = 2130903095;
        public static final int com_facebook_activity_layout = 2130903117;
        public static final int com_facebook_login_fragment = 2130903118;
        public static final int com_facebook_tooltip_bubble = 2130903119;
        public static final int jpush_board_view;
        public static final int jpush_fragment_list;
        public static final int jpush_item_pop_share;
        public static final int jpush_msg_detail;
        public static final int jpush_msg_list;
        public static final int jpush_msg_list_item;
        public static final int jpush_msg_title;
        public static final int jpush_title_bar;
        public static final int messenger_button_send_blue_large = 2130903190;
        public static final int messenger_button_send_blue_round = 2130903191;
        public static final int messenger_button_send_blue_small = 2130903192;
        public static final int messenger_button_send_white_large = 2130903193;
        public static final int messenger_button_send_white_round = 2130903194;
        public static final int messenger_button_send_white_small = 2130903195;
        public static final int notifi_layout;
        public static final int notification_action = 2130903197;
        public static final int notification_action_tombstone = 2130903198;
        public static final int notification_media_action = 2130903199;
        public static final int notification_media_cancel_action = 2130903200;
        public static final int notification_template_big_media = 2130903201;
        public static final int notification_template_big_media_custom = 2130903202;
        public static final int notification_template_big_media_narrow = 2130903203;
        public static final int notification_template_big_media_narrow_custom = 2130903204;
        public static final int notification_template_custom_big = 2130903205;
        public static final int notification_template_icon_group = 2130903206;
        public static final int notification_template_lines_media = 2130903207;
        public static final int notification_template_media = 2130903208;
        public static final int notification_template_media_custom = 2130903209;
        public static final int notification_template_part_chronometer = 2130903210;
        public static final int notification_template_part_time = 2130903211;
        /**
         * systemnotice_detail_item (2130903228) is a constant, while systemnotice_item
         * (2130903229) and systemnotice_layout (2130903230) are blank finals. The three have
         * consecutive values but different compile-time treatment.
         */
        public static final int systemnotice_detail_item = 2130903228;
        public static final int systemnotice_item;
        public static final int systemnotice_layout;
        public static final int umeng_socialize_base_alert_dialog = 2130903233;
        public static final int umeng_socialize_base_alert_dialog_button = 2130903234;
        public static final int umeng_socialize_facebook_login_activity_layout = 2130903235;
        public static final int umeng_socialize_failed_load_page = 2130903236;
        public static final int umeng_socialize_full_alert_dialog = 2130903237;
        public static final int umeng_socialize_full_alert_dialog_item = 2130903238;
        public static final int umeng_socialize_full_curtain = 2130903239;
        public static final int umeng_socialize_oauth_dialog = 2130903240;
        public static final int umeng_socialize_post_share = 2130903241;
        public static final int umeng_socialize_shareboard_item = 2130903242;
        public static final int umeng_socialize_simple_spinner_item = 2130903243;
        public static final int umeng_socialize_titile_bar = 2130903244;
        public static final int xlistview_footer;
        public static final int xlistview_header;

        static {
            // The first read of any blank-final Layout field runs these assignments. Reading
            // activity_main or another initialized field uses the caller's copied literal and
            // leaves Layout uninitialized.
            activity_baseweb_layout = 2130903072;
            activity_capture = 2130903076;
            jpush_board_view = 2130903177;
            jpush_fragment_list = 2130903178;
            jpush_item_pop_share = 2130903179;
            jpush_msg_detail = 2130903180;
            jpush_msg_list = 2130903181;
            jpush_msg_list_item = 2130903182;
            jpush_msg_title = 2130903183;
            jpush_title_bar = 2130903184;
            notifi_layout = 2130903196;
            systemnotice_item = 2130903229;
            systemnotice_layout = 2130903230;
            xlistview_footer = 2130903268;
            xlistview_header = 2130903269;
        }
    }

    /**
     * Raw has one constant, main. The name main here is only a field; it has nothing to do with a
     * program entry method.
     */
    public static final class Raw {
        public static final int main = 2131623936;
    }

    /**
     * A nested class named String: inside R2's body, the simple name String means this class. A
     * main(String[] args) written inside R2 would take R2.String[] and would not be accepted as a
     * launch entry point. Any text-typed code added to R2 must write java.lang.String.
     */
    public static final class String {
        public static final int about_error_not_found_file;
        public static final int about_title = 2131099681;
        public static final int action_settings = 2131099683;
        public static final int app_name = 2131099684;
        public static final int cancel = 2131099704;
        public static final int com_facebook_dialogloginactivity_ok_button = 2131099709;
        public static final int com_facebook_image_download_unknown_error = 2131099710;
        public static final int com_facebook_internet_permission_error_message = 2131099711;
        public static final int com_facebook_internet_permission_error_title = 2131099712;
        public static final int com_facebook_like_button_liked = 2131099713;
        public static final int com_facebook_like_button_not_liked = 2131099714;
        public static final int com_facebook_loading = 2131099715;
        public static final int com_facebook_loginview_cancel_action = 2131099716;
        public static final int com_facebook_loginview_log_in_button = 2131099717;
        public static final int com_facebook_loginview_log_in_button_long = 2131099718;
        public static final int com_facebook_loginview_log_out_action = 2131099719;
        public static final int com_facebook_loginview_log_out_button = 2131099720;
        public static final int com_facebook_loginview_logged_in_as = 2131099721;
        public static final int com_facebook_loginview_logged_in_using_facebook = 2131099722;
        public static final int com_facebook_requesterror_password_changed = 2131099723;
        public static final int com_facebook_requesterror_permissions = 2131099724;
        public static final int com_facebook_requesterror_reconnect = 2131099725;
        public static final int com_facebook_send_button_text = 2131099726;
        public static final int com_facebook_share_button_text = 2131099727;
        public static final int com_facebook_tooltip_default = 2131099728;
        public static final int download_no_space = 2131099732;
        public static final int feedback_error = 2131099749;
        public static final int feedback_success;
        public static final int feedback_title = 2131099752;
        public static final int file_notexists = 2131099754;
        public static final int flickr_content = 2131099757;
        public static final int flickr_no_client = 2131099758;
        public static final int flickr_no_content = 2131099759;
        public static final int flickr_showword = 2131099760;
        public static final int foursquare_content = 2131099764;
        public static final int foursquare_no_client = 2131099765;
        public static final int foursquare_showword = 2131099766;
        public static final int generic_error;
        public static final int generic_server_down;
        public static final int global_error_params = 2131099769;
        public static final int global_no_space = 2131099770;
        public static final int global_please_insert_sdcard = 2131099771;
        public static final int global_please_use_wifi = 2131099772;
        public static final int global_uploading = 2131099773;
        public static final int hello_world = 2131099777;
        public static final int kakao_content = 2131099784;
        public static final int kakao_no_client = 2131099785;
        public static final int kakao_no_content = 2131099786;
        public static final int kakao_showword = 2131099787;
        public static final int line_content = 2131099790;
        public static final int line_no_client = 2131099791;
        public static final int line_no_content = 2131099792;
        public static final int line_showword = 2131099793;
        public static final int linkedin_content = 2131099794;
        public static final int linkedin_no_client = 2131099795;
        public static final int linkedin_showword = 2131099796;
        public static final int messenger_send_button_text = 2131099818;
        public static final int mp4file_notexists = 2131099821;
        public static final int no_internet;
        public static final int pocket_content = 2131099888;
        public static final int pocket_no_client = 2131099889;
        public static final int pocket_showword = 2131099890;
        public static final int pull_to_refresh_pull_label = 2131099904;
        public static final int pull_to_refresh_refreshing_label = 2131099905;
        public static final int pull_to_refresh_release_label = 2131099906;
        public static final int pull_to_refresh_tap_label = 2131099907;
        public static final int read_error = 2131099908;
        public static final int recommand_title = 2131099910;
        /**
         * status_bar_notification_info_overflow (2131099666) is the lowest value in this String
         * group, fourteen below about_error_not_found_file (2131099680), though it is declared in
         * the middle of the list.
         */
        public static final int status_bar_notification_info_overflow = 2131099666;
        public static final int tumblr_content = 2131099964;
        public static final int tumblr_no_client = 2131099965;
        public static final int tumblr_no_content = 2131099966;
        public static final int tumblr_showword = 2131099967;
        public static final int umeng_example_home_btn_plus = 2131099968;
        public static final int umeng_socialize_back = 2131099969;
        public static final int umeng_socialize_cancel_btn_str = 2131099970;
        public static final int umeng_socialize_comment = 2131099971;
        public static final int umeng_socialize_comment_detail = 2131099972;
        public static final int umeng_socialize_content_hint = 2131099973;
        public static final int umeng_socialize_friends = 2131099974;
        public static final int umeng_socialize_img_des = 2131099975;
        public static final int umeng_socialize_laiwang_default_content = 2131099976;
        public static final int umeng_socialize_login = 2131099977;
        public static final int umeng_socialize_login_qq = 2131099978;
        public static final int umeng_socialize_mail = 2131099979;
        public static final int umeng_socialize_msg_hor = 2131099980;
        public static final int umeng_socialize_msg_min = 2131099981;
        public static final int umeng_socialize_msg_sec = 2131099982;
        public static final int umeng_socialize_near_At = 2131099983;
        public static final int umeng_socialize_network_break_alert = 2131099984;
        public static final int umeng_socialize_send = 2131099985;
        public static final int umeng_socialize_send_btn_str = 2131099986;
        public static final int umeng_socialize_share = 2131099987;
        public static final int umeng_socialize_share_content = 2131099988;
        public static final int umeng_socialize_sina = 2131099989;
        public static final int umeng_socialize_sms = 2131099990;
        public static final int umeng_socialize_text_add_custom_platform = 2131099991;
        public static final int umeng_socialize_text_alipay_key = 2131099992;
        public static final int umeng_socialize_text_authorize = 2131099993;
        public static final int umeng_socialize_text_choose_account = 2131099994;
        public static final int umeng_socialize_text_comment_hint = 2131099995;
        public static final int umeng_socialize_text_douban_key = 2131099996;
        public static final int umeng_socialize_text_evernote_key = 2131099997;
        public static final int umeng_socialize_text_facebook_key = 2131099998;
        public static final int umeng_socialize_text_flickr_key = 2131099999;
        public static final int umeng_socialize_text_foursquare_key = 2131100000;
        public static final int umeng_socialize_text_friend_list = 2131100001;
        public static final int umeng_socialize_text_googleplus_key = 2131100002;
        public static final int umeng_socialize_text_instagram_key = 2131100003;
        public static final int umeng_socialize_text_kakao_key = 2131100004;
        public static final int umeng_socialize_text_laiwang_dynamic_key = 2131100005;
        /**
         * umeng_socialize_text_laiwang_dynamic_key (2131100005) and
         * umeng_socialize_text_laiwangdynamic_key (2131100007, two lines down) differ only by an
         * underscore. They are separate fields with different values, so a caller must use the
         * exact spelling it needs.
         */
        public static final int umeng_socialize_text_laiwang_key = 2131100006;
        public static final int umeng_socialize_text_laiwangdynamic_key = 2131100007;
        public static final int umeng_socialize_text_line_key = 2131100008;
        public static final int umeng_socialize_text_linkedin_key = 2131100009;
        public static final int umeng_socialize_text_loading_message = 2131100010;
        public static final int umeng_socialize_text_login_fail = 2131100011;
        public static final int umeng_socialize_text_pinterest_key = 2131100012;
        public static final int umeng_socialize_text_pocket_key = 2131100013;
        public static final int umeng_socialize_text_qq_key = 2131100014;
        public static final int umeng_socialize_text_qq_zone_key = 2131100015;
        public static final int umeng_socialize_text_renren_key = 2131100016;
        public static final int umeng_socialize_text_sina_key = 2131100017;
        public static final int umeng_socialize_text_tencent_key = 2131100018;
        public static final int umeng_socialize_text_tencent_no_connection = 2131100019;
        public static final int umeng_socialize_text_tencent_no_install = 2131100020;
        public static final int umeng_socialize_text_tencent_oauth_login_fail = 2131100021;
        public static final int umeng_socialize_text_tencent_version_no_match = 2131100022;
        public static final int umeng_socialize_text_tumblr_key = 2131100023;
        public static final int umeng_socialize_text_twitter_key = 2131100024;
        public static final int umeng_socialize_text_ucenter = 2131100025;
        public static final int umeng_socialize_text_unauthorize = 2131100026;
        public static final int umeng_socialize_text_visitor = 2131100027;
        public static final int umeng_socialize_text_waitting = 2131100028;
        public static final int umeng_socialize_text_waitting_message = 2131100029;
        public static final int umeng_socialize_text_waitting_qq = 2131100030;
        public static final int umeng_socialize_text_waitting_qzone = 2131100031;
        public static final int umeng_socialize_text_waitting_redirect = 2131100032;
        public static final int umeng_socialize_text_waitting_share = 2131100033;
        public static final int umeng_socialize_text_waitting_weixin = 2131100034;
        public static final int umeng_socialize_text_waitting_weixin_circle = 2131100035;
        public static final int umeng_socialize_text_waitting_yixin = 2131100036;
        public static final int umeng_socialize_text_waitting_yixin_circle = 2131100037;
        public static final int umeng_socialize_text_weixin_circle_key = 2131100038;
        public static final int umeng_socialize_text_weixin_key = 2131100039;
        public static final int umeng_socialize_text_whatsapp_key = 2131100040;
        public static final int umeng_socialize_text_ydnote_key = 2131100041;
        public static final int umeng_socialize_text_yixin_key = 2131100042;
        public static final int umeng_socialize_text_yixincircle_key = 2131100043;
        public static final int umeng_socialize_tip_blacklist = 2131100044;
        public static final int umeng_socialize_tip_loginfailed = 2131100045;
        public static final int umeng_socialize_ucenter_login_title_guide = 2131100046;
        public static final int umeng_socialize_ucenter_login_title_platform = 2131100047;
        public static final int update = 2131100048;
        /**
         * update_force is a blank final set to 2131100050, while update just above is a constant
         * (2131100048). A caller branching between the two in a switch can use update as a case
         * label but not update_force.
         */
        public static final int update_force;
        public static final int whatsapp_content = 2131100060;
        public static final int whatsapp_no_client = 2131100061;
        public static final int whatsapp_no_content = 2131100062;
        public static final int whatsapp_showword = 2131100063;
        public static final int xlistview_footer_hint_normal;
        public static final int xlistview_footer_hint_ready;
        public static final int xlistview_header_hint_loading;
        public static final int xlistview_header_hint_normal;
        public static final int xlistview_header_hint_ready;
        /**
         * xlistview_header_last_time (2131100070) is the only initialized field in this xlistview_
         * run. Its neighbours, from xlistview_footer_hint_normal through
         * xlistview_updated_just_now, are blank finals assigned in the static block below.
         */
        public static final int xlistview_header_last_time = 2131100070;
        public static final int xlistview_not_updated_yet;
        public static final int xlistview_time_error;
        public static final int xlistview_updated_at;
        public static final int xlistview_updated_just_now;
        public static final int ynote_content = 2131100075;
        public static final int ynote_no_client = 2131100076;
        public static final int ynote_no_content = 2131100077;
        public static final int ynote_showword = 2131100078;

        static {
            // Runs on first initialization of this String class. Its values and the initialized
            // ones nearby, such as 2131100070 for xlistview_header_last_time, interleave, so the
            // blank finals are not a separate number range.
            about_error_not_found_file = 2131099680;
            feedback_success = 2131099751;
            generic_error = 2131099767;
            generic_server_down = 2131099768;
            no_internet = 2131099826;
            update_force = 2131100050;
            xlistview_footer_hint_normal = 2131100065;
            xlistview_footer_hint_ready = 2131100066;
            xlistview_header_hint_loading = 2131100067;
            xlistview_header_hint_normal = 2131100068;
            xlistview_header_hint_ready = 2131100069;
            xlistview_not_updated_yet = 2131100071;
            xlistview_time_error = 2131100072;
            xlistview_updated_at = 2131100073;
            xlistview_updated_just_now = 2131100074;
        }
    }

    /**
     * The int arrays list Attr values in ascending order. Each int constant named
     * ArrayName_attrName holds the position of that attribute in ArrayName, so code that reads
     * values by position can use a name instead of a literal index. All the index constants are
     * compile-time constants. The arrays are not, because an array initializer is not a constant
     * expression, so reading any array initializes Styleable.
     */
    public static final class Styleable {
        /**
         * Positions in CoordinatorLayout_Layout: 0 holds 16842931, 1 layout_behavior (2130772161),
         * 2 layout_anchor (...162), 3 layout_keyline (...163), 4 layout_anchorGravity (...164), 5
         * layout_insetEdge (...165), 6 layout_dodgeInsetEdges (...166). That is why anchor is 2
         * and anchorGravity is 4 here, even though these constants are declared in name order.
         */
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 2;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 4;
        public static final int CoordinatorLayout_Layout_layout_behavior = 1;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 6;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 3;
        /**
         * Position in the two-element CoordinatorLayout array, where 2130772159 (Attr.keylines) is
         * element 0 and 2130772160 (Attr.statusBarBackground) is element 1.
         */
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        /**
         * FontFamilyFont positions 0 to 2 hold 16844082, 16844083 and 16844095, values not defined
         * in Attr. Following that order, android_font is 0, android_fontWeight is 1 and
         * android_fontStyle is 2. The app-defined entries then follow by value: fontStyle
         * (2130772186) at 3, font (...187) at 4 and fontWeight (...188) at 5.
         */
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 4;
        public static final int FontFamilyFont_fontStyle = 3;
        public static final int FontFamilyFont_fontWeight = 5;
        /**
         * FontFamily indices follow the Attr values 2130772180 to 2130772185 in ascending order:
         * Authority 0, Package 1, Query 2, Certs 3, FetchStrategy 4, FetchTimeout 5. Adding an
         * attribute with a value inside that range would shift every later index.
         */
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
        /**
         * com_facebook_like_view positions follow Attr values 2130772297 to 2130772302:
         * foreground_color 0, object_id 1, object_type 2, style 3, auxiliary_view_position 4,
         * horizontal_alignment 5. The constants here are declared alphabetically, so their numbers
         * do not ascend down the page.
         */
        public static final int com_facebook_like_view_com_facebook_auxiliary_view_position = 4;
        public static final int com_facebook_like_view_com_facebook_foreground_color = 0;
        public static final int com_facebook_like_view_com_facebook_horizontal_alignment = 5;
        public static final int com_facebook_like_view_com_facebook_object_id = 1;
        public static final int com_facebook_like_view_com_facebook_object_type = 2;
        public static final int com_facebook_like_view_com_facebook_style = 3;
        /**
         * com_facebook_login_view indices 0 to 3 map to Attr values 2130772303 (confirm_logout),
         * ...304 (login_text), ...305 (logout_text) and ...306 (tooltip_mode). Here, name order
         * and value order happen to agree.
         */
        public static final int com_facebook_login_view_com_facebook_confirm_logout = 0;
        public static final int com_facebook_login_view_com_facebook_login_text = 1;
        public static final int com_facebook_login_view_com_facebook_logout_text = 2;
        public static final int com_facebook_login_view_com_facebook_tooltip_mode = 3;
        /**
         * is_cropped is 1 and preset_size is 0 because Attr.com_facebook_preset_size (2130772307)
         * is smaller than Attr.com_facebook_is_cropped (2130772308). Their declaration order here
         * is the reverse.
         */
        public static final int com_facebook_profile_picture_view_com_facebook_is_cropped = 1;
        public static final int com_facebook_profile_picture_view_com_facebook_preset_size = 0;
        /**
         * The length of each array equals the number of index constants sharing its name: 2 here,
         * 7 for CoordinatorLayout_Layout, 6 each for FontFamily, FontFamilyFont and
         * com_facebook_like_view, 4 for com_facebook_login_view and 2 for
         * com_facebook_profile_picture_view. An index equal to or above that length throws
         * ArrayIndexOutOfBoundsException.
         */
        public static final int[] CoordinatorLayout = {2130772159, 2130772160};
        /**
         * Element 0, 16842931, is smaller than every Attr value, which keeps the array ascending.
         * Because of it, each layout_ index in this array is one higher than its rank among the
         * Attr values 2130772161 to 2130772166.
         */
        public static final int[] CoordinatorLayout_Layout = {16842931, 2130772161, 2130772162, 2130772163, 2130772164,
                2130772165, 2130772166};
        public static final int[] FontFamily = {2130772180, 2130772181, 2130772182, 2130772183, 2130772184, 2130772185};
        /**
         * The three leading elements sit below the Attr range and the last three are
         * Attr.fontStyle, Attr.font and Attr.fontWeight in value order. Reordering elements
         * without renumbering the FontFamilyFont_ constants would make each name point at another
         * attribute.
         */
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 2130772186, 2130772187, 2130772188};
        public static final int[] com_facebook_like_view = {2130772297, 2130772298, 2130772299, 2130772300, 2130772301,
                2130772302};
        /**
         * Holds Attr values 2130772303 to 2130772306 in ascending order, matching
         * com_facebook_login_view_ indices 0 to 3.
         */
        public static final int[] com_facebook_login_view = {2130772303, 2130772304, 2130772305, 2130772306};
        /**
         * Holds 2130772307 then 2130772308, so preset_size is read at 0 and is_cropped at 1.
         */
        public static final int[] com_facebook_profile_picture_view = {2130772307, 2130772308};
    }

    /**
     * Style has two blank finals, LoadingDialogStyle and style_anim_pop, assigned in the static
     * block at the end of the class. All other Style fields are constants inlined into callers.
     */
    public static final class Style {
        public static final int ACPLDialog = 2131230863;
        public static final int AppBaseTheme = 2131230731;
        public static final int AppTheme = 2131230872;
        /**
         * Blank final, set to 2131230926 in the static block, immediately below MessengerButton
         * (2131230927). The adjacent values do not make it a constant: it is read at run time and
         * cannot be a case label.
         */
        public static final int LoadingDialogStyle;
        public static final int MessengerButton = 2131230927;
        public static final int MessengerButtonText = 2131230934;
        public static final int MessengerButtonText_Blue = 2131230935;
        public static final int MessengerButtonText_Blue_Large = 2131230936;
        public static final int MessengerButtonText_Blue_Small = 2131230937;
        public static final int MessengerButtonText_White = 2131230938;
        public static final int MessengerButtonText_White_Large = 2131230939;
        public static final int MessengerButtonText_White_Small = 2131230940;
        public static final int MessengerButton_Blue = 2131230928;
        public static final int MessengerButton_Blue_Large = 2131230929;
        public static final int MessengerButton_Blue_Small = 2131230930;
        public static final int MessengerButton_White = 2131230931;
        public static final int MessengerButton_White_Large = 2131230932;
        public static final int MessengerButton_White_Small = 2131230933;
        public static final int TextAppearance_Compat_Notification = 2131230836;
        public static final int TextAppearance_Compat_Notification_Info = 2131230837;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131230838;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131230991;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131230992;
        public static final int TextAppearance_Compat_Notification_Media = 2131230839;
        public static final int TextAppearance_Compat_Notification_Time = 2131230840;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131230841;
        public static final int TextAppearance_Compat_Notification_Title = 2131230842;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131230843;
        /**
         * Theme_UMDefault (2131231012) and Theme_UMDialog (2131231013) are adjacent constants.
         * Code picking between them by value can switch on them directly.
         */
        public static final int Theme_UMDefault = 2131231012;
        public static final int Theme_UMDialog = 2131231013;
        public static final int Widget_Compat_NotificationActionContainer = 2131230844;
        public static final int Widget_Compat_NotificationActionText = 2131230845;
        public static final int Widget_Support_CoordinatorLayout = 2131231096;
        public static final int com_facebook_button = 2131231098;
        public static final int com_facebook_button_like = 2131231099;
        public static final int com_facebook_button_send = 2131231100;
        public static final int com_facebook_button_share = 2131231101;
        public static final int com_facebook_loginview_default_style = 2131231102;
        public static final int com_facebook_loginview_silver_style = 2131231103;
        public static final int style_anim_pop;
        public static final int titlebar_button_text = 2131231130;
        public static final int titlebar_text = 2131231131;
        public static final int tooltip_bubble_text = 2131231132;
        public static final int umeng_socialize_action_bar_item_im = 2131231133;
        public static final int umeng_socialize_action_bar_item_tv = 2131231134;
        public static final int umeng_socialize_action_bar_itemlayout = 2131231135;
        public static final int umeng_socialize_dialog_anim_fade = 2131231136;
        public static final int umeng_socialize_dialog_animations = 2131231137;
        /**
         * Style.umeng_socialize_divider (2131231138) has the same simple name as
         * Color2.umeng_socialize_divider (2131362041). Only the group qualifier tells them apart,
         * so a caller passing one where the other is expected still compiles, since both are plain
         * ints.
         */
        public static final int umeng_socialize_divider = 2131231138;
        public static final int umeng_socialize_edit_padding = 2131231139;
        public static final int umeng_socialize_list_item = 2131231140;
        public static final int umeng_socialize_popup_dialog = 2131231141;
        public static final int umeng_socialize_popup_dialog_anim = 2131231142;
        public static final int umeng_socialize_shareboard_animation = 2131231143;

        static {
            // The last static block in R2. It runs on the first read of LoadingDialogStyle or
            // style_anim_pop, and each field must keep exactly one assignment here for Style to
            // compile.
            LoadingDialogStyle = 2131230926;
            style_anim_pop = 2131231125;
        }
    }
}
