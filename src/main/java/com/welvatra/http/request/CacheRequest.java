/*
 * Runs a network request whose result can also come from an in-memory or on-disk cache, as set by
 * a CacheConfig, and reports it to an ApiCallback. The done flag lets only the first of
 * deliverResult, deliverCacheResult or deliverError reach the listener. Each of these then calls
 * notifyCallback so the RequestQueue can finish the request. Network results are written back to
 * the caches under cacheKey, and getCachedResponse reads them back. compareTo orders queued
 * requests by priority, then by sequence.
 */
package com.welvatra.http.request;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.welvatra.http.request.cache.CacheEntry;
import com.welvatra.http.request.cache.DiskCache;
import com.welvatra.http.request.cache.MemoryCache;
import com.welvatra.http.request.config.CacheConfig;
import com.welvatra.http.request.config.CachePriority;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.config.TimeoutConfig;
import com.welvatra.http.request.callback.ApiCallback;
import com.welvatra.http.request.callback.Request;
import com.welvatra.http.request.dispatch.queue.RequestQueue;

import java.net.HttpURLConnection;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 带缓存的网络请求基类
 */
public abstract class CacheRequest<RequestResultDataType> implements
		Request<RequestResultDataType>, Comparable {
	/**
	 * Both flags start false; resetDone is the only way to clear done so another delivery can
	 * reach the listener.
	 */
	private boolean cancelled = false;
	private boolean done = false;

	private ApiCallback<?> listener;

	private int hostHash;
	private String url;
	/**
	 * The key for both caches; setUrl makes it equal to the url.
	 */
	private String cacheKey;

	private CachePriority priority = CachePriority.NORMAL;
	public CacheConfig cacheConfig;

	private RequestQueue requestQueue;

	private Context context;

	private MemoryCache<String, CacheEntry<String>> memoryCache;

	private DiskCache<CacheEntry<String>> diskCache;

	private String response;

	/** 请求Tag */
	private Object tag;

	/**
	 * comparePriority unboxes this, so setSequence must be called before requests are compared.
	 */
	private Integer sequence;

	public CacheRequest(Context context) {
		this(context, null, null, null, null);
	}

	public CacheRequest(Context context, CacheConfig cacheConfig, String url,
			String cacheKey, ApiCallback<?> listener) {
		this.context = context;
		this.cacheConfig = cacheConfig;
		this.url = url;
		this.cacheKey = cacheKey;
		this.listener = listener;
		// A null config is replaced by the default one, so prepare only throws if
		// setCacheConfig(null) is called later.
		if (this.cacheConfig == null)
			this.setCacheConfig(createDefaultConfig());
		this.hostHash = computeHostHash(url);

		memoryCache = new MemoryCache<String, CacheEntry<String>>();

		diskCache = new DiskCache<CacheEntry<String>>(context);

	}

	/**
	 * The default reads and writes the memory cache only, with no retry, a connect timeout of
	 * 30000 and a read timeout of 20000.
	 */
	private CacheConfig createDefaultConfig() {
		CacheConfig cacheConfig = new CacheConfig();
		cacheConfig.setMemoryCache(true);
		cacheConfig.setDiskCache(false);
		cacheConfig.setReadCache(true);
		cacheConfig.setRetryEnabled(false);
		cacheConfig.setWriteCache(true);
		TimeoutConfig config = new TimeoutConfig();
		config.setConnectTimeout(30000L);
		config.setReadTimeout(20000L);
		cacheConfig.setTimeoutConfig(config);
		return cacheConfig;
	}

	private static int computeHostHash(String url) {
		if (TextUtils.isEmpty(url))
			return 0;
		Uri uri = Uri.parse(url);
		if (uri == null)
			return 0;
		String host = uri.getHost();
		return host != null ? host.hashCode() : 0;
	}

	/**
	 * 比较请求优先级，优先级相同时按序号排序
	 */
	public int comparePriority(CacheRequest<RequestResultDataType> request) {
		// A higher ordinal sorts first: self ordinal 1 against 2 gives 1, so self goes after.
		// Equal priorities fall back to sequence, so 3 against 5 gives -2 and the lower sequence
		// goes first.
		CachePriority selfPriority = getPriority();
		CachePriority anotherPriority = request.getPriority();
		return (selfPriority == anotherPriority) ? sequence - request.sequence
				: anotherPriority.ordinal() - selfPriority.ordinal();
	}

	public void deliverCacheResult(CacheEntry<String> responseCache) {
		if (!isDone()) {
			if (listener != null)
				listener.onCacheResult(responseCache);
			notifyListener(this, responseCache.getData(), DataSource.CACHE_DATA);
			markDone();
		}
		// This is always true once the block above has run, so notifyCallback runs on every call,
		// including repeated ones.
		if (isDone()) {
			notifyCallback();
		}

	}

	public void setCacheConfig(CacheConfig cacheConfig) {
		this.cacheConfig = cacheConfig;
	}

	public void setPriority(CachePriority priority) {
		this.priority = priority;
	}

	public void onResponse(CacheRequest<?> request, String response) {

	}

	public void notifyListener(CacheRequest<?> source, String data,
			DataSource dataSource) {
		if (listener != null)
			listener.onDataLoaded(this, data, dataSource);
	}

	public void setListener(ApiCallback<?> listener) {
		this.listener = listener;
	}

	public void setRequestQueue(RequestQueue requestQueue) {
		this.requestQueue = requestQueue;
	}

	public void setSequence(Integer sequence) {
		this.sequence = sequence;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	/**
	 * The memory entry and the disk entry are replaced with the new response, each only when
	 * write caching and that cache are on.
	 */
	public void deliverResult(RequestResultDataType response) {
		// The listener gets onResult and then onDataLoaded, and only on the first delivery.
		if (!isDone()) {
			if (listener != null)
				listener.onResult(response.toString());
			notifyListener(this, response.toString(), DataSource.NETWORK_DATA);
			markDone();
		}
		// The caches are written even when the request was already done. The connect timeout value
		// is passed as the entry's second constructor argument.
		if (cacheConfig.isWriteCache() && cacheConfig.isMemoryCache()) {
			CacheEntry<String> newEntry = new CacheEntry<String>(response
					.toString(), cacheConfig.getTimeoutConfig()
					.getConnectTimeout(), System.currentTimeMillis());
			memoryCache.put(cacheKey, newEntry);
		}
		if (cacheConfig.isWriteCache() && cacheConfig.isDiskCache()) {
			// Any existing disk entry is removed before the new one is put.
			CacheEntry<String> cache = diskCache.get(getCacheKey());
			if (cache != null)
				diskCache.remove(getCacheKey());
			CacheEntry<String> newEntry = new CacheEntry<String>(response
					.toString(), cacheConfig.getTimeoutConfig()
					.getConnectTimeout(), System.currentTimeMillis());
			diskCache.put(getCacheKey(), newEntry);
		}
		if (isDone()) {
			notifyCallback();
		}
	}

	/**
	 * The cache key and hostHash follow the url.
	 */
	public void setUrl(String url) {
		this.url = url;
		this.cacheKey = url;
		this.hostHash = computeHostHash(url);
	}

	/**
	 * 重新发送请求
	 */
	public void refresh() {
		// This resends to the stored url; in CookieStringRequest, send calls setUrl again.
		send(url);
	}

	public CacheConfig getCacheConfig() {
		return cacheConfig;
	}

	/**
	 * Only a String argument is kept in the response field; a null or a non-String leaves the
	 * field unchanged.
	 */
	public <O> void storeResponse(O response) {
		HttpURLConnection connection = null;
		if (response instanceof HttpURLConnection)
			connection = (HttpURLConnection) response;
		HttpClient client = null;
		if (response instanceof HttpClient) {
			client = (DefaultHttpClient) response;
		}
		if (response instanceof String) {
			this.response = (String) response;
		}
	}

	public void deliverError(String response) {
		// Only an error text equal to this exact literal shows a toast, and it does so even when
		// the request is already done.
		if (response.equals("无网络"))
			Toast.makeText(context, response, Toast.LENGTH_SHORT).show();
		if (!isDone()) {
			if (listener != null)
				listener.onError(response);
			// After onError, a cached copy, if present, is still reported through onDataLoaded as
			// CACHE_DATA.
			if (cacheConfig.isReadCache()) {
				CacheEntry<String> cacheEntry = getCachedResponse(getCacheKey());
				if (cacheEntry != null) {
					notifyListener(this, cacheEntry.getData(),
							DataSource.CACHE_DATA);
				}
			}
			markDone();
		}
		if (isDone()) {
			notifyCallback();
		}

	}

	@Override
	public int compareTo(Object another) {
		// A non-CacheRequest argument throws ClassCastException.
		return comparePriority((CacheRequest) another);
	}

	public Context getContext() {
		return context;
	}

	/**
	 * The memory cache is checked first and the disk cache only on a miss; null means both missed.
	 */
	public CacheEntry<String> getCachedResponse(String cacheKey) {
		CacheEntry<String> cacheEntry = memoryCache.get(cacheKey);
		if (cacheEntry == null) {
			cacheEntry = diskCache.get(cacheKey);
			if (cacheEntry == null)
				return null;
		}
		return cacheEntry;
	}

	public String getUrl() {
		return url;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void markDone() {
		this.done = true;
	}

	public void resetDone() {
		this.done = false;
	}

	public boolean isDone() {
		return done;
	}

	public String getCacheKey() {
		return cacheKey;
	}

	public int getHostHash() {
		return hostHash;
	}

	public CachePriority getPriority() {
		return priority;
	}

	/**
	 * Throws when the config is null; otherwise it tells the listener the request is about to
	 * start.
	 */
	public void prepare() {
		if (cacheConfig == null) {
			throw new IllegalArgumentException(
					"please use \"setCacheConfig\" method to set a CacheConfig Instance");
		}
		if (listener != null)
			listener.onPrepare();
	}

	public void notifyCallback() {
		// Without a queue, finishing is skipped silently.
		if (requestQueue != null) {
			requestQueue.finish(this);
		}
	}

}
