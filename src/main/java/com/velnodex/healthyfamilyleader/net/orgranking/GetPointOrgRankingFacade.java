/*
 * Ranks organisations by their zhongDianRenQun count against zhongDianMuBiao. The user's adcode
 * goes to GetAllOrgs, and the returned ids go to GetOrgInfo. Once GetOrgInfo succeeds, each
 * OrgItem becomes a RankingItem, and the items are sorted, numbered and stored in the inherited
 * Ranking before the caller hears success or failure. Failures from either request forward their
 * message as they are.
 */
package com.velnodex.healthyfamilyleader.net.orgranking;

import com.velnodex.healthyfamilyleader.entity.Ranking;
import com.velnodex.healthyfamilyleader.entity.comparator.RankingAscComparatorByProportion;
import com.velnodex.healthyfamilyleader.model.MeModel;
import com.velnodex.healthyfamilyleader.model.ModelFactory;
import com.velnodex.healthyfamilyleader.net.API;

import java.util.ArrayList;
import java.util.Collections;

public class GetPointOrgRankingFacade extends AbstractGetOrgRankingFacade {
    public GetPointOrgRankingFacade() {
        super();
    }
    @Override
    public void getOrgRankingFacade(final API.Callback callback) {
        String adcode = ModelFactory.getInstance(MeModel.class).getAdcode();
        // Final because the anonymous callbacks capture it and use it after both replies return.
        final String uid = ModelFactory.getInstance(MeModel.class).getUid();

        final GetAllOrgs getAllOrgs = new GetAllOrgs(new GetAllOrgs.Request(adcode));
        getAllOrgs.sendRequest(new API.Callback() {
            @Override
            public void onSuccess() {
                // Takes the ids that GetAllOrgs parsed when it succeeded.
                GetOrgInfo orgInfo = new GetOrgInfo(new GetOrgInfo.Request(getAllOrgs.getOrgIds()));
                orgInfo.sendRequest(new API.Callback() {
                    @Override
                    public void onSuccess() {
                        ArrayList<Ranking.RankingItem> rankingItems = new ArrayList<>();
                        ArrayList<GetOrgInfo.Response.OrgItem> orgItems = orgInfo.getOrgItems();
                        for (GetOrgInfo.Response.OrgItem orgItem : orgItems) {
                            Ranking.RankingItem rankingItem = new Ranking.RankingItem();
                            rankingItem.setLocationName(orgItem.name);
                            // The float cast keeps the fraction: 12 of 48 gives 0.25, where int
                            // division would give 0. A zero target yields 0 rather than Infinity
                            // or NaN.
                            rankingItem.setProportion(orgItem.zhongDianMuBiao == 0 ? 0 :
                                    (float) orgItem.zhongDianRenQun / (float) orgItem.zhongDianMuBiao);
                            rankingItem.setSignCount(orgItem.zhongDianRenQun);
                            rankingItem.setTotalCount(orgItem.zhongDianMuBiao);
                            rankingItem.setId(orgItem.orgid);
                            rankingItem.setRecordTime(orgItem.time);

                            // An org whose id matches the user's uid is recorded as the user's own
                            // entry, and it is still added to the list below.
                            if (orgItem.orgid.equals(uid)) {
                                getRanking().setMyRankingItem(rankingItem);
                            }

                            rankingItems.add(rankingItem);
                        }
                        // The unsorted list is handed to the Ranking here and handed over again
                        // only when the data passes the check. The sort changes the order of this
                        // same list.
                        getRanking().setRankingItems(rankingItems);

                        // 得到排名
                        Collections.sort(rankingItems, new RankingAscComparatorByProportion());
                        // Assigns 1-based ranks in sorted order, so ties get consecutive numbers:
                        // five items get 1 to 5.
                        for (int i = 0; i < rankingItems.size(); i++) {
                            rankingItems.get(i).setRankingNumber(i + 1);
                        }

                        // 设置数据采集时间
                        long recordedTime = 0;
                        // Records the newest time among the items, or 0 if there are none.
                        for (Ranking.RankingItem rankingItem : rankingItems) {
                            if (rankingItem.getRecordTime() > recordedTime) {
                                recordedTime = rankingItem.getRecordTime();
                            }
                        }

                        getRanking().setRecodedTime(recordedTime);

                        // 判断数据是否有效
                        long totalSignCount = 0;
                        // Holds the biggest sign count of any item, not their sum, starting from
                        // 0. Counts of 0, 0 and 4 give 4. It stays 0 when every count is 0 or less
                        // or the list is empty.
                        for (Ranking.RankingItem rankingItem : rankingItems) {
                            if (rankingItem.getSignCount() > totalSignCount) {
                                totalSignCount = rankingItem.getSignCount();
                            }
                        }

                        // Items, the record time and any own entry are already in the Ranking, so
                        // they remain there even when onFailed is called.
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
