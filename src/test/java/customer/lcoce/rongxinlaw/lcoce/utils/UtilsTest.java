package customer.lcoce.rongxinlaw.lcoce.utils;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Dates, countdowns and interest as the screens read them. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private TimeZone saved;

    @Before
    public void setUp() {
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void timestampToDateTakesSecondsOrMillis() {
        // 2018-05-04 08:30:00 in Beijing
        long seconds = 1525393800L;
        assertEquals("2018-05-04 08:30", Utils.timestampToDate(seconds, false, "yyyy-MM-dd HH:mm"));
        assertEquals("2018.05.04", Utils.timestampToDate(seconds * 1000, true, "yyyy.MM.dd"));
    }

    @Test
    public void chatDateShortensRecentDays() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 9);
        c.set(Calendar.MINUTE, 5);
        long today = c.getTimeInMillis();
        assertEquals("09:05", Utils.timestampToChatDate(today, true));
        c.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals("昨天 09:05", Utils.timestampToChatDate(c.getTimeInMillis() / 1000, false));
        c.set(2016, Calendar.MARCH, 2);
        assertEquals("2016-03-02 09:05", Utils.timestampToChatDate(c.getTimeInMillis(), true));
    }

    @Test
    public void timeAgoCountsUpFromMinutesToDays() {
        long now = System.currentTimeMillis() / 1000;
        assertEquals("刚刚", Utils.timeDValueDesc(now - 10, false));
        assertEquals("5分钟前", Utils.timeDValueDesc(now - 5 * 60 - 10, false));
        assertEquals("3小时前", Utils.timeDValueDesc((now - 3 * 3600 - 10) * 1000, true));
        assertEquals("2天前", Utils.timeDValueDesc(now - 2 * 86400 - 10, false));
        assertEquals(Utils.timestampToDate(now - 40 * 86400, false, "yyyy-MM-dd"), Utils.timeDValueDesc(now - 40 * 86400, false));
    }

    @Test
    public void countdownShowsHoursOnlyWhenAskedAndStopsAtZero() {
        assertEquals("23:59:59", Utils.parseTimeStamp(86399));
        assertEquals("04:05", Utils.parseTimeStamp(245, false));
        assertEquals("75:00", Utils.parseTimeStamp(4500, false));
        assertEquals("00:00", Utils.parseTimeStamp(-3, false));
        assertEquals("00:00:00", Utils.parseTimeStamp(-3));
    }

    @Test
    public void dayCountsOfTheCalculatorsAndTheNotificationList() {
        assertEquals(365, Utils.getTwodateDay("2017/03/01", "2018/03/01"));
        assertEquals(29, Utils.getTwodateDays("2016-02-01", "2016-03-01"));
        // 23:50 and 00:10 the next morning are different days; 00:10 and 23:50 the same day are not
        long lateEvening = 1525449000L; // 2018-05-04 23:50
        assertEquals(1, Utils.getTwodateDay(lateEvening, lateEvening + 20 * 60));
        assertEquals(0, Utils.getTwodateDay(lateEvening - 23 * 3600 - 40 * 60, lateEvening));
    }

    @Test
    public void interestIsAnnualPercentTimesMultiplierOverTheDays() {
        // 10000 at 4.35 % a year for a whole year, single and fourfold
        assertEquals(435f, Utils.calcRateMoney(10000f, 4.35f, 1f, 365), 0.01f);
        assertEquals(1740f, Utils.calcRateMoney(10000f, 4.35f, 4f, 365), 0.01f);
        assertEquals(39.04f, Utils.calcRateMoney(10000f, 4.75f, 1f, 30), 0.01f);
        assertEquals(0f, Utils.calcRateMoney(10000f, 4.9f, 1f, 0), 0f);
    }
}
