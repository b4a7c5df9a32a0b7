/*
 * Builds a debug panel that shows the current cloud connection settings as labelled rows and lets
 * the user change each row through a pick-list dialog, with a text-input dialog for the trailing
 * custom entry where one is offered. Starting values come from CloudDefaultConfig.defaultConfigMap
 * and the option arrays in the companion object. Each row's text is its string-resource prefix
 * followed by the value. The confirm button gets the values back by cutting that prefix off, so
 * the labels are the panel's only state. On confirm it stores the frame value in
 * CloudDefaultConfig.selectedGearIndex, passes seven values to the callback set through
 * setSelectCallback, and hides the panel.
 */
package com.landaren.zennorio.debug.view

import com.landaren.zennorio.R.string as ResString
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import app.combo.CloudDefaultConfig
import com.landaren.zennorio.commonlib.utils.getStringRes
import app.shell.ToastHelper
import app.util2.CurrentActivityHolder
import app.util2.createSingleChoiceDialog
import app.util2.createTextInputDialog
import com.landaren.zennorio.commonlib.utils.setClickListener
import databinding.DebugSelectViewBinding

/**
 * The JvmOverloads constructor lets the view be built from code with just a Context or inflated
 * from XML with attributes.
 */
class WLDeviceSelectView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = 0
) : LinearLayout(context, attributeSet, style) {
    /**
     * Inflated with no parent and without attaching, so the init block must set layout params
     * itself and add the root as this layout's only child.
     */
    private val binding =DebugSelectViewBinding.inflate(LayoutInflater.from(context), null, false)
    /**
     * Exposes the inflated root so callers can reach it directly; it is assigned once in init.
     */
    var view: View
    init {
        view = binding.root
        view.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(view)

        // Every label is built as prefix plus value, and the confirm handler relies on that: it
        // takes the value as the substring after the prefix's length, so any text format change
        // here must be mirrored there.
        binding.tvPort.text = "${getStringRes(ResString.port)}${CloudDefaultConfig.defaultConfigMap["port"]}"
        binding.tvCfgPath.text = "${getStringRes(ResString.cfgpath)}${CloudDefaultConfig.defaultConfigMap["cf"]}"
        binding.tvGamePath.text = "${getStringRes(ResString.gamepath)}${CloudDefaultConfig.defaultConfigMap["gamePath"]}"
        // The config stores the environment as a 1-based number, so "2" is read as index 1 and
        // shows wlEnvs[1]. The entry must hold an integer from 1 to wlEnvs.size, or toInt or the
        // array index throws during construction.
        binding.tvWlEnv.text = "${getStringRes(ResString.wl_env)}${wlEnvs[CloudDefaultConfig.defaultConfigMap["wlEnv"].toString().toInt() - 1]}"
        binding.tvGameId.text = "${getStringRes(ResString.game_id)}${CloudDefaultConfig.defaultConfigMap["gameId"]}"
        // The frame row always starts at the first preset and does not read the config map.
        binding.tvFps.text = "${getStringRes(ResString.fps)}${fpsValues[0]}"
        // The stored connect type must be an Int that indexes connectTypes, with 0 giving "TCP"
        // and 1 giving "UDP". Any other type fails the cast.
        binding.tvConnectType.text = "${getStringRes(ResString.connect_type)}${connectTypes[CloudDefaultConfig.defaultConfigMap["connectType"] as Int]}"
        binding.tvIp.text = "${getStringRes(ResString.ip)}${CloudDefaultConfig.defaultConfigMap["ip"]}"

        binding.tvIp.setClickListener {
            // Dialogs are built on the activity held by CurrentActivityHolder, not on this view's
            // context. The builder can be null, in which case nothing is shown.
            val builder = CurrentActivityHolder.getInstance().getActivity().createSingleChoiceDialog(  ipAddresses) { selectedItemIndex ->
                // The last entry ("自定义") asks for a custom value
                if (selectedItemIndex == ipAddresses.size - 1) {
                    // The input dialog has a single field, so the callback reads the entered text
                    // from index 0. The IP is not checked and may be left empty.
                    val builder2 = CurrentActivityHolder.getInstance().getActivity().createTextInputDialog(  arrayOf("自定义")) { selectedString ->
                        binding.tvIp.text = "${getStringRes(ResString.ip)}${selectedString[0]}"
                    }

                    builder2?.create()?.apply {
                        this.window?.apply {
                            // Before Android O the overlay window type is TYPE_SYSTEM_ALERT. From
                            // O on, only TYPE_APPLICATION_OVERLAY is accepted for windows drawn
                            // over other apps. The type must be set on the created dialog's window
                            // before show().
                            this.setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                        }
                    }?.show()
                }
                else {
                    // A preset pick writes the chosen string straight into the label, replacing
                    // any earlier custom value.
                    binding.tvIp.text = "${getStringRes(ResString.ip)}${ipAddresses[selectedItemIndex]}"
                }
            }
            val dialogInterface = builder?.create()
            dialogInterface?.apply {
                this.window?.apply {
                    this.setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                }
            }?.show()
        }

        binding.tvPort.setClickListener {
            // Same flow as the IP row, except that a custom port must parse as an integer before
            // it is accepted.
            val builder = CurrentActivityHolder.getInstance().getActivity().createSingleChoiceDialog(  ports) { selectedItemIndex ->
                if (selectedItemIndex == ports.size - 1) {
                    val builder2 = CurrentActivityHolder.getInstance().getActivity().createTextInputDialog(  arrayOf("自定义")) { selectedString ->
                        try {
                            // The parsed number is discarded; the call only validates. Text such
                            // as "90a" throws, so the toast is shown and the label keeps its
                            // previous port.
                            selectedString[0].toInt()
                            binding.tvPort.text = "${getStringRes(ResString.port)}${selectedString[0]}"
                        } catch (e: Exception) {
                            ToastHelper.show(context, "请输入数字")
                        }
                    }

                    builder2?.create()?.apply {
                        this.window?.apply {
                            this.setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                        }
                    }?.show()
                }
                else {
                    binding.tvPort.text = "${getStringRes(ResString.port)}${ports[selectedItemIndex]}"
                }
            }
            val dialogInterface = builder?.create()
            dialogInterface?.apply {
                this.window?.apply {
                    this.setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                }
            }?.show()
        }

        binding.tvCfgPath.setClickListener {
            val builder = CurrentActivityHolder.getInstance().getActivity().createSingleChoiceDialog(  gameCfgPaths) { selectedItemIndex ->
                if (selectedItemIndex == gameCfgPaths.size - 1) {
                    // Custom paths are taken as typed, with no format check.
                    val builder2 = CurrentActivityHolder.getInstance().getActivity().createTextInputDialog(  arrayOf("自定义")) { selectedString ->
                        binding.tvCfgPath.text = "${getStringRes(ResString.cfgpath)}${selectedString[0]}"
                    }

                    builder2?.create()?.apply {
                        this.window?.apply {
                            this.setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                        }
                    }?.show()
                }
                else {
                    binding.tvCfgPath.text = "${getStringRes(ResString.cfgpath)}${gameCfgPaths[selectedItemIndex]}"
                }
            }
            val dialogInterface = builder?.create()
            dialogInterface?.apply {
                this.window?.apply {
                    this.setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                }
            }?.show()
        }

        binding.tvGamePath.setClickListener {
            val builder = CurrentActivityHolder.getInstance().getActivity().createSingleChoiceDialog(  gamePaths) { selectedItemIndex ->
                if (selectedItemIndex == gamePaths.size - 1) {
                    val builder2 = CurrentActivityHolder.getInstance().getActivity().createTextInputDialog(  arrayOf("自定义")) { selectedString ->
                        binding.tvGamePath.text = "${getStringRes(ResString.gamepath)}${selectedString[0]}"
                    }

                    builder2?.create()?.apply {
                        this.window?.apply {
                            this.setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                        }
                    }?.show()
                }
                else {
                    binding.tvGamePath.text = "${getStringRes(ResString.gamepath)}${gamePaths[selectedItemIndex]}"
                }
            }
            val dialogInterface = builder?.create()
            dialogInterface?.apply {
                this.window?.apply {
                    this.setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                }
            }?.show()
        }

        binding.tvWlEnv.setClickListener {
            // The environment list has no custom entry, so every index maps straight to a label;
            // the confirm handler turns it back into a position.
            val builder = CurrentActivityHolder.getInstance().getActivity().createSingleChoiceDialog(  wlEnvs) { selectedItemIndex ->
                binding.tvWlEnv.text = "${getStringRes(ResString.wl_env)}${wlEnvs[selectedItemIndex]}"
            }
            val dialogInterface = builder?.create()
            dialogInterface?.apply {
                this.window?.apply {
                    this.setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                }
            }?.show()
        }

        binding.tvFps.setClickListener {
            val builder = CurrentActivityHolder.getInstance().getActivity().createSingleChoiceDialog(  fpsValues) { selectedItemIndex ->
                if (selectedItemIndex == fpsValues.size - 1) {
                    // A custom frame value goes through the same integer check as the port,
                    // because the confirm handler parses this label with toInt.
                    val builder2 = CurrentActivityHolder.getInstance().getActivity().createTextInputDialog(  arrayOf("自定义")) { selectedString ->
                        try {
                            selectedString[0].toInt()
                            binding.tvFps.text = "${getStringRes(ResString.fps)}${selectedString[0]}"
                        } catch (e: Exception) {
                            ToastHelper.show(context, "请输入数字")
                        }
                    }

                    builder2?.create()?.apply {
                        this.window?.apply {
                            this.setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                        }
                    }?.show()
                }
                else {
                    binding.tvFps.text = "${getStringRes(ResString.fps)}${fpsValues[selectedItemIndex]}"
                }
            }
            val dialogInterface = builder?.create()
            dialogInterface?.apply {
                this.window?.apply {
                    this.setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                }
            }?.show()
        }


        binding.tvGameId.setClickListener {
            // There is only one preset game ID and no custom entry, so this dialog can only
            // reselect that value.
            val builder = CurrentActivityHolder.getInstance().getActivity().createSingleChoiceDialog(  gameIds) { selectedItemIndex ->
                binding.tvGameId.text = "${getStringRes(ResString.game_id)}${gameIds[selectedItemIndex]}"
            }
            val dialogInterface = builder?.create()
            dialogInterface?.apply {
                this.window?.apply {
                    this.setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                }
            }?.show()
        }


        binding.tvConnectType.setClickListener {
            // Only the two entries of connectTypes can be chosen, which keeps the confirm
            // handler's indexOf lookup from returning -1.
            val builder = CurrentActivityHolder.getInstance().getActivity().createSingleChoiceDialog(  connectTypes) { selectedItemIndex ->
                binding.tvConnectType.text = "${getStringRes(ResString.connect_type)}${connectTypes[selectedItemIndex]}"
            }
            val dialogInterface = builder?.create()
            dialogInterface?.apply {
                this.window?.apply {
                    this.setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                }
            }?.show()
        }

        binding.btEnsure.setClickListener {
            // The prefix length tells substring where the value starts. With a prefix of "Port:"
            // and label "Port:9001", the substring is "9001".
            val portPrefixLength = """${getStringRes(ResString.port)}""".length
            val portText = binding.tvPort.text.toString().substring(portPrefixLength)
            // An empty port string gives 0 instead of failing in toInt; any other text was already
            // checked as numeric when it was entered.
            val port = if (!TextUtils.isEmpty(portText)) {
                portText.toInt()
            }
            else {
                0
            }

            // The frame label's value is parsed and stored before the callback runs, so choosing
            // "45" sets selectedGearIndex to 45. This assignment happens even when no callback has
            // been set.
            CloudDefaultConfig.selectedGearIndex = binding.tvFps.text.toString().substring(getStringRes(ResString.fps).length).toInt()
            // The arguments are, in order: IP, port, config path, game path, environment, game ID
            // and connect type. The environment is sent as its 1-based position in text, so "测试"
            // at index 2 becomes "3". The connect type is sent as its 0-based index. The safe call
            // skips this step when no callback has been set.
            selectCallback?.invoke(
                binding.tvIp.text.toString().substring(getStringRes(ResString.ip).length),
                port,
                binding.tvCfgPath.text.toString().substring(getStringRes(ResString.cfgpath).length),
                binding.tvGamePath.text.toString().substring(getStringRes(ResString.gamepath).length),
                (wlEnvs.indexOf(binding.tvWlEnv.text.toString().substring(getStringRes(ResString.wl_env).length)) + 1).toString(),
                binding.tvGameId.text.toString().substring(getStringRes(ResString.game_id).length),
                connectTypes.indexOf(binding.tvConnectType.text.toString().substring(getStringRes(ResString.connect_type).length)),
            )

            // The panel is only hidden, not removed, so it keeps its labels and can be shown again
            // with the last values.
            this.visibility = GONE
        }
    }

    /**
     * Null until setSelectCallback is called; each later call replaces the previous callback.
     */
    private var selectCallback: ((String, Int, String, String, String, String, Int) -> Unit)? = null

    fun setSelectCallback(callback: (String, Int, String, String, String, String, Int) -> Unit) {
        selectCallback = callback
    }

    /**
     * In every list that offers custom input, the click handlers treat the last index as the
     * custom entry, so that entry must stay at the end. The order of wlEnvs and connectTypes also
     * sets the numbers sent on confirm.
     */
    companion object DeviceOptions {
        val ipAddresses = arrayOf("10.0.21.122", "10.0.37.4", "10.0.37.5", "10.10.83.46", "10.0.37.7", "10.0.37.8", "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "自定义")
        val ports = arrayOf("9000", "9001", "9002", "9003", "9004", "9005", "自定义")
        val gameCfgPaths = arrayOf("D:\\gamecfg", "M:\\gamecfg", "自定义")
        val gamePaths = arrayOf("D:\\YuanShenCloud", "M:\\YuanShenCloud", "D:\\1.2-1381903_1.2_dev-1392096_ZennoRio", "D:\\DemoBuild", "D:\\1.2-1381903_1.2_dev-1387852_ZennoRio(1)", "自定义")
        val wlEnvs = arrayOf("正式", "预发", "测试")
        /**
         * The first entry is the frame row's starting value; the chosen value ends up in
         * CloudDefaultConfig.selectedGearIndex.
         */
        val fpsValues = arrayOf("60", "45", "自定义")
        val gameIds = arrayOf("1318399223888220161659488")
        val connectTypes = arrayOf("TCP", "UDP")
    }
}
