/*
 * Holds the server addresses the app's requests use, each built once by appending a path to
 * baseUrl when the class is initialised. baseUrl is read from the dgdj.baseUrl system property,
 * and a built-in default is used when that property is absent, so the property has to be set
 * before any field here is first read. The derived fields copy baseUrl's value at that moment, so
 * reassigning baseUrl later leaves them unchanged. Every field is public, static and non-final, so
 * a caller can also replace a single address at runtime without affecting the rest.
 */
package cn.jalmenia.dgdj.config;

/**
 * 网络请求URL常量声明
 */
public class ServerUrls {
    /* 基本路径 */
    public static String baseUrl = System.getProperty("dgdj.baseUrl", "https://portal.example/");
    
    //微信支付验证
    public static String wxPayAuthUrl = baseUrl + "checkAuthForWxPay.action";
    
    //移动支付订单
    public static String wxPayOrderNumUrl = baseUrl + "getWxPayOrderNum.action";
    
    /* 帮助 */
    public static String appHelpUrl = baseUrl + "getAppHelpUrl.action";

    /* 服务目录 */
    public static String addPreServiceItemUrl = baseUrl + "addAppServiceItemPreAction.action";
    /**
     * Static initialisers run in declaration order, and baseUrl is declared first, so it already
     * holds its value here. A field placed above baseUrl would read null and produce a string such
     * as "nulladdAppServiceItemAction.action".
     */
    public static String addServiceItemUrl = baseUrl + "addAppServiceItemAction.action";
    public static String myServiceListUrl = baseUrl + "dirAppMyServiceAction.action";
    public static String dzzServiceListUrl = baseUrl + "dirAppDzzServiceAction.action";
    public static String myServiceDetailUrl = baseUrl + "getAppMyServiceDetailAction.action";
    public static String othersServiceListUrl = baseUrl + "dirAppOthersServiceAction.action";
    public static String othersServiceDetailUrl = baseUrl + "getAppOthersServiceDetailAction.action";
    public static String addUserServiceUrl = baseUrl + "addAppUserServiceAction.action";
    /**
     * Apart from appVersionUrl, none of the stored strings carries a query, so any request
     * parameters have to be supplied outside these values.
     */
    public static String submitServiceUrl = baseUrl + "submitAppServiceAction.action";

    /* 民情热点 */
    public static String myRlServiceListUrl = baseUrl + "dirAppMyRlServiceAction.action";
    /**
     * Holds the same path as myServiceDetailUrl, so both start out addressing one endpoint.
     * Because they are separate non-final fields, reassigning one leaves the other unchanged.
     */
    public static String myServiceDetailAltUrl = baseUrl + "getAppMyServiceDetailAction.action";
    public static String addSqServiceItemUrl = baseUrl + "addAppSqServiceItemAction.action";
    public static String dyzrgServiceTypeUrl = baseUrl + "getAppDyzrgServiceType.action";
    public static String qzsqAcceptedDetailUrl = baseUrl + "getQzsqAcceptedDetail.action";
    public static String saveQzEvaluationUrl = baseUrl + "saveQzEvaluation.action";
    public static String dyzrgUserStatusUrl = baseUrl + "getDyzrgUserStatus.action";
    public static String qzsuDetailUrl = baseUrl + "getQzsuDetail.action";
    public static String fwrlListUrl = baseUrl + "getfwrlList.action";
    public static String zyzTypeStateUrl = baseUrl + "updateZyzTypeStateAppAction.action";
    /**
     * Same path as zyzTypeStateUrl on the line above, so both reach one endpoint unless either
     * field is reassigned.
     */
    public static String zyzTypeStateAltUrl = baseUrl + "updateZyzTypeStateAppAction.action";

    /* 民情热点党工委 */
    public static String qzsqListUrl = baseUrl + "dirAppQzsqList.action";
    public static String dzzQzsqListUrl = baseUrl + "dirAppDzzQzsqList.action";
    public static String xqrlQzsuDetailUrl = baseUrl + "getAppXqrlQzsuDetail.action";
    public static String addServiceAttSqUrl = baseUrl + "addAppServiceAttSq.action";
    public static String signQzsqUrl = baseUrl + "appDzzSignQzsq.action";
    public static String confirmSqrlQzsqUrl = baseUrl + "confirmSqrlQzsq.action";
    public static String drFinishedServiceUrl = baseUrl + "dirAppDrFinishedService.action";
    public static String xqrlDrfbListUrl = baseUrl + "dirXqrlDrfbList.action";
    public static String xqrlDrfbDetailUrl = baseUrl + "getAppXqrlDrfbDetail.action";
    public static String dySignXqrlUrl = baseUrl + "appDySignXqrl.action";
    public static String uploadPicForDrzrgUrl = baseUrl + "uploadPicForDrzrg.action";

