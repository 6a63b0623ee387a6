/*
 * Maps a ranking tab label to a GetStatsData request for the adcode ranking facades. Each of the
 * three known labels adds one property name. Any other label leaves the property list empty, and
 * the date list is always empty. A null tab throws NullPointerException from the string switch.
 */
package com.velnodex.healthyfamilyleader.presenter.ranking;

import com.velnodex.healthyfamilyleader.net.adcoderanking.GetStatsData;

import java.util.ArrayList;

public class RankingRequestCreator {
    public static GetStatsData.Request create(String tab){
        GetStatsData.Request request;
        ArrayList<String> properties = new ArrayList<>();
        switch (tab){
            case "重点人群签约":
                properties.add("ZhongDianRenQun");
                break;
            case "建档立卡人群签约":
                properties.add("JianDangLiKa");
                break;
            case "全人群签约":
                properties.add("QuanRenQun");
                break;
            default:break;
        }

        ArrayList<String> date = new ArrayList<>();
        request = new GetStatsData.Request(properties, date);
        return request;
    }
}
