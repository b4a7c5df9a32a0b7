/*
 * Contract for a game service's login and achievements, with root and game lifecycle calls. The
 * invoke names, two return codes and achievement keys are declared twice with identical values:
 * once as interface constants and once inside Companion, which is reached through COMPANION. The
 * login entry check and the login itself each report a Boolean to a Function1 callback.
 */
package com.landaren.combo.interf;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public interface IGoogleGameServiceInternal extends IComboModuleInterfaceRoot, IGameLifecycle {
    @NotNull
    String INVOKE_INCREMENT_ACHIEVEMENT = "increment_achievement";
    @NotNull
    String INVOKE_UNLOCK_ACHIEVEMENT = "unlock_achievement";
    @NotNull
    String INVOKE_GET_ACHIEVEMENTS = "get_achievements";

    /**
     * Two distinct negative codes, -1 and -2; keep them in step with the Companion copies.
     */
    int RET_FOR_INNER = -1;
    int RET_FOR_PGS = -2;
    @NotNull
    String ACHIEVEMENTS_ID = "achievement_id";
    @NotNull
    String ACHIEVEMENTS_PROGRESS = "achievement_progress";
    /**
     * ACHIEVEMENT_INFO_ID equals ACHIEVEMENTS_ID ("achievement_id") and ACHIEVEMENT_INFO_PROGRESS
     * equals ACHIEVEMENTS_PROGRESS ("achievement_progress"), so each request key and its info key
     * are the same string.
     */
    @NotNull
    String ACHIEVEMENT_INFO_ID = "achievement_id";
    @NotNull
    String ACHIEVEMENT_INFO_TYPE = "achievement_type";
    @NotNull
    String ACHIEVEMENT_INFO_NAME = "achievement_name";
    @NotNull
    String ACHIEVEMENT_INFO_STATE = "achievement_state";
    @NotNull
    String ACHIEVEMENT_INFO_PROGRESS = "achievement_progress";
    @NotNull
    String ACHIEVEMENT_INFO_TOTAL_PROGRESS = "achievement_total_progress";

    /**
     * Points at the Companion's $$INSTANCE. Changing a value in one copy without the other leaves
     * callers of each copy seeing different strings.
     */
    @NotNull
    Companion COMPANION = Companion.$$INSTANCE;

    public void checkShowGoogleGameServiceLoginEntry(@NotNull Function1<? super Boolean, Unit> callback);

    public void loginGoogleGameService(@NotNull Function1<? super Boolean, Unit> callback);

    public static final class Companion {

        private Companion() {
        }

        @NotNull
        public static final String INVOKE_INCREMENT_ACHIEVEMENT = "increment_achievement";
        @NotNull
        public static final String INVOKE_UNLOCK_ACHIEVEMENT = "unlock_achievement";
        @NotNull
        public static final String INVOKE_GET_ACHIEVEMENTS = "get_achievements";

        public static final int RET_FOR_INNER = -1;
        public static final int RET_FOR_PGS = -2;
        @NotNull
        public static final String ACHIEVEMENTS_ID = "achievement_id";
        @NotNull
        public static final String ACHIEVEMENTS_PROGRESS = "achievement_progress";
        @NotNull
        public static final String ACHIEVEMENT_INFO_ID = "achievement_id";
        @NotNull
        public static final String ACHIEVEMENT_INFO_TYPE = "achievement_type";
        @NotNull
        public static final String ACHIEVEMENT_INFO_NAME = "achievement_name";
        @NotNull
        public static final String ACHIEVEMENT_INFO_STATE = "achievement_state";
        @NotNull
        public static final String ACHIEVEMENT_INFO_PROGRESS = "achievement_progress";
        @NotNull
        public static final String ACHIEVEMENT_INFO_TOTAL_PROGRESS = "achievement_total_progress";

        /**
         * Created when Companion is initialized, and the private constructor makes it the only
         * instance.
         */
        public static final Companion $$INSTANCE = new Companion();
    }
}
