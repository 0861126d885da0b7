/*
 * An OkHttpClient subclass whose clients are built from OkHttpClient.Builder instances handed out
 * by one shared TAESHttpRequest. The static setters pass device, channel, wecar and vehicle
 * identifiers to that shared object, and they keep the last value sent so that repeats are
 * skipped. A volatile static hook receives status reports through callStatusCallbackHook. The
 * nested Builder wraps an OkHttpClient.Builder, forwards each setting to it, and build() creates a
 * TaaHttpClient from it.
 */
package okhttp3;

import android.util.Log;

import com.tencent.taes.okhttp.TAESHttpRequest;

import java.net.Proxy;
import java.net.ProxySelector;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class TaaHttpClient extends OkHttpClient {

    public static final String TAG = "TaaHttpClient";
    public static final String ACCESS_LAYER_RAW_HTTP = "";
    public static final String ACCESS_LAYER_CPSP = "cpsp";
    public static final String ACCESS_LAYER_TAA = "taa";
    public static final String DEVICEID_KEY = "device_id";
    public static final String CHANNEL_KEY = "channel_id";
    public static final String WECARID_KEY = "wecar_id";
    public static final String VEHICLEID_KEY = "vehicle_id";
    /**
     * The cached identifiers start as "" and are only ever given non-empty values, so they are
     * never null and the equals calls in the setters cannot throw.
     */
    public static String mDeviceId = "";
    public static String mChannel = "";
    public static String mWecarId = "";
    public static String mVehicleId = "";

    /**
     * Read from TaaSwitchCtrl.enableTaa once, when the class loads; setUseTaa changes only this
     * field afterwards.
     */
    public static boolean mUseTaa = TaaSwitchCtrl.enableTaa;

    /**
     * Volatile so that a hook installed on one thread is seen by callStatusCallbackHook running on
     * another thread.
     */
    public volatile static StatusCallbackHook mStatusCallbackHook = null;
    /**
     * One instance is shared by every client, every builder and every identifier setter, so
     * identifiers set here apply to all of them.
     */
    public static TAESHttpRequest mTAESHttpRequest = new TAESHttpRequest();
    public static final AtomicBoolean mAsyncTaskRunning = new AtomicBoolean(false);

    public interface IStatisticsProvider {
        /**
         * 取业务常用参数
         * @return map: key: paramName; value: paramValue;
         */
        Map<String, String> getStatInfo(String... tags);
    }

    /**
     * 请求状态的统一回调接口
     */
    public interface StatusCallbackHook {
        /**
         * Here ret is the request result code and business is the business type, both passed
         * through unchanged from callStatusCallbackHook.
         */
        void onStatusCallback(IStatisticsProvider statisticsProvider, int ret, int business);
    }


    public static void callStatusCallbackHook(IStatisticsProvider statProvider, int ret, int business) {
        // Copying the field into a local means a concurrent setStatusCallbackHook(null) cannot
        // clear it between the null check and the call.
        StatusCallbackHook hook = mStatusCallbackHook;
        if ( hook != null ) {
            // Any exception the hook throws is caught and logged, so a faulty hook does not break
            // the caller's request path.
            try {
                hook.onStatusCallback(statProvider, ret, business);
            }catch (Exception e){
                e.printStackTrace();
                Log.e(TAG, e.toString());
            }
        }
    }

    public static void setUseTaa(boolean useTaa) {
        mUseTaa = useTaa;
    }

    public static boolean isUseTaa() {
        return TaaSwitchCtrl.enableTaa;
    }

    public TaaHttpClient(OkHttpClient.Builder builder) {
        super(builder);
    }

    public TaaHttpClient() {
        // Uses the shared request object's TAES builder, so a default client gets the same base
        // configuration as new Builder().build().
        this(mTAESHttpRequest.getTAESOkHttpBuilder());
    }

    public static boolean isEmpty(String s){
        // Only null and "" count as empty; " " is not empty and would be forwarded by the setters.
        return s == null || "".equals(s);
    }

    public static void setClient(String client) {

    }

    public static void setDeviceId(String deviceId) {
        // Forwards only when the value changed and is non-empty. For example, setDeviceId("abc")
        // called twice forwards once; setDeviceId(null) makes equals return false, then
        // isEmpty(null) is true, so it is skipped and "abc" is kept.
        if (!mDeviceId.equals(deviceId) && !isEmpty(deviceId)) {
            mTAESHttpRequest.setDeviceId(deviceId);
            mDeviceId = deviceId;
        }
    }

    public static void setWecarId(String wecarId) {
        // Logs the old and new value before the check, so calls that are skipped still appear in
        // the log.
        Log.d(TAG, "mWecarId=" + mWecarId + ", wecarid=" + wecarId);
        if (!mWecarId.equals(wecarId) && !isEmpty(wecarId)) {
            mTAESHttpRequest.setWeCarId(wecarId);
            mWecarId = wecarId;
        }
    }

    public static void setVehicleId(String vehicleId) {
        if (!mVehicleId.equals(vehicleId) && !isEmpty(vehicleId)) {
            mTAESHttpRequest.setVehicleId(vehicleId);
            mVehicleId = vehicleId;
        }
    }

    public static void setChannel(String channel) {
        Log.d(TAG, "mChannel=" + mChannel + ", channel=" + channel);
        if (!mChannel.equals(channel) && !isEmpty(channel)) {
            mTAESHttpRequest.setChannel(channel);
            mChannel = channel;
        }
    }

    public static void setAppType(String type) {
        // Unlike the identifier setters, this forwards every call and does no caching or empty
        // check.
        mTAESHttpRequest.setAppType(type);
    }

    public static void globalInit() {

    }

    public static void globalInit(String routerIp){

    }



    public static void globalCleanup() {

    }

    public static void setService() {

    }

    public static StatusCallbackHook setStatusCallbackHook(StatusCallbackHook callbackHook) {
        // Returns the hook it replaced, so a caller can restore it later or chain to it.
        StatusCallbackHook previousHook = mStatusCallbackHook;
        mStatusCallbackHook = callbackHook;
        return previousHook;
    }


    public static TAESHttpRequest getTAESHttpRequest(){
        return mTAESHttpRequest;
    }

    /**
     * Holds an OkHttpClient.Builder and passes each configuration call straight to it, returning
     * this so calls can be chained.
     */
    public static class Builder {

        /**
         * Public and replaced in the SimpleHttpBuilder constructor, so the base configuration
         * depends on which constructor ran.
         */
        public OkHttpClient.Builder mBuilder;

        @Deprecated
        public Builder(OkHttpClient okHttpClient) {
            // The client argument is not read; the builder starts from a fresh TAES builder, not
            // from that client's settings.
            this();
        }

        public Builder() {
            mBuilder = mTAESHttpRequest.getTAESOkHttpBuilder();
        }


        public Builder connectTimeout(long timeout, TimeUnit unit) {
            mBuilder.connectTimeout(timeout, unit);
            return this;
        }

        public Builder readTimeout(long timeout, TimeUnit unit) {
            mBuilder.readTimeout(timeout, unit);
            return this;
        }

        public Builder writeTimeout(long timeout, TimeUnit unit) {
            mBuilder.writeTimeout(timeout, unit);
            return this;
        }

        public Builder pingInterval(long interval, TimeUnit unit) {
            mBuilder.pingInterval(interval, unit);
            return this;
        }

        public Builder dispatcher(Dispatcher dispatcher) {
            mBuilder.dispatcher(dispatcher);
            return this;
        }

        public Builder proxy(Proxy proxy) {
            mBuilder.proxy(proxy);
            return this;
        }

        public Builder protocols(List<Protocol> protocols) {
            mBuilder.protocols(protocols);
            return this;
        }

        public Builder connectionSpecs(List<ConnectionSpec> connectionSpecs) {
            mBuilder.connectionSpecs(connectionSpecs);
            return this;
        }
        

        /**
         * Returns the wrapped builder's own list, so adding to or removing from it changes the
         * interceptors of clients built later.
         */
        public List<Interceptor> interceptors() {
            return mBuilder.interceptors();
        }

        public Builder addInterceptor(Interceptor interceptor) {
            mBuilder.addInterceptor(interceptor);
            return this;
        }

        public List<Interceptor> networkInterceptors() {
            return mBuilder.networkInterceptors();
        }

        public Builder addNetworkInterceptor(Interceptor interceptor) {
            mBuilder.addNetworkInterceptor(interceptor);
            return this;
        }

        public Builder eventListener(EventListener eventListener) {
            mBuilder.eventListener(eventListener);
            return this;
        }

        public Builder eventListenerFactory(EventListener.Factory eventListenerFactory) {
            mBuilder.eventListenerFactory(eventListenerFactory);
            return this;
        }


        public Builder retryOnConnectionFailure(boolean retryOnConnectionFailure) {
            mBuilder.retryOnConnectionFailure(retryOnConnectionFailure);
            return this;
        }

        public Builder proxyAuthenticator(Authenticator proxyAuthenticator) {
            mBuilder.proxyAuthenticator(proxyAuthenticator);
            return this;
        }

        public Builder authenticator(Authenticator authenticator) {
            mBuilder.authenticator(authenticator);
            return this;
        }

        public Builder certificatePinner(CertificatePinner certificatePinner) {
            mBuilder.certificatePinner(certificatePinner);
            return this;
        }

        public Builder connectionPool(ConnectionPool connectionPool) {
            mBuilder.connectionPool(connectionPool);
            return this;
        }

        public Builder followRedirects(boolean followRedirects){
            mBuilder.followRedirects(followRedirects);
            return this;
        }

        public Builder followSslRedirects(boolean followSslRedirects) {
            mBuilder.followSslRedirects(followSslRedirects);
            return this;
        }
        

        public Builder cookieJar(CookieJar cookieJar) {
            mBuilder.cookieJar(cookieJar);
            return this;
        }


        public Builder cache(Cache cache) {
            mBuilder.cache(cache);
            return this;
        }

        public Builder dns(Dns dns) {
            mBuilder.dns(dns);
            return this;
        }

        public Builder socketFactory(SocketFactory socketFactory) {
            mBuilder.socketFactory(socketFactory);
            return this;
        }

        /**
         * With only a socket factory, OkHttp has to find the trust manager by reflection, which
         * can fail on some platforms; the two-argument overload below passes it explicitly.
         */
        public Builder sslSocketFactory(SSLSocketFactory sslSocketFactory) {
            mBuilder.sslSocketFactory(sslSocketFactory);
            return this;
        }

        public Builder sslSocketFactory(SSLSocketFactory sslSocketFactory, X509TrustManager trustManager) {
            mBuilder.sslSocketFactory(sslSocketFactory, trustManager);
            return this;
        }

        public Builder hostnameVerifier(HostnameVerifier hostnameVerifier) {
            mBuilder.hostnameVerifier(hostnameVerifier);
            return this;
        }


        public Builder proxySelector(ProxySelector proxySelector) {
            mBuilder.proxySelector(proxySelector);
            return this;
        }

        /**
         * Each call makes a new client from the same wrapped builder, so several clients can be
         * built from one configured Builder.
         */
        public TaaHttpClient build() {
            return new TaaHttpClient(mBuilder);
        }
    }

    public static class SimpleHttpBuilder extends Builder{

        public SimpleHttpBuilder(){
            // The implicit super() first sets mBuilder to the TAES builder, and this line then
            // replaces it with the simple builder; settings made in between would be lost, but
            // none are made.
            mBuilder = mTAESHttpRequest.getSimpleOkHttpBuilder();
        }

        @Deprecated
        public SimpleHttpBuilder(TaaHttpClient client){
            this();
        }

        @Override
        public TaaHttpClient build() {
            return new TaaHttpClient(mBuilder);
        }
    }

    /**
     * Prepares the {@code request} to be executed at some point in the future.
     */
    public Call newCall(Request request, String access) {
        // The access argument is not used here; the call goes to the plain OkHttp newCall with
        // this client's configuration.
        return newCall(request);
    }
    

    public TaaHttpClient.Builder newBuilder2() {
        // Because the Builder(OkHttpClient) constructor ignores its argument, the result starts
        // from the shared TAES builder and does not copy this client's timeouts or interceptors.
        return new Builder(this);
    }

    public TaaHttpClient.Builder newSimpleHttpBuilder() {
        // Starts from the shared simple builder, and likewise copies nothing from this client.
        return new SimpleHttpBuilder(this);
    }


}
