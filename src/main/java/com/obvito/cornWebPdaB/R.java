package com.obvito.cornWebPdaB;

/** Application resource ID constants. */
public final class R {

  private R() {}

  public static final class color {
    private color() {}

    public static final int actionbar_color = 0x7f05001d;

    public static final int Black = 0x7f050000;

    public static final int black = 0x7f050024;

    public static final int colorAccent = 0x7f050032;

    public static final int colorPrimaryDark = 0x7f050033;

    public static final int hello = 0x7f050062;

    public static final int ic_logo2_background = 0x7f050065;

    public static final int purple_200 = 0x7f050249;

    public static final int purple_500 = 0x7f05024a;

    public static final int purple_700 = 0x7f05024b;

    public static final int teal_200 = 0x7f050259;

    public static final int teal_700 = 0x7f05025a;

    public static final int White = 0x7f050001;

    public static final int white = 0x7f050260;
  }

  public static final class dimen {
    private dimen() {}

    public static final int fab_margin = 0x7f060092;
  }

  public static final class drawable {
    private drawable() {}

    public static final int b_camera_black_48dp = 0x7f070058;

    public static final int b_camera_white_48dp = 0x7f070059;

    public static final int b_clear_black_48dp = 0x7f07005a;

    public static final int b_clear_white_48dp = 0x7f07005b;

    public static final int b_save_alt_black_48dp = 0x7f07005c;

    public static final int b_save_alt_white_48dp = 0x7f07005d;

    public static final int b_search_black_48dp = 0x7f07005e;

    public static final int b_search_white_48dp = 0x7f07005f;

    public static final int baseline_close_18 = 0x7f070060;

    public static final int baseline_close_20 = 0x7f070061;

    public static final int baseline_close_24 = 0x7f070062;

    public static final int baseline_close_36 = 0x7f070063;

    public static final int camera_blacksize = 0x7f07006c;

    public static final int camera_statesi = 0x7f07006d;

    public static final int camera_whitesize = 0x7f07006e;

    public static final int close_blacksize = 0x7f07006f;

    public static final int close_statesi = 0x7f070070;

    public static final int close_whitesize = 0x7f070071;

    public static final int ic_baseline_autorenew_24 = 0x7f070077;

    public static final int ic_baseline_chevron_left_24 = 0x7f070078;

    public static final int ic_baseline_settings_24 = 0x7f070079;

    public static final int ic_launcher_background = 0x7f07007c;

    public static final int ic_launcher_foreground = 0x7f07007d;

    public static final int ic_logo2 = 0x7f07007e;

    public static final int img_alarm = 0x7f070086;

    public static final int img_info = 0x7f070087;

    public static final int retrieve_blacksize = 0x7f0700b1;

    public static final int retrieve_statesi = 0x7f0700b2;

    public static final int retrieve_whitesize = 0x7f0700b3;

    public static final int save_blacksize = 0x7f0700b4;

    public static final int save_statesi = 0x7f0700b5;

    public static final int save_whitesize = 0x7f0700b6;

    public static final int states_bgcolor = 0x7f0700b7;

    public static final int states_textcolor = 0x7f0700b8;
  }

  public static final class id {
    private id() {}

    public static final int camera = 0x7f080068;

    public static final int close = 0x7f080080;

    public static final int delete = 0x7f080097;

    public static final int image = 0x7f0800e7;

    public static final int pBar = 0x7f080153;

    public static final int rb_fl = 0x7f080166;

    public static final int rb_fr = 0x7f080167;

    public static final int rb_rl = 0x7f080168;

    public static final int rb_rr = 0x7f080169;

    public static final int recyclerView = 0x7f08016b;

    public static final int refresh = 0x7f08016c;

    public static final int rg_pos = 0x7f08016e;

    public static final int save = 0x7f080176;

    public static final int toolbar = 0x7f0801dd;

    public static final int wView = 0x7f0801f7;

    public static final int CANCEL = 0x7f080003;

    public static final int ip = 0x7f0800ed;

    public static final int ip_nm = 0x7f0800ee;

    public static final int message = 0x7f080117;

    public static final int OK = 0x7f080008;

    public static final int title = 0x7f0801d9;

    public static final int iv_setting = 0x7f0800f1;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_camera = 0x7f0b001d;

    public static final int activity_main = 0x7f0b001e;

    public static final int actionbar = 0x7f0b001c;

    public static final int btmbtn_psc = 0x7f0b001f;

    public static final int custom_progress_bar = 0x7f0b0021;

    public static final int multi_image = 0x7f0b0061;

    public static final int result_dialog = 0x7f0b0068;

    public static final int setting_dialog = 0x7f0b006c;
  }

  public static final class menu {
    private menu() {}

    public static final int actionbar = 0x7f0c0000;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_launcher = 0x7f0d0000;

    public static final int ic_launcher_round = 0x7f0d0001;

    public static final int ic_logo2 = 0x7f0d0002;

    public static final int ic_logo2_foreground = 0x7f0d0003;

    public static final int ic_logo2_round = 0x7f0d0004;
  }

  public static final class raw {
    private raw() {}

    public static final int err = 0x7f0f0000;

    public static final int fail = 0x7f0f0001;

    public static final int success = 0x7f0f0002;
  }

  public static final class string {
    private string() {}

    public static final int app_name = 0x7f10001e;

    public static final int INTERNAL_CALL_ERROR = 0x7f100000;

    public static final int OK_MSG = 0x7f100001;

    public static final int first_fragment_label = 0x7f10002b;

    public static final int hello_first_fragment = 0x7f10002c;

    public static final int hello_second_fragment = 0x7f10002d;

    public static final int init_url_back = 0x7f100031;

    public static final int init_url = 0x7f100030;

    public static final int next = 0x7f10007d;

    public static final int previous = 0x7f100083;

    public static final int second_fragment_label = 0x7f100085;

    public static final int title_activity_camera = 0x7f100087;

    public static final int url = 0x7f100088;
  }

  public static final class style {
    private style() {}

    public static final int AppTheme_ActionBar_TitleText = 0x7f110009;

    public static final int BtnCamera = 0x7f110112;

    public static final int BtnClose = 0x7f110113;

    public static final int BtnRet = 0x7f110114;

    public static final int BtnSave = 0x7f110115;

    public static final int llbtn = 0x7f110427;

    public static final int webview = 0x7f110428;

    public static final int Theme_webpda = 0x7f110266;

    public static final int AppTheme = 0x7f110008;

    public static final int AppTheme_AppBarOverlay = 0x7f11000a;

    public static final int AppTheme_NoActionBar = 0x7f11000b;

    public static final int AppTheme_PopupOverlay = 0x7f11000c;
  }

  public static final class xml {
    private xml() {}

    public static final int backup_rules = 0x7f130000;

    public static final int data_extraction_rules = 0x7f130001;

    public static final int filepath = 0x7f130002;
  }
}
