package androidx.viewbinding;

import android.view.View;

/**
 * Stand-in for AndroidX view binding's interface (published only outside Maven Central): a
 * generated binding hands out its root view.
 */
public interface ViewBinding {
    View getRoot();
}
