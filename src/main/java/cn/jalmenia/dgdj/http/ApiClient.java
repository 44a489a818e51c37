package cn.jalmenia.dgdj.http;

import android.app.Activity;
import android.content.Context;

import cn.jalmenia.dgdj.activity.BaseActivity;
import cn.jalmenia.dgdj.config.ServerUrls;
import cn.jalmenia.dgdj.util.StringUtils;

import com.welvatra.http.request.b_2;
import com.b.a.a.b.c;
import com.b.a.a.e.a_2;

import java.io.File;
import java.util.Map;

public class ApiClient {
    //懒汉单例模式（静态内部类的方式）
    //这种写法仍然使用JVM本身机制保证了线程安全问题；
    // 由于 SingletonHolder 是私有的，除了 getInstance() 之外没有办法访问它，因此它是懒汉式的；
    // 同时读取实例的方法没有被同步，性能没有问题。
    private static class SingletonHolder{
        public static final ApiClient INSTANCE = new ApiClient();
    }

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        return SingletonHolder.INSTANCE;
    }


    private b_2 newActivityRequest(Activity activity) {
        final b_2 request = new b_2(activity);
        request.a(activity);
        request.a().a(1);
        request.a(c.NORMAL);

        if(!StringUtils.isEmpty(CookieJar.getInstance().getCookieHeader(activity))){
            request.a().b().put("Cookie",CookieJar.getInstance().getCookieHeader(activity));
        }
        return request;
    }

    private b_2 buildActivityRequest(Activity activity, com.b.a.a.b.a_2 cacheConfig, String url, a_2 callback) {
        return buildActivityRequest(activity, cacheConfig, url ,null ,callback);
    }

    private b_2 buildActivityRequest(Activity activity, com.b.a.a.b.a_2 cacheConfig, String url,
                                                               Map<String, Object> params, a_2 callback) {
        final b_2 request = newActivityRequest(activity);
        request.a(cacheConfig);
        request.b(url);
        request.a(callback);
        attachParams(request, params);
        HttpManager.getInstance().getClient().a(request);
        return request;
    }

    private b_2 newContextRequest(Context context) {
        final b_2 request = new b_2(context);
        request.a(context);
        request.a().a(1);
        request.a(c.NORMAL);

        if(!StringUtils.isEmpty(CookieJar.getInstance().getCookieHeader(context))){
            request.a().b().put("Cookie",CookieJar.getInstance().getCookieHeader(context));
        }
        return request;
    }

    private b_2 buildContextRequest(Context context, com.b.a.a.b.a_2 cacheConfig, String url, a_2 callback) {
        return buildContextRequest(context, cacheConfig, url ,null ,callback);
    }

    private b_2 buildContextRequest(Context context, com.b.a.a.b.a_2 cacheConfig, String url,
                                                               Map<String, Object> params, a_2 callback) {
        final b_2 request = newContextRequest(context);
        request.a(cacheConfig);
        request.b(url);
        request.a(callback);
        attachParams(request, params);
        HttpManager.getInstance().getClient().a(request);
        return request;
    }

    // 将 File 参数加入上传、String 参数加入表单；无参数时返回 null
    private b_2 attachParams(b_2 request, Map<String, Object> params){
        if (params == null ||  params.size() == 0) {
            request = null;
        } else {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (value == null){
                    value = "";
                }
                if (value instanceof File) {
                    request.a().d().put(key, (File) value);
                }
                if (value instanceof String) {
                    request.a().a().put(key, value.toString());
                }
            }
        }
        return request;
    }

    private com.b.a.a.b.a_2 getRequestConfig() {
        return HttpManager.getInstance().getDefaultRequestConfig();
    }

    public b_2 loadPortalNewsPic(Activity activity,a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.portalNewsPicUrl, callback);
        request.a().a(0);
        return request;
    }


    public b_2 getPagedList(Activity activity,String sessionid,int page,int pageSize,a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(),ServerUrls.qzsqListUrl+"?sessionid="+sessionid+"&page.currentPage="+page+"&page.pageSize="+pageSize+"&type=1",callback);
         request.a().a(0);
        return request;
    }

    public b_2 loadByQuery(Activity activity,String query, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(),ServerUrls.loginUrl+"?"+query,callback);
        request.a().a(0);
        return request;
    }

    public b_2 getTypedPagedList(Activity activity,String sessionid,String type,int page,int pageSize,a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(),ServerUrls.xqrlDrfbListUrl+"?sessionid="+sessionid+"&type="+type+"&page.currentPage="+page+"&page.pageSize="+pageSize,callback);
        request.a().a(0);
        return request;
    }

    public b_2 getVideoPage(Activity activity,String sessionid,String videoId,int page,String pageSize, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.videoCommentListUrl+"?sessionid="+sessionid+"&videoId="+videoId+"&page.currentPage="+page+"&page.pageSize="+pageSize,callback);
        request.a().a(0);
        return request;
    }

    public b_2 getUserTypeData(Activity activity,String sessionid,String userType, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.zbcyListUrl+"?sessionid="+sessionid+"&userType="+userType,callback);
        request.a().a(0);
        return request;
    }

    public b_2 getTypedItem(Activity activity,String sessionid,String uuid,String typeId, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(),ServerUrls.changeCheckPayStateUrl+"?sessionid="+sessionid+"&uuid="+uuid+"&typeId="+typeId,callback);
        request .a().a(0);
        return request;
    }

    public b_2 getBlockPage(Activity activity,String sessionid,String blockId,String page,String pageSize,a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(),ServerUrls.zgltBbsByBlockUrl+"?sessionid="+sessionid+"&page.currentPage="+page+"&page.pageSize="+pageSize+"&blockId="+blockId,callback);
        request.a().a(0);
        return request;
    }

    public b_2 getMonthlyData(Activity activity,String sessionid,String page,String pageSize,String year,String month, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(),ServerUrls.checkOutReportUrl+"?sessionid="+sessionid+"&page.currentPage="+page+"&page.pageSize="+pageSize+"&year="+year+"&month="+month,callback);
        request.a().a(0);
        return request;
    }

    public b_2 postBbsReply(Activity activity,String sessionid, String bbsId,String replyType,String parentId,Map<String, Object> params, a_2<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(),ServerUrls.replyBbsUrl+"?sessionid="+sessionid+"&bbsId="+bbsId+"&replyType="+replyType+"&parentId="+parentId,params,callback);
    }

    public b_2 postByUuid(Activity activity,String sessionid, String uuid,Map<String, Object> params, a_2<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(),ServerUrls.updateZdfwZfjlUrl+"?sessionid="+sessionid+"&uuid="+uuid,params,callback);
    }

    public b_2 postBySession(Activity activity,String sessionid, Map<String, Object> params, a_2<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(),ServerUrls.addZdfwZfjlUrl+"?sessionid="+sessionid,params,callback);
    }

    public b_2 postData(Activity activity,Map<String, Object> params, a_2<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(),ServerUrls.addServerApiUrl,params,callback);
    }

    public b_2 loadCurrentTime(Context context,a_2<?> callback) {
        b_2 request = buildContextRequest(context,getRequestConfig(), ServerUrls.currentTimeUrl, callback);
        request.a().a(0);
        return request;
    }

    // outLogin
    public b_2 loadSessionContext(Context context,String sessionid,a_2<?> callback) {
        b_2 request = buildContextRequest(context,getRequestConfig(), ServerUrls.logoutUrl+"?sessionid="+sessionid,callback);
        request.a().a(0);
        return request;
    }

    // receiveMessageDetail
    public b_2 loadNotice(Context context,String sessionid, String noticeId, a_2 callback) {
        b_2 request = buildContextRequest(context,getRequestConfig(), ServerUrls.receiveMessageDetailUrl+"?sessionid="+sessionid+"&noticeId="+noticeId, callback);
        request.a().a(0);
        return request;
    }

    // receiveMessage
    public b_2 loadPagedWithSize(Context context,String sessionid, String page,String size, a_2 callback) {
        b_2 request = buildContextRequest(context,getRequestConfig(), ServerUrls.receiveMessageUrl+"?sessionid="+sessionid+"&page.currentPage="+page+"&page.size="+ size, callback);
        request.a().a(0);
        return request;
    }

    public b_2 postContext(Context context, Map<String, Object> params, a_2<?> callback) {
        return buildContextRequest(context,getRequestConfig(), ServerUrls.userVideoListUrl, params, callback);
    }

    // wjdcList
    public b_2 loadWjdcList(BaseActivity activity, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.wjdcListUrl, callback);
        request.a().a(0);
        return request;
    }

    // studio
    public b_2 loadLocalType(BaseActivity activity,String localType, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.studioUrl+"?localType="+localType, callback);
        request.a().a(0);
        return request;
    }



    public b_2 loadByYear(BaseActivity activity,String year,String sessionid, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.payManageUrl+"?year="+year+"&sessionid="+sessionid, callback);
        request.a().a(0);
        return request;
    }


    // myServiceList
    public b_2 loadMyServiceList(BaseActivity activity,String sessionid,String page,String pageSize, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.myServiceListUrl+"?sessionid="+sessionid+"&page.currentPage="+page+"&page.pageSize="+pageSize, callback);
        request.a().a(0);
        return request;
    }

    // partyNewsList
    public b_2 loadNews(BaseActivity activity,String page,String pageSize,String sessionid,String newsType, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.partyNewsListUrl+"?page.currentPage="+page+"&page.pageSize="+pageSize+"&sessionid="+sessionid+"&newsType="+newsType, callback);
        request.a().a(0);
        return request;
    }

    // signInMeeting
    public b_2 postByUuidBase(BaseActivity activity,String sessionid, String uuid,Map<String, Object> params, a_2<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(),ServerUrls.signInMeetingUrl+"?sessionid="+sessionid+"&uuid="+uuid,params,callback);
    }

    // saveActCulAudit
    public b_2 postBaseSession(BaseActivity activity,String sessionid, Map<String, Object> params, a_2<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(),ServerUrls.saveActCulAuditUrl+"?sessionid="+sessionid,params,callback);
    }

    // addShykComment
    public b_2 addShykComment(BaseActivity activity,Map<String, Object> params, a_2<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(), ServerUrls.addShykCommentUrl, params,callback);
    }

    public b_2 uploadZdfw(BaseActivity activity, Map<String, Object> params, String sessionid, a_2<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(),ServerUrls.uploadZdfwUrl+"?sessionid="+sessionid, params, callback);
    }

    public b_2 loadAppVersion(Activity activity, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.appVersionUrl, callback);
        request.a().a(0);
        return request;
    }

    public b_2 getDzzQzsqList(Activity activity,String sessionid,int page,int pageSize,a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(),ServerUrls.dzzQzsqListUrl+"?sessionid="+sessionid+"&page.currentPage="+page+"&page.pageSize="+pageSize,callback);
        request.a().a(0);
        return request;
    }

    // personalCentre
    public b_2 loadPersonalCentre(Activity activity,String sessionid,a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.personalCentreUrl+"?sessionid="+sessionid,callback);
        request.a().a(0);
        return request;
    }
    
    // drFinishedService
    public b_2 getDrFinishedService(Activity activity,String sessionid,String type,int page,int pageSize,a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(),ServerUrls.drFinishedServiceUrl+"?sessionid="+sessionid+"&type="+type+"&page.currentPage="+page+"&page.pageSize="+pageSize,callback);
        request.a().a(0);
        return request;
    }

    // shykList
    public b_2 loadByTypeId(Activity activity,String sessionid,String typeId, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(),ServerUrls.shykListUrl+"?sessionid="+sessionid+"&typeId="+typeId,callback);
         request.a().a(0);
        return request;
    }

    public b_2 loadZdfwZfjlList(Activity activity,String sessionid, String page,String pageSize, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.zdfwZfjlListUrl+"?sessionid="+sessionid+"&page.currentPage="+page+"&page.pageSize="+ pageSize, callback);
        request.a().a(0);
        return request;
    }

    public b_2 loadBbsPaged(Activity activity,String sessionid, String bbsId,String page,String pageSize, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.bbsDetailUrl+"?sessionid="+sessionid+"&page.currentPage="+page+"&page.pageSize="+pageSize+"&bbsId="+bbsId, callback);
        request.a().a(0);
        return request;
    }

    // payPackageData
    public b_2 payBill(Activity activity,String sessionid,String billId,String outPayMoney,
                                       String payType,String isPaySelf, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(),ServerUrls.payPackageDataUrl+"?sessionid="+sessionid+"&billId="+billId+
                "&outPayMoney="+outPayMoney+"&payType="+payType+"&isPaySelf="+isPaySelf,callback);
        request .a().a(1);
        return request;
    }
    
    
    public b_2 saveQzEvaluation(Activity activity,String sessionid,String uuid,Map<String, Object> params, a_2<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(),ServerUrls.saveQzEvaluationUrl+"?sessionid="+sessionid+"&uuid="+uuid,params,callback);
    }
    public b_2 addTalkNotes(Activity activity,String sessionid, Map<String, Object> params, a_2<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(),ServerUrls.addTalkNotesUrl+"?sessionid="+sessionid,params,callback);
    }
    // 客户查询服务内容
    public b_2 postServiceDetails(Activity activity,Map<String, Object> params, a_2<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(), ServerUrls.serviceDetailsApiUrl, params, callback);
    }

    public b_2 loadWjdc(Context context,String uuid, a_2<?> callback) {
        b_2 request = buildContextRequest(context,getRequestConfig(), ServerUrls.wjdcUrl+"?uuid="+uuid, callback);
        request.a().a(0);
        return request;
    }


    public b_2 loadInfo(Context context,String sessionid,String infoId, a_2 callback) {
        b_2 request = buildContextRequest(context,getRequestConfig(), ServerUrls.upSystemStatusUrl+"?sessionid="+sessionid+"&infoId="+infoId, callback);
        request.a().a(0);
        return request;
    }
    public b_2 loadNoticeList(Context context,String sessionid, String page,String size, a_2<?> callback) {
        b_2 request = buildContextRequest(context,getRequestConfig(), ServerUrls.noticeListUrl+"?sessionid="+sessionid+"&page.currentPage="+page+"&page.size="+size, callback);
        request.a().a(0);
        return request;
    }

    //视频页面列表
    public b_2 postVideoList(Context context, Map<String, Object> params, a_2<?> callback) {
        return buildContextRequest(context,getRequestConfig(), ServerUrls.videoListUrl, params, callback);
    }
    
    
    
    
    public b_2 loadDyzrgServiceType(BaseActivity activity, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.dyzrgServiceTypeUrl, callback);
        request.a().a(0);
        return request;
    }

    public b_2 loadAddPreServiceItem(BaseActivity activity, String sessionid, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.addPreServiceItemUrl+"?sessionid="+sessionid, callback);
        request.a().a(0);
        return request;
    }

    public b_2 loadMain(BaseActivity activity, String sessionid,String mainId, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.shykQtdyListUrl+"?sessionid="+sessionid+"&mainId="+mainId, callback);
        request.a().a(0);
        return request;
    }

    public b_2 loadDzzServiceList(BaseActivity activity, String sessionid,String page,String pageSize, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.dzzServiceListUrl+"?sessionid="+sessionid+"&page.currentPage="+page+"&page.pageSize="+pageSize, callback);
        request.a().a(0);
        return request;
    }

    public b_2 loadRange(BaseActivity activity, String sessionid, String startDateMonth, String endDateMonth, String partyOrganCode, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.devPydxStatisticsUrl+"?sessionid="+sessionid+"&startDateMonth="+startDateMonth+"&endDateMonth="+endDateMonth+"&partyOrganCode="+partyOrganCode, callback);
        request.a().a(0);
        return request;
    }

    //  上传图片
    public b_2 uploadImage(BaseActivity activity, String sessionid, Map<String, Object> params, a_2<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(), ServerUrls.uploadImageUrl+"?sessionid="+sessionid, params, callback);
    }
    // 服务申请提交 addServiceItem

    public b_2 addServiceItem(BaseActivity activity, Map<String, Object> params, a_2<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(), ServerUrls.addServiceItemUrl, params,callback);
    }

    //  上传图片
    public b_2 uploadAppPic(BaseActivity activity, Map<String, Object> params, String sessionid, a_2<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(),ServerUrls.uploadAppPicUrl+"?sessionid="+sessionid, params, callback);
    }
    public b_2 refreshPersonalCentre(Activity activity,String sessionid, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.personalCentreUrl+"?sessionid="+sessionid,callback);
        request.a().a(0);
        return request;
    }

    public b_2 loadRole(Activity activity, String sessionid, String currentRoleId, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.changeRoleUrl+"?sessionid="+sessionid+"&currentRoleId="+currentRoleId,callback);
        request.a().a(0);
        return request;
    }

    public b_2 loadZgltBbs(Activity activity,String sessionid, String page,String pageSize, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.zgltBbsUrl+"?sessionid="+sessionid+"&page.currentPage="+page+"&page.pageSize="+pageSize, callback);
        request.a().a(0);
        return request;
    }

    public b_2 loadTypedPaged(Activity activity, String sessionid, String type, String page, String pageSize, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.myFavoriteUrl+"?sessionid="+sessionid+"&type="+type+"&page.currentPage="+page+"&page.pageSize="+pageSize, callback);
        request.a().a(0);
        return request;
    }

    public b_2 postZyzTypeState(Activity activity, String sessionid, String serviceId, Map<String, Object> params, a_2<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(), ServerUrls.zyzTypeStateUrl+"?sessionid="+sessionid+"&serviceId="+serviceId, params,callback);
    }
    public b_2 savePdoPartyCommunityView(Activity activity,String sessionid, Map<String, Object> params, a_2<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(),ServerUrls.savePdoPartyCommunityViewUrl+"?sessionid="+sessionid,params,callback);
    }

    public b_2 applyServiceApi(Activity activity,Map<String, Object> params, a_2<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(), ServerUrls.applyServiceApiUrl, params, callback);
    }

    public b_2 loadJsonString(Context context, String jsonString, a_2<?> callback) {
        return buildContextRequest(context,getRequestConfig(), ServerUrls.addWjdcUrl+"?jsonString="+jsonString, callback);
    }

    //  删除通告
    public b_2 delSystemNews(Context context,String sessionid,String uuid, a_2 callback) {
        b_2 request = buildContextRequest(context,getRequestConfig(), ServerUrls.delSystemNewsUrl+"?sessionid="+sessionid+"&uuid="+uuid, callback);
        request.a().a(0);
        return request;
    }

    public b_2 loadSystemNewsList(Context context,String sessionid, String page,String size, a_2 callback) {
        b_2 request = buildContextRequest(context,getRequestConfig(), ServerUrls.systemNewsListUrl+"?sessionid="+sessionid+"&page.currentPage="+page+"&page.size="+size, callback);
        request.a().a(0);
        return request;
    }
    
    public b_2 saveUserWatchTime(Context context, Map<String, Object> params, a_2<?> callback) {
        return buildContextRequest(context,getRequestConfig(), ServerUrls.saveUserWatchTimeUrl,params, callback);
    }

    public b_2 loadMyRlServiceList(BaseActivity activity,String sessionid, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.myRlServiceListUrl+"?sessionid="+sessionid, callback);
        request.a().a(0);
        return request;
    }

    public b_2 loadMainItem(BaseActivity activity,String sessionid, String mainId, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.shykQtybdyListUrl+"?sessionid="+sessionid+"&mainId="+mainId, callback);
        request.a().a(0);
        return request;
    }

    public b_2 loadPydxStatistics(BaseActivity activity,String sessionid,String type,String partyOrganCode, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.pydxStatisticsUrl+"?sessionid="+sessionid+"&type="+type+"&partyOrganCode="+partyOrganCode, callback);
        request.a().a(0);
        return request;
    }

    public b_2 sendEmailMobile(BaseActivity activity,String sessionid, String mobile, String email,String type, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.setAppDyUrl+"?sessionid="+sessionid+"&email="+email+"&mobile="+mobile, callback);
        request.a().a(0);
        return request;
    }

    public b_2 deleteImg(BaseActivity activity,String sessionid,Map<String, Object> params, a_2<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(), ServerUrls.deleteImgUrl+"?sessionid="+sessionid, params,callback);
    }
    // 提交预约工作室信息addAppointmentToStudio

    public b_2 addAppointmentToStudio(BaseActivity activity, Map<String, Object> params, a_2<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(),ServerUrls.addAppointmentToStudioUrl, params, callback);
    }

    public b_2 loadShykQxryList(BaseActivity activity,String sessionid, String mainId, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.shykQxryListUrl+"?sessionid="+sessionid+"&mainId="+mainId, callback);
        request.a().a(0);
        return request;
    }




    public b_2 loadTips(Activity activity, String sessionid, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.tipsUrl+"?sessionid="+sessionid,callback);
        request.a().a(0);
        return request;
    }

    // zgxxNewsList

    public b_2 loadZgxxNews(Activity activity,String page,String pageSize, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.zgxxNewsUrl+"?page.currentPage="+page+"&page.size="+pageSize, callback);
        request.a().a(0);
        return request;
    }

    public b_2 loadMyBbs(Activity activity,String sessionid, String page,String pageSize, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.myBbsUrl+"?sessionid="+sessionid+"&page.currentPage="+page+"&page.pageSize="+pageSize, callback);
        request.a().a(0);
        return request;
    }

    public b_2 submitService(Activity activity,String sessionid, String serviceId,Map<String, Object> params, a_2<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(),ServerUrls.submitServiceUrl+"?sessionid="+sessionid+"&serviceId="+serviceId, params,callback);
    }
    public b_2 savePpmPartyCommunityInspect(Activity activity,String sessionid, Map<String, Object> params, a_2<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(),ServerUrls.savePpmPartyCommunityInspectUrl+"?sessionid="+sessionid,params,callback);
    }
    public b_2 postOrganApi(Activity activity,Map<String, Object> params, a_2<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(), ServerUrls.organApiUrl, params, callback);
    }

    public b_2 closeServiceItem(Context context,String sessionid,String uuid, a_2<?> callback) {
        return buildContextRequest(context,getRequestConfig(), ServerUrls.closeServiceItemUrl+"?sessionid="+sessionid+"&uuid="+uuid, callback);
    }

    // addVideoComment
    public b_2 addVideoComment(Context context, Map<String, Object> params, a_2<?> callback) {
        return buildContextRequest(context,getRequestConfig(), ServerUrls.addVideoCommentUrl,params, callback);
    }

    // ageStatistics
    public b_2 loadAgeStatistics(BaseActivity activity,String sessionid, a_2<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(), ServerUrls.ageStatisticsUrl+"?sessionid="+sessionid, callback);
    }

    //  shykLxryList
    public b_2 loadShykLxryList(BaseActivity activity,String sessionid, String mainId, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.shykLxryListUrl+"?sessionid="+sessionid+"&mainId="+mainId, callback);
        request.a().a(0);
        return request;
    }

    // zzqkStatistics
    public b_2 loadZzqkStatistics(BaseActivity activity,String sessionid, String startDateMonth, String endDateMonth, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.zzqkStatisticsUrl+"?sessionid="+sessionid+"&startDateMonth="+startDateMonth+
                "&endDateMonth="+endDateMonth, callback);
        request.a().a(0);
        return request;
    }

    //  firstLogin
    public b_2 verifyCode(BaseActivity activity,String sessionid, String verifyCodeSessionId, String code, String mobile, a_2<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(),ServerUrls.firstLoginUrl+"?sessionid="+sessionid+"&verifyCodeSessionId="+verifyCodeSessionId+
                "&code="+code+"&mobile="+mobile,callback);
    }
    
    
    
    
    public b_2 submitForm(BaseActivity activity, Map<String, Object> params, a_2<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(), ServerUrls.formSubmitUrl,params,callback);
    }
    
    // 党员统计
    public b_2 loadDevelopDy(Activity activity,String sessionid,a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.developDyUrl+"?sessionid="+sessionid,callback);
        request.a().a(0);
        return request;
    }

    public b_2 loadZgxxNewsInfo(Activity activity, String zgnewsId,String qkinfo, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.zgxxNewsInfoUrl+"?zgnewsId="+zgnewsId+"&qkinfo="+qkinfo, callback);
        request.a().a(0);
        return request;
    }

    // partakeBbs =====> myPartakeBbs
    public b_2 loadMyPartakeBbs(Activity activity, String sessionid, String page, String pageSize, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.myPartakeBbsUrl+"?sessionid="+sessionid+"&page.currentPage="+page+"&page.pageSize="+pageSize, callback);
        request.a().a(0);
        return request;
    }

    // addOrganTransfer
    public b_2 addOrganTransfer(Activity activity, String sessionid, Map<String, Object> params, a_2<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(), ServerUrls.addOrganTransferUrl+"?sessionid="+sessionid, params,callback);
    }


    // addServiceCommentApi
    public b_2 addServiceCommentApi(Activity activity,Map<String, Object> params, a_2<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(), ServerUrls.addServiceCommentApiUrl, params, callback);
    }


    // delServiceItem
    public b_2 delServiceItem(Context context,String sessionid,String uuid, a_2<?> callback) {
        return buildContextRequest(context,getRequestConfig(), ServerUrls.delServiceItemUrl+"?sessionid="+sessionid+"&uuid="+uuid, callback);
    }

    // delVideoComment
    public b_2 delVideoComment(Context context, Map<String, Object> params, a_2<?> callback) {
        return buildContextRequest(context,getRequestConfig(),ServerUrls.delVideoCommentUrl, params, callback);
    }

    // memberStatistics
    public b_2 loadMemberStatistics(BaseActivity activity,String sessionid, a_2<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(), ServerUrls.memberStatisticsUrl+"?sessionid="+sessionid, callback);
    }


    // memberChangeStatistics

    public b_2 loadMemberChangeStatistics(BaseActivity activity,String sessionid, String startDateMonth, String endDateMonth, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.memberChangeStatisticsUrl+"?sessionid="+sessionid+"&startDateMonth="+startDateMonth+
                "&endDateMonth="+endDateMonth, callback);
        request.a().a(0);
        return request;
    }


    // addSqServiceItem
    public b_2 addSqServiceItem(BaseActivity activity,Map<String, Object> params, a_2<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(), ServerUrls.addSqServiceItemUrl, params, callback);
    }

    //member
    public b_2 loadMember(Activity activity,String sessionid, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.memberUrl+"?sessionid="+sessionid, callback);
        request.a().a(0);
        return request;
    }

    public b_2 loadZdfwZfjlDetail(Activity activity,String sessionid,String uuid, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(),ServerUrls.zdfwZfjlDetailUrl+"?sessionid="+sessionid+"&uuid="+uuid, callback);
        request.a().a(0);
        return request;
    }

    // 使用接口 actIntroducer 来 查询
    public b_2 loadActIntroducer(Activity activity,String sessionid, String operId, String culType, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.actIntroducerUrl+"?sessionid="+sessionid+"&operId="+operId+"&culType="+culType, callback);
        request.a().a(0);
        return request;
    }

    public b_2 postQzsqAcceptedDetail(Activity activity,String sessionid, Map<String, Object> params, a_2<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(),ServerUrls.qzsqAcceptedDetailUrl+"?sessionid="+sessionid,params,callback);
    }
    
    // addCommentReplyApi
    public b_2 addCommentReplyApi(Activity activity,Map<String, Object> params, a_2<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(),ServerUrls.addCommentReplyApiUrl,params, callback);
    }

    //  replyVideoComment
    public b_2 replyVideoComment(Context context, Map<String, Object> params, a_2<?> callback) {
        return buildContextRequest(context,getRequestConfig(), ServerUrls.replyVideoCommentUrl,params, callback);
    }

    // degreeStatistics
    public b_2 loadDegreeStatistics(BaseActivity activity, String sessionid, a_2<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(), ServerUrls.degreeStatisticsUrl+"?sessionid="+sessionid, callback);
    }


    // shyk
    public b_2 loadShyk(BaseActivity activity, String sessionid,String uuid, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.shykUrl+"?sessionid="+sessionid+"&uuid="+uuid, callback);
        request.a().a(0);
        return request;
    }

    // setPassword
    public b_2 changePassword(BaseActivity activity,String sessionid,String password,String pass, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.setPasswordUrl+"?sessionid="+sessionid+"&password="+password+"&pass="+pass, callback);
        request .a().a(0);
        return request;
    }

    public b_2 publishBbs(BaseActivity activity, Map<String, Object> params, a_2<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(),ServerUrls.publishBbsUrl, params, callback);
    }

    public b_2 loadZgltBbsByBlock(Activity activity,String blockId,a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.zgltBbsByBlockUrl+"?blockId="+blockId, callback);
        request.a().a(0);
        return request;
    }

    public b_2 addActIntroducer(Activity activity,String sessionid,String jsonStr,a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.addActIntroducerUrl+"?sessionid="+sessionid+"&jsonStr="+jsonStr, callback);
        request.a().a(0);
        return request;
    }

    // pdoPartyCommunityView
    public b_2 auditOperation(Activity activity,String sessionid, String operId, String auditType, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.pdoPartyCommunityViewUrl+"?sessionid="+sessionid+"&operId="+operId+"&auditType="+auditType, callback);
        request.a().a(0);
        return request;
    }

    // confirmSqrlQzsq
    public b_2 confirmSqrlQzsq(Activity activity,String sessionid,Map<String, Object> params,  a_2<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(),ServerUrls.confirmSqrlQzsqUrl+"?sessionid="+sessionid, params,callback);

    }

    //replyVideoCommentList
    public b_2 postVideoCommentReplyList(Activity activity, Map<String, Object> params, a_2<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(), ServerUrls.videoCommentReplyListUrl,params, callback);
    }
    
    public b_2 loadNationalStatistics(BaseActivity activity, String sessionid, a_2<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(), ServerUrls.nationalStatisticsUrl+"?sessionid="+sessionid, callback);
    }

    public b_2 loadShykCommentList(BaseActivity activity,String sessionid,String itemId, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.shykCommentListUrl+"?sessionid="+sessionid+"&itemId="+itemId, callback);
        request.a().a(0);
        return request;
    }

    //addPayMine
    public b_2 loadMonthAmount(BaseActivity activity,String sessionid, String month,String realAmount, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.addPayMineUrl+"?sessionid="+sessionid+"&month="+month+"&realamount="+realAmount, callback);
        request.a().a(0);
        return request;
    }

    //updateVideoWatchTimes
    public b_2 updateVideoWatchTimes(Context context, Map<String, Object> params, a_2<?> callback) {
        return buildContextRequest(context,getRequestConfig(), ServerUrls.updateVideoWatchTimesUrl,params, callback);
    }


    // cheakZdcy?sessionid
    public b_2 loadCheakZdcy(Activity activity,String sessionid, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.cheakZdcyUrl+"?sessionid="+sessionid, callback);
        request.a().a(0);
        return request;
    }

    //national
    public b_2 loadNational(Activity activity,String sessionid,String str, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.nationalUrl+"?sessionid="+sessionid+"&str="+str, callback);
        request.a().a(0);
        return request;
    }

    //  ppmPartyCommunityInspect
    public b_2 auditPpmPartyCommunityInspect(Activity activity,String sessionid, String operId, String auditType, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.ppmPartyCommunityInspectUrl+"?sessionid="+sessionid+"&operId="+operId+"&auditType="+auditType, callback);
        request.a().a(0);
        return request;
    }

    // addUserExam
    public b_2 addUserExam(Activity activity,String sessionid,Map<String, Object> params,  a_2<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(),ServerUrls.addUserExamUrl+"?sessionid="+sessionid,params,callback);
    }

    // delVideoCommentReply

    public b_2 delVideoCommentReply(Activity activity,Map<String, Object> params, a_2<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(), ServerUrls.delVideoCommentReplyUrl,params,  callback);
    }

    // ybBeginDateStatistics
    public b_2 loadYbBeginDateStatistics(BaseActivity activity,String sessionid,  a_2<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(),ServerUrls.ybBeginDateStatisticsUrl+"?sessionid="+sessionid, callback);
    }

    //othersServiceList
    public b_2 loadItemtype(BaseActivity activity,String itemtype,String sessionid, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(),ServerUrls.othersServiceListUrl+"?itemtype="+itemtype+"&sessionid="+sessionid, callback);
        request .a().a(0);
        return request;
    }

    //actCulAudit
    public b_2 auditActCul(BaseActivity activity,String sessionid, String operId, String auditType, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.actCulAuditUrl+"?sessionid="+sessionid+"&operId="+operId+"&auditType="+auditType, callback);
        request.a().a(0);
        return request;
    }

    public b_2 loadPartyMoneyStatisticsType(Activity activity,String sessionid, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.partyMoneyStatisticsTypeUrl+"?sessionid="+sessionid, callback);
        request.a().a(0);
        return request;
    }

    //organTree
    public b_2 loadOrganTree(Activity activity,String sessionid, String organCode, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.organTreeUrl+"?sessionid="+sessionid+"&organCode="+organCode, callback);
        request.a().a(0);
        return request;
    }

    //payManageAlt
    public b_2 loadPayManageAlt(Activity activity,String sessionid,String page,String pageSize,a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.payManageAltUrl+"?sessionid="+sessionid+"&page.currentPage="+page+"&page.pageSize="+pageSize, callback);
        request.a().a(0);
        return request;
    }

    //saveNewPwd
    public b_2 saveNewPwd(Activity activity, Map<String, Object> params, a_2<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(), ServerUrls.saveNewPwdUrl,params, callback);
    }

    public b_2 loadYbStatistics(BaseActivity activity,String sessionid,  a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(),ServerUrls.ybStatisticsUrl+"?sessionid="+sessionid, callback);
        request.a().a(0);
        return request;
    }
    
    //othersServiceDetail
    public b_2 loadUuid(BaseActivity activity,String uuid,String sessionid, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.othersServiceDetailUrl+"?uuid="+uuid+"&sessionid="+sessionid, callback);
        request.a().a(0);
        return request;
    }
    
    // ppmIntInspect
    public b_2 auditPpmIntInspect(BaseActivity activity, String sessionid, String operId, String auditType, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.ppmIntInspectUrl+"?sessionid="+sessionid+"&operId="+operId+"&auditType="+auditType, callback);
        request.a().a(0);
        return request;
    }

    //statistics
    public b_2 loadStatistics(Activity activity,String sessionid,  a_2<?> callback) {
        return buildActivityRequest(activity,getRequestConfig(), ServerUrls.statisticsUrl+"?sessionid="+sessionid, callback);
    }

    //organStatic
    public b_2 loadOrganStatic(Activity activity, String partyOrganCode, String sessionid,  a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.organStaticUrl+"?partyOrganCode="+partyOrganCode+"&sessionid="+sessionid, callback);
        request.a().a(0);
        return request;
    }

    //qzsuDetail

    public b_2 loadQzsuDetail(Activity activity,String sessionid,String uuid,String type, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(),ServerUrls.qzsuDetailUrl+"?sessionid="+sessionid+"&uuid="+uuid+"&type="+type, callback);
        request.a().a(0);
        return request;
    }


    // devMemStatistics?sessionid
    public b_2 loadDevMemStatistics(BaseActivity activity,String sessionid,  a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.devMemStatisticsUrl+"?sessionid="+sessionid, callback);
        request.a().a(0);
        return request;
    }

    // addUserService
    public b_2 loadServiceItem(BaseActivity activity,String sessionid,String serviceItemId,a_2<?> callback){
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.addUserServiceUrl+"?sessionid="+sessionid+"&serviceItemId="+serviceItemId,callback);
        request .a().a(0);
        return request;
    }

    //organTransfer
    public b_2 loadOrganTransfer(BaseActivity activity,String sessionid,String page,String size,a_2<?> callback){
        b_2 request = buildActivityRequest(activity,getRequestConfig(),ServerUrls.organTransferUrl+"?sessionid="+sessionid+"&page.currentPage="+page+"&page.size="+size, callback);
        request.a().a(0);
        return request;
    }

    //createOrganDyInfo
    public b_2 createOrganDyInfo(Activity activity, String sessionid, a_2<?> callback){
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.createOrganDyInfoUrl+"?sessionid="+sessionid, callback);
        request.a().a(0);
        return request;
    }

    //xqrlQzsuDetail? sessionid & uuid

    public b_2 loadXqrlQzsuDetail(Activity activity,String sessionid, String uuid, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.xqrlQzsuDetailUrl+"?sessionid="+sessionid+"&uuid="+uuid, callback);
        request.a().a(0);
        return request;
    }


    // fwrlList

    public b_2 loadFwrlList(Activity activity,String sessionid, String uuid,String type, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.fwrlListUrl+"?sessionid="+sessionid+"&uuid="+uuid+"&type="+type, callback);
        request.a().a(0);
        return request;
    }

    //taskCount
    public b_2 loadTaskCount(BaseActivity activity, String sessionid, a_2<?> callback){
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.taskCountUrl+"?sessionid="+sessionid, callback);
        request.a().a(0);
        return request;
    }

    // myCultivator
    public b_2 loadMyCultivator(BaseActivity activity,String sessionid,String type, a_2<?> callback){
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.myCultivatorUrl+"?sessionid="+sessionid+"&type="+type, callback);
         request.a().a(0);
        return request;
    }

    // portalNewsList
    public b_2 loadRecords(BaseActivity activity, String page, String pageSize,String recordType, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.portalNewsListUrl+"?page.currentPage="+page+
                "&page.pageSize="+pageSize+"&recordType="+recordType,callback);
        request.a().a(0);
        return request;
    }

    //dyzrgUserStatus
    public b_2 loadDyzrgUserStatus(Activity activity,String sessionid, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.dyzrgUserStatusUrl+"?sessionid="+sessionid,callback);
        request.a().a(0);
        return request;
    }

    //addServiceAttSq
    public b_2 addServiceAttSq(Activity activity, String sessionid, String serviceId, a_2<?> callback){
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.addServiceAttSqUrl+"?sessionid="+sessionid+"&serviceId="+serviceId,callback);
        request.a().a(0);
        return request;
    }

    //quizList
    public b_2 loadQuizList(Activity activity, String sessionid, String pageTime, String pageTag, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.quizListUrl+"?sessionid="+sessionid+"&pageTime="+pageTime+"&pageTag="+pageTag,callback);
        request.a().a(0);
        return request;
    }

    //payMine
    public b_2 loadPayMine(BaseActivity activity,String sessionid, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(),ServerUrls.payMineUrl+"?sessionid="+sessionid, callback);
        request.a().a(0);
        return request;
    }

    //notification
    public b_2 loadNotification(BaseActivity activity,String sessionid,String uuid,a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(),ServerUrls.notificationUrl+"?sessionid="+sessionid+"&uuid="+uuid,callback);
        request.a().a(0);
        return request;
    }
    
    // quizList  by session
    public b_2 loadQuizListBySession(Activity activity, String sessionid, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.quizListUrl+"?sessionid="+sessionid,callback);
        request.a().a(0);
        return request;
    }

    //xqrlDrfbDetail
    public b_2 loadXqrlDrfbDetail(Activity activity,String sessionid,String uuid, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.xqrlDrfbDetailUrl+"?sessionid="+sessionid+"&uuid="+uuid, callback);
        request.a().a(0);
        return request;
    }

