/*
 * Builds presenters by reflection: each overload looks up a public constructor whose parameter
 * types are exactly the classes of the arguments, instantiates it, then stores the activity in the
 * new presenter. The top-level inline functions take the presenter type as a reified parameter;
 * the nested factory holds an activity and takes the presenter's Class instead. Each form supports
 * zero to three constructor arguments.
 */
package lifecycle

import androidx.appcompat.app.AppCompatActivity

object PresenterFactory {
    inline fun <reified T : LifecyclePresenter> createPresenter(
        activity: AppCompatActivity
    ): T {
        val factory = ActivityPresenterFactory(activity)
        return if (LifecyclePresenter::class.java.isAssignableFrom(T::class.java)) {
            // getConstructor() needs a public no-argument constructor; if none exists it throws
            // NoSuchMethodException, and an exception thrown by the constructor itself surfaces as
            // InvocationTargetException.
            val presenter = T::class.java.getConstructor().newInstance()
            // factory.activity is the same activity passed in; the presenter keeps only a weak
            // reference to it.
            presenter.setActivityRef(factory.activity)
            presenter
        } else {
            throw IllegalArgumentException("Page Must Is Child of SodaLifePage")
        }
    }

    inline fun <reified T : LifecyclePresenter, reified P : Any> createPresenter(
        activity: AppCompatActivity,
        params1: P
    ): T {
        val factory = ActivityPresenterFactory(activity)
        return if (LifecyclePresenter::class.java.isAssignableFrom(T::class.java)) {
            // The lookup uses the reified P, the argument's static type at the call site, not its
            // runtime class, and it matches exactly. If P is inferred as a subclass, a constructor
            // declaring the superclass as its parameter is not found unless P is given explicitly.
            val presenter = T::class.java.getConstructor(P::class.java).newInstance(params1)
            presenter.setActivityRef(factory.activity)
            presenter
        } else {
            throw IllegalArgumentException("Page Must Is Child of SodaLifePage")
        }
    }

    inline fun <reified T : LifecyclePresenter, reified P1 : Any, reified P2 : Any> createPresenter(
        activity: AppCompatActivity,
        params1: P1, params2: P2
    ): T {
        val factory = ActivityPresenterFactory(activity)
        return if (LifecyclePresenter::class.java.isAssignableFrom(T::class.java)) {
            // Order matters: arguments typed A then B need a constructor declared (A, B), not (B,
            // A).
            val presenter = T::class.java.getConstructor(P1::class.java, P2::class.java)
                .newInstance(params1, params2)
            presenter.setActivityRef(factory.activity)
            presenter
        } else {
            throw IllegalArgumentException("Page Must Is Child of LifePage")
        }
    }

    inline fun <reified T : LifecyclePresenter, reified P1 : Any, reified P2 : Any, reified P3 : Any> createPresenter(
        activity: AppCompatActivity,
        params1: P1, params2: P2, params3: P3
    ): T {
        val factory = ActivityPresenterFactory(activity)
        return if (LifecyclePresenter::class.java.isAssignableFrom(T::class.java)) {
            val presenter = T::class.java.getConstructor(
                P1::class.java,
                P2::class.java,
                P3::class.java
            ).newInstance(params1, params2, params3)
            presenter.setActivityRef(factory.activity)
            presenter
        } else {
            throw IllegalArgumentException("Page Must Is Child of LifePage")
        }
    }

    /**
     * Holds one activity and hands it to every presenter it creates. These overloads mirror the
     * top-level ones but take the presenter's Class at runtime, while argument classes still come
     * from reified type parameters, which is why the overloads with arguments are inline.
     */
    class ActivityPresenterFactory(val activity: AppCompatActivity) {

        fun <T : LifecyclePresenter> createPresenter(presenterClass: Class<T>): T {
            if (LifecyclePresenter::class.java.isAssignableFrom(presenterClass)) {
                val presenter = presenterClass.getConstructor().newInstance()
                presenter.setActivityRef(activity)
                return presenter
            } else {
                throw IllegalArgumentException("Page Must Is Child of SodaLifePage")
            }
        }

        inline fun <T : LifecyclePresenter, reified P : Any> createPresenter(presenterClass: Class<T>, param: P): T {
            if (LifecyclePresenter::class.java.isAssignableFrom(presenterClass)) {
                val presenter = presenterClass.getConstructor(P::class.java).newInstance(param)
                presenter.setActivityRef(activity)
                return presenter
            } else {
                throw IllegalArgumentException("Page Must Is Child of SodaLifePage")
            }
        }

        inline fun <T : LifecyclePresenter, reified P1 : Any, reified P2 : Any> createPresenter(
            presenterClass: Class<T>,
            param1: P1,
            param2: P2
        ): T {
            if (LifecyclePresenter::class.java.isAssignableFrom(presenterClass)) {
                val presenter = presenterClass.getConstructor(P1::class.java, P2::class.java)
                    .newInstance(param1, param2)
                presenter.setActivityRef(activity)
                return presenter
            } else {
                throw IllegalArgumentException("Page Must Is Child of LifePage")
            }
        }

        inline fun <T : LifecyclePresenter, reified P1 : Any, reified P2 : Any, reified P3 : Any> createPresenter(
            presenterClass: Class<T>,
            param1: P1,
            param2: P2,
            param3: P3
        ): T {
            if (LifecyclePresenter::class.java.isAssignableFrom(presenterClass)) {
                val presenter =
                    presenterClass.getConstructor(P1::class.java, P2::class.java, P3::class.java)
                        .newInstance(param1, param2, param3)
                presenter.setActivityRef(activity)
                return presenter
            } else {
                throw IllegalArgumentException("Page Must Is Child of LifePage")
            }
        }
    }
}
