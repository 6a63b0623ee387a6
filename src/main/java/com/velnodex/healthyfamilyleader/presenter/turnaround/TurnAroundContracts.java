/*
 * Pairs presenter and view interfaces for two screens: one shows a snapshot ranking, and the other
 * lists items, sends a selection with text and reports the outcome.
 */
package com.velnodex.healthyfamilyleader.presenter.turnaround;

import com.velnodex.healthyfamilyleader.entity.Ranking;
import com.velnodex.healthyfamilyleader.entity.TurnAroundItem;
import com.velnodex.healthyfamilyleader.presenter.BaseView;

import java.util.ArrayList;

public interface TurnAroundContracts {

    interface BrowseTurnAroundPresenter {
        void getTurnAround(String spsId);
    }

    interface BrowseTurnAroundView extends BaseView {
        /**
         * The presenter computes isFinished and isFirstLevel from the response;
         * BrowseTurnAroundPresenter shows how each flag is derived.
         */
        void showRanking(Ranking ranking, int type, boolean isFinished, boolean isFirstLevel);

        void showGetRankingFailed();
    }

    interface TurnAroundPresenter {
        void getTurnAroundList(String popCondition);

        void sendTurnAround(ArrayList<String> turnAroundList, String text, String popCondition);

        String getOrgTreeNodeName();
    }

    interface TurnAroundView extends BaseView{
        void showTurnAroundList(ArrayList<TurnAroundItem> turnAroundItems);

        /**
         * Receives the two ids that the send facade reports after a successful send.
         */
        void sendTurnAroundSuccess(String charId, String teamId);

        void sendTurnAroundFailed();

        void showGetTurnAroundListFailed();
    }
}
