package com.jalvemex.staff;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int slate_dark = 2131034208;

    public static int teal_dark = 2131034215;

    public static int teal_primary = 2131034216;

    public static int text_muted = 2131034217;

    public static int white = 2131034222;
  }

  public static final class drawable {
    private drawable() {}

    public static int ic_launcher_background = 2131165298;

    public static int ic_launcher_foreground = 2131165299;

    public static int ic_launcher_monochrome = 2131165300;
  }

  public static final class font {
    private font() {}

    public static int jetbrains_mono_medium = 2131230720;

    public static int jetbrains_mono_semibold = 2131230721;

    public static int plus_jakarta_sans_bold = 2131230722;

    public static int plus_jakarta_sans_medium = 2131230723;

    public static int syne_bold = 2131230724;

    public static int syne_extrabold = 2131230725;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131558400;

    public static int ic_launcher_round = 2131558401;
  }

  public static final class string {
    private string() {}

    public static int app_name = 2131689502;

    public static int btn_auto_lock = 2131689503;

    public static int btn_call = 2131689504;

    public static int btn_cancel = 2131689505;

    public static int btn_close = 2131689506;

    public static int btn_confirm = 2131689507;

    public static int btn_forgot_password = 2131689508;

    public static int btn_later = 2131689509;

    public static int btn_lock = 2131689510;

    public static int btn_offline_code = 2131689511;

    public static int btn_offline_sms = 2131689512;

    public static int btn_print_contract = 2131689513;

    public static int btn_print_receipt = 2131689514;

    public static int btn_record_payment = 2131689515;

    public static int btn_retry = 2131689516;

    public static int btn_save = 2131689517;

    public static int btn_send_reset = 2131689518;

    public static int btn_sign_in = 2131689519;

    public static int btn_unlock = 2131689520;

    public static int btn_unlock_cleared = 2131689521;

    public static int btn_update = 2131689522;

    public static int btn_whatsapp = 2131689523;

    public static int currency_symbol = 2131689552;

    public static int fleet_status = 2131689560;

    public static int gcm_defaultSenderId = 2131689561;

    public static int google_api_key = 2131689562;

    public static int google_app_id = 2131689563;

    public static int google_crash_reporting_api_key = 2131689564;

    public static int google_storage_bucket = 2131689565;

    public static int kpi_active_loans = 2131689568;

    public static int kpi_collected_this_month = 2131689569;

    public static int kpi_due_today = 2131689570;

    public static int kpi_locked_phones = 2131689571;

    public static int label_email = 2131689572;

    public static int label_password = 2131689573;

    public static int login_subtitle = 2131689574;

    public static int login_title = 2131689575;

    public static int nav_activity_log = 2131689632;

    public static int nav_collections = 2131689633;

    public static int nav_contracts = 2131689634;

    public static int nav_customers = 2131689635;

    public static int nav_dashboard = 2131689636;

    public static int nav_installments = 2131689637;

    public static int nav_payments_cashbook = 2131689638;

    public static int nav_printer_setup = 2131689639;

    public static int nav_reports = 2131689640;

    public static int nav_settings = 2131689641;

    public static int nav_sign_out = 2131689642;

    public static int nav_slots = 2131689643;

    public static int nav_stock = 2131689644;

    public static int nav_support_desk = 2131689645;

    public static int nav_switch_to_agent = 2131689646;

    public static int nav_switch_to_shop = 2131689647;

    /**
     *  Screen states 
     */
    public static int no_due_today_devices = 2131689649;

    public static int no_internet_msg = 2131689650;

    public static int no_internet_title = 2131689651;

    public static int no_overdue_devices = 2131689652;

    public static int powered_by = 2131689656;

    public static int project_id = 2131689657;

    public static int queue_due_today = 2131689658;

    public static int queue_overdue = 2131689659;

    public static int reset_password_desc = 2131689662;

    public static int reset_password_title = 2131689663;

    public static int slots_available = 2131689666;

    /**
     *  Role switch 
     */
    public static int tab_field_agent = 2131689670;

    public static int tab_shop_admin = 2131689671;

    /**
     *  Update 
     */
    public static int update_available_title = 2131689675;
  }

  public static final class style {
    private style() {}

    public static int Theme_JalveMexStaff = 2131755277;
  }

  public static final class xml {
    private xml() {}

    public static int file_paths = 2131886080;
  }
}
