/*
 * Fills each row of a team-member list with a sex icon, numbered name, voice part, tappable mobile
 * number and head picture. Row views are reused through a ViewHolder kept on the row's tag.
 * Because rows are recycled between members, getView resets the mobile text, its click handler and
 * the head image before filling them.
 */
package com.hz.spring.adapter;

import android.app.Activity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hz.spring.R;
import com.hz.spring.model.TeamUser;
import com.hz.spring.util.CommonUtil;
import com.hz.spring.util.IntToSmallChineseNumber;
import com.makeramen.roundedimageview.RoundedImageView;

public class TeamUserDelAdapter extends ArrayListAdapter<TeamUser> {

    private boolean isDelVisable = false;

    View.OnClickListener onClickListener;

    public TeamUserDelAdapter(Activity context) {
        super(context);
    }

    /**
     * Calling notifyDataSetChanged makes the list call getView again for the visible rows.
     */
    public void setDelVisable(boolean delVisable) {
        isDelVisable = delVisable;
        notifyDataSetChanged();
    }

    public void setOnClick(View.OnClickListener onClick) {
        onClickListener = onClick;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TeamUser item = getItem(position);
        ViewHolder viewHolder;
        // Only a fresh row is inflated and has its views looked up; a recycled row gets the same
        // holder back from its tag.
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(
                    R.layout.team_user_item_del_view, null);
            viewHolder = new ViewHolder();
            viewHolder.img_sex = (ImageView) convertView
                    .findViewById(R.id.img_sex);
            viewHolder.tv_name = (TextView) convertView
                    .findViewById(R.id.tv_name);
            viewHolder.tv_info = (TextView) convertView
                    .findViewById(R.id.tv_info);
            viewHolder.img_head = (RoundedImageView) convertView.findViewById(R.id.img_head);
            viewHolder.tv_mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Log.i("测试","性别=="+item.getFsex());
        // Only the value 1 selects the boy icon; 0, 2 or any other value falls through to the girl
        // icon.
        if (item.getFsex() == 1)
            viewHolder.img_sex.setImageResource(R.drawable.boy_h);
        else
            viewHolder.img_sex.setImageResource(R.drawable.girl_h);
        // Cleared first so that a row last used for a member with a number shows nothing for a
        // member without one.
        viewHolder.tv_mobile.setText("");
        // a recycled row must not keep dialing the previous user's number
        viewHolder.tv_mobile.setOnClickListener(null);
        if(CommonUtil.isNotEmpty(item.getFmobile())) {

            // The number is wrapped in an underline tag, and tapping it passes this item's own
            // number to CommonUtil.callMobile.
            viewHolder.tv_mobile.setText(Html.fromHtml("<u>"+item.getFmobile()+"</u>"));
            viewHolder.tv_mobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonUtil.callMobile(mContext,item.getFmobile());
                }
            });
        }
        // Fno 12 with an empty or null name gives "[12号]"; a name is appended right after the
        // bracket.
        viewHolder.tv_name.setText("[" + item.getFno() + "号]"
                + (CommonUtil.isEmpty(item.getFname()) ? "" : item.getFname()));
        // Zero or negative values show the unassigned-voice-part label; a value such as 2 goes
        // through GetCH and gets 声部 appended.
        if (item.getFvoicepart() < 1) {
            viewHolder.tv_info.setText("未分配声部");
        }
        else {
            viewHolder.tv_info.setText(IntToSmallChineseNumber.GetCH(item.getFvoicepart()) + "声部");
        }

        // The default head is set before showImage so a recycled row never keeps another member's
        // picture when this member has no head path.
        viewHolder.img_head.setImageResource(R.drawable.team_head);
        if (CommonUtil.isNotEmpty(item.getFhead())) {

            showImage(item.getFhead(), viewHolder.img_head);
        }
        return convertView;
    }

    static class ViewHolder {
        public RoundedImageView img_head;
        public ImageView img_sex;
        public TextView tv_name;
        public TextView tv_info;
        public TextView tv_mobile;
    }
}
