// Stand-in for the ActiveAndroid ORM's entry point. The app declares no models, so there is no
// database to open or close.
package com.activeandroid;

import android.content.Context;

public final class ActiveAndroid {

    public static void initialize(Context context) {
    }

    public static void dispose() {
    }
}
