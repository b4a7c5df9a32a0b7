package com.landador.hoyofix.base.models

/** The value kind an arithmetic, compare or conversion instruction works on. */
enum class NumberType {
    INT, LONG, FLOAT, DOUBLE
}
