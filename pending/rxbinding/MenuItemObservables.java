/*
 * Static entry points that expose a menu item's clicks as observables in two forms, a click-event
 * stream and a Unit stream. Each unfiltered method calls its $default variant with a null filter,
 * the int 1 and a null object. Each filtered method passes the caller's predicate straight to the
 * matching helper class, so all listener wiring lives in those helpers.
 */
package rxbinding;

import android.view.MenuItem;

import androidx.annotation.CheckResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import markers.HotfixMethod;

import org.jetbrains.annotations.NotNull;

import reactive.Observable;

public final class MenuItemObservables {
    @CheckResult
    @NotNull
    @HotfixMethod
    public static final Observable<MenuClickEvent> clicks(@NotNull MenuItem menuItem) {
        // The null filter never reaches clicksFiltered; only the $default variant receives it,
        // together with the int 1.
        return clicksFiltered$default(menuItem, null, 1, null);
    }

    @CheckResult
    @NotNull
    @HotfixMethod
    public static final Observable<MenuClickEvent> clicksFiltered(@NotNull MenuItem menuItem, @NotNull Function1<? super MenuClickEvent, Boolean> function1) {
        return MenuClickObservables.b(menuItem, function1);
    }

    public static Observable clicksFiltered$default(MenuItem menuItem, Function1 function1, int i, Object obj) {
        return MenuClickObservables.c(menuItem, function1, i, obj);
    }

    @CheckResult
    @NotNull
    @HotfixMethod
    public static final Observable<Unit> itemClicks(@NotNull MenuItem menuItem) {
        return itemClicksFiltered$default(menuItem, null, 1, null);
    }

    @CheckResult
    @NotNull
    @HotfixMethod
    public static final Observable<Unit> itemClicksFiltered(@NotNull MenuItem menuItem, @NotNull Function1<? super MenuItem, Boolean> function1) {
        return MenuItemClickObservables.b(menuItem, function1);
    }

    public static Observable itemClicksFiltered$default(MenuItem menuItem, Function1 function1, int i, Object obj) {
        return MenuItemClickObservables.c(menuItem, function1, i, obj);
    }
}
