/*
 * Starts the login flow and ends it, using an intent extra to carry whether login should return to
 * the screen that opened it. Opening login sets that extra only when the given context unwraps to
 * an Activity. Later login screens forward the extra with copyReturnTarget. On completion, a login
 * without that extra opens the main screen first, then every login finishes with RESULT_OK.
 */
package com.quavovo.latin100.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.quavovo.latin100.activity.common.MainActivity;
import com.quavovo.latin100.activity.login.UserRegMobileActivity;

public final class LoginNavigation {

    public static final String RETURN_TO_CALLER = "login_return_to_caller";

    private LoginNavigation() {
    }

    public static Activity findActivity(Context context) {
        Context current = context;
        // Walks down the wrapper chain toward an Activity. The self-reference check stops a base
        // that points back to itself from looping forever.
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            Context nextContext = ((ContextWrapper) current).getBaseContext();
            if (nextContext == current) {
                break;
            }
            current = nextContext;
        }
        return current instanceof Activity ? (Activity) current : null;
    }

    public static void openLogin(Context context, boolean returnToCaller) {
        Activity sourceActivity = findActivity(context);
        Context startContext = sourceActivity != null ? sourceActivity : context;
        Intent intent = new Intent(startContext, UserRegMobileActivity.class);
        // The extra is true only when a return was requested and a source Activity was found.
        intent.putExtra(RETURN_TO_CALLER, returnToCaller && sourceActivity != null);
        if (sourceActivity == null || !returnToCaller) {
            // NEW_TASK is needed when starting from a non-Activity context. It is also added
            // whenever no return to the caller is wanted.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startContext.startActivity(intent);
    }

    public static boolean returnsToCaller(Activity activity) {
        Intent intent = activity.getIntent();
        // A missing intent or a missing extra both mean no return.
        return intent != null && intent.getBooleanExtra(RETURN_TO_CALLER, false);
    }

    public static void copyReturnTarget(Activity source, Intent target) {
        target.putExtra(RETURN_TO_CALLER, returnsToCaller(source));
    }

    public static void complete(Activity activity) {
        if (!returnsToCaller(activity)) {
            Intent intent = new Intent(activity, MainActivity.class);
            // With SINGLE_TOP, an existing main screen on top of the task is reused instead of
            // stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        }
        // RESULT_OK is set on both paths before finishing, so a caller waiting for a result sees
        // success either way.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
