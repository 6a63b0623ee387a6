/*
 * Ranks organisations by their jianDangLiKa count against jianDangLiKaMuBiao. A GetAllOrgs call
 * for the user's adcode yields org ids, which then feed a GetOrgInfo call. Only inside that second
 * success callback are RankingItems built, numbered and written to the inherited Ranking. Either
 * request's failure message goes unchanged to the caller's callback.
 */
package com.velnodex.healthyfamilyleader.net.orgranking;

import com.velnodex.healthyfamilyleader.entity.Ranking;
import com.velnodex.healthyfamilyleader.entity.comparator.RankingAscComparatorByProportion;
import com.velnodex.healthyfamilyleader.model.MeModel;
import com.velnodex.healthyfamilyleader.model.ModelFactory;
import com.velnodex.healthyfamilyleader.net.API;

import java.util.ArrayList;
import java.util.Collections;

public class GetJdlkOrgRankingFacade extends AbstractGetOrgRankingFacade {
    public GetJdlkOrgRankingFacade() {
        super();
    }

    @Override
    public void getOrgRankingFacade(final API.Callback callback) {
        String adcode = ModelFactory.getInstance(MeModel.class).getAdcode();
        // Final so the nested anonymous callback can compare against it once GetOrgInfo replies.
        final String uid = ModelFactory.getInstance(MeModel.class).getUid();

        final GetAllOrgs getAllOrgs = new GetAllOrgs(new GetAllOrgs.Request(adcode));
        getAllOrgs.sendRequest(new API.Callback() {
            @Override
            public void onSuccess() {
                // Reads the id list that GetAllOrgs stored during its own onSuccess.
                GetOrgInfo orgInfo = new GetOrgInfo(new GetOrgInfo.Request(getAllOrgs.getOrgIds()));
                orgInfo.sendRequest(new API.Callback() {
                    @Override
                    public void onSuccess() {
                        ArrayList<Ranking.RankingItem> rankingItems = new ArrayList<>();

                        ArrayList<GetOrgInfo.Response.OrgItem> orgItems = orgInfo.getOrgItems();
                        for (GetOrgInfo.Response.OrgItem orgItem : orgItems) {
                            Ranking.RankingItem rankingItem = new Ranking.RankingItem();
                            rankingItem.setLocationName(orgItem.name);
                            // Casting to float keeps the fraction: 45 of 60 gives 0.75, where int
                            // division would give 0. A target of 0 forces the proportion to 0
                            // rather than Infinity or NaN.
                            rankingItem.setProportion(orgItem.jianDangLiKaMuBiao == 0 ? 0 :
                                    (float) orgItem.jianDangLiKa / (float) orgItem.jianDangLiKaMuBiao);
                            rankingItem.setSignCount(orgItem.jianDangLiKa);
                            rankingItem.setTotalCount(orgItem.jianDangLiKaMuBiao);
                            rankingItem.setId(orgItem.orgid);
                            rankingItem.setRecordTime(orgItem.time);

                            // When the orgid equals the user's uid, the item is marked as the
                            // user's own entry, and it remains in the full list as well.
                            if (orgItem.orgid.equals(uid)) {
                                getRanking().setMyRankingItem(rankingItem);
                            }

                            rankingItems.add(rankingItem);
                        }
                        // The Ranking gets the list before sorting, and it is set again only on
                        // the success branch. Collections.sort reorders this same list object in
                        // place.
                        getRanking().setRankingItems(rankingItems);

                        // 得到排名
                        Collections.sort(rankingItems, new RankingAscComparatorByProportion());
                        // The rank is the 1-based position after the sort, and there is no shared
                        // rank for equal proportions, so four items get 1 to 4.
                        for (int i = 0; i < rankingItems.size(); i++) {
                            rankingItems.get(i).setRankingNumber(i + 1);
                        }

                        // 设置数据采集时间
                        long recordedTime = 0;
                        // Takes the latest record time of any item, or 0 when the list is empty.
                        for (Ranking.RankingItem rankingItem : rankingItems) {
                            if (rankingItem.getRecordTime() > recordedTime) {
                                recordedTime = rankingItem.getRecordTime();
                            }
                        }

                        getRanking().setRecodedTime(recordedTime);

                        // 判断数据是否有效
                        long totalSignCount = 0;
                        // Finds the maximum sign count, not a total, starting at 0. It ends at 0
                        // only if every count is 0 or less or there are no items. Counts of 2, 0
                        // and 5 give 5.
                        for (Ranking.RankingItem rankingItem : rankingItems) {
                            if (rankingItem.getSignCount() > totalSignCount) {
                                totalSignCount = rankingItem.getSignCount();
                            }
                        }

                        // The Ranking has already been written above, so on this failure it still
                        // holds the items, the record time and any own entry.
                        if (totalSignCount == 0) {
                            callback.onFailed("data not effective");
                        } else {
                            getRanking().setRankingItems(rankingItems);
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onFailed(String errorMessage) {
                        callback.onFailed(errorMessage);
                    }
                });
            }

            @Override
            public void onFailed(String errorMessage) {
                callback.onFailed(errorMessage);
            }
        });
    }
}
