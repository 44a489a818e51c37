/*
 * Builds and queues HTTP requests for a long list of server endpoints through one shared ApiClient
 * obtained from getInstance. Each public method joins a ServerUrls base to a hand-built query
 * string, then calls buildActivityRequest or buildContextRequest. Those builders create a
 * CookieStringRequest tagged with the caller, set method code 1 and NORMAL priority, copy the
 * stored cookie header from CookieJar, copy form fields and files from an optional map, and add
 * the request to HttpManager's client before returning it. Many read methods then switch the
 * returned request to method code 0, after it has already been added. Results reach the caller
 * only through the ApiCallback passed in, while the returned request object is left for the
 * caller's own use. Query values are concatenated without URL encoding, except the two JSON string
 * parameters, which go through encodeParam.
 */
package cn.jalmenia.dgdj.http;

import android.app.Activity;
import android.content.Context;

import cn.jalmenia.dgdj.activity.BaseActivity;
import cn.jalmenia.dgdj.config.ServerUrls;
import cn.jalmenia.dgdj.util.StringUtils;

import com.welvatra.http.request.CookieStringRequest;
import com.welvatra.http.request.config.CacheConfig;
import com.welvatra.http.request.config.CachePriority;
import com.welvatra.http.request.callback.ApiCallback;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no instance fields, so the one shared instance carries nothing from one call to the next;
 * each request is built from that call's arguments plus what CookieJar and HttpManager supply at
 * that moment.
 */
public class ApiClient {
    //懒汉单例模式（静态内部类的方式）
    //这种写法仍然使用JVM本身机制保证了线程安全问题；
    // 由于 SingletonHolder 是私有的，除了 getInstance() 之外没有办法访问它，因此它是懒汉式的；
    // 同时读取实例的方法没有被同步，性能没有问题。
    private static class SingletonHolder{
        /**
         * Created on the first getInstance call, when SingletonHolder is first initialised; no
         * other code path can create an ApiClient, because the constructor is private.
         */
        public static final ApiClient INSTANCE = new ApiClient();
    }

    /**
     * Private so that SingletonHolder.INSTANCE stays the only ApiClient; nothing needs
     * initialising, because the class has no fields.
     */
    private ApiClient() {
    }

    /**
     * Returns the same instance on every call, and the first call is what triggers the
     * construction inside SingletonHolder.
     */
    public static ApiClient getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * Creates a bare request for an Activity caller with the shared defaults: the activity as tag,
     * method code 1, NORMAL priority and, when CookieJar has one, a Cookie header. URL, cache
     * config, listener and body are left for buildActivityRequest to fill in, and nothing is
     * queued yet.
     */
    private CookieStringRequest newActivityRequest(Activity activity) {
        final CookieStringRequest request = new CookieStringRequest(activity);
        // The tag is the same activity object the caller passed in, so requests can be told apart
        // by the screen that made them.
        request.setTag(activity);
        // Method code 1 is the starting value for every request built here; read methods override
        // it with 0 after the build returns, while form and upload methods keep it.
        request.getConnector().setMethod(1);
        request.setPriority(CachePriority.NORMAL);

        // The header is added only when CookieJar returns a non-empty string, so a request made
        // before any cookie is stored carries no Cookie header at all rather than an empty one.
        // The value that is put comes from a second getCookieHeader call, not from the one that
        // was checked.
        if(!StringUtils.isEmpty(CookieJar.getInstance().getCookieHeader(activity))){
            request.getConnector().getHeaders().put("Cookie",CookieJar.getInstance().getCookieHeader(activity));
        }
        // Returned unqueued; adding it to the client is left to buildActivityRequest.
        return request;
    }

    /**
     * No-body variant. It passes null params, so attachParams adds no fields or files and the
     * request carries only what its URL query holds.
     */
    private CookieStringRequest buildActivityRequest(Activity activity, CacheConfig cacheConfig, String url, ApiCallback callback) {
        return buildActivityRequest(activity, cacheConfig, url ,null ,callback);
    }

    /**
     * Completes and queues an Activity request: cache config, URL and callback are filled in, map
     * entries are copied into the connector, and then the request is added to HttpManager's
     * client. Whatever a caller later sets on the returned object happens after that add call.
     */
    private CookieStringRequest buildActivityRequest(Activity activity, CacheConfig cacheConfig, String url,
                                                               Map<String, Object> params, ApiCallback callback) {
        final CookieStringRequest request = newActivityRequest(activity);
        // The public methods pass getRequestConfig() here, which asks HttpManager for a config
        // once per request.
        request.setCacheConfig(cacheConfig);
        request.setUrl(url);
        // The caller's ApiCallback becomes the request's listener unchanged; this is the only
        // route by which the response reaches the caller.
        request.setListener(callback);
        // The return value of attachParams is ignored, because that method edits the connector's
        // maps in place. The null it returns for an empty map therefore does not affect the
        // request that is queued.
        attachParams(request, params);
        // Queueing happens before the public method gets the request back. The resulting order is:
        // create, configure, attach params, add to the client, and only then any setMethod(0) done
        // by the caller.
        HttpManager.getInstance().getClient().add(request);
        return request;
    }

    /**
     * Same defaults as newActivityRequest, but keyed on a plain Context for callers that are not
     * Activities. The context becomes the tag and is also what CookieJar uses to look up the
     * header.
     */
    private CookieStringRequest newContextRequest(Context context) {
        final CookieStringRequest request = new CookieStringRequest(context);
        request.setTag(context);
        request.getConnector().setMethod(1);
        request.setPriority(CachePriority.NORMAL);

        // As in the Activity path, a missing or empty cookie header leaves the header map
        // untouched.
        if(!StringUtils.isEmpty(CookieJar.getInstance().getCookieHeader(context))){
            request.getConnector().getHeaders().put("Cookie",CookieJar.getInstance().getCookieHeader(context));
        }
        return request;
    }

    /**
     * Context counterpart of the three-argument Activity builder: it passes null params, so the
     * request carries only its URL.
     */
    private CookieStringRequest buildContextRequest(Context context, CacheConfig cacheConfig, String url, ApiCallback callback) {
        return buildContextRequest(context, cacheConfig, url ,null ,callback);
    }

    /**
     * Runs the same sequence as the Activity builder (config, URL, listener, params, then add to
     * the client), with the Context as tag.
     */
    private CookieStringRequest buildContextRequest(Context context, CacheConfig cacheConfig, String url,
                                                               Map<String, Object> params, ApiCallback callback) {
        final CookieStringRequest request = newContextRequest(context);
        request.setCacheConfig(cacheConfig);
        request.setUrl(url);
        request.setListener(callback);
        attachParams(request, params);
        // The request is added to the client here as well, before any caller-side setMethod(0).
        HttpManager.getInstance().getClient().add(request);
        return request;
    }

