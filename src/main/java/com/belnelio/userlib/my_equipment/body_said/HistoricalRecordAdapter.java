/*
 * RecyclerView adapter whose holder declares a time label and a layout for added views. Because
 * getItemCount reports zero rows, RecyclerView never asks it to create or bind a holder.
 */
package com.belnelio.userlib.my_equipment.body_said;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HistoricalRecordAdapter extends RecyclerView.Adapter<HistoricalRecordAdapter.MyViewHolder>{

    @Override
	public int getItemCount() {
		return 0;
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {

	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		return null;
	}

	class MyViewHolder extends RecyclerView.ViewHolder {

		TextView tvTime;
		LinearLayout llAddView;

		MyViewHolder(View itemView) {
			super(itemView);
		}
	}
}
