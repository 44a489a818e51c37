package cn.jalmenia.dgdj.config;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.ArticleItem;

/**
 * State shared by the screens while the app runs; none of it is saved. clear() puts every field
 * back to its start value.
 */
public class AppState {
    /** The WeChat app id handed to the WeChat SDK; the code names none, so it stays empty. */
    public static String APP_ID = "";

    // the signed-in user (login and the home screen)
    public static String realName;
    public static String currentRoleName;
    public static String pic50;
    public static String portalPic;
    /** Banner pictures by screen width, from the login answer (pic360_69 ... pic1080_206). */
    public static String pic360;
    public static String pic540;
    public static String pic720;
    public static String pic1080;
    public static JsonWrapper roleList;
    public static boolean hasLoggedIn;
    public static boolean avatarChanged;
    public static boolean fontChanged;
    public static boolean refreshMain;
    public static boolean shouldRefresh;
    public static int refreshCount;

    /** Party duty: 1 for a member, 2 for an organisation; set when the duty screen opens. */
    public static int dutyType;
    public static int userRole;
    public static int userType;
    public static int serviceMode;
    public static int itemType;

    // the organisation picked in ChooseOrgActivity
    public static String orgCode;
    public static String orgName;
    public static String orgDescription;
    public static int orgType;
    public static String appName;
    public static int selectedPosition = -1;
    public static ArrayList<Activity> activities;
    // the organisation a statistics screen filters on
    public static String selectedOrgCode;
    public static String selectedOrgId;
    public static String selectedOrgName;
    public static String selectedOrgParentId;
    public static String selectedOrgType;
    public static int selectedOrgIndex = -1;
    public static int selectedOrgLevel = -1;

    // lists with check boxes
    public static HashMap<String, String> checkedIds = new HashMap<String, String>();
    public static boolean allChecked;
    public static List<List<ArticleItem>> collectChildren;

    /**
     * Questionnaire grids: the height summed so far for the radio and the check-box list; the
     * last grid hands it to its list and sets -1 (done). A new questionnaire starts from 0.
     */
    public static int pendingGridOffset;
    public static int pendingCheckOffset;

    public static void clear() {
        realName = null;
        currentRoleName = null;
        pic50 = null;
        portalPic = null;
        pic360 = null;
        pic540 = null;
        pic720 = null;
        pic1080 = null;
        roleList = null;
        hasLoggedIn = false;
        avatarChanged = false;
        fontChanged = false;
        refreshMain = false;
        shouldRefresh = false;
        refreshCount = 0;
        dutyType = 0;
        userRole = 0;
        userType = 0;
        serviceMode = 0;
        itemType = 0;
        orgCode = null;
        orgName = null;
        orgDescription = null;
        orgType = 0;
        appName = null;
        selectedPosition = -1;
        activities = null;
        selectedOrgCode = null;
        selectedOrgId = null;
        selectedOrgName = null;
        selectedOrgParentId = null;
        selectedOrgType = null;
        selectedOrgIndex = -1;
        selectedOrgLevel = -1;
        checkedIds = new HashMap<String, String>();
        allChecked = false;
        collectChildren = null;
        pendingGridOffset = 0;
        pendingCheckOffset = 0;
    }
}
