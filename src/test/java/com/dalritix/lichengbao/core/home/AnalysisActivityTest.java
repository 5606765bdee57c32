/*
 * Tests of the mileage-analysis screen opened from the home screen. Mileage, cost and saving on
 * screen are compared with sums over the user's server-side trips for one day or one week.
 * select() copies a user scrolling the column chart to a column and lifting the finger, and
 * selecting column 0 asks for an earlier page; columns() counts the chart's real columns, and
 * tests watch that count to follow the paging. Some tests hold the CarServer.store() lock while
 * using the screen, which holds back replies, so they can check ordering cases such as a day reply
 * landing after the switch to the week tab.
 */
package com.dalritix.lichengbao.core.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalritix.lichengbao.AppTest;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.core.home.activity.AnalysisActivity;
import com.dalritix.lichengbao.core.home.activity.HomeActivity;
import com.dalritix.lichengbao.core.home.view.ColumnChartView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import carservice.CarServer;
import carservice.Domain;
import carservice.Trip;
import carservice.User;

/** H4 里程分析 */
public class AnalysisActivityTest extends AppTest {

	/** 从首页右上角进入里程分析 */
	private static AnalysisActivity openFromHome() {
		// Opens home, taps the top-right record icon and follows the activity that tap starts.
		HomeActivity home = open(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
		click(home, R.id.img_right_record);
		return follow(home, AnalysisActivity.class);
	}

	/** 服务端这个用户起点在 [from, to] 内的行程：{里程, 费用, 节省} */
	private static double[] sums(String userId, LocalDate from, LocalDate to) {
		// s[0], s[1] and s[2] are mileage, cost and saving. A trip counts when its start date lies
		// in [from, to], both ends included.
		double[] s = new double[3];
		synchronized (CarServer.store()) {
			for (Trip t : Domain.get().user(userId).trips) {
				LocalDate day = t.start.toLocalDate();
				if (day.isBefore(from) || day.isAfter(to)) continue;
				s[0] += t.mileage;
				s[1] += t.cost;
				s[2] += t.costSaving;
			}
		}
		return s;
	}

	/**
	 * Mileage is rounded to a whole number for both tv_mile and tv_current, while cost and saving
	 * keep one decimal; for example, 44.4 km shows as "44" and a cost of 3 shows as "3.0".
	 */
	private static void assertShows(AnalysisActivity a, double[] s) {
		assertEquals(String.valueOf(Math.round(s[0])), text(a, R.id.tv_mile));
		assertEquals(String.valueOf(Math.round(s[0])), text(a, R.id.tv_current));
		assertEquals(String.format("%.1f", s[1]), text(a, R.id.tv_fee));
		assertEquals(String.format("%.1f", s[2]), text(a, R.id.tv_save));
	}

	/** 像用户那样把图表滑到第 index 列松手（图表停下后选中该列） */
	private static void select(AnalysisActivity a, int index) {
		ColumnChartView chart = (ColumnChartView) a.findViewById(R.id.chart);
		// All columns share one width, so scrolling to index * itemWidth lines up that column; for
		// example, index 9 with width 100 scrolls to 900.
		int itemWidth = ((ViewGroup) chart.getChildAt(0)).getChildAt(0).getLayoutParams().width;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // 先等图表自己滚动停下
		chart.scrollTo(index * itemWidth, 0);
		long now = SystemClock.uptimeMillis();
		// An ACTION_UP stands for the finger lifting. The 200 ms idle lets the chart settle and
		// select the column.
		chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	private static int columns(AnalysisActivity a) {
		// For example, 17 children mean 11 columns.
		return ((ViewGroup) ((ColumnChartView) a.findViewById(R.id.chart)).getChildAt(0)).getChildCount() - 6; // 两头各 3 个空位
	}

	@Test
	public void dayAndWeekTabsShowTheSumsOfTheTrips() {
		loginAs("13800000002");
		AnalysisActivity a = openFromHome();
		LocalDate today = LocalDate.now();
		waitFor(() -> !"--".equals(text(a, R.id.tv_mile)));
		// The day tab opens with its last column, today, selected. A page has 11 columns, so
		// column 9 is yesterday.
		assertShows(a, sums("10002", today, today)); // 选中最后一列：今天
		assertEquals(String.valueOf(today.getMonthValue()), text(a, R.id.tv_month));
		select(a, 9);
		assertShows(a, sums("10002", today.minusDays(1), today.minusDays(1)));

		click(a, R.id.week);
		LocalDate monday = today.with(DayOfWeek.MONDAY);
		waitFor(() -> a.getString(R.string.home_drive_week).equals(text(a, R.id.tv_state)));
		assertShows(a, sums("10002", monday, today));
		// columns - 2 is last week, which is summed from Monday to Sunday.
		select(a, columns(a) - 2);
		assertShows(a, sums("10002", monday.minusWeeks(1), monday.minusDays(1)));
	}

	@Test
	public void dayTabPagesBackEachEndingTheDayBeforeTheLastPage() {
		loginAs("13800000002");
		// With 11 days a page, the pages cover 0–10, 11–21 and 22–32 days back. A trip added 32
		// days back gives the third page's first column known mileage.
		LocalDate day = LocalDate.now().minusDays(32); // 第三页（往前 22 到 32 天）最早的一天
		Trip old;
		synchronized (CarServer.store()) {
			old = new Trip(198, day.atTime(9, 0), 30, new double[] {39.99, 116.48}, "望京", new double[] {39.90, 116.46},
					"国贸", 44.4, 0.1, 0.2);
			Domain.get().user("10002").trips.add(old);
		}
		AnalysisActivity a = openFromHome();
		waitFor(() -> !"--".equals(text(a, R.id.tv_mile)));
		select(a, 0); // 选中最早的一天，往前再要一页
		waitFor(() -> columns(a) >= 22);
		select(a, 0);
		waitFor(() -> columns(a) >= 33);
		select(a, 0);
		// 33 columns is 3 pages of 11 with no overlap. The third select(0) lands on the added day.
		assertEquals(33, columns(a)); // 三页 11 天，没有重复的一天
		assertShows(a, sums("10002", day, day));
		assertEquals(Math.round(old.mileage), Long.parseLong(text(a, R.id.tv_mile)));
	}

	@Test
	public void weekTabPagesBackToTheWeeksRightBeforeTheFirstPage() {
		loginAs("13800000002");
		LocalDate day = LocalDate.now().minusDays(80);
		Trip old;
		synchronized (CarServer.store()) {
			User u = Domain.get().user("10002");
			old = new Trip(199, day.atTime(9, 0), 30, new double[] {39.99, 116.48}, "望京", new double[] {39.90, 116.46},
					"国贸", 33.3, 0.1, 0.2);
			u.trips.add(old); // 最早的一次
		}
		AnalysisActivity a = openFromHome();
		waitFor(() -> !"--".equals(text(a, R.id.tv_mile))); // 先等日的回复显示
		click(a, R.id.week);
		waitFor(() -> a.getString(R.string.home_drive_week).equals(text(a, R.id.tv_state)));
		// 选中第一页最早的一周会往前再要一页（图表停在最左时自己也会要）；早于第一次行程的周不给，
		// 两页合起来至少是那次行程所在的周到本周
		long weeks = ChronoUnit.WEEKS.between(day.with(DayOfWeek.MONDAY), LocalDate.now().with(DayOfWeek.MONDAY)) + 1;
		select(a, 0);
		waitFor(() -> columns(a) >= weeks);
		select(a, 0);
		LocalDate monday = day.with(DayOfWeek.MONDAY);
		assertShows(a, sums("10002", monday, monday.plusDays(6)));
		assertEquals(Math.round(old.mileage), Long.parseLong(text(a, R.id.tv_mile)));
		waitForToast("没有更多数据"); // 再往前没有行程了
	}

	/** 周标签的列：都是“第几周” */
	private static boolean weekColumnsOnly(AnalysisActivity a) {
		ViewGroup strip = (ViewGroup) ((ColumnChartView) a.findViewById(R.id.chart)).getChildAt(0);
		// Skips the 3 blank children at each end. Any column whose top label does not start with
		// "第" means day data was filed as weeks.
		for (int i = 3; i < strip.getChildCount() - 3; i++) {
			TextView label = (TextView) strip.getChildAt(i).findViewById(R.id.tv2); // 上面那行字
			if (!label.getText().toString().startsWith("第")) return false;
		}
		return true;
	}

	@Test
	public void aDayReplyArrivingOnTheWeekTabIsNotFiledAsWeeks() {
		loginAs("13800000002");
		AnalysisActivity a;
		synchronized (CarServer.store()) { // 服务端拿不到锁：日的回复还没到就换到周
			a = openFromHome();
			click(a, R.id.week);
		}
		waitFor(() -> a.getString(R.string.home_drive_week).equals(text(a, R.id.tv_state)));
		long shown = System.nanoTime();
		// Half a second of real time lets the held-back day reply arrive before the columns are
		// checked.
		waitFor(() -> System.nanoTime() - shown > 500_000_000L); // 另一个回复也到了
		assertTrue(columns(a) > 0);
		assertTrue(weekColumnsOnly(a));
		LocalDate today = LocalDate.now();
		assertShows(a, sums("10002", today.with(DayOfWeek.MONDAY), today));
	}

	@Test
	public void switchingBackToTheDayTabAfterTwoPagesShowsItsSelectedDay() {
		loginAs("13800000002");
		AnalysisActivity a = openFromHome();
		waitFor(() -> !"--".equals(text(a, R.id.tv_mile)));
		select(a, 0); // 往前再要一页；到了后选中的仍是原来最早的那天
		waitFor(() -> columns(a) >= 22);
		click(a, R.id.week);
		waitFor(() -> a.getString(R.string.home_drive_week).equals(text(a, R.id.tv_state)));
		click(a, R.id.day);
		assertEquals(a.getString(R.string.home_drive_day), text(a, R.id.tv_state));
		// After one extra page the selection stays on the first page's column 0, which is 10 days
		// back.
		LocalDate day = LocalDate.now().minusDays(10);
		assertShows(a, sums("10002", day, day));
	}

	@Test
	public void liftingAFingerOnTheChartBeforeItHasColumns() {
		loginAs("13800000002");
		AnalysisActivity a;
		synchronized (CarServer.store()) { // 回复还没到，图表还没有列
			a = openFromHome();
			ColumnChartView chart = (ColumnChartView) a.findViewById(R.id.chart);
			long now = SystemClock.uptimeMillis();
			// A finger lift while the chart has no columns must not stop today's sums from showing
			// later.
			chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
		waitFor(() -> !"--".equals(text(a, R.id.tv_mile)));
		assertShows(a, sums("10002", LocalDate.now(), LocalDate.now()));
	}

	@Test
	public void withoutTripsTheDayTabSaysThereIsNoData() {
		loginAs(PHONE);
		AnalysisActivity a = openFromHome();
		// The default login user's day tab raises a no-data toast and leaves both mileage fields
		// showing "--".
		waitForToast("没数据");
		assertEquals("--", text(a, R.id.tv_mile));
		assertEquals("--", text(a, R.id.tv_current));
	}
}
