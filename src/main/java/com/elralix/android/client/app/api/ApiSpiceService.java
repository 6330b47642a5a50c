/*
 * Spice service that runs API requests on an OkHttp client with a fixed User-Agent header and
 * 12-second connect and read timeouts. Before each ApiRequest runs, it receives the API URL
 * currently held in preferences. The URL is read at creation and refreshed by a preference
 * listener that is registered in onCreate and removed in onDestroy. On devices older than
 * Lollipop, SSL sockets go through a factory that enables only TLS 1.1 and 1.2.
 */
package com.elralix.android.client.app.api;

import common.PreferenceStorage;
import app.map.InjectorException;
import app.map.ListenerEntry;
import app.map.RequestInjector;
import app.map.SpiceService;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.request.CachedSpiceRequest;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class ApiSpiceService extends SpiceService implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Kept in step with the api_url preference by onSharedPreferenceChanged and set on every
     * ApiRequest in prepareRequest.
     */
    private String apiUrl;
    private PreferenceStorage preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        preferences = new PreferenceStorage(this);
        apiUrl = preferences.getApiUrl();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) { // workaround for SSL
            // The platform's default factory is wrapped, and the wrapper only changes the enabled
            // protocol list on the sockets it returns.
            getOkHttpClient().setSslSocketFactory(new TlsSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory()));
        }
    }

    @Override
    protected OkHttpClient createHttpClient() {
        OkHttpClient client = super.createHttpClient();
        // Application interceptor that replaces any User-Agent with the SDK level followed by a
        // fixed client label, so API 19 sends "19" and then the label.
        client.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originalRequest = chain.request();

                Request requestWithUserAgent = originalRequest.newBuilder()
                        .header("User-Agent", Build.VERSION.SDK_INT + " generic Android Monitor 2.7.1 (v63)")
                        .build();
                return chain.proceed(requestWithUserAgent);
            }
        });

        // Twelve seconds each for connecting and for reading; with the default retry policy, a
        // failing call can make several such attempts.
        client.setConnectTimeout(12, TimeUnit.SECONDS);
        client.setReadTimeout(12, TimeUnit.SECONDS);
        return client;
    }

    @Override
    public int getThreadCount() {
        // Up to seven requests run in parallel.
        return 7;
    }

    @Override
    public RequestInjector createInjector(Application application) {
        // Requests are returned unchanged; nothing is injected.
        return new RequestInjector() {
            @Override
            public <T> T inject(T o, Object parent) throws InjectorException {
                return o;
            }
        };
    }

    @Override
    public void prepareRequest(CachedSpiceRequest<?> request, Set<ListenerEntry<?>> requestListeners) {
        // The URL is set on each ApiRequest just before it runs, so a preference change affects
        // only requests prepared after it.
        if (request.getSpiceRequest() instanceof ApiRequest) {
            ((ApiRequest) request.getSpiceRequest()).setApiUrl(apiUrl);
        }
        super.prepareRequest(request, requestListeners);
    }

    @Override
    protected CacheManager createCacheManager() {
        return new ApiCacheManager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the destroyed service is no longer kept as a
        // preferences listener.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences pref, String key) {
        // Only the api_url key triggers a reread, and the value comes from PreferenceStorage
        // rather than from the SharedPreferences argument.
        if ("api_url".equals(key)) {
            apiUrl = preferences.getApiUrl();
        }
    }

    /**
     * Passes every call to the delegate and only enables TLS 1.1 and 1.2, which the device
     * supports but does not enable, on the sockets it returns; cipher suites keep their defaults.
     */
    private static class TlsSocketFactory extends SSLSocketFactory {

        private final SSLSocketFactory delegate;

        private TlsSocketFactory(SSLSocketFactory delegate) {
            this.delegate = delegate;
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return delegate.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return delegate.getSupportedCipherSuites();
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
            return enableTls11And12(delegate.createSocket(socket, host, port, autoClose));
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            return enableTls11And12(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            return enableTls11And12(delegate.createSocket(host, port, localHost, localPort));
        }

        @Override
        public Socket createSocket(InetAddress address, int port) throws IOException {
            return enableTls11And12(delegate.createSocket(address, port));
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            return enableTls11And12(delegate.createSocket(address, port, localAddress, localPort));
        }

        /**
         * Enables exactly the supported protocols among TLSv1.1 and TLSv1.2. A socket supporting
         * SSLv3, TLSv1, TLSv1.1 and TLSv1.2 ends up with only TLSv1.1 and TLSv1.2 enabled, so the
         * older protocols are switched off.
         */
        private Socket enableTls11And12(Socket socket) {
            SSLSocket ssl = (SSLSocket) socket;
            if (ssl != null) {
                List<String> protocols = new ArrayList<>(Arrays.asList(ssl.getSupportedProtocols()));
                protocols.retainAll(Arrays.asList("TLSv1.1", "TLSv1.2"));
                ssl.setEnabledProtocols(protocols.toArray(new String[0]));
            }
            return socket;
        }
    }
}
