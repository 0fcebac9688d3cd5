package com.zaldezo.photoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.zaldezo.photoeditor.adsmob.AdmobController;
import com.zaldezo.photoeditor.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** Rules behind the ad pacing and the permission request of the camera screen. */
@RunWith(RobolectricTestRunner.class)
public class AdPacingTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** 'x' when this call asked the ad stand-in for an interstitial, '.' when not. */
    private char call(String key, int appear, int appearRepeat) {
        AdmobController.mInterstitialAd = null;
        AdmobController.adFullScreen("app", "unit", context, key, appear, appearRepeat);
        return AdmobController.mInterstitialAd == null ? '.' : 'x';
    }

    @Test
    public void adFullScreen_firstAtAppearThenEveryRepeat_perKey() {
        StringBuilder a = new StringBuilder(), b = new StringBuilder();
        for (int i = 0; i < 9; i++) {
            a.append(call("A", 3, 2));
            b.append(call("B", 1, 4));
        }
        assertEquals("..x.x.x.x", a.toString());
        assertEquals("x...x...x", b.toString());
    }

    /** As a new process would: pending writes reach the disk, then the preferences are read back. */
    private void restart() throws Exception {
        ReflectionHelpers.callStaticMethod(Class.forName("android.app.QueuedWork"), "waitToFinish");
        ReflectionHelpers.callInstanceMethod(context, "reloadSharedPreferences");
    }

    @Test
    public void adFullScreen_countsKeptAcrossRestarts() throws Exception {
        String calls = "";
        for (int i = 0; i < 6; i++) {
            calls += call("K", 2, 2);
            restart();
        }
        assertEquals(".x.x.x", calls);
    }

    /** Answers the activity's last permission request as the system does, with these results. */
    private static void answer(Activity activity, int... results) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        ReflectionHelpers.callInstanceMethod(activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, data));
    }

    @Test
    public void permissions_askedAgainWhileTheDialogShowsUntilGranted() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest first = shadow.getLastRequestedPermission();
        assertEquals(3, first.requestedPermissions.length);
        // After a plain denial the system would show its dialog again.
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        packages.setShouldShowRequestPermissionRationale(first.requestedPermissions[1], true);
        answer(activity, 0, -1, 0);
        ShadowActivity.PermissionsRequest again = shadow.getLastRequestedPermission();
        assertNotSame(first, again);
        assertArrayEquals(first.requestedPermissions, again.requestedPermissions);
        // An interrupted request (no results) is no answer: nothing is asked again.
        answer(activity);
        ShadowActivity.PermissionsRequest last = shadow.getLastRequestedPermission();
        assertSame(again, last);
        // After "don't ask again" the system denies at once, with no dialog: nothing is asked again.
        packages.setShouldShowRequestPermissionRationale(first.requestedPermissions[1], false);
        answer(activity, 0, -1, 0);
        assertSame(last, shadow.getLastRequestedPermission());
        shadowOf(activity.getApplication()).grantPermissions(last.requestedPermissions);
        answer(activity, 0, 0, 0);
        assertSame(last, shadow.getLastRequestedPermission());
        // Once granted, a later start asks nothing.
        assertNull(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getLastRequestedPermission());
    }

    @Test
    public void permissions_screenRecreatedWhileAskingThenAllowedTakesPhoto() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.recreate();
        Activity activity = controller.get();
        AppStart.grantAsked(activity);
        AppStart.idle(3000);
        CameraShotTest.draw(activity);
        activity.findViewById(R.id.imgShooting).performClick();
        AppStart.idle(2000);
        assertEquals(1, CameraShotTest.files(false).length);
    }
}
