package com.talrivio.gts;

public final class R {
  private R() {}

  public static final class array {
    public static int horse_pick_bg=0x7f030000;
    public static int horse_pick_text=0x7f030001;

    private array() {}
  }

  public static final class attr {
    public static int lb_btnColor=0x7f0402f0;
    public static int lb_btnColorDisabled=0x7f0402f1;
    public static int lb_btnRippleAlpha=0x7f0402f2;
    public static int lb_btnRippleColor=0x7f0402f3;
    public static int lb_btnText=0x7f0402f4;
    public static int lb_corner_radius=0x7f0402f5;
    public static int lb_enable=0x7f0402f6;
    public static int lb_listenBeforeReset=0x7f0402f7;
    public static int lb_oval=0x7f0402f8;
    public static int lb_resetAfterFailed=0x7f0402f9;
    public static int lb_resetAfterSuccess=0x7f0402fa;
    public static int lb_textColor=0x7f0402fb;
    public static int lb_textSize=0x7f0402fc;

    private attr() {}
  }

  public static final class color {
    public static int adapter_tack_detail_bg1=0x7f06001b;
    public static int adapter_tack_detail_bg2=0x7f06001c;
    public static int bashboard_drawer_background=0x7f060023;
    public static int bashboard_tab_normal=0x7f060024;
    public static int bashboard_tab_selected=0x7f060025;
    public static int best_bet_bg=0x7f060029;
    public static int black=0x7f06002a;
    public static int calculator_best_bet_color=0x7f060033;
    public static int calculator_horse_name=0x7f060034;
    public static int colorAccent=0x7f06003b;
    public static int colorHint=0x7f06003c;
    public static int colorOverflowMenuBackground=0x7f06003d;
    public static int colorOverflowMenuDivider=0x7f06003e;
    public static int colorOverflowMenuText=0x7f06003f;
    public static int colorPrimary=0x7f060040;
    public static int colorPrimaryDark=0x7f060041;
    public static int color_button_settings_black=0x7f060042;
    public static int color_label_settings_black=0x7f060043;
    public static int color_text_day=0x7f060044;
    public static int color_text_past_tab=0x7f060045;
    public static int color_text_stack_action_button=0x7f060046;
    public static int green=0x7f060080;
    public static int off_white=0x7f060314;
    public static int orange=0x7f060315;
    public static int radio_button_colors=0x7f06031e;
    public static int status_bar=0x7f060325;
    public static int text_color_gray=0x7f06032c;
    public static int text_color_orange=0x7f06032d;
    public static int transparent=0x7f060330;
    public static int white=0x7f060331;

    private color() {}
  }

  public static final class dimen {
    public static int actionbar_logo_size=0x7f070051;
    public static int bottomBarSize=0x7f070053;
    public static int bottomBarTextSize=0x7f070054;
    public static int bottomBarTransparency=0x7f070055;
    public static int dashboardPageBottomMargin=0x7f070061;
    public static int paddingHorizontalOverflowMenu=0x7f070320;
    public static int paddingVerticalOverflowMenu=0x7f070321;
    public static int sp10=0x7f070322;
    public static int splah_text_1_size=0x7f070323;
    public static int splah_text_2_size=0x7f070324;

    private dimen() {}
  }

