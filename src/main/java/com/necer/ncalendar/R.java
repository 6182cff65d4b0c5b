package com.necer.ncalendar;

public final class R {
  private R() {}

  public static final class attr {
    public static int backgroundColor = 2130903130;
    public static int calendarHeight = 2130903216;
    public static int defaultCalendar = 2130903473;
    public static int duration = 2130903550;
    public static int endDate = 2130903561;
    public static int firstDayOfWeek = 2130903638;
    public static int hintColor = 2130903733;
    public static int holidayColor = 2130903738;
    public static int hollowCircleColor = 2130903739;
    public static int hollowCircleStroke = 2130903740;
    public static int isShowHoliday = 2130903829;
    public static int isShowLunar = 2130903830;
    public static int lunarTextColor = 2130903994;
    public static int lunarTextSize = 2130903995;
    public static int pointColor = 2130904230;
    public static int pointSize = 2130904231;
    public static int selectCircleColor = 2130904302;
    public static int selectCircleRadius = 2130904303;
    public static int solarTextColor = 2130904383;
    public static int solarTextSize = 2130904384;
    public static int startDate = 2130904398;
    public static int workdayColor = 2130904715;

    private attr() {}
  }

  public static final class color {
    public static int hintColor = 2131034261;
    public static int holidayColor = 2131034262;
    public static int lunarTextColor = 2131034271;
    public static int pointColor = 2131035104;
    public static int selectCircleColor = 2131035120;
    public static int solarTextColor = 2131035121;
    public static int white = 2131035152;
    public static int workdayColor = 2131035158;

    private color() {}
  }

  public static final class string {
    public static int app_name = 2131689501;
    public static int illegal_date = 2131689594;
    public static int range_date = 2131689819;

    private string() {}
  }

  public static final class styleable {
    public static int[] NCalendar = {
      2130903130, 2130903216, 2130903473, 2130903550, 2130903561, 2130903638, 2130903733,
      2130903738, 2130903739, 2130903740, 2130903829, 2130903830, 2130903994, 2130903995,
      2130904230, 2130904231, 2130904302, 2130904303, 2130904383, 2130904384, 2130904398,
      2130904715
    };

    public static int NCalendar_backgroundColor = 0;

    public static int NCalendar_calendarHeight = 1;

    public static int NCalendar_defaultCalendar = 2;

    public static int NCalendar_duration = 3;

    public static int NCalendar_endDate = 4;

    public static int NCalendar_firstDayOfWeek = 5;

    public static int NCalendar_hintColor = 6;

    public static int NCalendar_holidayColor = 7;

    public static int NCalendar_hollowCircleColor = 8;

    public static int NCalendar_hollowCircleStroke = 9;

    public static int NCalendar_isShowHoliday = 10;

    public static int NCalendar_isShowLunar = 11;

    public static int NCalendar_lunarTextColor = 12;

    public static int NCalendar_lunarTextSize = 13;

    public static int NCalendar_pointColor = 14;

    public static int NCalendar_pointSize = 15;

    public static int NCalendar_selectCircleColor = 16;

    public static int NCalendar_selectCircleRadius = 17;

    public static int NCalendar_solarTextColor = 18;

    public static int NCalendar_solarTextSize = 19;

    public static int NCalendar_startDate = 20;

    public static int NCalendar_workdayColor = 21;

    private styleable() {}
  }
}
