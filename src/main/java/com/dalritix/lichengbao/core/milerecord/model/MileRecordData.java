/*
 * Wraps a list of trip summaries in a response bean that extends BaseBean.
 */
package com.dalritix.lichengbao.core.milerecord.model;

import com.dalritix.lichengbao.core.BaseBean;

import java.util.List;

public class MileRecordData extends BaseBean {
  public List<MileRecord> mileRecords;
}