  public static final class drawable {
    public static int bg_all_weather=0x7f080079;
    public static int bg_avg_payout=0x7f08007a;
    public static int bg_bet_win_level=0x7f08007b;
    public static int bg_button_dark_grey_square=0x7f08007c;
    public static int bg_button_green=0x7f08007d;
    public static int bg_button_green_square=0x7f08007e;
    public static int bg_button_grey=0x7f08007f;
    public static int bg_button_orange=0x7f080080;
    public static int bg_button_red_square=0x7f080081;
    public static int bg_button_settings_refund=0x7f080082;
    public static int bg_button_stack_action=0x7f080083;
    public static int bg_button_violet=0x7f080084;
    public static int bg_day=0x7f080085;
    public static int bg_dirt=0x7f080086;
    public static int bg_edittext_white=0x7f080087;
    public static int bg_filter=0x7f080088;
    public static int bg_gradient_bottom=0x7f080089;
    public static int bg_gradient_top=0x7f08008a;
    public static int bg_graph_button=0x7f08008b;
    public static int bg_grey_divider_bottom=0x7f08008c;
    public static int bg_home_default=0x7f08008d;
    public static int bg_home_green=0x7f08008e;
    public static int bg_horse_number=0x7f08008f;
    public static int bg_main_window=0x7f080090;
    public static int bg_no_img=0x7f080091;
    public static int bg_pick_header=0x7f080092;
    public static int bg_splash_large=0x7f080093;
    public static int bg_total_payout=0x7f080094;
    public static int bg_turf=0x7f080095;
    public static int bg_white_divider_bottom=0x7f080096;
    public static int cb_dropdown_selector=0x7f08009f;
    public static int checkbox_v1=0x7f0800a0;
    public static int h1=0x7f0800be;
    public static int h2=0x7f0800bf;
    public static int h3=0x7f0800c0;
    public static int h4=0x7f0800c1;
    public static int home=0x7f0800c2;
    public static int ic_action_back=0x7f0800c3;
    public static int ic_action_calculator=0x7f0800c4;
    public static int ic_action_down=0x7f0800c5;
    public static int ic_action_up=0x7f0800c6;
    public static int ic_add=0x7f0800c7;
    public static int ic_arrow_right=0x7f0800c9;
    public static int ic_back_white=0x7f0800ca;
    public static int ic_best_bet=0x7f0800cb;
    public static int ic_best_bets=0x7f0800cc;
    public static int ic_button_close=0x7f0800cd;
    public static int ic_calender_orange=0x7f0800ce;
    public static int ic_check_checked_v1=0x7f0800d5;
    public static int ic_check_unchecked_v1=0x7f0800d6;
    public static int ic_dashboard_best_bets=0x7f0800d9;
    public static int ic_dashboard_bestbets=0x7f0800da;
    public static int ic_dashboard_freepick=0x7f0800db;
    public static int ic_dashboard_past_result=0x7f0800dc;
    public static int ic_dashboard_radar=0x7f0800dd;
    public static int ic_dashboard_tip_sheet_normal=0x7f0800de;
    public static int ic_dashboard_tip_sheet_selected=0x7f0800df;
    public static int ic_dashboard_tipsheet=0x7f0800e0;
    public static int ic_dropdown_collapse=0x7f0800e1;
    public static int ic_dropdown_default=0x7f0800e2;
    public static int ic_dropdown_expand=0x7f0800e3;
    public static int ic_dropdown_selected=0x7f0800e4;
    public static int ic_edit_profile=0x7f0800e5;
    public static int ic_email_v1=0x7f0800e6;
    public static int ic_favorite_tack_no=0x7f0800e7;
    public static int ic_favorite_tack_yes=0x7f0800e8;
    public static int ic_fingerprint=0x7f0800e9;
    public static int ic_free_picks_bg_track_name=0x7f0800ea;
    public static int ic_graph=0x7f0800eb;
    public static int ic_history=0x7f0800ec;
    public static int ic_indic_email_newsletter=0x7f0800ed;
    public static int ic_indic_fingerprint=0x7f0800ee;
    public static int ic_indic_keep_screen_on=0x7f0800ef;
    public static int ic_indic_location=0x7f0800f0;
    public static int ic_list_1=0x7f0800f2;
    public static int ic_logo_green_large=0x7f0800f3;
    public static int ic_logo_v1=0x7f0800f4;
    public static int ic_logo_white_large=0x7f0800f5;
    public static int ic_more=0x7f0800f9;
    public static int ic_next=0x7f0800fe;
    public static int ic_no_cloud=0x7f0800ff;
    public static int ic_no_track=0x7f080100;
    public static int ic_open_drop_down=0x7f080101;
    public static int ic_pagination_gray_active=0x7f080102;
    public static int ic_pagination_gray_default=0x7f080103;
    public static int ic_password_dark=0x7f080104;
    public static int ic_password_invisibile=0x7f080105;
    public static int ic_password_v1=0x7f080106;
    public static int ic_password_visibile=0x7f080107;
    public static int ic_previous=0x7f080108;
    public static int ic_radar_list=0x7f080109;
    public static int ic_settings_line=0x7f08010b;
    public static int ic_sheet_invitation=0x7f08010c;
    public static int ic_sign_out=0x7f08010d;
    public static int ic_stack=0x7f08010e;
    public static int ic_stat_ic_notification=0x7f08010f;
    public static int ic_subtract=0x7f080110;
    public static int ic_tab_active=0x7f080111;
    public static int ic_tab_active_green=0x7f080112;
    public static int ic_tab_default=0x7f080113;
    public static int ic_tab_default_green=0x7f080114;
    public static int ic_tick=0x7f080115;
    public static int ic_total=0x7f080116;
    public static int ic_two_week=0x7f080117;
    public static int ic_upload_image=0x7f080118;
    public static int ic_user_no_image=0x7f080119;
    public static int ic_user_v1=0x7f08011a;
    public static int ic_white_logo_v1=0x7f08011b;
    public static int ic_widget_preview=0x7f08011c;
    public static int ic_widget_start_active=0x7f08011d;
    public static int ic_widget_start_inactive=0x7f08011e;
    public static int item_bg_edittext_transparent=0x7f080120;
    public static int logo_radar=0x7f080121;
    public static int noimg=0x7f08015d;
    public static int radio_filter_text_color=0x7f08016b;
    public static int rb_pagination_gray=0x7f08016c;
    public static int tab_item_background=0x7f08016d;
    public static int tab_radio_background=0x7f08016e;
    public static int tab_radio_home_background=0x7f08016f;
    public static int widget_divider=0x7f080173;

