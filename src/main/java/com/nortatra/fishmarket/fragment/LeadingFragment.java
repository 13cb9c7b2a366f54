/*
 * Fragment that shows an image resource passed in through newInstance, plus a button that opens
 * MainActivity and finishes the host activity. The resource id travels through the arguments
 * Bundle, is read back in onCreate and is applied in initView. onFragmentRefresh shows the button
 * only for position 2.
 */
package com.nortatra.fishmarket.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.nortatra.fishmarket.MainActivity;
import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.base.BaseFragment;

public class LeadingFragment extends BaseFragment {
    private ImageView ivGuideImg;
    private Button btnGuide;
    /**
     * -1 means no image; any other value is a drawable resource id used as the image background.
     */
    private int currentPager = -1;
    private Activity activity;

    public static LeadingFragment newInstance(int currentPager) {
        LeadingFragment mGuideFragment = new LeadingFragment();
        Bundle args = new Bundle();
        args.putInt("currentPager", currentPager);
        mGuideFragment.setArguments(args);
        return mGuideFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so the click handler can start MainActivity and then finish this host.
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentPager = getArguments().getInt("currentPager");
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_guide;
    }

    @Override
    public void initView(View view) {
        ivGuideImg = (ImageView) view.findViewById(R.id.iv_guide_img);
        btnGuide = (Button) view.findViewById(R.id.btn_guide);
        btnGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(getActivity(), MainActivity.class));
                activity.finish();
            }
        });
        // Skipped when the caller passed -1.
        if (currentPager != -1) {
            ivGuideImg.setBackgroundResource(currentPager);
        }
    }

    @Override
    public void onFragmentRefresh(int position) {
        super.onFragmentRefresh(position);
        // Position 2 shows the button; every other position hides it with GONE, so it takes no
        // layout space.
        btnGuide.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
    }
}
