package com.aldenex.frame.pickerview;

import android.view.Gravity;

import com.aldenex.frame.R;

/**
 * <ul>
 * <li>获取选取器的动画资源</li>
 * </ul>
 */

public class PickerViewAnimateUtil {

    private static final int INVALID = -1;

    /**
     * Get default animation resource when location changes
     *
     * @param position Dialog Location
     * @param isInAnim Is entry animation
     * @return Animation resource ID
     */
    public static int getAnimationResource(int position, boolean isInAnim) {
        int animId = INVALID;
        // Only Gravity.BOTTOM has animations, so any other position returns INVALID (-1) instead
        // of a resource ID.
        switch (position) {
            case Gravity.BOTTOM:
                animId = isInAnim ? R.anim.pickerview_in_bottom : R.anim.picker_out_bottom;
                break;
        }
        return animId;
    }

}
