/*
 * Plain holder for one option entry as id and value strings.
 */
package com.dalritix.lichengbao.core.purchase.model;

/**
 * 车损险/三责险/车上人员
 */
public class CarOptionsr {
    public String id;
    public String value;
}
