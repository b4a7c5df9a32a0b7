package app.track.log;

import com.landaren.sora.tracker.entities.TrackPointInfo;
import com.landaren.wolf.base.entities.WolfInfoProtocol;

/** A track point as the debug storage keeps it (table DEBUG_TRACK_INFO): time in seconds and the point. */
public class TrackInfoBean implements WolfInfoProtocol {
    private Long id;
    private long time;
    private String pageName;
    private TrackPointInfo trackPointInfo;

    public TrackInfoBean() {
    }

    public TrackInfoBean(Long id, long time, String pageName, TrackPointInfo trackPointInfo) {
        this.id = id;
        this.time = time;
        this.pageName = pageName;
        this.trackPointInfo = trackPointInfo;
    }

    /** Takes the point and stamps the time it is saved. */
    public TrackInfoBean copyFromTrack(TrackPointInfo info) {
        trackPointInfo = info;
        pageName = info.getEventName();
        time = System.currentTimeMillis() / 1000;
        return this;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public TrackPointInfo getTrackPointInfo() {
        return trackPointInfo;
    }

    public void setTrackPointInfo(TrackPointInfo trackPointInfo) {
        this.trackPointInfo = trackPointInfo;
    }
}
