/*
 * Lists patient names as rows whose background and text color show each entry's selected flag, and
 * reports taps by position to an optional listener. The adapter never changes the selection
 * itself; whoever handles the click must update the beans and refresh the list.
 */
package renlaro.com.im.library.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import renlaro.com.im.library.R;
import renlaro.com.im.library.bean.PatientNameBean;

public class PatientNameAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<PatientNameBean> patientNames = new ArrayList<>();
    private OnClickNameListener listener;

    public PatientNameAdapter(Context context, List<PatientNameBean> patients) {
        mContext = context;
        // The given list replaces the initial empty one, so a null argument leaves a null list,
        // which getItemCount counts as zero rows.
        patientNames = patients;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder;
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_patient_name, viewGroup, false);
        holder = new PatientNameViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        PatientNameViewHolder holder = (PatientNameViewHolder) viewHolder;
        holder.nameView.setText(patientNames.get(position).getName());

        // Both branches set background and text color, so a recycled row never keeps the previous
        // entry's look.
        if (patientNames.get(position).isSelected()) {
            holder.nameView.setBackgroundResource(R.drawable.shape_patient_selected);
            holder.nameView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else {
            holder.nameView.setBackgroundResource(R.drawable.shape_patient_normal);
            holder.nameView.setTextColor(ContextCompat.getColor(mContext, R.color.black));

        }
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps made before a listener is set are ignored; the position passed is the one
                // captured when this row was bound.
                if (listener != null) {
                    listener.onClickName(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return patientNames == null ? 0 : patientNames.size();
    }

    public void setOnClickNameListener(OnClickNameListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the adapter position of the tapped name.
     */
    public interface OnClickNameListener {
        void onClickName(int position);
    }

    private class PatientNameViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;

        public PatientNameViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.tv_patientName);
        }
    }
}
