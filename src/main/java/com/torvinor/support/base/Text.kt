/*
 * Holds a set of mutable integer sizes, each starting at the number in its name, and changeSize,
 * which adds a pixel amount to the sizes it names or subtracts it from them. Every accessor and
 * changeSize first ask the shared runtimeDirector whether their own index is redirected. If so,
 * the call and its arguments go to invocationDispatch and the local code is skipped; otherwise the
 * backing field is read or written. Because changeSize uses += and -=, it goes through those same
 * getters and setters, so a redirected accessor also handles the shift.
 */
package com.torvinor.support.base

import com.landaren.hotfix.runtime.patch.RuntimeDirector

object Text {

    /**
     * Null leaves every accessor on its backing field. Indices follow declaration order: the
     * getter of the k-th size (counting from 0) is 2k and its setter 2k+1, so SIZE_14 uses 0 and 1
     * and SIZE_42 uses 24 and 25, while changeSize uses 26. The indices are written by hand in
     * each accessor, so a new size needs its own unused pair.
     */
    @JvmField
    var runtimeDirector: RuntimeDirector? = null
    /**
     * Direction passed to changeSize: ADD adds px to the sizes, SUB subtracts it.
     */
    enum class Type {
        ADD,
        SUB;

        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }
    }

    /**
     * Pattern shared by each size below: the getter sends an empty argument array and casts the
     * dispatched result to Int, and the setter sends the new value as its only argument.
     */
    var  SIZE_14 = 14
        get() {
            if (runtimeDirector?.isRedirect(0) == true) {
                val arg: Array<Any?> = emptyArray()
                // The cast throws if invocationDispatch gives back null or a non-Int value, so a
                // redirected getter has to produce an Int.
                return runtimeDirector?.invocationDispatch(0, this, arg) as Int
            }
            return field
        }
        set(value) {
            if (runtimeDirector?.isRedirect(1) == true) {
                val arg: Array<Any?> = arrayOf(value)
                runtimeDirector?.invocationDispatch(1, this, arg)
                // A redirected setter returns here without touching the field, so a later
                // non-redirected read still sees the old value.
                return
            }
            field = value
        }

    var  SIZE_16 = 16
        get() {
            if (runtimeDirector?.isRedirect(2) == true) {
                val arg: Array<Any?> = emptyArray()
                return runtimeDirector?.invocationDispatch(2, this, arg) as Int
            }
            return field
        }
        set(value) {
            if (runtimeDirector?.isRedirect(3) == true) {
                val arg: Array<Any?> = arrayOf(value)
                runtimeDirector?.invocationDispatch(3, this, arg)
                return
            }
            field = value
        }
    var  SIZE_18 = 18
        get() {
            if (runtimeDirector?.isRedirect(4) == true) {
                val arg: Array<Any?> = emptyArray()
                return runtimeDirector?.invocationDispatch(4, this, arg) as Int
            }
            return field
        }
        set(value) {
            if (runtimeDirector?.isRedirect(5) == true) {
                val arg: Array<Any?> = arrayOf(value)
                runtimeDirector?.invocationDispatch(5, this, arg)
                return
            }
            field = value
        }

    var  SIZE_20 = 20
        get() {
            if (runtimeDirector?.isRedirect(6) == true) {
                val arg: Array<Any?> = emptyArray()
                return runtimeDirector?.invocationDispatch(6, this, arg) as Int
            }
            return field
        }
        set(value) {
            if (runtimeDirector?.isRedirect(7) == true) {
                val arg: Array<Any?> = arrayOf(value)
                runtimeDirector?.invocationDispatch(7, this, arg)
                return
            }
            field = value
        }

    var  SIZE_22 = 22
        get() {
            if (runtimeDirector?.isRedirect(8) == true) {
                val arg: Array<Any?> = emptyArray()
                return runtimeDirector?.invocationDispatch(8, this, arg) as Int
            }
            return field
        }
        set(value) {
            if (runtimeDirector?.isRedirect(9) == true) {
                val arg: Array<Any?> = arrayOf(value)
                runtimeDirector?.invocationDispatch(9, this, arg)
                return
            }
            field = value
        }

    var  SIZE_24 = 24
        get() {
            if (runtimeDirector?.isRedirect(10) == true) {
                val arg: Array<Any?> = emptyArray()
                return runtimeDirector?.invocationDispatch(10, this, arg) as Int
            }
            return field
        }
        set(value) {
            if (runtimeDirector?.isRedirect(11) == true) {
                val arg: Array<Any?> = arrayOf(value)
                runtimeDirector?.invocationDispatch(11, this, arg)
                return
            }
            field = value
        }

    var  SIZE_26 = 26
        get() {
            if (runtimeDirector?.isRedirect(12) == true) {
                val arg: Array<Any?> = emptyArray()
                return runtimeDirector?.invocationDispatch(12, this, arg) as Int
            }
            return field
        }
        set(value) {
            if (runtimeDirector?.isRedirect(13) == true) {
                val arg: Array<Any?> = arrayOf(value)
                runtimeDirector?.invocationDispatch(13, this, arg)
                return
            }
            field = value
        }

    var  SIZE_28 = 28
        get() {
            if (runtimeDirector?.isRedirect(14) == true) {
                val arg: Array<Any?> = emptyArray()
                return runtimeDirector?.invocationDispatch(14, this, arg) as Int
            }
            return field
        }
        set(value) {
            if (runtimeDirector?.isRedirect(15) == true) {
                val arg: Array<Any?> = arrayOf(value)
                runtimeDirector?.invocationDispatch(15, this, arg)
                return
            }
            field = value
        }

    var  SIZE_30 = 30
        get() {
            if (runtimeDirector?.isRedirect(16) == true) {
                val arg: Array<Any?> = emptyArray()
                return runtimeDirector?.invocationDispatch(16, this, arg) as Int
            }
            return field
        }
        set(value) {
            if (runtimeDirector?.isRedirect(17) == true) {
                val arg: Array<Any?> = arrayOf(value)
                runtimeDirector?.invocationDispatch(17, this, arg)
                return
            }
            field = value
        }

    var  SIZE_32 = 32
        get() {
            if (runtimeDirector?.isRedirect(18) == true) {
                val arg: Array<Any?> = emptyArray()
                return runtimeDirector?.invocationDispatch(18, this, arg) as Int
            }
            return field
        }
        set(value) {
            if (runtimeDirector?.isRedirect(19) == true) {
                val arg: Array<Any?> = arrayOf(value)
                runtimeDirector?.invocationDispatch(19, this, arg)
                return
            }
            field = value
        }

    var  SIZE_36 = 36
        get() {
            if (runtimeDirector?.isRedirect(20) == true) {
                val arg: Array<Any?> = emptyArray()
                return runtimeDirector?.invocationDispatch(20, this, arg) as Int
            }
            return field
        }
        set(value) {
            if (runtimeDirector?.isRedirect(21) == true) {
                val arg: Array<Any?> = arrayOf(value)
                runtimeDirector?.invocationDispatch(21, this, arg)
                return
            }
            field = value
        }

    var  SIZE_38 = 38
        get() {
            if (runtimeDirector?.isRedirect(22) == true) {
                val arg: Array<Any?> = emptyArray()
                return runtimeDirector?.invocationDispatch(22, this, arg) as Int
            }
            return field
        }
        set(value) {
            if (runtimeDirector?.isRedirect(23) == true) {
                val arg: Array<Any?> = arrayOf(value)
                runtimeDirector?.invocationDispatch(23, this, arg)
                return
            }
            field = value
        }

    var  SIZE_42 = 42
        get() {
            if (runtimeDirector?.isRedirect(24) == true) {
                val arg: Array<Any?> = emptyArray()
                return runtimeDirector?.invocationDispatch(24, this, arg) as Int
            }
            return field
        }
        set(value) {
            if (runtimeDirector?.isRedirect(25) == true) {
                val arg: Array<Any?> = arrayOf(value)
                runtimeDirector?.invocationDispatch(25, this, arg)
                return
            }
            field = value
        }




    /**
     *  type ADD/SUB
     * @param type Type
     * @param px Int
     * */
    fun changeSize(type: Type, px :Int) {
        // changeSize is redirected as a whole under index 26, with type and px as arguments, and
        // the per-size accessors are then not called from here.
        if (runtimeDirector?.isRedirect(26) == true) {
            val arg: Array<Any?> = arrayOf(
                    type, px
            )
            runtimeDirector?.invocationDispatch(26, this, arg)
            return
        }
        // Example: from the starting values, changeSize(Type.ADD, 2) moves SIZE_14 from 14 to 16
        // and SIZE_42 from 42 to 44. A following changeSize(Type.SUB, 2) brings them back, since
        // each call changes the current values rather than the starting ones.
        when (type){
            Type.ADD -> {
                // Each compound assignment is a getter call followed by a setter call on the same
                // size; for example, SIZE_14 uses indices 0 and then 1.
                SIZE_14 += px
                SIZE_16 += px
                SIZE_18 += px
                SIZE_20 += px
                SIZE_22 += px
                SIZE_24 += px
                SIZE_26 += px
                SIZE_28 += px
                SIZE_30 += px
                SIZE_38 += px
                SIZE_42 += px
            }
            // No lower bound is applied: SUB with px = 20 leaves SIZE_14 at -6, and a negative px
            // reverses the direction.
            Type.SUB -> {
                SIZE_14 -= px
                SIZE_16 -= px
                SIZE_18 -= px
                SIZE_20 -= px
                SIZE_22 -= px
                SIZE_24 -= px
                SIZE_26 -= px
                SIZE_28 -= px
                SIZE_30 -= px
                SIZE_38 -= px
                SIZE_42 -= px
            }
        }

    }

}
