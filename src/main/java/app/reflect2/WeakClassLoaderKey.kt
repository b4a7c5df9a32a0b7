package app.reflect2

import java.lang.ref.WeakReference

/**
 * Key that holds a class loader weakly and compares loaders by identity.
 */
class WeakClassLoaderKey(classLoader: ClassLoader){
    
    /**
     * Weak reference to the class loader.
     */
    @JvmField
    val loaderRef: WeakReference<ClassLoader> = WeakReference(classLoader)
    
    /**
     * Identity hash of the loader, taken once so the hash code stays the same
     * even after the loader has been collected.
     */
    @JvmField
    val identityHash: Int = System.identityHashCode(classLoader)
    
    /**
     * Strong reference to the class loader; may be replaced or cleared.
     */
    @JvmField
    var loader: ClassLoader? = classLoader
    
    /**
     * Replaces or clears the strong reference to the class loader.
     */
    @JvmName("setLoader")
    fun setLoader(newLoader: ClassLoader?) {
        // Passing null leaves only the weak reference, so this key stops keeping the loader
        // reachable.
        loader = newLoader
    }
    
    override fun equals(other: Any?): Boolean {
        // After collection get() returns null, so any two cleared keys compare equal to each
        // other.
        return other is WeakClassLoaderKey && loaderRef.get() === other.loaderRef.get()
    }
    
    override fun hashCode(): Int {
        // Fixed at construction, so a key stays in the same hash bucket after its loader is
        // collected.
        return identityHash
    }
    
    override fun toString(): String {
        return loaderRef.get()
            ?.toString()
            ?: "<null>"
    }
}
