/*
 * Bus event carrying announcement info, which may be null.
 */
package app.event

import app.util2.BusEvent
import com.landaren.zennorio.bean.AnnouncementInfo

data class AnnouncementInfoEvent(val announcementInfo: AnnouncementInfo?) : BusEvent
