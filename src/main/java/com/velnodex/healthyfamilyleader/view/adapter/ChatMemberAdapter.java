/*
 * Shows a chat's members in a RecyclerView with one extra tile after them for adding members. The
 * item count is the member count plus one. The position equal to the member count is bound as the
 * add tile with the caller's click listener, and every other position shows the member at that
 * index.
 */
package com.velnodex.healthyfamilyleader.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnodex.healthyfamilyleader.R;
import com.velnodex.healthyfamilyleader.entity.UserInfo;
import com.velnodex.healthyfamilyleader.utils.ImageLoader;

import java.util.List;

/**
 * A chat's members (avatar and name), followed by a tile that adds members.
 */
public class ChatMemberAdapter extends RecyclerView.Adapter<ChatMemberAdapter.MemberHolder> {

    /**
     * The list is held by reference, so the caller's later changes show after a notify call.
     */
    private List<UserInfo> mUserInfos;
    private View.OnClickListener mOnAddClickListener;

    public ChatMemberAdapter(List<UserInfo> userInfos, View.OnClickListener onAddClickListener) {
        mUserInfos = userInfos;
        mOnAddClickListener = onAddClickListener;
    }

    @NonNull
    @Override
    public MemberHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_member, parent, false);
        return new MemberHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MemberHolder holder, int position) {
        // With 3 members, positions 0 to 2 show members and position 3 shows the add tile; an
        // empty list shows only the add tile.
        if (position == mUserInfos.size()) {
            // the last tile adds members
            holder.mIvAvatar.setImageResource(R.drawable.app_add_member);
            holder.mTvName.setText("添加");
            holder.itemView.setOnClickListener(mOnAddClickListener);
        } else {
            UserInfo userInfo = mUserInfos.get(position);
            ImageLoader.loadRoundedCorners(holder.mIvAvatar, userInfo.getAvatar(), R.drawable.morentouxiangfang);
            holder.mTvName.setText(userInfo.getName());
            // Holders are recycled, so without this a holder that last showed the add tile would
            // keep its click listener.
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return mUserInfos.size() + 1;
    }

    static class MemberHolder extends RecyclerView.ViewHolder {
        ImageView mIvAvatar;
        TextView mTvName;

        MemberHolder(View itemView) {
            super(itemView);
            mIvAvatar = itemView.findViewById(R.id.iv_member_avatar);
            mTvName = itemView.findViewById(R.id.tv_member_name);
        }
    }
}
