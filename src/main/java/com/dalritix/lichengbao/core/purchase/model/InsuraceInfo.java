/*
 * Plain holder for one item's description, name and price strings.
 */
package com.dalritix.lichengbao.core.purchase.model;

/**
 * 承保信息
 */
public class InsuraceInfo {
    public String itemDesc;
    public String itemName;
    public String itemPrice;
}
