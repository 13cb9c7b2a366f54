/*
 * Click listener that reads the TextView's text at click time, trims it, and passes it to
 * ShowConfirmCallBack along with the stored id and flag.
 */
package com.nortatra.fishmarket.callback.onclick;

import android.view.View;
import android.widget.TextView;

import com.nortatra.fishmarket.callback.ShowConfirmCallBack;

public class ShowConfirmLinster implements View.OnClickListener {

    private ShowConfirmCallBack callBack;

    private int flg;

    private String id;

    private TextView count;

    public ShowConfirmLinster(String id, int flg, TextView count, ShowConfirmCallBack callBack) {
        this.id = id;
        this.flg = flg;
        this.callBack = callBack;
        this.count = count;
    }

    @Override
    public void onClick(View v) {
        // The text is read on click rather than at construction, so any change to the count after
        // the listener was set is picked up.
        callBack.showConfrimOnClick(id, count.getText().toString().trim(), flg);
    }
}