    // 将 File 参数加入上传、String 参数加入表单；无参数时返回 null
    private CookieStringRequest attachParams(CookieStringRequest request, Map<String, Object> params){
        // A null map and an empty map are handled the same way: nothing is attached. The local
        // request variable is then set to null, which changes only the returned value, not the
        // request the caller still holds.
        if (params == null ||  params.size() == 0) {
            request = null;
        } else {
            // Iteration follows the map's own order; for a HashMap, such as the one changePassword
            // builds, that order is unspecified.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                // A null value is turned into an empty string, so its key still reaches the params
                // map with an empty value instead of being skipped; for example, {"pass": null}
                // ends up as pass with value "".
                if (value == null){
                    value = "";
                }
                // Values are routed by their runtime type: a File goes to the connector's files
                // map and a String goes to its params map. Any other type, such as an Integer or
                // Boolean, matches neither check and is left out, so callers must convert numbers
                // to String before putting them in the map.
                if (value instanceof File) {
                    request.getConnector().getFiles().put(key, (File) value);
                }
                if (value instanceof String) {
                    request.getConnector().getParams().put(key, value.toString());
                }
            }
        }
        // Returns the same request it was given when the map had entries, or null when the map was
        // null or empty.
        return request;
    }

    /**
     * Indirection over HttpManager.createRequestConfig, so the cache behaviour each request gets
     * is decided there.
     */
    private CacheConfig getRequestConfig() {
        return HttpManager.getInstance().createRequestConfig();
    }

    /**
     * URL-encodes a single query value as UTF-8, where spaces become + and reserved characters
     * become %XX; for example, {"a":1} becomes %7B%22a%22%3A1%7D. Only loadJsonString and
     * addActIntroducer call it.
     */
    private static String encodeParam(String value) {
        // Null is passed through as null; the caller's string concatenation then writes the
        // literal text null into the URL, for example ?jsonString=null.
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Fixed endpoint with no query parameters, switched to method code 0.
     */
    public CookieStringRequest loadPortalNewsPic(Activity activity,ApiCallback<?> callback) {
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.portalNewsPicUrl, callback);
        // setMethod(0) runs after buildActivityRequest has already added the request to the
        // client; each method below that ends with setMethod(0) follows this same
        // build-then-switch order.
        request.getConnector().setMethod(0);
        return request;
    }


    /**
     * Builds the query in a fixed order, with type hard-coded to 1. For example, sessionid "s1",
     * page 2 and pageSize 10 give qzsqListUrl +
     * ?sessionid=s1&page.currentPage=2&page.pageSize=10&type=1; the int values are written in
     * decimal by string concatenation.
     */
    public CookieStringRequest getPagedList(Activity activity,String sessionid,int page,int pageSize,ApiCallback<?> callback) {
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(),ServerUrls.qzsqListUrl+"?sessionid="+sessionid+"&page.currentPage="+page+"&page.pageSize="+pageSize+"&type=1",callback);
         request.getConnector().setMethod(0);
        return request;
    }

    /**
     * Appends the caller's query string verbatim after '?', so the caller supplies the key=value
     * pairs and any escaping; for example, "a=1&b=2" gives loginUrl?a=1&b=2.
     */
    public CookieStringRequest loadByQuery(Activity activity,String query, ApiCallback<?> callback) {
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(),ServerUrls.loginUrl+"?"+query,callback);
        request.getConnector().setMethod(0);
        return request;
    }

    /**
     * Like getPagedList, but type comes from the caller and sits second in the query. Values are
     * inserted unescaped, so they must already be URL-safe.
     */
    public CookieStringRequest getTypedPagedList(Activity activity,String sessionid,String type,int page,int pageSize,ApiCallback<?> callback) {
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(),ServerUrls.xqrlDrfbListUrl+"?sessionid="+sessionid+"&type="+type+"&page.currentPage="+page+"&page.pageSize="+pageSize,callback);
        request.getConnector().setMethod(0);
        return request;
    }

    /**
     * page is an int and pageSize a String, and both are appended as text; for example, page 1 and
     * pageSize "20" end the query with &page.currentPage=1&page.pageSize=20.
     */
    public CookieStringRequest getVideoPage(Activity activity,String sessionid,String videoId,int page,String pageSize, ApiCallback<?> callback) {
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.videoCommentListUrl+"?sessionid="+sessionid+"&videoId="+videoId+"&page.currentPage="+page+"&page.pageSize="+pageSize,callback);
        request.getConnector().setMethod(0);
        return request;
    }

    /**
     * Read whose only query values are sessionid and userType.
     */
    public CookieStringRequest getUserTypeData(Activity activity,String sessionid,String userType, ApiCallback<?> callback) {
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.zbcyListUrl+"?sessionid="+sessionid+"&userType="+userType,callback);
        request.getConnector().setMethod(0);
        return request;
    }

    /**
     * Read keyed on sessionid, uuid and typeId, switched to method code 0.
     */
    public CookieStringRequest getTypedItem(Activity activity,String sessionid,String uuid,String typeId, ApiCallback<?> callback) {
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(),ServerUrls.changeCheckPayStateUrl+"?sessionid="+sessionid+"&uuid="+uuid+"&typeId="+typeId,callback);
        request .getConnector().setMethod(0);
        return request;
    }

    /**
     * The page values are Strings here, with blockId placed last; loadZgltBbsByBlock uses the same
     * zgltBbsByBlockUrl but sends blockId alone.
     */
    public CookieStringRequest getBlockPage(Activity activity,String sessionid,String blockId,String page,String pageSize,ApiCallback<?> callback) {
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(),ServerUrls.zgltBbsByBlockUrl+"?sessionid="+sessionid+"&page.currentPage="+page+"&page.pageSize="+pageSize+"&blockId="+blockId,callback);
        request.getConnector().setMethod(0);
        return request;
    }

    /**
     * Query order is sessionid, page.currentPage, page.pageSize, year, month. Each value is
     * inserted exactly as given, so month "2" and month "02" produce different URLs.
     */
    public CookieStringRequest getMonthlyData(Activity activity,String sessionid,String page,String pageSize,String year,String month, ApiCallback<?> callback) {
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(),ServerUrls.checkOutReportUrl+"?sessionid="+sessionid+"&page.currentPage="+page+"&page.pageSize="+pageSize+"&year="+year+"&month="+month,callback);
        request.getConnector().setMethod(0);
        return request;
    }

    /**
     * Keeps method code 1 and sends the map entries as form fields or files, while the ids travel
     * in the URL query. A null or empty map still queues the request, only without body fields.
     */
    public CookieStringRequest postBbsReply(Activity activity,String sessionid, String bbsId,String replyType,String parentId,Map<String, Object> params, ApiCallback<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(),ServerUrls.replyBbsUrl+"?sessionid="+sessionid+"&bbsId="+bbsId+"&replyType="+replyType+"&parentId="+parentId,params,callback);
    }

    /**
     * Form request with sessionid and uuid in the URL and the body taken from params.
     */
    public CookieStringRequest postByUuid(Activity activity,String sessionid, String uuid,Map<String, Object> params, ApiCallback<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(),ServerUrls.updateZdfwZfjlUrl+"?sessionid="+sessionid+"&uuid="+uuid,params,callback);
    }

    /**
     * Same shape as postByUuid without the uuid key, against a different endpoint.
     */
    public CookieStringRequest postBySession(Activity activity,String sessionid, Map<String, Object> params, ApiCallback<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(),ServerUrls.addZdfwZfjlUrl+"?sessionid="+sessionid,params,callback);
    }

    /**
     * No sessionid in the URL; any session identification has to come from the params map or the
     * Cookie header.
     */
    public CookieStringRequest postData(Activity activity,Map<String, Object> params, ApiCallback<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(),ServerUrls.addServerApiUrl,params,callback);
    }

    /**
     * Context-based read with no query at all, so callers without an Activity can use it.
     */
    public CookieStringRequest loadCurrentTime(Context context,ApiCallback<?> callback) {
        CookieStringRequest request = buildContextRequest(context,getRequestConfig(), ServerUrls.currentTimeUrl, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    // outLogin
    public CookieStringRequest loadSessionContext(Context context,String sessionid,ApiCallback<?> callback) {
        // Sends sessionid only; the request is tagged with the context rather than an activity.
        CookieStringRequest request = buildContextRequest(context,getRequestConfig(), ServerUrls.logoutUrl+"?sessionid="+sessionid,callback);
        request.getConnector().setMethod(0);
        return request;
    }

    // receiveMessageDetail
    public CookieStringRequest loadNotice(Context context,String sessionid, String noticeId, ApiCallback callback) {
        // Takes a raw ApiCallback rather than ApiCallback<?>; both are handed to setListener in
        // the same way.
        CookieStringRequest request = buildContextRequest(context,getRequestConfig(), ServerUrls.receiveMessageDetailUrl+"?sessionid="+sessionid+"&noticeId="+noticeId, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    // receiveMessage
    public CookieStringRequest loadPagedWithSize(Context context,String sessionid, String page,String size, ApiCallback callback) {
        // Uses the key page.size, not the page.pageSize used by most Activity list methods; for
        // example, page "1" and size "15" give &page.currentPage=1&page.size=15.
        CookieStringRequest request = buildContextRequest(context,getRequestConfig(), ServerUrls.receiveMessageUrl+"?sessionid="+sessionid+"&page.currentPage="+page+"&page.size="+ size, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    /**
     * Context form request: method code 1, body from params, no query string.
     */
    public CookieStringRequest postContext(Context context, Map<String, Object> params, ApiCallback<?> callback) {
        return buildContextRequest(context,getRequestConfig(), ServerUrls.userVideoListUrl, params, callback);
    }

    // wjdcList
    public CookieStringRequest loadWjdcList(BaseActivity activity, ApiCallback<?> callback) {
        // A BaseActivity is passed where buildActivityRequest expects an Activity, so it takes the
        // same path; the request has no query parameters.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.wjdcListUrl, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    // studio
    public CookieStringRequest loadLocalType(BaseActivity activity,String localType, ApiCallback<?> callback) {
        // Only localType is sent; there is no sessionid.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.studioUrl+"?localType="+localType, callback);
        request.getConnector().setMethod(0);
        return request;
    }



    /**
     * Puts year before sessionid in the query, the reverse of most methods here.
     */
    public CookieStringRequest loadByYear(BaseActivity activity,String year,String sessionid, ApiCallback<?> callback) {
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.payManageUrl+"?year="+year+"&sessionid="+sessionid, callback);
        request.getConnector().setMethod(0);
        return request;
    }


    // myServiceList
    public CookieStringRequest loadMyServiceList(BaseActivity activity,String sessionid,String page,String pageSize, ApiCallback<?> callback) {
        // Paged read with sessionid, page.currentPage and page.pageSize, all passed as Strings.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.myServiceListUrl+"?sessionid="+sessionid+"&page.currentPage="+page+"&page.pageSize="+pageSize, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    // partyNewsList
    public CookieStringRequest loadNews(BaseActivity activity,String page,String pageSize,String sessionid,String newsType, ApiCallback<?> callback) {
        // The page keys come first, sessionid third and newsType last.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.partyNewsListUrl+"?page.currentPage="+page+"&page.pageSize="+pageSize+"&sessionid="+sessionid+"&newsType="+newsType, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    // signInMeeting
    public CookieStringRequest postByUuidBase(BaseActivity activity,String sessionid, String uuid,Map<String, Object> params, ApiCallback<?> callback) {
        // Form request on a BaseActivity: ids in the query, body from params, and method code left
        // at 1.
        return buildActivityRequest(activity,getRequestConfig(),ServerUrls.signInMeetingUrl+"?sessionid="+sessionid+"&uuid="+uuid,params,callback);
    }

    // saveActCulAudit
    public CookieStringRequest postBaseSession(BaseActivity activity,String sessionid, Map<String, Object> params, ApiCallback<?> callback) {
        // Same pattern as postByUuidBase, with only sessionid in the URL.
        return buildActivityRequest(activity,getRequestConfig(),ServerUrls.saveActCulAuditUrl+"?sessionid="+sessionid,params,callback);
    }

    // addShykComment
    public CookieStringRequest addShykComment(BaseActivity activity,Map<String, Object> params, ApiCallback<?> callback) {
        // No sessionid in the URL; the body map carries every field.
        return buildActivityRequest(activity,getRequestConfig(), ServerUrls.addShykCommentUrl, params,callback);
    }

    /**
     * Upload-style request: File values in params go to the connector's file map and String values
     * to its form fields. In the signature, params comes before sessionid.
     */
    public CookieStringRequest uploadZdfw(BaseActivity activity, Map<String, Object> params, String sessionid, ApiCallback<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(),ServerUrls.uploadZdfwUrl+"?sessionid="+sessionid, params, callback);
    }

    /**
     * Fixed endpoint with no parameters, switched to method code 0.
     */
    public CookieStringRequest loadAppVersion(Activity activity, ApiCallback<?> callback) {
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.appVersionUrl, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    /**
     * page and pageSize are ints, appended as decimal text.
     */
    public CookieStringRequest getDzzQzsqList(Activity activity,String sessionid,int page,int pageSize,ApiCallback<?> callback) {
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(),ServerUrls.dzzQzsqListUrl+"?sessionid="+sessionid+"&page.currentPage="+page+"&page.pageSize="+pageSize,callback);
        request.getConnector().setMethod(0);
        return request;
    }

    // personalCentre
    public CookieStringRequest loadPersonalCentre(Activity activity,String sessionid,ApiCallback<?> callback) {
        // Builds the same URL and method code as refreshPersonalCentre further down.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.personalCentreUrl+"?sessionid="+sessionid,callback);
        request.getConnector().setMethod(0);
        return request;
    }
    
    // drFinishedService
    public CookieStringRequest getDrFinishedService(Activity activity,String sessionid,String type,int page,int pageSize,ApiCallback<?> callback) {
        // type comes second and the two int page values last.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(),ServerUrls.drFinishedServiceUrl+"?sessionid="+sessionid+"&type="+type+"&page.currentPage="+page+"&page.pageSize="+pageSize,callback);
        request.getConnector().setMethod(0);
        return request;
    }

    // shykList
    public CookieStringRequest loadByTypeId(Activity activity,String sessionid,String typeId, ApiCallback<?> callback) {
        // Read keyed on sessionid and typeId.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(),ServerUrls.shykListUrl+"?sessionid="+sessionid+"&typeId="+typeId,callback);
         request.getConnector().setMethod(0);
        return request;
    }

    /**
     * Page values are Strings, and the query ends with page.pageSize.
     */
    public CookieStringRequest loadZdfwZfjlList(Activity activity,String sessionid, String page,String pageSize, ApiCallback<?> callback) {
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.zdfwZfjlListUrl+"?sessionid="+sessionid+"&page.currentPage="+page+"&page.pageSize="+ pageSize, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    /**
     * bbsId is appended after the paging keys.
     */
    public CookieStringRequest loadBbsPaged(Activity activity,String sessionid, String bbsId,String page,String pageSize, ApiCallback<?> callback) {
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.bbsDetailUrl+"?sessionid="+sessionid+"&page.currentPage="+page+"&page.pageSize="+pageSize+"&bbsId="+bbsId, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    // payPackageData
    public CookieStringRequest payBill(Activity activity,String sessionid,String billId,String outPayMoney,
                                       String payType,String isPaySelf, ApiCallback<?> callback) {
        // Five values go into the query unescaped: sessionid, billId, outPayMoney, payType and
        // isPaySelf, with an amount such as "12.50" inserted exactly as typed. No body map is
        // passed, and the request stays on method code 1 instead of being switched to 0.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(),ServerUrls.payPackageDataUrl+"?sessionid="+sessionid+"&billId="+billId+
                "&outPayMoney="+outPayMoney+"&payType="+payType+"&isPaySelf="+isPaySelf,callback);
        request .getConnector().setMethod(1);
        return request;
    }
    
    
    /**
     * Form request with sessionid and uuid in the query.
     */
    public CookieStringRequest saveQzEvaluation(Activity activity,String sessionid,String uuid,Map<String, Object> params, ApiCallback<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(),ServerUrls.saveQzEvaluationUrl+"?sessionid="+sessionid+"&uuid="+uuid,params,callback);
    }
    /**
     * Form request with only sessionid in the query.
     */
    public CookieStringRequest addTalkNotes(Activity activity,String sessionid, Map<String, Object> params, ApiCallback<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(),ServerUrls.addTalkNotesUrl+"?sessionid="+sessionid,params,callback);
    }
    // 客户查询服务内容
    public CookieStringRequest postServiceDetails(Activity activity,Map<String, Object> params, ApiCallback<?> callback) {
        // Body-only form request with no query string.
        return buildActivityRequest(activity,getRequestConfig(), ServerUrls.serviceDetailsApiUrl, params, callback);
    }

    /**
     * Context read keyed on uuid alone, with no sessionid.
     */
    public CookieStringRequest loadWjdc(Context context,String uuid, ApiCallback<?> callback) {
        CookieStringRequest request = buildContextRequest(context,getRequestConfig(), ServerUrls.wjdcUrl+"?uuid="+uuid, callback);
        request.getConnector().setMethod(0);
        return request;
    }


    /**
     * Context read with sessionid and infoId against upSystemStatusUrl.
     */
    public CookieStringRequest loadInfo(Context context,String sessionid,String infoId, ApiCallback callback) {
        CookieStringRequest request = buildContextRequest(context,getRequestConfig(), ServerUrls.upSystemStatusUrl+"?sessionid="+sessionid+"&infoId="+infoId, callback);
        request.getConnector().setMethod(0);
        return request;
    }
    /**
     * Context paged read using page.size, as loadPagedWithSize does.
     */
    public CookieStringRequest loadNoticeList(Context context,String sessionid, String page,String size, ApiCallback<?> callback) {
        CookieStringRequest request = buildContextRequest(context,getRequestConfig(), ServerUrls.noticeListUrl+"?sessionid="+sessionid+"&page.currentPage="+page+"&page.size="+size, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    //视频页面列表
    public CookieStringRequest postVideoList(Context context, Map<String, Object> params, ApiCallback<?> callback) {
        // Context form request with no query; every field comes from params.
        return buildContextRequest(context,getRequestConfig(), ServerUrls.videoListUrl, params, callback);
    }
    
    
    
    
    /**
     * BaseActivity read with no parameters.
     */
    public CookieStringRequest loadDyzrgServiceType(BaseActivity activity, ApiCallback<?> callback) {
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.dyzrgServiceTypeUrl, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    /**
     * Read with sessionid only.
     */
    public CookieStringRequest loadAddPreServiceItem(BaseActivity activity, String sessionid, ApiCallback<?> callback) {
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.addPreServiceItemUrl+"?sessionid="+sessionid, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    /**
     * Read with sessionid and mainId against shykQtdyListUrl; loadMainItem sends the same keys to
     * shykQtybdyListUrl.
     */
    public CookieStringRequest loadMain(BaseActivity activity, String sessionid,String mainId, ApiCallback<?> callback) {
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.shykQtdyListUrl+"?sessionid="+sessionid+"&mainId="+mainId, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    /**
     * Paged read using page.pageSize.
     */
    public CookieStringRequest loadDzzServiceList(BaseActivity activity, String sessionid,String page,String pageSize, ApiCallback<?> callback) {
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.dzzServiceListUrl+"?sessionid="+sessionid+"&page.currentPage="+page+"&page.pageSize="+pageSize, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    /**
     * Range read: startDateMonth and endDateMonth are passed through in whatever format the caller
     * chose, with partyOrganCode last.
     */
    public CookieStringRequest loadRange(BaseActivity activity, String sessionid, String startDateMonth, String endDateMonth, String partyOrganCode, ApiCallback<?> callback) {
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.devPydxStatisticsUrl+"?sessionid="+sessionid+"&startDateMonth="+startDateMonth+"&endDateMonth="+endDateMonth+"&partyOrganCode="+partyOrganCode, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    //  上传图片
    public CookieStringRequest uploadImage(BaseActivity activity, String sessionid, Map<String, Object> params, ApiCallback<?> callback) {
        // Upload with sessionid in the query; File entries placed in params end up in the
        // connector's file map.
        return buildActivityRequest(activity,getRequestConfig(), ServerUrls.uploadImageUrl+"?sessionid="+sessionid, params, callback);
    }
    // 服务申请提交 addServiceItem

    public CookieStringRequest addServiceItem(BaseActivity activity, Map<String, Object> params, ApiCallback<?> callback) {
        // Form request with no query string.
        return buildActivityRequest(activity,getRequestConfig(), ServerUrls.addServiceItemUrl, params,callback);
    }

    //  上传图片
    public CookieStringRequest uploadAppPic(BaseActivity activity, Map<String, Object> params, String sessionid, ApiCallback<?> callback) {
        // Same shape as uploadImage, but it targets uploadAppPicUrl and takes params before
        // sessionid.
        return buildActivityRequest(activity,getRequestConfig(),ServerUrls.uploadAppPicUrl+"?sessionid="+sessionid, params, callback);
    }
    /**
     * Produces a request identical in URL and method code to loadPersonalCentre.
     */
    public CookieStringRequest refreshPersonalCentre(Activity activity,String sessionid, ApiCallback<?> callback) {
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.personalCentreUrl+"?sessionid="+sessionid,callback);
        request.getConnector().setMethod(0);
        return request;
    }

    /**
     * Read with sessionid and currentRoleId.
     */
    public CookieStringRequest loadRole(Activity activity, String sessionid, String currentRoleId, ApiCallback<?> callback) {
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.changeRoleUrl+"?sessionid="+sessionid+"&currentRoleId="+currentRoleId,callback);
        request.getConnector().setMethod(0);
        return request;
    }

    /**
     * Paged read on zgltBbsUrl using page.pageSize.
     */
    public CookieStringRequest loadZgltBbs(Activity activity,String sessionid, String page,String pageSize, ApiCallback<?> callback) {
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.zgltBbsUrl+"?sessionid="+sessionid+"&page.currentPage="+page+"&page.pageSize="+pageSize, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    /**
     * Paged read with type placed before the paging keys.
     */
    public CookieStringRequest loadTypedPaged(Activity activity, String sessionid, String type, String page, String pageSize, ApiCallback<?> callback) {
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.myFavoriteUrl+"?sessionid="+sessionid+"&type="+type+"&page.currentPage="+page+"&page.pageSize="+pageSize, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    /**
     * Form request with sessionid and serviceId in the query.
     */
    public CookieStringRequest postZyzTypeState(Activity activity, String sessionid, String serviceId, Map<String, Object> params, ApiCallback<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(), ServerUrls.zyzTypeStateUrl+"?sessionid="+sessionid+"&serviceId="+serviceId, params,callback);
    }
    /**
     * Form request with sessionid in the query.
     */
    public CookieStringRequest savePdoPartyCommunityView(Activity activity,String sessionid, Map<String, Object> params, ApiCallback<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(),ServerUrls.savePdoPartyCommunityViewUrl+"?sessionid="+sessionid,params,callback);
    }

    /**
     * Body-only form request.
     */
    public CookieStringRequest applyServiceApi(Activity activity,Map<String, Object> params, ApiCallback<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(), ServerUrls.applyServiceApiUrl, params, callback);
    }

    /**
     * Keeps method code 1 and passes no params map, so the JSON travels only in the query, encoded
     * by encodeParam. For example, {"a":1} is appended as jsonString=%7B%22a%22%3A1%7D, and a null
     * argument as jsonString=null.
     */
    public CookieStringRequest loadJsonString(Context context, String jsonString, ApiCallback<?> callback) {
        return buildContextRequest(context,getRequestConfig(), ServerUrls.addWjdcUrl+"?jsonString="+encodeParam(jsonString), callback);
    }

    //  删除通告
    public CookieStringRequest delSystemNews(Context context,String sessionid,String uuid, ApiCallback callback) {
        // Context request with sessionid and uuid in the query, switched to method code 0.
        CookieStringRequest request = buildContextRequest(context,getRequestConfig(), ServerUrls.delSystemNewsUrl+"?sessionid="+sessionid+"&uuid="+uuid, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    /**
     * Context paged read using page.size.
     */
    public CookieStringRequest loadSystemNewsList(Context context,String sessionid, String page,String size, ApiCallback callback) {
        CookieStringRequest request = buildContextRequest(context,getRequestConfig(), ServerUrls.systemNewsListUrl+"?sessionid="+sessionid+"&page.currentPage="+page+"&page.size="+size, callback);
        request.getConnector().setMethod(0);
        return request;
    }
    
    /**
     * Context form request; the map decides which fields are sent.
     */
    public CookieStringRequest saveUserWatchTime(Context context, Map<String, Object> params, ApiCallback<?> callback) {
        return buildContextRequest(context,getRequestConfig(), ServerUrls.saveUserWatchTimeUrl,params, callback);
    }

    /**
     * Read with sessionid only.
     */
    public CookieStringRequest loadMyRlServiceList(BaseActivity activity,String sessionid, ApiCallback<?> callback) {
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.myRlServiceListUrl+"?sessionid="+sessionid, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    /**
     * Read with sessionid and mainId against shykQtybdyListUrl.
     */
    public CookieStringRequest loadMainItem(BaseActivity activity,String sessionid, String mainId, ApiCallback<?> callback) {
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.shykQtybdyListUrl+"?sessionid="+sessionid+"&mainId="+mainId, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    /**
     * Read with sessionid, type and partyOrganCode, in that order.
     */
    public CookieStringRequest loadPydxStatistics(BaseActivity activity,String sessionid,String type,String partyOrganCode, ApiCallback<?> callback) {
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.pydxStatisticsUrl+"?sessionid="+sessionid+"&type="+type+"&partyOrganCode="+partyOrganCode, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    /**
     * Query order is sessionid, email, mobile, so email comes before mobile although the signature
     * lists mobile first.
     */
    public CookieStringRequest sendEmailMobile(BaseActivity activity,String sessionid, String mobile, String email,String type, ApiCallback<?> callback) {
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.setAppDyUrl+"?sessionid="+sessionid+"&email="+email+"&mobile="+mobile, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    /**
     * Form request with sessionid in the query; the map holds the fields.
     */
    public CookieStringRequest deleteImg(BaseActivity activity,String sessionid,Map<String, Object> params, ApiCallback<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(), ServerUrls.deleteImgUrl+"?sessionid="+sessionid, params,callback);
    }
    // 提交预约工作室信息addAppointmentToStudio

    public CookieStringRequest addAppointmentToStudio(BaseActivity activity, Map<String, Object> params, ApiCallback<?> callback) {
        // Body-only form request.
        return buildActivityRequest(activity,getRequestConfig(),ServerUrls.addAppointmentToStudioUrl, params, callback);
    }

    /**
     * Read with sessionid and mainId.
     */
    public CookieStringRequest loadShykQxryList(BaseActivity activity,String sessionid, String mainId, ApiCallback<?> callback) {
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.shykQxryListUrl+"?sessionid="+sessionid+"&mainId="+mainId, callback);
        request.getConnector().setMethod(0);
        return request;
    }




    /**
     * Read with sessionid only.
     */
    public CookieStringRequest loadTips(Activity activity, String sessionid, ApiCallback<?> callback) {
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.tipsUrl+"?sessionid="+sessionid,callback);
        request.getConnector().setMethod(0);
        return request;
    }

    // zgxxNewsList

    public CookieStringRequest loadZgxxNews(Activity activity,String page,String pageSize, ApiCallback<?> callback) {
        // No sessionid, and the paging key is page.size even though the argument is named
        // pageSize.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.zgxxNewsUrl+"?page.currentPage="+page+"&page.size="+pageSize, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    /**
     * Paged read using page.pageSize.
     */
    public CookieStringRequest loadMyBbs(Activity activity,String sessionid, String page,String pageSize, ApiCallback<?> callback) {
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.myBbsUrl+"?sessionid="+sessionid+"&page.currentPage="+page+"&page.pageSize="+pageSize, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    /**
     * Form request with sessionid and serviceId in the query.
     */
    public CookieStringRequest submitService(Activity activity,String sessionid, String serviceId,Map<String, Object> params, ApiCallback<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(),ServerUrls.submitServiceUrl+"?sessionid="+sessionid+"&serviceId="+serviceId, params,callback);
    }
    /**
     * Form request with sessionid in the query.
     */
    public CookieStringRequest savePpmPartyCommunityInspect(Activity activity,String sessionid, Map<String, Object> params, ApiCallback<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(),ServerUrls.savePpmPartyCommunityInspectUrl+"?sessionid="+sessionid,params,callback);
    }
    /**
     * Body-only form request.
     */
    public CookieStringRequest postOrganApi(Activity activity,Map<String, Object> params, ApiCallback<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(), ServerUrls.organApiUrl, params, callback);
    }

    /**
     * Context request with sessionid and uuid in the query and no body; nothing switches it to 0,
     * so it keeps method code 1.
     */
    public CookieStringRequest closeServiceItem(Context context,String sessionid,String uuid, ApiCallback<?> callback) {
        return buildContextRequest(context,getRequestConfig(), ServerUrls.closeServiceItemUrl+"?sessionid="+sessionid+"&uuid="+uuid, callback);
    }

    // addVideoComment
    public CookieStringRequest addVideoComment(Context context, Map<String, Object> params, ApiCallback<?> callback) {
        // Context form request with no query string.
        return buildContextRequest(context,getRequestConfig(), ServerUrls.addVideoCommentUrl,params, callback);
    }

    // ageStatistics
    public CookieStringRequest loadAgeStatistics(BaseActivity activity,String sessionid, ApiCallback<?> callback) {
        // Query-only request that stays on method code 1, unlike most of the reads that send only
        // sessionid.
        return buildActivityRequest(activity,getRequestConfig(), ServerUrls.ageStatisticsUrl+"?sessionid="+sessionid, callback);
    }

    //  shykLxryList
    public CookieStringRequest loadShykLxryList(BaseActivity activity,String sessionid, String mainId, ApiCallback<?> callback) {
        // Read with sessionid and mainId.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.shykLxryListUrl+"?sessionid="+sessionid+"&mainId="+mainId, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    // zzqkStatistics
    public CookieStringRequest loadZzqkStatistics(BaseActivity activity,String sessionid, String startDateMonth, String endDateMonth, ApiCallback<?> callback) {
        // Read with sessionid and start and end months, passed through unchanged.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.zzqkStatisticsUrl+"?sessionid="+sessionid+"&startDateMonth="+startDateMonth+
                "&endDateMonth="+endDateMonth, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    //  firstLogin
    public CookieStringRequest verifyCode(BaseActivity activity,String sessionid, String verifyCodeSessionId, String code, String mobile, ApiCallback<?> callback) {
        // Stays on method code 1 with no body: sessionid, verifyCodeSessionId, code and mobile all
        // go into the query unescaped.
        return buildActivityRequest(activity,getRequestConfig(),ServerUrls.firstLoginUrl+"?sessionid="+sessionid+"&verifyCodeSessionId="+verifyCodeSessionId+
                "&code="+code+"&mobile="+mobile,callback);
    }
    
    
    
    
    /**
     * Body-only form request.
     */
    public CookieStringRequest submitForm(BaseActivity activity, Map<String, Object> params, ApiCallback<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(), ServerUrls.formSubmitUrl,params,callback);
    }
    
    // 党员统计
    public CookieStringRequest loadDevelopDy(Activity activity,String sessionid,ApiCallback<?> callback) {
        // Read with sessionid only.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.developDyUrl+"?sessionid="+sessionid,callback);
        request.getConnector().setMethod(0);
        return request;
    }

    /**
     * No sessionid; zgnewsId and qkinfo are the only query values.
     */
    public CookieStringRequest loadZgxxNewsInfo(Activity activity, String zgnewsId,String qkinfo, ApiCallback<?> callback) {
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.zgxxNewsInfoUrl+"?zgnewsId="+zgnewsId+"&qkinfo="+qkinfo, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    // partakeBbs =====> myPartakeBbs
    public CookieStringRequest loadMyPartakeBbs(Activity activity, String sessionid, String page, String pageSize, ApiCallback<?> callback) {
        // Paged read on myPartakeBbsUrl.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.myPartakeBbsUrl+"?sessionid="+sessionid+"&page.currentPage="+page+"&page.pageSize="+pageSize, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    // addOrganTransfer
    public CookieStringRequest addOrganTransfer(Activity activity, String sessionid, Map<String, Object> params, ApiCallback<?> callback) {
        // Form request with sessionid in the query.
        return buildActivityRequest(activity,getRequestConfig(), ServerUrls.addOrganTransferUrl+"?sessionid="+sessionid, params,callback);
    }


    // addServiceCommentApi
    public CookieStringRequest addServiceCommentApi(Activity activity,Map<String, Object> params, ApiCallback<?> callback) {
        // Body-only form request.
        return buildActivityRequest(activity,getRequestConfig(), ServerUrls.addServiceCommentApiUrl, params, callback);
    }


    // delServiceItem
    public CookieStringRequest delServiceItem(Context context,String sessionid,String uuid, ApiCallback<?> callback) {
        // Context request left on method code 1, with sessionid and uuid in the query and no body,
        // the same shape as closeServiceItem.
        return buildContextRequest(context,getRequestConfig(), ServerUrls.delServiceItemUrl+"?sessionid="+sessionid+"&uuid="+uuid, callback);
    }

    // delVideoComment
    public CookieStringRequest delVideoComment(Context context, Map<String, Object> params, ApiCallback<?> callback) {
        // Context form request; the map holds the fields.
        return buildContextRequest(context,getRequestConfig(),ServerUrls.delVideoCommentUrl, params, callback);
    }

    // memberStatistics
    public CookieStringRequest loadMemberStatistics(BaseActivity activity,String sessionid, ApiCallback<?> callback) {
        // Query-only request left on method code 1.
        return buildActivityRequest(activity,getRequestConfig(), ServerUrls.memberStatisticsUrl+"?sessionid="+sessionid, callback);
    }


    // memberChangeStatistics

    public CookieStringRequest loadMemberChangeStatistics(BaseActivity activity,String sessionid, String startDateMonth, String endDateMonth, ApiCallback<?> callback) {
        // Same keys as loadZzqkStatistics, sent to a different endpoint.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.memberChangeStatisticsUrl+"?sessionid="+sessionid+"&startDateMonth="+startDateMonth+
                "&endDateMonth="+endDateMonth, callback);
        request.getConnector().setMethod(0);
        return request;
    }


    // addSqServiceItem
    public CookieStringRequest addSqServiceItem(BaseActivity activity,Map<String, Object> params, ApiCallback<?> callback) {
        // Body-only form request.
        return buildActivityRequest(activity,getRequestConfig(), ServerUrls.addSqServiceItemUrl, params, callback);
    }

    //member
    public CookieStringRequest loadMember(Activity activity,String sessionid, ApiCallback<?> callback) {
        // Read with sessionid only on memberUrl; loadMemberList adds a type key to the same URL.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.memberUrl+"?sessionid="+sessionid, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    /**
     * Read with sessionid and uuid.
     */
    public CookieStringRequest loadZdfwZfjlDetail(Activity activity,String sessionid,String uuid, ApiCallback<?> callback) {
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(),ServerUrls.zdfwZfjlDetailUrl+"?sessionid="+sessionid+"&uuid="+uuid, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    // 使用接口 actIntroducer 来 查询
    public CookieStringRequest loadActIntroducer(Activity activity,String sessionid, String operId, String culType, ApiCallback<?> callback) {
        // Read with sessionid, operId and culType.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.actIntroducerUrl+"?sessionid="+sessionid+"&operId="+operId+"&culType="+culType, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    /**
     * Form request with sessionid in the query.
     */
    public CookieStringRequest postQzsqAcceptedDetail(Activity activity,String sessionid, Map<String, Object> params, ApiCallback<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(),ServerUrls.qzsqAcceptedDetailUrl+"?sessionid="+sessionid,params,callback);
    }
    
    // addCommentReplyApi
    public CookieStringRequest addCommentReplyApi(Activity activity,Map<String, Object> params, ApiCallback<?> callback) {
        // Body-only form request.
        return buildActivityRequest(activity,getRequestConfig(),ServerUrls.addCommentReplyApiUrl,params, callback);
    }

    //  replyVideoComment
    public CookieStringRequest replyVideoComment(Context context, Map<String, Object> params, ApiCallback<?> callback) {
        // Context form request.
        return buildContextRequest(context,getRequestConfig(), ServerUrls.replyVideoCommentUrl,params, callback);
    }

    // degreeStatistics
    public CookieStringRequest loadDegreeStatistics(BaseActivity activity, String sessionid, ApiCallback<?> callback) {
        // Query-only request left on method code 1.
        return buildActivityRequest(activity,getRequestConfig(), ServerUrls.degreeStatisticsUrl+"?sessionid="+sessionid, callback);
    }


    // shyk
    public CookieStringRequest loadShyk(BaseActivity activity, String sessionid,String uuid, ApiCallback<?> callback) {
        // Read with sessionid and uuid.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.shykUrl+"?sessionid="+sessionid+"&uuid="+uuid, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    // setPassword
    public CookieStringRequest changePassword(BaseActivity activity,String sessionid,String password,String pass, ApiCallback<?> callback) {
        // Builds its own map so callers pass two plain strings. Both are Strings, so attachParams
        // sends them as form fields, and a null argument becomes an empty value instead of being
        // dropped.
        Map<String, Object> params = new HashMap<>();
        params.put("password", password);
        params.put("pass", pass);
        // sessionid goes in the query, while both password values travel only in the body, not in
        // the URL.
        return buildActivityRequest(activity,getRequestConfig(), ServerUrls.setPasswordUrl+"?sessionid="+sessionid, params, callback);
    }

    /**
     * Body-only form request.
     */
    public CookieStringRequest publishBbs(BaseActivity activity, Map<String, Object> params, ApiCallback<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(),ServerUrls.publishBbsUrl, params, callback);
    }

    /**
     * Uses the same endpoint as getBlockPage but sends only blockId, with no sessionid or paging
     * keys.
     */
    public CookieStringRequest loadZgltBbsByBlock(Activity activity,String blockId,ApiCallback<?> callback) {
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.zgltBbsByBlockUrl+"?blockId="+blockId, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    /**
     * The JSON is URL-encoded by encodeParam while sessionid is appended raw. The request is then
     * switched to method code 0, so the data travels in the URL rather than in a body.
     */
    public CookieStringRequest addActIntroducer(Activity activity,String sessionid,String jsonStr,ApiCallback<?> callback) {
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.addActIntroducerUrl+"?sessionid="+sessionid+"&jsonStr="+encodeParam(jsonStr), callback);
        request.getConnector().setMethod(0);
        return request;
    }

    // pdoPartyCommunityView
    public CookieStringRequest auditOperation(Activity activity,String sessionid, String operId, String auditType, ApiCallback<?> callback) {
        // Read with sessionid, operId and auditType; auditPpmPartyCommunityInspect, auditActCul
        // and auditPpmIntInspect send the same three keys to their own endpoints.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.pdoPartyCommunityViewUrl+"?sessionid="+sessionid+"&operId="+operId+"&auditType="+auditType, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    // confirmSqrlQzsq
    public CookieStringRequest confirmSqrlQzsq(Activity activity,String sessionid,Map<String, Object> params,  ApiCallback<?> callback) {
        // Form request with sessionid in the query.
        return buildActivityRequest(activity,getRequestConfig(),ServerUrls.confirmSqrlQzsqUrl+"?sessionid="+sessionid, params,callback);

    }

    //replyVideoCommentList
    public CookieStringRequest postVideoCommentReplyList(Activity activity, Map<String, Object> params, ApiCallback<?> callback) {
        // Body-only form request.
        return buildActivityRequest(activity,getRequestConfig(), ServerUrls.videoCommentReplyListUrl,params, callback);
    }
    
    /**
     * Query-only request left on method code 1.
     */
    public CookieStringRequest loadNationalStatistics(BaseActivity activity, String sessionid, ApiCallback<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(), ServerUrls.nationalStatisticsUrl+"?sessionid="+sessionid, callback);
    }

    /**
     * Read with sessionid and itemId.
     */
    public CookieStringRequest loadShykCommentList(BaseActivity activity,String sessionid,String itemId, ApiCallback<?> callback) {
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.shykCommentListUrl+"?sessionid="+sessionid+"&itemId="+itemId, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    //addPayMine
    public CookieStringRequest loadMonthAmount(BaseActivity activity,String sessionid, String month,String realAmount, ApiCallback<?> callback) {
        // The query key is spelled realamount in lower case while the parameter is realAmount; the
        // value is inserted as given, for example "100.00".
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.addPayMineUrl+"?sessionid="+sessionid+"&month="+month+"&realamount="+realAmount, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    //updateVideoWatchTimes
    public CookieStringRequest updateVideoWatchTimes(Context context, Map<String, Object> params, ApiCallback<?> callback) {
        // Context form request.
        return buildContextRequest(context,getRequestConfig(), ServerUrls.updateVideoWatchTimesUrl,params, callback);
    }


    // cheakZdcy?sessionid
    public CookieStringRequest loadCheakZdcy(Activity activity,String sessionid, ApiCallback<?> callback) {
        // Read with sessionid only.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.cheakZdcyUrl+"?sessionid="+sessionid, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    //national
    public CookieStringRequest loadNational(Activity activity,String sessionid,String str, ApiCallback<?> callback) {
        // Read with sessionid and str.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.nationalUrl+"?sessionid="+sessionid+"&str="+str, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    //  ppmPartyCommunityInspect
    public CookieStringRequest auditPpmPartyCommunityInspect(Activity activity,String sessionid, String operId, String auditType, ApiCallback<?> callback) {
        // Audit read on ppmPartyCommunityInspectUrl with operId and auditType.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.ppmPartyCommunityInspectUrl+"?sessionid="+sessionid+"&operId="+operId+"&auditType="+auditType, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    // addUserExam
    public CookieStringRequest addUserExam(Activity activity,String sessionid,Map<String, Object> params,  ApiCallback<?> callback) {
        // Form request with sessionid in the query.
        return buildActivityRequest(activity,getRequestConfig(),ServerUrls.addUserExamUrl+"?sessionid="+sessionid,params,callback);
    }

    // delVideoCommentReply

    public CookieStringRequest delVideoCommentReply(Activity activity,Map<String, Object> params, ApiCallback<?> callback) {
        // Body-only form request.
        return buildActivityRequest(activity,getRequestConfig(), ServerUrls.delVideoCommentReplyUrl,params,  callback);
    }

    // ybBeginDateStatistics
    public CookieStringRequest loadYbBeginDateStatistics(BaseActivity activity,String sessionid,  ApiCallback<?> callback) {
        // Query-only request left on method code 1.
        return buildActivityRequest(activity,getRequestConfig(),ServerUrls.ybBeginDateStatisticsUrl+"?sessionid="+sessionid, callback);
    }

    //othersServiceList
    public CookieStringRequest loadItemtype(BaseActivity activity,String itemtype,String sessionid, ApiCallback<?> callback) {
        // itemtype comes before sessionid in the query.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(),ServerUrls.othersServiceListUrl+"?itemtype="+itemtype+"&sessionid="+sessionid, callback);
        request .getConnector().setMethod(0);
        return request;
    }

    //actCulAudit
    public CookieStringRequest auditActCul(BaseActivity activity,String sessionid, String operId, String auditType, ApiCallback<?> callback) {
        // Audit read on actCulAuditUrl.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.actCulAuditUrl+"?sessionid="+sessionid+"&operId="+operId+"&auditType="+auditType, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    /**
     * Read with sessionid only.
     */
    public CookieStringRequest loadPartyMoneyStatisticsType(Activity activity,String sessionid, ApiCallback<?> callback) {
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.partyMoneyStatisticsTypeUrl+"?sessionid="+sessionid, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    //organTree
    public CookieStringRequest loadOrganTree(Activity activity,String sessionid, String organCode, ApiCallback<?> callback) {
        // Read with sessionid and organCode.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.organTreeUrl+"?sessionid="+sessionid+"&organCode="+organCode, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    //payManageAlt
    public CookieStringRequest loadPayManageAlt(Activity activity,String sessionid,String page,String pageSize,ApiCallback<?> callback) {
        // Paged read using page.pageSize.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.payManageAltUrl+"?sessionid="+sessionid+"&page.currentPage="+page+"&page.pageSize="+pageSize, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    //saveNewPwd
    public CookieStringRequest saveNewPwd(Activity activity, Map<String, Object> params, ApiCallback<?> callback) {
        // Body-only form request with no sessionid in the URL.
        return buildActivityRequest(activity,getRequestConfig(), ServerUrls.saveNewPwdUrl,params, callback);
    }

    /**
     * Read with sessionid only.
     */
    public CookieStringRequest loadYbStatistics(BaseActivity activity,String sessionid,  ApiCallback<?> callback) {
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(),ServerUrls.ybStatisticsUrl+"?sessionid="+sessionid, callback);
        request.getConnector().setMethod(0);
        return request;
    }
    
    //othersServiceDetail
    public CookieStringRequest loadUuid(BaseActivity activity,String uuid,String sessionid, ApiCallback<?> callback) {
        // uuid comes before sessionid in the query.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.othersServiceDetailUrl+"?uuid="+uuid+"&sessionid="+sessionid, callback);
        request.getConnector().setMethod(0);
        return request;
    }
    
    // ppmIntInspect
    public CookieStringRequest auditPpmIntInspect(BaseActivity activity, String sessionid, String operId, String auditType, ApiCallback<?> callback) {
        // Audit read on ppmIntInspectUrl.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.ppmIntInspectUrl+"?sessionid="+sessionid+"&operId="+operId+"&auditType="+auditType, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    //statistics
    public CookieStringRequest loadStatistics(Activity activity,String sessionid,  ApiCallback<?> callback) {
        // Query-only request left on method code 1.
        return buildActivityRequest(activity,getRequestConfig(), ServerUrls.statisticsUrl+"?sessionid="+sessionid, callback);
    }

    //organStatic
    public CookieStringRequest loadOrganStatic(Activity activity, String partyOrganCode, String sessionid,  ApiCallback<?> callback) {
        // partyOrganCode comes before sessionid in the query.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.organStaticUrl+"?partyOrganCode="+partyOrganCode+"&sessionid="+sessionid, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    //qzsuDetail

    public CookieStringRequest loadQzsuDetail(Activity activity,String sessionid,String uuid,String type, ApiCallback<?> callback) {
        // Read with sessionid, uuid and type.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(),ServerUrls.qzsuDetailUrl+"?sessionid="+sessionid+"&uuid="+uuid+"&type="+type, callback);
        request.getConnector().setMethod(0);
        return request;
    }


    // devMemStatistics?sessionid
    public CookieStringRequest loadDevMemStatistics(BaseActivity activity,String sessionid,  ApiCallback<?> callback) {
        // Read with sessionid only.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.devMemStatisticsUrl+"?sessionid="+sessionid, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    // addUserService
    public CookieStringRequest loadServiceItem(BaseActivity activity,String sessionid,String serviceItemId,ApiCallback<?> callback){
        // Read with sessionid and serviceItemId against addUserServiceUrl, switched to method code
        // 0.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.addUserServiceUrl+"?sessionid="+sessionid+"&serviceItemId="+serviceItemId,callback);
        request .getConnector().setMethod(0);
        return request;
    }

    //organTransfer
    public CookieStringRequest loadOrganTransfer(BaseActivity activity,String sessionid,String page,String size,ApiCallback<?> callback){
        // Paged read using page.size.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(),ServerUrls.organTransferUrl+"?sessionid="+sessionid+"&page.currentPage="+page+"&page.size="+size, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    //createOrganDyInfo
    public CookieStringRequest createOrganDyInfo(Activity activity, String sessionid, ApiCallback<?> callback){
        // Read with sessionid only, switched to method code 0.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.createOrganDyInfoUrl+"?sessionid="+sessionid, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    //xqrlQzsuDetail? sessionid & uuid

    public CookieStringRequest loadXqrlQzsuDetail(Activity activity,String sessionid, String uuid, ApiCallback<?> callback) {
        // Read with sessionid and uuid.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.xqrlQzsuDetailUrl+"?sessionid="+sessionid+"&uuid="+uuid, callback);
        request.getConnector().setMethod(0);
        return request;
    }


    // fwrlList

    public CookieStringRequest loadFwrlList(Activity activity,String sessionid, String uuid,String type, ApiCallback<?> callback) {
        // Read with sessionid, uuid and type.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.fwrlListUrl+"?sessionid="+sessionid+"&uuid="+uuid+"&type="+type, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    //taskCount
    public CookieStringRequest loadTaskCount(BaseActivity activity, String sessionid, ApiCallback<?> callback){
        // Read with sessionid only.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.taskCountUrl+"?sessionid="+sessionid, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    // myCultivator
    public CookieStringRequest loadMyCultivator(BaseActivity activity,String sessionid,String type, ApiCallback<?> callback){
        // Read with sessionid and type.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.myCultivatorUrl+"?sessionid="+sessionid+"&type="+type, callback);
         request.getConnector().setMethod(0);
        return request;
    }

    // portalNewsList
    public CookieStringRequest loadRecords(BaseActivity activity, String page, String pageSize,String recordType, ApiCallback<?> callback) {
        // No sessionid; the paging keys come first, then recordType.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.portalNewsListUrl+"?page.currentPage="+page+
                "&page.pageSize="+pageSize+"&recordType="+recordType,callback);
        request.getConnector().setMethod(0);
        return request;
    }

    //dyzrgUserStatus
    public CookieStringRequest loadDyzrgUserStatus(Activity activity,String sessionid, ApiCallback<?> callback) {
        // Read with sessionid only.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.dyzrgUserStatusUrl+"?sessionid="+sessionid,callback);
        request.getConnector().setMethod(0);
        return request;
    }

    //addServiceAttSq
    public CookieStringRequest addServiceAttSq(Activity activity, String sessionid, String serviceId, ApiCallback<?> callback){
        // sessionid and serviceId travel in the query, and the request is switched to method code
        // 0.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.addServiceAttSqUrl+"?sessionid="+sessionid+"&serviceId="+serviceId,callback);
        request.getConnector().setMethod(0);
        return request;
    }

    //quizList
    public CookieStringRequest loadQuizList(Activity activity, String sessionid, String pageTime, String pageTag, ApiCallback<?> callback) {
        // pageTime and pageTag go in the query in place of page numbers.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.quizListUrl+"?sessionid="+sessionid+"&pageTime="+pageTime+"&pageTag="+pageTag,callback);
        request.getConnector().setMethod(0);
        return request;
    }

    //payMine
    public CookieStringRequest loadPayMine(BaseActivity activity,String sessionid, ApiCallback<?> callback) {
        // Read with sessionid only.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(),ServerUrls.payMineUrl+"?sessionid="+sessionid, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    //notification
    public CookieStringRequest loadNotification(BaseActivity activity,String sessionid,String uuid,ApiCallback<?> callback) {
        // Read with sessionid and uuid.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(),ServerUrls.notificationUrl+"?sessionid="+sessionid+"&uuid="+uuid,callback);
        request.getConnector().setMethod(0);
        return request;
    }
    
    // quizList  by session
    public CookieStringRequest loadQuizListBySession(Activity activity, String sessionid, ApiCallback<?> callback) {
        // Same URL as loadQuizList, without the pageTime and pageTag keys.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.quizListUrl+"?sessionid="+sessionid,callback);
        request.getConnector().setMethod(0);
        return request;
    }

    //xqrlDrfbDetail
    public CookieStringRequest loadXqrlDrfbDetail(Activity activity,String sessionid,String uuid, ApiCallback<?> callback) {
        // Read with sessionid and uuid.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.xqrlDrfbDetailUrl+"?sessionid="+sessionid+"&uuid="+uuid, callback);
        request.getConnector().setMethod(0);
        return request;
    }

//serviceListApi
    public CookieStringRequest loadServiceListApi(Activity activity,String sessionid,String page,String pageSize,  ApiCallback<?> callback) {
        // Paged read using page.pageSize.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.serviceListApiUrl+"?sessionid="+sessionid+"&page.currentPage="+page+"&page.pageSize="+pageSize,callback);
        request.getConnector().setMethod(0);
        return  request;
    }

    // zgtxNewsInfo?zgnewsId

    public CookieStringRequest loadZgtxNewsInfo(BaseActivity activity,String zgnewsId, ApiCallback<?> callback) {
        // zgnewsId only, with no sessionid.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.zgtxNewsInfoUrl+"?zgnewsId="+zgnewsId, callback);
        request.getConnector().setMethod(0);
        return request;
    }
    //memberList?sessionid&type

    public CookieStringRequest loadMemberList(BaseActivity activity,String sessionid, String type, ApiCallback<?> callback) {
        // Reuses memberUrl, adding a type key after sessionid.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.memberUrl +"?sessionid="+sessionid+"&type="+type, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    // organApiAlt?sessionid
    public CookieStringRequest loadOrganApiAlt(Activity activity,String sessionid, ApiCallback<?> callback) {
        // Read with sessionid only.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.organApiAltUrl+"?sessionid="+sessionid, callback);
        request.getConnector().setMethod(0);
        return request;
    }
    
     // dySignXqrl
    public CookieStringRequest loadDySignXqrl(Activity activity,String sessionId,String uuid, ApiCallback<?> callback) {
        // The Java parameter is named sessionId, but the query key is still the lower-case
        // sessionid used elsewhere.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.dySignXqrlUrl+"?sessionid="+sessionId+"&uuid="+uuid, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    //zgtxNewsDetail
    public CookieStringRequest loadZgtxNewsDetail(BaseActivity activity,String uuid, ApiCallback<?> callback) {
        // uuid only, with no sessionid.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.zgtxNewsDetailUrl+"?uuid="+uuid, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    // zgtxNewsList
    public CookieStringRequest loadZgtxNewsList(BaseActivity activity,String page,String size, ApiCallback<?> callback) {
        // No sessionid; paging uses page.size.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.zgtxNewsListUrl+"?page.currentPage="+page+"&page.size="+size, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    /**
     * Read with sessionid only.
     */
    public CookieStringRequest loadPartyClaimServeApi(Activity activity,String sessionId,ApiCallback<?> callback) {
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.partyClaimServeApiUrl+"?sessionid="+sessionId, callback);
        request.getConnector().setMethod(0);
        return request;
    }
    
     // signQzsq
    public CookieStringRequest signQzsq(Activity activity,String sessionId,String uuid,  ApiCallback<?> callback) {
        // sessionid and uuid in the query, switched to method code 0.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.signQzsqUrl+"?sessionid="+sessionId+"&uuid="+uuid, callback);
        request.getConnector().setMethod(0);
        return request;
    }


    // studioMember?ddbStudioId
    public CookieStringRequest loadStudioMember(BaseActivity activity,String ddbStudioId,  ApiCallback<?> callback) {
        // ddbStudioId is the only query value.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.studioMemberUrl+"?ddbStudioId="+ddbStudioId, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    // 发送短信 ddbVerifyCode?phone&type
    public CookieStringRequest sendDdbVerifyCode(BaseActivity activity,String phone,String type, ApiCallback<?> callback) {
        // No sessionid; phone and type are appended unescaped, so they must already be URL-safe.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.ddbVerifyCodeUrl+"?phone="+phone+"&type="+type, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    // checkUserPower
    public CookieStringRequest checkUserPower(Activity activity,String sessionId,  ApiCallback<?> callback) {
        // Read with sessionid only.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.checkUserPowerUrl+"?sessionid="+sessionId, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    //quizDetail
    public CookieStringRequest loadQuizDetail(Activity activity,String sessionid,String uuid, ApiCallback<?> callback) {
        // Read with sessionid and uuid.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.quizDetailUrl+"?sessionid="+sessionid+"&uuid="+uuid, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    //根据手机号码查询验证码
    public CookieStringRequest checkCodeForgetPwd(BaseActivity activity,String mobile, ApiCallback<?> callback) {
        // mobile is the only query value.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.checkCodeForgetPwdUrl+"?mobile="+mobile, callback);
        request.getConnector().setMethod(0);
        return request;
    }
    
    // myQuizDetail
    public CookieStringRequest loadMyQuizDetail(Activity activity,String sessionid,String uuid, ApiCallback<?> callback) {
        // Read with sessionid and uuid.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.myQuizDetailUrl+"?sessionid="+sessionid+"&uuid="+uuid, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    // checkZyfyAuth
    public CookieStringRequest checkZyfyAuth(Activity activity,String sessionid, ApiCallback<?> callback) {
        // Read with sessionid only.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.checkZyfyAuthUrl+"?sessionid="+sessionid, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    // branchOtherPartyList
    public CookieStringRequest loadBranchOtherPartyList(BaseActivity activity, String sessionId,  ApiCallback<?> callback) {
        // Read with sessionid only.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.branchOtherPartyListUrl+"?sessionid="+sessionId, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    // dz_commentApi?sessionid&serviceId
    public CookieStringRequest loadServiceCommentApi(Activity activity,String sessionid,String serviceId, ApiCallback<?> callback) {
        // Read with sessionid and serviceId.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.serviceCommentApiUrl+"?sessionid="+sessionid+"&serviceId="+serviceId, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    // zdcyZdtd
    public CookieStringRequest loadZdcyZdtd(Activity activity,String sessionid, ApiCallback<?> callback) {
        // Read with sessionid only.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.zdcyZdtdUrl+"?sessionid="+sessionid,callback);
        request.getConnector().setMethod(0);
        return request;
    }

    //partyCost
    public CookieStringRequest loadPartyCost(BaseActivity activity,String sessionid, ApiCallback<?> callback) {
        // One of two loadPartyCost overloads: this one sends sessionid alone, and the other adds
        // uuid.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.partyCostUrl+"?sessionid="+sessionid,callback);
        request.getConnector().setMethod(0);
        return request;
    }

    // delServiceCommentApi
    public CookieStringRequest delServiceCommentApi(Activity activity, String sessionid, String uuid, ApiCallback<?> callback) {
        // sessionid and uuid in the query, switched to method code 0.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.delServiceCommentApiUrl+"?sessionid="+sessionid+"&uuid="+uuid,callback);
        request.getConnector().setMethod(0);
        return request;
    }

    //查看缴费详情/userPayList

    public CookieStringRequest loadUserPayList(Activity activity, String sessionId, String operId,  ApiCallback<?> callback) {
        // Read with sessionid and operId.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.userPayListUrl+"?sessionid="+sessionId+"&operId="+operId, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    // partyCurrentMonthStatus
    public CookieStringRequest loadPartyCurrentMonthStatus(Activity activity, String sessionId, String operId,  ApiCallback<?> callback) {
        // Same keys as loadUserPayList, sent to a different endpoint.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.partyCurrentMonthStatusUrl+"?sessionid="+sessionId+"&operId="+operId, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    //  上传评价图片 uploadPicForDrzrg
    public CookieStringRequest uploadPicture(BaseActivity activity, String sessionid, Map<String, Object> params, ApiCallback<?> callback) {
        // Upload with sessionid in the query; File entries in params go to the connector's file
        // map.
        return buildActivityRequest(activity,getRequestConfig(), ServerUrls.uploadPicForDrzrgUrl+"?sessionid="+sessionid, params, callback);
    }

    //partyCost of one member (uuid)
    public CookieStringRequest loadPartyCost(BaseActivity activity,String sessionid, String uuid, ApiCallback<?> callback) {
        // Overload that adds uuid after sessionid on the same partyCostUrl.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.partyCostUrl+"?sessionid="+sessionid+"&uuid="+uuid,callback);
        request.getConnector().setMethod(0);
        return request;
    }

    //checkPay
    public CookieStringRequest loadCheckPayList(Activity activity,String sessionid, ApiCallback<?> callback) {
        // Read with sessionid only.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.checkPayUrl+"?sessionid="+sessionid,callback);
        request.getConnector().setMethod(0);
        return request;
    }

    //flowInStatistics
    public CookieStringRequest getFlowInStatistics(BaseActivity activity,String sessionid, ApiCallback<?> callback) {
        // Read with sessionid only.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.flowInStatisticsUrl+"?sessionid="+sessionid, callback);
        request.getConnector().setMethod(0);
        return request;
    }

    // 提交预约党建咨询 addConsultationToDdb
    public CookieStringRequest addConsultationToDdb(BaseActivity activity, Map<String, Object> params, ApiCallback<?> callback) {
        // Body-only form request.
        return buildActivityRequest(activity,getRequestConfig(),ServerUrls.addConsultationToDdbUrl, params, callback);
    }

    // scoreByScanEwm: the meeting QR code scanned by ZxingActivity
    public CookieStringRequest loadScoreByScanEwm(Activity activity, String sessionid, String uuid, ApiCallback<?> callback) {
        // sessionid and uuid in the query, switched to method code 0.
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.scoreByScanEwmUrl+"?sessionid="+sessionid+"&uuid="+uuid, callback);
        request.getConnector().setMethod(0);
        return request;
    }
}
