/*
 * Callback told the number of selected records each time it changes.
 */
package com.dalritix.lichengbao.core.milerecord.adapter;

public interface ICheckBoxSize {
	public void setbuttonSize(int size);

}
