/*
 * The cast is unchecked, so a wrong type fails at the caller's assignment.
 */
package com.aldenex.frame.generalutils;

import android.view.View;

/**
 * 免强转的 findViewById
 */
public class ViewFinder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View parent, int id) {
        return (T) parent.findViewById(id);
    }
}
