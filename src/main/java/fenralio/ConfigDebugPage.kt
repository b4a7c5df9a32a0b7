/*
 * Builds a debug page that shows, for each of three config sources (Box, CgBox and CloudConfig),
 * its URL and its current configs turned into JSON with the shared Gson instance. The whole view
 * is inflated and attached in init, while getLayoutResId returns INVALID_RES_ID.
 */
package fenralio

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.config.CgBox
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.utils.getGson
import databinding.ConfigDebugBinding
import app.debug.pages.BasePage

class ConfigDebugPage(context: Context) : BasePage(context) {

    lateinit var binding: ConfigDebugBinding

    init {
        title = "配置调试"
        // Inflated with attachToRoot false, so the layout params below can be set before addView
        // attaches the root.
        binding = ConfigDebugBinding.inflate(LayoutInflater.from(context), this, false)
        val viewLayoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Pushes the content down by ACTION_BAR_HEIGHT so it starts below that height at the top
        // of the page.
        viewLayoutParams.topMargin = ACTION_BAR_HEIGHT
        binding.root.layoutParams = viewLayoutParams
        addView(binding.root)

        // append places the URL after any text the layout already holds in that field.
        binding.boxUrlText.append(Box.BOX_URL)
        binding.boxJsonView.setJsonData(getGson().toJson(Box.configs))

        binding.cgBoxUrlText.append(CgBox.cgBoxUrl)
        binding.cgBoxJsonView.setJsonData(getGson().toJson(CgBox.getConfigs()))

        binding.cloudConfigUrlText.append(CloudConfig.getFunctionShieldUrl())
        binding.cloudConfigJsonView.setJsonData(getGson().toJson(CloudConfig.getFunctionShieldConfigs()))
    }

    override fun getLayoutResId() = INVALID_RES_ID
}