    private drawable() {}
  }

  public static final class font {
    public static int bold=0x7f090000;
    public static int light=0x7f090001;
    public static int medium=0x7f090002;
    public static int regular=0x7f090003;
    public static int sf_pro_display_bold=0x7f090004;
    public static int sf_pro_display_light=0x7f090005;
    public static int sf_pro_display_medium=0x7f090006;
    public static int sf_pro_display_regular=0x7f090007;

    private font() {}
  }

  public static final class id {
    public static int actionBar=0x7f0a0044;
    public static int adapter_sdvTrack=0x7f0a005b;
    public static int adapter_txtRaceCount=0x7f0a005c;
    public static int adapter_txtTrackName=0x7f0a005d;
    public static int bashboard_pager_main=0x7f0a0074;
    public static int bt_best_bet=0x7f0a0080;
    public static int bt_daily=0x7f0a0081;
    public static int bt_guest=0x7f0a0082;
    public static int bt_monthly=0x7f0a0083;
    public static int bt_plus_pro_one_month=0x7f0a0084;
    public static int bt_plus_pro_three_month=0x7f0a0085;
    public static int bt_share=0x7f0a0086;
    public static int btnSubmit=0x7f0a0087;
    public static int btn_Favourite_Tracks=0x7f0a0088;
    public static int btn_SignIn=0x7f0a0089;
    public static int btn_SignUp=0x7f0a008a;
    public static int button_divider=0x7f0a008c;
    public static int button_layer=0x7f0a008d;
    public static int cbNewsLetter=0x7f0a0093;
    public static int cb_box=0x7f0a0094;
    public static int cb_selected=0x7f0a0095;
    public static int cb_selection=0x7f0a0096;
    public static int changePassword_btnSubmit=0x7f0a009f;
    public static int changePassword_imgClose=0x7f0a00a0;
    public static int changePassword_txtNewPassword1=0x7f0a00a1;
    public static int changePassword_txtNewPassword2=0x7f0a00a2;
    public static int changePassword_txtOldPassword=0x7f0a00a3;
    public static int container=0x7f0a00b1;
    public static int custom_tab_imgIcon=0x7f0a00c4;
    public static int custom_tab_txtLabel=0x7f0a00c5;
    public static int cv_card=0x7f0a00c7;
    public static int cv_load_more=0x7f0a00c8;
    public static int cv_total=0x7f0a00c9;
    public static int dashboard_tab_bottom=0x7f0a00cb;
    public static int dialog_refund_btnSubmit=0x7f0a00d9;
    public static int dialog_refund_imgClose=0x7f0a00da;
    public static int etEmail=0x7f0a00fa;
    public static int et_bet_amount=0x7f0a00fb;
    public static int et_odd_dividend=0x7f0a00fc;
    public static int et_odd_divisor=0x7f0a00fd;
    public static int guideline_one=0x7f0a011c;
    public static int guideline_two=0x7f0a011d;
    public static int hbc_total=0x7f0a011e;
    public static int hbc_weekly=0x7f0a011f;
    public static int header=0x7f0a0120;
    public static int ic_expand=0x7f0a0129;
    public static int if_you_don_t_win=0x7f0a012e;
    public static int imgActionCalculator=0x7f0a0132;
    public static int imgActionHome=0x7f0a0133;
    public static int imgActionIcon=0x7f0a0134;
    public static int img_one=0x7f0a0135;
    public static int img_three=0x7f0a0136;
    public static int img_two=0x7f0a0137;
    public static int ivBack=0x7f0a0140;
    public static int ivClose=0x7f0a0141;
    public static int iv_add=0x7f0a0142;
    public static int iv_best_bets=0x7f0a0143;
    public static int iv_calculator=0x7f0a0144;
    public static int iv_dropdown=0x7f0a0145;
    public static int iv_edit=0x7f0a0146;
    public static int iv_fav=0x7f0a0147;
    public static int iv_fingerprint=0x7f0a0148;
    public static int iv_history=0x7f0a0149;
    public static int iv_icon=0x7f0a014a;
    public static int iv_index=0x7f0a014b;
    public static int iv_list=0x7f0a014c;
    public static int iv_logo=0x7f0a014d;
    public static int iv_logo_gts=0x7f0a014e;
    public static int iv_more=0x7f0a014f;
    public static int iv_next=0x7f0a0150;
    public static int iv_previous=0x7f0a0151;
    public static int iv_show_hide_password=0x7f0a0152;
    public static int iv_stack=0x7f0a0153;
    public static int iv_subtract=0x7f0a0154;
    public static int iv_surface=0x7f0a0155;
    public static int iv_type=0x7f0a0156;
    public static int l1=0x7f0a0159;
    public static int label_avg_payout=0x7f0a015a;
    public static int label_total_payout=0x7f0a015b;
    public static int lay_home_=0x7f0a015d;
    public static int lay_underline=0x7f0a015e;
    public static int layerActionIcon=0x7f0a015f;
    public static int layer_button=0x7f0a0160;
    public static int layer_cbAccept=0x7f0a0161;
    public static int layer_dutch_calculator=0x7f0a0162;
    public static int layer_email=0x7f0a0163;
    public static int layer_forgot_password=0x7f0a0164;
    public static int layer_graph=0x7f0a0165;
    public static int layer_index=0x7f0a0166;
    public static int layer_main=0x7f0a0167;
    public static int layer_normal_calculator=0x7f0a0168;
    public static int layer_password=0x7f0a0169;
    public static int layer_purchase=0x7f0a016a;
    public static int layer_radar=0x7f0a016b;
    public static int layer_stack=0x7f0a016c;
    public static int layer_type=0x7f0a016d;
    public static int layer_username=0x7f0a016e;
    public static int llP=0x7f0a017a;
    public static int llS=0x7f0a017b;
    public static int llW=0x7f0a017c;
    public static int ll_best_bets=0x7f0a017d;
    public static int ll_box=0x7f0a017e;
    public static int ll_data=0x7f0a017f;
    public static int ll_header=0x7f0a0180;
    public static int lvRaces=0x7f0a0181;
    public static int lv_favorite_tracks=0x7f0a0182;
    public static int main=0x7f0a0184;
    public static int menuInfo=0x7f0a019f;
    public static int menuLogout=0x7f0a01a0;
    public static int menuMyAccounts=0x7f0a01a1;
    public static int myProgress_txtTitle=0x7f0a01c4;
    public static int past_result_page1_rbTabAlphabetical=0x7f0a01f4;
    public static int past_result_page1_rbTabAvgPayout=0x7f0a01f5;
    public static int past_result_page1_rbTabBestBetsP=0x7f0a01f6;
    public static int past_result_page1_rbTabhome=0x7f0a01f7;
    public static int past_result_page1_rgTab=0x7f0a01f8;
    public static int past_result_page1_toolbar=0x7f0a01f9;
    public static int past_result_page1_txtNoRaces=0x7f0a01fa;
    public static int past_result_page2_toolbar=0x7f0a01fb;
    public static int past_result_page2_txtNoRaces=0x7f0a01fc;
    public static int pb_loader=0x7f0a01ff;
    public static int radio_article=0x7f0a0209;
    public static int radio_group_tab=0x7f0a020a;
    public static int radio_radar=0x7f0a020b;
    public static int radio_recent=0x7f0a020c;
    public static int rb_all_tracks=0x7f0a020e;
    public static int rb_favorite_tracks=0x7f0a020f;
    public static int ref_icon=0x7f0a0212;
    public static int rg_filter=0x7f0a0215;
    public static int rg_position=0x7f0a0216;
    public static int rl_header=0x7f0a021c;
    public static int rl_main=0x7f0a021d;
    public static int rl_month=0x7f0a021e;
    public static int rrCommentary=0x7f0a0221;
    public static int rr_main=0x7f0a0222;
    public static int rr_title=0x7f0a0223;
    public static int rvHistory=0x7f0a0224;
    public static int rvRaces=0x7f0a0225;
    public static int rvSelection=0x7f0a0226;
    public static int rv_days=0x7f0a0227;
    public static int rv_horses=0x7f0a0228;
    public static int rv_index=0x7f0a0229;
    public static int rv_list=0x7f0a022a;
    public static int rv_news=0x7f0a022b;
    public static int rv_picks=0x7f0a022c;
    public static int rv_radar_list=0x7f0a022d;
    public static int sdStackView=0x7f0a0238;
    public static int sdvProfile=0x7f0a0239;
    public static int sdvTrack=0x7f0a023a;
    public static int sdv_banner=0x7f0a023b;
    public static int sdv_image=0x7f0a023c;
    public static int settings_btnSignOut=0x7f0a024a;
    public static int settings_lvPaymentHistory=0x7f0a024b;
    public static int settings_toolbar=0x7f0a024c;
    public static int settings_txtPassword=0x7f0a024d;
    public static int settings_txtUsername_Main=0x7f0a024e;
    public static int signIn_btnSignIn=0x7f0a0255;
    public static int signIn_cbRememberMe=0x7f0a0256;
    public static int signIn_txtForgotPassword=0x7f0a0257;
    public static int signIn_txtPassword=0x7f0a0258;
    public static int signIn_txtSignUp=0x7f0a0259;
    public static int signIn_txtUsername=0x7f0a025a;
    public static int signUp_btnSignUp=0x7f0a025b;
    public static int signUp_cbAccept=0x7f0a025c;
    public static int signUp_txtEmail=0x7f0a025d;
    public static int signUp_txtPassword=0x7f0a025e;
    public static int signUp_txtSignIn=0x7f0a025f;
    public static int signUp_txtUsername=0x7f0a0260;
    public static int spin_kit=0x7f0a026c;
    public static int stv_betAmount=0x7f0a0280;
    public static int stv_betType=0x7f0a0281;
    public static int swh_fingerprint_lock=0x7f0a0285;
    public static int swh_location_sort=0x7f0a0286;
    public static int swh_morning_line_odds=0x7f0a0287;
    public static int swh_newsLetter=0x7f0a0288;
    public static int swh_stay_awake=0x7f0a0289;
    public static int swh_type=0x7f0a028a;
    public static int tip_sheet_details_spnrTrackList=0x7f0a02aa;
    public static int tip_sheet_details_toolbar=0x7f0a02ab;
    public static int tip_sheet_lvRaces=0x7f0a02ac;
    public static int tip_sheet_toolbar=0x7f0a02ad;
    public static int toolbar=0x7f0a02b2;
    public static int tvCategory=0x7f0a02c2;
    public static int tvComment=0x7f0a02c3;
    public static int tvCommentary=0x7f0a02c4;
    public static int tvRaceName=0x7f0a02c5;
    public static int tvRaceNumber=0x7f0a02c6;
    public static int tv_1=0x7f0a02c7;
    public static int tv_2=0x7f0a02c8;
    public static int tv_amount=0x7f0a02c9;
    public static int tv_best_bet_horse_name=0x7f0a02ca;
    public static int tv_betType=0x7f0a02cb;
    public static int tv_betting_details=0x7f0a02cc;
    public static int tv_category=0x7f0a02cd;
    public static int tv_clear=0x7f0a02ce;
    public static int tv_commentary=0x7f0a02cf;
    public static int tv_date=0x7f0a02d0;
    public static int tv_description=0x7f0a02d1;
    public static int tv_divide_symbol=0x7f0a02d2;
    public static int tv_graph=0x7f0a02d3;
    public static int tv_horse=0x7f0a02d4;
    public static int tv_horse_name=0x7f0a02d5;
    public static int tv_horse_number=0x7f0a02d6;
    public static int tv_index=0x7f0a02d7;
    public static int tv_message=0x7f0a02d8;
    public static int tv_month=0x7f0a02d9;
    public static int tv_name=0x7f0a02da;
    public static int tv_negative=0x7f0a02db;
    public static int tv_next=0x7f0a02dc;
    public static int tv_next_date=0x7f0a02dd;
    public static int tv_next_key=0x7f0a02de;
    public static int tv_next_location=0x7f0a02df;
    public static int tv_no_data=0x7f0a02e0;
    public static int tv_number=0x7f0a02e1;
    public static int tv_odd=0x7f0a02e2;
    public static int tv_owner_key=0x7f0a02e3;
    public static int tv_owner_value=0x7f0a02e4;
    public static int tv_percentage_one=0x7f0a02e5;
    public static int tv_percentage_three=0x7f0a02e6;
    public static int tv_percentage_two=0x7f0a02e7;
    public static int tv_percentage_type_one=0x7f0a02e8;
    public static int tv_percentage_type_three=0x7f0a02e9;
    public static int tv_percentage_type_two=0x7f0a02ea;
    public static int tv_pick_number=0x7f0a02eb;
    public static int tv_positive=0x7f0a02ec;
    public static int tv_previous=0x7f0a02ed;
    public static int tv_purchase=0x7f0a02ee;
    public static int tv_race_date=0x7f0a02ef;
    public static int tv_race_number=0x7f0a02f0;
    public static int tv_remove_account_and_personal_data=0x7f0a02f1;
    public static int tv_row_count=0x7f0a02f2;
    public static int tv_scratches_and_replacements=0x7f0a02f3;
    public static int tv_send_personal_data=0x7f0a02f4;
    public static int tv_status=0x7f0a02f5;
    public static int tv_terms_and_conditions=0x7f0a02f6;
    public static int tv_title=0x7f0a02f7;
    public static int tv_tittle=0x7f0a02f8;
    public static int tv_total_amount=0x7f0a02f9;
    public static int tv_total_bet=0x7f0a02fa;
    public static int tv_total_payouts=0x7f0a02fb;
    public static int tv_total_yes=0x7f0a02fc;
    public static int tv_track=0x7f0a02fd;
    public static int tv_trackName=0x7f0a02fe;
    public static int tv_track_name=0x7f0a02ff;
    public static int tv_trainer_key=0x7f0a0300;
    public static int tv_trainer_value=0x7f0a0301;
    public static int tv_update=0x7f0a0302;
    public static int tv_view_commentary=0x7f0a0303;
    public static int tv_why_should_we=0x7f0a0304;
    public static int txtActionText=0x7f0a0305;
    public static int txtAmount=0x7f0a0306;
    public static int txtAvgPayouts=0x7f0a0307;
    public static int txtDate=0x7f0a0308;
    public static int txtNoData=0x7f0a0309;
    public static int txtP=0x7f0a030a;
    public static int txtRaceNumber=0x7f0a030b;
    public static int txtRefund=0x7f0a030c;
    public static int txtS=0x7f0a030d;
    public static int txtTotalPayouts=0x7f0a030e;
    public static int txtTrack=0x7f0a030f;
    public static int txtTrackName=0x7f0a0310;
    public static int txtW=0x7f0a0311;
    public static int v_dash=0x7f0a0317;
    public static int vp_about=0x7f0a0322;
    public static int widget_listView=0x7f0a0325;

