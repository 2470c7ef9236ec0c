package com.torrofen.wavelibrary;

public final class R {
  private R() {}

  public static final class color {
    public static final int grid_line;
    public static final int playback_indicator;
    public static final int selection_border;
    public static final int timecode;
    public static final int timecode_shadow;
    public static final int type_bkgnd_alarm = 2131034286;
    public static final int type_bkgnd_music = 2131034287;
    public static final int type_bkgnd_notification = 2131034288;
    public static final int type_bkgnd_ringtone = 2131034289;
    public static final int type_bkgnd_unsupported = 2131034290;
    public static final int waveform_selected;
    public static final int waveform_unselected;
    public static final int waveform_unselected_bkgnd_overlay;

    private color() {}
static {
	grid_line = 2131034218;
	playback_indicator = 2131034256;
	selection_border = 2131034273;
	timecode = 2131034281;
	timecode_shadow = 2131034282;
	waveform_selected = 2131034304;
	waveform_unselected = 2131034305;
	waveform_unselected_bkgnd_overlay = 2131034306;
}
  }

  public static final class string {
    public static final int app_name = 2131558429;

    private string() {}
  }
}
