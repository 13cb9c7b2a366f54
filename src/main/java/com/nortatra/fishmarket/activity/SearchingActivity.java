/*
 * Search screen that hands its grid and input box to TopSearchAssist, which fills the grid and
 * also serves the refresh icon. The search button sends the trimmed query to SearchResultActivity,
 * and the back row closes the screen. initView() must run before the assist is built, because the
 * assist is given the views found there.
 */
package com.nortatra.fishmarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.assist.TopSearchAssist;
import com.nortatra.fishmarket.base.BaseActivity;
import com.aldenex.frame.generalutils.ToastUtil;

public class SearchingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created in onCreate() once the views exist, and kept so the refresh icon in onClick() can
     * reach it again.
     */
    private TopSearchAssist mTopSearchPresenter;
    private LinearLayout ll_top_search;
    private LinearLayout ll_top_back;//返回键
    private GridView mGridView;
    private ImageView iv_refresh;//刷新图标
    private EditText mEditTextInputContent;//搜索内容输入框


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_top_search);
        initView();
        mTopSearchPresenter = new TopSearchAssist(this, mGridView, mEditTextInputContent);
        mTopSearchPresenter.initGridView();
    }

    private void initView() {
        mGridView = (GridView) findViewById(R.id.gv_top_search_list);
        mEditTextInputContent = (EditText) findViewById(R.id.et_input_content);
        ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
        ll_top_search = (LinearLayout) findViewById(R.id.ll_top_search);
        iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
        ll_top_back.setOnClickListener(this);
        ll_top_search.setOnClickListener(this);
        iv_refresh.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_back:
                finish();
                break;
            case R.id.ll_top_search:
                search();
                break;
            case R.id.iv_refresh:
                // Refreshing is left to the assist, because the activity keeps no grid data of its
                // own.
                mTopSearchPresenter.refresh();
                break;

            default:
                break;
        }
    }

    private void search() {
        // Trimmed first, so input of only spaces counts as empty and shows the prompt instead of
        // searching; for example "  cod " is sent as "cod".
        String content = mEditTextInputContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(this, "请输入需要搜索的内容");
        } else {
            Intent intent = new Intent(this, SearchResultActivity.class);
            // The query travels under the key "search_content", and any reader of this extra must
            // use the same key.
            intent.putExtra("search_content", content);
            startActivity(intent);
        }

    }


}
