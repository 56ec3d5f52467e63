package com.vallalor.share;

public final class R {
    public static final class anim {
        public static final int umeng_socialize_fade_in = 2131034157;
        public static final int umeng_socialize_fade_out = 2131034158;
        public static final int umeng_socialize_shareboard_animation_in = 2131034159;
        public static final int umeng_socialize_shareboard_animation_out = 2131034160;
        public static final int umeng_socialize_slide_in_from_bottom = 2131034161;
        public static final int umeng_socialize_slide_out_from_bottom = 2131034162;
    }
    public static final class attr {
        public static final int column = 2130772462;
    }
    public static final class color {
        public static final int umeng_black = 2131624182;
        public static final int umeng_blue = 2131624183;
        public static final int umeng_socialize_color_group = 2131624184;
        public static final int umeng_socialize_comments_bg = 2131624185;
        public static final int umeng_socialize_divider = 2131624186;
        public static final int umeng_socialize_edit_bg = 2131624187;
        public static final int umeng_socialize_grid_divider_line = 2131624188;
        public static final int umeng_socialize_list_item_bgcolor = 2131624189;
        public static final int umeng_socialize_list_item_textcolor = 2131624190;
        public static final int umeng_socialize_text_friends_list = 2131624191;
        public static final int umeng_socialize_text_share_content = 2131624192;
        public static final int umeng_socialize_text_time = 2131624193;
        public static final int umeng_socialize_text_title = 2131624194;
        public static final int umeng_socialize_text_ucenter = 2131624195;
        public static final int umeng_socialize_ucenter_bg = 2131624196;
        public static final int umeng_white = 2131624197;
    }
    public static final class dimen {
        public static final int actionbar_height = 2131362508;
        public static final int actionbar_item_height = 2131362509;
        public static final int actionbar_item_width = 2131362510;
        public static final int alphabet_size = 2131362512;
        public static final int body_padding_large = 2131362526;
        public static final int body_padding_medium = 2131362527;
        public static final int speaker_image_padding = 2131362710;
        public static final int speaker_image_size = 2131362711;
        public static final int text_size_large = 2131362738;
        public static final int text_size_medium = 2131362739;
        public static final int text_size_small = 2131362740;
        public static final int text_size_xlarge = 2131362741;
        public static final int umeng_socialize_pad_window_height = 2131362746;
        public static final int umeng_socialize_pad_window_width = 2131362747;
        public static final int vendor_image_size = 2131362748;
    }
    public static final class drawable {
        public static final int messenger_button_blue_bg_selector = 2130838362;
        public static final int messenger_button_white_bg_selector = 2130838363;

