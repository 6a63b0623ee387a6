/*
 * Loads a snapshot ranking for one id and turns it into a Ranking for the browse view.
 * getTurnAround sends a GetSnapshotData request. On success, retrofitData builds one ranking item
 * per response entry, uses meInRanking to mark the entry that belongs to the current user, then
 * sorts and numbers the items and hands the result to the view. The user's level is read from
 * MeModel once and cached in mLevel, so later matches reuse it.
 */
package com.velnodex.healthyfamilyleader.presenter.turnaround;

import com.velnodex.healthyfamilyleader.entity.Ranking;
import com.velnodex.healthyfamilyleader.entity.comparator.RankingAscComparatorByProportion;
import com.velnodex.healthyfamilyleader.model.MeModel;
import com.velnodex.healthyfamilyleader.model.ModelFactory;
import com.velnodex.healthyfamilyleader.net.API;
import com.velnodex.healthyfamilyleader.net.turnaround.GetSnapshotData;
import com.velnodex.healthyfamilyleader.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.Collections;

public class BrowseTurnAroundPresenter extends BasePresenter<TurnAroundContracts.BrowseTurnAroundView> implements TurnAroundContracts.BrowseTurnAroundPresenter {
    /**
     * Cached user level; it stays null until getLevel() first reads it from MeModel.
     */
    private String mLevel = null;

    public BrowseTurnAroundPresenter(TurnAroundContracts.BrowseTurnAroundView view) {
        super(view);
    }

    @Override
    public void getTurnAround(String spsId) {
        final GetSnapshotData getSnapshotData = new GetSnapshotData(new GetSnapshotData.Request(spsId));
        getSnapshotData.sendRequest(new API.Callback() {
            @Override
            public void onSuccess() {
                retrofitData(getSnapshotData.getResponse());
            }

            @Override
            public void onFailed(String msg) {
                // A failed request only notifies the view; no ranking is built.
                if (getView() != null)
                    getView().showGetRankingFailed();
            }
        });
    }

    private void retrofitData(GetSnapshotData.Response response) {
        Ranking ranking = new Ranking();

        String myUid = ModelFactory.getInstance(MeModel.class).getUid();
        ranking.setRecodedTime(response.stats_time);

        ArrayList<Ranking.RankingItem> rankingItems = new ArrayList<>();
        for (GetSnapshotData.Response.Item item : response.data) {
            Ranking.RankingItem rankingItem = new Ranking.RankingItem();
            rankingItem.setId(item.uid);
            rankingItem.setSignCount(item.contract_num);
            rankingItem.setTotalCount(item.total_num);
            rankingItem.setLocationName(item.name);
            // Signed count over total count, e.g. 3 of 4 gives 0.75; a total of 0 gives 0 instead
            // of dividing by zero.
            float proportion = item.total_num == 0 ? 0 : (float) item.contract_num / (float) item.total_num;
            rankingItem.setProportion(proportion);

            // If several entries match, the last one checked becomes the user's own item.
            if (meInRanking(response, item)) {
                ranking.setMyRankingItem(rankingItem);
            }

            rankingItems.add(rankingItem);
        }
        // Ranks run 1..n in the order the comparator leaves the list, so changing the comparator
        // changes every ranking number.
        Collections.sort(rankingItems, new RankingAscComparatorByProportion());
        for (int i = 0; i < rankingItems.size(); ++i) {
            rankingItems.get(i).setRankingNumber(i + 1);
        }

        ranking.setRankingItems(rankingItems);
        ranking.setPrevLocationName("");

        // The view gets the type, whether status equals 2, and whether the first entry's adcode
        // differs from its uid; an empty data list gives false for that last flag.
        if (getView() != null)
            getView().showRanking(ranking, response.type, response.status == 2, !response.data.isEmpty() && !response.data.get(0).adcode.equals(response.data.get(0).uid));

    }

    /**
     * Pairs each user level with the response level it must match. User levels 1, 2 and 3 accept
     * response levels 0, 1 and 2 and compare adcodes. Level 9 accepts response level 2 or 3 and
     * compares uids instead. Any other user level yields false.
     */
    private boolean meInRanking(GetSnapshotData.Response response, GetSnapshotData.Response.Item item) {
        boolean ret = false;

        String myAdcode = ModelFactory.getInstance(MeModel.class).getAdcode();
        String myUid = ModelFactory.getInstance(MeModel.class).getUid();

        // A null level makes this switch throw NullPointerException.
        switch (getLevel()) {
            case "1":
                ret = response.level.equals("0") && myAdcode.equals(item.adcode);
                break;
            case "2":
                ret = response.level.equals("1") && myAdcode.equals(item.adcode);
                break;
            case "3":
                ret = response.level.equals("2") && myAdcode.equals(item.adcode);
                break;
            case "9":
                ret = (response.level.equals("2") || response.level.equals("3")) && item.uid.equals(myUid);
                break;
        }

        return ret;
    }

    private String getLevel() {
        if (mLevel == null)
            mLevel = ModelFactory.getInstance(MeModel.class).getLevel();

        return mLevel;
    }
}
