/*
 * Displays the activity_qrcode layout; onCreate only inflates it and adds no behaviour of its own.
 */
package com.nortatra.fishmarket.activity;

import android.os.Bundle;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.base.BaseActivity;

public class QRCodeActivity extends BaseActivity{


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qrcode);

    }
}
