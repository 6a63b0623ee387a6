/*
 * Loads the ranking at the user's own level and passes it to the ranking view. getSameLevelRanking
 * sends ORG permission to the organisation ranking facade and every other permission to the adcode
 * ranking facade, which uses a request built from the tab. Both paths work the same way: get a
 * facade from a factory, post a failure through the handler when it is null, and otherwise start
 * the request and report the facade's ranking or a failure from the callback.
 */
package com.velnodex.healthyfamilyleader.presenter.ranking;

import com.velnodex.healthyfamilyleader.net.API;
import com.velnodex.healthyfamilyleader.net.adcoderanking.AbstractGetAdcodeRankingFacade;
import com.velnodex.healthyfamilyleader.net.adcoderanking.GetRankingFacadeFactory;
import com.velnodex.healthyfamilyleader.net.adcoderanking.GetStatsData;
import com.velnodex.healthyfamilyleader.net.orgranking.AbstractGetOrgRankingFacade;
import com.velnodex.healthyfamilyleader.net.orgranking.GetOrgRankingFacadeFactory;
import com.velnodex.healthyfamilyleader.presenter.BasePresenter;

public class SameLevelRankingPresenter
        extends BasePresenter<RankingContacts.RankingView>
        implements RankingContacts.SameLevelRankingPresenter {

    public SameLevelRankingPresenter(RankingContacts.RankingView view) {
        super(view);
    }

    @Override
    public void getSameLevelRanking(String tab) {
        // NextLevelRankingPresenter routes REGION to the organisation source, but here only ORG
        // does, so REGION and CITY both fall to the adcode source.
        switch (getPerMission()){
            case ORG:
                getSameLevelOrgRanking(tab);
                break;
            default:
                getSameLevelAdcodeRanking(tab);
        }
    }

    private void getSameLevelOrgRanking(String tab) {
        // The organisation factory takes the tab itself, while the adcode path turns the tab into
        // a request; a null result here ends the call with a posted failure.
        final AbstractGetOrgRankingFacade getOrgRankingFacade = GetOrgRankingFacadeFactory.createGetOrgRankingFacade(tab);
        if (getOrgRankingFacade == null){
            if (getView() != null) getHandler().post(new Runnable() { @Override public void run() {getView().showGetRankingFailed();} });
            return;
        }

        getOrgRankingFacade.getOrgRankingFacade(new API.Callback() {
            @Override
            public void onSuccess() {
                if (getView() != null) getView().showRanking(getOrgRankingFacade.getRanking());
            }

            @Override
            public void onFailed(String msg) {
                if(getView() != null) getView().showGetRankingFailed();
            }
        });
    }

    private void getSameLevelAdcodeRanking(String tab) {
        GetStatsData.Request request = RankingRequestCreator.create(tab);
        final AbstractGetAdcodeRankingFacade getSameLevelAdcodeRanking = GetRankingFacadeFactory.createGetSameLevelFacade();
        if (getSameLevelAdcodeRanking == null){
            if (getView() != null) getHandler().post(new Runnable() { @Override public void run() {getView().showGetRankingFailed();} });
            return;
        }

        getSameLevelAdcodeRanking.getRankingFacade(request, new API.Callback() {
            @Override
            public void onSuccess() {
                // The ranking is read from the facade after success. The view is checked again
                // because this callback runs after getSameLevelOrgRanking's caller has moved on.
                if (getView() != null) getView().showRanking(getSameLevelAdcodeRanking.getRanking());
            }

            @Override
            public void onFailed(String msg) {
                if (getView() != null) getView().showGetRankingFailed();
            }
        });
    }
}
