/*
 * Decides whether an episode is airing now or has passed by comparing the current time against its
 * start and end. Before comparing, each time is shifted by an hour offset picked from the device's
 * time-zone string. The shifted times are written back into the episode in DATE_FORMAT. The
 * formatters and addHour are static and shared by all calls.
 */
package com.eltedor.domashniy.utils;

import com.eltedor.domashniy.model.Episode;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EpisodeHelper {
    private static DateFormat timeZoneDateFormat = new SimpleDateFormat(
            "Z", Locale.getDefault());

    private static DateFormat dateFormat = new SimpleDateFormat(
            DefaultValues.DATE_FORMAT, Locale.getDefault());

    private static final String ALLOWED_MINUS_ONE = "+0200";
    private static final String[] ALLOWED_PLUS_ONE = {"+0400", "+0600", "+0800", "+1100"};
    private static final String[] ALLOWED_PLUS_TWO = {"+0800", "+1200"};

    /**
     * Keeps its value between calls; an offset missing from every list leaves the previous value
     * in place, which starts at 0.
     */
    private static int addHour = 0;

    private EpisodeHelper() {
    }

    /**
     * "+0800" is in both lists, and the plus-one check runs first, so it yields 1. Calling this
     * again on the same episode parses the already shifted strings and shifts them once more.
     */
    public static void checkOnline(Episode epi) {
        String currentTimeZoneOffset = timeZoneDateFormat.format(Calendar.getInstance().getTime());
        if (currentTimeZoneOffset.equals(ALLOWED_MINUS_ONE)) {
            addHour = -1;
        } else if (Arrays.asList(ALLOWED_PLUS_ONE).contains(currentTimeZoneOffset)) {
            addHour = 1;
        } else if (Arrays.asList(ALLOWED_PLUS_TWO).contains(currentTimeZoneOffset)) {
            addHour = 2;
        }

        String start;
        String end;

        Calendar now = Calendar.getInstance();
        Calendar calendarStart = Calendar.getInstance();
        Calendar calendarEnd = Calendar.getInstance();

        start = epi.getStartEpisode();
        end = epi.getEndEpisode();
        Date startParse;
        Date endParse;

        startParse = parseDate(start);
        endParse = parseDate(end);

        calendarStart.setTime(startParse);
        calendarEnd.setTime(endParse);

        epi.setStartEpisode(dateFormat.format(calendarStart.getTime()));
        epi.setEndEpisode(dateFormat.format(calendarEnd.getTime()));

        long timeNow = now.getTimeInMillis();
        long timeStart = calendarStart.getTimeInMillis();
        long timeEnd = calendarEnd.getTimeInMillis();

        long diffTimeStartNow = timeNow - timeStart;

        long diffTimeStartEnd = timeEnd - timeStart;

        // With start 10:00, end 11:00 and now 10:30, percent is 0.5 and progress is 50, so playNow
        // is set. At 11:10 progress is about 116, so the episode is marked passed. Before the
        // start, progress is negative and neither flag changes.
        float percent = diffTimeStartNow / (float) diffTimeStartEnd;

        int progress = (int) (percent * DefaultValues.PROGRESS_MAX);

        if (progress >= DefaultValues.PROGRESS_MAX) {
            epi.setPlayNow(false);
            epi.setPassed(true);
        }
        if (progress > 0 && progress < DefaultValues.PROGRESS_MAX) {
            epi.setPlayNow(true);
        }

    }

    /**
     * Calendar.HOUR is the 12-hour field and the calendar is lenient, so 23:30 plus 1 becomes
     * 00:30 of the next day. The format-then-parse round trip drops milliseconds. An unparseable
     * string yields the current time.
     */
    private static Date parseDate(String dateStr) {
        Date date = null;
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateFormat.parse(dateStr));
            int hour = calendar.get(Calendar.HOUR);
            calendar.set(Calendar.HOUR, hour + addHour);
            date = dateFormat.parse(dateFormat.format(calendar.getTime()));
        } catch (ParseException e) {
            date = new Date();
            e.printStackTrace();
        }
        return date;
    }
}
