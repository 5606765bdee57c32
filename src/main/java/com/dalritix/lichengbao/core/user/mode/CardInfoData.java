/*
 * Response body with a list of card entries, each holding an integer id, a URL, a description and
 * an integer status.
 */
package com.dalritix.lichengbao.core.user.mode;

import com.dalritix.lichengbao.core.BaseBean;

import java.util.ArrayList;

public class CardInfoData extends BaseBean {

    public ArrayList<CardInfo> datas;

    public static class CardInfo {
        public int id;
        public String url;
        public String describes;
        public int status;
    }


}