    /* 共用 */
    public static String closeServiceItemUrl = baseUrl + "closeAppServiceItem.action";
    public static String delServiceItemUrl = baseUrl + "delAppServiceItem.action";
    public static String formSubmitUrl = baseUrl + "submitAppFormAction.action";

    /* 统计查询 */
    public static String memberStatisticsUrl = baseUrl + "dirAppMemberStatistcsAction.action";
    /**
     * Same path as payManageAltUrl in the second statistics group, so this endpoint is reachable
     * under two field names.
     */
    public static String payManageUrl = baseUrl + "dirAppPayManage.action";
    /**
     * Paths are sent exactly as written, for example dirAppAgeStatistcs.action. Renaming a field
     * never changes a request, but any edit to the string itself changes which endpoint is called.
     */
    public static String ageStatisticsUrl = baseUrl + "dirAppAgeStatistcs.action";
    public static String degreeStatisticsUrl = baseUrl + "dirAppDegreeStatistcs.action";
    public static String nationalStatisticsUrl = baseUrl + "dirAppNationalStatistcs.action";
    public static String ybBeginDateStatisticsUrl = baseUrl + "dirAppYBBeginDateStatistcs.action";
    public static String ybStatisticsUrl = baseUrl + "dirAppYbStatistcsAction.action";
    public static String pydxStatisticsUrl = baseUrl + "dirAppPydxStatistcsAction.action";
    public static String flowInStatisticsUrl = baseUrl + "dirAppFlowInStatistcsAction.action";
    public static String devPydxStatisticsUrl = baseUrl + "dirAppDevPydxStatistcsAction.action";
    public static String devMemStatisticsUrl = baseUrl + "dirAppDevMemStatistcsAction.action";
    public static String zzqkStatisticsUrl = baseUrl + "dirAppZzqkStatistcsAction.action";
    public static String memberChangeStatisticsUrl = baseUrl + "dirAppMemberChangeStatistcs.action";
    public static String organStaticUrl = baseUrl + "dirAppOrganStatic.action";

    /* 基层建设 */
    public static String checkZyfyAuthUrl = baseUrl + "checkZyfyAuthForApp.action";
    public static String checkUserPowerUrl = baseUrl + "checkUserPowerApi.action";
    public static String taskCountUrl = baseUrl + "dirAppTaskCountAction.action";

    /* 基层建设党委 */
    public static String payMineUrl = baseUrl + "getAppPayMineAction.action";
    public static String addPayMineUrl = baseUrl + "addAppPayMine.action";
    public static String myCultivatorUrl = baseUrl + "dirAppMyCultivatorAction.action";
    public static String actCulAuditUrl = baseUrl + "getAppActCulAudit.action";
    public static String saveActCulAuditUrl = baseUrl + "saveOrUpdateActCulAudit.action";
    public static String ppmIntInspectUrl = baseUrl + "getAppPpmIntInspect.action";
    public static String memberUrl = baseUrl + "dirAppMember.action";
    public static String checkPayUrl = baseUrl + "dirAppCheckPayAction.action";
    public static String changeCheckPayStateUrl = baseUrl + "changeAppCheckPayStateAction.action";
    public static String actIntroducerUrl = baseUrl + "getAppActIntroducerAction.action";
    public static String addActIntroducerUrl = baseUrl + "addAppActIntroducerAction.action";
    public static String addTalkNotesUrl = baseUrl + "addAppTalkNotesAction.action";
    public static String pdoPartyCommunityViewUrl = baseUrl + "getAppPdoPartyCommunityView.action";
    /**
     * The concatenation is split over two source lines only for width. The value is baseUrl
     * followed by the full path, the same as a single-line expression would give.
     */
    public static String savePdoPartyCommunityViewUrl = baseUrl
            + "saveOrUpdateAppPdoPartyCommunityView.action";
    public static String ppmPartyCommunityInspectUrl = baseUrl + "getAppPpmPartyCommunityInspect.action";
    public static String savePpmPartyCommunityInspectUrl = baseUrl
            + "saveOrUpdateAppPpmPartyCommunityInspect.action";

    /* 主页 */
    public static String portalNewsPicUrl = baseUrl + "dirAppPortalNewsPicAction.action";

    /**
     * Unlike the other addresses, this one already embeds the query "?type=2". Further parameters
     * therefore need an "&" separator; a second "?" would end up inside the type value, as in
     * "type=2?x=1".
     */
    public static String appVersionUrl = baseUrl + "getAppVersionInfo.action?type=2";