//serviceListApi
    public b_2 loadServiceListApi(Activity activity,String sessionid,String page,String pageSize,  a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.serviceListApiUrl+"?sessionid="+sessionid+"&page.currentPage="+page+"&page.pageSize="+pageSize,callback);
        request.a().a(0);
        return  request;
    }

    // zgtxNewsInfo?zgnewsId

    public b_2 loadZgtxNewsInfo(BaseActivity activity,String zgnewsId, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.zgtxNewsInfoUrl+"?zgnewsId="+zgnewsId, callback);
        request.a().a(0);
        return request;
    }
    //memberList?sessionid&type

    public b_2 loadMemberList(BaseActivity activity,String sessionid, String type, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.memberListUrl +"?sessionid="+sessionid+"&type="+type, callback);
        request.a().a(0);
        return request;
    }

    // organApiAlt?sessionid
    public b_2 loadOrganApiAlt(Activity activity,String sessionid, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.organApiAltUrl+"?sessionid="+sessionid, callback);
        request.a().a(0);
        return request;
    }
    
     // dySignXqrl
    public b_2 loadDySignXqrl(Activity activity,String sessionId,String uuid, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.dySignXqrlUrl+"?sessionid="+sessionId+"&uuid="+uuid, callback);
        request.a().a(0);
        return request;
    }

    //zgtxNewsDetail
    public b_2 loadZgtxNewsDetail(BaseActivity activity,String uuid, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.zgtxNewsDetailUrl+"?uuid="+uuid, callback);
        request.a().a(0);
        return request;
    }

    // zgtxNewsList
    public b_2 loadZgtxNewsList(BaseActivity activity,String page,String size, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.zgtxNewsListUrl+"?page.currentPage="+page+"&page.size="+size, callback);
        request.a().a(0);
        return request;
    }

    public b_2 loadPartyClaimServeApi(Activity activity,String sessionId,a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.partyClaimServeApiUrl+"?sessionid="+sessionId, callback);
        request.a().a(0);
        return request;
    }
    
     // signQzsq
    public b_2 signQzsq(Activity activity,String sessionId,String uuid,  a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.signQzsqUrl+"?sessionid="+sessionId+"&uuid="+uuid, callback);
        request.a().a(0);
        return request;
    }


    // studioMember?ddbStudioId
    public b_2 loadStudioMember(BaseActivity activity,String ddbStudioId,  a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.studioMemberUrl+"?ddbStudioId="+ddbStudioId, callback);
        request.a().a(0);
        return request;
    }

    // 发送短信 ddbVerifyCode?phone&type
    public b_2 sendDdbVerifyCode(BaseActivity activity,String phone,String type, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.ddbVerifyCodeUrl+"?phone="+phone+"&type="+type, callback);
        request.a().a(0);
        return request;
    }

    // checkUserPower
    public b_2 checkUserPower(Activity activity,String sessionId,  a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.checkUserPowerUrl+"?sessionid="+sessionId, callback);
        request.a().a(0);
        return request;
    }

    //quizDetail
    public b_2 loadQuizDetail(Activity activity,String sessionid,String uuid, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.quizDetailUrl+"?sessionid="+sessionid+"&uuid="+uuid, callback);
        request.a().a(0);
        return request;
    }

    //根据手机号码查询验证码
    public b_2 checkCodeForgetPwd(BaseActivity activity,String mobile, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.checkCodeForgetPwdUrl+"?mobile="+mobile, callback);
        request.a().a(0);
        return request;
    }
    
    // myQuizDetail
    public b_2 loadMyQuizDetail(Activity activity,String sessionid,String uuid, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.myQuizDetailUrl+"?sessionid="+sessionid+"&uuid="+uuid, callback);
        request.a().a(0);
        return request;
    }

    // checkZyfyAuth
    public b_2 checkZyfyAuth(Activity activity,String sessionid, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.checkZyfyAuthUrl+"?sessionid="+sessionid, callback);
        request.a().a(0);
        return request;
    }

    // branchOtherPartyList
    public b_2 loadBranchOtherPartyList(BaseActivity activity, String sessionId,  a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.branchOtherPartyListUrl+"?sessionid="+sessionId, callback);
        request.a().a(0);
        return request;
    }

    // dz_commentApi?sessionid&serviceId
    public b_2 loadServiceCommentApi(Activity activity,String sessionid,String serviceId, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.serviceCommentApiUrl+"?sessionid="+sessionid+"&serviceId="+serviceId, callback);
        request.a().a(0);
        return request;
    }

    // zdcyZdtd
    public b_2 loadZdcyZdtd(Activity activity,String sessionid, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.zdcyZdtdUrl+"?sessionid="+sessionid,callback);
        request.a().a(0);
        return request;
    }

    //partyCost
    public b_2 loadPartyCost(BaseActivity activity,String sessionid, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.partyCostUrl+"?sessionid="+sessionid,callback);
        request.a().a(0);
        return request;
    }

    // delServiceCommentApi
    public b_2 delServiceCommentApi(Activity activity, String sessionid, String uuid, a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.delServiceCommentApiUrl+"?sessionid="+sessionid+"&uuid="+uuid,callback);
        request.a().a(0);
        return request;
    }

    //查看缴费详情/userPayList

    public b_2 loadUserPayList(Activity activity, String sessionId, String operId,  a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.userPayListUrl+"?sessionid="+sessionId+"&operId="+operId, callback);
        request.a().a(0);
        return request;
    }

    // partyCurrentMonthStatus
    public b_2 loadPartyCurrentMonthStatus(Activity activity, String sessionId, String operId,  a_2<?> callback) {
        b_2 request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.partyCurrentMonthStatusUrl+"?sessionid="+sessionId+"&operId="+operId, callback);
        request.a().a(0);
        return request;
    }

    //flowInStatistics
    public CookieStringRequest getFlowInStatistics(BaseActivity activity,String sessionid, ApiCallback<?> callback) {
        CookieStringRequest request = buildActivityRequest(activity,getRequestConfig(), ServerUrls.flowInStatisticsUrl+"?sessionid="+sessionid, callback);
        request.getConnector().setMethod(0);
        return request;
    }
}
