/*
 * Form for adding a team member or editing an existing one; edit mode is chosen when a "user"
 * extra arrives. Tapping one of six voice-part labels stores the part in sp and restyles the
 * labels. In add mode only, it then asks the server (func 1038, request code 37) for a number
 * whose successor prefills the number field. doSave checks the inputs and posts them all (func
 * 1005, request code 11), with Fisadd telling the server which mode applies, and parseNetData
 * routes both replies by their request code.
 */
package com.hz.spring.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hz.spring.BaseActivity;
import com.hz.spring.R;
import com.hz.spring.core.util.JsonResponseData;
import com.hz.spring.model.Team;
import com.hz.spring.model.TeamUserRecord;
import com.hz.spring.util.CommonUtil;
import com.hz.spring.util.SharedStatic;

import java.util.LinkedHashMap;
import java.util.Map;

public class TeamUserAddView extends BaseActivity implements View.OnClickListener {
	
	EditText edt_no,edt_name,edt_mobile;
	
	TeamUserRecord user;
	
	TextView tv_1,tv_2,tv_3,tv_4,tv_5,tv_6;
	
	Team team;
	
	String isadd = "1";		//0 修改  1添加
	
	/**
	 * Selected voice part, 1 to 6. -1 means none is chosen yet: doSave rejects it, and it lets the
	 * first upDateSoundPart call pass its same-value check.
	 */
	int sp = -1;
	
	int sex = 1;	//1 男 0 女
	
