/*
 * Response bean carrying the URL of an uploaded head image.
 */
package com.dalritix.lichengbao.core.setting.model;

import com.dalritix.lichengbao.core.BaseBean;

public class UploadHeadData extends BaseBean {
    public String headUrl;
}
