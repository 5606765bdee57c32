/*
 * Plain holder for a reply's error code, error message and integer status.
 */
package com.dalritix.lichengbao.core;

public class BaseBean {
	
	public String errorcode;
	
	public String errormsg;

	public int status;
	
}
