package com.dalritix.lichengbao.core.user.mode;

import com.dalritix.lichengbao.core.BaseBean;

/**
 * 驾驶评级
 */
public class DriveLevelInfo extends BaseBean {
	/** 等级 1～3，其它值按 4 级显示 */
	public String userLevel;
	/** 夜间驾驶时长（秒） */
	public int nightHour;
	/** 连续驾驶时长（秒） */
	public int continueHour;
	/** 最高时速 km/h */
	public int maxSpeed;
	/** 急加速次数 */
	public int speedupNum;
	/** 急刹车次数 */
	public int breakNum;
	/** 急转弯次数 */
	public int turnNum;
	/** 昨日安全得分 */
	public String driveLevel;
	/** 安全驾驶天数 */
	public int dayCount;
}
