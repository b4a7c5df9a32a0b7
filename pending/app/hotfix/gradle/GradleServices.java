/*
 * Interface exposing two Gradle services, an ObjectFactory and an Instantiator, each declared as
 * never returning null.
 */
package app.hotfix.gradle;

import org.gradle.api.model.ObjectFactory;
import org.gradle.internal.reflect.Instantiator;
import org.jetbrains.annotations.NotNull;

public interface GradleServices {
    @S9.a_2
    @NotNull
    ObjectFactory getObjectFactory();

    @S9.a_2
    @NotNull
    Instantiator getInstantiator();

}
