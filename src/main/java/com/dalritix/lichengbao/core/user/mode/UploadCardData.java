/*
 * Response body for a document upload, carrying the uploaded card's URL.
 */
package com.dalritix.lichengbao.core.user.mode;

import com.dalritix.lichengbao.core.BaseBean;

/**
 * 证件上传结果
 */
public class UploadCardData extends BaseBean {
	public String cardUrl;
}
