/*
 * Binds Contacts to rows of R.layout.item_choose_contact by default, each showing the contact's
 * avatar and name; unlike ContactsAdapter, it keeps no selection state.
 */
package com.velnodex.healthyfamilyleader.view.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velnodex.healthyfamilyleader.R;
import com.velnodex.healthyfamilyleader.entity.Contacts;
import com.velnodex.healthyfamilyleader.utils.ImageLoader;

import java.util.List;

public class ChoseContactsAdapter extends BaseQuickAdapter<Contacts,BaseViewHolder> {

    public ChoseContactsAdapter(int layoutResId, @Nullable List<Contacts> data) {
        super(layoutResId, data);
    }

    public ChoseContactsAdapter(@Nullable List<Contacts> data) {
        super(R.layout.item_choose_contact, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Contacts item) {
        // The value from getAvatar is handed unchanged to ImageLoader.loadRoundedCorners, with
        // R.drawable.morentouxiangfang as the third argument.
        ImageLoader.loadRoundedCorners((ImageView) helper.getView(R.id.iv_profile),item.getAvatar(),R.drawable.morentouxiangfang);
        helper.setText(R.id.tv_contact_name,item.getName());
    }
}
