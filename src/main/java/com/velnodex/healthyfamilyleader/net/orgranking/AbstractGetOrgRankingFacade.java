/*
 * Gives each ranking facade one Ranking, created with the facade, which the subclasses fill during
 * getOrgRankingFacade before calling back.
 */
package com.velnodex.healthyfamilyleader.net.orgranking;

import com.velnodex.healthyfamilyleader.entity.Ranking;
import com.velnodex.healthyfamilyleader.net.API;

/**
 * 机构排名门面的基类，持有由子类请求并填充的排名数据。
 */
public abstract class AbstractGetOrgRankingFacade {
    private Ranking mRanking = new Ranking();

    public AbstractGetOrgRankingFacade() {

    }

    public Ranking getRanking() {
        return mRanking;
    }

    public abstract void getOrgRankingFacade(API.Callback callback);
}
