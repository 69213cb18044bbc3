// Host shadow for the device stand-in (the phone): replaces Robolectric's fake TabHost shadow so the real
// TabHost code runs and MainActivity's tabs start their activities.
package device;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class ShadowTabHost extends ShadowViewGroup {
}
