/*
 * Shows a 400x400 bitmap generated from the id of the team passed in the "team" intent extra,
 * under the title "二维码". The right-hand button closes the screen. None of the base-class network
 * hooks are used.
 */
package com.hz.spring.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.hz.spring.BaseActivity;
import com.hz.spring.R;
import com.hz.spring.model.Team;
import com.hz.spring.util.CommonUtil;

public class TeamBarcodeView extends BaseActivity implements View.OnClickListener {

	ImageView img_barcde;
	Team team;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_barcode_view);
		// The extra has to be present: initViews calls team.getFid() right away, so the team must
		// be read before initViews runs.
		team = (Team) getIntent().getSerializableExtra("team");
		initBaseView();
		initViews();
	}

	private void initViews() {
		img_barcde = (ImageView) findViewById(R.id.img_barcde);
		// The id is turned into text by string concatenation, e.g. fid 12 becomes "12", before it
		// is encoded.
		Bitmap qrBitmap = CommonUtil.generateBitmap("" + team.getFid(), 400, 400);
		img_barcde.setImageBitmap(qrBitmap);

		title.setText("二维码");
		tvRight.setOnClickListener(this);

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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvRight:
			finish();
			break;
		}
	}
}
