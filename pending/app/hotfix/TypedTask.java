/*
 * A Gradle Action that also reports a target type and a name; run only forwards its argument to
 * execute.
 */
package app.hotfix;

import org.gradle.api.Action;
import org.jetbrains.annotations.NotNull;

public abstract class TypedTask<T> implements Action<T> {
    public void run(T target) {
        this.execute(target);
    }

    @NotNull
    public abstract Class<T> getType();

    @NotNull
    public abstract String getName();

    @Override
    public abstract void execute(T target);
}
