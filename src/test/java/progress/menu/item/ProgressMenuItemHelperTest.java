/*
 * Checks that the helper sets a ProgressBar as the action view of the menu item with the given id,
 * and removes it again. A third constructor argument of 1 gives a wider bar. An id with no item is
 * ignored without an exception.
 */
package progress.menu.item;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.*;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ProgressMenuItemHelperTest {

    @Test
    public void progressReplacesAndRestoresTheActionView() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
        MenuItem item = menu.add(0, 1, 0, "Sync");
        ProgressMenuItemHelper helper = new ProgressMenuItemHelper(menu, 1);
        helper.startProgress();
        int small = ((ProgressBar) item.getActionView()).getMinWidth();
        helper.stopProgress();
        assertNull(item.getActionView());
        new ProgressMenuItemHelper(menu, 1, 1).startProgress();
        assertTrue(((ProgressBar) item.getActionView()).getMinWidth() > small);
        new ProgressMenuItemHelper(menu, 2).startProgress(); // no item, no change
    }
}
