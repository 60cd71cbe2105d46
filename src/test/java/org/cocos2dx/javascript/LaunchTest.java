/*
 * Launches AppActivity once and checks what its start does. It reads the agent id from the raw
 * resource, requests READ_PHONE_STATE, and shows a Cocos2dxGLSurfaceView as the first child of the
 * content view.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchReadsTheAgentAsksForThePhoneAndShowsTheGlView() {
        // setup runs create, start and resume, so all three effects have happened by the time
        // get() returns.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        assertEquals("10001", AppActivity.getTuiguangid());
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
    }
}
