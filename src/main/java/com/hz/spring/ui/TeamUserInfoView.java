/*
 * Shows one team member: a header built from the passed TeamUser (name, sex icon, age, number) and
 * a list of records fetched with func 1022 under request code 9. Tapping the message view retries
 * that fetch, and tapping the image area opens HisFamilyView. The delete button asks for
 * confirmation before posting func 1010 under request code 14, and the screen closes on success.
 * parseNetData, doErrorNet and doRequestNet tell the replies apart only by request code.
 */
package com.hz.spring.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hz.spring.BaseActivity;
import com.hz.spring.R;
import com.hz.spring.adapter.VoiceRecordAdapter;
import com.hz.spring.core.util.JsonResponseData;
import com.hz.spring.model.Team;
import com.hz.spring.model.TeamRecord;
import com.hz.spring.model.TeamUser;
import com.hz.spring.response.TeamRecordResponse;
import com.hz.spring.util.CommonUtil;
import com.hz.spring.util.SharedStatic;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class TeamUserInfoView extends BaseActivity implements View.OnClickListener {
	
	TextView tv_message;

	RoundedImageView img_head;
	TextView tv_user,tv_no,btn_other_function;
	ImageView img_sex;
	LinearLayout ll_top,progress_layout;
	RelativeLayout rl_img;
	
	ListView lv_message;
	VoiceRecordAdapter adapter;
	ArrayList<TeamRecord> list = new ArrayList<TeamRecord>();
	TeamUser user;
	Team team;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_user_info);
		user = (TeamUser) getIntent().getSerializableExtra("user");
		team = (Team) getIntent().getSerializableExtra("team");
		initBaseView();
		initViews();
		// doNet must follow initViews, since it toggles tv_message and progress_layout, which
		// initViews looks up.
		doNet();
	}

	@Override
	protected void parseNetData(Object detail, int cmd) {
		if(cmd==9){
			TeamRecordResponse response = (TeamRecordResponse) detail;
			progress_layout.setVisibility(View.GONE);
			if(response.getCode()==0){
				String info = response.getMessage();
				if(CommonUtil.isNotEmpty(info)){
					// The message holds '|'-separated fields, and limit -1 keeps trailing empty
					// ones. The third field replaces the birthday-based age set in initViews, so
					// "a|b|9" gives the display name followed by "  9岁".
					String[] tmp = info.split("\\|",-1);
					StringBuilder sb = new StringBuilder();
					// Same display-name fallback as initViews: name, else mobile, else
					// getFwechatName().
					if(CommonUtil.isNotEmpty(user.getFname())){
						sb.append(user.getFname());
					}else if(CommonUtil.isNotEmpty(user.getFmobile())){
						sb.append(user.getFmobile());
					}else{
						sb.append(user.getFwechatName());
					}
					sb.append("  "+tmp[2]+"岁");
					tv_user.setText(sb.toString());
				}
				tv_message.setVisibility(View.GONE);
				// The list is replaced, not appended to, so a retry does not duplicate records.
				list.clear();
				list.addAll(response.getData());
				adapter.setList(list);
				ll_top.setVisibility(View.VISIBLE);
				lv_message.setVisibility(View.VISIBLE);
			}else{
				tv_message.setVisibility(View.VISIBLE);
			}
		}else if(cmd==14){
			JsonResponseData jsonResponseData = (JsonResponseData) detail;
			if(jsonResponseData.getCode()==0){
				// A successful delete closes the screen; other codes only show the server's
				// message.
				CommonUtil.showToast(this, "删除成功");
				finish();
			}else{
				CommonUtil.showToast(this, jsonResponseData.getMessage());
			}
		}
	}
	
	@Override
	protected void doErrorNet(int cmd) {
		// For the records request, failure shows the message view, which can be tapped to retry
		// through doNet.
		if(cmd==9){
			tv_message.setVisibility(View.VISIBLE);
			progress_layout.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void doRequestNet(int cmd) {
		if(cmd==9){
			tv_message.setVisibility(View.VISIBLE);
			progress_layout.setVisibility(View.GONE);
		}
	}
	
	private void initViews(){
		title.setText("学员信息");
		tvRight.setOnClickListener(this);
		
		img_sex = (ImageView) findViewById(R.id.img_sex);
		img_head = (RoundedImageView) findViewById(R.id.img_head);
		tv_user = (TextView) findViewById(R.id.tv_user);
		tv_no = (TextView) findViewById(R.id.tv_no);
		btn_other_function = (TextView) findViewById(R.id.btn_other_function);
		ll_top = (LinearLayout) findViewById(R.id.ll_top);
		lv_message = (ListView) findViewById(R.id.lv_message);
		tv_message = (TextView) findViewById(R.id.tv_message);
		rl_img = (RelativeLayout) findViewById(R.id.rl_img);
		
		if(CommonUtil.isNotEmpty(user.getFhead())){
			showImage(user.getFhead(), img_head);
		}
		StringBuilder sb = new StringBuilder();
		if(CommonUtil.isNotEmpty(user.getFname())){
			sb.append(user.getFname());
		}else if(CommonUtil.isNotEmpty(user.getFmobile())){
			sb.append(user.getFmobile());
		}else if(CommonUtil.isNotEmpty(user.getFwechatName())){
			sb.append(user.getFwechatName());
		}
		
		// Sex 1 shows the boy icon; any other value shows the girl icon.
		if(user.getFsex()==1){
			img_sex.setImageResource(R.drawable.boy_h);
		}else{
			img_sex.setImageResource(R.drawable.girl_h);
		}
		
		if(CommonUtil.isNotEmpty(user.getFbrithday())){
			// If the birthday can't be turned into an age, the exception is only logged and the
			// header shows the name alone.
			try {
				sb.append("  "+CommonUtil.getAge(user.getFbrithday())+"岁");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		tv_user.setText(sb.toString());
		
		tv_no.setText("学号：" + user.getFno());
		
		adapter = new VoiceRecordAdapter(this);
		lv_message.setAdapter(adapter);
		
		progress_layout = (LinearLayout) findViewById(R.id.progress_layout);
		
		tv_message.setOnClickListener(this);
		rl_img.setOnClickListener(this);
		
		btn_other_function.setText("删除");
		btn_other_function.setVisibility(View.VISIBLE);
		btn_other_function.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvRight:
			finish();
			break;
		case R.id.tv_message:
			doNet();
			break;
		case R.id.rl_img:
			doEnterUserInfo();
			break;
		case R.id.btn_other_function:
			dodel();
			break;
		}
	}
	
	private void dodel() {
		// Nothing is sent unless the confirm button is pressed.
		showTowDialog("确定要删除该学员吗？", "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				doNetDel();
			}
		});
	}

	private void doNetDel(){
		Map<String, String> map = new LinkedHashMap<String,String>();
		map.put("func", "1010");
		map.put("token", SharedStatic.user.getToken());
		// The delete identifies the member by getFtid and getFid, whereas the records request uses
		// getFtid, getFno and getFuid.
		map.put("Ftid", user.getFtid()+"");
		map.put("Fuid", user.getFid()+"");
		mLoadData.commonRequest("", map, mBaseHandle, 14, new JsonResponseData());
	}
	
	private void doEnterUserInfo() {
		Intent it = new Intent(this,HisFamilyView.class);
		it.putExtra("user", user);
		startActivity(it);
	}
	
	private void doNet(){
		// Shows the spinner in place of the message view before sending; parseNetData, doErrorNet
		// and doRequestNet each hide it again for code 9.
		tv_message.setVisibility(View.GONE);
		progress_layout.setVisibility(View.VISIBLE);
		
		Map<String, String> map = new LinkedHashMap<String,String>();
		map.put("func", "1022");
		map.put("token", SharedStatic.user.getToken());
		map.put("tid", user.getFtid()+"");
		map.put("sqlno", user.getFno()+"");
		map.put("sqluid", user.getFuid()+"");
		mLoadData.commonRequest("", map, mBaseHandle, 9, new TeamRecordResponse());
	}
	
}
