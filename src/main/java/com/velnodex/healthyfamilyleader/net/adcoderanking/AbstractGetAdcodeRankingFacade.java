/*
 * Base for ranking facades: a subclass fills the shared mRanking asynchronously in
 * getRankingFacade, and callers read it through getRanking once the callback reports success.
 */
package com.velnodex.healthyfamilyleader.net.adcoderanking;

import com.velnodex.healthyfamilyleader.entity.Ranking;
import com.velnodex.healthyfamilyleader.net.API;

/**
 * 获取分级后排行榜的外观
 *  包括获取下一级或同级
 */

public abstract class AbstractGetAdcodeRankingFacade {

    protected Ranking mRanking = new Ranking();

    abstract public void getRankingFacade(GetStatsData.Request request, final API.Callback callback);

    public Ranking getRanking() {
        return mRanking;
    }
}