    private id() {}
  }

  public static final class layout {
    public static int about_page_1=0x7f0d001c;
    public static int about_page_2=0x7f0d001d;
    public static int about_page_3=0x7f0d001e;
    public static int about_page_4=0x7f0d001f;
    public static int actionbar=0x7f0d0020;
    public static int activity_calculator=0x7f0d0021;
    public static int activity_commentary=0x7f0d0022;
    public static int activity_dashboard=0x7f0d0023;
    public static int activity_favorite_tracks=0x7f0d0024;
    public static int activity_forgot_password=0x7f0d0025;
    public static int activity_graph_avg_payout=0x7f0d0026;
    public static int activity_graph_bestbet=0x7f0d0027;
    public static int activity_invitation_processing=0x7f0d0028;
    public static int activity_landing=0x7f0d0029;
    public static int activity_lock_screen=0x7f0d002a;
    public static int activity_past_result_page_2=0x7f0d002b;
    public static int activity_past_result_page_3=0x7f0d002c;
    public static int activity_profile=0x7f0d002d;
    public static int activity_purchase_best_bets=0x7f0d002e;
    public static int activity_purchase_pro_plus=0x7f0d002f;
    public static int activity_purchase_pro_plus_details=0x7f0d0030;
    public static int activity_purchase_tip_sheet=0x7f0d0031;
    public static int activity_radar_horse=0x7f0d0032;
    public static int activity_sign_in=0x7f0d0033;
    public static int activity_sign_up=0x7f0d0034;
    public static int activity_splash=0x7f0d0035;
    public static int activity_tip_sheet_details=0x7f0d0036;
    public static int adapter_bet_horse=0x7f0d0037;
    public static int adapter_day=0x7f0d0038;
    public static int adapter_dutch_winning_place=0x7f0d0039;
    public static int adapter_favorite_list=0x7f0d003a;
    public static int adapter_normal_winning_place=0x7f0d003b;
    public static int adapter_past_history_page_1=0x7f0d003c;
    public static int adapter_past_history_page_2=0x7f0d003d;
    public static int adapter_past_purchase=0x7f0d003e;
    public static int adapter_past_race=0x7f0d003f;
    public static int adapter_race=0x7f0d0040;
    public static int adapter_race_index=0x7f0d0041;
    public static int adapter_race_news=0x7f0d0042;
    public static int adapter_race_pick=0x7f0d0043;
    public static int adapter_radar_feed=0x7f0d0044;
    public static int adapter_radar_horse=0x7f0d0045;
    public static int adapter_radar_horse_new=0x7f0d0046;
    public static int adapter_radar_recents=0x7f0d0047;
    public static int adapter_recent_home=0x7f0d0048;
    public static int adapter_spinner_track=0x7f0d0049;
    public static int adapter_track_list=0x7f0d004a;
    public static int bottom_tab_item=0x7f0d004b;
    public static int dialog_change_password=0x7f0d005e;
    public static int dialog_refund=0x7f0d005f;
    public static int fragment_best_bets=0x7f0d0060;
    public static int fragment_calculator_dutch=0x7f0d0061;
    public static int fragment_calculator_normal=0x7f0d0062;
    public static int fragment_free_picks=0x7f0d0063;
    public static int fragment_past_result=0x7f0d0064;
    public static int fragment_racing_news=0x7f0d0065;
    public static int fragment_radar=0x7f0d0066;
    public static int fragment_radar_new=0x7f0d0067;
    public static int fragment_tip_sheet=0x7f0d0068;
    public static int popup_more=0x7f0d00ae;
    public static int progress_dialog=0x7f0d00af;
    public static int stv_adapter=0x7f0d00b3;
    public static int stv_layout=0x7f0d00b4;
    public static int widget_item=0x7f0d00b6;
    public static int widget_layout=0x7f0d00b7;

