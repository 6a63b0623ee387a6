/*
 * Maps a population-condition label to the numeric type carried by an interview-list request.
 */
package com.velnodex.healthyfamilyleader.presenter.turnaround;

import com.velnodex.healthyfamilyleader.net.turnaround.GetInterviewList;

public class GetTurnAroundListRequestCreator {
    public static GetInterviewList.Request createRequest(String popCondition) {
        int type = 0;

        // The three listed labels give 1, 2 and 3; any other label keeps 0, and a null label
        // throws NullPointerException.
        switch (popCondition) {
            case "全人群签约":
                type = 1;
                break;

            case "重点人群签约":
                type = 2;
                break;

            case "建档立卡人群签约":
                type = 3;
                break;
        }

        return new GetInterviewList.Request(type);
    }

}
