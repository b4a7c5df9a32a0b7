package com.torvinor.module.voice

internal object EnterRoomPreInit : Function1<Int, Unit> {

    /**
     * On code 0, takes the "range" and "pos" values cached before SDK init out of
     * the pre-init map and applies them to the realtime voice interface.
     *
     * @param code Result code; only code 0 runs the apply logic.
     */
    override fun invoke(code: Int) {
        if (code == 0) {
            // remove() consumes each cached value so it is applied only once. A non-numeric range
            // becomes 0.
            VoxHandler.PreInitRepository.beforeSDKInitDataMap.remove("range")?.let {
                if (it is String) VoxHandler.realtime().setSelfRecRange(it.toIntOrDefault())
            }
            // A value of the wrong type is still removed but not applied.
            VoxHandler.PreInitRepository.beforeSDKInitDataMap.remove("pos")?.let {
                if (it is IntArray) VoxHandler.realtime().updateSelfPosition(it)
            }
        }
    }
}
