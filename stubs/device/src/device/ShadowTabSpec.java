// Host shadow for the device stand-in (the phone): replaces Robolectric's fake TabSpec shadow so the real
// TabSpec code (indicator, content intent) runs.
package device;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

@Implements(TabHost.TabSpec.class)
public class ShadowTabSpec {
}