    /* 新闻信息 */
    public static String portalNewsUrl = baseUrl + "dirAppPortalNewsAction.action";
    /**
     * These two fields and portalNewsListUrl near the end of the class differ only in path
     * (dirAppPortalNewsAction, dirAppPortalNewsDetailAction, dirAppPortalNewsList), so they
     * address separate endpoints.
     */
    public static String portalNewsDetailUrl = baseUrl + "dirAppPortalNewsDetailAction.action";

    /* 登录 */
    public static String loginUrl = baseUrl + "loginApp.action";

    /* 学习园地(党员通) */
    public static String studioUrl = baseUrl + "dirAppStudio.action";//鲜样本
    public static String studioMemberUrl = baseUrl + "dirStudioMember.action";
    /**
     * Same path as zgtxNewsListUrl in the guidance-information group, so both fields address one
     * endpoint. The trailing // comments here have no effect on the values.
     */
    public static String zgtxNewsUrl = baseUrl + "dirAppZgtxNewsAction.action";//党书房
    public static String partyNewsDetailUrl = baseUrl + "dirAppPartyNewsDetailAction.action";//党书房文章内容
    public static String userScoreUrl = baseUrl + "getAppUserScore.action";

    /* 服务支撑 */
    public static String personalCentreUrl = baseUrl + "personalCentre.action";
    public static String logoutUrl = baseUrl + "loginOut.action";
    public static String noticeCountUrl = baseUrl + "noticeCount.action";
    public static String detailUrl = baseUrl + "detail.action";
    public static String setAppDyUrl = baseUrl + "setAppDy.action";

    /* APP问卷调查 */
    public static String wjdcListUrl = baseUrl + "dirAppWjdcListAction.action";
    public static String wjdcUrl = baseUrl + "getAppWjdcAction.action";
    public static String addWjdcUrl = baseUrl + "addAppWjdcAction.action";

    /* 组织成员 */
    public static String zbcyListUrl = baseUrl + "dirAppZbcyListAction.action";

    /**
     * The shyk list fields differ only in the middle segment of the path, for example
     * dirAppShykQtdyListAction versus dirAppShykQtwyListAction. A copied line must have that
     * segment changed, or it silently calls the endpoint of the line it was copied from.
     */
    public static String shykListUrl = baseUrl + "dirAppShykListAction.action";
    public static String shykQtdyListUrl = baseUrl + "dirAppShykQtdyListAction.action";
    public static String shykQtybdyListUrl = baseUrl + "dirAppShykQtybdyListAction.action";
    public static String shykQtwyListUrl = baseUrl + "dirAppShykQtwyListAction.action";
    public static String shykLxryListUrl = baseUrl + "dirAppShykLxryListAction.action";
    public static String shykQxryListUrl = baseUrl + "dirAppShykQxryListAction.action";
    public static String shykUrl = baseUrl + "getAppshykAction.action";
    public static String shykCommentListUrl = baseUrl + "dirAppshykCommentAction.action";
    public static String addShykCommentUrl = baseUrl + "addShykCommentAction.action";

    /* 资讯信息 */
    public static String partyNewsListUrl = baseUrl + "dirAppPartyNewsAction.action";

    /* 设置密码 */
    public static String setPasswordUrl = baseUrl + "setpassword.action";

    /* 切换身份 */
    public static String changeRoleUrl = baseUrl + "changeRoleApp.action";

    /* 待办事宜 */
    public static String tipsUrl = baseUrl + "dirTipsApp.action";
    public static String receiveMessageUrl = baseUrl + "receiveMessage.action";
    public static String receiveMessageDetailUrl = baseUrl + "getReceiveMessageDetail.action";

    /* 邮件通知 */
    public static String noticeListUrl = baseUrl + "getNoticeList.action";
    public static String notificationUrl = baseUrl + "getNotificationApp.action";
    public static String systemNewsListUrl = baseUrl + "systemNewsList.action";
    public static String upSystemStatusUrl = baseUrl + "upSystemStatus.action";
    public static String delSystemNewsUrl = baseUrl + "delSystemNews.action";

    /**
     * developDyUrl and organTransferUrl sit outside any labelled group. organTransferUrl uses
     * organTransferApp.action, which is a different path from addOrganTransferUrl's
     * addOrganTransferApp.action.
     */
    public static String developDyUrl = baseUrl + "developDy.action";
    public static String organTransferUrl = baseUrl + "organTransferApp.action";

