/*
 * Shows progress in a menu item by swapping its action view: startProgress sets the chosen layout
 * resource as the action view, and stopProgress clears it. The item is held only weakly, and both
 * calls do nothing unless ReferenceHelper.isNotNull accepts the reference.
 */
package progress.menu.item;

import android.view.Menu;
import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class ProgressMenuItemHelper {

    /**
     * Weak, so the helper does not keep the menu item alive.
     */
    private Reference<MenuItem> menuItemReference;
    private int resourceId;

    /**
     * Every constructor chains here, so the small progress layout is the default.
     */
    protected ProgressMenuItemHelper() {
        this.resourceId = R.layout.menu_item_progress;
    }

    public ProgressMenuItemHelper(MenuItem menuItem) {
        this();
        menuItemReference = new WeakReference<MenuItem>(menuItem);
    }

    public ProgressMenuItemHelper(Menu menu, int menuItemId) {
        this(menu.findItem(menuItemId));
    }

    public ProgressMenuItemHelper(Menu menu, int menuItemId, int style) {
        this(menu.findItem(menuItemId), style);
    }

    public ProgressMenuItemHelper(MenuItem menuItem, int style) {
        this(menuItem);
        // Only style 1 picks the large layout; any other value, such as 0, keeps the default.
        switch (style) {
            case 1:
                resourceId = R.layout.menu_item_progress_large;
                break;
            default:
                break;
        }
    }

    /**
     * Takes effect at the next startProgress; a progress view already shown keeps its old layout.
     */
    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public void startProgress() {
        if (ReferenceHelper.isNotNull(menuItemReference)) {
            MenuItemCompat.setActionView(menuItemReference.get(), resourceId);
        }
    }

    public void stopProgress() {
        if (ReferenceHelper.isNotNull(menuItemReference)) {
            // Passing null removes the progress layout from the item.
            MenuItemCompat.setActionView(menuItemReference.get(), null);
        }
    }
}
