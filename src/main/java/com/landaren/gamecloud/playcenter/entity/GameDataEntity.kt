/*
 * Defines two plain mutable holders: GameDataEntity, with strings f and p and an integer i, and
 * its nested SdkPEntity, with only f and p. Each class keeps its own static m__m and class key, so
 * a director set on one has no effect on the other. When a director is set and redirects a member
 * index, invocationDispatch replaces the field access. Only the outer class overrides toString.
 */
package com.landaren.gamecloud.playcenter.entity

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class GameDataEntity {
  companion object {
    @JvmField
    var m__m: RuntimeDirector? = null
  }

  var f: String = ""
    get() {
      val corp = m__m
      return if (corp != null && corp.isRedirect("3100d698", 0)) {
        corp.invocationDispatch("3100d698", 0, this, *EmptyArgs.EMPTY) as String
      } else field
    }
    set(value) {
      val corp = m__m
      // On redirect the value goes to the dispatcher, and the field keeps its previous content.
      if (corp != null && corp.isRedirect("3100d698", 1)) {
        corp.invocationDispatch(
          "3100d698",
          1, this,
          value,
        )
      } else field = value
    }
  var p: String = ""
    get() {
      val corp = m__m
      return if (corp != null && corp.isRedirect("3100d698", 2)) {
        corp.invocationDispatch("3100d698", 2, this, *EmptyArgs.EMPTY) as String
      } else field
    }
    set(value) {
      val corp = m__m
      if (corp != null && corp.isRedirect("3100d698", 3)) {
        corp.invocationDispatch(
          "3100d698",
          3, this,
          value,
        )
      } else field = value
    }
  var i: Int = 0
    get() {
      val corp = m__m
      return if (corp != null && corp.isRedirect("3100d698", 4)) {
        corp.invocationDispatch("3100d698", 4, this, *EmptyArgs.EMPTY) as Int
      } else field
    }
    set(value) {
      val corp = m__m
      if (corp != null && corp.isRedirect("3100d698", 5)) {
        corp.invocationDispatch(
          "3100d698",
          5, this,
          value,
        )
      } else field = value
    }

  /**
   * With f = "a", p = "" and i = 3, the plain path returns GameDataEntity(f='a', p='', i=3); the
   * single quotes keep an empty string visible.
   */
  override fun toString(): String {
    val corp = m__m
    return if (corp != null && corp.isRedirect("3100d698", 6)) {
      corp.invocationDispatch(
        "3100d698",
        6, this,
        *EmptyArgs.EMPTY,
      ) as String
    } else "GameDataEntity(f='$f', p='$p', i=$i)"
  }

  /**
   * This class is nested, not inner, so its instances need no outer GameDataEntity and cannot read
   * its fields; without a toString override, it prints the default Object form.
   */
  class SdkPEntity {
    companion object {
      @JvmField
      var m__m: RuntimeDirector? = null
    }

    var f: String = ""
      get() {
        val corp = m__m
        return if (corp != null && corp.isRedirect("-4181237b", 0)) {
          corp.invocationDispatch("-4181237b", 0, this, *EmptyArgs.EMPTY) as String
        } else field
      }
      set(value) {
        val corp = m__m
        if (corp != null && corp.isRedirect("-4181237b", 1)) {
          corp.invocationDispatch(
            "-4181237b",
            1, this,
            value,
          )
        } else field = value
      }
    var p: String = ""
      get() {
        val corp = m__m
        return if (corp != null && corp.isRedirect("-4181237b", 2)) {
          corp.invocationDispatch("-4181237b", 2, this, *EmptyArgs.EMPTY) as String
        } else field
      }
      set(value) {
        val corp = m__m
        if (corp != null && corp.isRedirect("-4181237b", 3)) {
          corp.invocationDispatch(
            "-4181237b",
            3, this,
            value,
          )
        } else field = value
      }
  }
}
