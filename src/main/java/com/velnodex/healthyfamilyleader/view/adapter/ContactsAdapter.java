/*
 * Binds Contacts to selectable rows showing avatar, name and a checked state, which is looked up
 * by contact uid in a map the caller supplies.
 */
package com.velnodex.healthyfamilyleader.view.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velnodex.healthyfamilyleader.R;
import com.velnodex.healthyfamilyleader.entity.Contacts;
import com.velnodex.healthyfamilyleader.utils.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class ContactsAdapter extends BaseQuickAdapter<Contacts,BaseViewHolder> {

    /**
     * Held by reference, not copied, so the caller can change selections in this map and then
     * refresh the adapter to show them.
     */
    private HashMap<String,Boolean> idToSelected;

    public ContactsAdapter( int layoutResId, @Nullable List<Contacts> data, HashMap<String, Boolean> idToSelected) {
        super(layoutResId, data);
        this.idToSelected = idToSelected;
    }

    public ContactsAdapter(@Nullable List<Contacts> data, HashMap<String, Boolean> idToSelected) {
        super(R.layout.item_contact, data);
        this.idToSelected = idToSelected;
    }

    @Override
    protected void convert(BaseViewHolder helper, Contacts item) {
        ImageLoader.loadRoundedCorners((ImageView) helper.getView(R.id.iv_profile),item.getAvatar(),R.drawable.morentouxiangfang);
        helper.setText(R.id.tv_contact_name,item.getName());
        // The map's Boolean is unboxed for setChecked, so every uid in the data needs an entry or
        // binding throws a NullPointerException.
        helper.setChecked(R.id.rb_is_selected,idToSelected.get(item.getUid()));
    }
}
