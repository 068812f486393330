/*
 * Opens a given web address in an external viewer, but only when the device is on a mobile
 * connection, and records a generic count first. On any other connection it shows a dialog asking
 * the user to leave Wi-Fi, and once that is accepted it notifies the registered OnFragmentLoaded
 * listener. The fragment has no layout of its own and is driven from outside through
 * redirectToUrl.
 */
package com.pelsarel.prepago.mini.view.menu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelsarel.prepago.mini.R;
import com.pelsarel.prepago.mini.utils.CMUtils;
import com.pelsarel.prepago.mini.utils.ClaroUtils;
import com.pelsarel.prepago.mini.utils.KeyDictionary;
import com.pelsarel.prepago.mini.utils.SharedPreferenceUtils;

public class RedirectFragment extends Fragment {

    private OnFragmentLoaded mOnFragmentLoadedCallback;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A blank View is returned because the fragment only hosts logic and has no visible
        // content.
        return new View(getContext());
    }

    /**
     * Needs the fragment to be attached, since getContext() and getString() are used. The listener
     * fires only on the dialog branch, never after a successful redirect.
     */
    public void redirectToUrl(String url) {
        Context context = getContext();
        if (ClaroUtils.isConnectedMobile(context)) {
            SharedPreferenceUtils sharedPreferenceUtils = new SharedPreferenceUtils(context);
            // The count is registered before the viewer is launched, using the stored phone number
            // and subscription type.
            CMUtils.registerGenericCount(sharedPreferenceUtils.getPhoneNumber(), sharedPreferenceUtils.getSubscriptionType(), KeyDictionary.WSParameters.BUY_DATA_PACKET_GENERIC_COUNT_TYPE);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(browserIntent);
        } else {
            CMUtils.OnDialogButtonPressed onDialogButtonPressedCallback = new CMUtils.OnDialogButtonPressed() {
                @Override
                public void onButtonPressed() {
                    fireCallback();
                }
            };
            CMUtils.showSimpleDialog(getContext(), getString(R.string.attention), getString(R.string.please_disconnect_wifi_and_try_again), getString(R.string.accept), onDialogButtonPressedCallback);
        }
    }

    public void setOnFragmentLoadedCallback(OnFragmentLoaded onFragmentLoadedCallback) {
        mOnFragmentLoadedCallback = onFragmentLoadedCallback;
    }

    private void fireCallback() {
        // A missing listener is tolerated; the dialog then closes without further effect.
        if (mOnFragmentLoadedCallback != null) {
            mOnFragmentLoadedCallback.onFragmentLoaded();
        }
    }

    public interface OnFragmentLoaded {
        void onFragmentLoaded();
    }
}
