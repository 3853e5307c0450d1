/*
 * Prints the result of each debug, root and virtual-environment check on a Robolectric activity.
 * It has no assertions, so the values on this simulated device can be read by eye.
 */
package we.studio.embed.tools;

import android.app.Activity;

import com.tornerel.ads.core.internal.utils.root.DebugDetector;
import com.tornerel.ads.core.internal.utils.root.RootDetector;
import com.tornerel.ads.core.internal.utils.root.RootDetector2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Runs each device check on the Robolectric device: mvn test -Dtest=DeviceChecksExample */
@RunWith(RobolectricTestRunner.class)
public class DeviceChecksExample {
    @Test
    public void run() {
        // VirtualChecker and RootDetector2 need a Context, which the launched activity provides.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        System.out.println("DebugDetector.isDebuggerConnected: " + DebugDetector.isDebuggerConnected());
        System.out.println("DebugDetector.hasPositiveKeyValue: " + DebugDetector.hasPositiveKeyValue());
        System.out.println("DebugDetector.hasMatchingEntries: " + DebugDetector.hasMatchingEntries());
        System.out.println("RootDetector.isRooted: " + RootDetector.isRooted());
        System.out.println("RootDetector2.isRooted: " + RootDetector2.isRooted(activity));
        System.out.println("VirtualChecker.checkIsRunningVirtual: " + VirtualChecker.checkIsRunningVirtual(activity));
    }
}
