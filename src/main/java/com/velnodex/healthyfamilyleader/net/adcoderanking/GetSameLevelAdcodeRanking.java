/*
 * Builds a ranking among the org-tree nodes of the entry that comes just before the user's own
 * adcode in its full org-tree path. It first fetches that full path to find the preceding entry
 * and build a location name. It then chains the same three requests as the next-level facade: tree
 * nodes for that entry, their resident targets, and their sign statistics. Targets and stats are
 * joined by adcode into ranking items, and the user's own item is also stored separately. The
 * sorted, numbered list goes into the inherited mRanking, every failure reaches the caller's
 * callback, and the caller's request has its adcodes overwritten.
 */
package com.velnodex.healthyfamilyleader.net.adcoderanking;

import android.os.Handler;

import com.velnodex.healthyfamilyleader.entity.Ranking;
import com.velnodex.healthyfamilyleader.entity.comparator.RankingAscComparatorByProportion;
import com.velnodex.healthyfamilyleader.model.MeModel;
import com.velnodex.healthyfamilyleader.model.ModelFactory;
import com.velnodex.healthyfamilyleader.net.API;
import com.velnodex.healthyfamilyleader.net.GetOrgTreeNodeFullPath;
import com.velnodex.healthyfamilyleader.net.GetOrgTreeNodes;
import com.velnodex.healthyfamilyleader.utils.EmptyUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;

/**
 * 获取同级代码排行榜
 *   包括获取市级排行榜
 *       区级排行榜
 */

public class GetSameLevelAdcodeRanking extends AbstractGetAdcodeRankingFacade {

