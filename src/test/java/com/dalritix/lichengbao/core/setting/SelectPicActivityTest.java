/*
 * Follows the change-avatar path from personal info into the local album picker, with two pictures
 * added to a fake gallery at different times. It checks newest-first order, that only one picture
 * stays ticked, and that the done button tracks the selection. It also checks that the picker's
 * result reaches personal info, which then asks to crop that file.
 */
package com.dalritix.lichengbao.core.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.dalritix.lichengbao.AppTest;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.core.setting.activity.SelectPicActivity;
import com.dalritix.lichengbao.core.setting.model.ImportImageItem;
import com.dalritix.lichengbao.core.user.UserInfoActivityTest;
import com.dalritix.lichengbao.core.user.activity.UserInfoActivity;

import org.junit.Test;

import java.io.File;

/** P3 选本地图片（从个人信息换头像进入） */
public class SelectPicActivityTest extends AppTest {

	@Test
	public void galleryPicturesAreListedNewestFirstAndThePickedOneIsCropped() throws Exception {
		// The gallery provider is installed before any activity queries it, so the album lists
		// exactly these two files.
		GalleryProvider gallery = GalleryProvider.install();
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File older = new File(dcim, "older.jpg");
		File newer = new File(dcim, "newer.jpg");
		// The second argument orders the pictures, and newer's larger value must put it first in
		// the grid.
		gallery.addPicture(older, 1_600_000_000_000L);
		gallery.addPicture(newer, 1_700_000_000_000L);

		UserInfoActivity info = UserInfoActivityTest.openUserInfo(PHONE);
		click(info, R.id.rl_head);
		dialogView(R.id.tv_from_local).performClick();
		SelectPicActivity select = follow(info, SelectPicActivity.class);
		GridView grid = (GridView) select.findViewById(R.id.gv_local_album);
		waitFor(() -> grid.getChildCount() == 2);
		assertEquals(newer.getAbsolutePath(), ((ImportImageItem) grid.getAdapter().getItem(0)).getImage());

		View done = select.findViewById(R.id.tv_right);
		assertFalse(done.isEnabled());
		CheckBox first = (CheckBox) grid.getChildAt(0).findViewById(R.id.cb_select);
		CheckBox second = (CheckBox) grid.getChildAt(1).findViewById(R.id.cb_select);
		// Ticking the second and then the first leaves only the first checked; ticking the first
		// again unticks it and disables done, and a third click enables done again.
		second.performClick();
		first.performClick();
		assertFalse(second.isChecked());
		first.performClick();
		assertFalse(done.isEnabled());
		first.performClick();
		assertTrue(done.isEnabled());
		click(select, R.id.tv_right);
		assertTrue(select.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());

		// Hands the picker's RESULT_OK back to personal info, which must then start a crop intent
		// whose data is the newer file's URI.
		returnResult(info, select);
		Intent crop = waitForStarted(info);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.fromFile(newer), crop.getData());
	}
}
