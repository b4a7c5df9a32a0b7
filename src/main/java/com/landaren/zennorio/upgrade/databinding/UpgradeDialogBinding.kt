package com.landaren.zennorio.upgrade.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/**
 * View binding of layout/upgrade_dialog. The upgrade dialog binds its title, content, tips and
 * buttons; the message dialog (app.dialog2.MessageDialog) the container with title, content and
 * close.
 */
class UpgradeDialogBinding private constructor(
    private val rootView: LinearLayout,
    val llUpgrade: LinearLayout,
    val mUpgradeDialogTitle: TextView,
    val mUpgradeDialogContent: TextView,
    val mUpgradeDialogTips: TextView,
    val mUpgradeDialogOK: TextView,
    val mUpgradeDialogCancel: TextView,
    val containerLayout: LinearLayout,
    val tvTitle: TextView,
    val tvContent: TextView,
    val btnClose: View
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): UpgradeDialogBinding {
            val root = inflater.inflate(R.layout.upgrade_dialog, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        fun bind(root: View): UpgradeDialogBinding = UpgradeDialogBinding(
            root as LinearLayout,
            root,
            root.findViewById(R.id.mUpgradeDialogTitle),
            root.findViewById(R.id.mUpgradeDialogContent),
            root.findViewById(R.id.mUpgradeDialogTips),
            root.findViewById(R.id.mUpgradeDialogOK),
            root.findViewById(R.id.mUpgradeDialogCancel),
            root.findViewById(R.id.containerLayout),
            root.findViewById(R.id.tvTitle),
            root.findViewById(R.id.tvContent),
            root.findViewById(R.id.btnClose)
        )
    }
}
