/*
 * Drives the documents screen reached from personal info: uploading a picture into a slot from the
 * gallery or the camera, opening a slot's full-size view, and going back to personal info. The
 * info field keeps the personal info screen so results can be handed back to it. Card state is
 * read from the fake server's store by user id and card index. One test calls the image compressor
 * directly with a file that is not a picture.
 */
package com.dalritix.lichengbao.core.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.dalritix.lichengbao.AppTest;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.core.setting.GalleryProvider;
import com.dalritix.lichengbao.core.setting.activity.SelectPicActivity;
import com.dalritix.lichengbao.core.user.activity.ImageCardBigActivity;
import com.dalritix.lichengbao.core.user.activity.UploadPassportActivity;
import com.dalritix.lichengbao.core.user.activity.UploadPassportExActivity;
import com.dalritix.lichengbao.core.user.activity.UserInfoActivity;
import com.dalritix.lichengbao.utils.ImageCompress;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import carservice.CarServer;
import carservice.Domain;
import carservice.User;

/** P6 上传证件（含示例页和大图） */
public class UploadPassportActivityTest extends AppTest {

	/**
	 * Set by openUpload, so it is null until a test calls it; the back test returns the upload's
	 * result here.
	 */
	private UserInfoActivity info;

	/** 从个人信息的证件行进入，等证件载入 */
	private UploadPassportActivity openUpload(String phone) {
		info = UserInfoActivityTest.openUserInfo(phone);
		click(info, R.id.tv_credentials);
		UploadPassportActivity upload = follow(info, UploadPassportActivity.class);
		waitForReply();
		return upload;
	}

	/**
	 * Reads the card under the store's lock; cards are indexed by type, and these tests read
	 * indexes 0, 1 and 3.
	 */
	private static User.Card card(String userId, int cardType) {
		synchronized (CarServer.store()) {
			return Domain.get().user(userId).cards[cardType];
		}
	}

	/** 点证件位，应打开这张图的大图 */
	private static void assertOpensFullSize(Activity upload, int slotId, String url) {
		// The card's URL must arrive in the imageCard_url extra, and a tap on the big image closes
		// it.
		click(upload, slotId);
		ImageCardBigActivity big = follow(upload, ImageCardBigActivity.class);
		assertEquals(url, big.getIntent().getStringExtra("imageCard_url"));
		click(big, R.id.img_card_big);
		assertTrue(big.isFinishing());
	}

	@Test
	public void pictureFromTheGalleryIsUploadedIntoItsSlot() throws Exception {
		GalleryProvider gallery = GalleryProvider.install();
		gallery.addPicture(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "id.jpg"),
				1_700_000_000_000L);
		UploadPassportActivity upload = openUpload("13800000003");

		// The title bar's right button opens the example page.
		click(upload, R.id.tv_right);
		UploadPassportExActivity example = follow(upload, UploadPassportExActivity.class);
		assertEquals("证件上传", text(example, R.id.tv_title_name));

		click(upload, R.id.img_id_card);
		dialogView(R.id.tv_from_local).performClick();
		SelectPicActivity select = follow(upload, SelectPicActivity.class);
		GridView grid = (GridView) select.findViewById(R.id.gv_local_album);
		// One picture in the gallery gives one grid cell.
		waitFor(() -> grid.getChildCount() == 1);
		grid.getChildAt(0).findViewById(R.id.cb_select).performClick();
		click(select, R.id.tv_right);
		returnResult(upload, select);
		// Returning the picker's result starts the upload, and the toast marks its success.
		waitForToast("证件上传成功");

		User.Card card = card("10003", 3);
		// The uploaded card has status 2 and a URL that its slot then opens in full size.
		assertEquals(2, card.status);
		assertOpensFullSize(upload, R.id.img_id_card, card.url);
	}

	@Test
	public void rejectedCardShowsItsReasonAndIsUploadedAgain() throws Exception {
		// The camera path below runs with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		GalleryProvider gallery = GalleryProvider.install();
		UploadPassportActivity upload = openUpload("13800000003");
		View reason = upload.findViewById(R.id.tv_img_driving_license_failure);
		// The seeded reason for card 1 is shown under its slot, while img_driver_license opens
		// card 0.
		assertEquals(View.VISIBLE, reason.getVisibility());
		assertEquals("照片模糊，请重新上传", text(upload, R.id.tv_img_driving_license_failure));
		assertOpensFullSize(upload, R.id.img_driver_license, card("10003", 0).url);

		click(upload, R.id.img_driving_license);
		dialogView(R.id.tv_from_take).performClick();
		// The capture intent is answered with a gallery picture, after which the reason is hidden
		// and card 1 holds status 2 and an empty description.
		UserInfoActivityTest.answerWithPicture(gallery, upload, MediaStore.ACTION_IMAGE_CAPTURE);
		waitForToast("证件上传成功");
		assertEquals(View.GONE, reason.getVisibility());
		assertEquals(2, card("10003", 1).status);
		assertEquals("", card("10003", 1).describes);
	}

	@Test
	public void backWithAllSixCardsReloadsThePersonalInfo() {
		UploadPassportActivity upload = openUpload("13800000002");
		synchronized (CarServer.store()) {
			// Card 4 is changed on the server while the screen is open, and the next step goes
			// back so personal info reloads and shows the not-passed state.
			Domain.get().user("10002").review(4, 3, "已过期");
		}
		click(upload, R.id.img_left_back);
		returnResult(info, upload);
		waitFor(() -> text(info, R.id.tv_credentials).equals("未通过"));
	}

	@Test
	public void aFileThatIsNoPictureIsNotCompressed() throws Exception {
		ShadowBitmapFactory.setAllowInvalidImageData(false); // 如真机：解不出的文件得到 null
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		ImageCompress.CompressOptions options = new ImageCompress.CompressOptions();
		options.filepath = Files.write(new File(dir, "note.txt").toPath(), "不是图片".getBytes("UTF-8")).toString();
		options.destFile = new File(dir, "note.jpg");
		// compressFromUri gets a file that decodes to no bitmap, and it must write no destination
		// file.
		new ImageCompress(RuntimeEnvironment.getApplication()).compressFromUri(RuntimeEnvironment.getApplication(), options);
		assertFalse(options.destFile.exists());
	}
}
