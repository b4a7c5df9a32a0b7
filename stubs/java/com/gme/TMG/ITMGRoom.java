// Stand-in for the voice chat SDK's room controller (see ITMGContext).
package com.gme.TMG;

public class ITMGRoom {
    private final ITMGContext context;

    ITMGRoom(ITMGContext context) {
        this.context = context;
    }

    public int SwitchRoom(String roomId, byte[] authBuffer) {
        return context.switchRoom(roomId, authBuffer);
    }

    public int ChangeRoomType(int roomType) {
        return context.changeRoomType(roomType);
    }

    public int UpdateAudioRecvRange(int range) {
        if (range < 0) {
            return ITMGContext.AV_ERR_INVALID_ARGUMENT;
        }
        return 0;
    }

    public int UpdateSelfPosition(int[] position, float[] axisForward, float[] axisRight, float[] axisUp) {
        if (position == null || position.length != 3) {
            return ITMGContext.AV_ERR_INVALID_ARGUMENT;
        }
        return 0;
    }
}
