/*
 * Shows a product's image-and-text description in a WebView. initView only finds the WebView in
 * the inflated layout. Nothing loads until a DetailsEvent arrives from the event bus while this
 * fragment is resumed; the page address is then built from that event's text.
 */
package com.nortatra.fishmarket.fragment.product;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.base.BaseFragment;
import com.nortatra.fishmarket.bean.event.BaseEvent;
import com.nortatra.fishmarket.bean.event.DetailsEvent;
import com.nortatra.fishmarket.http.HttpAddress;

import de.greenrobot.event.Subscribe;

public class DetailsFragment extends BaseFragment {
    private String productId="";
    private WebView mWebView;

    /**
     * Stores flg in the arguments under "bundle_flg", where onCreate reads it back.
     */
    public static DetailsFragment newInstance(String flg){
        DetailsFragment fragment=new DetailsFragment();
        Bundle bundle=new Bundle();
        bundle.putString("bundle_flg",flg);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        productId= getArguments().getString("bundle_flg");
    }

    @Override
    public int getLayoutResId() {
        return R.layout.comm_bottom;
    }

    @Override
    public void initView(View view) {
        mWebView = (WebView) view.findViewById(R.id.comm_webview);
    }

    @Override
    @Subscribe
    public void onEventMainThread(BaseEvent event) {
        super.onEventMainThread(event);
        // An event that arrives while the fragment is not resumed is dropped, not queued, so the
        // WebView keeps whatever it showed before.
        if(event instanceof DetailsEvent && isResumed()){
            DetailsEvent detailsEvent=(DetailsEvent)event;
            // The base address ends in "?product=", so the event text becomes that query value.
            // For example, a text of "42" loads the base followed by
            // "app/product/desc.htm?product=42".
            mWebView.loadUrl(HttpAddress.PRODUCT_IMAGE_TEXT_DETAILS_URL + detailsEvent.getText());
        }
    }

}
