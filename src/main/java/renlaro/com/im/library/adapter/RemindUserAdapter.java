/*
 * Lists questionnaire recipients and lets the user send each one a reminder. Each row's isSubmit
 * flag and the current mode decide whether it is drawn as a full row or as an empty placeholder,
 * so switching mode through refresh filters the list without removing items. Clicking a remind
 * button marks that user as reminded and posts a type-1003 EventBus2 message carrying the
 * questionnaire id, title and an "@name" text. Once no user with isSubmit "1" is left unreminded,
 * it sets RESULT_OK on the hosting activity and finishes it.
 */
package renlaro.com.im.library.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import renlaro.com.im.library.R;
import renlaro.com.im.library.bean.RemindUserBean;
import renlaro.com.im.library.bean.db_bean.UserInfoDataBean;
import renlaro.com.im.library.database.UserInfoDao;
import renlaro.com.im.library.libmsg.EventBus2;
import renlaro.com.im.library.utils.CollectionUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RemindUserAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * Held by reference, not copied. Click handlers change isRemind on these beans directly.
     */
    private List<RemindUserBean> remindUsers;
    /**
     * In mode 1 rows whose isSubmit is "1" are visible; in mode 2 rows whose isSubmit is "0" are
     * visible.
     */
    private int mode = 1;
    private String qid;
    private String title;

    public RemindUserAdapter(Context mContext, List<RemindUserBean> remindUsers, String qid, String title) {
        this.mContext = mContext;
        this.remindUsers = remindUsers;
        this.qid = qid;
        this.title = title;
    }

    public void refresh(int mode) {
        this.mode = mode;
        // All rows are rebound, because a mode change can flip any row between visible and
        // placeholder.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1001 is the hidden placeholder. Example: in mode 1 a row with isSubmit "0" gets
        // 1001 and a row with "1" gets 1000; mode 2 reverses this. Any other isSubmit value gets
        // 1000.
        if (mode == 1 && "0".equals(remindUsers.get(position).getIsSubmit())) {
            return 1001;
        }
        if (mode == 2 && "1".equals(remindUsers.get(position).getIsSubmit())) {
            return 1001;
        }
        return 1000;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 1001) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_chat_no_show, parent, false);
            holder = new NoShowViewHolder(inflate);
        } else {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_remind_user, parent, false);
            holder = new RemindViewHolder(inflate);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Placeholder rows have nothing to bind. Only type-1000 rows use RemindViewHolder, so the
        // cast below matches.
        if (getItemViewType(position) != 1001) {
            final RemindUserBean remindUser = remindUsers.get(position);
            RemindViewHolder viewHolder = (RemindViewHolder) holder;
            final UserInfoDataBean userInfo = UserInfoDao.getUserInfo(remindUser.getChat_userid());
            // Without a local user record, the avatar and name views are left untouched.
            if (userInfo != null) {
                viewHolder.headerImage.setImageURI(userInfo.getHeadImg());
                viewHolder.nameText.setText(userInfo.getName());
            }
            if ("1".equals(remindUser.getIsSubmit())) {
                viewHolder.remindButton.setVisibility(View.VISIBLE);
                // isRemind "1" shows the active "提醒" button, and any other value shows the "已提醒"
                // style; a click sets "0", which moves the row to the second style.
                if ("1".equals(remindUser.getIsRemind())) {
                    viewHolder.remindButton.setBackgroundResource(R.drawable.shape_patient_selected);
                    viewHolder.remindButton.setText("提醒");
                } else {
                    viewHolder.remindButton.setBackgroundResource(R.drawable.shape_remind_normal);
                    viewHolder.remindButton.setText("已提醒");
                }
            } else {
                // In mode 2 every visible row has isSubmit "0", so no button appears there.
                viewHolder.remindButton.setVisibility(View.GONE);
            }
            viewHolder.remindButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean is marked before posting, so the rebind at the end shows the "已提醒"
                    // style and isAllReminded counts this user.
                    remindUser.setIsRemind("0");
                    JSONObject object = new JSONObject();
                    try {
                        object.put("id", qid);
                        object.put("title", title);
                        // The mention uses an empty name when the user record or its name is
                        // missing. A JSONException skips only the puts after the one that failed.
                        object.put("desc", "@" + (userInfo == null || CollectionUtils.isNullOrEmpty(userInfo.getName()) ? "" : userInfo.getName()) + mContext.getString(R.string.question_content));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    EventBus2.newMessage()
                            .type(1003)
                            .content(object.toString())
                            .post();
                    // The activity finishes before the final notify runs. mContext must be an
                    // Activity for these casts.
                    if (isAllReminded()) {
                        ((Activity) mContext).setResult(Activity.RESULT_OK);
                        ((Activity) mContext).finish();
                    }
                    RemindUserAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * True when every bean with isSubmit "1" has an isRemind other than "1"; an empty list also
     * yields true.
     */
    private boolean isAllReminded() {
        for (RemindUserBean bean : remindUsers) {
            if ("1".equals(bean.getIsSubmit()) && bean.getIsRemind().equals("1")) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return remindUsers == null ? 0 : remindUsers.size();
    }

    /**
     * 返回当前Model下的条目数
     */
    public int getModeCount() {
        int count = 0;
        for (RemindUserBean bean : remindUsers) {
            if (mode == 1 && "1".equals(bean.getIsSubmit())) {
                count += 1;
                continue;
            }
            if (mode == 2 && "0".equals(bean.getIsSubmit())) {
                count += 1;
            }
        }
        return count;
    }

    private class NoShowViewHolder extends RecyclerView.ViewHolder {

        public NoShowViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class RemindViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView headerImage;
        private TextView nameText;
        private TextView remindButton;

        public RemindViewHolder(View itemView) {
            super(itemView);
            headerImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_header);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            remindButton = (TextView) itemView.findViewById(R.id.tv_remind);
        }
    }
}
