/*
 * Builds the okhttp client and the injector in onCreate, before robospice's own setup runs.
 * addRequest collects the listeners that are also ListenerEntry objects and lets prepareRequest
 * give the shared client to okhttp requests and run the injector on every request. Only after that
 * does it queue the request with robospice. Subclasses choose the injector and the cache manager,
 * and may override createHttpClient.
 */
package app.map;

import android.app.Application;

import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.request.CachedSpiceRequest;
import com.octo.android.robospice.request.okhttp.OkHttpSpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.squareup.okhttp.OkHttpClient;

import java.util.HashSet;
import java.util.Set;

/**
 * Robospice service that runs requests on one shared okhttp client. Every request robospice adds
 * goes through prepareRequest first, which hands it the client and the injector.
 */
public abstract class SpiceService extends com.octo.android.robospice.SpiceService {

	private OkHttpClient okHttpClient;
	private RequestInjector injector;

	@Override
	public void onCreate() {
		okHttpClient = createHttpClient();
		injector = createInjector(getApplication());
		// Called after both fields are set, so anything robospice starts in its own onCreate
		// already sees them.
		super.onCreate();
	}

	protected OkHttpClient createHttpClient() {
		return new OkHttpClient();
	}

	public OkHttpClient getOkHttpClient() {
		return okHttpClient;
	}

	public abstract RequestInjector createInjector(Application application);

	protected abstract CacheManager createCacheManager();

	@Override
	public final CacheManager createCacheManager(Application application) {
		return createCacheManager();
	}

	@Override
	public void addRequest(CachedSpiceRequest<?> request, Set<RequestListener<?>> listeners) {
		Set<ListenerEntry<?>> entries = new HashSet<>();
		if (listeners != null) {
			for (RequestListener<?> listener : listeners) {
				// Listeners that are not ListenerEntry objects are left out of entries, but still
				// reach robospice below.
				if (listener instanceof ListenerEntry) entries.add((ListenerEntry<?>) listener);
			}
		}
		prepareRequest(request, entries);
		super.addRequest(request, listeners);
	}

	public void prepareRequest(CachedSpiceRequest<?> request, Set<ListenerEntry<?>> requestListeners) {
		if (request.getSpiceRequest() instanceof OkHttpSpiceRequest) {
			((OkHttpSpiceRequest<?>) request.getSpiceRequest()).setOkHttpClient(okHttpClient);
		}
		try {
			injector.inject(request.getSpiceRequest(), this);
		} catch (InjectorException e) {
			AppLog.error(e);
		}
	}
}