    private layout() {}
  }

  public static final class menu {
    public static int dummy=0x7f0f0001;

    private menu() {}
  }

  public static final class mipmap {
    public static int ic_launcher=0x7f100000;

    private mipmap() {}
  }

  public static final class string {
    public static int Alphabetical=0x7f130000;
    public static int Already_Registered_SignIn=0x7f130001;
    public static int An_unknown_error_has_occurred=0x7f130002;
    public static int Are_you_Sure=0x7f130003;
    public static int Are_you_Sure_to_close=0x7f130004;
    public static int Authentication_Failure=0x7f130005;
    public static int Avg_Payouts=0x7f130006;
    public static int BEST_BETS=0x7f130007;
    public static int BEST_BETS_ABOUT=0x7f130008;
    public static int BUY_BEST_BETS=0x7f130009;
    public static int BUY_MONTHLY=0x7f13000a;
    public static int BUY_NOW=0x7f13000b;
    public static int Best_Bet=0x7f13000c;
    public static int CANCEL=0x7f13000d;
    public static int CHANGE_PASSWORD=0x7f13000e;
    public static int CLICK_HERE_TO_REQUEST_REFUND=0x7f13000f;
    public static int Change_Password=0x7f130010;
    public static int DATE=0x7f130011;
    public static int FREE_PICK=0x7f130012;
    public static int Guest=0x7f130013;
    public static int Loading___=0x7f130014;
    public static int NO=0x7f130015;
    public static int Network_connection_not_available=0x7f130016;
    public static int New_Password=0x7f130017;
    public static int NoRacesFound=0x7f130018;
    public static int NoText=0x7f130019;
    public static int No_Races=0x7f13001a;
    public static int Not_connected_to_network=0x7f13001b;
    public static int OK=0x7f13001c;
    public static int ONE_MONTH=0x7f13001d;
    public static int Old_Password=0x7f13001e;
    public static int Oops=0x7f13001f;
    public static int P=0x7f130020;
    public static int PAST_RESULTS=0x7f130021;
    public static int Password_does_not_match=0x7f130022;
    public static int Past_Purchase_History=0x7f130023;
    public static int Please_Make_sure_that_your_device_is_connected_to_a_network=0x7f130024;
    public static int Please_connect_your_device_to_a_network=0x7f130025;
    public static int Press_again_to_exit=0x7f130026;
    public static int PurchaseError=0x7f130027;
    public static int RADAR=0x7f130028;
    public static int REFUND=0x7f130029;
    public static int REFUND_REQUEST=0x7f13002a;
    public static int REFUND_REQUEST_DIALOG=0x7f13002b;
    public static int Request_Format_Error=0x7f13002c;
    public static int Request_Timeout=0x7f13002d;
    public static int Request_authentication_was_not_successful=0x7f13002e;
    public static int Retype_New_Password=0x7f13002f;
    public static int S=0x7f130030;
    public static int SETTINGS=0x7f130031;
    public static int SIGN_IN=0x7f130032;
    public static int Server_is_not_responding_in_proper_way=0x7f130033;
    public static int Server_is_taking_too_long_to_respond=0x7f130034;
    public static int SignUpTerms=0x7f130035;
    public static int Something_went_wrong=0x7f130036;
    public static int Something_went_wrong__We_are_working_on_getting_this_fixed_as_soon_as_we_can=0x7f130037;
    public static int Submit=0x7f130038;
    public static int THREE_MONTH=0x7f130039;
    public static int TIP_SHEET=0x7f13003a;
    public static int TIP_SHEET_BOTTOM=0x7f13003b;
    public static int TOTAL_PAYOUTS=0x7f13003c;
    public static int The_Request_format_is_incorrect=0x7f13003d;
    public static int UPDATE=0x7f13003e;
    public static int W=0x7f13003f;
    public static int YES=0x7f130040;
    public static int about_app=0x7f13005c;
    public static int access_to_our_38_page_standard_wagering_guide=0x7f13005d;
    public static int access_to_our_monthly_featured_wagering_guide=0x7f13005e;
    public static int action_favorite_tracks=0x7f13005f;
    public static int all_picks_best_bets_tracks_and_dates_for_one_month=0x7f130060;
    public static int alternative_1=0x7f130061;
    public static int alternative_2=0x7f130062;
    public static int app_info=0x7f130064;
    public static int app_name=0x7f130065;
    public static int bb=0x7f130067;
    public static int bet_amount=0x7f130068;
    public static int bet_type=0x7f130069;
    public static int bonus_commentary_on_all_100k_races_handicapped=0x7f13006a;
    public static int box=0x7f130071;
    public static int calculator=0x7f130072;
    public static int com_google_firebase_crashlytics_mapping_file_id=0x7f13007e;
    public static int com_google_firebase_crashlytics_version_control_info=0x7f13007f;
    public static int continue_as_guest=0x7f130092;
    public static int default_dutch_bet_amount=0x7f13009b;
    public static int default_web_client_id=0x7f13009c;
    public static int email=0x7f13009d;
    public static int favorite_tracks=0x7f1300a3;
    public static int firebase_database_url=0x7f1300a5;
    public static int forgot_password_=0x7f1300a6;
    public static int gcm_defaultSenderId=0x7f1300a7;
    public static int google_api_key=0x7f1300a8;
    public static int google_app_id=0x7f1300a9;
    public static int google_crash_reporting_api_key=0x7f1300aa;
    public static int google_storage_bucket=0x7f1300ab;
    public static int hello_blank_fragment=0x7f1300ac;
    public static int horse=0x7f1300ae;
    public static int horse_name=0x7f1300af;
    public static int i_have_read_the_terms_conditions=0x7f1300b0;
    public static int if_you_do_not_win=0x7f1300b2;
    public static int if_you_don_t_win=0x7f1300b3;
    public static int instruction_share_sheet=0x7f1300b4;
    public static int invitation_insrtuction=0x7f1300b5;
    public static int invitation_link=0x7f1300b6;
    public static int invitation_message=0x7f1300b7;
    public static int invite_website=0x7f1300b8;
    public static int invitee=0x7f1300b9;
    public static int keep_screen_on=0x7f1300bb;
    public static int landing_text_1=0x7f1300bc;
    public static int landing_text_2=0x7f1300bd;
    public static int landing_text_3=0x7f1300be;
    public static int landing_text_4=0x7f1300bf;
    public static int load_more=0x7f1300c0;
    public static int log_out=0x7f1300c1;
    public static int m_l_odds=0x7f1300d2;
    public static int messageFavoriteGuest=0x7f1300e9;
    public static int messageFavoriteInvitee=0x7f1300ea;
    public static int message_guest_bestbet_purchase=0x7f1300eb;
    public static int message_guest_tipsheet_purchase=0x7f1300ec;
    public static int message_guest_track_click=0x7f1300ed;
    public static int message_invited_user_bestbet_purchase=0x7f1300ee;
    public static int message_invited_user_tipsheet_purchase=0x7f1300ef;
    public static int message_invited_user_track_click=0x7f1300f0;
    public static int message_normal_user_bestbet_purchase=0x7f1300f1;
    public static int message_normal_user_tipsheet_purchase=0x7f1300f2;
    public static int month=0x7f1300f3;
    public static int news_by_racingdude_com=0x7f130132;
    public static int no_news_found=0x7f130133;
    public static int no_tracks_found=0x7f130134;
    public static int password=0x7f130135;
    public static int pick_order=0x7f13013c;
    public static int profile=0x7f13013d;
    public static int project_id=0x7f13013e;
    public static int purchase=0x7f13013f;
    public static int receive_emails_newsletter=0x7f130140;
    public static int receive_emails_newsletter_cap_w=0x7f130141;
    public static int remember_me=0x7f130142;
    public static int remove_account_and_personal_data=0x7f130143;
    public static int see_commentary=0x7f130148;
    public static int send_personal_data=0x7f130149;
    public static int share=0x7f13014a;
    public static int showing_all_tracks=0x7f13014b;
    public static int sign_in=0x7f13014e;
    public static int sign_up=0x7f13014f;
    public static int tipsheet_invitation=0x7f130151;
    public static int total_duration=0x7f130152;
    public static int two_week_duration=0x7f130153;
    public static int update=0x7f130154;
    public static int username=0x7f130155;
    public static int view_scratches_and_replacements=0x7f130156;
    public static int why_should_we=0x7f130157;

