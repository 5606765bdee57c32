/*
 * Plain holder for a province's id, name, alphaCode and regionStatus strings.
 */
package com.dalritix.lichengbao.core.purchase.model;

public class Provincer {
    public String provinceId;
    public String provinceName;
    public String alphaCode;
    public String regionStatus;
}
