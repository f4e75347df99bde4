/*
 * Drives the login flows with Robolectric after pointing the iotcam.vendorCloud property at a JSON
 * resource and resetting VendorCloud. Helpers put the app in a logged-out state, tap through the
 * phone and code forms, and read the texted code from the VendorCloud log tag. The tests use them
 * to check that the setup grid's plug and bulb tiles, and the home screen's bulb tile, reach the
 * login and main screens.
 */
package com.tuya.smart.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.tuya.smart.android.network.VendorCloud;
import com.tuya.smart.android.user.TuyaSmartUserManager;
import com.tuya.smart.android.utils.ActivityUtils;
import com.tuya.smart.sdk.TuyaUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.AppHost;
import kr.co.welmevia.iotcam.TestApp;
import kr.co.welmevia.iotcam.blackbox.appInAppActivity;
import kr.co.welmevia.iotcam.newCubeInstallationActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * The property is set before VendorCloud.reset, so the reset runs with that file in place; the
     * saved user is then null.
     */
    public static void loggedOut() throws Exception {
        TestApp.reset();
        System.setProperty("iotcam.vendorCloud", LoginActivityTest.class.getResource("/vendor-cloud.json").getPath());
        VendorCloud.reset();
        TuyaSmartUserManager.getInstance().saveUser(null);
    }

    /** Logs in on the login screen with the phone number and the code the cloud texts; returns the screen it opens. */
    static Intent logInWithPhoneCode(LoginActivity login) throws Exception {
        // Opens the phone login screen from the login screen and builds it from the intent the tap
        // started.
        login.findViewById(R.id.do_phone_login).performClick();
        final LoginWithPhoneActivity phone = Robolectric.buildActivity(LoginWithPhoneActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        phone.mEtPhoneNumber.setText("1012345678");
        // The first tap asks for a code; the main looper is idled after the code is typed, so
        // posted work runs before the second tap logs in.
        phone.mDoLogin.performClick();
        phone.mEtValidateCode.setText(textedCode());
        ShadowLooper.idleMainLooper();
        phone.mDoLogin.performClick();
        // waitFor polls because the login result may arrive later; only then is the screen started
        // next read.
        assertTrue(TestApp.waitFor(() -> TuyaUser.getUserInstance().isLogin()));
        return shadowOf(phone).getNextStartedActivity();
    }

    /** Logs in on the login screen's own phone form with the code the cloud texts. */
    public static void logInOnItsForm(LoginActivity login) throws Exception {
        login.mEtPhoneNumber.setText("1012345678");
        TestApp.tap(login.mDoGetValidateCode);
        login.mEtValidateCode.setText(textedCode());
        TestApp.tap(login.mDoLogin);
        assertTrue(TestApp.waitFor(() -> TuyaUser.getUserInstance().isLogin()));
    }

    /** The code the cloud texted last. */
    static String textedCode() throws Exception {
        // Waits until the VendorCloud tag has logged something, then takes the last six characters
        // of its newest message as the code: a message ending in 482913 yields 482913.
        assertTrue(TestApp.waitFor(() -> !ShadowLog.getLogsForTag("VendorCloud").isEmpty()));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("VendorCloud");
        String message = logs.get(logs.size() - 1).msg;
        return message.substring(message.length() - 6);
    }

    /** The tile of the grid whose label reads the text, once the grid is scrolled to its end. */
    static View tile(GridView grid, String label) {
        // Scrolling to the last item makes the grid lay out its later tiles, so a label near the
        // end can be found; found.get(0) throws if no tile matches.
        grid.setSelection(grid.getCount() - 1);
        ShadowLooper.idleMainLooper();
        ArrayList<View> found = new ArrayList<>();
        grid.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void theSetupGridsPlugAndBulbTilesOpenTheirOwnControlsAndTheLoginFormLogsInWithAPhoneCode() throws Exception {
        loggedOut();
        System.clearProperty("iotcam.vendorCloud"); // the start's own vendor cloud
        VendorCloud.reset();
        newCubeInstallationActivity setup = Robolectric.buildActivity(newCubeInstallationActivity.class).setup().get();
        GridView iot = setup.findViewById(R.id.iotGridView);
        TestApp.tap(tile(iot, "Smart plug"));
        // While logged out, the plug tile sets smart_mode to 0 and starts the login screen.
        assertEquals(0, ActivityUtils.smart_mode);
        Intent toLogin = shadowOf(setup).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        logInOnItsForm(login);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(TestApp.waitFor(() -> TuyaUser.getDeviceInstance().getDevList().size() == 6)); // a plug and a bulb of each protocol
        // the form's last button shows whole once scrolled to
        View forget = login.findViewById(R.id.do_uid_forget);
        // Asking the parent to bring the button into view scrolls it on screen; its height must
        // then match the login button's.
        forget.getParent().requestChildFocus(forget, forget);
        assertEquals(login.mDoLogin.getHeight(), forget.getHeight());

        // Now that the user is logged in, the bulb tile sets smart_mode to 1 and goes straight to
        // MainActivity instead of the login screen.
        TestApp.tap(tile(iot, "Smart bulb"));
        assertEquals(1, ActivityUtils.smart_mode);
        assertEquals(MainActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedOutTheHomeScreensBulbTileLeadsToTheMainMenuWhichLogsIn() throws Exception {
        loggedOut();
        // AppHost.launch gives the home screen; its bulb tile opens appInAppActivity, whose second
        // grid tile opens MainActivity.
        Activity home = AppHost.launch();
        home.findViewById(R.id.layoutIoT2).performClick();
        appInAppActivity grid = Robolectric.buildActivity(appInAppActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        TestApp.laidOut((GridView) grid.findViewById(R.id.iotGridView)).getChildAt(1).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(grid).getNextStartedActivity()).setup().get();

        // Logging in from the main menu's login2 item goes through the phone screen and must end
        // back on MainActivity.
        MainActivityTest.tapMenu(main, R.id.action_login2);
        Login2Activity login = Robolectric.buildActivity(Login2Activity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(MainActivity.class.getName(), logInWithPhoneCode(login).getComponent().getClassName());
    }
}
