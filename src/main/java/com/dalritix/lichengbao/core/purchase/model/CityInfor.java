/*
 * Plain holder for one city entry's id, name and alphaCode strings.
 */
package com.dalritix.lichengbao.core.purchase.model;

public class CityInfor {
    public String cityId;
    public String cityName;
    public String alphaCode;
}
