/*
 * A ContextWrapper with no overrides, so every call reaches the wrapped base context.
 */
package app.background;

import android.content.Context;
import android.content.ContextWrapper;

public class ThemedContext extends ContextWrapper {
    public ThemedContext(Context base) {
        super(base);
    }
}
