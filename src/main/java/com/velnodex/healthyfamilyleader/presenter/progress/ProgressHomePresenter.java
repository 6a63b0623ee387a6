/*
 * Drives the progress home screen: it turns stats responses into totals and day-over-day additions
 * for one region, and supplies the region tree from the stored model. getProgressAdd sends one
 * two-day request. zipProgress sends that request plus a totals request and reports only through a
 * counter that joins both outcomes. The field mDate is shared between the callbacks and
 * retrofitAddData, so it must be set to the requested day right before each additions parse.
 * Network loads of the region tree return nothing directly; the view is refreshed when the
 * model-change event arrives.
 */
package com.velnodex.healthyfamilyleader.presenter.progress;

import com.velnodex.healthyfamilyleader.entity.OrgTreeNode;
import com.velnodex.healthyfamilyleader.entity.ProgressAdd;
import com.velnodex.healthyfamilyleader.entity.ProgressTotal;
import com.velnodex.healthyfamilyleader.model.MeModel;
import com.velnodex.healthyfamilyleader.model.ModelFactory;
import com.velnodex.healthyfamilyleader.model.orgtreenode.ProgressAdcodeListModel;
import com.velnodex.healthyfamilyleader.net.API;
import com.velnodex.healthyfamilyleader.net.GetOrgTreeNodes;
import com.velnodex.healthyfamilyleader.net.NetCounter;
import com.velnodex.healthyfamilyleader.net.adcoderanking.GetStatsData;
import com.velnodex.healthyfamilyleader.net.progress.GetProgressAdcodesFacade;
import com.velnodex.healthyfamilyleader.presenter.BaseEventPresenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProgressHomePresenter extends BaseEventPresenter<ProgressContacts.ProgressHomeView> implements ProgressContacts.ProgressHomePresenter {

    /**
     * yyyyMMdd string of the requested day, read by retrofitAddData to tell that day's stats from
     * the next day's; null until the first successful callback sets it.
     */
    private String mDate;

    public ProgressHomePresenter(ProgressContacts.ProgressHomeView progressHomeView) {
        super(progressHomeView);
    }

    @Override
    public void getProgressAdd(String adcode, long date) {
        // Must use the same yyyyMMdd pattern as ProgressRequestCreator, because retrofitAddData
        // matches response dates against this string. It is set to this request's day just before
        // the parse, since requests for other days may be in flight at the same time.
        final String day = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(date);
        // Asks for the given day and the following day, which retrofitAddData needs in order to
        // take a difference.
        GetStatsData.Request request = ProgressRequestCreator.createAdd(adcode, date);
        final GetStatsData statsData = new GetStatsData(request);
        statsData.sendRequest(new API.Callback() {
            @Override
            public void onSuccess() {
                // A response can arrive after the view is gone; the result is then dropped and
                // mDate is left untouched.
                if (getView()!=null){
                    mDate = day;
                    getView().showProgressAdd(retrofitAddData(statsData.getStats()));
                }
            }

            @Override
            public void onFailed(String info) {
                if (getView()!=null){
                    getView().showGetProgressAddFailed();
                }
            }
        });
    }

    /**
     * Splits stats by date into the requested day and everything else, keyed by prop, then
     * subtracts per prop. Example: QuanRenQun at 120 on the requested day and 125 on the next
     * gives a resident addition of 5. A repeated prop on the same side keeps the last one seen,
     * and an empty list yields a ProgressAdd with no setter called.
     */
    private ProgressAdd retrofitAddData(ArrayList<GetStatsData.Response.Stat> account) {

        HashMap<String, GetStatsData.Response.Stat> kvToday = new HashMap<String, GetStatsData.Response.Stat>();
        HashMap<String, GetStatsData.Response.Stat> kvNextDay = new HashMap<String, GetStatsData.Response.Stat>();
        for (GetStatsData.Response.Stat item : account) {
            if (item.date.equals(mDate)) {
                kvToday.put(item.prop, item);
            } else {
                // Any date other than mDate lands here, so a stat whose date matches neither
                // requested day is treated as the next day.
                kvNextDay.put(item.prop, item);
            }
        }
        //组装数据用
        ProgressAdd add = new ProgressAdd();
        // Only props present for both the requested day and the next day are used, and props
        // outside the four cases are ignored.
        for (String key : kvToday.keySet()) {
            if (kvNextDay.get(key) == null) {
                continue;
            }
            switch (key) {
                case "QuanRenQun":
                    add.setResidentAdd(kvNextDay.get(key).value - kvToday.get(key).value);
                    break;
                case "DoctorCnt":
                    add.setDoctorAdd(kvNextDay.get(key).value - kvToday.get(key).value);
                    break;
                case "ContractTeam":
                    add.setTeamAdd(kvNextDay.get(key).value - kvToday.get(key).value);
                    break;
                case "OrgCnt":
                    add.setOrgAdd(kvNextDay.get(key).value - kvToday.get(key).value);
                    break;
                default:
                    break;
            }
        }
        return add;
    }

    @Override
    public void zipProgress(String adcode, long date) {
        // Created with no callback; the real callback is attached only after both requests are
        // registered, and it is the only place the view hears about this pair.
        final NetCounter netCounter = new NetCounter(null);
        final String day = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(date);
        GetStatsData.Request requestAdd = ProgressRequestCreator.createAdd(adcode, date);
        final GetStatsData getStatsDataAdd = new GetStatsData(requestAdd);
        getStatsDataAdd.sendRequest(new API.Callback() {
            @Override
            public void onSuccess() {
                netCounter.receiveASuccessResponse();
            }
            @Override
            public void onFailed(String info) {
                netCounter.receiveAFailedResponse();
            }
        });
        netCounter.sendARequest();//添加有效请求

        // Totals are requested with an empty date list, unlike the two-day additions request.
        GetStatsData.Request requestTotal = ProgressRequestCreator.createTotal(adcode);
        final GetStatsData getStatsDataTotal = new GetStatsData(requestTotal);
        getStatsDataTotal.sendRequest(new API.Callback() {
            @Override
            public void onSuccess() {
                netCounter.receiveASuccessResponse();
            }

            @Override
            public void onFailed(String info) {
                netCounter.receiveAFailedResponse();
            }
        });
        netCounter.sendARequest();//添加有效请求
        netCounter.setCallback(new API.Callback() {
            @Override
            public void onSuccess() {
                if (getView()!=null){
                    // Totals are parsed first because retrofitTotalData ignores dates; mDate still
                    // has to be set immediately before the additions parse.
                    ProgressTotal total = retrofitTotalData(getStatsDataTotal.getStats());
                    mDate = day;
                    ProgressAdd add = retrofitAddData(getStatsDataAdd.getStats());
                    getView().showZipData(total, add);
                }
            }

            @Override
            public void onFailed(String info) {
                if (getView()!=null){
                    getView().showGetZipFailed();
                }
            }
        });
    }

    @Override
    public void getProgressOrgTreeNodesFromModel() {
        // Runs synchronously: each stored item becomes one OrgTreeNode in model order, and an
        // empty model sends an empty list to the view.
        ArrayList<OrgTreeNode> orgTreeNodes = new ArrayList<>();

        ProgressAdcodeListModel model = ModelFactory.getInstance(ProgressAdcodeListModel.class);

        for (GetOrgTreeNodes.Response.Item item : model.getOrgItems()){
            OrgTreeNode orgTreeNode = new OrgTreeNode(item);
            orgTreeNodes.add(orgTreeNode);
        }

        if (getView() != null){
            getView().showOrgTreeNodes(orgTreeNodes);
        }
    }

    @Override
    public void getProgressOrgTreeNodesFromNet() {
        // Nothing reaches the view from here; nodes are shown only when a
        // ProgressOrgTreeNodeChangeEvent reaches the subscriber below, which re-reads the model.
        GetProgressAdcodesFacade facade = new GetProgressAdcodesFacade();
        facade.get();
    }

    /**
     * Copies each known prop's value into the matching total; unknown props are skipped and a
     * repeated prop keeps its last value. Example: a single DoctorCnt stat of 40 sets only the
     * doctor total, to 40.
     */
    private ProgressTotal retrofitTotalData(ArrayList<GetStatsData.Response.Stat> account) {
        ProgressTotal total = new ProgressTotal();
        for (GetStatsData.Response.Stat item : account) {
            switch (item.prop) {
                case "QuanRenQun":
                    total.setResidentTotal(item.value);
                    break;
                case "DoctorCnt":
                    total.setDoctorTotal(item.value);
                    break;
                case "ContractTeam":
                    total.setTeamTotal(item.value);
                    break;
                case "OrgCnt":
                    total.setOrgTotal(item.value);
                    break;
                default:
                    break;
            }
        }
        return total;
    }

    public String getMyAdcode() {
        // Returns the adcode held by the shared MeModel instance.
        return ModelFactory.getInstance(MeModel.class).getAdcode();
    }

    /**
     * Runs on the main thread, so the view call inside getProgressOrgTreeNodesFromModel happens
     * there too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressOrgTreeNodeModelChange(ProgressAdcodeListModel.ProgressOrgTreeNodeChangeEvent event){
        getProgressOrgTreeNodesFromModel();
    }
}
