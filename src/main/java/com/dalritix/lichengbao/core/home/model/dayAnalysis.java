/*
 * Bean extending BaseBean that wraps a list of per-day mileage records.
 */
package com.dalritix.lichengbao.core.home.model;

import com.dalritix.lichengbao.core.BaseBean;

import java.util.ArrayList;

public class dayAnalysis extends BaseBean{
public ArrayList<daydata> mileRecords;
}
