/*
 * Feeds a RecyclerView with one DeviceInfoView row per DeviceInfoEntity, showing the device model
 * and how long ago it was created as a localized relative time. Each overridden method first
 * checks m__m for its own slot (0 create, 1 count, 2 bind) and, when redirected, returns the
 * dispatched result instead of running its body. The nested holder has a separate director of its
 * own. A null list yields zero rows.
 */
package com.dalvivex.sdk.platform.common.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.landaRen.support.utils.StringUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.common.view.DeviceInfoView
import com.dalvivex.sdk.platform.entity.DeviceInfoEntity

class DeviceInfoAdapter(private val context: Context, private val data: List<DeviceInfoEntity>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        m__m?.let {
            if (it.isRedirect(1)) {
                return it.invocationDispatch(1, this, arrayOfNulls<Any>(0)) as Int
            }
        }
        // A null list counts as empty, so RecyclerView never asks to bind a row, which is what the
        // non-null assertion in onBindViewHolder relies on.
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        m__m?.let {
            if (it.isRedirect(2)) {
                it.invocationDispatch(2, this, arrayOf(holder, position))
                return
            }
        }
        if (holder is DeviceInfoViewHolder) {
            val data = data!![position]
            holder.view.apply {
                deviceModeView.text = data.deviceModel
                val currentTime = System.currentTimeMillis()
                // createdTime is treated as seconds, hence the multiply by 1000 to compare it with
                // the millisecond clock.
                val time = data.createdTime
                // Elapsed whole seconds, raised to at least 60, so anything under a minute or a
                // timestamp in the future shows as one minute.
                val leaveTime: Long =
                    ((currentTime - time * 1000) / 1000).let { if (it < 60) 60 else it }
                // Picks the largest unit below its limit, using integer division and a 30-day
                // month. For example, 90 s gives 1 minute, 7,200 s gives 2 hours, 200,000 s gives
                // 2 days, and 5,184,000 s gives 2 months.
                val timeStr = when {
                    leaveTime < 3600 -> StringUtils.safeFormat(
                        OSTools.getString("other_device_login_minute_number"),
                        leaveTime / 60
                    )
                    leaveTime < 3600 * 24 -> StringUtils.safeFormat(
                        OSTools.getString("other_device_login_hour_number"),
                        leaveTime / 3600
                    )
                    leaveTime < 3600 * 24 * 30 -> StringUtils.safeFormat(
                        OSTools.getString("other_device_login_day_number"),
                        leaveTime / (3600 * 24)
                    )
                    else -> StringUtils.safeFormat(
                        OSTools.getString("other_device_login_month_number"),
                        leaveTime / (3600 * 24 * 30)
                    )
                }
                loginTimeView.text = timeStr
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        m__m?.let {
            if (it.isRedirect(0)) {
                return it.invocationDispatch(
                    0,
                    this,
                    arrayOf(parent, viewType)
                ) as RecyclerView.ViewHolder
            }
        }
        // viewType is ignored because there is only one kind of row.
        return DeviceInfoViewHolder(DeviceInfoView(context))
    }

    class DeviceInfoViewHolder(view: DeviceInfoView) : RecyclerView.ViewHolder(view) {
        /**
         * The getter may be served through this holder's own m__m at slot 0.
         */
        val view: DeviceInfoView = view
            get() {
                m__m?.let {
                    if (it.isRedirect(0)) {
                        return it.invocationDispatch(0, this, arrayOfNulls<Any>(0)) as DeviceInfoView
                    }
                }
                return field
            }

        companion object {
            // Set by the hotfix runtime to redirect calls to patched code
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    companion object {
        // Set by the hotfix runtime to redirect calls to patched code
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
