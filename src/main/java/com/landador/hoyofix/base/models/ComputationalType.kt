package com.landador.hoyofix.base.models

/** How many local or stack slots a value takes: long and double take two. */
enum class ComputationalType(val slot: Int) {
    SINGLE(1), DOUBLE(2)
}
