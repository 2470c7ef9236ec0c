/*
 * List screen offering a fixed set of education levels. initData fills the shared list from the
 * edu array with no network call, and tapping a row returns the chosen string as the "Edu" extra
 * with RESULT_OK before closing.
 */
package com.hz.spring.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.hz.spring.adapter.CommonStringAdapter;

public class EduTypeView extends CommonListView {

    CommonStringAdapter adapter;

    String[] edu = {"博士", "硕士", "本科", "专科", "高中", "初中", "小学", "幼儿园"};

    /**
     * Builds a new adapter and listener on every call, so a repeated call from a tv_message tap
     * just rebuilds the same list.
     */
    @Override
    protected void initData() {
        adapter = new CommonStringAdapter(this);
        lv_message.setAdapter(adapter);
        lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes edu directly, which relies on the adapter showing the
                // array in its own order.
                String data = edu[position];
                Intent intent = new Intent();
                intent.putExtra("Edu", data);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // No loading is needed, so the progress view is hidden and the list shown straight away.
        progress_layout.setVisibility(View.GONE);
        adapter.setList(edu);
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
