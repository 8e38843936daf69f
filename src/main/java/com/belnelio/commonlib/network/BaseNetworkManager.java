/*
 * Sends HTTP requests through one shared OkHttpClient and reports each result to a
 * CommonHttpResponser. The public sendRequest overloads turn a parameter map into a sorted
 * FormBody, getCall builds the OkHttp Call for the chosen method, and the call is enqueued so
 * OkHttp runs it on its own threads. Results either go straight to the listener on that thread or
 * are wrapped in HttpSuccessResponse or HttpFailedResponse and posted to HttpHandler, which calls
 * the listener on the main thread. cancelAll stops the queued and running calls of the shared
 * client.
 */
package com.belnelio.commonlib.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseNetworkManager {

    private static final int MSG_HTTP_REQUEST_FAILED = 1;
    private static final int MSG_HTTP_REQUEST_SUCCESS = 2;

    /**
     * Being negative, this code is distinct from any HTTP status code passed to onFailed; it marks
     * transport failures and cancelled calls.
     */
    private static final int NETWORK_ERROR = -2;
    private static final String NERTWORK_ERROR_DISCRIPTION = "网络错误，请稍后再试!";

    // 3001：token已经过期
    private static final int TOKEN_EXPIRED = 3001;

    public enum HTTP_REQUEST_TYPE {POST, GET, PUT, PATCH, DELETE}

    /**
     * Created on the first getInstance call and reused after that.
     */
    public static BaseNetworkManager mSelf;
    private OkHttpClient mHttpClient;
    /**
     * Bound to the main looper, so messages posted to it run their listener callbacks on the UI
     * thread.
     */
    private HttpHandler mHandler;

    private BaseNetworkManager() {
        mHttpClient = new OkHttpClient.Builder().build();
        mHandler = new HttpHandler(Looper.getMainLooper());
    }

    /**
     * Every request goes through the single instance returned here, so all calls share one
     * OkHttpClient and its dispatcher.
     */
    public static final BaseNetworkManager getInstance() {
        if (mSelf == null) {
            mSelf = new BaseNetworkManager();
        }
        return mSelf;
    }

    public interface CommonHttpResponser {
        void onSuccess(String resultStr);

        void onFailed(int errorCode, String errorDiscription);
    }

    /**
     * 发送HTTP Request，回调在主线程
     *
     * @param type     HTTP 请求类型，请查看{@link HTTP_REQUEST_TYPE}
     * @param url      接口URL
     * @param params   GET请求时拼接在接口URL之后，其他类型放在请求Body里
     * @param listener 请求结果的回调，回调在主线程
     */
    public void sendRequest(HTTP_REQUEST_TYPE type, String url,
                            Map<String, ? extends Object> params, CommonHttpResponser listener) {
        Log.i("jx", url);
        // This overload always asks for main-thread callbacks.
        sendRequest(type, url, convertToFormBody(params), listener, true);
    }

    /**
     * 发送HTTP Request
     *
     * @param type                HTTP 请求类型，请查看{@link HTTP_REQUEST_TYPE}
     * @param url                 接口URL
     * @param params              GET请求时拼接在接口URL之后，其他类型放在请求Body里
     * @param listener            请求结果的回调
     * @param switchToMainThread  是否将回调切换到主线程
     */
    public void sendRequest(HTTP_REQUEST_TYPE type, String url,
                            Map<String, ?> params, CommonHttpResponser listener, boolean switchToMainThread) {
        sendRequest(type, url, convertToFormBody(params), listener, switchToMainThread);
    }

    /**
     * Builds the Call, enqueues it and routes the outcome. A null listener still lets the request
     * run, but no result is reported.
     */
    private void sendRequest(final HTTP_REQUEST_TYPE type, final String url,
                             final FormBody params, final CommonHttpResponser listener, final boolean switchToMainThread) {

        Call call = getCall(type, url, params);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs on an OkHttp thread; with switchToMainThread the fixed network error is
                // posted to mHandler instead of calling the listener here.
                if (listener != null) {
                    if (switchToMainThread)
                        Message.obtain(mHandler, MSG_HTTP_REQUEST_FAILED,
                                new HttpFailedResponse(NETWORK_ERROR,
                                        NERTWORK_ERROR_DISCRIPTION, listener)).sendToTarget();
                    else
                        listener.onFailed(NETWORK_ERROR, NERTWORK_ERROR_DISCRIPTION);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A call cancelled after its response arrived has its response closed and is
                // reported like a transport failure, with a null exception.
                if (call.isCanceled()) {
                    response.close();
                    onFailure(call, null);
                    return;
                }
                if (listener != null) {
                    if (response.isSuccessful()) {
                        // The body is read to a String here, on the OkHttp thread, before posting,
                        // so the main thread does no network reading; string() also closes the
                        // body.
                        if (switchToMainThread)
                            Message.obtain(mHandler, MSG_HTTP_REQUEST_SUCCESS,
                                    new HttpSuccessResponse(response.body().string(), listener)).sendToTarget();
                        else
                            listener.onSuccess(response.body().string());
                    } else {
                        // 返回的是JSON时，取其中的message字段作为错误信息
                        if (response.code() != TOKEN_EXPIRED) {
                            // Only reached for statuses other than TOKEN_EXPIRED, so a 3001
                            // response produces no callback.
                            String errMessage = response.body().source().readUtf8();
                            try {
                                JSONObject json = new JSONObject(errMessage);
                                // optString gives an empty string when the JSON has no message
                                // field; a non-JSON body makes the parse throw, and the raw body
                                // text stays as the message. E.g. status 400 with body
                                // {"message":"bad"} reports onFailed(400, "bad").
                                errMessage = json.optString("message");
                            } catch (JSONException skip) {
                            }
                            if (switchToMainThread)
                                Message.obtain(mHandler, MSG_HTTP_REQUEST_FAILED,
                                        new HttpFailedResponse(response.code(), errMessage, listener)).sendToTarget();
                            else
                                listener.onFailed(response.code(), errMessage);
                        }
                    }
                }
            }
        });
    }

    /**
     * Holds one request's method, URL, form body and listener as a
     * TokenHelper.IRequestTokenListener.
     */
    class TokenHandler implements TokenHelper.IRequestTokenListener {
        private HTTP_REQUEST_TYPE type;
        private String url;
        private FormBody params;
        private CommonHttpResponser listener;

        public TokenHandler(HTTP_REQUEST_TYPE type, String url, FormBody params, CommonHttpResponser listener) {
            this.type = type;
            this.url = url;
            this.params = params;
            this.listener = listener;
        }
        @Override
        public void onTokenAccess() {
        }
    }

    /**
     * 通过type，url，postParam组装一个HttpCall
     *
     * @param type       请求类型
     * @param url        请求的URL
     * @param postParams Post参数的body
     */
    private Call getCall(HTTP_REQUEST_TYPE type, String url, FormBody postParams) {

        Request.Builder builder = new Request.Builder();
        // Computed for every method but only used by GET.
        String params = paramsToString(postParams);
        switch (type) {
            case GET:
                // The encoded pairs are appended right after url with no '?' inserted, so url must
                // already end where the query begins; a url ending in '?' with pairs a=1, b=2
                // becomes url + "a=1&b=2". A null form leaves url unchanged.
                builder.url(url + params);
                break;
            case POST:
                if (postParams == null) {
                    // POST needs a non-null body, so a null form is replaced by an empty body with
                    // no content type.
                    RequestBody body = new RequestBody() {
                        @Override
                        public MediaType contentType() {
                            return null;
                        }

                        @Override
                        public void writeTo(BufferedSink sink) throws IOException {
                        }
                    };
                    builder.url(url).post(body).build();
                } else {
                    builder.url(url).post(postParams).build();
                }
                break;
            case PUT:
                builder.url(url).put(postParams).build();
                break;
            case PATCH:
                builder.url(url).patch(postParams).build();
                break;
            case DELETE:
                // Without params, OkHttp's bodiless delete() is used.
                if (postParams == null)
                    builder.url(url).delete().build();
                else
                    builder.url(url).delete(postParams).build();

                break;
        }
        // Creates the call without starting it; sendRequest enqueues it.
        return mHttpClient.newCall(builder.build());
    }

    /**
     * Joins the form's percent-encoded names and values as name=value pairs separated by '&', in
     * form order; a null or empty form gives an empty string.
     */
    private String paramsToString(FormBody params) {
        StringBuilder postBodyString = new StringBuilder();
        if (params != null) {
            for (int i = 0; i < params.size(); i++) {
                if (i == 0)
                    postBodyString.append("");
                else
                    postBodyString.append("&");

                postBodyString.append(params.encodedName(i));
                postBodyString.append("=");
                postBodyString.append(params.encodedValue(i));
            }
        }
        return postBodyString.toString();
    }

    /**
     * Returns null for a null map. Keys are sorted, so they must be mutually comparable, and each
     * is cast to String. A List value becomes one field per element: {b=[1,2], a=x} yields a=x,
     * b=1, b=2. Other values go through String.valueOf, so a null value becomes the text "null".
     */
    private FormBody convertToFormBody(Map<String, ?> params) {
        FormBody body = null;
        if (params != null) {
            FormBody.Builder builder = new FormBody.Builder();
            Object[] keys = params.keySet().toArray();
            // 参数按key排序
            Arrays.sort(keys);
            for (Object key : keys) {
                Object value = params.get(key);
                if (value instanceof List<?>) {
                    for (Object object : (List<?>) value) {
                        builder.add((String) key, String.valueOf(object));
                    }
                } else {
                    builder.add((String) key, String.valueOf(value));
                }
            }

            body = builder.build();
        }
        return body;
    }

    /**
     * Cancelled calls reach their listener as NETWORK_ERROR, either through OkHttp's onFailure or
     * the isCanceled check in onResponse.
     */
    public void cancelAll() {
        mHttpClient.dispatcher().cancelAll();
    }

    /**
     * Message payload carrying the already-read body text and its listener to HttpHandler.
     */
    class HttpSuccessResponse {
        String result;
        CommonHttpResponser listener;

        public HttpSuccessResponse(String result, CommonHttpResponser listener) {
            this.result = result;
            this.listener = listener;
        }
    }

    /**
     * Message payload carrying the error code, description and listener to HttpHandler.
     */
    class HttpFailedResponse {
        int errorCode;
        String errorDiscription;
        CommonHttpResponser listener;

        public HttpFailedResponse(int errorCode, String errorDiscription,
                                  CommonHttpResponser listener) {
            this.errorCode = errorCode;
            this.errorDiscription = errorDiscription;
            this.listener = listener;
        }
    }

    class HttpHandler extends Handler {
        public HttpHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Dispatches on msg.what to the listener stored in msg.obj; other what values are
            // ignored.
            switch (msg.what) {
                case MSG_HTTP_REQUEST_FAILED:
                    HttpFailedResponse failedResp = (HttpFailedResponse) msg.obj;
                    failedResp.listener.onFailed(failedResp.errorCode, failedResp.errorDiscription);
                    break;
                case MSG_HTTP_REQUEST_SUCCESS:
                    HttpSuccessResponse successResp = (HttpSuccessResponse) msg.obj;
                    successResp.listener.onSuccess(successResp.result);
                    break;
            }
        }
    }
}
