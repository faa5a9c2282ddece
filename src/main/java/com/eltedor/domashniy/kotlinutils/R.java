package com.eltedor.domashniy.kotlinutils;

public final class R {
  private R() {}

  public static final class color {
    public static final int black=0x7f060023;

    public static final int gray=0x7f060092;

    public static final int purple_200=0x7f06041a;

    public static final int purple_500=0x7f06041b;

    public static final int purple_700=0x7f06041c;

    public static final int teal_200=0x7f060431;

    public static final int teal_700=0x7f060432;

    public static final int white=0x7f060446;

    private color() {}
  }

  public static final class drawable {
    public static final int ic_launcher_background=0x7f080171;

    public static final int ic_launcher_foreground=0x7f080172;

    private drawable() {}
  }

  public static final class mipmap {
    public static final int ic_launcher=0x7f110000;

    public static final int ic_launcher_round=0x7f110002;

    private mipmap() {}
  }

  public static final class string {
    public static final int app_name=0x7f140030;

    private string() {}
  }
}
