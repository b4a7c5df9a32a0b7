/*
 * Publishes one configuration key through a singleton holder, whose getter returns it unless a
 * RuntimeDirector in m__m redirects the call.
 */
package app.config3;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.jetbrains.annotations.NotNull;
import Shared.EmptyArgs;


public interface InternalConfigKeys {
    @NotNull
    InternalConfigKeysHolder holder = InternalConfigKeysHolder.instance;

    final class InternalConfigKeysHolder {
        public static RuntimeDirector m__m;

        public static final InternalConfigKeysHolder instance = new InternalConfigKeysHolder();

        /**
         * It is assigned in the static block rather than where it is declared, so it is not a
         * compile-time constant. Users therefore read the field at run time, which initializes the
         * holder, instead of having the text copied into their own code.
         */
        @NotNull
        public static final String internalConfiguration;

        static {
            internalConfiguration = "internal_configuration";
        }

        @NotNull
        public final String getInternalConfigKey() {
            RuntimeDirector m__m = InternalConfigKeysHolder.m__m;
            if (m__m != null && m__m.isRedirect("444eb19a", 0)) {
                return ((String) m__m.invocationDispatch("444eb19a", 0, this, EmptyArgs.EMPTY));
            }
            return internalConfiguration;
        }

    }
}
