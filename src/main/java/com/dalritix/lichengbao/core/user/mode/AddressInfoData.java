/*
 * Bean for a user's address: recipient name, mobile number, province, city, area and detailed
 * address.
 */
package com.dalritix.lichengbao.core.user.mode;

import com.dalritix.lichengbao.core.BaseBean;

public class AddressInfoData extends BaseBean {

    public String userName;
    public String mobile;
    public String province;
    public String city;
    public String area;
    public String detailAddress;


}
