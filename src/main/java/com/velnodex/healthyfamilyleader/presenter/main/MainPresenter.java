/*
 * Drives the main screen's startup data. It loads the current user's organization info, caches it
 * in UserInfoModel and shows it; starts the progress adcode fetch; and stores in GlobalModel the
 * name of the org tree node that matches the user's adcode. When push registration succeeds, it
 * registers with the server. Failed requests are ignored here.
 */
package com.velnodex.healthyfamilyleader.presenter.main;

import com.velnodex.healthyfamilyleader.entity.UserInfo;
import com.velnodex.healthyfamilyleader.model.GlobalModel;
import com.velnodex.healthyfamilyleader.model.MeModel;
import com.velnodex.healthyfamilyleader.model.ModelFactory;
import com.velnodex.healthyfamilyleader.model.UserInfoModel;
import com.velnodex.healthyfamilyleader.net.API;
import com.velnodex.healthyfamilyleader.net.GetOrgTreeNodeFullPath;
import com.velnodex.healthyfamilyleader.net.GetSubOrgInfo;
import com.velnodex.healthyfamilyleader.net.progress.GetProgressAdcodesFacade;
import com.velnodex.healthyfamilyleader.presenter.BaseEventPresenter;
import com.velnodex.healthyfamilyleader.utils.alicloudpush.AliCloudPushHelper;
import com.velnodex.healthyfamilyleader.utils.alicloudpush.AliCloudPushRegisterSuccessEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainPresenter extends BaseEventPresenter<MainContracts.MainView> implements MainContracts.MainPresenter {

    public MainPresenter(MainContracts.MainView mainView) {
        super(mainView);
    }

    @Override
    public void getMyInfo() {
        final GetSubOrgInfo getSubOrgInfo = new GetSubOrgInfo(new GetSubOrgInfo.Request());
        getSubOrgInfo.sendRequest(new API.Callback() {
            @Override
            public void onSuccess() {
                // Only the first returned item is used, both for the cache and for the view.
                GetSubOrgInfo.Response.Item item = getSubOrgInfo.getItems().get(0);
                final UserInfoModel.Item modelItem = new UserInfoModel.Item();
                modelItem.avatar = item.avatar;
                modelItem.uid = item.uid;
                modelItem.name = item.name;
                modelItem.address = item.address;
                // Storing the item in UserInfoModel lets lookups by uid, such as
                // ContactsPresenter.getUserNameByUid, find this user later.
                ModelFactory.getInstance(UserInfoModel.class).set(modelItem);

                if(getView() != null){
                    getView().showUserInfo(convertData(getSubOrgInfo.getItems()));
                }
            }

            @Override
            public void onFailed(String errMsg) {

            }
        });
    }

    @Override
    public void getProgressAdcodes() {
        GetProgressAdcodesFacade getProgressAdcodesFacade = new GetProgressAdcodesFacade();
        // Nothing is passed to the view from this call.
        getProgressAdcodesFacade.get();
    }

    @Override
    public void getOrgNodeName(){
        // getAdcode() is cached in BasePresenter, so the same adcode is used for the request and
        // for matching the returned items.
        final GetOrgTreeNodeFullPath getOrgTreeNodeFullPath = new GetOrgTreeNodeFullPath(new GetOrgTreeNodeFullPath.Request(getAdcode()));
        getOrgTreeNodeFullPath.sendRequest(new API.Callback() {
            @Override
            public void onSuccess() {
                if(getOrgTreeNodeFullPath.getItems() != null) {
                    for (GetOrgTreeNodeFullPath.Response.Item item : getOrgTreeNodeFullPath.getItems()) {
                        // Only an item whose _id equals the adcode sets the name. If several
                        // match, the last one wins; if none match, GlobalModel keeps its previous
                        // value.
                        if(item._id.equals(getAdcode())){
                            ModelFactory.getInstance(GlobalModel.class).orgTreeNodeName = item.name;
                        }
                    }
                }
            }

            @Override
            public void onFailed(String errMsg) {

            }
        });
    }

    private UserInfo convertData (ArrayList<GetSubOrgInfo.Response.Item> items) {

        return new UserInfo(items.get(0));
    }

    public String getUid(){
        return ModelFactory.getInstance(MeModel.class).getUid();
    }

    /**
     * Because the subscription is sticky, a registration-success event posted before this
     * presenter subscribes is still delivered; MAIN runs the handler on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onAlicoudPushRegisterSuccess(AliCloudPushRegisterSuccessEvent event){
        AliCloudPushHelper.getInstance().serverPushRegister();
    }
}
