/*
 * Fetches signing statistics for one area code and collects them in a SignResident. get() asks
 * GetStatsData for six properties with an empty day list. It then copies each returned value into
 * the matching SignResident setter before calling the caller's callback. Callers read the result
 * through getSignResident() once onSuccess has run.
 */
package com.velnodex.healthyfamilyleader.net.progress.signresident;

import com.velnodex.healthyfamilyleader.entity.SignResident;
import com.velnodex.healthyfamilyleader.net.API;
import com.velnodex.healthyfamilyleader.net.adcoderanking.GetStatsData;

import java.util.ArrayList;

public class GetSignResident {
    /**
     * One instance per GetSignResident, reused by every get(); a value not returned by a later
     * call keeps what an earlier call set.
     */
    private SignResident mSignResident = new SignResident();

    public void get(String adcode, final API.Callback callback) {
        // Sent empty, so the request names no days.
        ArrayList<String> days = new ArrayList<>();
        ArrayList<String> adcodes = new ArrayList<>();
        adcodes.add(adcode);
        ArrayList<String> props = new ArrayList<>();
        props.add("ChangZhuRenKou");  // 常住人口
        props.add("QuanRenQun");  // 签约总人数
        props.add("ZhongDianRenQun");  // 重点人群
        props.add("zhongDianRenQunAccountUser");  // 重点人群总数
        props.add("JianDangLiKa");  // 建档立卡
        props.add("JianDangLiKaAccountUser");  // 建档立卡总数
        GetStatsData.Request request = new GetStatsData.Request(adcodes, props, days);
        final GetStatsData getStatsData = new GetStatsData(request);
        getStatsData.sendRequest(new API.Callback() {
            @Override
            public void onSuccess() {
                // Each requested property has its own case, and any other prop in the response is
                // ignored; a null prop would throw NullPointerException in the string switch.
                for (GetStatsData.Response.Stat stat : getStatsData.getStats()) {
                    switch (stat.prop) {
                        // ChangZhuRenKou fills the all-population total and QuanRenQun fills its
                        // signed count. The other two pairs map their AccountUser prop to the
                        // total and the plain prop to the signed count.
                        case "ChangZhuRenKou":
                            mSignResident.setQuanRenQunTotal(stat.value);
                            break;
                        case "QuanRenQun":
                            mSignResident.setQuanRenQunSign(stat.value);
                            break;
                        case "zhongDianRenQunAccountUser":
                            mSignResident.setZhongDianRenQunTotal(stat.value);
                            break;
                        case "ZhongDianRenQun":
                            mSignResident.setZhongDianRenQunSign(stat.value);
                            break;
                        case "JianDangLiKaAccountUser":
                            mSignResident.setJdlkTotal(stat.value);
                            break;
                        case "JianDangLiKa":
                            mSignResident.setJdlkSign(stat.value);
                            break;
                    }
                }
                // Called only after every stat has been copied, so the caller sees the finished
                // object.
                callback.onSuccess();
            }

            @Override
            public void onFailed(String error) {
                // The error is passed through unchanged, and mSignResident keeps its earlier
                // values.
                callback.onFailed(error);
            }
        });
    }

    public SignResident getSignResident() {
        return mSignResident;
    }
}
