/*
 * Maps numeric experiment result codes to enum constants, falling back to DEFAULT for unknown
 * numbers, and splits them into in-experiment or not.
 */
package com.landaren.sora.sdk.abtest

enum class ExperienceCode(val value: Int) {
    DEFAULT(-1), //缺省值，最后fromValue也获取不到值时会返回此值
    IN_EXPERIMENT(1000),
    NOT_IN_EXPERIMENT(1001),
    AUTH_FAIL(1002),
    ERROR_WRONG_SCENE(1003),
    ERROR_WRONG_EXPERIMENT(1004),
    EMPTY_EXPERIMENT(1007),
    IN_SCENE_WITHOUT_EXPERIMENT(1010);

    companion object {
        fun fromValue(value: Int): ExperienceCode {
            return values().find { it.value == value } ?: DEFAULT
        }
    }

    /**
     * EMPTY_EXPERIMENT also counts, so fromValue(1007) reports true.
     */
    val isInExperiment: Boolean
        get() = this == IN_EXPERIMENT || this == EMPTY_EXPERIMENT

    fun isNotInExperiment(): Boolean {
        return !isInExperiment
    }
}
