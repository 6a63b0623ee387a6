/*
 * Fills the shared ProgressAdcodeListModel with the area codes the current user may view progress
 * for, using the permission and adcode held in MeModel. get() clears the model and always looks up
 * the user's own area through a full-path request. For COUNTRY, PROVINCE and CITY it also requests
 * the child areas through a node request. Both requests report back through API callbacks and
 * append to the same model instance from ModelFactory, so entries are added as each response
 * succeeds.
 */
package com.velnodex.healthyfamilyleader.net.progress;

import com.velnodex.healthyfamilyleader.model.MeModel;
import com.velnodex.healthyfamilyleader.model.ModelFactory;
import com.velnodex.healthyfamilyleader.model.orgtreenode.ProgressAdcodeListModel;
import com.velnodex.healthyfamilyleader.net.API;
import com.velnodex.healthyfamilyleader.net.GetOrgTreeNodeFullPath;
import com.velnodex.healthyfamilyleader.net.GetOrgTreeNodes;

import java.util.ArrayList;
import java.util.Iterator;

public class GetProgressAdcodesFacade {
    public void get() {
        MeModel.PERMISSION permission = ModelFactory.getInstance(MeModel.class).getPermission();
        String myAdcode = ModelFactory.getInstance(MeModel.class).getAdcode();

        ProgressAdcodeListModel progressAdcodeListModel = ModelFactory.getInstance(ProgressAdcodeListModel.class);
        // Clears entries left by any earlier call, so results do not pile up; a permission not
        // handled by the switch leaves the model empty.
        progressAdcodeListModel.reset();
        // A null permission would throw NullPointerException here, as every Java switch on an enum
        // does.
        switch (permission) {
            case COUNTRY:
            case PROVINCE:
            case CITY:
                getSameLevelAdcodes(myAdcode);
                getNextLevelAdcodes(myAdcode);
                break;
            // REGION gets only its own entry and no child list.
            case REGION:
                getSameLevelAdcodes(myAdcode);
                break;
        }
    }

    private void getNextLevelAdcodes(String adcode) {
        GetOrgTreeNodes getOrgTreeNodes = new GetOrgTreeNodes(new GetOrgTreeNodes.Request(adcode));
        getOrgTreeNodes.sendRequest(new API.Callback() {
            @Override
            public void onSuccess() {
                ProgressAdcodeListModel progressAdcodeListModel = ModelFactory.getInstance(ProgressAdcodeListModel.class);
                ArrayList<GetOrgTreeNodes.Response.Item> items = new ArrayList<>();
                // Walks the keys and looks each one up again, so the batch holds the map's values
                // in the map's key iteration order.
                Iterator<String> iterator = getOrgTreeNodes.getAdcodeToItem().keySet().iterator();
                while (iterator.hasNext()) {
                    String adcode = iterator.next();
                    items.add(getOrgTreeNodes.getAdcodeToItem().get(adcode));
                }
                // The children are appended as one batch; if the request fails, nothing is added
                // and nothing is reported.
                progressAdcodeListModel.add(items);
            }

            @Override
            public void onFailed(String error) {
            }
        });
    }

    private void getSameLevelAdcodes(final String adcode) {
        final GetOrgTreeNodeFullPath getOrgTreeNodeFullPath = new GetOrgTreeNodeFullPath(new GetOrgTreeNodeFullPath.Request(adcode));
        getOrgTreeNodeFullPath.sendRequest(new API.Callback() {
            @Override
            public void onSuccess() {
                Iterator<GetOrgTreeNodeFullPath.Response.Item> iterator = getOrgTreeNodeFullPath.getItems().listIterator();
                while (iterator.hasNext()) {
                    GetOrgTreeNodeFullPath.Response.Item item = iterator.next();
                    // The full path also holds other nodes; only the node whose _id equals the
                    // requested adcode is kept, and _id must be non-null for this check.
                    if (!item._id.equals(adcode)) {
                        continue;
                    }
                    ProgressAdcodeListModel progressAdcodeListModel = ModelFactory.getInstance(ProgressAdcodeListModel.class);
                    // The node is converted into the child-list item type so the own area and its
                    // children share one list type; only adcode and name are filled.
                    GetOrgTreeNodes.Response.Item item_ = new GetOrgTreeNodes.Response.Item();
                    item_.adcode = item._id;
                    // For the ids "86" and "00", the fixed label replaces the name from the
                    // server.
                    if (item._id.equals("86") || item._id.equals("00")) {
                        item_.name = "全国";
                    } else {
                        item_.name = item.name;
                    }
                    progressAdcodeListModel.add(item_);
                    // Stops at the first match; if no node matches, the model gets no own-area
                    // entry.
                    break;
                }
            }

            @Override
            public void onFailed(String error) {
            }
        });
    }
}
