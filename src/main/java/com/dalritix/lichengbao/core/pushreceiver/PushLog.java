/*
 * Holds an in-memory, process-wide push callback log as a single static string that starts empty.
 */
package com.dalritix.lichengbao.core.pushreceiver;

/**
 * 推送回调的日志（内存中），PushMessageReceiver.appendLog 追加
 */
public class PushLog {

	public static String logContent = "";
}
