/*
 * Lists images from the device's external MediaStore, either from one bucket id or from all
 * buckets, oldest modification first. Each row becomes an ImageDetailBean holding its file path,
 * date taken and size.
 */
package com.dalritix.lichengbao.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dalritix.lichengbao.core.setting.model.ImageDetailBean;

import java.util.ArrayList;
import java.util.List;

public class FindImageHelper {

	private Context mContext;

	public FindImageHelper(Context context) {

		mContext = context;

	}

	public long queryImageDateTaken(String imagePath) {

		return 0;
	}

	public List<ImageDetailBean> findImagesByFolder(String folderId) {

		List<ImageDetailBean> picList = new ArrayList<ImageDetailBean>();

		Cursor mCursor = null;

		// A null or empty folderId applies no filter, and every external image is returned.
		if (!TextUtils.isEmpty(folderId)) {

			String mWhere = MediaStore.Images.Media.BUCKET_ID + " = ?";

			String mWhereArgs[] = { folderId };

			// A null projection returns all columns, which the loop then looks up by name with
			// getColumnIndex.
			mCursor = mContext.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, mWhere,
					mWhereArgs, MediaStore.Images.Media.DATE_MODIFIED + " ASC");

		} else {

			mCursor = mContext.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null,
					null, MediaStore.Images.Media.DATE_MODIFIED + " ASC");

		}

		if (mCursor != null) {

			while (mCursor.moveToNext()) {

				String path = mCursor.getString(mCursor
						.getColumnIndex(MediaStore.Images.Media.DATA));
				
				long dateTaken = mCursor.getLong(mCursor
						.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
				
				int size = mCursor.getInt(mCursor
						.getColumnIndex(MediaStore.Images.Media.SIZE));

				ImageDetailBean addItem = new ImageDetailBean();

				addItem.setImage(path);
				
				addItem.setDateTaken(dateTaken);
				
				addItem.setSize(size);

				picList.add(addItem);

			}

			// The cursor is closed only inside the null check; a null cursor simply leads to an
			// empty list being returned.
			mCursor.close();
		}

		return picList;

	}
}
