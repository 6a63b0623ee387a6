/*
 * Shows a list of name strings, one TextView per row, and reports a tapped row's position to an
 * optional OnNameClickListener. The constructor's list replaces the default empty one and is read
 * on every bind; a null list gives zero rows.
 */
package renlaro.com.im.library.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import renlaro.com.im.library.R;

public class DoctorNameAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<String> names = new ArrayList<>();
    private OnNameClickListener listener;

    public DoctorNameAdapter(Context mContext, List<String> names) {
        this.mContext = mContext;
        // Kept as given, so changes the caller makes to this list appear once the RecyclerView is
        // notified.
        this.names = names;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_doctor_name, parent, false);
        return new NameHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        NameHolder nameHolder = (NameHolder) holder;
        nameHolder.nameView.setText(names.get(position));
        //item点击事件的回调
        nameHolder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClickName(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return names == null ? 0 : names.size();
    }

    private class NameHolder extends RecyclerView.ViewHolder {

        private TextView nameView;


        public NameHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_doctorName);
        }
    }

    public void setOnNameClickListener(OnNameClickListener listener) {
        this.listener = listener;
    }

    public static interface OnNameClickListener {

        public void onClickName(int position);
    }
}
