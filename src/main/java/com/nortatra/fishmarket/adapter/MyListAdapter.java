/*
 * Backs a fixed menu list in which each row pairs texts[position] with the icon at the same index
 * of imgs, and the row at position 4 shows the app version name in place of the trailing arrow.
 * The caller supplies only the labels, and the icons are hard-wired.
 */
package com.nortatra.fishmarket.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortatra.fishmarket.R;
import com.aldenex.frame.generalutils.GeneralUtil;
import com.aldenex.frame.generalutils.ViewFinder;

public class MyListAdapter extends BaseAdapter {
    /**
     * Six icons, one for each index of texts; a texts array longer than six makes getView throw
     * ArrayIndexOutOfBoundsException at the first row past index 5.
     */
    private int[] imgs = {R.mipmap.my_shangjiaguanzhu, R.mipmap.my_collection, R.mipmap.my_dangqianjifen, R.mipmap.my_shouhuodizhi
            , R.mipmap.my_version, R.mipmap.my_women};
    private Context context;

    private String[] texts;

    public MyListAdapter(Context context,String[] texts) {
        this.context = context;
        this.texts=texts;
    }

    @Override
    public int getCount() {
        // The row count follows the labels, not imgs.
        return texts.length;
    }

    @Override
    public Object getItem(int position) {
        return texts[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates item_my_list only when there is no view to reuse; otherwise the old row is
        // rewritten in place.
        View view = null;
        if (convertView == null) {
            view = View.inflate(context, R.layout.item_my_list, null);
        } else {
            view = convertView;
        }

        ImageView mImageView = ViewFinder.get(view, R.id.my_item_img);
        mImageView.setBackgroundResource(imgs[position]);
        TextView mTextViewName=ViewFinder.get(view,R.id.my_item_name);
        mTextViewName.setText(texts[position]);
        ImageView mImageViewNext=ViewFinder.get(view,R.id.my_item_next_img);
        TextView mTextViewVersion=ViewFinder.get(view,R.id.my_item_version);
        // Read and set on every row, though only position 4 shows it.
        String appVersionName = GeneralUtil.getAppVersionName(context);
        mTextViewVersion.setText(appVersionName);
        // Both branches set both views because a reused row may still carry the other state;
        // dropping either assignment would leave a version label or an arrow on the wrong row.
        if (position == 4) {
            mTextViewVersion.setVisibility(View.VISIBLE);
            mImageViewNext.setVisibility(View.GONE);
        } else {
            mTextViewVersion.setVisibility(View.GONE);
            mImageViewNext.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
