/*
 * A LinearLayoutManager whose horizontal scrolling can be switched off and back on at runtime,
 * while vertical behaviour is left to the parent class.
 */
package component.common;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;

public class CustomLayoutManager extends LinearLayoutManager {
    private boolean isScrollEnabled = true;

    public CustomLayoutManager(FragmentActivity activity, int orientation, boolean b) {
        super(activity, orientation, b);
    }

    public void setScrollEnabled(boolean flag) {
        isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollHorizontally() {

        // Scrolling is allowed only when the flag and the parent's orientation check both agree.
        return isScrollEnabled && super.canScrollHorizontally();
    }
}
