/*
 * Drives the push-settings screen, opened directly after a login, and checks the three rows it
 * lists and that ticking boxes is written to the fake server's store. The test reads row views
 * from the list, clicks their checkboxes and then inspects the user's push entries while holding
 * the store's lock.
 */
package com.dalritix.lichengbao.core.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dalritix.lichengbao.AppTest;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.core.setting.activity.PushSetsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import carservice.CarServer;
import carservice.Domain;

/** P11 推送设置（没有入口，直接打开） */
public class PushSetsActivityTest extends AppTest {

	/**
	 * Finds the checkbox inside the row view at the given child position, so the row must already
	 * be laid out; this is why each call follows a wait on the child count.
	 */
	private static CheckBox box(ListView list, int row) {
		return (CheckBox) list.getChildAt(row).findViewById(R.id.push_checkbox);
	}

	@Test
	public void toggleChangesTheServerAndTheList() {
		String userId = loginAs(PHONE).userId;
		PushSetsActivity activity = Robolectric.buildActivity(PushSetsActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list_push_setttings);
		// The rows arrive asynchronously, so the list is polled until all three are laid out
		// before any row is read.
		waitFor(() -> list.getChildCount() == 3);
		View first = list.getChildAt(0);
		assertEquals("车辆震动提醒", ((TextView) first.findViewById(R.id.tv_push_name)).getText().toString());
		assertEquals("车辆停放时发生震动立即推送提醒", ((TextView) first.findViewById(R.id.item_push_desc)).getText().toString());
		assertTrue(box(list, 0).isChecked());
		assertTrue(!box(list, 2).isChecked());

		box(list, 0).performClick();
		// The wait checks the child count again before reading the box, since box needs the row to
		// be present.
		waitFor(() -> list.getChildCount() == 3 && !box(list, 0).isChecked());
		box(list, 2).performClick();
		waitFor(() -> list.getChildCount() == 3 && box(list, 2).isChecked());
		// The lock keeps the server thread from changing the user while its push entries are read;
		// index 2 of each entry holds the flag, "0" for the unticked first row and "1" for the
		// ticked third.
		synchronized (CarServer.store()) {
			Domain d = Domain.get();
			assertEquals("0", d.user(userId).push.get("1")[2]);
			assertEquals("1", d.user(userId).push.get("3")[2]);
		}
	}
}