    @Override
    public void getRankingFacade(final GetStatsData.Request request, final API.Callback callback) {
        final String myAdcode = ModelFactory.getInstance(MeModel.class).getAdcode();
        final GetOrgTreeNodeFullPath getOrgTreeNodeFullPath =
                new GetOrgTreeNodeFullPath(new GetOrgTreeNodeFullPath.Request(myAdcode));
        getOrgTreeNodeFullPath.sendRequest(new API.Callback() {
            @Override
            public void onSuccess() {
                // An empty full path cannot yield a preceding entry, so in that case all further
                // requests are skipped and the else branch reports failure.
                if(!EmptyUtil.isEmpty(getOrgTreeNodeFullPath.getItems())){
                    ListIterator<GetOrgTreeNodeFullPath.Response.Item> listIterator = getOrgTreeNodeFullPath.getItems().listIterator();
                    String prevAdcode = "";
                    StringBuilder preFullName = new StringBuilder();
                    // Walks the path up to the user's adcode. Names of the entries before it are
                    // joined with no separator into preFullName, leaving out any entry whose id is
                    // "86". For a path 86, A, B with B as the user's adcode, preFullName becomes
                    // A's name and prevAdcode becomes A.
                    while(listIterator.hasNext()){
                        GetOrgTreeNodeFullPath.Response.Item item = listIterator.next();
                        if(!item._id.equals("86") && !item._id.equals(myAdcode)){
                            preFullName.append(item.name);
                        }

                        // After next() has returned the user's item, the first previous() returns
                        // that same item again and the second returns the entry before it; this
                        // relies on the user's entry not being first in the list.
                        if(item._id.equals(myAdcode)){
                            listIterator.previous();
                            GetOrgTreeNodeFullPath.Response.Item itemTemp = listIterator.previous();
                            prevAdcode = itemTemp._id;
                            break;
                        }
                    }

                    // If the user's adcode never appears, the loop runs to the end, so prevAdcode
                    // stays empty and every non-86 name ends up in the location name.
                    mRanking.setPrevLocationName(preFullName.toString());
                    // The next query is keyed on the preceding entry's adcode, not on the user's
                    // own.
                    final GetOrgTreeNodes getOrgTreeNodes = new GetOrgTreeNodes(new GetOrgTreeNodes.Request(prevAdcode));

                    getOrgTreeNodes.sendRequest(new API.Callback() {
                        @Override
                        public void onSuccess() {
                            // Targets are requested for exactly the adcodes that the tree-node
                            // call returned.
                            final GetResidentClassification getResidentClassification =
                                    new GetResidentClassification(new GetResidentClassification.Request(new ArrayList<String>(getOrgTreeNodes.getAdcodeToItem().keySet())));
                            getResidentClassification.sendRequest(new API.Callback() {
                                @Override
                                public void onSuccess() {
                                    final Map<String, Long> adcodeToPeopleCount = new HashMap<>();

                                    // Later checks overwrite earlier ones for the same adcode, so
                                    // the last prop present among QuanRenQun, ZhongDianRenQun and
                                    // JianDangLiKa decides the target. With none present the map
                                    // stays empty and the call fails as data not effective.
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

                                    // The caller's request is modified in place, with its adcodes
                                    // replaced by the tree-node adcodes.
                                    request.setAdcodes(new ArrayList<String>(getOrgTreeNodes.getAdcodeToItem().keySet()));
                                    final GetStatsData getStatsData = new GetStatsData(request);

                                    getStatsData.sendRequest(new API.Callback() {
                                        @Override
                                        public void onSuccess() {
                                                Map<String, GetStatsData.Response.Stat> adcodeToSignStat = new HashMap<>();

                                                for (GetStatsData.Response.Stat stat : getStatsData.getStats()) {
                                                    // A later stat with the same adcode replaces an
                                                    // earlier one.
                                                    adcodeToSignStat.put(stat.adcode, stat);
                                                }

                                                ArrayList<Ranking.RankingItem> rankingItems = new ArrayList<Ranking.RankingItem>();
                                                // There is at most one item per node under the parent.
                                                // Each node's adcode is looked up in both maps, and a
                                                // node missing from either map is skipped.
                                                for (String adcode : getOrgTreeNodes.getAdcodeToItem().keySet()) {
                                                    if (adcodeToSignStat.get(adcode) == null || adcodeToPeopleCount.get(adcode) == null) {
                                                        continue;
                                                    }
                                                    Ranking.RankingItem rankingItem = new Ranking.RankingItem();
                                                    rankingItem.setSignCount(adcodeToSignStat.get(adcode).value);
                                                    rankingItem.setTotalCount(adcodeToPeopleCount.get(adcode));
                                                    String locationName = getOrgTreeNodes.getAdcodeToItem().get(adcode).name;
                                                    rankingItem.setLocationName(locationName);
                                                    // Proportion is sign count over target as floats, or
                                                    // 0 when the target is 0; 45 signed against a target
                                                    // of 180 gives 0.25.
                                                    rankingItem.setProportion(adcodeToPeopleCount.get(adcode) == 0 ? 0 : (float) adcodeToSignStat.get(adcode).value / (float) (adcodeToPeopleCount.get(adcode)));
                                                    rankingItem.setId(adcode);
                                                    rankingItem.setRecordTime(adcodeToSignStat.get(adcode).time);
                                                    // The user's own item is stored on mRanking as well
                                                    // as added to the list, and both hold the same
                                                    // object, so the rank number set after sorting also
                                                    // shows on it.
                                                    if (adcode.equals(myAdcode)) {
                                                        mRanking.setMyRankingItem(rankingItem);
                                                    }
                                                    rankingItems.add(rankingItem);
                                                }

                                                // Rank numbers follow the order that
                                                // RankingAscComparatorByProportion gives, starting
                                                // at 1 for the first item.
                                                Collections.sort(rankingItems, new RankingAscComparatorByProportion());

                                                for (int i = 0; i < rankingItems.size(); i++) {
                                                    rankingItems.get(i).setRankingNumber(i + 1);
                                                }

                                                // The newest record time among the items, or 0 for
                                                // an empty list, is saved even if the call fails
                                                // below.
                                                long recodedTime = 0;
                                                for (Ranking.RankingItem rankingItem : rankingItems) {
                                                    if (rankingItem.getRecordTime() > recodedTime) {
                                                        recodedTime = rankingItem.getRecordTime();
                                                    }
                                                }

                                                mRanking.setRecodedTime(recodedTime);

                                                // Keeps the largest single sign count rather than a
                                                // sum, because the test below only needs to know
                                                // whether any item has a positive count; an empty
                                                // list also gives 0.
                                                long signTotalCount = 0;

                                                for (Ranking.RankingItem rankingItem : rankingItems) {
                                                    if (rankingItem.getSignCount() > signTotalCount) {
                                                        signTotalCount = rankingItem.getSignCount();
                                                    }
                                                }

                                                if (signTotalCount == 0) {
                                                    callback.onFailed("data not effective");
                                                } else {
                                                    // The item list on mRanking changes only here, so a
                                                    // failed call leaves earlier items untouched.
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
                } else{
                    // The failure is posted through a Handler bound to the current thread's
                    // Looper, so the callback runs later on that thread instead of within this
                    // method call. Creating the Handler throws if the thread has no Looper.
                    final Handler mainHandler = new Handler();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed("得到FullPath失败");
                        }
                    });
                }
            }

            @Override
            public void onFailed(String error) {
                callback.onFailed(error);
            }
        });
    }



}
