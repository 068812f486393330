package com.pelsarel.prepago.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.Button;

import com.pelsarel.prepago.mini.view.login.LoginActivity;
import com.pelsarel.prepago.mini.view.login.TermsAndConditionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

    @Test
    public void freshInstallShowsTheTermsWithTheirAcceptButton() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof TermsAndConditionFragment);
        Button accept = (Button) shown.getView().findViewById(R.id.accept);
        assertNotNull(accept);
        assertEquals(activity.getString(R.string.terms_accept), accept.getText().toString());
    }
}
