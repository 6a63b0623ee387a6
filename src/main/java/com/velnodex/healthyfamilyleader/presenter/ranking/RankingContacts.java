package com.velnodex.healthyfamilyleader.presenter.ranking;

import com.velnodex.healthyfamilyleader.entity.Ranking;
import com.velnodex.healthyfamilyleader.presenter.BaseView;

/**
 * Contracts between the ranking screen and its presenters: one view interface that receives a
 * ranking, a failure or a copywriting signal, and three presenter interfaces, where
 * ZipRankingPresenter joins the same-level and next-level calls with the copywriting check.
 */
public interface RankingContacts {

    interface RankingView extends BaseView {
        void showRanking(Ranking ranking);
        void fixedCopyWriting();
        void showGetRankingFailed();
    }

    interface ZipRankingPresenter{
        void getSameLevelRanking(String tab);
        void getNextLevelRanking(String tab);
        void maybeCopyWritingFixed();
    }

    interface SameLevelRankingPresenter {
        void getSameLevelRanking(String tab);
    }

    interface NextLevelRankingPresenter{
        void getNextLevelRanking(String tab);
    }
}
