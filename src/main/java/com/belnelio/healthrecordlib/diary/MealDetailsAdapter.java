/*
 * Binds the meal's diet records into swipeable rows that show the name, amount and eating place.
 * Delete and edit actions are passed to a MealDetailsInterface, with delete asking for
 * confirmation first. The adapter keeps whatever list it is given and rebinds everything whenever
 * that list is set.
 */
package com.belnelio.healthrecordlib.diary;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnelio.commonlib.dialog.TitleDetailsDialog;
import com.belnelio.commonlib.utils.SlideDelete;
import com.belnelio.commonlib.utils.editUtils.TextUtils;
import com.belnelio.healthrecordlib.R;

import java.util.ArrayList;

import norbelor.com.dialoganimation.exercise.DiaryListParams;

//记录适配器
public class MealDetailsAdapter extends RecyclerView.Adapter<MealDetailsAdapter.MealDetailsViewHolder> {
    private ArrayList<DiaryListParams.DietRecordsBean> arrayList; //餐饮列表
    private MealDetailsInterface mealDetailsInterface;
    private Context context;

    public void setArrayList(ArrayList<DiaryListParams.DietRecordsBean> arrayList) {
        // The reference is kept as passed, so the caller and the adapter share the same list.
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }

    @Override
    public MealDetailsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is taken from the parent each time a holder is created.
        context = parent.getContext();
        //由父视图的上下文获取LayoutInflater
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        //adapter_meal_details 是每一项的布局文件
        View view = inflater.inflate(R.layout.adapter_meal_details, parent, false);
        //显示holder的次数就相当于显示每一个item的次数,通过切换View实现从一个view对象中显示不同的数据.
        return new MealDetailsViewHolder(view);//返回这个holder
    }

    @Override
    public void onBindViewHolder(final MealDetailsViewHolder holder, final int position) {
        //把数据绑定到holder上
        holder.tvName.setText(arrayList.get(position).getDiet());
        // Quantity records show one decimal with "份", and all others show weight in grams. An
        // address type of 1 is shown as eating at home, and any other value as eating out.
        holder.tvWeight.setText(arrayList.get(position).getMeasureIndex().equals("quantity") ? TextUtils.getOneFolat(arrayList.get(position).getQuantity()) + "份" : TextUtils.getOneFolat(arrayList.get(position).getWeight()) + "g");
        holder.tvPlace.setText(arrayList.get(position).getAddressType() == 1 ? "在家就餐" : "在外就餐");
        // The confirm dialog calls delete with the position captured at bind time. Lists set later
        // through setArrayList rebind every row, which refreshes these captured positions.
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //调用自己的对话框
                TitleDetailsDialog titleDetailsDialog = new TitleDetailsDialog(holder.itemView.getContext(), "确定要删除该记录?", "取消", "确认",
                        new TitleDetailsDialog.OnClickListener() {
                            @Override
                            public void setOnClick() {
                                if (mealDetailsInterface != null) {
                                    mealDetailsInterface.delete(position);
                                }
                            }
                        });
                //显示对话框
                titleDetailsDialog.show();
            }
        });
        holder.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mealDetailsInterface != null) {
                    mealDetailsInterface.edit(position);
                }
            }
        });
        // When this row asks for a reset, every other row is rebound through notifyItemChanged.
        holder.slideDelete.setUpDataScrollReset(new SlideDelete.UpDataScrollReset() {
            @Override
            public void setReset() {
                for (int i = 0; i < arrayList.size(); i++) {
                    if (position != i) {
                        notifyItemChanged(i);
                    }
                }
            }

            @Override
            public void setStartPosition() {
            }
        });


    }

    @Override
    public int getItemCount() {
        //获取集合对象总个数
        return arrayList == null ? 0 : arrayList.size();
    }

    public class MealDetailsViewHolder extends RecyclerView.ViewHolder {
        //创建holder类，继承于RecyclerView.ViewHolder
        //根据相应名字匹配布局文件中的控件
        TextView tvName;
        TextView tvWeight;
        TextView tvPlace;
        TextView tvDelete, tvEdit;
        SlideDelete slideDelete;

        public MealDetailsViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName_pharmacy);
            tvWeight = (TextView) itemView.findViewById(R.id.tv_weight);
            tvPlace = (TextView) itemView.findViewById(R.id.recycler_item_time);
            slideDelete = (SlideDelete) itemView.findViewById(R.id.slideDelete);
            tvDelete = (TextView) itemView.findViewById(R.id.tv_delete);
            tvEdit = (TextView) itemView.findViewById(R.id.tv_edit);
        }
    }

    //设置接口
    public void setMealDetailsInterface(MealDetailsInterface mealDetailsInterface) {
        this.mealDetailsInterface = mealDetailsInterface;
    }

    /**
     * Implemented by the host screen. The position in each call is the list index bound to the
     * row.
     */
    public interface MealDetailsInterface {
        void delete(int position);

        void edit(int pos);
    }
}