	RelativeLayout rl_boy,rl_girl;
	ImageView img_boy,img_girl;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_team_user);
		team = (Team) getIntent().getSerializableExtra("team");
		user = (TeamUserRecord) getIntent().getSerializableExtra("user");
		// isadd must be set here, before initViews, because initViews may call upDateSoundPart,
		// and netNewNo checks isadd to skip the number request when editing.
		if(user!=null)isadd = "0";
		initBaseView();
		initViews();
	}
	
	private void netNewNo(){
		// Editing keeps the existing number, whose field is also disabled, so no new one is
		// fetched.
		if(isadd.equals("0"))return;
		Map<String, String> map = new LinkedHashMap<String,String>();
		map.put("func", "1038");
		map.put("token", SharedStatic.user.getToken());
		map.put("Ftid", team.getFid()+"");
		map.put("sp", sp+"");
		mLoadData.commonRequest("", map, mBaseHandle, 37, new JsonResponseData());
	}
	
	private void initViews(){
		title.setText("添加学员");
		tvRight.setOnClickListener(this);
		
		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_2 = (TextView) findViewById(R.id.tv_2);
		tv_3 = (TextView) findViewById(R.id.tv_3);
		tv_4 = (TextView) findViewById(R.id.tv_4);
		tv_5 = (TextView) findViewById(R.id.tv_5);
		tv_6 = (TextView) findViewById(R.id.tv_6);
		
		edt_no = (EditText) findViewById(R.id.edt_no);
		edt_name = (EditText) findViewById(R.id.edt_name);
		edt_mobile = (EditText) findViewById(R.id.edt_mobile);
		
		rl_boy = (RelativeLayout) findViewById(R.id.rl_boy);
		rl_girl = (RelativeLayout) findViewById(R.id.rl_girl);
		img_boy = (ImageView) findViewById(R.id.img_boy);
		img_girl = (ImageView) findViewById(R.id.img_girl);
		
		tv_1.setOnClickListener(this);
		tv_2.setOnClickListener(this);
		tv_3.setOnClickListener(this);
		tv_4.setOnClickListener(this);
		tv_5.setOnClickListener(this);
		tv_6.setOnClickListener(this);
		rl_boy.setOnClickListener(this);
		rl_girl.setOnClickListener(this);
		
		// Edit mode: show the member's number read-only and preselect their stored voice part.
		if(user!=null){
			edt_no.setText(user.getFno()); 
			edt_no.setEnabled(false);
			upDateSoundPart(user.getFvoicepart());
		}
	}
	
	private void upDateSoundPart(int sp){
		// Re-tapping the current part does nothing, so it neither restyles the labels nor sends a
		// duplicate number request.
		if(this.sp == sp)return;
		this.sp = sp;
		// Every label is first reset to grey plain text so that only the chosen one ends up red
		// and underlined. A value outside 1 to 6 leaves all six grey but is still stored in sp.
		tv_1.setTextColor(Color.parseColor("#999999"));
		tv_2.setTextColor(Color.parseColor("#999999"));
		tv_3.setTextColor(Color.parseColor("#999999"));
		tv_4.setTextColor(Color.parseColor("#999999"));
		tv_5.setTextColor(Color.parseColor("#999999"));
		tv_6.setTextColor(Color.parseColor("#999999"));
		
		tv_1.setText("1声部");
		tv_2.setText("2声部");
		tv_3.setText("3声部");
		tv_4.setText("4声部");
		tv_5.setText("5声部");
		tv_6.setText("6声部");
		switch (sp) {
		case 1:
			tv_1.setTextColor(Color.parseColor("#EE1014"));
			tv_1.setText(Html.fromHtml("<u>1声部</u>"));
			break;
		case 2:
			tv_2.setTextColor(Color.parseColor("#EE1014"));
			tv_2.setText(Html.fromHtml("<u>2声部</u>"));
			break;
		case 3:
			tv_3.setTextColor(Color.parseColor("#EE1014"));
			tv_3.setText(Html.fromHtml("<u>3声部</u>"));
			break;
		case 4:
			tv_4.setTextColor(Color.parseColor("#EE1014"));
			tv_4.setText(Html.fromHtml("<u>4声部</u>"));
			break;
		case 5:
			tv_5.setTextColor(Color.parseColor("#EE1014"));
			tv_5.setText(Html.fromHtml("<u>5声部</u>"));
			break;
		case 6:
			tv_6.setTextColor(Color.parseColor("#EE1014"));
			tv_6.setText(Html.fromHtml("<u>6声部</u>"));
			break;

		default:
			break;
		}
		// Runs after each change of part because the request carries sp; for example, choosing
		// part 3 in add mode sends the team's Ftid with sp=3.
		netNewNo();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_1:
			upDateSoundPart(1);
			break;
		case R.id.tv_2:
			upDateSoundPart(2);
			break;
		case R.id.tv_3:
			upDateSoundPart(3);
			break;
		case R.id.tv_4:
			upDateSoundPart(4);
			break;
		case R.id.tv_5:
			upDateSoundPart(5);
			break;
		case R.id.tv_6:
			upDateSoundPart(6);
			break;
		case R.id.tvRight:
			this.finish();
			break;
		case R.id.butSet:
			doSave();
			break;
		case R.id.rl_boy:
			doSex(1);
			break;
		case R.id.rl_girl:
			doSex(0);
			break;
		}
	}
	
	/**
	 * Stores 1 or 0 in sex, which is later sent as Fsex, and swaps the two checkbox images to
	 * match.
	 */
	private void doSex(int i) {
		sex=i;
		if(sex==1){
			img_boy.setImageResource(R.drawable.combox_select);
			img_girl.setImageResource(R.drawable.combox_unselect);
		}else{
			img_boy.setImageResource(R.drawable.combox_unselect);
			img_girl.setImageResource(R.drawable.combox_select);
		}
	}

	private void doSave() {
		edt_no = (EditText) findViewById(R.id.edt_no);
		edt_name = (EditText) findViewById(R.id.edt_name);
		edt_mobile = (EditText) findViewById(R.id.edt_mobile);
		String no = edt_no.getText().toString().trim();
		String name = edt_name.getText().toString().trim();
		String mobile = edt_mobile.getText().toString().trim();
		// Checks run in this order and stop at the first failure, which gets a toast and, for text
		// fields, focus: voice part, number, name, empty mobile, then mobile format.
		if(-1==sp){
			CommonUtil.showToast(this, "请选择声部");
			return;
		}
		if(CommonUtil.isEmpty(no)){
			CommonUtil.showToast(this, "学号不能为空");
			edt_no.requestFocus();
			return;
		}
		if(CommonUtil.isEmpty(name)){
			CommonUtil.showToast(this, "姓名不能为空");
			edt_name.requestFocus();
			return;
		}
		if(CommonUtil.isEmpty(mobile)){
			CommonUtil.showToast(this, "手机号码不能为空");
			edt_mobile.requestFocus();
			return;
		}
		if(!CommonUtil.isMobile(mobile)){
			CommonUtil.showToast(this, "手机号码格式错误");
			edt_mobile.requestFocus();
			return;
		}
		initProgress("loading");
		Map<String, String> map = new LinkedHashMap<String,String>();
		map.put("func", "1005");
		map.put("token", SharedStatic.user.getToken());
		map.put("Ftid", team.getFid()+"");
		map.put("Fvp", sp+"");
		map.put("Fno", no);
		map.put("Fname", name);
		map.put("Fmobile", mobile);
		map.put("Fsex", sex+"");
		// Fisadd carries isadd, so the same func 1005 call serves both adding and editing.
		map.put("Fisadd", isadd);
		mLoadData.commonRequest("", map, mBaseHandle, 11, new JsonResponseData());
	}

	@Override
	protected void parseNetData(Object detail, int cmd) {
		if(cmd==11){
			JsonResponseData json = (JsonResponseData) detail;
			if(json.getCode()==0){
				// Code 0 means success, and the shared refresh flag in SharedStatic is raised
				// before this screen closes. Any other code shows the server's message and keeps
				// the form open.
				SharedStatic.is_refresh = true;
				CommonUtil.showToast(TeamUserAddView.this, "新增团员成功！");
				this.finish();
			}else{
				CommonUtil.showToast(TeamUserAddView.this, json.getMessage());
			}
		}else if(cmd==37){
			JsonResponseData json = (JsonResponseData) detail;
			if(json.getCode()==0){
				// Expects the message to be a plain integer and writes the next one, so "12"
				// becomes "13", then moves focus to the name field.
				edt_no.setText(Integer.parseInt(json.getMessage())+1+"");
				edt_name.requestFocus();
			}
		}
	}

	@Override
	protected void doErrorNet(int cmd) {
		
	}

	@Override
	protected void doRequestNet(int cmd) {
		
	}
	
	

}
