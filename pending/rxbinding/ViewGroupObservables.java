/*
 * Single static entry point that hands a view group to a helper class and returns that helper's
 * stream of child events.
 */
package rxbinding;

import android.view.ViewGroup;

import androidx.annotation.CheckResult;

import org.jetbrains.annotations.NotNull;

import reactive.Observable;

public final class ViewGroupObservables {
    @CheckResult
    @NotNull
    public static final Observable<ViewGroupChildEvent> childChanges(@NotNull ViewGroup viewGroup) {
        return ViewGroupChildObservables.a(viewGroup);
    }
}
