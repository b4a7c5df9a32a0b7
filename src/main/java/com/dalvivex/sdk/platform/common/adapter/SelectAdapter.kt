/*
 * Builds an account picker list with one SelectView row per AccountEntity, followed by a single
 * footer text row for signing in with another account. getItemCount adds one for the footer, and
 * getItemViewType marks the position equal to the list size as FOOT. onCreateViewHolder builds the
 * matching view, and onBindViewHolder wires the select, delete and other-account callbacks. Each
 * method may be redirected through m__m at its own slot (0 create, 1 type, 2 count, 3 bind, 4
 * footer view).
 */
package com.dalvivex.sdk.platform.common.adapter

import res.OverseaLoginIds
import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.view.WordWrapTextView
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.common.view.SelectView
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AccountEntity

class SelectAdapter(
	private val context: Context,
	private val data: List<AccountEntity>?,
	private val listener: (AccountEntity) -> Unit,
	private val deleteListener: (Int, AccountEntity) -> Unit,
	private val otherAccountListener: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	override fun getItemCount(): Int {
		m__m?.let {
			if (it.isRedirect(2)) {
				return it.invocationDispatch(2, this, arrayOfNulls<Any>(0)) as Int
			}
		}
		// The footer is always counted. With 3 accounts there are 4 rows, and a null list gives
		// only the footer.
		return if (data == null) 1 else data.size + 1
	}

	override fun getItemViewType(position: Int): Int {
		m__m?.let {
			if (it.isRedirect(1)) {
				return it.invocationDispatch(1, this, arrayOf<Any>(position)) as Int
			}
		}
		// Position data.size, the last row, is FOOT. A null list makes every row FOOT, so position
		// 0 is the footer.
		return if (data != null && position != data.size) {
			NORMAL
		} else
			FOOT
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		m__m?.let {
			if (it.isRedirect(3)) {
				it.invocationDispatch(3, this, arrayOf<Any>(holder, position))
				return
			}
		}
		if (holder is SelectViewHolder) {
			// This branch is only reached for NORMAL positions, which exist only when the list is
			// non-null.
			val data = data!![position]
			holder.view.apply {
				// The click looks the entry up again in the adapter's list using the position
				// captured at bind time.
				setOnClickListener {
					listener(this@SelectAdapter.data!![position])
				}
				// The delete handler receives the bound position and the entity captured when the
				// row was bound.
				setRightClickListener {
					deleteListener(position, data)
				}
				// getTipsAccount is called with true to produce the displayed account text.
				setContent(data.getTipsAccount(true), data.loginNotice, data.icon)
			}
		} else if (holder is OtherSelectViewHolder) {
			holder.view.apply {
				text = OSTools.getString("another_account")
				// The caller's listener runs before the "Login.OverseaAccountLogin" UI is shown.
				setOnClickListener {
					otherAccountListener()
					ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()
				}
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
		// Any viewType other than NORMAL produces the footer holder.
		return if (viewType == NORMAL) {
			SelectViewHolder(SelectView(context))
		} else {
			OtherSelectViewHolder(
				createOtherLogin()
			)
		}
	}

	private fun createOtherLogin(): TextView {
		m__m?.let {
			if (it.isRedirect(4)) {
				return it.invocationDispatch(4, this, arrayOfNulls<Any>(0)) as TextView
			}
		}
		// The footer spans the full width at 82 design pixels high, with centered text at design
		// size 24 and a fixed view id.
		val otherLogin = WordWrapTextView(context).apply {
			id = OverseaLoginIds.id.bottom_button_oversea_other_login
			layoutParams = ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ScreenUtils.getDesignPx(context, 82f)
			)
			gravity = Gravity.CENTER
			setTextSize(
				TypedValue.COMPLEX_UNIT_PX,
				ScreenUtils.getDesignPx(context, Text.SIZE_24).toFloat()
			)
			setTextColor(UIConfigCenter.Colors.TEXT_INTERACT_PRESS)
		}
		// A font error is only logged, and the view is still returned with its default typeface.
		try {
			val typeface: Typeface? = ComboFontManager.createTypeface(context)
			val path = SdkConfig.getInstance().fontsPath
			ComboFontManager.applyFont(otherLogin, path, typeface)
		} catch (ex: Exception) {
			LogUtils.d(ex.message)
		}
		return otherLogin
	}

	class SelectViewHolder(view: SelectView) : RecyclerView.ViewHolder(view) {
		val view: SelectView = view
			get() {
				m__m?.let {
					if (it.isRedirect(0)) {
						return it.invocationDispatch(0, this, arrayOfNulls<Any>(0)) as SelectView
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

	class OtherSelectViewHolder(view: TextView) : RecyclerView.ViewHolder(view) {
		val view: TextView = view
			get() {
				m__m?.let {
					if (it.isRedirect(0)) {
						return it.invocationDispatch(0, this, arrayOfNulls<Any>(0)) as TextView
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
		/**
		 * These are the view types returned by getItemViewType and checked in onCreateViewHolder.
		 */
		const val NORMAL = 0x01
		const val FOOT = 0x02

		// Set by the hotfix runtime to redirect calls to patched code
		@JvmField
		var m__m: RuntimeDirector? = null
	}
}
