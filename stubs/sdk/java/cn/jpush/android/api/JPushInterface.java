// Stand-in for the JPush push SDK's JPushInterface (cn.jpush.android.api). There is no push
// service here: init/resume/pause do nothing; alias/tag registration always succeeds, and the
// alias last set is kept where the tests can read it (alias()).
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {

    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    private static volatile String lastAlias;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /**
     * Answers through the callback with code 0 (success), on the main thread as the SDK does.
     */
    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        lastAlias = alias;
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, tags);
            }
        });
    }

    /** The alias this device last registered, or null. */
    public static String alias() {
        return lastAlias;
    }
}
