/*
 * Joins the same-level and next-level ranking presenters behind one presenter for a single view,
 * and adds a check on whether the view should switch to its fixed copywriting. Ranking calls are
 * forwarded to child presenters that share the view passed in, and onDestroy is forwarded to both.
 */
package com.velnodex.healthyfamilyleader.presenter.ranking;

import com.velnodex.healthyfamilyleader.net.API;
import com.velnodex.healthyfamilyleader.net.GetOrgTreeNodeFullPath;
import com.velnodex.healthyfamilyleader.presenter.BasePresenter;

public class ZipRankingPresenter
        extends BasePresenter<RankingContacts.RankingView>
        implements RankingContacts.ZipRankingPresenter {

    private SameLevelRankingPresenter mSameLevelRankingPresenter;
    private NextLevelRankingPresenter mNextLevelRankingPresenter;

    public ZipRankingPresenter(RankingContacts.RankingView view) {
        super(view);
        mSameLevelRankingPresenter = new SameLevelRankingPresenter(view);
        mNextLevelRankingPresenter = new NextLevelRankingPresenter(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both children hold the same view, so each must be destroyed along with this presenter.
        mSameLevelRankingPresenter.onDestroy();
        mNextLevelRankingPresenter.onDestroy();
    }

    @Override
    public void getSameLevelRanking(String tab) {
        mSameLevelRankingPresenter.getSameLevelRanking(tab);
    }

    @Override
    public void getNextLevelRanking(String tab) {
        mNextLevelRankingPresenter.getNextLevelRanking(tab);
    }

    @Override
    public void maybeCopyWritingFixed() {
        // Only REGION permission runs the check; any other permission leaves the copywriting
        // unchanged.
        switch (getPerMission()){
            case REGION:
                final GetOrgTreeNodeFullPath getOrgTreeNodeFullPath = new GetOrgTreeNodeFullPath(new GetOrgTreeNodeFullPath.Request(getAdcode()));
                getOrgTreeNodeFullPath.sendRequest(new API.Callback() {
                    @Override
                    public void onSuccess() {
                        // The check continues only when the full path has exactly three items; a
                        // null list or any other count stops it without telling the view.
                        if (getOrgTreeNodeFullPath.getItems() == null || getOrgTreeNodeFullPath.getItems().size() != 3){
                            return;
                        }
                        String[] adcodes = {"86110000", "86120000", "86310000", "86500000"};
                        for (String adcode : adcodes) {
                            // Each listed code is compared by its first four characters. For
                            // "86110000", any current adcode starting with "8611" returns early
                            // and the view is not told.
                            String adcodePrefix = adcode.substring(0, 4);
                            if (getAdcode().startsWith(adcodePrefix)){
                                return;
                            }
                        }
                        if (getView() != null) getView().fixedCopyWriting();
                    }

                    @Override
                    public void onFailed(String msg) {
                        //ignore
                    }
                });
                break;
            default:break;
        }
    }
}
