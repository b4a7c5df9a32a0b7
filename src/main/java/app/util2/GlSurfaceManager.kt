/*
 * Reads the GPU renderer, vendor, version and extension strings by attaching a GLSurfaceView whose
 * renderer queries GL when its surface is created, and caches them in volatile fields.
 * initGlSurfaceView stores the callback and, unless the data is cached, adds the view to the given
 * root; the GL thread later fills the fields, sets gpuInitialized and runs the stored callback.
 */
package app.util2

import android.opengl.GLSurfaceView
import android.view.ViewGroup
import app.log.SoraLog
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * 通过 GLSurfaceView 去获取相关的 GPU 数据
 *
 * @ClassName:      GlSurfaceManager
 */
object GlSurfaceManager {

    /*是否已经初始化*/
    @Volatile
    var gpuInitialized = false

    /*openGl 渲染器*/
    @Volatile
    var glRenderer: String = ""

    /*openGl 栈提供商名称*/
    @Volatile
    var glVendor: String = ""

    /*openGl 版本名称*/
    @Volatile
    var glVersion: String = ""

    /*openGl 扩展程式*/
    @Volatile
    var glExtensions: String = ""

    /**
     * Replaced on every initGlSurfaceView call, so setGpuData runs whichever callback was stored
     * last, on the GL thread.
     */
    @Volatile
    var initCallback: () -> Unit = {}

    /**
     * 初始化 gl 相关资料
     *
     * @param initGpuInfoCallback 初始化 gpu 数据回调
     */
    fun initGlSurfaceView(
        root: ViewGroup?,
        glSurfaceView: GLSurfaceView,
        initGpuInfoCallback: () -> Unit
    ) {
        this.initCallback = initGpuInfoCallback

        // With data already cached, the callback runs at once on the caller's thread and no view
        // is added.
        if (gpuInitialized) {
            initGpuInfoCallback()
            return
        }
        // Without a root the view is never attached, so no surface is created here and the
        // callback does not run.
        if (root == null) return

        // 初始化 gl 的相关数据
        try {
            glSurfaceView.setEGLContextClientVersion(1)
            // RGBA with 8 bits each and no depth or stencil buffer, since nothing is drawn.
            glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 0, 0)
            val renderer = GlRenderer()
            glSurfaceView.setRenderer(renderer)
            root.addView(glSurfaceView)
            SoraLog.debug("glSurfaceView init success")
        } catch (e: Exception) {
            SoraLog.debug("glSurfaceView init exception: e = ${e.message}")
        }
    }

    /**
     * 初始化 gl 相关资料：由 glSurfaceView 来进行回调
     *
     * @param gl GL10
     */
    private fun setGpuData(gl: GL10?) {
        glRenderer = gl?.glGetString(GL10.GL_RENDERER) ?: ""
        glVendor = gl?.glGetString(GL10.GL_VENDOR) ?: ""
        glVersion = gl?.glGetString(GL10.GL_VERSION) ?: ""
        glExtensions = gl?.glGetString(GL10.GL_EXTENSIONS) ?: ""
        // Written after the four strings, so a thread that reads true also sees them.
        gpuInitialized = true
        // gpu 初始化完成，进行回调
        initCallback()
        SoraLog.debug(
            "setGpuData: gl_renderer = $glRenderer, gl_vendor = $glVendor, " +
                    "gl_version = $glVersion, gl_extensions = $glExtensions"
        )
    }

    class GlRenderer : GLSurfaceView.Renderer {
        override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
            setGpuData(gl)
        }

        override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {}

        override fun onDrawFrame(gl: GL10?) {}

    }
}
