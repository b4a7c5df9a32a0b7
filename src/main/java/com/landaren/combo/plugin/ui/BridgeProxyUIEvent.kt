/*
 * Bridges a script-defined UI to a separate UI side by turning its registered elements into JSON
 * messages and routing the UI side's actions back to the script. Elements registered through
 * ProxyElementsManager are wrapped with integer action indexes. show, close, updateUI and
 * notifyMessage serialize the manager's state and hand the strings to UIEventNotify. The UI side
 * later calls invokeWithActionIndex with one of those indexes, which resolves to an element's
 * invocation or one of its sub-invocations and runs it. Elements must be registered before show,
 * since only stored elements are sent.
 */
package com.landaren.combo.plugin.ui

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.interf.INormalCallback
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject

/**
 * UI事件组件，负责代替script角色拥有UI权限，完成UI与script的交互
 */
class BridgeProxyUIEvent(interfaceId: String) :
    AbstractComboUIEvent<IUILifecycle>(interfaceId,ProxyElementsManager(interfaceId)) {
    /**
     * 代替script角色拥有UI权限，将UI显示消息转发至UI侧
     */
    override fun show() {
        UIEventNotify.notifyShowEvent(proxyElementsManager().toTransferMessage())
    }

    /**
     * 代替script角色拥有UI权限，将UI隐藏消息转发至UI侧
     */
    override fun close() {
        UIEventNotify.notifyHideEvent(proxyElementsManager().toTransferMessage())
    }

    /**
     * 将UI的创建和销毁转交给默认的生命周期处理
     */
    override val lifecyclePresenter: IUILifecycle
        get() = object : IUILifecycle{
            // Returns false only for the four listed interface ids, so those UIs are kept off the
            // UI stack; every other id is traced.
            override fun needTraceUIStack(): Boolean {
                return !listOf("Common.Toast",
                    "Common.Loading",
                    "Common.LoadingToast",
                    "Login.SuccessTip"
                ).contains(interfaceId)
            }

            // Both lifecycle calls go to defaultPresenter and do nothing when it is null.
            override fun onCreate() {
                defaultPresenter?.onCreate()
            }

            override fun onDestroy() {
                defaultPresenter?.onDestroy()
            }
        }

    /**
     * 被委派后，外界将UI交互事件派发至script角色进行业务逻辑执行
     */
    fun invokeWithActionIndex(actionIndex: Int, paramsJson: String?,callback: IInvokeCallback) {
        //直接使用ProxyElementsManager的指定元素响应
        val invocation = proxyElementsManager().findInvocationByActionIndex(actionIndex) ?: proxyElementsManager().findSubInvocationByActionIndex(actionIndex)
        // An unknown index is only logged; the callback is never called, so the caller gets no
        // reply.
        if (invocation == null) {
            LogUtils.e("ui_event didn't find invocation with index:$actionIndex")
            return
        }
        invocation.invoke(JSONObject(paramsJson ?: ""), object : INormalCallback{
            override fun onSuccess(json: String) {
                var data:JsonObject
                // If the script's result fails to parse as a JSON object, an empty JsonObject is
                // sent, so a result that cannot be parsed is still reported as success.
                try {
                   data = Gson().fromJson(json, JsonObject::class.java)
                }catch (e:Exception){
                    e.printStackTrace()
                    data = JsonObject()
                }
                callback.callbackSuccess("",data)
            }

            override fun onFailed(code: Int, cause: Exception) {
                // Forwards the script's error code, with an empty message when the exception has
                // none.
                callback.callback(code,cause.message ?: "")
            }
        })
    }

    /**
     * script角色提供自定义消息机制，在此转发至UI侧
     */
    override fun notifyMessage(msgId: Int, msgParams: String) {
        UIEventNotify.notifyMessageEvent(proxyElementsManager().toNotifyMessage(msgId,msgParams))
    }

    /**
     * script角色提供实时刷新UI的能力，在此转发至UI侧
     */
    override fun updateUI(elements: List<ComboElement>) {
        UIEventNotify.notifyUpdateEvent(proxyElementsManager().toTransferMessage(elements))
    }

    /**
     * The constructor hands a ProxyElementsManager to the superclass, and this cast relies on
     * elementsManager() returning that same instance.
     */
    private fun proxyElementsManager(): ProxyElementsManager {
        return (elementsManager() as ProxyElementsManager)
    }

    /**
     * Wraps a registered element together with its action index; the wrapped element's values are
     * read once here, so later changes reach the UI only through toTransferMessage(elements).
     */
    class ProxyComboElement(
        @SerializedName("action_index")
        val actionId: Int,
        realComboElement: ComboElement
    ) : ComboElement(realComboElement.id) {
        /**
         * hintText and isChecked are overridden so they serialize under snake_case names, like
         * action_index.
         */
        @SerializedName("hint_text")
        override var hintText: String? = null

        @SerializedName("is_checked")
        override var isChecked: Boolean = false

        init {
            this.invocation = realComboElement.invocation
            this.text = realComboElement.text
            this.visible = realComboElement.visible
            this.hintText = realComboElement.hintText
            this.isChecked = realComboElement.isChecked
            this.type = realComboElement.type
            this.subInvocations = realComboElement.subInvocations
            this.subActions = realComboElement.subActions
        }
    }

    /**
     * Proxy的UI元素管理类，负责处理UI元素具体信息的挂载和转换、UI回调派发等能力
     */
    class ProxyElementsManager(private val interfaceId: String) :
        IElementsManager {
        /**
         * Starts at 1 and feeds both element action indexes and sub-action indexes, so no index
         * repeats within one manager. Example: an element with two sub-invocations on a fresh
         * manager gets sub-action indexes 1 and 2, then action index 3, because
         * registerSubInvocation runs before the wrapper is built.
         */
        private val idGenerator = AtomicInteger(1)
        private val elements = ConcurrentHashMap<String, ProxyComboElement>()

        override fun elements(): List<ComboElement> {
            return emptyList()
        }

        fun findInvocationByActionIndex(actionIndex: Int): Function2<JSONObject, INormalCallback, Unit>? {
            return elements.values.firstOrNull {
                it.actionId == actionIndex
            }?.invocation
        }

        /**
         * Scans elements in map order and resolves the index to a sub-invocation key, then to its
         * function; it returns null if either lookup misses.
         */
        fun findSubInvocationByActionIndex(actionIndex: Int): Function2<JSONObject, INormalCallback, Unit>? {
            elements.values.forEach {
                if (it.subActions.containsKey(actionIndex)) {
                    return it.subInvocations[it.subActions[actionIndex]]
                }
            }
            return null
        }

        override fun getElement(elementId: String): ComboElement {
            return elements[elementId] ?: throw RuntimeException("cannot found.")
        }

        override fun registerElement(element: ComboElement) {
            // Only a prefix check, so ids like "Login.SuccessTip" are accepted for interface
            // "Login".
            if (!element.id.startsWith(interfaceId)) {
                throw RuntimeException("the added element[${element.id}] does not belong to UI[$interfaceId]")
            }
            // Must run before wrapping, because it rewrites element.text and fills subActions,
            // which the wrapper then copies. Registering the same id again replaces the stored
            // wrapper and uses up new indexes.
            registerSubInvocation(element)
            elements[element.id] = ProxyComboElement(
                idGenerator.getAndIncrement(),
                element
            )
        }

        private fun registerSubInvocation(element: ComboElement) {
            try {
                if (element.subInvocations.isNotEmpty()) {
                    // Each sub-invocation key gets a fresh index, stored in subActions and written
                    // into the text so the UI side knows which index triggers it. Example: text
                    // {"title":"x"} with key "onClose" and counter at 5 becomes
                    // {"title":"x","onClose":5}. Failures, such as text that is not a JSON object,
                    // are only logged.
                    val parseElement = Gson().fromJson(element.text, JsonObject::class.java)
                    element.subInvocations.forEach {
                        val subInvocationId = idGenerator.getAndIncrement()
                        element.subActions[subInvocationId] = it.key
                        parseElement.addProperty(it.key, subInvocationId)
                    }
                    element.text = parseElement.toString()
                }
            }catch (t:Throwable){
                LogUtils.e("registerSubInvocation",t)
            }
        }

        fun toNotifyMessage(msgId: Int, msgParams: String): String {
            val messageModel = BridgeNotifyMessageModel()
            messageModel.uiName = interfaceId
            messageModel.msgId = msgId
            messageModel.msgParams = msgParams
            return GsonUtils.toString(messageModel)
        }

        /**
         * Sends every registered element, so show and close both carry the full current state.
         */
        fun toTransferMessage(): String {
            val transferModel = BridgeEventModel()
            transferModel.uiName = interfaceId
            elements.forEach {
                transferModel.elements.add(it.value)
            }
            return GsonUtils.toString(transferModel)
        }

        /**
         * Copies the changed fields onto the stored wrappers and sends only those; ids never
         * registered are skipped. Sub-invocations and subActions are left as registered.
         */
        fun toTransferMessage(elementsNeedUpdate: List<ComboElement>): String {
            val transferModel = BridgeEventModel()
            transferModel.uiName = interfaceId
            elementsNeedUpdate.forEach {
                elements[it.id]?.invocation = it.invocation
                elements[it.id]?.text = it.text
                elements[it.id]?.visible = it.visible
                elements[it.id]?.hintText = it.hintText
                elements[it.id]?.isChecked = it.isChecked
                elements[it.id]?.type = it.type
                elements[it.id]?.let { element ->
                    transferModel.elements.add(element)
                }
            }
            return GsonUtils.toString(transferModel)
        }

        /**
         * Serializes as {"event_name":..., "element_data":[...]}; entries are ProxyComboElements,
         * so each carries its action_index.
         */
        class BridgeEventModel {
            @SerializedName("event_name")
            var uiName: String = ""

            @SerializedName("element_data")
            val elements = arrayListOf<ComboElement>()
        }

        /**
         * The message payload sends msg_params as a string, not as nested JSON.
         */
        class BridgeNotifyMessageModel{
            @SerializedName("event_name")
            var uiName: String = ""

            @SerializedName("msg_id")
            var msgId = 0

            @SerializedName("msg_params")
            var msgParams: String = ""
        }
    }
}
