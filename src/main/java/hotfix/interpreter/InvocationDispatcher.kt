package hotfix.interpreter

import com.landaren.hotfix.runtime.patch.RuntimeDirector

/** The instance that patched classes receive in `m__m`; [reset] drops what it has cached. */
interface InvocationDispatcher : RuntimeDirector {
    fun reset()
}
