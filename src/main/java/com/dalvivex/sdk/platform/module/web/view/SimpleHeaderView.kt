/*
 * Builds a web page header bar in code: a back button on the left, a centered wrapping title and a
 * close button on the right, all sized in design units converted by ScreenUtils. Each button click
 * calls whichever back or close lambda is set at the moment of the click, so listeners can be
 * replaced after construction. Both listeners default to doing nothing.
 */
package com.dalvivex.sdk.platform.module.web.view

import android.content.Context
import android.content.res.Configuration
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.support.base.view.WordWrapTextView
import com.landaRen.support.utils.DrawableUtils
import com.dalvivex.sdk.platform.common.utils.ScreenUtils
import com.dalvivex.sdk.platform.constants.Icon

class SimpleHeaderView(context: Context, titleName: String) :
	RelativeLayout(context) {
	private var title: TextView? = null
	private var backListener: () -> Unit = {}
	private var closeListener: () -> Unit = {}

	private fun getPx(size: Int): Int {
		return ScreenUtils.getDesignPx(getContext(), size.toFloat())
	}

	/**
	 * Read only during init, so button widths follow the orientation at construction time and do
	 * not change if the view survives a rotation.
	 */
	private fun isScreenOriatationPortrait(context: Context): Boolean {
		return context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
	}

	fun getBackListener(): () -> Unit {
		return backListener
	}

	fun setBackListener(listener: () -> Unit) {
		backListener = listener
	}

	fun getCloseListener(): () -> Unit {
		return closeListener
	}

	fun setCloseListener(listener: () -> Unit) {
		closeListener = listener
	}

	/**
	 * Updates only a TextView stored through setTitle; while that field is null the call does
	 * nothing.
	 */
	fun setHeader(header: String) {
		val title = this.title
		if (title != null) title.setText(header)
	}

	fun getTitle(): TextView? {
		return title
	}

	fun setTitle(textView: TextView?) {
		title = textView
	}

	init {
		val btnBack: ImageView = ImageView(context)
		val backBtnParam: RelativeLayout.LayoutParams
		// The back button is wider in landscape, 114 design units against 82 in portrait, and
		// fills the header height. The icon stays 34 by 34, and CENTER_INSIDE keeps it centered in
		// the wider touch area.
		if (isScreenOriatationPortrait(context)) backBtnParam =
			RelativeLayout.LayoutParams(
				getPx(82),
				ViewGroup.LayoutParams.MATCH_PARENT
			) else backBtnParam =
			RelativeLayout.LayoutParams(
				getPx(114),
				ViewGroup.LayoutParams.MATCH_PARENT
			)
		btnBack.setLayoutParams(backBtnParam)
		btnBack.setImageDrawable(
			DrawableUtils.newClickedDrawable(
				DrawableUtils.getDrawable(
					context,
					Icon.getIconPath("sdk/image/mdkos/normal/web_back.png"),
					getPx(34),
					getPx(34)
				),
				DrawableUtils.getDrawable(
					context,
					Icon.getIconPath("sdk/image/mdkos/normal/web_back_pressed.png"),
					getPx(34),
					getPx(34)
				)
			)
		)
		btnBack.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
		// The lambda calls the getter instead of capturing backListener now, so a listener set
		// later is the one that runs.
		btnBack.setOnClickListener(View.OnClickListener { view -> getBackListener().invoke() })
		// Rules added after setLayoutParams still apply because the view holds this same params
		// object.
		backBtnParam.addRule(RelativeLayout.CENTER_VERTICAL)
		addView(btnBack)
		val title: WordWrapTextView = WordWrapTextView(context)
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(28).toFloat())
		title.setTextColor(-13421773)
		title.setText(titleName)
		title.setGravity(Gravity.CENTER)
		val titleParam: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT
		)
		title.setLayoutParams(titleParam)
		titleParam.addRule(RelativeLayout.CENTER_IN_PARENT)
		addView(title)
		val btnClose: ImageView = ImageView(context)
		val closeBtnParam: RelativeLayout.LayoutParams
		// Close button widths mirror the back button, 124 in landscape against 92 in portrait.
		// ALIGN_PARENT_RIGHT below pins it to the right edge, while the title is centered in the
		// whole bar rather than between the buttons.
		if (isScreenOriatationPortrait(context)) closeBtnParam = RelativeLayout.LayoutParams(
			getPx(92),
			ViewGroup.LayoutParams.MATCH_PARENT
		) else closeBtnParam =
			RelativeLayout.LayoutParams(getPx(124), ViewGroup.LayoutParams.MATCH_PARENT)
		btnClose.setLayoutParams(closeBtnParam)
		btnClose.setImageDrawable(
			DrawableUtils.newClickedDrawable(
				DrawableUtils.getDrawable(
					context,
					Icon.getIconPath("sdk/image/mdkos/normal/web_close.png"),
					getPx(34),
					getPx(34)
				),
				DrawableUtils.getDrawable(
					context,
					Icon.getIconPath("sdk/image/mdkos/normal/web_close_pressed.png"),
					getPx(34),
					getPx(34)
				)
			)
		)
		btnClose.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
		closeBtnParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
		closeBtnParam.addRule(RelativeLayout.CENTER_VERTICAL)
		btnClose.setOnClickListener(View.OnClickListener { view -> getCloseListener().invoke() })
		addView(btnClose)
	}
}
