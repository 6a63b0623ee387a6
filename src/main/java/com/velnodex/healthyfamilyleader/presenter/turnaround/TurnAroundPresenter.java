/*
 * Fetches an interview list for a population condition and sends a selected list with text.
 * getTurnAroundList builds its request through GetTurnAroundListRequestCreator. On success,
 * convertData filters, scores, sorts and numbers the entries before the view shows them.
 * sendTurnAround delegates to SendTurnAroundFacade and, on success, passes the facade's charId and
 * teamId to the view. The remaining methods read the current user's name and adcode and the org
 * tree node name from shared models.
 */
package com.velnodex.healthyfamilyleader.presenter.turnaround;

import com.velnodex.healthyfamilyleader.entity.TurnAroundItem;
import com.velnodex.healthyfamilyleader.entity.comparator.TurnAroundItemDescComparatorByProportion;
import com.velnodex.healthyfamilyleader.model.GlobalModel;
import com.velnodex.healthyfamilyleader.model.MeModel;
import com.velnodex.healthyfamilyleader.model.ModelFactory;
import com.velnodex.healthyfamilyleader.model.UserInfoModel;
import com.velnodex.healthyfamilyleader.net.API;
import com.velnodex.healthyfamilyleader.net.turnaround.GetInterviewList;
import com.velnodex.healthyfamilyleader.net.turnaround.SendTurnAroundFacade;
import com.velnodex.healthyfamilyleader.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.Collections;

public class TurnAroundPresenter extends BasePresenter<TurnAroundContracts.TurnAroundView> implements TurnAroundContracts.TurnAroundPresenter {

    public TurnAroundPresenter(TurnAroundContracts.TurnAroundView view) {
        super(view);
    }

    @Override
    public void getTurnAroundList(String popCondition) {
        // An unrecognised condition still yields a request, with type 0.
        GetInterviewList.Request request = GetTurnAroundListRequestCreator.createRequest(popCondition);
        final GetInterviewList getInterviewList = new GetInterviewList(request);
        getInterviewList.sendRequest(new API.Callback() {
            @Override
            public void onSuccess() {
                if (getView() != null)
                    getView().
                            showTurnAroundList(convertData(getInterviewList.getResponse()));
            }

            @Override
            public void onFailed(String msg) {
                if (getView() != null)
                    getView().showGetTurnAroundListFailed();
            }
        });
    }

    @Override
    public void sendTurnAround(ArrayList<String> turnAroundList, String text, String popCondition) {
        // The facade is held in a final local so the callback can read charId and teamId from the
        // same instance once the send succeeds.
        final SendTurnAroundFacade sendTurnAroundFacade = new SendTurnAroundFacade();
        sendTurnAroundFacade.sendTurnAround(popCondition, turnAroundList, text, new API.Callback() {
            @Override
            public void onSuccess() {
                if (getView() != null)
                    getView().sendTurnAroundSuccess(sendTurnAroundFacade.getCharId(), sendTurnAroundFacade.getTeamId());
            }

            @Override
            public void onFailed(String msg) {
                if (getView() != null)
                    getView().sendTurnAroundFailed();
            }
        });
    }

    @Override
    public String getOrgTreeNodeName() {
        // Reads the GlobalModel field directly, so the result is whatever value was last stored
        // there.
        return ModelFactory.getInstance(GlobalModel.class).orgTreeNodeName;
    }

    private ArrayList<TurnAroundItem> convertData(GetInterviewList.Response response) {
        ArrayList<TurnAroundItem> turnAroundItems = new ArrayList<TurnAroundItem>();
        for (GetInterviewList.Response.Item item : response.data) {
            // Entries whose adcode is one of these three codes are dropped before ranking; an
            // entry with a null adcode is kept.
            if (item.adcode != null && (item.adcode.equals("86810000")
                    || item.adcode.equals("86820000") || item.adcode.equals("86710000")))
                continue;

            TurnAroundItem turnAroundItem = new TurnAroundItem();
            turnAroundItem.setUid(item.uid);
            turnAroundItem.setName(item.name);
            // Only the value 1 marks an entry as selected; every other value leaves it unselected.
            turnAroundItem.setSelected(item.isSelected == 1 ? true : false);
            turnAroundItem.setSignCount(item.contract_num);
            turnAroundItem.setTotalCount(item.total_num);
            // Signed count over total count, e.g. 2 of 8 gives 0.25; a zero total gives 0 rather
            // than dividing by zero.
            float proportion = item.total_num == 0 ? 0 : (float) item.contract_num / (float) item.total_num;
            turnAroundItem.setProportion(proportion);

            turnAroundItems.add(turnAroundItem);
        }
        // Numbers 1..n follow the order TurnAroundItemDescComparatorByProportion produces after
        // filtering, so skipped entries take no rank.
        Collections.sort(turnAroundItems, new TurnAroundItemDescComparatorByProportion());
        for (int i = 0; i < turnAroundItems.size(); ++i) {
            turnAroundItems.get(i).setRankingNumber(i + 1);
        }

        return turnAroundItems;
    }

    public String getMyName() {
        // Gets the current user's uid from MeModel, then reads that user's entry from
        // UserInfoModel.
        String uid = ModelFactory.getInstance(MeModel.class).getUid();
        return ModelFactory.getInstance(UserInfoModel.class).get(uid, UserInfoModel.Item.class).name;
    }

    public String getMyAdcode() {
        return ModelFactory.getInstance(MeModel.class).getAdcode();
    }
}
