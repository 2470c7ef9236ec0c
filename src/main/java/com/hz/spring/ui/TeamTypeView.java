package com.hz.spring.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.hz.spring.adapter.CommonStringAdapter;

/**
 * Picker screen: shows the fixed team-type labels and hands the tapped one back to the caller.
 */
public class TeamTypeView extends CommonListView {
	
	CommonStringAdapter	adapter;
	
	String[] types = {"童声合唱团","女生合唱团（青少年）","男生合唱团（青少年）",
			"混声合唱团（青少年）","女生合唱团","男生合唱团","混声合唱团"};

	@Override
	protected void initData() {
		adapter = new CommonStringAdapter(TeamTypeView.this);
		lv_message.setAdapter(adapter);
		lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes types directly; this holds only because the adapter is filled
				// from this same array, in the same order.
				String data = types[position];
				Intent intent=new Intent();    
				intent.putExtra("Type", data); 
				// The caller gets result code 1 with the label in the "Type" extra.
				TeamTypeView.this.setResult(1, intent);
				TeamTypeView.this.finish();
			}});
		progress_layout.setVisibility(View.GONE);
		adapter.setList(types);
		lv_message.setVisibility(View.VISIBLE);
		tv_message.setVisibility(View.GONE);
	}

	@Override
	protected void doFunction() {
		
		
	}

	@Override
	protected void parseNetData(Object detail, int cmd) {
		
	}

	@Override
	protected void doErrorNet(int cmd) {
		
	}

	@Override
	protected void doRequestNet(int cmd) {
		
	}


}
