/*
 * Builds an organisation ranking from each org's quanRenQun count against quanRenQunZongMuBiao. A
 * GetAllOrgs call for the user's adcode yields org ids, which then feed a GetOrgInfo call. Only
 * inside that second success callback are RankingItems built, numbered and written to the
 * inherited Ranking. A failure message from either request is passed unchanged to the caller's
 * callback.
 */
package com.velnodex.healthyfamilyleader.net.orgranking;

import com.velnodex.healthyfamilyleader.entity.Ranking;
import com.velnodex.healthyfamilyleader.entity.comparator.RankingAscComparatorByProportion;
import com.velnodex.healthyfamilyleader.model.MeModel;
import com.velnodex.healthyfamilyleader.model.ModelFactory;
import com.velnodex.healthyfamilyleader.net.API;

import java.util.ArrayList;
import java.util.Collections;

public class GetAllOrgRankingFacade extends AbstractGetOrgRankingFacade {
    public GetAllOrgRankingFacade() {
        super();
    }

    @Override
    public void getOrgRankingFacade(API.Callback callback) {
        String adcode = ModelFactory.getInstance(MeModel.class).getAdcode();
        // Declared final so the anonymous callbacks can read it when the replies arrive.
        final String uid = ModelFactory.getInstance(MeModel.class).getUid();

        final GetAllOrgs getAllOrgs = new GetAllOrgs(new GetAllOrgs.Request(adcode));
        getAllOrgs.sendRequest(new API.Callback() {
            @Override
            public void onSuccess() {
                // Uses the ids that GetAllOrgs parsed in its own onSuccess.
                GetOrgInfo orgInfo = new GetOrgInfo(new GetOrgInfo.Request(getAllOrgs.getOrgIds()));
                orgInfo.sendRequest(new API.Callback() {
                    @Override
                    public void onSuccess() {
                        ArrayList<Ranking.RankingItem> rankingItems = new ArrayList<>();

                        ArrayList<GetOrgInfo.Response.OrgItem> orgItems = orgInfo.getOrgItems();
                        for (GetOrgInfo.Response.OrgItem orgItem : orgItems) {
                            Ranking.RankingItem rankingItem = new Ranking.RankingItem();
                            rankingItem.setLocationName(orgItem.name);
                            // Float division keeps the fraction: 30 of 120 gives 0.25, where int
                            // division would give 0. A target of 0 sets the proportion to 0
                            // instead of Infinity or NaN.
                            rankingItem.setProportion(orgItem.quanRenQunZongMuBiao == 0 ? 0 :
                                    (float) orgItem.quanRenQun / (float) orgItem.quanRenQunZongMuBiao);
                            rankingItem.setSignCount(orgItem.quanRenQun);
                            rankingItem.setTotalCount(orgItem.quanRenQunZongMuBiao);
                            rankingItem.setId(orgItem.orgid);
                            rankingItem.setRecordTime(orgItem.time);

                            // The org whose id equals the user's uid becomes the user's own entry,
                            // and it also stays in the full list.
                            if (orgItem.orgid.equals(uid)) {
                                getRanking().setMyRankingItem(rankingItem);
                            }

                            rankingItems.add(rankingItem);
                        }
                        // The items are set here unsorted and set again only on the success branch
                        // below. The sort then reorders this same list object.
                        getRanking().setRankingItems(rankingItems);

                        // 得到排名
                        Collections.sort(rankingItems, new RankingAscComparatorByProportion());
                        // Numbers are 1-based positions in the comparator's order, so equal
                        // proportions still get distinct numbers: three items get 1, 2 and 3.
                        for (int i = 0; i < rankingItems.size(); i++) {
                            rankingItems.get(i).setRankingNumber(i + 1);
                        }

                        // 设置数据采集时间
                        long recordedTime = 0;
                        // Keeps the latest record time across the items, or 0 for an empty list.
                        for (Ranking.RankingItem rankingItem : rankingItems) {
                            if (rankingItem.getRecordTime() > recordedTime) {
                                recordedTime = rankingItem.getRecordTime();
                            }
                        }

                        getRanking().setRecodedTime(recordedTime);

                        // 判断数据是否有效
                        long totalSignCount = 0;
                        // Keeps the largest single sign count, not a sum, starting from 0. Counts
                        // of 0, 3 and 1 give 3. The result stays 0 only when no item has a
                        // positive count or the list is empty.
                        for (Ranking.RankingItem rankingItem : rankingItems) {
                            if (rankingItem.getSignCount() > totalSignCount) {
                                totalSignCount = rankingItem.getSignCount();
                            }
                        }

                        // The Ranking was already updated above, so even when the caller gets
                        // onFailed it holds the items, the record time and any own entry.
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
