/*
 * Gives the app's fragments showToast, which shows a short toast and silently skips a null
 * context.
 */
package com.zenlalio.android.coolmall.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Toast;

/**
 * The base of the app's fragments.
 */
public class CoolMallBaseFragment extends Fragment {

    public void showToast(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
