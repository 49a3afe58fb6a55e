/*
 * True only if the reference exists and its referent has not been cleared yet.
 */
package progress.menu.item;

import java.lang.ref.Reference;

public class ReferenceHelper {

    public static boolean isNotNull(Reference<?> reference) {
        return reference != null && reference.get() != null;
    }
}
