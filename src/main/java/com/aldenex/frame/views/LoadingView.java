/*
 * Inflates a loading layout into this LinearLayout that switches between a progress panel and an
 * error panel. On creation the panel is chosen from the network state. Callers then toggle the
 * panels and change the error panel's image, text and retry button for no data, no network or no
 * comments. A registered listener is told to reload only when the retry button is pressed while
 * the network is connected.
 */
package com.aldenex.frame.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldenex.frame.R;
import com.aldenex.frame.generalutils.NetWorkUtil;
import com.aldenex.frame.generalutils.ToastUtil;

/**
 * <ul>
 * <li>全局加载提示</li>
 * </ul>
 */

public class LoadingView extends LinearLayout {

    private LinearLayout llayNoNetwrok;// 获取网络错误时，加载的布局
    private LinearLayout llayProgress;
    private ImageView imageView;// 网络获取失败时的图片显示
    private TextView textView;// 网络失败提示文字显示
    private Button btnLoading;// 重新加载按钮
    private Context context;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Passing this with attachToRoot true makes the inflated children direct content of this
        // view, so the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_loading_view, this, true);
        llayProgress = (LinearLayout) findViewById(R.id.llay_progress);
        llayNoNetwrok = (LinearLayout) findViewById(R.id.llay_no_netwrok);
        btnLoading = (Button) findViewById(R.id.btn_exception_button);
        imageView = (ImageView) findViewById(R.id.exception_image);
        textView = (TextView) findViewById(R.id.exception_message);
        // The starting panel depends on connectivity when the view is constructed. Later network
        // changes have no effect until a show method is called.
        boolean netWrokConnected = NetWorkUtil.isNetWorkConnected(context);
        if (netWrokConnected) {
            llayProgress.setVisibility(View.VISIBLE);
            llayNoNetwrok.setVisibility(View.GONE);
        } else {
            llayProgress.setVisibility(View.GONE);
            llayNoNetwrok.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 展示网络异常布局
     */
    public void showNoNetwrokView() {
        // Exactly one of the two panels is visible after each of these toggles.
        llayProgress.setVisibility(View.GONE);
        llayNoNetwrok.setVisibility(View.VISIBLE);
    }

    /**
     * 展示加载动画
     */
    public void showLoadingView() {
        llayProgress.setVisibility(View.VISIBLE);
        llayNoNetwrok.setVisibility(View.GONE);
    }

    /**
     * 没有数据的情况下显示的界面
     */
    public void setNoDataUi() {
        // The set*Ui methods change only the error panel's contents, not which panel is visible,
        // so showNoNetwrokView is also needed for the result to appear.
        btnLoading.setVisibility(View.GONE);
        imageView.setBackgroundResource(R.mipmap.no_data_img);
        textView.setText("暂无数据~");
    }

    /**
     * 设置无网络页面
     */

    public void setNoWifiUi() {
        // Only the no-network variant shows the retry button, so it is the only state in which the
        // reload listener can fire.
        btnLoading.setVisibility(View.VISIBLE);
        imageView.setBackgroundResource(R.mipmap.icon_cat_cry);
        textView.setText("亲，您的网络好像不太好哦~");
    }

    /**
     * 没有评论的界面显示
     */
    public void setNoEvaluation() {
        btnLoading.setVisibility(View.GONE);
        imageView.setBackgroundResource(R.mipmap.no_evaluation_img);
        textView.setText("暂无评论~");
    }

    /**
     * 展示加载动画，隐藏网络异常布局
     */
    public void setIsGone() {
        // Makes the same visibility change as showLoadingView.
        llayProgress.setVisibility(View.VISIBLE);
        llayNoNetwrok.setVisibility(View.GONE);
    }

    private OnInternetLoadingListener mClickListener;

    /**
     * Each call replaces the stored listener and attaches a new click handler. The handler reads
     * mClickListener when clicked, so the latest listener set is the one notified.
     */
    public void setLoadingClickListener(OnInternetLoadingListener clickListener) {
        mClickListener = clickListener;
        if (btnLoading != null) {
            btnLoading.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When offline, the click only shows a toast and leaves the panels unchanged.
                    if (!NetWorkUtil.isNetWorkConnected(context)) {
                        ToastUtil.showToast(context, R.string.toast_network_connection_tips);
                    } else {
                        // Switches to the progress panel before notifying the listener, so the
                        // reload starts with the spinner already visible.
                        llayProgress.setVisibility(View.VISIBLE);
                        llayNoNetwrok.setVisibility(View.GONE);
                        if (mClickListener != null)
                            mClickListener.OnAgainLoading();
                    }
                }
            });
        }
    }

    /**
     * Callback for a retry press that happened while the network was connected.
     */
    public interface OnInternetLoadingListener {
        void OnAgainLoading();
    }
}
