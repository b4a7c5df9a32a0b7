package upload.callback;

import com.landaren.astrolabe.upload.base.network.BaseRequest;

import upload.response.ResponseInfo;
import upload.response.ResponseStatus;
import upload.result.BaseResult;

/**
 * 上传回调。
 *
 * 1. 请求体的超类为 {@link BaseRequest}。
 * 2. 响应体的超类为 {@link BaseResult}。
 *
 * @param <T1>  请求体类型。
 * @param <T2>  响应体类型。
 */
public interface UploadCallback<T1 extends BaseRequest, T2 extends BaseResult> {
    /**
     * @param baseRequest       创建请求时的请求体参数。
     * @param responseInfo      响应信息对象。
     * @param responseStatus    响应情况对象。
     */
    void handleResponse(T1 baseRequest, ResponseInfo responseInfo, ResponseStatus responseStatus);

    /**
     * @param baseRequest       创建请求时的请求体参数。
     * @param result            请求返回后的响应体数据。
     */
    void handleRequest(T1 baseRequest, T2 result);
}
