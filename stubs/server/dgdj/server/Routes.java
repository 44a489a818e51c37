// Stand-in backend: the route table of the stand-in server (paths of ServerUrls under its root) and its special routes.
package dgdj.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static dgdj.server.StubServer.envelope;

final class Routes {
    private Routes() {
    }

    /**
     * One line a route. Each job adds its own: s.list / detail / add / update / delete / upload (see StubServer),
     * with .open() where the client sends no session; special(...) only where no generic kind fits.
     */
    @SuppressWarnings("unchecked")
    static void install(StubServer s) {
        // 系统时间、登录、个人中心、切换身份
        s.special("getCurrentTime.action", c -> envelope("0", "", String.valueOf(System.currentTimeMillis()))).open();
        s.special("loginApp.action", c -> login(s, c)).open();
        s.special("loginOut.action", c -> {
            s.endSession(c.session.id);
            return envelope("0", "退出成功", null);
        });
        s.special("personalCentre.action", c -> envelope("0", "查询成功", one(profile(s, c.session))));
        s.special("changeRoleApp.action", c -> {
            if (role(c.session.user, c.param("currentRoleId")) == null) {
                return envelope("1", "没有该角色", null);
            }
            c.session.roleId = c.param("currentRoleId");
            c.setCookie();
            return envelope("0", "切换成功", one(profile(s, c.session)));
        });

        // 首页轮播图
        s.list("dirAppPortalNewsPicAction.action", "portalPics").open();
        // 支部成员
        s.list("dirAppZbcyListAction.action", "members").where("organCode", "$user.organCode");
        // 上传图片
        s.upload("uploadPicForDrzrg.action");

        // A: 账号、设置、首页
        s.special("getCheckCodeForForgetPwdApp.action", c -> sendCode(s, c, c.param("mobile"), "checkCodeKey")).open();
        s.special("saveNewPwdInfoJsonForApp.action", c -> resetPassword(s, c)).open();
        s.special("getAppDdbVerifyCode.action", c -> sendCode(s, c, c.param("phone"), "verifyCodeSessionId")).open();
        s.special("appFirstLogin.action", c -> bindPhone(s, c));
        s.special("setAppDy.action", c -> {
            c.session.user.put("mobile", c.param("mobile"));
            c.session.user.put("email", c.param("email"));
            return envelope("0", "保存成功", null);
        });
        s.special("setpassword.action", c -> {
            if (!c.param("password").equals(c.session.user.get("password"))) {
                return envelope("1", "原密码错误", null);
            }
            c.session.user.put("password", c.param("pass"));
            return envelope("0", "密码修改成功", null);
        });
        s.special("uploadAppPic.action", c -> {
            String url = c.saveUpload();
            if (url == null) {
                return envelope("1", "没有上传文件", null);
            }
            c.session.user.put("pic50", url);
            c.session.user.put("pic120", url);
            return envelope("0", "头像上传成功", one(profile(s, c.session)));
        });
        s.detail("getAppVersionInfo.action", "appVersions", "type").key("type").open();
        s.special("getAppHelpUrl.action", c -> "<html><head><meta charset=\"utf-8\"><title>帮助中心</title></head><body>"
                + "<h3>帮助中心</h3><p>登录：输入账号和密码。忘记密码：凭身份证号和手机验证码重设。</p></body></html>").open();
        // 首页菜单的权限：当前角色在 rolePowers 里的结果（"0" 有权限，其余见各自的 msg）
        s.special("checkUserPowerApi.action", c -> power(s, c, "userPower", "您还不是志愿者"));
        s.special("checkZyfyAuthForApp.action", c -> power(s, c, "zyfyAuth", "您还未通过志愿者认证"));
        s.special("getDyzrgUserStatus.action", c -> power(s, c, "dyzrgStatus", "您没有党员责任岗的权限"));
        s.special("cheakZdcyAppAction.action", c -> power(s, c, "zdcy", "您还不是驻点会员"));

        // B: 资讯、通知、工作园地
        s.list("dirAppPortalNewsList.action", "portalNews").open();
        s.list("dirAppPartyNewsAction.action", "partyNews");
        s.special("dirTipsApp.action", c -> envelope("0", "查询成功", tips(s, c.session.user)));
        s.list("getNoticeList.action", "notices");
        s.detail("getNotificationApp.action", "notices", "uuid");
        s.list("receiveMessage.action", "letters").where("toOperId", "$user.uuid");
        s.special("getReceiveMessageDetail.action", c -> letter(s, c));
        s.list("systemNewsList.action", "systemNews").where("toOperId", "$user.uuid");
        s.special("upSystemStatus.action", c -> markRead(s, c));
        s.delete("delSystemNews.action", "systemNews", "uuid");
        s.list("dirAppZgtxNewsAction.action", "zgtxIssues").open();
        s.detail("getAppZgtxNewsInfoAction.action", "zgtxIssues", "zgnewsId").open();
        s.detail("getAppZgtxNewsDetailAction.action", "zgtxArticles", "uuid").open();
        s.list("dirAppZgxxNewsAction.action", "zgxxNews").open();

        // C: 先锋论坛
        s.special("dirAppZgltBbs.action", c -> envelope("0", "查询成功", blocks(s, null))).open();
        s.special("dirAppZgltBbsbyBlock.action", c -> {
            List<Map<String, Object>> one = blocks(s, c.param("blockId"));
            return one.isEmpty() ? envelope("1", "版块不存在", null) : envelope("0", "查询成功", one.get(0));
        }).open();
        s.special("getAppBbsDetail.action", c -> thread(s, c)).open();
        s.list("myBbs.action", "bbs").where("createUser", "$user.uuid");
        s.special("myPartakeBbs.action", c -> envelope("0", "查询成功", partaken(s, c.session.user.get("uuid"))));
        s.list("myFavorite.action", "favorites").where("userId", "$user.uuid");
        s.add("publishBbs.action", "bbs").set("type", "0").set("createUser", "$user.uuid").set("createUserName", "$user.realName")
                .set("headPic", "$user.pic50").set("createTime", "$now").msg("发表成功");
        s.add("replyBbs.action", "bbsReplies").set("createUser", "$user.uuid").set("createUserName", "$user.realName")
                .set("headPic", "$user.pic50").set("createTime", "$now").msg("回复成功");
        s.special("appUploadImage.action", c -> {
            String url = c.saveUpload();
            if (url == null) {
                return envelope("1", "没有上传文件", null);
            }
            Map<String, Object> m = envelope("0", "上传成功", null);
            m.put("imgUrl", url);
            m.put("imgSrc", "<img src=\"" + url + "\"/>");
            m.put("fileName", url.substring(url.lastIndexOf('/') + 1));
            return m;
        });
        s.special("appDeleteImg.action", c -> c.dropUpload(c.param("fileName"))
                ? envelope("0", "删除成功", null) : envelope("1", "图片不存在", null));

        // D: 支部、三会一课、发展党员、组织关系
        s.list("dirAppShykListAction.action", "shyk");
        s.detail("getAppshykAction.action", "shyk", "uuid");
        s.list("dirAppShykLxryListAction.action", "shykLxry");
        s.list("dirAppShykQxryListAction.action", "shykQxry");
        s.list("dirAppShykQtdyListAction.action", "shykQtdy");
        s.list("dirAppShykQtybdyListAction.action", "shykQtybdy");
        s.list("dirAppshykCommentAction.action", "shykComments");
        s.add("addShykCommentAction.action", "shykComments").set("username", "$user.realName").set("picUrl", "$user.pic50")
                .set("issueDate", "$now").msg("评论成功");
        // 发展党员: 培养人/介绍人意见、谈话记录、转预备/转正意见、指定培养人/介绍人
        s.list("dirAppMyCultivatorAction.action", "cultivators");
        s.list("dirAppMember.action", "devMembers");
        for (String path : new String[]{"getAppActCulAudit.action", "getAppPpmIntInspect.action",
                "getAppPdoPartyCommunityView.action", "getAppPpmPartyCommunityInspect.action"}) {
            s.special(path, c -> RoutesD.opinion(s, c));
        }
        for (String path : new String[]{"saveOrUpdateActCulAudit.action", "saveOrUpdateAppPdoPartyCommunityView.action",
                "saveOrUpdateAppPpmPartyCommunityInspect.action"}) {
            s.special(path, c -> RoutesD.saveOpinion(s, c));
        }
        s.add("addAppTalkNotesAction.action", "talkNotes").msg("保存成功");
        s.special("getAppActIntroducerAction.action", c -> RoutesD.introducer(s, c));
        s.special("addAppActIntroducerAction.action", c -> RoutesD.assignIntroducer(s, c));
        // 组织关系转接
        s.list("organTransferApp.action", "organTransfers").where("userId", "$user.uuid");
        s.special("getCreateOrganDyInfo.action", c -> RoutesD.mine(s, c, "organDyInfo"));
        s.add("addOrganTransferApp.action", "organTransfers").set("userId", "$user.uuid").set("fromOrganName", "$user.orgName")
                .set("submitStatus", "1").set("submitStatusName", "已提交").set("isFinish", "0").set("isFinishName", "未办结")
                .set("shiftTypeName", "转出").set("issueDate", "$today").msg("提交成功");

        // E: 党员责任岗、群众诉求
        s.special("addAppServiceItemPreAction.action", c -> {
            Map<String, Object> m = envelope("0", "查询成功", s.table("serviceTypes"));
            m.put("username", c.session.user.get("realName"));
            m.put("phone", c.session.user.get("mobile"));
            m.put("organ", s.table("districts"));
            return m;
        });
        // a published service, under the names the lists read: type (its itemtype), its source, the user's organCode, its counts
        s.special("addAppServiceItemAction.action", c -> {
            Map<String, Object> rec = fromForm(s, c, "dutyServices");
            rec.put("type", String.valueOf(rec.get("itemtype")));
            rec.put("serviceSource", "2".equals(rec.get("type")) ? "党组织发布" : "党员发布");
            rec.put("source", rec.get("serviceSource"));
            rec.put("acceptanceNumber", "SL" + s.newId());
            rec.put("publisher", c.session.user.get("uuid"));
            rec.put("organCode", c.session.user.get("organCode"));
            rec.put("offerNum", "0");
            rec.put("needNum", "0");
            return envelope("0", "发布成功", rec);
        });
        s.list("dirAppMyServiceAction.action", "dutyServices").where("publisher", "$user.uuid");
        s.list("dirAppDzzServiceAction.action", "dutyServices").where("organCode", "$user.organCode").where("type", "2");
        s.special("getQzsuDetail.action", c -> {
            Map<String, Object> rec = inTables(s, c.param("uuid"), "dutyServices", "appeals");
            return rec == null ? envelope("1", "记录不存在", null) : envelope("0", "查询成功", rec);
        });
        s.update("closeAppServiceItem.action", "dutyServices", "uuid").set("closed", "1").msg("关闭成功");
        s.delete("delAppServiceItem.action", "dutyServices", "uuid").msg("删除成功");
        // the services not closed, fwStatus "1" on those the user has signed up for
        s.list("dirXqrlDrfbList.action", "dutyServices").where("closed", "!1").each((d, c) -> {
            if (own(s, c, "participants", "userId", "serviceUuid", d.get("uuid")) != null) {
                d.put("fwStatus", "1");
            }
        });
        // 已完成: each member's copy of what they served, made when it is finished (see finish)
        s.list("dirAppDrFinishedService.action", "finished").where("finisher", "$user.uuid");
        s.special("getAppXqrlDrfbDetail.action", c -> {
            Map<String, Object> rec = inTables(s, c.param("uuid"), "dutyServices", "finished");
            if (rec == null) {
                return envelope("1", "记录不存在", null);
            }
            Map<String, Object> talk = new LinkedHashMap<>();
            talk.put("talk", one(rec));
            return envelope("0", "查询成功", talk);
        });
        // a member's sign-up for an open service makes them an unconfirmed participant (type 1) of the service uuid names,
        // and counts them among those signed up (offerNum, the track row's count, follows bmRs)
        s.special("appDySignXqrl.action", c -> {
            Map<String, Object> d = inTables(s, c.param("uuid"), "dutyServices");
            if (d == null || "1".equals(d.get("closed"))) {
                return envelope("1", d == null ? "记录不存在" : "该服务已关闭", null);
            }
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("uuid", s.newId());
            p.put("serviceUuid", d.get("uuid"));
            p.put("type", "1");
            p.put("userId", c.value("$user.uuid"));
            p.put("userName", c.value("$user.realName"));
            p.put("status", "1");
            p.put("fuwuTime", "");
            s.table("participants").add(0, p);
            join(d, member(c, c.value("$user.realName")));
            d.put("offerNum", d.get("bmRs"));
            return envelope("0", "报名成功", null);
        });
        // the participants of a service (uuid names the service, not the record) and their confirmation
        s.special("getfwrlList.action", c -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> p : s.table("participants")) {
                if (c.param("uuid").equals(p.get("serviceUuid")) && c.param("type").equals(p.get("type"))) {
                    rows.add(p);
                }
            }
            return envelope("0", "查询成功", rows);
        });
        s.special("updateZyzTypeStateAppAction.action", c -> {
            List<String> ids = Arrays.asList(c.param("ids").split(","));
            Map<String, Object> service = inTables(s, c.param("serviceId"), "dutyServices");
            for (Map<String, Object> p : s.table("participants")) {
                if (ids.contains(p.get("uuid")) && c.param("serviceId").equals(p.get("serviceUuid"))) {
                    p.put("status", "2");
                    p.put("fuwuTime", c.param("fuwuTime"));
                    p.put("description", c.param("description"));
                    // the service's evaluations of its members (dyPjDetail, the member's 已完成 too) and of its residents (qzfupjDetail)
                    Map<String, Object> pj = served(c, c.param("fuwuTime"));
                    pj.put("1".equals(p.get("type")) ? "dyName" : "qzName", p.get("userName"));
                    append(service, "1".equals(p.get("type")) ? "dyPjDetail" : "qzfupjDetail", pj);
                    if ("1".equals(p.get("type"))) {
                        finish(s, service, p.get("userId"), service.get("type"));
                    }
                }
            }
            return envelope("0", "评价成功", null);
        });
        // a new appeal gets its acceptance number, said in the msg
        s.special("addAppSqServiceItemAction.action", c -> {
            Map<String, Object> rec = fromForm(s, c, "appeals");
            rec.put("serviceitemName", rec.get("name"));
            rec.put("source", "群众诉求");
            rec.put("serviceSource", "群众诉求");
            rec.put("joinedDyNum", "0");
            rec.put("acceptanceNumber", "QZ" + s.newId());
            rec.put("isfinished", "0");
            return envelope("0", "提交成功，诉求编号：" + rec.get("acceptanceNumber"), rec);
        });
        s.list("dirAppQzsqList.action", "appeals");
        s.list("dirAppDzzQzsqList.action", "appeals");
        s.detail("getAppXqrlQzsuDetail.action", "appeals", "uuid").talk();
        s.special("addAppServiceAttSq.action", c -> claim(s, c, c.param("serviceId"), c.value("$user.realName")));
        s.special("appDzzSignQzsq.action", c -> claim(s, c, c.param("uuid"), c.value("$user.orgName")));
        // a claimant's report of the service joins the appeal's bmDyPjDetail
        s.special("confirmSqrlQzsq.action", c -> {
            Map<String, Object> a = inTables(s, c.param("uuid"), "appeals");
            if (a == null) {
                return envelope("1", "记录不存在", null);
            }
            Map<String, Object> report = member(c, c.value("$user.realName"));
            report.putAll(served(c, c.param("serviceBeginDate")));
            append(a, "bmDyPjDetail", report);
            return envelope("0", "提交成功", null);
        });
        s.special("getQzsqAcceptedDetail.action", c -> {
            for (Map<String, Object> a : s.table("appeals")) {
                if (c.param("contactsName").equals(a.get("contactsName")) && c.param("contactsPhone").equals(a.get("contactsPhone"))
                        && c.param("acceptanceNumber").equals(a.get("acceptanceNumber"))) {
                    return envelope("0", "查询成功", a);
                }
            }
            return envelope("1", "未查询到该诉求", null);
        });
        // the resident's rating of an appeal's service, which finishes it for its claimants; its photos are kept as the JSON
        // text {"pic1": url, ...}
        s.special("saveQzEvaluation.action", c -> {
            Map<String, Object> a = inTables(s, c.param("uuid"), "appeals");
            if (a == null) {
                return envelope("1", "记录不存在", null);
            }
            a.put("evaluationStatus", c.param("evaluationStatus"));
            a.put("evaluationDetail", c.param("evaluationDetail"));
            a.put("point", c.param("evaluationPoint"));
            a.put("fenshu", c.param("evaluationPoint"));
            a.put("picUrl", pics(c));
            a.put("qzpjDate", c.value("$today"));
            a.put("isfinished", "1");
            for (Object m : (List<Object>) a.getOrDefault("bmDyDetail", new ArrayList<>())) {
                finish(s, a, ((Map<String, Object>) m).get("userId"), "3");
            }
            return envelope("0", "评价成功", null);
        });

        // F: 志愿服务、走访
        s.list("serviceListApi.action", "services").open();
        // 发布服务: the service as the hall lists it, open for sign-up; the organisations of its form, the top ones or a parent's
        s.add("addServerApi.action", "services").set("operId", "$user.uuid").set("issueDate", "$today").set("activityTime", "$today")
                .set("type", "1").set("statusCode", "1").set("status", "报名中").set("registerCode", "0").set("applyStatus", "0").msg("发布成功");
        s.list("getGrganApi.action", "organs").where("parentCode", "$param.parentCode");
        s.detail("getServiceDetailsApi.action", "services", "uuid").talk().open().each((r, c) -> signedUp(s, r, c));
        s.list("getServiceCommentApi.action", "serviceComments").open().each(Routes::deletable);
        s.add("addServiceCommentApi.action", "serviceComments").set("serviceId", "$param.itemId").set("username", "$user.realName")
                .set("picUrl", "$user.pic50").set("userId", "$user.uuid").set("issueDate", "$now").msg("评论成功");
        s.special("delServiceCommontApi.action", c -> deleteOwn(s, c, "serviceComments"));
        s.special("applyServiceApi.action", c -> apply(s, c));
        s.list("partyClaimServeApi.action", "claims").where("operId", "$user.uuid");
        s.list("getZdcyZdtdForApp.action", "stationTeams").where("organCode", "$user.organCode");
        s.list("dirAppNationalAction.action", "dictionaries");
        s.list("dirAppZdfwZfjlAction.action", "visits").where("createUser", "$user.uuid");
        s.special("getAppZdfwZfjlDetailAction.action", c -> visit(s, c));
        s.add("addAppZdfwZfjlAction.action", "visits").set("zdcOrganName", "$user.orgName").set("operId", "$user.uuid")
                .set("createUser", "$user.uuid").set("createDate", "$now");
        s.update("updateAppZdfwZfjlAction.action", "visits", "uuid");
        s.upload("uploadZdfwAppAction.action");

        // G: 统计分析
        s.list("getAppStatistcs.action", "statisticsMenu");
        s.special("getAppPartyMoneyStatistcsType.action", c -> {
            for (Map<String, Object> o : s.table("organs")) {
                if (o.get("id").equals(c.value("$user.organCode"))) {
                    return envelope("0", "查询成功", o.get("payStatType"));
                }
            }
            return envelope("1", "没有该组织", null);
        });
        s.list("dirAppOrganTree.action", "organs").where("parentCode", "$param.organCode|$user.organCode");
        s.detail("dirAppOrganStatic.action", "organStatics", "partyOrganCode").key("partyOrganCode").array();
        s.list("dirAppAgeStatistcs.action", "ageStatistics").where("organCode", "$user.organCode");
        s.list("dirAppDegreeStatistcs.action", "degreeStatistics").where("organCode", "$user.organCode");
        s.list("dirAppNationalStatistcs.action", "nationalStatistics").where("organCode", "$user.organCode");
        s.list("dirAppYBBeginDateStatistcs.action", "ybBeginDateStatistics").where("organCode", "$user.organCode");
        s.list("dirAppPydxStatistcsAction.action", "pydxStatistics").where("partyOrganCode", "$param.partyOrganCode|$user.organCode");
        s.list("dirAppDevPydxStatistcsAction.action", "devPydxStatistics").where("partyOrganCode", "$param.partyOrganCode|$user.organCode");
        s.list("dirAppDevMemStatistcsAction.action", "devMemStatistics").where("organCode", "$user.organCode");
        s.list("dirAppFlowInStatistcsAction.action", "flowInStatistics").where("organCode", "$user.organCode");
        s.list("dirAppMemberChangeStatistcs.action", "memberChangeStatistics").where("organCode", "$user.organCode");
        s.list("dirAppPayManage.action", "payManage").where("organCode", "$user.organCode");
        s.list("dirAppCheckOutReport.action", "checkOutReports").where("organCode", "$user.organCode");
        s.list("dirAppYbStatistcsAction.action", "ybStatistics").where("organCode", "$user.organCode");

        // H: 待办、党费
        s.special("dirAppTaskCountAction.action", c -> tasks(s, c));
        s.special("partyCostApp.action", c -> partyCost(s, c));
        s.special("getAppPayMineAction.action", c -> payMine(s, c));
        s.special("addAppPayMine.action", c -> payCash(s, c));
        s.detail("getPayPackageDataJson.action", "fees", "billId").key("billId").talk();
        // the bank's stand-in: the payUrl of a bill shows the bill and takes no payment, so it is always unpaid
        s.special("bankpay.html", c -> {
            Map<String, Object> fee = first(s, "fees", "billId", c.param("BILL_ID"));
            return "<html><head><meta charset=\"utf-8\"><title>银行支付</title></head><body><h3>银行支付</h3>"
                    + (fee == null ? "<p>账单不存在</p>" : "<p>账单号：" + fee.get("billId") + "</p><p>缴费人：" + fee.get("realName")
                    + "</p><p>月份：" + fee.get("month") + "</p><p>应缴金额：" + fee.get("pay") + "元</p><p>支付状态：未支付</p>")
                    + "</body></html>";
        }).open();
        s.list("dirAppCheckPayAction.action", "payments").where("organCode", "$user.organCode").where("validFlag", "待审核");
        s.special("changeAppCheckPayStateAction.action", c -> audit(s, c));

        // I: 学习、竞赛、问卷、扫码
        s.list("dirUserVideoListJsonForApp.action", "videos").each((r, c) -> rating(s, r, c));
        s.list("dirVideoListJsonForApp.action", "videos").open().each((r, c) -> rating(s, r, c));
        s.list("dirVideoCommentListForApp.action", "videoComments").count("replyCount", "videoReplies", "commentId").open().each(Routes::deletable);
        s.special("addVideoComment.action", c -> addVideoComment(s, c));
        s.special("delVideoCommontForApp.action", c -> deleteOwn(s, c, "videoComments"));
        s.add("updateVideoWatchTimesForApp.action", "videoViews").set("userId", "$user.uuid").set("viewTime", "$now").msg("");
        s.add("saveUserWatchTimeForApp.action", "videoWatchTimes").set("userId", "$user.uuid").msg("");
        s.list("dirVideoCommentReplyListForApp.action", "videoReplies").each(Routes::deletable);
        s.add("replyVideoCommontForApp.action", "videoReplies").set("commentId", "$param.uuid").set("pageContent", "$param.content")
                .set("userId", "$user.uuid").set("userName", "$user.realName").set("picUrl", "$user.pic50")
                .set("issueDate", "$now").msg("回复成功");
        s.special("delVideoCommontReplayForApp.action", c -> deleteOwn(s, c, "videoReplies"));
        s.special("mapi/dirQuiz.action", c -> quizList(s, c));
        s.detail("mapi/getQuizDetail.action", "quizzes", "uuid").key("quizId");
        s.special("mapi/addUserExam.action", c -> addUserExam(s, c));
        s.special("mapi/getMyQuizDetail.action", c -> myQuizDetail(s, c));
        s.list("dirAppWjdcListAction.action", "questionnaires").open();
        s.detail("getAppWjdcAction.action", "questionnaires", "uuid").open();
        s.add("addAppWjdcAction.action", "questionnaireAnswers").key("answerId").open();
        s.update("getScoreByScanEwmJoinmeeting.action", "scanMeetings", "uuid").set("signUserId", "$user.uuid")
                .set("signTime", "$now").msg("签到成功，积分已记录");

        // J: 代表工作室
        s.list("dirAppStudio.action", "studios").open();
        s.list("dirStudioMember.action", "studioMembers").open();
        // the code: getAppDdbVerifyCode.action (A)
        s.special("addMakeAppointmentToStudioInfo.action", c -> withCode(s, c, "studioAppointments", "peoplePhone")).open();
        s.special("addMakeConsultationToDdbInfo.action", c -> withCode(s, c, "ddbConsultations", "peoplePhone")).open();
    }

    // loginCode and passWord come as util.CredentialEncoder writes them: UTF-8, URL-safe Base64
    private static Object login(StubServer s, StubServer.Call c) {
        String code = decode(c.param("loginCode"));
        String password = decode(c.param("passWord"));
        for (Map<String, Object> u : s.table("users")) {
            if (code.equals(u.get("loginCode")) && password.equals(u.get("password"))) {
                String roleId = String.valueOf(roles(u).get(0).get("roleId"));
                return envelope("0", "登录成功", one(profile(s, c.startSession(u, roleId))));
            }
        }
        return envelope("1", "用户名或密码错误", null);
    }

    // a verification code made per request (the stand-in's SMS: its msg tells the code), kept under a key
    private static Object sendCode(StubServer s, StubServer.Call c, String mobile, String keyName) {
        if (!mobile.matches("1\\d{10}")) {
            return envelope("1", "手机号码不正确", null);
        }
        Map<String, Object> code = new LinkedHashMap<>();
        code.put("key", s.newId());
        code.put("mobile", mobile);
        code.put("code", String.format("%06d", new java.util.Random().nextInt(1000000)));
        s.table("verifyCodes").add(code);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put(keyName, code.get("key"));
        info.put("code", code.get("code"));
        return envelope("0", "验证码已发送至" + mobile + "：" + code.get("code"), info);
    }

    // the code sent under key to mobile, used up by this check
    private static boolean codeMatches(StubServer s, String key, String mobile, String code) {
        return s.table("verifyCodes").removeIf(v -> key.equals(v.get("key")) && mobile.equals(v.get("mobile"))
                && code.equals(v.get("code")));
    }

    private static Object resetPassword(StubServer s, StubServer.Call c) {
        if (!codeMatches(s, c.param("checkCodeKey"), c.param("mobile"), c.param("mobileCheckCode"))) {
            return envelope("1", "验证码错误", null);
        }
        if (!c.param("password").equals(c.param("passwordConfirm"))) {
            return envelope("1", "两次输入的密码不一致", null);
        }
        for (Map<String, Object> u : s.table("users")) {
            if (c.param("mobile").equals(u.get("mobile"))) {
                u.put("password", c.param("password"));
                return envelope("0", "密码重置成功", null);
            }
        }
        return envelope("1", "该手机号未绑定用户", null);
    }

    private static Object bindPhone(StubServer s, StubServer.Call c) {
        if (!codeMatches(s, c.param("verifyCodeSessionId"), c.param("mobile"), c.param("code"))) {
            return envelope("1", "验证码错误", null);
        }
        c.session.user.put("mobile", c.param("mobile"));
        c.session.user.put("isfirstLogin", "0");
        return envelope("0", "绑定成功", null);
    }

    private static Object power(StubServer s, StubServer.Call c, String field, String refused) {
        for (Map<String, Object> p : s.table("rolePowers")) {
            if (c.session.roleId.equals(p.get("roleId"))) {
                Object result = p.get(field);
                return envelope(String.valueOf(result), "0".equals(result) ? "验证成功" : refused, null);
            }
        }
        return envelope("1", refused, null);
    }

    private static String decode(String encoded) {
        try {
            return new String(Base64.getUrlDecoder().decode(encoded.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> roles(Map<String, Object> user) {
        return (List<Map<String, Object>>) user.get("roles");
    }

    private static Map<String, Object> role(Map<String, Object> user, String roleId) {
        for (Map<String, Object> r : roles(user)) {
            if (roleId.equals(r.get("roleId"))) {
                return r;
            }
        }
        return null;
    }

    // the user as login, personal centre and role change answer it (info[0])
    @SuppressWarnings("unchecked")
    private static Map<String, Object> profile(StubServer s, StubServer.Session session) {
        Map<String, Object> u = session.user;
        Map<String, Object> p = new LinkedHashMap<>((Map<String, Object>) s.data.get("settings"));
        p.putAll(u);
        p.remove("roles");
        p.put("password", "");
        p.put("sessionid", session.id);
        p.put("orgCode", u.get("organCode"));
        Map<String, Object> role = role(u, session.roleId);
        p.put("currentRoleId", role.get("roleId"));
        p.put("currentRoleName", role.get("roleName"));
        p.put("approleid", role.get("approleid"));
        p.put("hasStaticsFun", role.get("hasStaticsFun"));
        List<Map<String, Object>> names = new ArrayList<>();
        for (Map<String, Object> r : roles(u)) {
            Map<String, Object> n = new LinkedHashMap<>();
            n.put("roleId", r.get("roleId"));
            n.put("roleName", r.get("roleName"));
            names.add(n);
        }
        p.put("getRoleNameList", names);
        Map<String, Object> dyInfo = new LinkedHashMap<>();
        for (Map<String, Object> d : s.table("partyInfo")) {
            if (u.get("uuid").equals(d.get("userId"))) {
                dyInfo.putAll(d);
            }
        }
        for (String k : new String[]{"realName", "mobile", "sex", "pic50", "email"}) {
            if (u.get(k) != null) {
                dyInfo.put(k, u.get(k));
            }
        }
        p.put("dyInfo", dyInfo);
        return p;
    }

    // the unread counts of the notice centre: letters to the user, notices, the user's system messages
    private static Map<String, Object> tips(StubServer s, Map<String, Object> user) {
        Map<String, Object> t = new LinkedHashMap<>();
        int letters = count(s.table("letters"), "toOperId", user.get("uuid"), "newFlag", "1");
        int notices = count(s.table("notices"), null, null, "isRead2", "2");
        int system = count(s.table("systemNews"), "toOperId", user.get("uuid"), "isRead", "0");
        t.put("totalnew", String.valueOf(letters + notices + system));
        t.put("letter", String.valueOf(letters));
        t.put("notice", String.valueOf(notices));
        t.put("totalinfo", String.valueOf(system));
        for (String k : new String[]{"email", "developinfo", "organshiftinfo", "meetinginfo"}) {
            t.put(k, "0");
        }
        return t;
    }

    private static int count(List<Map<String, Object>> table, String owner, Object user, String field, String value) {
        int n = 0;
        for (Map<String, Object> r : table) {
            if ((owner == null || String.valueOf(user).equals(r.get(owner))) && value.equals(r.get(field))) {
                n++;
            }
        }
        return n;
    }

    // a letter to the user as info.talk[0], its issueDate as the parts of a java.util.Date; reading it marks it read
    private static Object letter(StubServer s, StubServer.Call c) throws java.text.ParseException {
        for (Map<String, Object> r : s.table("letters")) {
            if (c.param("noticeId").equals(r.get("uuid")) && String.valueOf(c.session.user.get("uuid")).equals(r.get("toOperId"))) {
                r.put("newFlag", "2");
                Map<String, Object> talk = new LinkedHashMap<>(r);
                java.util.Calendar d = java.util.Calendar.getInstance();
                d.setTime(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(String.valueOf(r.get("issueDate"))));
                Map<String, Object> date = new LinkedHashMap<>();
                date.put("year", d.get(java.util.Calendar.YEAR) - 1900);
                date.put("month", d.get(java.util.Calendar.MONTH));
                date.put("date", d.get(java.util.Calendar.DAY_OF_MONTH));
                date.put("day", d.get(java.util.Calendar.DAY_OF_WEEK) - 1);
                date.put("hours", d.get(java.util.Calendar.HOUR_OF_DAY));
                date.put("minutes", d.get(java.util.Calendar.MINUTE));
                talk.put("issueDate", date);
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("talk", one(talk));
                return envelope("0", "查询成功", info);
            }
        }
        return envelope("1", "记录不存在", null);
    }

    // marks the user's system messages named by infoId (comma-joined) read
    private static Object markRead(StubServer s, StubServer.Call c) {
        List<String> ids = java.util.Arrays.asList(c.param("infoId").split(","));
        int n = 0;
        for (Map<String, Object> r : s.table("systemNews")) {
            if (ids.contains(String.valueOf(r.get("uuid"))) && String.valueOf(c.session.user.get("uuid")).equals(r.get("toOperId"))) {
                r.put("isRead", "1");
                n++;
            }
        }
        return n > 0 ? envelope("0", "标记成功", null) : envelope("1", "记录不存在", null);
    }

    // the forum's blocks (or the one named) with their posts, newest first
    private static List<Map<String, Object>> blocks(StubServer s, String blockId) {
        List<Map<String, Object>> blocks = new ArrayList<>();
        for (Map<String, Object> b : s.table("forumBlocks")) {
            if (blockId == null || blockId.equals(b.get("blockId"))) {
                Map<String, Object> block = new LinkedHashMap<>(b);
                List<Map<String, Object>> posts = new ArrayList<>();
                for (Map<String, Object> p : s.table("bbs")) {
                    if (b.get("blockId").equals(p.get("blockId"))) {
                        posts.add(p);
                    }
                }
                block.put("bbsArray", posts);
                blocks.add(block);
            }
        }
        return blocks;
    }

    // a post and one page of its replies, oldest first; floor 1 is the post, so the first reply is floor 2
    private static Object thread(StubServer s, StubServer.Call c) {
        Map<String, Object> bbs = null;
        for (Map<String, Object> p : s.table("bbs")) {
            if (p.get("uuid").equals(c.param("bbsId"))) {
                bbs = p;
            }
        }
        if (bbs == null) {
            return envelope("1", "帖子不存在", null);
        }
        List<Map<String, Object>> replies = new ArrayList<>();
        Map<Object, Map<String, Object>> byId = new LinkedHashMap<>();
        List<Map<String, Object>> all = s.table("bbsReplies");
        for (int k = all.size() - 1; k >= 0; k--) {
            if (bbs.get("uuid").equals(all.get(k).get("bbsId"))) {
                Map<String, Object> r = new LinkedHashMap<>(all.get(k));
                r.put("floorNumber", String.valueOf(replies.size() + 2));
                Map<String, Object> parent = byId.get(r.get("parentId"));
                if (parent != null) {
                    Map<String, Object> info = new LinkedHashMap<>();
                    for (String f : new String[]{"createUserName", "headPic", "createTime", "floorNumber", "content"}) {
                        info.put(f, parent.get(f));
                    }
                    r.put("parentInfo", info);
                }
                byId.put(r.get("uuid"), r);
                replies.add(r);
            }
        }
        int size = Math.max(1, Integer.parseInt(c.param("page.pageSize").isEmpty() ? "20" : c.param("page.pageSize")));
        int page = Math.max(1, Integer.parseInt(c.param("page.currentPage").isEmpty() ? "1" : c.param("page.currentPage")));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("bbs", bbs);
        info.put("bbsReplyArray", replies.subList(Math.min((page - 1) * size, replies.size()), Math.min(page * size, replies.size())));
        Map<String, Object> m = envelope("0", "查询成功", info);
        m.put("totalPages", Math.max(1, (replies.size() + size - 1) / size));
        return m;
    }

    // the posts the user has replied to, newest first
    private static List<Map<String, Object>> partaken(StubServer s, Object user) {
        List<Map<String, Object>> posts = new ArrayList<>();
        for (Map<String, Object> p : s.table("bbs")) {
            for (Map<String, Object> r : s.table("bbsReplies")) {
                if (user.equals(r.get("createUser")) && p.get("uuid").equals(r.get("bbsId")) && !posts.contains(p)) {
                    posts.add(p);
                }
            }
        }
        return posts;
    }

    // keeps the form as a record when its code is the one sent to its phone under its verifyCodeSessionId (each code
    // serves once); answers the record's acceptanceNumber
    private static Object withCode(StubServer s, StubServer.Call c, String table, String phoneField) {
        if (!codeMatches(s, c.param("verifyCodeSessionId"), c.param(phoneField), c.param("code"))) {
            return envelope("1", "验证码错误", null);
        }
        Map<String, Object> rec = new LinkedHashMap<>(c.params);
        rec.put("acceptanceNumber", "DDB" + s.newId());
        s.table(table).add(0, rec);
        Map<String, Object> m = envelope("0", "提交成功", null);
        m.put("acceptanceNumber", rec.get("acceptanceNumber"));
        return m;
    }

    // E: a record of the form jsonStr, with its service type's name under serviceName, not yet signed up for
    @SuppressWarnings("unchecked")
    private static Map<String, Object> fromForm(StubServer s, StubServer.Call c, String table) {
        Map<String, Object> rec = Json.parseObject(c.param("jsonStr"));
        rec.put("uuid", s.newId());
        for (Map<String, Object> t : s.table("serviceTypes")) {
            for (Object sub : (List<Object>) t.get("subTypes")) {
                if (((Map<String, Object>) sub).get("uuid").equals(rec.get("serviceType"))) {
                    rec.put("serviceName", ((Map<String, Object>) sub).get("name"));
                }
            }
        }
        rec.put("issueDate", c.value("$today"));
        rec.put("fwStatus", "0");
        rec.put("bmRs", "0");
        rec.put("bmDyNum", "0");
        s.table(table).add(0, rec);
        return rec;
    }

    // E: a claim of an appeal in the name given: the claimant joins it, counted in joinedDyNum too
    private static Object claim(StubServer s, StubServer.Call c, String uuid, String name) {
        Map<String, Object> a = inTables(s, uuid, "appeals");
        if (a == null) {
            return envelope("1", "记录不存在", null);
        }
        join(a, member(c, name));
        a.put("joinedDyNum", a.get("bmRs"));
        a.put("fwStatus", "1");
        a.put("rlrName", name);
        a.put("rlrPhone", c.value("$user.mobile"));
        return envelope("0", "报名成功", null);
    }

    // E: a member joins a service or an appeal: listed in its bmDyDetail, counted in bmRs and bmDyNum
    private static void join(Map<String, Object> rec, Map<String, Object> member) {
        append(rec, "bmDyDetail", member);
        rec.put("bmRs", String.valueOf(Integer.parseInt(String.valueOf(rec.get("bmRs"))) + 1));
        rec.put("bmDyNum", rec.get("bmRs"));
    }

    // E: what a member served, finished: a copy of it (of the type given) joins that member's 已完成
    private static void finish(StubServer s, Map<String, Object> rec, Object member, Object type) {
        Map<String, Object> copy = new LinkedHashMap<>(rec);
        copy.put("finisher", member);
        copy.put("type", type);
        copy.put("fwStatus", "2");
        s.table("finished").add(0, copy);
    }

    // E: the user as a member of a service's or an appeal's lists, under the name given
    private static Map<String, Object> member(StubServer.Call c, String name) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", c.value("$user.uuid"));
        m.put("dyName", name);
        m.put("dyPhone", c.value("$user.mobile"));
        m.put("sex", c.value("$user.sex"));
        m.put("organName", c.value("$user.orgName"));
        return m;
    }

    // E: a report of a service served on the date, with the form's description and photos
    private static Map<String, Object> served(StubServer.Call c, String date) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("fuwuTime", date);
        m.put("description", c.param("description"));
        m.put("picUrl", pics(c));
        return m;
    }

    // E: the form's photos (picUrl, picUrl2..picUrl5) as the JSON text {"pic1": url, ...}, "" without one
    private static String pics(StubServer.Call c) {
        Map<String, Object> pics = new LinkedHashMap<>();
        for (int k = 1; k <= 5; k++) {
            String url = c.param(k == 1 ? "picUrl" : "picUrl" + k);
            if (!url.isEmpty()) {
                pics.put("pic" + k, url);
            }
        }
        return pics.isEmpty() ? "" : Json.write(pics);
    }

    // E: adds the entry to a record's list field (made when missing)
    @SuppressWarnings("unchecked")
    private static void append(Map<String, Object> rec, String field, Map<String, Object> entry) {
        ((List<Object>) rec.computeIfAbsent(field, k -> new ArrayList<>())).add(entry);
    }

    // the record of the first of the tables that holds the uuid
    private static Map<String, Object> inTables(StubServer s, String uuid, String... tables) {
        for (String t : tables) {
            for (Map<String, Object> rec : s.table(t)) {
                if (uuid.equals(rec.get("uuid"))) {
                    return rec;
                }
            }
        }
        return null;
    }

    // a comment with text joins the video's comments; a rating (pjValue) is kept as the user's own rating of the video
    private static Object addVideoComment(StubServer s, StubServer.Call c) {
        Map<String, Object> video = record(s, "videos", "uuid", c.param("videoId"));
        if (video == null) {
            return envelope("1", "视频不存在", null);
        }
        if (!c.param("pjValue").isEmpty()) {
            Map<String, Object> rating = new LinkedHashMap<>();
            rating.put("videoId", c.param("videoId"));
            rating.put("userId", c.session.user.get("uuid"));
            rating.put("pjValue", c.param("pjValue"));
            s.table("videoRatings").add(0, rating);
        }
        if (!c.param("content").isEmpty()) {
            Map<String, Object> comment = new LinkedHashMap<>();
            comment.put("uuid", s.newId());
            comment.put("videoId", c.param("videoId"));
            comment.put("content", c.param("content"));
            comment.put("username", c.session.user.get("realName"));
            comment.put("picUrl", c.session.user.get("pic50"));
            comment.put("userId", c.session.user.get("uuid"));
            comment.put("issueDate", c.value("$now"));
            s.table("videoComments").add(0, comment);
        }
        return envelope("0", c.param("content").isEmpty() ? "评价成功" : "评论成功", null);
    }

    // the quizzes, each with the session user's isFinish and userScore
    private static Object quizList(StubServer s, StubServer.Call c) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> q : s.table("quizzes")) {
            Map<String, Object> row = new LinkedHashMap<>(q);
            row.remove("question");
            Map<String, Object> done = examResult(s, c, String.valueOf(q.get("quizId")));
            row.put("isFinish", done == null ? "0" : "1");
            row.put("userScore", done == null ? "--" : done.get("score"));
            rows.add(row);
        }
        Map<String, Object> m = envelope("0", "查询成功", rows);
        m.put("currentPage", 1);
        m.put("totalRows", rows.size());
        m.put("totalPages", 1);
        m.put("pageSize", rows.size());
        m.put("pageTime", c.value("$now"));
        return m;
    }

    // data = {examId, data:[{uuid, answerList:[option uuid...]}]}; a question scores when exactly its right options are chosen
    @SuppressWarnings("unchecked")
    private static Object addUserExam(StubServer s, StubServer.Call c) {
        Map<String, Object> sheet = Json.parseObject(c.param("data"));
        Map<String, Object> quiz = sheet == null ? null : record(s, "quizzes", "quizId", String.valueOf(sheet.get("examId")));
        if (quiz == null) {
            return envelope("1", "考试不存在", null);
        }
        if (examResult(s, c, String.valueOf(quiz.get("quizId"))) != null) {
            return envelope("1", "不可重复参加考试", null);
        }
        Map<String, Object> chosen = new LinkedHashMap<>();
        for (Object a : (List<Object>) sheet.get("data")) {
            chosen.put(String.valueOf(((Map<String, Object>) a).get("uuid")), ((Map<String, Object>) a).get("answerList"));
        }
        int score = 0;
        for (Object q : (List<Object>) quiz.get("question")) {
            Map<String, Object> question = (Map<String, Object>) q;
            List<Object> picked = (List<Object>) chosen.get(question.get("uuid"));
            List<Object> right = new ArrayList<>();
            for (Object o : (List<Object>) question.get("answers")) {
                if ("1".equals(((Map<String, Object>) o).get("isAnswer"))) {
                    right.add(((Map<String, Object>) o).get("uuid"));
                }
            }
            if (picked != null && picked.size() == right.size() && picked.containsAll(right)) {
                score += Integer.parseInt(String.valueOf(question.get("score")));
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("quizId", quiz.get("quizId"));
        result.put("userId", c.session.user.get("uuid"));
        result.put("score", String.valueOf(score));
        result.put("chosen", chosen);
        s.table("examResults").add(result);
        return envelope("0", "提交成功", null);
    }

    // the quiz with the user's score and, on each option, userSelect "1" where the user chose it
    @SuppressWarnings("unchecked")
    private static Object myQuizDetail(StubServer s, StubServer.Call c) {
        Map<String, Object> quiz = record(s, "quizzes", "quizId", c.param("uuid"));
        Map<String, Object> done = examResult(s, c, c.param("uuid"));
        if (quiz == null || done == null) {
            return envelope("1", "没有答题记录", null);
        }
        Map<String, Object> info = new LinkedHashMap<>(quiz);
        info.put("score", done.get("score"));
        List<Object> questions = new ArrayList<>();
        for (Object q : (List<Object>) quiz.get("question")) {
            Map<String, Object> question = new LinkedHashMap<>((Map<String, Object>) q);
            List<Object> picked = (List<Object>) ((Map<String, Object>) done.get("chosen")).get(question.get("uuid"));
            List<Object> answers = new ArrayList<>();
            for (Object o : (List<Object>) question.get("answers")) {
                Map<String, Object> answer = new LinkedHashMap<>((Map<String, Object>) o);
                answer.put("userSelect", picked != null && picked.contains(answer.get("uuid")) ? "1" : "0");
                answers.add(answer);
            }
            question.put("answers", answers);
            questions.add(question);
        }
        info.put("question", questions);
        return envelope("0", "查询成功", info);
    }

    private static Map<String, Object> examResult(StubServer s, StubServer.Call c, String quizId) {
        for (Map<String, Object> r : s.table("examResults")) {
            if (quizId.equals(r.get("quizId")) && r.get("userId").equals(c.session.user.get("uuid"))) {
                return r;
            }
        }
        return null;
    }

    private static Map<String, Object> record(StubServer s, String table, String field, String value) {
        for (Map<String, Object> r : s.table(table)) {
            if (value.equals(String.valueOf(r.get(field)))) {
                return r;
            }
        }
        return null;
    }

    private static List<Object> one(Object item) {
        List<Object> a = new ArrayList<>();
        a.add(item);
        return a;
    }

    // F, H: the first record of a table whose field has this value, or null
    private static Map<String, Object> first(StubServer s, String table, String field, Object value) {
        for (Map<String, Object> r : s.table(table)) {
            if (String.valueOf(r.get(field)).equals(String.valueOf(value))) {
                return r;
            }
        }
        return null;
    }

    // F, I: the session user's record (userField names them) of the table whose field has this value, or null
    private static Map<String, Object> own(StubServer s, StubServer.Call c, String table, String userField, String field, Object value) {
        for (Map<String, Object> r : s.table(table)) {
            if (c.value("$user.uuid").equals(r.get(userField)) && String.valueOf(value).equals(String.valueOf(r.get(field)))) {
                return r;
            }
        }
        return null;
    }

    // F, I: a comment or reply answers delFlag true to its author alone
    private static void deletable(Map<String, Object> comment, StubServer.Call c) {
        comment.put("delFlag", c.value("$user.uuid").equals(comment.get("userId")));
    }

    // F, I: removes the comment or reply that uuid names when the session user wrote it
    private static Object deleteOwn(StubServer s, StubServer.Call c, String table) {
        Map<String, Object> rec = first(s, table, "uuid", c.param("uuid"));
        if (rec == null) {
            return envelope("1", "记录不存在", null);
        }
        if (!c.value("$user.uuid").equals(rec.get("userId"))) {
            return envelope("1", "只能删除自己的评论", null);
        }
        s.table(table).remove(rec);
        return envelope("0", "删除成功", null);
    }

    // F: a service as the session user sees it: signed up (applyStatus "2", registerCode "1") where they hold a claim on it
    private static void signedUp(StubServer s, Map<String, Object> service, StubServer.Call c) {
        if (own(s, c, "claims", "operId", "serviceId", service.get("uuid")) != null) {
            service.put("applyStatus", "2");
            service.put("registerCode", "1");
        }
    }

    // F: the session user's sign-up for the service serviceId names, kept as their claim (未审核) in 已认领服务; once only
    private static Object apply(StubServer s, StubServer.Call c) {
        Map<String, Object> service = first(s, "services", "uuid", c.param("serviceId"));
        if (service == null) {
            return envelope("1", "记录不存在", null);
        }
        if (own(s, c, "claims", "operId", "serviceId", service.get("uuid")) != null) {
            return envelope("1", "您已报名该服务", null);
        }
        Map<String, Object> claim = new LinkedHashMap<>();
        claim.put("uuid", s.newId());
        claim.put("serviceId", service.get("uuid"));
        claim.put("activityName", service.get("activityName"));
        claim.put("issueDate", service.get("issueDate"));
        claim.put("statusCode", "1");
        claim.put("status", "未审核");
        claim.put("registerStatus", service.get("status"));
        claim.put("getPingJunZhi", "");
        claim.put("DyName", c.value("$user.realName"));
        claim.put("operId", c.value("$user.uuid"));
        claim.put("phone", c.value("$user.mobile"));
        s.table("claims").add(0, claim);
        return envelope("0", "报名成功", null);
    }

    // I: a video as the session user sees it: pjValue their own rating, "--" before they rate it
    private static void rating(StubServer s, Map<String, Object> video, StubServer.Call c) {
        Map<String, Object> mine = own(s, c, "videoRatings", "userId", "videoId", video.get("uuid"));
        video.put("pjValue", mine == null ? "--" : mine.get("pjValue"));
    }

    // F: a visit record as info {zfjl (with its team's name and picture), xtjjwt[], wtjy[]}
    private static Object visit(StubServer s, StubServer.Call c) {
        Map<String, Object> rec = first(s, "visits", "uuid", c.param("uuid"));
        if (rec == null) {
            return envelope("1", "记录不存在", null);
        }
        Map<String, Object> zfjl = new LinkedHashMap<>(rec);
        Map<String, Object> team = first(s, "stationTeams", "uuid", rec.get("zdtdId"));
        zfjl.put("zdtdName", team == null ? "" : team.get("name"));
        zfjl.put("url", rec.containsKey("picurl") ? rec.get("picurl") : "");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("zfjl", zfjl);
        info.put("xtjjwt", rec.containsKey("xtjjwt") ? rec.get("xtjjwt") : new ArrayList<>());
        info.put("wtjy", rec.containsKey("wtjy") ? rec.get("wtjy") : new ArrayList<>());
        return envelope("0", "查询成功", info);
    }

    // H: the to-dos: my unpaid months ("1"), and for a holder of a leading role the branch's payments to audit ("3")
    private static Object tasks(StubServer s, StubServer.Call c) {
        List<Object> rows = new ArrayList<>();
        Map<String, Object> fee = first(s, "fees", "operId", c.value("$user.uuid"));
        if (fee != null) {
            rows.add(task("1", "我的党费", fee.get("unpaid")));
        }
        boolean leader = false;
        for (Map<String, Object> r : roles(c.session.user)) {
            leader |= !"1".equals(r.get("approleid"));
        }
        if (leader) {
            int n = 0;
            for (Map<String, Object> p : s.table("payments")) {
                n += c.value("$user.organCode").equals(p.get("organCode")) && "待审核".equals(p.get("validFlag")) ? 1 : 0;
            }
            rows.add(task("3", "党费审核", n));
            RoutesD.tasks(s, rows);
        }
        return envelope("0", "查询成功", rows);
    }

    private static Map<String, Object> task(String type, String title, Object count) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("type", type);
        t.put("title", title);
        t.put("taskCount", String.valueOf(count));
        return t;
    }

    // H: a member's fee account (uuid names the member, else the user's own) as info {its fields, userName, talk[0]}
    private static Object partyCost(StubServer s, StubServer.Call c) {
        String member = c.param("uuid").isEmpty() ? c.value("$user.uuid") : c.param("uuid");
        Map<String, Object> fee = first(s, "fees", "operId", member);
        if (fee == null) {
            return envelope("1", "没有党费记录", null);
        }
        Map<String, Object> info = new LinkedHashMap<>(fee);
        info.put("userName", fee.get("realName"));
        info.put("talk", one(fee));
        return envelope("0", "查询成功", info);
    }

    // H: what the user owes now
    private static Object payMine(StubServer s, StubServer.Call c) {
        Map<String, Object> fee = first(s, "fees", "operId", c.value("$user.uuid"));
        if (fee == null) {
            return envelope("1", "没有党费记录", null);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("name", fee.get("realName"));
        info.put("organname", fee.get("organName"));
        info.put("month", fee.get("month"));
        info.put("month2", fee.get("month2"));
        info.put("prestoreAmount", fee.get("prestoreAmount"));
        info.put("payAmount", fee.get("pay"));
        return envelope("0", "查询成功", info);
    }

    // H: a cash payment up to month (the owed month2): the account is paid up, the payment waits for the branch's audit
    private static Object payCash(StubServer s, StubServer.Call c) {
        Map<String, Object> fee = first(s, "fees", "operId", c.value("$user.uuid"));
        if (fee == null || "0".equals(fee.get("unpaid")) || !c.param("month").equals(fee.get("month2"))) {
            return envelope("1", "没有该月的待缴党费", null);
        }
        double should = Double.parseDouble(String.valueOf(fee.get("pay")));
        double paid;
        try {
            paid = Double.parseDouble(c.param("realamount"));
        } catch (NumberFormatException e) {
            return envelope("1", "金额有误", null);
        }
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("uuid", s.newId());
        p.put("operId", fee.get("operId"));
        p.put("realName", fee.get("realName"));
        p.put("organCode", fee.get("organCode"));
        p.put("payDate", c.value("$today"));
        p.put("samount", String.format("%.2f", should));
        p.put("amount", String.format("%.2f", paid));
        p.put("money", String.format("%.2f", paid - should));
        p.put("payType", "现金");
        p.put("validFlag", "待审核");
        s.table("payments").add(0, p);
        fee.put("lastPayDate", fee.get("month2"));
        fee.put("pay", "0.00");
        fee.put("month", "-");
        fee.put("unpaid", "0");
        fee.put("list", new ArrayList<>());
        return envelope("0", "缴费成功，等待支部审核", null);
    }

    // H: typeId 1 passes, 4 rejects the waiting payments of the members uuid names (comma-joined) in the user's branch
    private static Object audit(StubServer s, StubServer.Call c) {
        String state = c.param("typeId").equals("1") ? "已通过" : c.param("typeId").equals("4") ? "未通过" : null;
        if (state == null) {
            return envelope("1", "审核类型有误", null);
        }
        List<String> members = java.util.Arrays.asList(c.param("uuid").split(","));
        int n = 0;
        for (Map<String, Object> p : s.table("payments")) {
            if (members.contains(String.valueOf(p.get("operId"))) && "待审核".equals(p.get("validFlag"))
                    && c.value("$user.organCode").equals(p.get("organCode"))) {
                p.put("validFlag", state);
                n++;
            }
        }
        return n == 0 ? envelope("1", "没有待审核的缴费", null) : envelope("0", "审核成功", null);
    }
}
