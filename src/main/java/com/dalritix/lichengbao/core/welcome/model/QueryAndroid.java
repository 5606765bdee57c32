/*
 * Serializable bean carrying an app upgrade status: whether a newer version exists, the upgrade
 * type, the latest version, the package location and the upgrade notes. It adds plain getters and
 * setters over public fields, so values can be read or written either way.
 */
package com.dalritix.lichengbao.core.welcome.model;

import com.dalritix.lichengbao.core.BaseBean;

import java.io.Serializable;

/**
 * 获取Android发布状态
 * QueryAndroid
 */
public class QueryAndroid extends BaseBean implements Serializable{
	/**
	 * A fixed id keeps serialized instances readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = -2160793884328493990L;
	public String hasUpgradeVersion;  //是否有更新的版本
	/**
	 * Both flags are strings rather than booleans, so checks on them must compare text.
	 */
	public String isForcedUpgrade;    //更新类型
    public String latestVersion;      //最新的版本号
    public String upgradePKG;         //更新包地址
    public String uptodateCxt;        //升级内容

	
	public String getHasUpgradeVersion() {
		return hasUpgradeVersion;
	}


	public void setHasUpgradeVersion(String hasUpgradeVersion) {
		this.hasUpgradeVersion = hasUpgradeVersion;
	}


	public String getIsForcedUpgrade() {
		return isForcedUpgrade;
	}


	public void setIsForcedUpgrade(String isForcedUpgrade) {
		this.isForcedUpgrade = isForcedUpgrade;
	}


	public String getLatestVersion() {
		return latestVersion;
	}


	public void setLatestVersion(String latestVersion) {
		this.latestVersion = latestVersion;
	}


	public String getUpgradePKG() {
		return upgradePKG;
	}


	public void setUpgradePKG(String upgradePKG) {
		this.upgradePKG = upgradePKG;
	}


	public String getUptodateCxt() {
		return uptodateCxt;
	}


	public void setUptodateCxt(String uptodateCxt) {
		this.uptodateCxt = uptodateCxt;
	}
	
	

}