    /* 指导性信息 */
    public static String zgtxNewsListUrl = baseUrl + "dirAppZgtxNewsAction.action";
    public static String zgtxNewsInfoUrl = baseUrl + "getAppZgtxNewsInfoAction.action";
    public static String zgtxNewsDetailUrl = baseUrl + "getAppZgtxNewsDetailAction.action";
    public static String zgxxNewsUrl = baseUrl + "dirAppZgxxNewsAction.action";
    public static String zgxxNewsInfoUrl = baseUrl + "getAppZgxxNewsInfoAction.action";

    /* 指导意见 */
    public static String zdfwZfjlListUrl = baseUrl + "dirAppZdfwZfjlAction.action";
    public static String zdfwZfjlDetailUrl = baseUrl + "getAppZdfwZfjlDetailAction.action";
    public static String addZdfwZfjlUrl = baseUrl + "addAppZdfwZfjlAction.action";
    public static String updateZdfwZfjlUrl = baseUrl + "updateAppZdfwZfjlAction.action";
    public static String signInZdfwZfjlUrl = baseUrl + "signInAppZdfwZfjlAction.action";

    /* 公共论坛 */
    public static String zgltBbsUrl = baseUrl + "dirAppZgltBbs.action";
    public static String zgltBbsByBlockUrl = baseUrl + "dirAppZgltBbsbyBlock.action";
    public static String bbsDetailUrl = baseUrl + "getAppBbsDetail.action";
    public static String replyBbsUrl = baseUrl + "replyBbs.action";
    public static String myBbsUrl = baseUrl + "myBbs.action";
    public static String myFavoriteUrl = baseUrl + "myFavorite.action";
    public static String myPartakeBbsUrl = baseUrl + "myPartakeBbs.action";

    public static String nationalUrl = baseUrl + "dirAppNationalAction.action";
    public static String othersZfjlUrl = baseUrl + "dirAppOthersZfjlAction";
    public static String cheakZdcyUrl = baseUrl + "cheakZdcyAppAction.action";
    public static String uploadAppPicUrl = baseUrl + "uploadAppPic.action";
    public static String getPicUrl = baseUrl + "getPic.action";
    public static String uploadZdfwUrl = baseUrl + "uploadZdfwAppAction.action";

    /* 统计查询2 */
    public static String partyMoneyStatisticsTypeUrl = baseUrl + "getAppPartyMoneyStatistcsType.action";
    /**
     * Same path as payManageUrl in the first statistics group. Changing either field alone makes
     * the two groups call different endpoints.
     */
    public static String payManageAltUrl = baseUrl + "dirAppPayManage.action";
    public static String checkOutReportUrl = baseUrl + "dirAppCheckOutReport.action";
    public static String statisticsUrl = baseUrl + "getAppStatistcs.action";
    public static String organTreeUrl = baseUrl + "dirAppOrganTree.action";
    
    /* 会议签到 */
    public static String signInMeetingUrl = baseUrl + "signInMeeting.action";
    public static String scoreByScanEwmUrl = baseUrl + "getScoreByScanEwmJoinmeeting.action";//会议扫码结果
    
    /* 党建预约 */
    public static String addAppointmentToStudioUrl = baseUrl + "addMakeAppointmentToStudioInfo.action";//预约智慧学习
    public static String addConsultationToDdbUrl = baseUrl + "addMakeConsultationToDdbInfo.action";//预约党建咨询
    public static String ddbVerifyCodeUrl = baseUrl + "getAppDdbVerifyCode.action";//支部验证码
    
    /* 首次登录用户 */
    public static String firstLoginUrl = baseUrl + "appFirstLogin.action";//获取用户详细信息
    
    /* 发表话题 */
    public static String publishBbsUrl = baseUrl + "publishBbs.action";//发表话题
    
    /* 城市子版块定位*/
    public static String organLocationUrl = baseUrl + "getAppZdOrganLocation.action";//定位信息
    public static String uploadImageUrl = baseUrl + "appUploadImage.action";//上传图片
    public static String deleteImgUrl = baseUrl + "appDeleteImg.action";//删除图片
    
    /* 组织转入 */
    public static String createOrganDyInfoUrl = baseUrl + "getCreateOrganDyInfo.action";//创建预备党员信息与发展总表
    public static String addOrganTransferUrl = baseUrl + "addOrganTransferApp.action";//增加组织转出转入
    
