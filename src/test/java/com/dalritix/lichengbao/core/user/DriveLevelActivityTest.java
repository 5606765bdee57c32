/*
 * Checks the driving-rating screen for two seeded users, one with ten trips and one with none.
 */
package com.dalritix.lichengbao.core.user;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.SeekBar;

import com.dalritix.lichengbao.AppTest;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.core.user.activity.DriveLevelActivity;

import org.junit.Test;

/** P8 驾驶评级（没有入口，直接打开） */
public class DriveLevelActivityTest extends AppTest {

	/**
	 * Opens the screen with an empty intent and returns once the score carries its unit, so every
	 * field is filled before the test reads it.
	 */
	private DriveLevelActivity openRating() {
		DriveLevelActivity level = open(DriveLevelActivity.class, new Intent());
		waitFor(() -> text(level, R.id.tv_yesterday_safe_score).endsWith("分")); // 布局里先是 "--"
		return level;
	}

	@Test
	public void ratingIsComputedFromTheUsersTrips() {
		loginAs("13800000002");
		DriveLevelActivity level = openRating();
		// 种子里这位用户的十次行程：145.9 公里，急加速 5、急刹车 4、急转弯 11，夜间 25 分钟，最长 50 分钟，最高 132 km/h
		assertEquals("138 0000 0002", text(level, R.id.tv_user_phone));
		// The phone is shown grouped 3-4-4, and the score and bar position are computed from the
		// trips listed above.
		assertEquals("83分", text(level, R.id.tv_yesterday_safe_score));
		assertEquals(66, ((SeekBar) level.findViewById(R.id.seek_bar)).getProgress());
		assertEquals("5次", text(level, R.id.tv_speedup_num));
		assertEquals("4次", text(level, R.id.tv_break_num));
		assertEquals("11次", text(level, R.id.tv_turn_num));
		// Night and longest driving are minutes shown as hours with one decimal: 25 minutes gives
		// 0.4H and 50 gives 0.8H.
		assertEquals("0.4H", text(level, R.id.tv_night_drive_hour));
		assertEquals("0.8H", text(level, R.id.tv_continuous_drive_hour));
		assertEquals("132km/h", text(level, R.id.tv_max_speed));
	}

	@Test
	public void withoutTripsTheLowestLevelAndNoTopSpeed() {
		loginAs(PHONE);
		DriveLevelActivity level = openRating();
		// With no trips the score is 0, the bar sits at 3, top speed shows the placeholder and the
		// safe-drive count is 0.
		assertEquals("0分", text(level, R.id.tv_yesterday_safe_score));
		assertEquals(3, ((SeekBar) level.findViewById(R.id.seek_bar)).getProgress());
		assertEquals("--km/h", text(level, R.id.tv_max_speed));
		assertEquals("0", text(level, R.id.tv_safe_drive));
	}
}
