/*
 * Serializable holder for the result of an app-upgrade query: whether a newer version exists,
 * whether the upgrade is forced, the latest version string, the package location and the change
 * text, plus status and error fields. Every value is a public field, so it can be read or written
 * directly as well as through the getter and setter pairs.
 */
package com.dalritix.appupdate.module;

import java.io.Serializable;

public class QueryAndroid  implements Serializable
{
	private static final long serialVersionUID = -2160793884328493990L;

/**
    是否有新版本
    */
   public String hasUpgradeVersion;
   /**
    是否强制升级
    */
   public String isForcedUpgrade;
   /**
    最新版本号
    */
   public String latestVersion;
   /**
    升级包地址
    */
   public String upgradePKG;
   /**
    升级内容
    */
   public String uptodateCxt;

   /**
    * The status and error fields have no accessors and are reached only as public fields.
    */
   public int status;
   public String errormsg;
   public String errorcode;
 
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