    private string() {}
  }

  public static final class style {
    public static int AppTheme_CropWindow=0x7f14000b;
    public static int GTS_Style_Button_Green=0x7f140123;
    public static int GTS_Style_Button_Light_Orange=0x7f140124;
    public static int GTS_Style_Button_Violet=0x7f140125;
    public static int GTS_Style_EditText=0x7f140126;
    public static int GTS_Style_EditText_New=0x7f140127;
    public static int GTS_Theme_FullScreen=0x7f140128;
    public static int GTS_Theme_NoActionbar=0x7f140129;
    public static int GTS_Theme_Transparent=0x7f14012a;
    public static int textStyleBold=0x7f1404a5;
    public static int textStyleNormal=0x7f1404a6;

    private style() {}
  }

  public static final class styleable {
    public static int LoadingButton_lb_btnColor=0;
    public static int LoadingButton_lb_btnColorDisabled=1;
    public static int LoadingButton_lb_btnRippleAlpha=2;
    public static int LoadingButton_lb_btnRippleColor=3;
    public static int LoadingButton_lb_btnText=4;
    public static int LoadingButton_lb_corner_radius=5;
    public static int LoadingButton_lb_enable=6;
    public static int LoadingButton_lb_listenBeforeReset=7;
    public static int LoadingButton_lb_oval=8;
    public static int LoadingButton_lb_resetAfterFailed=9;
    public static int LoadingButton_lb_resetAfterSuccess=10;
    public static int LoadingButton_lb_textColor=11;
    public static int LoadingButton_lb_textSize=12;
    public static int[] LoadingButton={
      0x7f0402f0, 0x7f0402f1, 0x7f0402f2, 0x7f0402f3,
      0x7f0402f4, 0x7f0402f5, 0x7f0402f6, 0x7f0402f7,
      0x7f0402f8, 0x7f0402f9, 0x7f0402fa, 0x7f0402fb,
      0x7f0402fc
    };

    private styleable() {}
  }

  public static final class xml {
    public static int file_paths=0x7f160001;
    public static int global_tracker=0x7f160003;
    public static int widget_info=0x7f160004;

    private xml() {}
  }
}
