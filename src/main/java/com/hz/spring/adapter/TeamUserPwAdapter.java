/*
 * Binds TeamUserSp members into a RecyclerView grid; each cell shows a head picture, the member
 * number, and either the name or a numbered fallback label. onCreateViewHolder inflates a cell
 * whose ViewHolder caches its views, and onBindViewHolder fills them from mList. A listener set
 * through setOnclick goes on the head picture, with the member stored as that view's tag, so one
 * shared listener can tell which member was tapped.
 */
package com.hz.spring.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hz.spring.R;
import com.hz.spring.model.TeamUserSp;
import com.hz.spring.util.CommonUtil;
import com.makeramen.roundedimageview.RoundedImageView;

public class TeamUserPwAdapter extends BaseRecyAdapter<TeamUserSp> {

    public TeamUserPwAdapter(Activity context) {
        super(context);
    }

    View.OnClickListener onclick;
    public void setOnclick(View.OnClickListener onclick) {
        this.onclick = onclick;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.team_user_grid_item_view, null));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TeamUserSp item = mList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // Without a head picture path the d_logo drawable is shown, which also replaces any
        // picture left from a recycled cell.
        if (CommonUtil.isNotEmpty(item.getFhead())) {

            showImage(item.getFhead(), viewHolder.img_head);

        } else {
            viewHolder.img_head.setImageResource(R.drawable.d_logo);
        }
        // An empty name shows the number with 号 appended in colour #E83D3A; otherwise the name is
        // shown in #666666. tv_user_no gets the number in both cases.
        if (CommonUtil.isEmpty(item.getFname())) {
            viewHolder.tv_user_no.setText(item.getFno());
            viewHolder.tv_user_info.setText(item.getFno()+"号");
            viewHolder.tv_user_info.setTextColor(Color.parseColor("#E83D3A"));
        }else
        {
            viewHolder.tv_user_no.setText(item.getFno());
            viewHolder.tv_user_info.setText(item.getFname());
            viewHolder.tv_user_info.setTextColor(Color.parseColor("#666666"));
        }

        // With no listener set, neither the tag nor a click handler is attached.
        if(onclick!=null) {
            viewHolder.img_head.setTag(item);
            viewHolder.img_head.setOnClickListener(onclick);
        }
    }

    /**
     * Views are looked up once when the holder is created, so binding never calls findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView img_head;
        public TextView tv_user_info;
        public TextView tv_user_no;


        public ViewHolder(View itemView) {
            super(itemView);
            img_head = (RoundedImageView) itemView.findViewById(R.id.img_head);
            tv_user_info = (TextView) itemView.findViewById(R.id.tv_user_info);
            tv_user_no = (TextView) itemView.findViewById(R.id.tv_user_no);

        }
    }


}
