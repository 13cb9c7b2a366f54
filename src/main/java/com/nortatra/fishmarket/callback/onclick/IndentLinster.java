/*
 * Click listener that calls IndentCallBack.childItemLinster with its stored position, but only
 * when it was built with flag 1.
 */
package com.nortatra.fishmarket.callback.onclick;

import android.view.View;

import com.nortatra.fishmarket.callback.IndentCallBack;

public class IndentLinster implements View.OnClickListener{


    private int position;

    private int flg;

    private IndentCallBack callBack;

    public IndentLinster(IndentCallBack callBack, int position,int flg){
        this.callBack = callBack;
        this.position = position;
        this.flg = flg;
    }


    @Override
    public void onClick(View v) {
        // Flag values other than 1 leave the click unhandled.
        switch (flg){
            case 1:
                callBack.childItemLinster(position);
                break;
        }
    }
}
