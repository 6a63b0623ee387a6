/*
 * Builds a ranking of the org-tree nodes returned for the user's own adcode by chaining three
 * requests: the tree nodes, then their resident targets, then their sign statistics, each sent
 * from the previous one's success callback. A failure at any step reaches the caller's callback
 * with its message unchanged. Targets and stats are joined by adcode into ranking items whose
 * proportion is signed count over target. The items are sorted, numbered from 1, and stored with
 * the latest record time in the inherited mRanking. The caller's request is reused for the stats
 * call, and its adcodes are overwritten.
 */
package com.velnodex.healthyfamilyleader.net.adcoderanking;

import com.velnodex.healthyfamilyleader.entity.Ranking;
import com.velnodex.healthyfamilyleader.entity.comparator.RankingAscComparatorByProportion;
import com.velnodex.healthyfamilyleader.model.MeModel;
import com.velnodex.healthyfamilyleader.model.ModelFactory;
import com.velnodex.healthyfamilyleader.net.API;
import com.velnodex.healthyfamilyleader.net.GetOrgTreeNodes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 获取下一级的排行
 *  包括获取下一级省份排行（国家）
 *      获取下一级城市排行（省，市）
 */

public class GetNextLevelAdcodeRankingFacade extends AbstractGetAdcodeRankingFacade {

    @Override
    public void getRankingFacade(final GetStatsData.Request request, final API.Callback callback) {
        // The tree-node query is keyed on the user's own adcode, taken from MeModel at call time.
        final String myAdcode = ModelFactory.getInstance(MeModel.class).getAdcode();
        final GetOrgTreeNodes getOrgTreeNodes = new GetOrgTreeNodes(new GetOrgTreeNodes.Request(myAdcode));

        getOrgTreeNodes.sendRequest(new API.Callback() {
            @Override
            public void onSuccess() {
                // Targets are requested for exactly the adcodes that the tree-node call returned.
                final GetResidentClassification getResidentClassification =
                        new GetResidentClassification(new GetResidentClassification.Request(new ArrayList<String>(getOrgTreeNodes.getAdcodeToItem().keySet())));
                getResidentClassification.sendRequest(new API.Callback() {
                    @Override
                    public void onSuccess() {
                        final Map<String, Long> adcodeToPeopleCount = new HashMap<>();

                        // The three checks run in order and each writes the same key, so when
                        // several props are present the last match wins: props holding both
                        // QuanRenQun and JianDangLiKa leave jdlk_people_target. With none of the
                        // three present the map stays empty, every node is skipped below, and the
                        // call ends in failure.
                        for (GetResidentClassification.Response.Item item : getResidentClassification.getItems()) {
                            if (request.getProps().contains("QuanRenQun")) {
                                adcodeToPeopleCount.put(item.adcode, item.all_people_target);
                            }
                            if (request.getProps().contains("ZhongDianRenQun")) {
                                adcodeToPeopleCount.put(item.adcode, item.key_people_target);
                            }
                            if (request.getProps().contains("JianDangLiKa")) {
                                adcodeToPeopleCount.put(item.adcode, item.jdlk_people_target);
                            }
                        }

                        // This writes into the caller's request object, so after this call the
                        // caller sees its adcodes replaced by the tree-node adcodes.
                        request.setAdcodes(new ArrayList<String>(getOrgTreeNodes.getAdcodeToItem().keySet()));
                        final GetStatsData getStatsData = new GetStatsData(request);

                        getStatsData.sendRequest(new API.Callback() {
                            @Override
                            public void onSuccess() {
                                Map<String, GetStatsData.Response.Stat> adcodeToSignStat = new HashMap<>();

                                for (GetStatsData.Response.Stat stat : getStatsData.getStats()) {
                                    // If two stats share an adcode, the later one in the response
                                    // replaces the earlier one.
                                    adcodeToSignStat.put(stat.adcode, stat);
                                }

                                ArrayList<Ranking.RankingItem> rankingItems = new ArrayList<Ranking.RankingItem>();
                                // There is at most one item per tree node, not per stat or target row.
                                // Each node's adcode is looked up in both maps, and a node missing
                                // from either map is skipped.
                                for (String adcode : getOrgTreeNodes.getAdcodeToItem().keySet()) {
                                    if (adcodeToSignStat.get(adcode) == null || adcodeToPeopleCount.get(adcode) == null) {
                                        continue;
                                    }
                                    Ranking.RankingItem rankingItem = new Ranking.RankingItem();
                                    rankingItem.setSignCount(adcodeToSignStat.get(adcode).value);
                                    rankingItem.setTotalCount(adcodeToPeopleCount.get(adcode));
                                    String locationName = getOrgTreeNodes.getAdcodeToItem().get(adcode).name;
                                    rankingItem.setLocationName(locationName);
                                    // A zero target gives proportion 0 instead of dividing by
                                    // zero; otherwise a value of 30 against a target of 120 gives
                                    // 0.25.
                                    rankingItem.setProportion(adcodeToPeopleCount.get(adcode) == 0 ? 0 : (float) adcodeToSignStat.get(adcode).value / (float) (adcodeToPeopleCount.get(adcode)));
                                    rankingItem.setId(adcode);
                                    rankingItem.setRecordTime(adcodeToSignStat.get(adcode).time);
                                    rankingItems.add(rankingItem);
                                }



                                // Ordering comes from RankingAscComparatorByProportion, and the
                                // rank numbers below follow this sorted order, so the first item
                                // gets rank 1.
                                Collections.sort(rankingItems, new RankingAscComparatorByProportion());

                                for (int i = 0; i < rankingItems.size(); i++) {
                                    rankingItems.get(i).setRankingNumber(i + 1);
                                }

                                // Keeps the latest record time over all items and stays 0 when the
                                // list is empty; it is stored even when the call then fails.
                                long recodedTime = 0;
                                for (Ranking.RankingItem rankingItem : rankingItems) {
                                    if (rankingItem.getRecordTime() > recodedTime) {
                                        recodedTime = rankingItem.getRecordTime();
                                    }
                                }

                                mRanking.setRecodedTime(recodedTime);

                                // This loop keeps the largest single sign count rather than adding
                                // the counts, which is enough for the zero test below: it stays 0
                                // when the list is empty or when no item has a positive count.
                                long signTotalCount = 0;

                                for (Ranking.RankingItem rankingItem : rankingItems) {
                                    if (rankingItem.getSignCount() > signTotalCount) {
                                        signTotalCount = rankingItem.getSignCount();
                                    }
                                }

                                if (signTotalCount == 0) {
                                    callback.onFailed("data not effective");
                                } else {
                                    // Items are stored on mRanking only on this success path, so a
                                    // failed call leaves any earlier items in place.
                                    mRanking.setRankingItems(rankingItems);

                                    callback.onSuccess();
                                }
                            }

                            @Override
                            public void onFailed(String error) {
                                callback.onFailed(error);
                            }
                        });
                    }

                    @Override
                    public void onFailed(String error) {
                        callback.onFailed(error);
                    }
                });
            }

            @Override
            public void onFailed(String error) {
                callback.onFailed(error);
            }
        });
    }

}
