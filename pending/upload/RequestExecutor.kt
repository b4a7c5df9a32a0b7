/*
 * Turns request data into OkHttp requests and runs them on a shared pool of five threads, either
 * blocking for a result or reporting to a ProgressCallback. Each public method makes an UploadTask
 * around one of two clients. A private builder turns the request's data into an UploadCallable
 * (GET, POST with a string body, PUT of a file, or multipart POST), and the callable runs on the
 * pool. Sync methods block on the future and turn any failure into null. Async methods return at
 * once, report failures the task sends back through formatError, and report other thrown errors
 * with a method-specific prefix.
 */
package upload

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.landaren.astrolabe.upload.base.network.BaseRequest
import com.landaren.astrolabe.upload.base.network.HttpMethod
import common.base.ProgressCallback
import common.base.ValueHolder
import upload.callback.UploadCallback
import upload.error.ClientException
import upload.error.ServiceException
import upload.request.ResponseParser
import upload.request.UploadCallable
import upload.task.BaseResult
import upload.task.UploadTask
import java.io.File
import java.nio.charset.Charset
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Runs upload requests on a fixed thread pool, either blocking (sync) or reporting through a callback (async).
 */
class RequestExecutor : ValueHolder<AppHolder>() {

    // Client for file uploads: long call timeout, HTTP/1.1 only.
    private var longClient: OkHttpClient? = null
    // Client for small GET/POST requests.
    private var shortClient: OkHttpClient? = null
    /**
     * Five worker threads, all given the same name. Tasks beyond five wait in the pool's queue, so
     * a blocking sync call can wait behind async uploads that were queued earlier.
     */
    private val executor: ExecutorService = Executors.newFixedThreadPool(THREAD_POOL_SIZE) { runnable ->
        Thread(runnable, "upload-android-api-thread")
    }

