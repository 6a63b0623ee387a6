/*
 * Loads the ranking one level below the current user and hands it to the ranking view.
 * getNextLevelRanking picks a data source from the permission in BasePresenter: REGION goes to the
 * organisation ranking facade, and CITY or any other value goes to the adcode ranking facade. Each
 * path asks a factory for a facade and reports failure early when the factory returns null.
 * Otherwise it starts the request and reports the facade's ranking or a failure from the callback.
 */
package com.velnodex.healthyfamilyleader.presenter.ranking;

import com.velnodex.healthyfamilyleader.net.API;
import com.velnodex.healthyfamilyleader.net.adcoderanking.AbstractGetAdcodeRankingFacade;
import com.velnodex.healthyfamilyleader.net.adcoderanking.GetRankingFacadeFactory;
import com.velnodex.healthyfamilyleader.net.adcoderanking.GetStatsData;
import com.velnodex.healthyfamilyleader.net.orgranking.AbstractGetOrgRankingFacade;
import com.velnodex.healthyfamilyleader.net.orgranking.GetOrgRankingFacadeFactory;
import com.velnodex.healthyfamilyleader.presenter.BasePresenter;

public class NextLevelRankingPresenter
        extends BasePresenter<RankingContacts.RankingView>
        implements RankingContacts.NextLevelRankingPresenter {

    public NextLevelRankingPresenter(RankingContacts.RankingView view) {
        super(view);
    }

    @Override
    public void getNextLevelRanking(String tab) {
        // CITY and default take the same branch, so only REGION changes the source;
        // SameLevelRankingPresenter routes by ORG instead.
        switch (getPerMission()){
            case REGION:
                getNextLevelOrgRanking(tab);
                break;
            case CITY:
                getNextLevelAdcodeRanking(tab);
                break;
            default:
                getNextLevelAdcodeRanking(tab);
        }
    }

    private void getNextLevelAdcodeRanking(String tab) {
        // The tab reaches this path only through the request, since the next-level adcode factory
        // takes no arguments.
        GetStatsData.Request request = RankingRequestCreator.create(tab);
        final AbstractGetAdcodeRankingFacade getNextLevelFacade = GetRankingFacadeFactory.createGetNextLevelFacade();
        if (getNextLevelFacade == null){
            // A missing facade is reported by posting to the presenter's handler rather than
            // calling the view directly, so the failure reaches the view after this method
            // returns, as a callback result would.
            if(getView() != null) getHandler().post(new Runnable() { @Override public void run() {getView().showGetRankingFailed();}});
            return;
        }
        getNextLevelFacade.getRankingFacade(request, new API.Callback() {
            @Override
            public void onSuccess() {
                // The callback carries no data; the ranking is read back from the same facade
                // instance that ran the request.
                if(getView() != null) getView().showRanking(getNextLevelFacade.getRanking());
            }

            @Override
            public void onFailed(String msg) {
                if(getView() != null) getView().showGetRankingFailed();
            }
        });
    }

    private void getNextLevelOrgRanking(String tab) {
        final AbstractGetOrgRankingFacade getOrgRankingFacade = GetOrgRankingFacadeFactory.createGetOrgRankingFacade(tab);
        if (getOrgRankingFacade == null){
            if(getView() != null) getHandler().post(new Runnable() { @Override public void run() {getView().showGetRankingFailed();}});
            return;
        }
        getOrgRankingFacade.getOrgRankingFacade(new API.Callback() {
            @Override
            public void onSuccess() {
                if(getView() != null) getView().showRanking(getOrgRankingFacade.getRanking());
            }

            @Override
            public void onFailed(String msg) {
                if(getView() != null) getView().showGetRankingFailed();
            }
        });
    }
}
