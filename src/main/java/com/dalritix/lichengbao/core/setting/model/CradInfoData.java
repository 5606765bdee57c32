package com.dalritix.lichengbao.core.setting.model;

import com.dalritix.lichengbao.core.BaseBean;

import java.util.ArrayList;

public class CradInfoData extends BaseBean {

    public ArrayList<CradInfo> datas;

    /**
     * A non-static inner class, so each instance needs an enclosing CradInfoData.
     */
    public class CradInfo {
        public String id;
        public String url;
        public String describes;
        public String status;
    }


}
