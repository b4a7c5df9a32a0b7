/*
 * Static entry points that turn view callbacks into observables: drawing, attach and detach,
 * drags, focus, layout, pre-draw, touches, keys, scrolls, long clicks, clicks, system UI
 * visibility and hovers. Each method is a one-line delegation to a per-event helper class. An
 * event that accepts a predicate comes as three methods: the unfiltered one calls the $default
 * variant with a null predicate and the int 1, the filtered one passes the caller's predicate on,
 * and the $default one forwards its four arguments unchanged. drawEvents breaks the pattern by
 * returning a consumer of booleans instead of an observable.
 */
package rxbinding;

import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.CheckResult;
import androidx.annotation.RequiresApi;

import consumers.Consumer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import markers.HotfixMethod;

import observable.ValueObservable;

import org.jetbrains.annotations.NotNull;

import reactive.Observable;

public final class ViewObservables {
    @CheckResult
    @NotNull
    @HotfixMethod
    public static final Consumer<? super Boolean> drawEvents(@NotNull View view) {
        // The draw flag is an int, so the placeholder passed here is 0 rather than the null the
        // other unfiltered methods use.
        return drawEventsWithFlag$default(view, 0, 1, null);
    }

    @CheckResult
    @NotNull
    @HotfixMethod
    public static final Consumer<? super Boolean> drawEventsWithFlag(@NotNull View view, int i) {
        // The int flag is forwarded unchanged; this method does not check its range.
        return DrawObservables.b(view, i);
    }

    public static Consumer drawEventsWithFlag$default(View view, int i, int i2, Object obj) {
        return DrawObservables.c(view, i, i2, obj);
    }

    @CheckResult
    @NotNull
    public static final Observable<ViewAttachEvent> attachEvents(@NotNull View view) {
        // Yields one stream of attach-event objects; attaches and detaches below give separate
        // Unit streams instead.
        return AttachEventObservables.a(view);
    }

    @CheckResult
    @NotNull
    public static final Observable<Unit> attaches(@NotNull View view) {
        // attaches and detaches both delegate to ViewAttachObservables, through its a and b
        // methods respectively.
        return ViewAttachObservables.a(view);
    }

    @CheckResult
    @NotNull
    public static final Observable<Unit> detachesFromGroup(@NotNull View view) {
        return DetachFromGroupObservables.a(view);
    }

    @CheckResult
    @NotNull
    public static final Observable<Unit> detaches(@NotNull View view) {
        return ViewAttachObservables.b(view);
    }

    @CheckResult
    @NotNull
    @HotfixMethod
    public static final Observable<DragEvent> dragEvents(@NotNull View view) {
        return dragEventsFiltered$default(view, null, 1, null);
    }

    @CheckResult
    @NotNull
    @HotfixMethod
    public static final Observable<DragEvent> dragEventsFiltered(@NotNull View view, @NotNull Function1<? super DragEvent, Boolean> function1) {
        return DragObservables.b(view, function1);
    }

    public static Observable dragEventsFiltered$default(View view, Function1 function1, int i, Object obj) {
        return DragObservables.c(view, function1, i, obj);
    }

    @CheckResult
    @RequiresApi(16)
    @NotNull
    public static final Observable<Unit> globalLayouts(@NotNull View view) {
        // Marked for API level 16 and up; lint flags calls from code that may run on older
        // releases, while this method does no version check of its own.
        return GlobalLayoutObservables.a(view);
    }

    @CheckResult
    @NotNull
    public static final ValueObservable<Boolean> focusChanges(@NotNull View view) {
        // The only method in this class typed as ValueObservable rather than a plain Observable.
        return FocusChangeObservables.a(view);
    }

    @CheckResult
    @NotNull
    public static final Observable<Unit> preDraws(@NotNull View view) {
        return PreDrawObservables.a(view);
    }

    @CheckResult
    @NotNull
    @HotfixMethod
    public static final Observable<MotionEvent> touches(@NotNull View view) {
        return touchesFiltered$default(view, null, 1, null);
    }

    @CheckResult
    @NotNull
    @HotfixMethod
    public static final Observable<MotionEvent> touchesFiltered(@NotNull View view, @NotNull Function1<? super MotionEvent, Boolean> function1) {
        return TouchObservables.b(view, function1);
    }

    public static Observable touchesFiltered$default(View view, Function1 function1, int i, Object obj) {
        return TouchObservables.c(view, function1, i, obj);
    }

    @CheckResult
    @NotNull
    @HotfixMethod
    public static final Observable<KeyEvent> keys(@NotNull View view) {
        return keysFiltered$default(view, null, 1, null);
    }

    @CheckResult
    @NotNull
    @HotfixMethod
    public static final Observable<KeyEvent> keysFiltered(@NotNull View view, @NotNull Function1<? super KeyEvent, Boolean> function1) {
        return KeyObservables.b(view, function1);
    }

    public static Observable keysFiltered$default(View view, Function1 function1, int i, Object obj) {
        return KeyObservables.c(view, function1, i, obj);
    }

    @CheckResult
    @NotNull
    public static final Observable<ViewScrollChangeEvent> scrollChanges(@NotNull View view) {
        return ScrollChangeObservables.a(view);
    }

    @CheckResult
    @NotNull
    public static final Observable<Unit> layoutChanges(@NotNull View view) {
        return LayoutChangeObservables.a(view);
    }

    @CheckResult
    @NotNull
    @HotfixMethod
    public static final Observable<Unit> longClicks(@NotNull View view) {
        return longClicksFiltered$default(view, null, 1, null);
    }

    @CheckResult
    @NotNull
    @HotfixMethod
    public static final Observable<Unit> longClicksFiltered(@NotNull View view, @NotNull Function0<Boolean> function0) {
        // Long-click filtering takes a no-argument Function0, so the predicate cannot inspect the
        // event; clicksFiltered below works the same way.
        return LongClickObservables.b(view, function0);
    }

    public static Observable longClicksFiltered$default(View view, Function0 function0, int i, Object obj) {
        return LongClickObservables.c(view, function0, i, obj);
    }

    @CheckResult
    @NotNull
    public static final Observable<Unit> clicksFiltered(@NotNull View view, @NotNull Function0<Boolean> function0) {
        // There is no unfiltered clicks method or $default variant in this class, so callers
        // always supply a predicate.
        return ClickObservables.a(view, function0);
    }

    @CheckResult
    @RequiresApi(23)
    @NotNull
    public static final Observable<ScrollChangeEvent> scrollChangeEvents(@NotNull View view) {
        // Requires API level 23; as with globalLayouts, the version rule is checked by lint, not
        // by code in this method.
        return ScrollChangeEventObservables.a(view);
    }

    @CheckResult
    @NotNull
    public static final Observable<Integer> systemUiVisibilityChanges(@NotNull View view) {
        // Emits plain Integer values from the helper, with no wrapping event type.
        return SystemUiObservables.a(view);
    }

    @CheckResult
    @NotNull
    @HotfixMethod
    public static final Observable<MotionEvent> hovers(@NotNull View view) {
        return hoversFiltered$default(view, null, 1, null);
    }

    @CheckResult
    @NotNull
    @HotfixMethod
    public static final Observable<MotionEvent> hoversFiltered(@NotNull View view, @NotNull Function1<? super MotionEvent, Boolean> function1) {
        return HoverObservables.b(view, function1);
    }

    public static Observable hoversFiltered$default(View view, Function1 function1, int i, Object obj) {
        // Last of the $default forwarders: the arguments reach HoverObservables.c exactly as
        // received.
        return HoverObservables.c(view, function1, i, obj);
    }
}