        public static final int umeng_socialize_copy = 2130838684;
        public static final int umeng_socialize_shareboard_item_background = 2130838685;
        public static final int umeng_socialize_sms = 2130838686;
        public static final int umeng_socialize_wechat = 2130838687;
        public static final int umeng_socialize_wxcircle = 2130838688;
        public static final int umeng_socialize_yixin = 2130838689;
        public static final int umeng_socialize_yixin_circle = 2130838690;
    }
    public static final class id {
        public static final int umeng_socialize_shareboard_image = 2131691431;
        public static final int umeng_socialize_shareboard_pltform_name = 2131691432;
    }
    public static final class layout {
        public static final int umeng_socialize_shareboard_item = 2130969265;
    }
    public static final class string {
        public static final int app_name = 2131230790;
        public static final int pull_to_refresh_pull_label = 2131231038;
        public static final int pull_to_refresh_refreshing_label = 2131231040;
        public static final int pull_to_refresh_release_label = 2131231042;
        public static final int pull_to_refresh_tap_label = 2131231043;
        public static final int umeng_example_home_btn_plus= 2131231190;
        public static final int umeng_socialize_back = 2131231191;
        public static final int umeng_socialize_cancel_btn_str = 2131231192;
        public static final int umeng_socialize_comment = 2131231193;
        public static final int umeng_socialize_comment_detail = 2131231194;
        public static final int umeng_socialize_content_hint = 2131231195;
        public static final int umeng_socialize_copy = 2131231196;
        public static final int umeng_socialize_friends = 2131231197;
        public static final int umeng_socialize_img_des = 2131231198;
        public static final int umeng_socialize_login = 2131231199;
        public static final int umeng_socialize_login_qq = 2131231200;
        public static final int umeng_socialize_mail = 2131231201;
        public static final int umeng_socialize_msg_hor = 2131231202;
        public static final int umeng_socialize_msg_min = 2131231203;
        public static final int umeng_socialize_msg_sec = 2131231204;
        public static final int umeng_socialize_near_At = 2131231205;
        public static final int umeng_socialize_network_break_alert = 2131231206;
        public static final int umeng_socialize_send = 2131231207;
        public static final int umeng_socialize_send_btn_str = 2131231208;
        public static final int umeng_socialize_share = 2131231209;
        public static final int umeng_socialize_share_content = 2131231210;
        public static final int umeng_socialize_sina = 2131231211;
        public static final int umeng_socialize_sms = 2131231212;
        public static final int umeng_socialize_text_add_custom_platform = 2131231213;
        public static final int umeng_socialize_text_alipay_key = 2131231214;
        public static final int umeng_socialize_text_authorize = 2131231215;
        public static final int umeng_socialize_text_choose_account = 2131231216;
        public static final int umeng_socialize_text_comment_hint = 2131231217;
        public static final int umeng_socialize_text_douban_key = 2131231218;
        public static final int umeng_socialize_text_evernote_key = 2131231219;
        public static final int umeng_socialize_text_facebook_key = 2131231220;
        public static final int umeng_socialize_text_flickr_key = 2131231221;
        public static final int umeng_socialize_text_foursquare_key = 2131231222;
        public static final int umeng_socialize_text_friend_list = 2131231223;
        public static final int umeng_socialize_text_googleplus_key = 2131231224;
        public static final int umeng_socialize_text_instagram_key = 2131231225;
        public static final int umeng_socialize_text_kakao_key = 2131231226;
        public static final int umeng_socialize_text_laiwangdynamic_key = 2131231227;
        public static final int umeng_socialize_text_line_key = 2131231228;
        public static final int umeng_socialize_text_linkedin_key = 2131231229;
        public static final int umeng_socialize_text_loading_message = 2131231230;
        public static final int umeng_socialize_text_login_fail = 2131231231;
        public static final int umeng_socialize_text_more_key = 2131231232;
        public static final int umeng_socialize_text_pinterest_key = 2131231233;
        public static final int umeng_socialize_text_pocket_key = 2131231234;
        public static final int umeng_socialize_text_qq_key = 2131231235;
        public static final int umeng_socialize_text_qq_zone_key = 2131231236;
        public static final int umeng_socialize_text_renren_key = 2131231237;
        public static final int umeng_socialize_text_sina_key = 2131231238;
        public static final int umeng_socialize_text_tencent_key = 2131231239;
        public static final int umeng_socialize_text_tencent_no_connection = 2131231240;
        public static final int umeng_socialize_text_tencent_no_install = 2131231241;
        public static final int umeng_socialize_text_tencent_oauth_login_fail = 2131231242;
        public static final int umeng_socialize_text_tencent_version_no_match = 2131231243;
        public static final int umeng_socialize_text_tumblr_key = 2131231244;
        public static final int umeng_socialize_text_twitter_key = 2131231245;
        public static final int umeng_socialize_text_ucenter = 2131231246;
        public static final int umeng_socialize_text_unauthorize = 2131231247;
        public static final int umeng_socialize_text_visitor = 2131231248;
        public static final int umeng_socialize_text_waitting = 2131231249;
        public static final int umeng_socialize_text_waitting_message = 2131231250;
        public static final int umeng_socialize_text_waitting_qq = 2131231251;
        public static final int umeng_socialize_text_waitting_qzone = 2131231252;
        public static final int umeng_socialize_text_waitting_redirect = 2131231253;
        public static final int umeng_socialize_text_waitting_share = 2131231254;
        public static final int umeng_socialize_text_waitting_weixin = 2131231255;
        public static final int umeng_socialize_text_waitting_weixin_circle = 2131231256;
        public static final int umeng_socialize_text_waitting_yixin = 2131231257;
        public static final int umeng_socialize_text_waitting_yixin_circle = 2131231258;
        public static final int umeng_socialize_text_weixin_circle_key = 2131231259;
        public static final int umeng_socialize_text_weixin_fav_key = 2131231260;
        public static final int umeng_socialize_text_weixin_key = 2131231261;
        public static final int umeng_socialize_text_wenxin_fav = 2131231262;
        public static final int umeng_socialize_text_whatsapp_key = 2131231263;
        public static final int umeng_socialize_text_ydnote_key = 2131231264;
        public static final int umeng_socialize_text_yixin_key = 2131231265;
        public static final int umeng_socialize_text_yixincircle_key = 2131231266;
        public static final int umeng_socialize_tip_blacklist = 2131231267;
        public static final int umeng_socialize_tip_loginfailed = 2131231268;
        public static final int umeng_socialize_ucenter_login_title_guide = 2131231269;
        public static final int umeng_socialize_ucenter_login_title_platform = 2131231270;
    }
    public static final class style {
        public static final int ACPLDialog = 2131427465;

        public static final int Theme_UMDefault = 2131427660;
        public static final int Theme_UMDialog = 2131427661;

        public static final int umeng_socialize_action_bar_item_im = 2131427790;
        public static final int umeng_socialize_action_bar_item_tv = 2131427791;
        public static final int umeng_socialize_action_bar_itemlayout = 2131427792;
        public static final int umeng_socialize_dialog_anim_fade = 2131427793;
        public static final int umeng_socialize_dialog_animations = 2131427794;
        public static final int umeng_socialize_divider = 2131427795;
        public static final int umeng_socialize_edit_padding = 2131427796;
        public static final int umeng_socialize_list_item = 2131427797;
        public static final int umeng_socialize_popup_dialog = 2131427798;
        public static final int umeng_socialize_popup_dialog_anim = 2131427799;
        public static final int umeng_socialize_shareboard_animation = 2131427800;
    }
    public static final class styleable {
        public static final int[] board_column = {2130772462};
        public static final int board_column_column = 0;
    }
    public R(){}
}
