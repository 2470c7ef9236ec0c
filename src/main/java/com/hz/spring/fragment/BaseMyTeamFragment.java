/*
 * Shows a list of teams fetched by a request that each subclass supplies, and keeps the list's
 * progress, empty and error states in step with the reply. onCreateView inflates and wires the
 * layout once, reads the "type" argument into fType, registers a receiver for the add-team action
 * and then calls initData. Subclasses implement initData to send a request tagged with command id
 * 7. Replies for that id arrive through parseNetData, doErrorInfo or doNetInfo, which switch
 * between progress_layout, tv_message and lv_message. Tapping tv_message, or receiving the
 * add-team broadcast, calls initData again to reload.
 */
package com.hz.spring.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hz.spring.BaseFragment;
import com.hz.spring.R;
import com.hz.spring.adapter.MyTeamAdapter;
import com.hz.spring.model.Team;
import com.hz.spring.response.TeamResponse;
import com.hz.spring.util.SharedStatic;

import java.util.ArrayList;

public abstract class BaseMyTeamFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Inflated root, kept across onCreateView calls so the view hierarchy and its adapter survive
     * when the fragment's view is recreated.
     */
    View view;
    protected String fType;
    protected ListView lv_message;
    protected LinearLayout progress_layout;
    protected TextView tv_message;
    protected MyTeamAdapter adapter;
    /**
     * Backing list handed to the adapter; its contents are replaced in full on each successful
     * load.
     */
    protected ArrayList<Team> list = new ArrayList<Team>();
    private ReceiveMessageBroadcastReciver mBroadcastReciver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Setup inside this block runs only on the first onCreateView, so the receiver is
        // registered once per instance and matches the single unregister in onDestroy.
        if (view == null) {
            view = inflater.inflate(R.layout.common_fm_listview, null);
            initView();
            Bundle bundle = getArguments();
            if (bundle != null) {
                fType = bundle.getString("type");
            }

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(SharedStatic.ACTION_ADD_TEAM);
            mBroadcastReciver = new ReceiveMessageBroadcastReciver();
            // Registered on the application context, so the unregister in onDestroy must use that
            // same context to find it.
            getActivity().getApplicationContext().registerReceiver(mBroadcastReciver, intentFilter);
        }

        // Runs on every onCreateView, not only the first, so the list is fetched again each time
        // the view is shown.
        initData();
        // The cached view may still be attached to an earlier container, and Android throws if a
        // view that already has a parent is added again, so it is detached first.
        ViewGroup parentView = (ViewGroup) view.getParent();
        if (parentView != null) {
            parentView.removeView(view);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastReciver != null) {
            getActivity().getApplicationContext().unregisterReceiver(mBroadcastReciver);
        }
    }

    private void initView() {
        lv_message = (ListView) view.findViewById(R.id.lv_message);
        tv_message = (TextView) view.findViewById(R.id.tv_message);
        progress_layout = (LinearLayout) view.findViewById(R.id.progress_layout);
        adapter = new MyTeamAdapter(activity);
        lv_message.setAdapter(adapter);
        tv_message.setOnClickListener(this);
    }


    @Override
    protected void doErrorInfo(int commandId, int errcode) {
        // Only command id 7, the id the subclasses' initData requests use, changes the UI; any
        // other id is ignored.
        switch (commandId) {
            case 7:
                progress_layout.setVisibility(View.GONE);
                tv_message.setVisibility(View.VISIBLE);
                // tv_message doubles as a retry button, so this text invites a tap that reloads
                // through onClick.
                tv_message.setText("出错了，点击重试！");
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.tv_message:
                progress_layout.setVisibility(View.VISIBLE);
                tv_message.setVisibility(View.GONE);
                // The progress indicator is shown before the request, so the retry gives feedback
                // until one of the callbacks hides it again.
                initData();
                break;
        }
    }

    protected abstract void initData();

    @Override
    protected void doNetInfo(int commandId, String detail) {
        switch (commandId) {
            case 7:
                progress_layout.setVisibility(View.GONE);
                tv_message.setVisibility(View.VISIBLE);
                tv_message.setText("网络连接失败，请查看设置并重试");
                break;
            default:
                break;
        }
    }

    @Override
    protected void parseNetData(Object detail, int commandId) {
        switch (commandId) {
            case 7:
                TeamResponse response = (TeamResponse) detail;
                progress_layout.setVisibility(View.GONE);
                // A code of 0 replaces the rows, and clearing first keeps a reload after a retry
                // or broadcast from appending duplicates. Any other code leaves lv_message and the
                // list as they were and shows the empty-state text.
                if (response.getCode() == 0) {
                    list.clear();
                    tv_message.setVisibility(View.GONE);
                    lv_message.setVisibility(View.VISIBLE);
                    list.addAll(response.getData());
                    adapter.setList(list);
                } else {
                    tv_message.setVisibility(View.VISIBLE);
                    tv_message.setText("没有任何数据，赶快来加团吧！");
                }
                break;
            default:
                break;
        }
    }

    private class ReceiveMessageBroadcastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the add-team action is in the filter, so this check passes for each broadcast
            // delivered here, and the list refreshes after a team is added.
            if (action.equals(SharedStatic.ACTION_ADD_TEAM)) {
                initData();
            }
        }
    }
}
