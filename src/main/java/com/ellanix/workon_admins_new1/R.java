package com.ellanix.workon_admins_new1;

/**
 * Wrapper class for exposing the Android resources and assets to application code.
 */
public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int black=0x7f060022;

    public static int purple_200=0x7f060058;

    public static int purple_500=0x7f060059;

    public static int purple_700=0x7f06005a;

    public static int teal_200=0x7f060067;

    public static int teal_700=0x7f060068;

    public static int white=0x7f06006d;
  }

  public static final class drawable {
    private drawable() {}

    public static int arrow=0x7f080050;

    public static int chevron=0x7f080059;

    public static int ci=0x7f08005a;

    public static int dashboard=0x7f08006e;

    public static int draft_fill=0x7f08006f;

    public static int equipment_route=0x7f080070;

    public static int fuel_delivery=0x7f080073;

    public static int ic_launcher_background=0x7f08007c;

    public static int ic_launcher_foreground=0x7f08007d;

    public static int idcard=0x7f08007e;

    public static int location=0x7f08007f;

    public static int log=0x7f080080;

    public static int notice=0x7f080081;

    public static int register=0x7f08008f;

    public static int sample=0x7f080090;

    public static int stats=0x7f080091;
  }

  public static final class font {
    private font() {}

    public static int pretendard_bold=0x7f090000;

    public static int pretendard_regular=0x7f090001;

    public static int pretendard_semibold=0x7f090002;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher=0x7f0e0000;

    public static int ic_launcher_foreground=0x7f0e0001;

    public static int ic_launcher_round=0x7f0e0002;
  }

  public static final class string {
    private string() {}

    public static int app_name=0x7f10001c;
  }

  public static final class style {
    private style() {}

    public static int Theme_Workon_admins=0x7f11010f;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules=0x7f130000;

    public static int data_extraction_rules=0x7f130001;

    public static int file_paths=0x7f130002;

    public static int network_security_config=0x7f130003;
  }
}
