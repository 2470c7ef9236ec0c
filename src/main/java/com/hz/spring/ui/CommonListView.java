package com.hz.spring.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hz.spring.BaseActivity;
import com.hz.spring.R;

/**
 * Abstract base for simple list screens built on the common_listview layout. onCreate inflates the
 * layout, binds the shared views and then calls the subclass's initData to fill the list. Tapping
 * tv_message calls initData again, which works as a retry, btn_other_function calls doFunction,
 * and the right-hand header button closes the screen.
 */
public abstract class CommonListView extends BaseActivity implements View.OnClickListener {

    protected ListView lv_message;

    protected TextView tv_message;

    protected TextView title;

    protected ImageView img_add;

    protected LinearLayout progress_layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this call has
        // to stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_listview);
        // initBaseView has to run before initView, which attaches listeners to btn_other_function
        // and tvRight.
        initBaseView();
        initView();
        initData();
    }

    private void initView() {
        lv_message = findViewById(R.id.lv_message);
        tv_message = findViewById(R.id.tv_message);
        title = findViewById(R.id.title);
        img_add = findViewById(R.id.img_add);
        progress_layout = findViewById(R.id.progress_layout);
        tv_message.setOnClickListener(this);
        btn_other_function.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    /**
     * Runs once from onCreate and again on every tap of tv_message, so implementations must cope
     * with being called repeatedly.
     */
    protected abstract void initData();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_message:
                initData();
                break;
            case R.id.btn_other_function:
                doFunction();
                break;
            case R.id.tvRight:
                finish();
                break;
        }
    }

    /**
     * Action for btn_other_function; subclasses may leave it empty.
     */
    protected abstract void doFunction();
}