    /* 教育视频 */
    public static String userVideoListUrl = baseUrl + "dirUserVideoListJsonForApp.action";//视频列表
    public static String addVideoCommentUrl = baseUrl + "addVideoComment.action";//发表评论
    public static String videoCommentListUrl = baseUrl + "dirVideoCommentListForApp.action";//视频评论列表
    public static String delVideoCommentUrl = baseUrl + "delVideoCommontForApp.action";//删除视频评论
    public static String replyVideoCommentUrl = baseUrl + "replyVideoCommontForApp.action";//回复视频评论或评论回复
    public static String videoCommentReplyListUrl = baseUrl + "dirVideoCommentReplyListForApp.action";//视频评论回复列表
    public static String delVideoCommentReplyUrl = baseUrl + "delVideoCommontReplayForApp.action";//删除视频评论回复
    /**
     * The path dirVideoListJsonForApp.action differs from userVideoListUrl's
     * dirUserVideoListJsonForApp.action, even though both carry the same trailing comment.
     */
    public static String videoListUrl = baseUrl + "dirVideoListJsonForApp.action";//视频列表
    public static String saveUserWatchTimeUrl = baseUrl + "saveUserWatchTimeForApp.action";//记录视频观看时间
    public static String updateVideoWatchTimesUrl = baseUrl + "updateVideoWatchTimesForApp.action";//增加视频观看次数
    
    /* 问答考试 */
    public static String quizListUrl = baseUrl + "mapi/dirQuiz.action";//试题列表
    /**
     * The quiz addresses add a "mapi/" sub-path, so they resolve to baseUrl +
     * "mapi/getQuizDetail.action" and the like. They rely on baseUrl ending in a slash in the same
     * way as every other field.
     */
    public static String quizDetailUrl = baseUrl + "mapi/getQuizDetail.action";//试题详情
    public static String myQuizDetailUrl = baseUrl + "mapi/getMyQuizDetail.action";//做题记录详情
    public static String addUserExamUrl = baseUrl + "mapi/addUserExam.action";//提交考试
    
    //服务管家
    public static String addServerApiUrl = baseUrl + "addServerApi.action";//提供服务
    public static String serviceListApiUrl = baseUrl + "serviceListApi.action";//服务列表
    public static String serviceDetailsApiUrl = baseUrl + "getServiceDetailsApi.action";//服务详情
    public static String applyServiceApiUrl = baseUrl + "applyServiceApi.action";//申请服务
    /**
     * organApiUrl and organApiAltUrl both hold getGrganApi.action, so the two names address one
     * endpoint unless either field is reassigned.
     */
    public static String organApiUrl = baseUrl + "getGrganApi.action";//获取组织数据
    public static String addServiceCommentApiUrl = baseUrl + "addServiceCommentApi.action";//服务评论
    public static String organApiAltUrl = baseUrl + "getGrganApi.action";//获取组织数据
    public static String partyClaimServeApiUrl = baseUrl + "partyClaimServeApi.action";//提供服务of提供者
    public static String serviceCommentApiUrl = baseUrl + "getServiceCommentApi.action";//显示评论
    public static String delServiceCommentApiUrl = baseUrl + "delServiceCommontApi.action";//删除服务评论
    public static String addCommentReplyApiUrl = baseUrl + "addCommentReplyApi.action";//评论回复
    
    /**
     * Same path as portalNewsPicUrl in the home-page group. portalNewsListUrl on the next line
     * uses its own path, distinct from portalNewsUrl.
     */
    public static String portalNewsPicAltUrl = baseUrl + "dirAppPortalNewsPicAction.action";//新闻轮播图
    public static String portalNewsListUrl = baseUrl + "dirAppPortalNewsList.action";
    
    /* 其它 */
    public static String currentTimeUrl = baseUrl + "getCurrentTime.action";//系统当前时间
    
    public static String zdcyZdtdUrl = baseUrl + "getZdcyZdtdForApp.action";//手动提档
    
    //忘记密码校验
    public static String checkCodeForgetPwdUrl = baseUrl + "getCheckCodeForForgetPwdApp.action";
    public static String saveNewPwdUrl = baseUrl + "saveNewPwdInfoJsonForApp.action";
    
    /* 缴费管理 */
    public static String branchOtherPartyListUrl = baseUrl + "getBranchOtherPartyListJson.action";//党支部Other党员列表
    public static String partyCostUrl = baseUrl + "partyCostApp.action";//普通党员缴费列表
    public static String userPayListUrl = baseUrl + "getUserPayListJson.action";//党员交费情况查询列表
    public static String partyCurrentMonthStatusUrl = baseUrl + "getPartyCurrentMonthStatusJson.action";//党员当前月是否已交费
    /**
     * Like every field in this class, this value is fixed once at class initialisation from
     * baseUrl. Pointing the app at another server therefore means setting dgdj.baseUrl before the
     * class is first used, or reassigning each field directly.
     */
    public static String payPackageDataUrl = baseUrl + "getPayPackageDataJson.action";//支部手动打包党员支付信息
}