    init {
        // The whole call, including streaming the file body, may take up to 600 seconds, while
        // connecting is still limited to 30 seconds.
        longClient = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .callTimeout(600, TimeUnit.SECONDS)
            .protocols(listOf(Protocol.HTTP_1_1))
            .build()

        // The whole call is capped at 30 seconds. The GET and string-body POST methods use this
        // client, where bodies are small or absent.
        shortClient = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .callTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    companion object {
        const val THREAD_POOL_SIZE = 5

        /**
         * lazy is synchronized by default, so concurrent first calls to getInstance share one
         * instance and one thread pool.
         */
        private val instance by lazy { RequestExecutor() }

        fun getInstance(): RequestExecutor = instance
    }

    /**
     * Builds a PUT whose body streams the file at data.filePath. Every non-empty header is copied,
     * and Content-Type is also used as the body's media type. Any exception while building,
     * including the length check below, makes this return null rather than throw.
     */
    private fun <T : BaseRequest<*>, M : ResponseParser<N>, N : BaseResult> buildPutCallable(
        uploadTask: UploadTask<T, N>,
        request: T,
        parser: M
    ): Callable<N>? {
        return runCatching {
            val data = request.data

            val file = File(data.filePath)
            // File.length() returns 0 for a missing file as well as an empty one, so both are
            // rejected here before any request is made.
            if (file.length() <= 0L) {
                throw ClientException("the length of file is 0!")
            }

            //设置上传数据
            val value = data.headers["Content-Type"]
            val builder = Request.Builder()
                .url(data.endpoint.toURL())
                .apply {
                    // Keys that are null or empty, or whose value is null or empty, are skipped,
                    // so the !! below only sees values that passed this check.
                    data.headers.keys.filter { !TextUtils.isEmpty(it) && !TextUtils.isEmpty(data.headers[it]) }
                        .forEach {
                            this.addHeader(it, data.headers[it]!!)
                        }
                }
                .method(
                    HttpMethod.PUT.toString(),
                    file.asRequestBody(value?.toMediaTypeOrNull() ?: "".toMediaTypeOrNull())
                )
            UploadCallable(builder.build(), parser, uploadTask, 0)
        }.getOrNull()
    }

    /**
     * Builds a multipart/form-data POST. Each non-empty form field becomes a text part, then the
     * file is added last as the part named file, under its own file name. Unlike buildPutCallable,
     * there is no length check and no headers are copied; Content-Type is only read as the file
     * part's media type.
     */
    private fun <T : BaseRequest<*>, M : ResponseParser<N>, N : BaseResult> buildMultipartCallable(
        uploadTask: UploadTask<T, N>,
        request: T,
        parser: M
    ): Callable<N>? {
        return runCatching {
            val data = request.data

            val file = File(data.filePath)

            val value = data.headers["Content-Type"]
            val requestBody = file.asRequestBody(value?.toMediaTypeOrNull() ?: "".toMediaTypeOrNull())

            //设置上传数据
            val builder = Request.Builder()
                .url(data.endpoint.toURL())
                .method(
                    HttpMethod.POST.toString(),
                    MultipartBody.Builder().setType(MultipartBody.FORM).apply {
                        //添加form参数
                        data.formFields.keys.filter { !TextUtils.isEmpty(it) && !TextUtils.isEmpty(data.formFields[it]) }
                            .forEach {
                                // Parts are added in the key order of formFields, so the order on
                                // the wire follows that map's iteration order.
                                this.addFormDataPart(it, data.formFields[it]!!)
                            }

                        //添加file参数
                        this.addFormDataPart(
                            name = "file",
                            filename = file.name,
                            body = requestBody
                        )
                    }.build()
                )
            UploadCallable(builder.build(), parser, uploadTask, 0)
        }.getOrNull()
    }

    /**
     * Blocks the caller until the GET finishes on a pool thread. Returns null when the callable
     * cannot be built, when get() throws (the task's own exception arrives wrapped in
     * ExecutionException), or when the waiting thread is interrupted.
     */
    fun <T : BaseRequest<*>, M : ResponseParser<N>, N : BaseResult> getSync(
        applicationContext: Context,
        request: T,
        parser: M
    ): N? {
        return runCatching {
            val task = UploadTask<T, N>(shortClient, request, applicationContext)
            // The callable is submitted rather than called directly, so the work runs on a pool
            // thread while this thread waits in get().
            buildGetCallable(task, request, parser)?.let { executor.submit(it).get() }
        }.getOrNull()
    }

    /**
     * Same blocking pattern as getSync, but sends a string-body POST through the short-timeout
     * client.
     */
    fun <T : BaseRequest<*>, M : ResponseParser<N>, N : BaseResult> postSync(
        applicationContext: Context,
        request: T,
        parser: M
    ): N? {
        return runCatching {
            val task = UploadTask<T, N>(shortClient, request, applicationContext)
            buildPostCallable(task, request, parser)?.let { executor.submit(it).get() }
        }.getOrNull()
    }

    /**
     * Can block up to the long client's call timeout. A missing or empty file gives null, because
     * buildPutCallable yields no callable.
     */
    fun <T : BaseRequest<*>, M : ResponseParser<N>, N : BaseResult> putFileSync(
        applicationContext: Context,
        request: T,
        parser: M
    ): N? {
        return runCatching {
            val task = UploadTask<T, N>(longClient, request, applicationContext)
            buildPutCallable(task, request, parser)?.let { executor.submit(it).get() }
        }.getOrNull()
    }

    /**
     * Blocking multipart upload through longClient. Like the other sync methods it returns null
     * for every failure, so a build error and a server error look the same to the caller.
     */
    fun <T : BaseRequest<*>, M : ResponseParser<N>, N : BaseResult> multipartSync(
        applicationContext: Context,
        request: T,
        parser: M
    ): N? {
        return runCatching {
            val task = UploadTask<T, N>(longClient, request, applicationContext)
            buildMultipartCallable(task, request, parser)?.let { executor.submit(it).get() }
        }.getOrNull()
    }

    /**
     * Returns immediately. The GET runs on a pool thread, and callback, which may be null, is
     * invoked from that thread. If the pool rejects the task, the outer runCatching swallows the
     * error and callback is never called.
     */
    fun <T : BaseRequest<*>, M : ResponseParser<N>, N : BaseResult> getInfoAsync(
        applicationContext: Context,
        request: T,
        parser: M,
        callback: ProgressCallback<N>?
    ) {
        runCatching {
            executor.submit {
                runCatching {
                    val task = UploadTask<T, N>(shortClient, request, applicationContext)
                    // The task gets this adapter before the callable runs. Success becomes
                    // onTaskSuccess; failure becomes onFailure with formatError's text. The value
                    // returned by call() is not used.
                    task.prepare(object : UploadCallback<T, N> {
                        override fun onTaskSuccess(request: T, result: N) {
                            callback?.onTaskSuccess(result)
                        }

                        override fun onTaskFail(request: T, clientException: ClientException?, serviceException: ServiceException?) {
                            callback?.onFailure(formatError(clientException, serviceException))
                        }
                    })
                    (buildGetCallable(task, request, parser) ?: throw ClientException("request could not be built")).call()
                }.onFailure {
                    // Catches anything thrown while building or running, including the
                    // ClientException raised when no callable could be built, and reports it with
                    // a method-specific prefix instead of through formatError.
                    callback?.onFailure("getInfo发生异常：$it")
                }
            }
        }
    }

    /**
     * Same flow as getInfoAsync, for a string-body POST on the short client.
     */
    fun <T : BaseRequest<*>, M : ResponseParser<N>, N : BaseResult> postInfoAsync(
        applicationContext: Context,
        request: T,
        parser: M,
        callback: ProgressCallback<N>?
    ) {
        runCatching {
            executor.submit {
                runCatching {
                    val task = UploadTask<T, N>(shortClient, request, applicationContext)
                    task.prepare(object : UploadCallback<T, N> {
                        override fun onTaskSuccess(request: T, result: N) {
                            callback?.onTaskSuccess(result)
                        }

                        override fun onTaskFail(request: T, clientException: ClientException?, serviceException: ServiceException?) {
                            callback?.onFailure(formatError(clientException, serviceException))
                        }
                    })
                    (buildPostCallable(task, request, parser) ?: throw ClientException("request could not be built")).call()
                }.onFailure {
                    callback?.onFailure("asyncPostInfo发生异常：$it")
                }
            }
        }
    }

    /**
     * Returns at once. The PUT upload runs on a pool thread through the long client and reports
     * progress, success and failure to callback.
     */
    fun <T : BaseRequest<*>, M : ResponseParser<N>, N : BaseResult> syncUploadFilePutAsync(
        applicationContext: Context,
        request: T,
        parser: M,
        callback: ProgressCallback<N>?
    ) {
        runCatching {
            executor.submit {
                runCatching {
                    val task = UploadTask<T, N>(longClient, request, applicationContext)
                    // Progress is the float ratio of bytes sent to total bytes: 512 of 2048
                    // reports 0.25. A totalSize of 0 gives NaN or Infinity rather than an
                    // exception.
                    task.setProgressListener { _, currentSize, totalSize ->
                        callback?.onTaskProgress(currentSize.toFloat() / totalSize)
                    }
                    task.prepare(object : UploadCallback<T, N> {
                        override fun onTaskSuccess(request: T, result: N) {
                            callback?.onTaskSuccess(result)
                        }

                        override fun onTaskFail(request: T, clientException: ClientException?, serviceException: ServiceException?) {
                            callback?.onFailure(formatError(clientException, serviceException))
                        }
                    })
                    (buildPutCallable(task, request, parser) ?: throw ClientException("request could not be built")).call()
                }.onFailure {
                    callback?.onFailure("syncUploadFilePut发生异常：$it")
                }
            }
        }
    }

    /**
     * Multipart counterpart of syncUploadFilePutAsync, with the same progress ratio and callback
     * handling.
     */
    fun <T : BaseRequest<*>, M : ResponseParser<N>, N : BaseResult> syncUploadMultipartAsync(
        applicationContext: Context,
        request: T,
        parser: M,
        callback: ProgressCallback<N>?
    ) {
        runCatching {
            executor.submit {
                runCatching {
                    val task = UploadTask<T, N>(longClient, request, applicationContext)
                    task.setProgressListener { _, currentSize, totalSize ->
                        callback?.onTaskProgress(currentSize.toFloat() / totalSize)
                    }
                    task.prepare(object : UploadCallback<T, N> {
                        override fun onTaskSuccess(request: T, result: N) {
                            callback?.onTaskSuccess(result)
                        }

                        override fun onTaskFail(request: T, clientException: ClientException?, serviceException: ServiceException?) {
                            callback?.onFailure(formatError(clientException, serviceException))
                        }
                    })
                    (buildMultipartCallable(task, request, parser) ?: throw ClientException("request could not be built")).call()
                }.onFailure {
                    callback?.onFailure("syncUploadMultipart发生异常：$it")
                }
            }
        }
    }

    /**
     * Builds one message from the two exceptions and logs their details. If both are given, the
     * service exception's text wins because it is assigned last. If neither is given, the initial
     * empty value is returned.
     */
    fun formatError(clientException: ClientException?, serviceException: ServiceException?): String {
        var outPut = ""
        runCatching {
            clientException?.let {
                it.printStackTrace();
                outPut = it.toString();
            }

            serviceException?.let {
                // Each field is logged under its own tag. If a logging step throws, the remaining
                // steps are skipped and outPut keeps whatever was assigned before.
                Log.e("ErrorCode", it.errorCode);
                Log.e("RequestId", it.requestId);
                Log.e("HostId", it.hostId);
                Log.e("RawMessage", it.rawMessage);
                outPut = it.toString();
            }
        }.onFailure {
            Log.e("BaseUtils", "Throwable:" + it);
        }
        return outPut
    }

    /**
     * Builds a bodyless GET with all non-empty headers copied. Any exception while building, for
     * example from toURL() or from addHeader rejecting a header, turns into null.
     */
    private fun <T : BaseRequest<*>, M : ResponseParser<N>, N : BaseResult> buildGetCallable(worker: UploadTask<T, N>, request: T, parser: M): Callable<N>? {
        return runCatching {
            val data = request.data
            val requestBuilder = Request.Builder()
                .url(data.endpoint.toURL())
                .apply {
                    data.headers.keys.filter { !TextUtils.isEmpty(it) && !TextUtils.isEmpty(data.headers[it]) }
                        .forEach {
                            addHeader(it, data.headers[it]!!)
                        }
                }
                .get()
            UploadCallable(requestBuilder.build(), parser, worker, 0)
        }.getOrNull()

    }

    /**
     * Builds a POST from data.stringBody encoded as UTF-8. A null or empty string still sends a
     * POST, with a zero-length body; for example "{}" becomes a 2-byte body.
     */
    private fun <T : BaseRequest<*>, M : ResponseParser<N>, N : BaseResult> buildPostCallable(worker: UploadTask<T, N>, request: T, parser: M): Callable<N>? {
        return runCatching {
            val data = request.data
            val requestBuilder = Request.Builder()
                .url(data.endpoint.toURL())
                .apply {
                    data.headers.keys.filter { !TextUtils.isEmpty(it) && !TextUtils.isEmpty(data.headers.get(it)) }
                        .forEach {
                            addHeader(it, data.headers[it]!!)
                        }
                }

            val value = data.headers["Content-Type"]

            val body =
                if (TextUtils.isEmpty(data.stringBody)) ByteArray(0) else data.stringBody.toByteArray(Charset.forName("UTF-8"))
            // A present, non-empty Content-Type header also sets the body's media type; otherwise
            // the empty-string fallback is parsed instead.
            requestBuilder.method(HttpMethod.POST.toString(), body.toRequestBody(if(value.isNullOrEmpty()) "".toMediaTypeOrNull() else value.toMediaTypeOrNull()))
            UploadCallable(requestBuilder.build(), parser, worker, 0)
        }.getOrNull()
    }

}
