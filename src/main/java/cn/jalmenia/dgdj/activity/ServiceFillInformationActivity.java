/*
 * Android screen for entering or editing one household record. It loads the mz, xl and zd
 * dictionaries and a team list, and it can load an existing record into the form. Switches, check
 * boxes and text fields feed a set of code fields, and buildFormJson turns those fields into the
 * JSON string it sends. Each data request first asks the server for its time, then builds a nonce
 * and a signature from the session id, that timestamp and the nonce. The dictionaries load one
 * after another, and only after the last one does a saved record load, so fillForm can turn codes
 * into names. When a photo has been picked, submit uploads it first and then sends the form with
 * the picture URL and server id the upload returned.
 */
package cn.jalmenia.dgdj.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.BaseListAdapter;
import cn.jalmenia.dgdj.adapter2.EducationChoiceHolder;
import cn.jalmenia.dgdj.adapter2.EducationItem;
import cn.jalmenia.dgdj.adapter2.EducationOptionHolder;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.config.TextViewRegistry;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.listener.ItemClickListener;
import cn.jalmenia.dgdj.model.CodeNameEntity;
import cn.jalmenia.dgdj.util.ImageUtil;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PhotoPicker;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.StringUtils;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;
import cn.jalmenia.dgdj.view.CheckSwitchButton;
import cn.jalmenia.dgdj.view.DateWheelDialog;

import com.squareup.picasso.Picasso;
import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceFillInformationActivity  extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * One dialog is shared by the whole load chain and by both submit paths. onCreate shows it,
     * and submit shows it again with a new message. It is dismissed by whichever callback ends a
     * chain, or by any onError.
     */
    private ProgressDialog progressDialog;


    /**
     * Starts with the user name stored in preferences and is replaced by the record's rhgbName in
     * fillForm. Its trimmed text is sent as rhgbName.
     */
    private TextView nameText;

    private ImageView photoImage;

    private String userName;

    /**
     * Holds the visit date picked in the date wheel dialog or loaded from a record. isFormValid
     * rejects the form while it is blank, and it is sent trimmed as rhTime.
     */
    private TextView timeText;


    private String currentDate;

    private TextView userNameText;

    private EditText mainNameEdit;


    private RelativeLayout timeLayout;


    private RelativeLayout sexLayoutHolder;

    private TextView sexText;


    private ImageView sexIcon;

    private ImageView timeIcon;

    private View sexView;

    private TextView ageLabel;

    private EditText ageEdit;

    private TextView nationText;

    private RelativeLayout nationLayout;

    private ImageView nationIcon;

    private TextView phoneLabel;

    private EditText phoneEdit;


    private RelativeLayout educationLayout;

    private TextView educationText;

    private ImageView educationIcon;

    private View educationView;


    private TextView peopleNumberLabel;

    private EditText peopleCountEdit;

    private TextView receiveLabel;

    private EditText incomeEdit;

    private TextView receiveUnitText;

    private TextView jobLabel;

    private EditText jobEdit;

    private EditText addressEdit;


    private CheckSwitchButton partySwitch;

    private TextView joinPartyTimeText;

    private RelativeLayout joinTimeLayout;

    private View partyView;


    private ImageView joinTimeIcon;

    private CheckSwitchButton housePropertySwitch;

    private TextView architectureAreaText;

    private EditText homeSizeEdit;

    private EditText homeSizeRentEdit;

    private TextView architectureUnitText;


    private CheckSwitchButton houseRentSwitch;

    private CheckSwitchButton lowIncomeSwitch;

    private CheckSwitchButton agriculturalInsuranceSwitch;

    private CheckSwitchButton medicalInsuranceSwitch;

    private CheckSwitchButton seekDifficultySwitch;


    private CheckBox receiveOneBox;

    private CheckBox receiveTwoBox;

    private CheckBox receiveThreeBox;

    private CheckBox receiveFourBox;

    private RelativeLayout teamLayout;


    private TextView teamText;

    private ImageView teamIcon;

    private CheckSwitchButton contractedLandSwitch;

    private CheckSwitchButton childSchoolSwitch;


    private CheckBox schoolOneBox;

    private CheckBox schoolTwoBox;

    private CheckBox schoolThreeBox;

    private CheckBox schoolFourBox;


    private TextView contractAreaText;

    private EditText contractMeasureEdit;

    private TextView contractUnitText;

    private CheckBox contractOneBox;

    private CheckBox contractTwoBox;

    private CheckBox contractThreeBox;

    private CheckBox contractFourBox;

    private CheckBox contractFiveBox;
    private CheckBox contractSixBox;


    private CheckBox cropsOneBox;

    private CheckBox cropsTwoBox;

    private CheckBox cropsFourBox;

    private CheckBox labourOneBox;

    private CheckBox labourTwoBox;

    private CheckBox labourThreeBox;

    private CheckBox labourFourBox;

    private CheckSwitchButton needHelpSwitch;

    private CheckBox helpOneBox;

    private CheckBox helpTwoBox;

    private CheckBox helpThreeBox;

    private CheckBox helpFourBox;

    private CheckBox helpFiveBox;
    private CheckBox helpSixBox;

    private CheckSwitchButton solveQuestionSwitchHolder;

    private EditText problemOneEdit;

    private EditText problemTwoEdit;

    private EditText opinionEdit;

    private EditText otherProblemEdit;

    private RelativeLayout nextLayout;

    private TextView nextText;

    private ImageView nextIcon;

    private Button uploadPicButton;

    private Button submitButton;


    /**
     * Empty means a new record. onCreate replaces it with the "id" extra, and a non-empty value
     * has two effects: the last dictionary stage loads that record's detail, and submit updates
     * the record through postByUuid instead of adding a new one.
     */
    private String recordId = "";

    private String recordType;

    private Dialog sexDialog;

    private Dialog educationDialog;

    private Dialog nationDialog;

    private Dialog nextDialog;

    private Dialog teamDialog;

    /**
     * Kept so the else branch of the team selector can put this listener back on
     * EducationOptionHolder before showing the dialog again. That holder's listener is static and
     * is also used by the nation dialog.
     */
    private ItemClickListener<CodeNameEntity> teamClickListener;

    /**
     * Counterpart of teamClickListener for the nation dialog. Without it, reopening the nation
     * dialog after the team dialog was built would send nation clicks to the team handler.
     */
    private ItemClickListener<CodeNameEntity> nationClickListener;

    /**
     * Read once from preferences in onCreate, with "" as the default. It is part of every signed
     * string and is passed with every request.
     */
    private String sessionId;

    private LinearLayout helpOneLayout;

    private LinearLayout helpTwoLayout;

    private LinearLayout helpThreeLayout;

    private LinearLayout helpFourLayout;

    private LinearLayout helpFiveLayout;

    private RelativeLayout hasHouseLayout;

    private View hasHouseView;

    private RelativeLayout isRentLayout;

    private View isRentView;

    private LinearLayout eduLayout;

    private LinearLayout plantLayout;

    private LinearLayout needHelpLayout;

    private LinearLayout needProblemLayout;

    private LinearLayout cropsThreeLayout;


    private LinearLayout schoolOneLayout;

    private LinearLayout schoolTwoLayout;

    private LinearLayout receiveOneLayout;

    private LinearLayout receiveTwoLayout;

    private LinearLayout labourOneLayout;

    private LinearLayout labourTwoLayout;

    private LinearLayout contractOneLayout;

    private LinearLayout contractTwoLayout;

    private LinearLayout contractThreeLayout;

    private LinearLayout contractFourLayout;

    private LinearLayout contractFiveLayout;

    private LinearLayout cropsOneLayout;


    /**
     * Code chosen in the next-contact dialog or read from a record as xblxzd. It is sent back
     * under the same key.
     */
    private String nextContactCode = "";


    /**
     * Filled by DictLoadCallback for type "mz" and read by fillForm and by the nation dialog when
     * that dialog is first built.
     */
    private List<CodeNameEntity> nationList = new ArrayList<>() ;

    /**
     * Filled by DictLoadCallback for type "xl". Because the dictionary chain is sequential, it is
     * complete before any record detail is loaded.
     */
    private List<CodeNameEntity> educationList = new ArrayList<>();

    /**
     * Filled by DictLoadCallback for type "zd", the last dictionary stage before the record detail
     * request.
     */
    private List<CodeNameEntity> nextList = new ArrayList<>();

    /**
     * Filled by TeamListCallback, which can finish before or after the dictionary chain. The team
     * selector rebuilds its dialog when this list grows.
     */
    private List<CodeNameEntity> teamList = new ArrayList<>();


    /**
     * "1" shows 男 and "2" shows 女. It stays empty until the sex dialog or a loaded record sets it,
     * and isFormValid refuses an empty value.
     */
    private String sexId = "";

    /**
     * Holds the split jtjjsrzyly codes from a loaded record. The form sends receiveCode for that
     * key, not this list.
     */
    private List<String> incomeSources = new ArrayList<>();



    /**
     * The single income-source code sent as jtjjsrzyly, or "" when no box is checked. The boxes do
     * not map to codes in order: one gives "1", two "3", three "2" and four "4".
     */
    private String receiveCode = "";




    /**
     * Single code of the checked crop-purpose box, sent as jtzzncwzyyt. Box one gives "1", box two
     * "3" and box four "2". It is "" when none is checked.
     */
    private String cropsPurposeCode = "";

    private String educationCode = "";

    private String nationCode = "";

    /**
     * This field and the switch codes below it hold "1" when their switch is on and "0" when it is
     * off. Each stays "" until its switch changes or fillForm loads a record, and buildFormJson
     * sends whatever value it holds at that moment.
     */
    private String partyCode = "";

    private String housePropertyCode = "";

    private String houseRentCode = "";

    private String lowIncomeCode = "";

    private String agriculturalCode = "";

    private String medicalCode = "";

    private String seekDifficultyCode = "";

    private String contractedLandCode = "";

    private String childSchoolCode = "";


    /**
     * Multi-select codes of the school boxes. onCheckedChanged adds a code only when it is absent
     * and removes it on uncheck, so a code appears at most once. buildFormJson joins the list with
     * trailing commas.
     */
    private List<String> schoolCodes = new ArrayList<>();


    /**
     * Multi-select codes of the six contract boxes, kept free of repeats the same way as
     * schoolCodes and sent as cbdlx.
     */
    private List<String> contractCodes = new ArrayList<>();

    /**
     * Receives the split jtzzncwzyyt codes from a loaded record. The value sent back comes from
     * cropsPurposeCode.
     */
    private List<String> cropsCodes = new ArrayList<>();

    /**
     * Single labour code sent as jtzyccnyndrs. Box one gives "1", two "3", three "2" and four "4",
     * and it is "" when nothing is checked.
     */
    private String labourCode = "";

    private String needHelpCode = "";

    /**
     * Multi-select codes of the six help boxes, sent as xybzdx with trailing commas.
     */
    private List<String> helpCodes = new ArrayList<>();

    private String solveQuestionCode = "";


    /**
     * Set by UploadPicCallback from the upload response. buildFormJson adds it as picurl only when
     * it is non-empty.
     */
    private String picUrl = "";



    /**
     * Set from the upload response and sent as serverId on every submit, including "" when no
     * upload has happened.
     */
    private String serverId = "";

    /**
     * longitude and latitude are set only by fillForm from a loaded record. For a new record both
     * stay null, and JSONObject.put with a null value leaves the key out of the JSON.
     */
    private String longitude;

    private String latitude;


    /**
     * uuid of the chosen team, taken from the team dialog or the loaded record and sent as zdtdId.
     * isFormValid checks the displayed team name, not this id.
     */
    private String teamId = "";


    /**
     * Each character that is not a comma becomes its own code and is appended to codes, so "2,4,"
     * adds "2" and "4". Codes are therefore single characters: "12" would become "1" and "2". For
     * null or empty s the given list is left alone and a new empty list is returned, so a caller
     * that assigns the result ends up with an empty list.
     */
    private List<String> splitCodes(String s, List<String> codes) {
        if(s != null && s.length() != 0) {
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c != ',') {
                    codes.add(String.valueOf(c));
                }
            }
        }
        else {
            codes = new ArrayList<>();
        }
        return codes;
    }


    /**
     * Copies a loaded record into the widgets and code fields. LoadDetailCallback calls it only
     * after all three dictionaries have loaded, so nation, education and next-contact codes can be
     * matched to names. initViews has already registered the check listeners, so each setChecked
     * call here also runs onCheckedChanged, which rewrites the code fields and shows or hides the
     * sections that depend on them.
     */
    private void fillForm(JsonWrapper wrapper){

        // zfjl holds the flat record fields. The xtjjwt and wtjy arrays read at the end sit beside
        // it in the same info object.
        JsonWrapper zfjlObj = wrapper.getObject("zfjl");

        String holder = zfjlObj.getString("rhgbName");
        // Overwrites the user name that initViews showed from preferences with the name stored in
        // the record.
        nameText.setText(holder);

        String rhTime = zfjlObj.getString("rhTime");
        timeText.setText(rhTime);



        String name = zfjlObj.getString("name");
        mainNameEdit.setText(name);

        String teamName = zfjlObj.getString("zdtdName");;
        // teamId is kept even though the dialog is never opened, so resubmitting the record sends
        // the same team.
        teamId = zfjlObj.getString("zdtdId");
        teamText.setText(nullToEmpty(teamName));

        // A value other than "1" or "2" is still stored in sexId but leaves sexText unchanged.
        sexId = zfjlObj.getString("sexId");
        if(sexId.equals("1")){
            sexText.setText("男");
        }
        else if(sexId.equals("2")){
            sexText.setText("女");
        }

        String age = zfjlObj.getString("age");
        ageEdit.setText(age);

        // Linear search through nationList that stops at the first matching code. If nothing
        // matches, nationCode keeps the code but the label is left as it was.
        nationCode = zfjlObj.getString("mz");
        if(!nationCode.equals("")) {
            for (int i = 0; i < nationList.size(); i++) {
                CodeNameEntity nation = nationList.get(i);
                if (nationCode.equals(nation.getCode())) {
                    nationText.setText(nation.getName());

                    break;
                }
            }
        }

        String phone = zfjlObj.getString("phone");
        phoneEdit.setText(phone);

        educationCode = zfjlObj.getString("xl");
        // Same lookup as the nation code, run against educationList.
        if(!educationCode.equals("")) {
            for (int i = 0; i < educationList.size(); i++) {
                CodeNameEntity edu = educationList.get(i);
                if (educationCode.equals(edu.getCode())) {
                    educationText.setText(edu.getName());
                    break;
                }
            }
        }

        String jtrkTotalNum = zfjlObj.getString("jtrkTotalNum");
        peopleCountEdit.setText(jtrkTotalNum);

        String incomeAver = zfjlObj.getString("jtrjsr");
        incomeEdit.setText(incomeAver);

        String job = zfjlObj.getString("zy");
        jobEdit.setText(job);

        String address = zfjlObj.getString("jtdz");
        addressEdit.setText(address);

        // "1" turns the switch on and any other value turns it off. The listener then writes
        // partyCode back and shows or hides the join-time row.
        partyCode = zfjlObj.getString("sfdy");
        if(partyCode.equals("1")){
            partySwitch.setChecked(true);
        }
        else{
            partySwitch.setChecked(false);
        }


        String rdTime = zfjlObj.getString("rdTime");
        joinPartyTimeText.setText(rdTime);


        housePropertyCode = zfjlObj.getString("sfziyoufc");
        if(housePropertyCode.equals("1")){
            housePropertySwitch.setChecked(true);
        }
        else{
            housePropertySwitch.setChecked(false);
        }

        String homeSize = zfjlObj.getString("ziyoufcjzzmj");
        homeSizeEdit.setText(homeSize);


        houseRentCode = zfjlObj.getString("sfzuyongfc");
        if(houseRentCode.equals("1")){
            houseRentSwitch.setChecked(true);
        }
        else{
            houseRentSwitch.setChecked(false);
        }

        String homeSizeRent = zfjlObj.getString("zuyongfajzzmj");
        homeSizeRentEdit.setText(homeSizeRent);

        lowIncomeCode = zfjlObj.getString("sfdbh");
        if(lowIncomeCode.equals("1")){
            lowIncomeSwitch.setChecked(true);
        }
        else{
            lowIncomeSwitch.setChecked(false);
        }


        agriculturalCode = zfjlObj.getString("sfgmnb");
        if(agriculturalCode.equals("1")){
            agriculturalInsuranceSwitch.setChecked(true);
        }
        else{
            agriculturalInsuranceSwitch.setChecked(false);
        }


        medicalCode = zfjlObj.getString("sfgmyb");
        if(medicalCode.equals("1")){
            medicalInsuranceSwitch.setChecked(true);
        }
        else{
            medicalInsuranceSwitch.setChecked(false);
        }

        seekDifficultyCode = zfjlObj.getString("ywjyn");
        if(seekDifficultyCode.equals("1")){
            seekDifficultySwitch.setChecked(true);
        }
        else{
            seekDifficultySwitch.setChecked(false);
        }

        // The income boxes are exclusive, so checking them one by one leaves only the last one
        // checked. For example, "1,3," checks box one and then box two, which unchecks box one and
        // leaves receiveCode at "3".
        String source = zfjlObj.getString("jtjjsrzyly");
        incomeSources = splitCodes(source, incomeSources);

        for (int i = 0; i < incomeSources.size(); i++) {
            String ein = incomeSources.get(i);

            // The code-to-box map matches onCheckedChanged: "2" checks box three and "3" checks
            // box two.
            switch (ein) {
                case "1":
                    receiveOneBox.setChecked(true);
                    break;

                case "2":
                    receiveThreeBox.setChecked(true);
                    break;

                case "3":
                    receiveTwoBox.setChecked(true);
                    break;

                case "4":
                    receiveFourBox.setChecked(true);
                    break;

                default:
                    break;

            }
        }

        contractedLandCode = zfjlObj.getString("ywcbd");
        if(contractedLandCode.equals("1")){
            contractedLandSwitch.setChecked(true);
        }
        else{
            contractedLandSwitch.setChecked(false);
        }


        String schoolAge = zfjlObj.getString("ywznsx");
        // An empty ywznsx skips the whole block and leaves the school switch and boxes as the
        // layout and listeners left them.
        if(!schoolAge.equals("")){
            // splitCodes appends to the existing schoolCodes. The setChecked(true) calls below
            // then run the listener, whose contains check keeps the same code from being added
            // twice.
            schoolCodes = splitCodes(schoolAge, schoolCodes);

            // A string made only of commas, such as ",", splits to nothing and reaches the else
            // branch, which clears everything.
            if(schoolCodes.size() > 0) {
                for (int i = 0; i < schoolCodes.size(); i++) {
                    String s = schoolCodes.get(i);

                    switch (s) {

                        // "0", and any code that is not recognised, clears the switch and all four
                        // boxes. Unchecking a box makes the listener remove its code. A later code
                        // in the same string can check a box again, so "2,0,3" ends with only box
                        // three checked.
                        case "0":
                            childSchoolSwitch.setChecked(false);
                            schoolOneBox.setChecked(false);
                            schoolTwoBox.setChecked(false);
                            schoolThreeBox.setChecked(false);
                            schoolFourBox.setChecked(false);
                            break;

                        // "1" turns on the section switch without checking any box.
                        case "1":
                            childSchoolSwitch.setChecked(true);
                            break;

                        // The same code-to-box map as the school cases in onCheckedChanged: "2"
                        // checks box one, "3" box three, "4" box two and "5" box four.
                        case "2":
                            schoolOneBox.setChecked(true);
                            childSchoolSwitch.setChecked(true);
                            break;

                        case "3":
                            schoolThreeBox.setChecked(true);
                            childSchoolSwitch.setChecked(true);
                            break;

                        case "4":
                            schoolTwoBox.setChecked(true);
                            childSchoolSwitch.setChecked(true);
                            break;

                        case "5":
                            schoolFourBox.setChecked(true);
                            childSchoolSwitch.setChecked(true);
                            break;

                        default:
                            childSchoolSwitch.setChecked(false);
                            schoolOneBox.setChecked(false);
                            schoolTwoBox.setChecked(false);
                            schoolThreeBox.setChecked(false);
                            schoolFourBox.setChecked(false);
                            break;
                    }
                }
            }
            else{
                childSchoolSwitch.setChecked(false);
                schoolOneBox.setChecked(false);
                schoolTwoBox.setChecked(false);
                schoolThreeBox.setChecked(false);
                schoolFourBox.setChecked(false);
            }
        }


        String contractMeasure = zfjlObj.getString("cbmj");
        contractMeasureEdit.setText(contractMeasure);

        // Contract codes map to boxes the same way onCheckedChanged does: "1" to one, "2" to four,
        // "3" to two, "4" to five, "5" to three and "6" to six. Checking an already listed code
        // adds nothing more.
        String contractCodeStr = zfjlObj.getString("cbdlx");
        if(!contractCodeStr.equals("")) {
            contractCodes = splitCodes(contractCodeStr, contractCodes);

            for (int i = 0; i < contractCodes.size(); i++) {
                String s = contractCodes.get(i);

                switch (s) {
                    case "1":
                        contractOneBox.setChecked(true);
                        break;

                    case "2":

                        contractFourBox.setChecked(true);


                        break;

                    case "3":

                        contractTwoBox.setChecked(true);


                        break;

                    case "4":

                        contractFiveBox.setChecked(true);


                        break;

                    case "5":

                        contractThreeBox.setChecked(true);


                        break;

                    case "6":

                        contractSixBox.setChecked(true);


                        break;


                    default:
                        break;
                }
            }
        }

        String cropsPurposeCodeStr = zfjlObj.getString("jtzzncwzyyt");
        // The crop boxes are exclusive, so when the string lists more than one code, the last one
        // wins, both in the boxes and in cropsPurposeCode.
        if(!cropsPurposeCodeStr.equals("")) {
            cropsCodes = splitCodes(cropsPurposeCodeStr, cropsCodes);

            for (int i = 0; i < cropsCodes.size(); i++) {
                String s = cropsCodes.get(i);

                // "1" checks box one, "2" box four and "3" box two. These are the reverse of the
                // codes the listener assigns.
                switch (s) {
                    case "1":
                        cropsOneBox.setChecked(true);
                        break;

                    case "2":

                        cropsFourBox.setChecked(true);


                        break;

                    case "3":

                        cropsTwoBox.setChecked(true);


                        break;


                    default:
                        break;
                }
            }
        }

        // Exactly one labour box is checked for codes "1" to "4": "2" checks box three and "3"
        // checks box two. Any other value stays in labourCode with every box unchecked.
        labourCode = zfjlObj.getString("jtzyccnyndrs");
        if(labourCode.equals("1")){
            labourOneBox.setChecked(true);
        }
        else if(labourCode.equals("2")){
            labourThreeBox.setChecked(true);
        }
        else if(labourCode.equals("3")){
            labourTwoBox.setChecked(true);
        }
        else if(labourCode.equals("4")){
            labourFourBox.setChecked(true);
        }

        // Only "1" and "0" move the switch. Any other value is kept in needHelpCode and the switch
        // stays as it was.
        needHelpCode = zfjlObj.getString("shsfxybz");
        if(needHelpCode.equals("1")){
            needHelpSwitch.setChecked(true);
        }
        else if(needHelpCode.equals("0")){
            needHelpSwitch.setChecked(false);
        }


        // Help codes use the same box map as onCheckedChanged: "2" to four, "3" to two, "4" to
        // five and "5" to three.
        String objects = zfjlObj.getString("xybzdx");
        if(!objects.equals("")) {
            helpCodes = splitCodes(objects, helpCodes);

            for (int i = 0; i < helpCodes.size(); i++) {
                String s = helpCodes.get(i);

                switch (s) {
                    case "1":
                        helpOneBox.setChecked(true);
                        break;

                    case "2":

                        helpFourBox.setChecked(true);


                        break;

                    case "3":

                        helpTwoBox.setChecked(true);

                        break;

                    case "4":

                        helpFiveBox.setChecked(true);

                        break;

                    case "5":

                        helpThreeBox.setChecked(true);

                        break;

                    case "6":

                        helpSixBox.setChecked(true);

                        break;


                    default:
                        break;
                }
            }
        }

        // Any value other than "1" turns the switch off, and the listener then sets
        // solveQuestionCode to "0".
        solveQuestionCode = zfjlObj.getString("sfxyxtjjwt");
        if(solveQuestionCode.equals("1")){
            solveQuestionSwitchHolder.setChecked(true);
        }
        else{
            solveQuestionSwitchHolder.setChecked(false);
        }

        String otherProblem = zfjlObj.getString("xsmdqtwt");
        otherProblemEdit.setText(otherProblem);

        nextContactCode = zfjlObj.getString("xblxzd");
        // Unlike the nation and education lookups, this loop has no break, so if codes repeat the
        // last matching entry sets the label.
        if(!nextContactCode.equals("")) {
            for (int i = 0; i < nextList.size(); i++) {
                CodeNameEntity item = nextList.get(i);
                if (nextContactCode.equals(item.getCode())) {
                    nextText.setText(item.getName());
                }
            }
        }

        String createTime = zfjlObj.getString("createDate");
        String operator = zfjlObj.getString("createUser");
        String ebServerId = zfjlObj .getString("serverId");

        // Picasso loads the stored image into photoImage in the background. uploadedPicPath is not
        // set here, so a later submit sends no new upload unless a photo is picked.
        String imgUrl = zfjlObj.getString("url");
        if(!imgUrl.equals("")){
            Picasso.with(this).load(imgUrl).into(photoImage);
        }

        // Stored so that an update sends the record's coordinates back unchanged.
        longitude = zfjlObj.getString("longitude");
        latitude = zfjlObj.getString("latitude");


        JsonWrapper wtjwObj = wrapper.getObject("xtjjwt");
        // Takes the first two entries of xtjjwt, the same two-entry shape that buildFormJson
        // sends.
        problemOneEdit.setText(wtjwObj.getItem(0).getString("wtDetail"));
        problemTwoEdit.setText(wtjwObj.getItem(1).getString("wtDetail"));

        JsonWrapper yjjyArrayObj = wrapper.getObject("wtjy");
        // wtjy may be missing or empty, and then the opinion box stays blank. Only its first entry
        // is read.
        if(yjjyArrayObj != null && yjjyArrayObj.length2() > 0) {
            JsonWrapper yjjyObj = yjjyArrayObj.getItem(0);
            String yjjyDetail = yjjyObj.getString("yjjyDetail");

            opinionEdit.setText(yjjyDetail);
        }

    }

    /**
     * Binds every widget and registers this activity as the click listener for the selector rows,
     * photo controls and submit button, and as the check listener for every switch and box. It has
     * to run before fillForm and before any dialog opens, because both use the fields set here.
     */
    private void initViews() {
        hasHouseLayout = (RelativeLayout) findViewById(R.id.rl_has_my_house);
        hasHouseView = findViewById(R.id.view_has_my_house);
        isRentLayout = (RelativeLayout) findViewById(R.id.rl_is_rent);
        isRentView = findViewById(R.id.view_is_rent);
        eduLayout = (LinearLayout) findViewById(R.id.llayout_has_edu);
        plantLayout = (LinearLayout) findViewById(R.id.llayout_has_plant);
        needHelpLayout = (LinearLayout) findViewById(R.id.llayout_is_need_help);
        needProblemLayout = (LinearLayout) findViewById(R.id.llayout_is_need_problem);

        photoImage = (ImageView) findViewById(R.id.img_upload_pic);
        photoImage.setOnClickListener(this);
        nameText = (TextView) findViewById(R.id.tv_name);
        // Reads the stored "name" preference, with "" as the default. fillForm replaces it for a
        // loaded record.
        userName = PrefsUtil.getString(this, PrefKeys.preferenceFileName, "name", "");
        nameText.setText(userName);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // currentDate holds today's date as yyyy-MM-dd.
        currentDate = sdf.format(new Date());
        timeText = (TextView) findViewById(R.id.tv_time);

        userNameText = (TextView) findViewById(R.id.tv_username);


        mainNameEdit = (EditText) findViewById(R.id.tv_main_name);

        sexLayoutHolder = (RelativeLayout) findViewById(R.id.rlayout_sex);

        timeLayout = (RelativeLayout) findViewById(R.id.rlayout_time);
        sexLayoutHolder.setOnClickListener(this);


        sexText = (TextView) findViewById(R.id.tv_sex);

        sexIcon = (ImageView) findViewById(R.id.img_icon_sex);
        timeIcon = (ImageView) findViewById(R.id.img_time);
        sexView = findViewById(R.id.view_sex);


        ageLabel = (TextView) findViewById(R.id.tv_age);
        ageEdit = (EditText) findViewById(R.id.et_age);

        nationText = (TextView) findViewById(R.id.tv_nation);
        nationLayout = (RelativeLayout) findViewById(R.id.rlayout_nation);
        nationLayout.setOnClickListener(this);
        nationIcon = (ImageView) findViewById(R.id.img_icon_nation);

        phoneLabel = (TextView) findViewById(R.id.tv_phone);
        phoneEdit = (EditText) findViewById(R.id.et_phone);

        educationLayout = (RelativeLayout) findViewById(R.id.rlayout_education);
        educationLayout.setOnClickListener(this);
        educationText = (TextView) findViewById(R.id.tv_education);
        educationIcon = (ImageView) findViewById(R.id.img_icon_education);
        educationView = findViewById(R.id.view_education);


        peopleNumberLabel = (TextView) findViewById(R.id.tv_people_number);
        peopleCountEdit = (EditText) findViewById(R.id.et_people_count);

        receiveLabel = (TextView) findViewById(R.id.tv_people_receive);
        incomeEdit = (EditText) findViewById(R.id.et_income);


        receiveUnitText = (TextView) findViewById(R.id.tv_receive_unit);

        jobLabel = (TextView) findViewById(R.id.tv_job);
        jobEdit = (EditText) findViewById(R.id.et_job);

        addressEdit = (EditText) findViewById(R.id.et_address);

        // Registering the check listeners here, before any record loads, is what lets fillForm's
        // setChecked calls keep the code fields in step with the widgets.
        partySwitch = (CheckSwitchButton) findViewById(R.id.mCheckSwithcButton_party);
        partySwitch.setOnCheckedChangeListener(this);

        joinPartyTimeText = (TextView) findViewById(R.id.tv_joinparty_time);

        joinTimeLayout = (RelativeLayout) findViewById(R.id.rlayout_join_time);
        partyView = findViewById(R.id.view_isparty);

        joinTimeLayout.setOnClickListener(this);
        joinTimeIcon = (ImageView) findViewById(R.id.img_icon_join_time);

        housePropertySwitch = (CheckSwitchButton) findViewById(R.id.mCheckSwithcButton_house_property);
        housePropertySwitch.setOnCheckedChangeListener(this);
        architectureAreaText = (TextView) findViewById(R.id.tv_architecture_area);
        homeSizeEdit = (EditText) findViewById(R.id.et_home_size);

        homeSizeRentEdit = (EditText) findViewById(R.id.et_home_size_rent);

        architectureUnitText = (TextView) findViewById(R.id.tv_architecture_area_unit);

        houseRentSwitch = (CheckSwitchButton) findViewById(R.id.mCheckSwithcButton_house_rent);
        lowIncomeSwitch = (CheckSwitchButton) findViewById(R.id.mCheckSwithcButton_low_income_households);

        agriculturalInsuranceSwitch = (CheckSwitchButton) findViewById(R.id.mCheckSwithcButton_agricultural_insurance);
        medicalInsuranceSwitch = (CheckSwitchButton) findViewById(R.id.mCheckSwithcButton_medical_insurance);
        seekDifficultySwitch = (CheckSwitchButton) findViewById(R.id.mCheckSwithcButton_seek_difficulty);

        houseRentSwitch.setOnCheckedChangeListener(this);
        lowIncomeSwitch.setOnCheckedChangeListener(this);
        agriculturalInsuranceSwitch.setOnCheckedChangeListener(this);
        medicalInsuranceSwitch.setOnCheckedChangeListener(this);
        seekDifficultySwitch.setOnCheckedChangeListener(this);



        receiveOneLayout = (LinearLayout) findViewById(R.id.ll_receive_one);
        receiveOneBox = (CheckBox) findViewById(R.id.cb_receive_one);
        receiveTwoBox = (CheckBox) findViewById(R.id.cb_receive_two);

        receiveTwoLayout = (LinearLayout) findViewById(R.id.ll_receive_two);
        receiveThreeBox = (CheckBox) findViewById(R.id.cb_receive_three);
        receiveFourBox = (CheckBox) findViewById(R.id.cb_receive_four);


        teamLayout = (RelativeLayout) findViewById(R.id.rlayout_team);

        teamText = (TextView) findViewById(R.id.tv_team);
        teamIcon = (ImageView) findViewById(R.id.img_icon_team);
        contractedLandSwitch = (CheckSwitchButton) findViewById(R.id.mCheckSwithcButton_contracted_land);
        childSchoolSwitch = (CheckSwitchButton) findViewById(R.id.mCheckSwithcButton_child_school);

        // The income boxes share one listener that makes them exclusive and sets receiveCode.
        receiveOneBox.setOnCheckedChangeListener(this);
        receiveTwoBox.setOnCheckedChangeListener(this);
        receiveThreeBox.setOnCheckedChangeListener(this);
        receiveFourBox.setOnCheckedChangeListener(this);


        contractedLandSwitch.setOnCheckedChangeListener(this);
        childSchoolSwitch.setOnCheckedChangeListener(this);


        schoolOneLayout = (LinearLayout) findViewById(R.id.ll_school_one);

        schoolOneBox = (CheckBox) findViewById(R.id.cb_school_one);
        schoolTwoBox = (CheckBox) findViewById(R.id.cb_school_two);

        schoolTwoLayout = (LinearLayout) findViewById(R.id.ll_school_two);

        schoolThreeBox = (CheckBox) findViewById(R.id.cb_school_three);
        schoolFourBox = (CheckBox) findViewById(R.id.cb_school_four);


        // The school boxes add or remove codes in schoolCodes rather than excluding each other.
        schoolOneBox.setOnCheckedChangeListener(this);
        schoolTwoBox.setOnCheckedChangeListener(this);
        schoolThreeBox.setOnCheckedChangeListener(this);
        schoolFourBox.setOnCheckedChangeListener(this);


        contractAreaText = (TextView) findViewById(R.id.tv_contract_area);
        contractMeasureEdit = (EditText) findViewById(R.id.et_cb_measure);
        contractUnitText = (TextView) findViewById(R.id.tv_contract_area_unit);

        contractOneLayout = (LinearLayout) findViewById(R.id.ll_contract_area_one);
        contractOneBox = (CheckBox) findViewById(R.id.cb_contract_area_one);

        contractTwoLayout = (LinearLayout) findViewById(R.id.ll_contract_area_two);
        contractTwoBox = (CheckBox) findViewById(R.id.cb_contract_area_two);

        contractThreeLayout = (LinearLayout) findViewById(R.id.ll_contract_area_three);
        contractThreeBox = (CheckBox) findViewById(R.id.cb_contract_area_three);

        contractFourLayout = (LinearLayout) findViewById(R.id.ll_contract_area_four);
        contractFourBox = (CheckBox) findViewById(R.id.cb_contract_area_four);

        contractFiveLayout = (LinearLayout) findViewById(R.id.ll_contract_area_five);
        contractFiveBox = (CheckBox) findViewById(R.id.cb_contract_area_five);
        contractSixBox = (CheckBox) findViewById(R.id.cb_contract_area_six);

        // The contract boxes are multi-select and feed contractCodes.
        contractOneBox.setOnCheckedChangeListener(this);
        contractTwoBox.setOnCheckedChangeListener(this);
        contractThreeBox.setOnCheckedChangeListener(this);
        contractFourBox.setOnCheckedChangeListener(this);
        contractFiveBox.setOnCheckedChangeListener(this);
        contractSixBox.setOnCheckedChangeListener(this);


        cropsOneLayout = (LinearLayout) findViewById(R.id.ll_crops_purpose_one);
        cropsOneBox = (CheckBox) findViewById(R.id.cb_crops_purpose_one);
        cropsTwoBox = (CheckBox) findViewById(R.id.cb_crops_purpose_two);
        cropsThreeLayout = (LinearLayout) findViewById(R.id.ll_crops_purpose_three);
        cropsFourBox = (CheckBox) findViewById(R.id.cb_crops_purpose_four);

        // Only boxes one, two and four exist for crop purpose. They are exclusive and set
        // cropsPurposeCode.
        cropsOneBox.setOnCheckedChangeListener(this);
        cropsTwoBox.setOnCheckedChangeListener(this);
        cropsFourBox.setOnCheckedChangeListener(this);


        labourOneLayout = (LinearLayout) findViewById(R.id.ll_labour_one);
        labourOneBox = (CheckBox) findViewById(R.id.cb_labour_one);
        labourTwoBox = (CheckBox) findViewById(R.id.cb_labour_two);

        labourTwoLayout = (LinearLayout) findViewById(R.id.ll_labour_two);
        labourThreeBox = (CheckBox) findViewById(R.id.cb_labour_three);
        labourFourBox = (CheckBox) findViewById(R.id.cb_labour_four);

        // The labour boxes are exclusive and set labourCode.
        labourOneBox.setOnCheckedChangeListener(this);
        labourTwoBox.setOnCheckedChangeListener(this);
        labourThreeBox.setOnCheckedChangeListener(this);
        labourFourBox.setOnCheckedChangeListener(this);



        needHelpSwitch = (CheckSwitchButton) findViewById(R.id.mCheckSwithcButton_need_help);
        needHelpSwitch.setOnCheckedChangeListener(this);

        helpOneLayout = (LinearLayout) findViewById(R.id.ll_help_object_one);
        helpOneBox = (CheckBox) findViewById(R.id.cb_help_object_one);

        helpTwoLayout = (LinearLayout) findViewById(R.id.ll_help_object_two);
        helpTwoBox = (CheckBox) findViewById(R.id.cb_help_object_two);

        helpThreeLayout = (LinearLayout) findViewById(R.id.ll_help_object_three);
        helpThreeBox = (CheckBox) findViewById(R.id.cb_help_object_three);

        helpFourLayout = (LinearLayout) findViewById(R.id.ll_help_object_four);
        helpFourBox = (CheckBox) findViewById(R.id.cb_help_object_four);

        helpFiveLayout = (LinearLayout) findViewById(R.id.ll_help_object_five);
        helpFiveBox = (CheckBox) findViewById(R.id.cb_help_object_five);
        helpSixBox = (CheckBox) findViewById(R.id.cb_help_object_six);


        // The help boxes are multi-select and feed helpCodes.
        helpOneBox.setOnCheckedChangeListener(this);
        helpTwoBox.setOnCheckedChangeListener(this);
        helpThreeBox.setOnCheckedChangeListener(this);
        helpFourBox.setOnCheckedChangeListener(this);
        helpFiveBox.setOnCheckedChangeListener(this);
        helpSixBox.setOnCheckedChangeListener(this);


        solveQuestionSwitchHolder = (CheckSwitchButton) findViewById(R.id.mCheckSwithcButton_solve_question);
        solveQuestionSwitchHolder.setOnCheckedChangeListener(this);

        problemOneEdit = (EditText) findViewById(R.id.et_problem_one);
        problemTwoEdit = (EditText) findViewById(R.id.et_problem_two);
        opinionEdit = (EditText) findViewById(R.id.et_opinion);
        otherProblemEdit = (EditText) findViewById(R.id.et_other_problem);

        nextLayout = (RelativeLayout) findViewById(R.id.rlayout_next);
        nextLayout.setOnClickListener(this);
        nextText = (TextView) findViewById(R.id.tv_next);
        nextIcon = (ImageView) findViewById(R.id.img_icon_next);



        uploadPicButton = (Button) findViewById(R.id.btn_upload_pic);
        submitButton  = (Button) findViewById(R.id.btn_submit);

        // The photo image and the upload button both open the same chooser.
        uploadPicButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        timeLayout.setOnClickListener(this);
        teamLayout.setOnClickListener(this);

    }


    /**
     * Fetches the server time, signs a request with the getZdcyZdtdForApp.action nonce and loads
     * the team list. onCreate starts it alongside loadNations and both share progressDialog. Its
     * success path never dismisses the dialog; the end of the dictionary chain does that.
     */
    private void loadTeams() {
        // The dialog may already be showing from onCreate; show keeps it visible.
        progressDialog.show();
        ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String response, DataSource dataSource) {
                super.onDataLoaded(request, response, dataSource);

                JsonWrapper j = JsonWrapper.parse(response);
                String result = j.getString("result");
                // Only result "0" goes on. info then holds the timestamp that the nonce and
                // signature are built from.
                if(result.equals("0")) {

                    String timestamp = j.getString("info");

                    //获取nonce
                    String nonce =  NonceUtil.generate(timestamp, "getZdcyZdtdForApp.action");


                    //获取签名
                    String sign = SignUtil.sign("sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "/SIGN_SALT_PLACEHOLDER", "utf-8");


                    // The three signing values travel on the session id string as extra query
                    // parameters. TeamListCallback fills teamList, which the team dialog reads
                    // when it is built.
                    ApiClient.getInstance().loadZdcyZdtd(ServiceFillInformationActivity.this, sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "&sign=" +
                            sign, new TeamListCallback());
                }

            }

            @Override
            public void onError(String errorMsg) {
                super.onError(errorMsg);
                // A failed time request hides the progress dialog and asks the user to retry. The
                // team list then stays empty.
                hideProgress();
                ToastUtil.show(context, "请求失败，请重试");
            }
        });
    }

    DateWheelDialog datePicker = null;


    /**
     * Starts the dictionary chain with type "mz". DictLoadCallback then requests "xl", then "zd",
     * and then the record detail when recordId is set. Each step waits for the previous one.
     */
    private void loadNations(){

        // The message is set again because submit changes it to 提交中....
        progressDialog.setMessage("加载中...");
        progressDialog.show();

        ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String response, DataSource dataSource) {
                super.onDataLoaded(request, response, dataSource);

                JsonWrapper j = JsonWrapper.parse(response);
                String result = j.getString("result");
                if(result.equals("0")) {

                    String timestamp = j.getString("info");

                    //获取nonce
                    String nonce =  NonceUtil.generate(timestamp, "dirAppNationalAction.action");


                    //获取签名
                    String sign = SignUtil.sign("sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "/SIGN_SALT_PLACEHOLDER", "utf-8");


                    // The "mz" argument picks which dictionary the server returns. The matching
                    // DictLoadCallback type decides which list receives it and which stage runs
                    // next.
                    ApiClient.getInstance().loadNational(ServiceFillInformationActivity.this, sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "&sign=" +
                            sign, "mz", new DictLoadCallback("mz"));
                }

            }

            @Override
            public void onError(String errorMsg) {
                super.onError(errorMsg);
                // If the very first time request fails, the chain never starts and the
                // dictionaries stay empty.
                progressDialog.dismiss();
                ToastUtil.show(context, "请求失败，请重试");
            }
        });
    }


    /**
     * Path of the image to show. The camera button sets it before launching, and onActivityResult
     * sets it for the gallery.
     */
    private String photoPath = null;


    /**
     * Shows a chooser with camera, gallery and cancel buttons at the bottom of the screen. The
     * camera uses request code 18 and the gallery 17, and onActivityResult tells the two apart by
     * those codes.
     */
    private void showPhotoDialog(){
        final LayoutInflater inflater = getLayoutInflater();
        View dialog = inflater.inflate(R.layout.dialog_photo_choose, null);
        final Dialog photoDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        photoDialog.setContentView(dialog, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Button btnCammer = (Button) dialog.findViewById(R.id.btn_cammer);
        Button btnGeally = (Button) dialog.findViewById(R.id.btn_gelley);
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        btnCammer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoDialog.dismiss();
                // The destination path is saved when the camera starts, because the camera branch
                // of onActivityResult reads photoPath and not the returned intent.
                photoPath = PhotoPicker.takePhoto(ServiceFillInformationActivity.this, 18, "cameraImage");
            }
        });
        btnGeally.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoDialog.dismiss();
                // The gallery returns its result under request code 17, and the path is resolved
                // there.
                PhotoPicker.pickFromGallery(ServiceFillInformationActivity.this, 17);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoDialog.dismiss();
            }
        });
        Window window = photoDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the display height pushes the window down to the bottom edge. The width
        // fills the screen.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        photoDialog.onWindowAttributesChanged(wl);
        // Unlike the selector dialogs, this one closes on a tap outside, since it has no arrow
        // icon to reset.
        photoDialog.setCanceledOnTouchOutside(true);
        photoDialog.show();
    }

    /**
     * Path of the scaled copy saved by showPickedPhoto. Submit uploads the picture only when this
     * is non-empty and not the text "null".
     */
    private String uploadedPicPath = "";

    /**
     * Decodes photoPath with 400 by 400 as size arguments, saves the result as "avatar.jpg",
     * records the saved path and shows the bitmap. An IOException is only printed, and
     * uploadedPicPath keeps its earlier value.
     */
    private void showPickedPhoto(){

        try {

            Bitmap bitmap = ImageUtil.decodeBitmap(photoPath, 400, 400);
            uploadedPicPath = ImageUtil.saveBitmap(bitmap, "avatar.jpg");

            photoImage.setImageBitmap(bitmap);
            // This is the same emptiness test that submit uses to choose the upload path, so the
            // toast warns the user that no picture will be sent.
            if (uploadedPicPath == null || uploadedPicPath.equals("null") || uploadedPicPath.length() <= 0) {
                ToastUtil.show(context, "请先选择图片");
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {


            //从相册返回
            case 17:
                // The gallery branch does not check resultCode itself. It relies on PhotoPicker
                // and skips an empty path.
                photoPath = PhotoPicker.getPickedPath(context, requestCode, resultCode, data);

                if (!StringUtils.isEmpty(photoPath)) {
                    showPickedPhoto();
                }
                break;

            //从相机返回
            case 18:
                // A cancelled camera leaves photoPath holding the path saved at launch, so
                // RESULT_OK is required before that file is read.
                if (resultCode == RESULT_OK && !StringUtils.isEmpty(photoPath)) {
                    showPickedPhoto();
                }
                break;

        }

    }


    @Override
    public void onNetworkChanged(int level) {
        super.onNetworkChanged(level);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch(compoundButton.getId()){
            case R.id.mCheckSwithcButton_party:

                // Party on shows the join-date row and divider, and off hides them. The join date
                // text itself is kept.
                if(partySwitch.isChecked()){

                    partyCode = "1";

                    partyView.setVisibility(View.VISIBLE);
                    joinTimeLayout.setVisibility(View.VISIBLE);
                }
                else{
                    partyCode = "0";
                    partyView.setVisibility(View.GONE);
                    joinTimeLayout.setVisibility(View.GONE);
                }

                break;

            case R.id.mCheckSwithcButton_house_property:

                // Owning a house shows the owned-area row.
                if(housePropertySwitch.isChecked()){
                    housePropertyCode = "1";
                    hasHouseView.setVisibility(View.VISIBLE);
                    hasHouseLayout.setVisibility(View.VISIBLE);
                }
                else{
                    housePropertyCode = "0";
                    hasHouseView.setVisibility(View.GONE);
                    hasHouseLayout.setVisibility(View.GONE);
                }

                break;

            case R.id.mCheckSwithcButton_house_rent:
                // Renting shows the rented-area row.
                if(houseRentSwitch.isChecked()){
                    houseRentCode = "1";
                    isRentView.setVisibility(View.VISIBLE);
                    isRentLayout.setVisibility(View.VISIBLE);
                }
                else{
                    houseRentCode = "0";
                    isRentView.setVisibility(View.GONE);
                    isRentLayout.setVisibility(View.GONE);
                }

                break;

            // The low-income, insurance and seek-difficulty switches only set their "1"/"0" code
            // and change nothing on screen.
            case R.id.mCheckSwithcButton_low_income_households:

                if(lowIncomeSwitch.isChecked()){
                    lowIncomeCode = "1";
                }
                else{
                    lowIncomeCode = "0";
                }
                break;

            case R.id.mCheckSwithcButton_agricultural_insurance:

                if(agriculturalInsuranceSwitch.isChecked()){
                    agriculturalCode = "1";
                }
                else{
                    agriculturalCode = "0";
                }
                break;

            case R.id.mCheckSwithcButton_medical_insurance:
                if(medicalInsuranceSwitch.isChecked()){
                    medicalCode = "1";
                }
                else{
                    medicalCode = "0";
                }
                break;

            case R.id.mCheckSwithcButton_seek_difficulty:
                if(seekDifficultySwitch.isChecked()){
                    seekDifficultyCode = "1";
                }
                else{
                    seekDifficultyCode = "0";
                }
                break;

            // The siblings are unchecked before the code is set. Each unchecked sibling fires its
            // own case and sets receiveCode to "", and the assignment below then overwrites that.
            // For example, checking box two while box one is checked runs box one's case
            // (receiveCode = ""), then sets receiveCode to "3". In the reverse order the code
            // would end up "".
            case R.id.cb_receive_one:
                if(receiveOneBox.isChecked()){
                    receiveTwoBox.setChecked(false);
                    receiveThreeBox.setChecked(false);
                    receiveFourBox.setChecked(false);

                    receiveCode = "1";
                }
                else{
                    // Unchecking the selected box leaves no income source, so "" is sent.
                    receiveCode = "";
                }

                break;

            case R.id.cb_receive_two:
                if(receiveTwoBox.isChecked()){
                    receiveOneBox.setChecked(false);
                    receiveThreeBox.setChecked(false);
                    receiveFourBox.setChecked(false);

                    // Box two sends code "3". fillForm maps "3" back to this box.
                    receiveCode = "3";
                }
                else{
                    receiveCode = "";
                }
                break;

            case R.id.cb_receive_three:
                if(receiveThreeBox.isChecked()){
                    receiveOneBox.setChecked(false);
                    receiveTwoBox.setChecked(false);
                    receiveFourBox.setChecked(false);

                    // Box three sends code "2", the reverse of box two.
                    receiveCode = "2";
                }
                else{
                    receiveCode = "";
                }
                break;

            case R.id.cb_receive_four:
                if(receiveFourBox.isChecked()){
                    receiveOneBox.setChecked(false);
                    receiveTwoBox.setChecked(false);
                    receiveThreeBox.setChecked(false);

                    receiveCode = "4";
                }
                else{
                    receiveCode = "";
                }
                break;


            case R.id.mCheckSwithcButton_child_school:
                // The switch shows or hides the school section and sets childSchoolCode.
                // schoolCodes and the boxes keep their state while the section is hidden.
                if(childSchoolSwitch.isChecked()){
                    childSchoolCode = "1";
                    eduLayout.setVisibility(View.VISIBLE);
                }
                else{
                    childSchoolCode = "0";
                    eduLayout.setVisibility(View.GONE);
                }
                break;


            // The school boxes are multi-select: checking one appends its code if it is not
            // already there and unchecking
            // removes the first equal entry. Codes follow a fixed map, not box order: one "2", two
            // "4", three "3", four "5". fillForm reads the same map.
            case R.id.cb_school_one:
                if(schoolOneBox.isChecked()){
                    if(!schoolCodes.contains("2")) schoolCodes.add("2");
                }
                else{
                    schoolCodes.remove("2");
                }
                break;

            case R.id.cb_school_two:
                if(schoolTwoBox.isChecked()){
                    if(!schoolCodes.contains("4")) schoolCodes.add("4");
                }
                else{
                    schoolCodes.remove("4");
                }
                break;

            case R.id.cb_school_three:
                if(schoolThreeBox.isChecked()){
                    if(!schoolCodes.contains("3")) schoolCodes.add("3");
                }
                else{
                    schoolCodes.remove("3");
                }
                break;

            case R.id.cb_school_four:
                if(schoolFourBox.isChecked()){
                    if(!schoolCodes.contains("5")) schoolCodes.add("5");
                }
                else{
                    schoolCodes.remove("5");
                }
                break;



            // The contracted-land switch shows or hides plantLayout, the section that holds the
            // contract and crop options.
            case R.id.mCheckSwithcButton_contracted_land:
                if(contractedLandSwitch.isChecked()){
                    contractedLandCode = "1";
                    plantLayout.setVisibility(View.VISIBLE);
                }
                else{
                    contractedLandCode = "0";
                    plantLayout.setVisibility(View.GONE);
                }
                break;

            // Contract boxes are multi-select, with codes by box one "1", two "3", three "5", four
            // "2", five "4" and six "6". The contains check keeps each code once, and remove drops
            // the first equal entry.
            case R.id.cb_contract_area_one:
                if(contractOneBox.isChecked()){
                    if(!contractCodes.contains("1")) contractCodes.add("1");
                }
                else{
                    contractCodes.remove("1");
                }
                break;

            case R.id.cb_contract_area_two:
                if(contractTwoBox.isChecked()){
                    if(!contractCodes.contains("3")) contractCodes.add("3");
                }
                else{
                    contractCodes.remove("3");
                }
                break;

            case R.id.cb_contract_area_three:
                if(contractThreeBox.isChecked()){
                    if(!contractCodes.contains("5")) contractCodes.add("5");
                }
                else{
                    contractCodes.remove("5");
                }
                break;

            case R.id.cb_contract_area_four:
                if(contractFourBox.isChecked()){
                    if(!contractCodes.contains("2")) contractCodes.add("2");
                }
                else{
                    contractCodes.remove("2");
                }
                break;

            case R.id.cb_contract_area_five:
                if(contractFiveBox.isChecked()){
                    if(!contractCodes.contains("4")) contractCodes.add("4");
                }
                else{
                    contractCodes.remove("4");
                }
                break;

            case R.id.cb_contract_area_six:
                if(contractSixBox.isChecked()){
                    if(!contractCodes.contains("6")) contractCodes.add("6");
                }
                else{
                    contractCodes.remove("6");
                }
                break;

            // Crop boxes are exclusive and use the same unchecking order as the income boxes, so
            // the code written last survives.
            case R.id.cb_crops_purpose_one:

                if(cropsOneBox.isChecked()){
                    cropsTwoBox.setChecked(false);
                    cropsFourBox.setChecked(false);

                    cropsPurposeCode = "1";
                }
                else{
                    cropsPurposeCode = "";
                }
                break;

            case R.id.cb_crops_purpose_two:
                if(cropsTwoBox.isChecked()){
                    cropsOneBox.setChecked(false);
                    cropsFourBox.setChecked(false);

                    cropsPurposeCode = "3";
                }
                else{
                    cropsPurposeCode = "";
                }
                break;

            case R.id.cb_crops_purpose_four:
                if(cropsFourBox.isChecked()){
                    cropsOneBox.setChecked(false);
                    cropsTwoBox.setChecked(false);

                    cropsPurposeCode = "2";
                }

                else{
                    cropsPurposeCode = "";
                }
                break;

            // Labour boxes are exclusive. One gives "1", two "3", three "2" and four "4".
            // Unchecking the current one leaves "".
            case R.id.cb_labour_one:
                if(labourOneBox.isChecked()){
                    labourTwoBox.setChecked(false);
                    labourThreeBox.setChecked(false);
                    labourFourBox.setChecked(false);

                    labourCode = "1";
                }
                else{
                    labourCode = "";
                }
                break;

            case R.id.cb_labour_two:
                if(labourTwoBox.isChecked()){
                    labourOneBox.setChecked(false);
                    labourThreeBox.setChecked(false);
                    labourFourBox.setChecked(false);

                    labourCode = "3";
                }
                else{
                    labourCode = "";
                }
                break;

            case R.id.cb_labour_three:
                if(labourThreeBox.isChecked()){
                    labourTwoBox.setChecked(false);
                    labourOneBox.setChecked(false);
                    labourFourBox.setChecked(false);

                    labourCode = "2";
                }
                else{
                    labourCode = "";
                }
                break;

            case R.id.cb_labour_four:
                if(labourFourBox.isChecked()){
                    labourTwoBox.setChecked(false);
                    labourThreeBox.setChecked(false);
                    labourOneBox.setChecked(false);

                    labourCode = "4";
                }
                else{
                    labourCode = "";
                }
                break;


            // needHelp on shows the help-target section.
            case R.id.mCheckSwithcButton_need_help:
                if(needHelpSwitch.isChecked()){
                    needHelpCode = "1";
                    needHelpLayout.setVisibility(View.VISIBLE);
                }
                else{
                    needHelpCode = "0";
                    needHelpLayout.setVisibility(View.GONE);
                }
                break;

            // Help boxes are multi-select with the same odd box-to-code map as the contract boxes:
            // two "3", three "5", four "2", five "4".
            case R.id.cb_help_object_one:
                if(helpOneBox.isChecked()){
                    if(!helpCodes.contains("1")) helpCodes.add("1");
                }
                else{
                    helpCodes.remove("1");
                }
                break;

            case R.id.cb_help_object_two:
                if(helpTwoBox.isChecked()){
                    if(!helpCodes.contains("3")) helpCodes.add("3");
                }
                else{
                    helpCodes.remove("3");
                }
                break;

            case R.id.cb_help_object_three:
                if(helpThreeBox.isChecked()){
                    if(!helpCodes.contains("5")) helpCodes.add("5");
                }
                else{
                    helpCodes.remove("5");
                }
                break;

            case R.id.cb_help_object_four:
                if(helpFourBox.isChecked()){
                    if(!helpCodes.contains("2")) helpCodes.add("2");
                }
                else{
                    helpCodes.remove("2");
                }
                break;

            case R.id.cb_help_object_five:
                if(helpFiveBox.isChecked()){
                    if(!helpCodes.contains("4")) helpCodes.add("4");
                }
                else{
                    helpCodes.remove("4");
                }
                break;

            case R.id.cb_help_object_six:
                if(helpSixBox.isChecked()){
                    if(!helpCodes.contains("6")) helpCodes.add("6");
                }
                else{
                    helpCodes.remove("6");
                }
                break;


            // solve-question on shows the two problem fields.
            case R.id.mCheckSwithcButton_solve_question:
                if(solveQuestionSwitchHolder.isChecked()){
                    solveQuestionCode = "1";
                    needProblemLayout.setVisibility(View.VISIBLE);
                }
                else{
                    solveQuestionCode = "0";
                    needProblemLayout.setVisibility(View.GONE);
                }
                break;
        }

    }

    /**
     * Checks the required fields in a fixed order and toasts only the first one that fails. It
     * returns true only when every check passes. Team and visit time are judged by the text on
     * screen, and age, nation, education and the switches are not checked.
     */
    private boolean isFormValid(){
        boolean valid = false;

        if(StringUtils.isEmpty(teamText.getText().toString().trim())){
            ToastUtil.show(this, "请选择所属团队!");
        }
        else if(StringUtils.isEmpty(timeText.getText().toString().trim())){
            ToastUtil.show(this, "请输入入户时间!");
        }
        else if(StringUtils.isEmpty(mainNameEdit.getText().toString().trim())){
            ToastUtil.show(this, "请输入户主姓名!");
        }
        else if(sexId.equals("")){
            ToastUtil.show(this, "请选择户主性别!");
        }
        else if(phoneEdit.getText().toString().equals("")){
            ToastUtil.show(this, "请输入户主联系方式!");
        }
        else if(!StringUtils.isPhoneNumber(phoneEdit.getText().toString())){
            ToastUtil.show(this, "请输入正确的手机号!");
        }
        else if(peopleCountEdit.getText().toString().equals("")){
            ToastUtil.show(this, "请输入家庭人口数!");
        }
        else if(incomeEdit.getText().toString().equals("")){
            ToastUtil.show(this, "请输入家庭人均收入!");
        }
        else{
            valid = true;
        }
        return valid;
    }

    /**
     * 构造表单JSON数据
     */
    private String buildFormJson() {

        // Builds the JSON sent as jsonStr from the widgets and code fields. Some values are read
        // straight from the widgets and others from the fields that onCheckedChanged and the
        // dialogs keep. Keys match the ones fillForm reads, so a loaded record can be sent back as
        // it came.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("rhgbName",nameText.getText().toString().trim());
            jsonObject.put("rhTime",timeText.getText().toString().trim());


            // The name is sent untrimmed, while rhgbName and rhTime above are trimmed.
            jsonObject.put("name", mainNameEdit.getText().toString());

            // rhYear and rhMonth come from the device clock when the form is built, not from
            // rhTime. "M" gives the month with no leading zero, so March is sent as "3".
            SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
            jsonObject.put("rhYear", yearFormat.format(new Date()));

            SimpleDateFormat monthFormat = new SimpleDateFormat("M");
            jsonObject.put("rhMonth", monthFormat.format(new Date()));

            jsonObject.put("sexId", "" + sexId);
            jsonObject.put("age", ageEdit.getText().toString());
            jsonObject.put("mz", nationCode);
            jsonObject.put("phone",phoneEdit.getText().toString());
            jsonObject.put("xl",educationCode);
            jsonObject.put("jtrkTotalNum",peopleCountEdit.getText().toString());
            jsonObject.put("jtrjsr",incomeEdit.getText().toString());
            jsonObject.put("zy",jobEdit.getText().toString());
            jsonObject.put("jtdz", addressEdit.getText().toString());
            jsonObject.put("sfdy", "" + partyCode);
            jsonObject.put("rdTime",joinPartyTimeText.getText().toString());
            jsonObject.put("sfziyoufc", "" + housePropertyCode);
            jsonObject.put("ziyoufcjzzmj",homeSizeEdit.getText().toString());
            jsonObject.put("sfzuyongfc", "" + houseRentCode);
            jsonObject.put("zuyongfajzzmj",homeSizeRentEdit.getText().toString());
            jsonObject.put("sfdbh", "" + lowIncomeCode);
            jsonObject.put("sfgmnb","" + agriculturalCode);
            jsonObject.put("sfgmyb","" + medicalCode);
            jsonObject.put("ywjyn","" + seekDifficultyCode);


            // teamId may still be "" if no team was chosen, even though isFormValid requires team
            // text.
            jsonObject.put("zdtdId", teamId);
            jsonObject.put("jtjjsrzyly",receiveCode);
            jsonObject.put("ywcbd","" + contractedLandCode);

            // Each code is followed by a comma, so ["2","4"] becomes "2,4," and an empty list
            // becomes "". splitCodes skips the commas when the record is loaded again.
            String school = "";
            for(int i = 0;i< schoolCodes.size();i++){
                school = school + schoolCodes.get(i) + ",";
            }
            jsonObject.put("ywznsx", school);
            jsonObject.put("cbmj", contractMeasureEdit.getText().toString());


            String contractAreaStr = "";
            for(int i = 0;i< contractCodes.size();i++){
                contractAreaStr = contractAreaStr + contractCodes.get(i) + ",";
            }
            jsonObject.put("cbdlx", contractAreaStr.toString());

            String cropsStr = "";
            for(int i = 0;i< cropsCodes.size();i++){
                cropsStr = cropsStr + cropsCodes.get(i) + ",";
            }
            // Crop purpose is sent as the single cropsPurposeCode.
            jsonObject.put("jtzzncwzyyt", cropsPurposeCode);
            jsonObject.put("jtzyccnyndrs", "" + labourCode);
            jsonObject.put("shsfxybz", "" + needHelpCode);

            String objectStr = "";
            for(int i = 0;i< helpCodes.size();i++){
                objectStr = objectStr + helpCodes.get(i) + ",";
            }
            jsonObject.put("xybzdx", objectStr.toString());

            jsonObject.put("sfxyxtjjwt", "" + solveQuestionCode);


            // Exactly two xtjjwt entries are always sent, one for each problem box, even when they
            // are empty. fillForm reads entries 0 and 1.
            JSONArray questionsArray = new JSONArray();
            JSONObject questionOneObj = new JSONObject();
            questionOneObj.put("wtDetail",problemOneEdit.getText().toString());
            questionsArray.put(questionOneObj);

            JSONObject questionTwoObj = new JSONObject();
            questionTwoObj.put("wtDetail",problemTwoEdit.getText().toString());
            questionsArray.put(questionTwoObj);
            jsonObject.put("xtjjwt", questionsArray);


            // wtjy always holds one entry with the opinion text.
            JSONArray adviceArray = new JSONArray();
            JSONObject adviceObj = new JSONObject();
            adviceObj.put("yjjyDetail",opinionEdit.getText().toString());
            adviceArray.put(adviceObj);
            jsonObject.put("wtjy",adviceArray);

            jsonObject.put("xsmdqtwt",otherProblemEdit.getText().toString());

            jsonObject.put("xblxzd",nextContactCode);


            // picurl is sent only after an upload has set picUrl. Otherwise the key is left out.
            if(!StringUtils.isEmpty(picUrl)){
                jsonObject.put("picurl", picUrl);
            }

            // For a new record longitude and latitude are null, and put then leaves the key out.
            jsonObject.put("longitude",longitude);

            jsonObject.put("latitude",latitude);



            // serverId is "" unless an upload in this session set it.
            jsonObject.put("serverId",serverId);



        } catch (JSONException e) {
            // When a put fails, the object built so far is still returned and sent.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    @Override
    public void onClick(View view) {
        switch(view.getId()){

            case R.id.btn_submit:

                // Submit does nothing beyond the validation toast when validation fails. Otherwise
                // it shows progress and takes the upload path or the direct path.
                if(isFormValid()){
                    progressDialog.setMessage("提交中...");
                    progressDialog.show();


                    // Same test as showPickedPhoto. No saved picture means the form is posted
                    // directly.
                    if (uploadedPicPath == null || uploadedPicPath.equals("null") || uploadedPicPath.length() <= 0) {
                        // jsonStr is built here, at click time. Edits made while the time request
                        // is pending are not included.
                        final Map<String, Object> params = new HashMap<>();
                        params.put("jsonStr", buildFormJson());

                        // An empty recordId adds a new record, signed with the
                        // addAppZdfwZfjlAction.action nonce and sent by postBySession. Otherwise
                        // the update nonce is used and postByUuid carries recordId.
                        if(recordId.equals("")) {
                            //新增
                            ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>(){
                                @Override
                                public void onDataLoaded(CacheRequest<?> request, String response, DataSource dataSource) {
                                    super.onDataLoaded(request, response, dataSource);

                                    JsonWrapper j = JsonWrapper.parse(response);
                                    String result = j.getString("result");
                                    if(result.equals("0")) {
                                        String timestamp = j.getString("info");

                                        //获取nonce
                                        String nonce =  NonceUtil.generate(timestamp, "addAppZdfwZfjlAction.action");


                                        //获取签名
                                        String sign = SignUtil.sign("sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "/SIGN_SALT_PLACEHOLDER", "utf-8");

                                        // For posts, the timestamp, nonce and signature go into
                                        // the parameter map instead of being appended to the
                                        // session string.
                                        params.put("timestamp", timestamp);
                                        params.put("nonce", nonce);
                                        params.put("sign", sign);

                                        ApiClient.getInstance().postBySession(ServiceFillInformationActivity.this, sessionId, params,

                                                new AddSubmitCallback());
                                    }

                                }

                                @Override
                                public void onError(String errorMsg) {
                                    super.onError(errorMsg);
                                    progressDialog.dismiss();
                                    ToastUtil.show(context, "请求失败，请重试");
                                }
                            });
                        }
                        else{
                            //修改
                            ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>(){
                                @Override
                                public void onDataLoaded(CacheRequest<?> request, String response, DataSource dataSource) {
                                    super.onDataLoaded(request, response, dataSource);

                                    JsonWrapper j = JsonWrapper.parse(response);
                                    String result = j.getString("result");
                                    if(result.equals("0")) {

                                        String timestamp = j.getString("info");

                                        //获取nonce
                                        String nonce =  NonceUtil.generate(timestamp, "updateAppZdfwZfjlAction.action");


                                        //获取签名
                                        String sign = SignUtil.sign("sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "/SIGN_SALT_PLACEHOLDER", "utf-8");

                                        params.put("timestamp", timestamp);
                                        params.put("nonce", nonce);
                                        params.put("sign", sign);

                                        ApiClient.getInstance().postByUuid(ServiceFillInformationActivity.this, sessionId,recordId, params,
                                                new UpdateSubmitCallback());
                                    }

                                }

                                @Override
                                public void onError(String errorMsg) {
                                    super.onError(errorMsg);
                                    progressDialog.dismiss();
                                    ToastUtil.show(context, "请求失败，请重试");
                                }
                            });
                        }


                        /**
                         * 传图片、表头跟明细
                         */
                    } else {
                        // With a picture, only the file and the signing values are sent first.
                        // UploadPicCallback builds and posts the form once the upload returns
                        // picUrl and serverId.
                        final Map<String, Object> params = new HashMap<>();
                        params.put("pic", new File(uploadedPicPath));

                        ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>(){
                            @Override
                            public void onDataLoaded(CacheRequest<?> request, String response, DataSource dataSource) {
                                super.onDataLoaded(request, response, dataSource);

                                JsonWrapper j = JsonWrapper.parse(response);
                                String result = j.getString("result");
                                if(result.equals("0")) {
                                    String timestamp = j.getString("info");

                                    //获取nonce
                                    String nonce =  NonceUtil.generate(timestamp, "uploadZdfwAppAction.action");


                                    //获取签名
                                    String sign = SignUtil.sign("sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "/SIGN_SALT_PLACEHOLDER", "utf-8");

                                    params.put("timestamp", timestamp);
                                    params.put("nonce", nonce);
                                    params.put("sign", sign);

                                    // The upload uses its own nonce action,
                                    // uploadZdfwAppAction.action.
                                    ApiClient.getInstance().uploadZdfw(ServiceFillInformationActivity.this, params, sessionId, new UploadPicCallback());
                                }

                            }

                            @Override
                            public void onError(String errorMsg) {
                                super.onError(errorMsg);
                                progressDialog.dismiss();
                                ToastUtil.show(context, "请求失败，请重试");
                            }
                        });
                    }
                }


                break;

            case R.id.rlayout_team:

                // The arrow points down while a selector is open. Choosing an item and pressing
                // Back both turn it right again.
                teamIcon.setBackgroundResource(R.mipmap.icon_triangle_down);

                // Built once and reused; it is built again while it lists fewer teams than
                // teamList, so teams that arrive later can still be chosen.
                if(teamDialog == null || ((ListView) teamDialog.findViewById(R.id.lv_education)).getCount() < teamList.size()){
                    // The dialog is rebuilt with a new adapter filled from the current teamList.
                    // For example, a dialog built with 0 rows while the team request was pending
                    // is rebuilt once 5 teams arrive.
                    teamDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
                    View contentView = View.inflate(this, R.layout.dialog_education, null);
                    ListView teamListView = (ListView) contentView.findViewById(R.id.lv_education);

                    TextView titleText = (TextView) contentView.findViewById(R.id.tv_type);

                    titleText.setText("选择所属团队");

                    final BaseListAdapter adapter = new BaseListAdapter();

                    // EducationOptionHolder is also used by the nation dialog, and its click
                    // listener is static. Whichever dialog set it last receives clicks.
                    adapter.setHolderClass(this, EducationOptionHolder.class);

                    teamClickListener = new ItemClickListener<CodeNameEntity>() {
                        @Override
                        public void onItemClick(CodeNameEntity item, int position) {
                            // Redraws the rows before the dialog closes. The choice itself is
                            // stored in teamId and shown in teamText.
                            adapter.notifyDataSetChanged();

                            teamId = item.getCode();
                            teamText.setText(item.getName());

                            teamDialog.dismiss();
                            teamIcon.setBackgroundResource(R.mipmap.icon_triangle_right);
                        }
                    };
                    EducationOptionHolder.setClickListener(teamClickListener);

                    teamListView.setAdapter(adapter);
                    adapter.addAll(teamList);

                    teamDialog.setContentView(contentView);

                    Window dialogWindow = teamDialog.getWindow();
                    dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    lp.x = 0;
                    lp.y = getWindowManager().getDefaultDisplay().getHeight();
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    teamDialog.onWindowAttributesChanged(lp);

                    // Taps outside are ignored, so only choosing an item or pressing Back closes
                    // the dialog. Both of those reset the arrow icon.
                    teamDialog.setCanceledOnTouchOutside(false);
                    teamDialog.show();

                    teamDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                            switch(keyCode){
                                // Returning true consumes every key, so Back only closes the
                                // dialog and never reaches the activity.
                                case KeyEvent.KEYCODE_BACK:
                                {
                                    teamDialog.dismiss();
                                    teamIcon.setBackgroundResource(R.mipmap.icon_triangle_right);
                                    break;
                                }
                            }
                            return true;
                        }
                    });
                }
                else{
                    // Puts the team handler back on the shared static holder listener, in case the
                    // nation dialog replaced it since this dialog was built.
                    EducationOptionHolder.setClickListener(teamClickListener);
                    teamDialog.show();
                }
                break;

            case R.id.rlayout_time:

                timeIcon.setImageResource(R.mipmap.icon_triangle_down);
                // A new date dialog is made on every click. Whatever way it is dismissed, its
                // getDate value is copied into timeText.
                final DateWheelDialog dateDialog = new DateWheelDialog(this, R.style.transparentFrameWindowStyle);

                dateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        timeText.setText(dateDialog.getDate());
                        timeIcon.setImageResource(R.mipmap.icon_triangle_right);
                    }
                });

                dateDialog.show();
                break;

            case R.id.rlayout_sex:
                sexIcon.setBackgroundResource(R.mipmap.icon_triangle_down);

                // Built once and reused. The orange and black text colors reflect sexId only at
                // build time.
                if(sexDialog == null){
                    sexDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
                    View contentView = View.inflate(this, R.layout.dialog_sex, null);
                    sexDialog.setContentView(contentView);

                    TextView manText = (TextView) sexDialog.findViewById(R.id.tv_man);
                    TextView womanText = (TextView) sexDialog.findViewById(R.id.tv_women);


                    if(sexId.equals("1")){

                        manText.setTextColor(getResources().getColor(R.color.orange));
                        womanText.setTextColor(getResources().getColor(R.color.black));
                    }
                    else if(sexId.equals("2")){

                        manText.setTextColor(getResources().getColor(R.color.black));
                        womanText.setTextColor(getResources().getColor(R.color.orange));
                    }

                    manText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Picking an option stores the code and label together and closes the
                            // dialog.
                            sexId = "1";
                            sexText.setText("男");
                            sexDialog.dismiss();
                            sexIcon.setBackgroundResource(R.mipmap.icon_triangle_right);
                        }
                    });

                    womanText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            sexId = "2";
                            sexText.setText("女");
                            sexDialog.dismiss();
                            sexIcon.setBackgroundResource(R.mipmap.icon_triangle_right);
                        }
                    });

                    Window dialogWindow = sexDialog.getWindow();
                    dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    lp.x = 0;
                    lp.y = getWindowManager().getDefaultDisplay().getHeight();
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    sexDialog.onWindowAttributesChanged(lp);

                    sexDialog.setCanceledOnTouchOutside(false);
                    sexDialog.show();
                    // As with the team dialog, the key listener consumes every key, and Back only
                    // closes the dialog and resets the arrow.
                    sexDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                            switch(keyCode){
                                case KeyEvent.KEYCODE_BACK:
                                {
                                    dialogInterface.dismiss();
                                    sexIcon.setBackgroundResource(R.mipmap.icon_triangle_right);
                                    break;
                                }
                            }
                            return true;
                        }
                    });
                }
                else{
                    sexDialog.show();
                }
                break;

            case R.id.rlayout_nation:
                nationIcon.setBackgroundResource(R.mipmap.icon_triangle_down);

                // Built once from the nationList contents at that moment. Unlike the team dialog
                // it is not rebuilt, so it shows only the nations that had loaded when it was
                // first opened.
                if(nationDialog == null){
                    nationDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
                    View contentView = View.inflate(this, R.layout.dialog_education, null);
                    ListView nationListView = (ListView) contentView.findViewById(R.id.lv_education);

                    TextView titleText = (TextView) contentView.findViewById(R.id.tv_type);

                    titleText.setText("选择民族");

                    final BaseListAdapter adapter = new BaseListAdapter();

                    adapter.setHolderClass(this, EducationOptionHolder.class);

                    // Stored in a field so the else branch can restore it on the shared static
                    // holder.
                    nationClickListener = new ItemClickListener<CodeNameEntity>() {
                        @Override
                        public void onItemClick(CodeNameEntity item, int position) {
                            adapter.notifyDataSetChanged();

                            nationCode = item.getCode();
                            nationText.setText(item.getName());

                            nationDialog.dismiss();
                            nationIcon.setBackgroundResource(R.mipmap.icon_triangle_right);
                        }
                    };
                    EducationOptionHolder.setClickListener(nationClickListener);

                    nationListView.setAdapter(adapter);
                    adapter.addAll(nationList);

                    nationDialog.setContentView(contentView);

                    Window dialogWindow = nationDialog.getWindow();
                    dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    lp.x = 0;
                    lp.y = getWindowManager().getDefaultDisplay().getHeight();
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    nationDialog.onWindowAttributesChanged(lp);

                    nationDialog.setCanceledOnTouchOutside(false);
                    nationDialog.show();

                    nationDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                            switch(keyCode){
                                case KeyEvent.KEYCODE_BACK:
                                {
                                    nationDialog.dismiss();
                                    nationIcon.setBackgroundResource(R.mipmap.icon_triangle_right);
                                    break;
                                }
                            }
                            return true;
                        }
                    });
                }
                else{
                    // Restores the nation handler on EducationOptionHolder before showing, because
                    // the team dialog may have replaced it.
                    EducationOptionHolder.setClickListener(nationClickListener);
                    nationDialog.show();
                }
                break;

            case R.id.rlayout_education:
                educationIcon.setBackgroundResource(R.mipmap.icon_triangle_down);

                // The education dialog uses EducationItem, which has its own static listener that
                // no other dialog here sets. Because of that, reopening the dialog does not need
                // to set its listener again.
                if(educationDialog == null){
                    educationDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
                    View contentView = View.inflate(this, R.layout.dialog_education, null);

                    TextView titleText = (TextView) contentView.findViewById(R.id.tv_type);

                    titleText.setText("选择学历");

                    ListView educationListView = (ListView) contentView.findViewById(R.id.lv_education);

                    final BaseListAdapter adapter = new BaseListAdapter();

                    adapter.setHolderClass(this, EducationItem.class);

                    EducationItem.setListener(new ItemClickListener<CodeNameEntity>() {
                        @Override
                        public void onItemClick(CodeNameEntity item, int position) {
                            educationCode = item.getCode();
                            educationText.setText(item.getName());
                            adapter.notifyDataSetChanged();
                            educationIcon.setBackgroundResource(R.mipmap.icon_triangle_right);
                            educationDialog.dismiss();
                        }
                    });

                    educationListView.setAdapter(adapter);
                    adapter.addAll(educationList);

                    educationDialog.setContentView(contentView);

                    Window dialogWindow = educationDialog.getWindow();
                    dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    lp.x = 0;
                    lp.y = getWindowManager().getDefaultDisplay().getHeight();
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    educationDialog.onWindowAttributesChanged(lp);

                    educationDialog.setCanceledOnTouchOutside(false);
                    educationDialog.show();

                    educationDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                            switch(keyCode){
                                case KeyEvent.KEYCODE_BACK:
                                {
                                    educationDialog.dismiss();
                                    educationIcon.setBackgroundResource(R.mipmap.icon_triangle_right);
                                    break;
                                }
                            }
                            return true;
                        }
                    });
                }
                else{
                    educationDialog.show();
                }
                break;

            case R.id.rlayout_join_time:
                joinTimeIcon.setBackgroundResource(R.mipmap.icon_triangle_down);

                // A new join-date dialog is made on every click. Its date is copied into
                // joinPartyTimeText on dismiss.
                final DateWheelDialog dateDialog2 = new DateWheelDialog(this, R.style.transparentFrameWindowStyle);

                dateDialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        joinPartyTimeText.setText(dateDialog2.getDate());
                        joinTimeIcon.setBackgroundResource(R.mipmap.icon_triangle_right);
                    }
                });

                dateDialog2.show();
                break;

            case R.id.rlayout_next:
                nextIcon.setBackgroundResource(R.mipmap.icon_triangle_down);

                // The next-contact dialog uses EducationChoiceHolder and its own static listener.
                // It is built once from nextList.
                if(nextDialog == null){
                    nextDialog = new Dialog(this, R.style.transparentFrameWindowStyle);

                    View contentView = View.inflate(this, R.layout.dialog_education, null);
                    ListView nextContactListView = (ListView) contentView.findViewById(R.id.lv_education);

                    TextView titleText = (TextView) contentView.findViewById(R.id.tv_type);

                    titleText.setText("选择下步联系重点");

                    final BaseListAdapter adapter = new BaseListAdapter();

                    adapter.setHolderClass(this, EducationChoiceHolder.class);

                    EducationChoiceHolder.setClickListener(new ItemClickListener<CodeNameEntity>() {
                        @Override
                        public void onItemClick(CodeNameEntity item, int position) {
                            adapter.notifyDataSetChanged();
                            nextContactCode = item.getCode();
                            nextText.setText(item.getName());

                            nextDialog.dismiss();
                            nextIcon.setBackgroundResource(R.mipmap.icon_triangle_right);
                        }
                    });

                    nextContactListView.setAdapter(adapter);
                    adapter.addAll(nextList);

                    nextDialog.setContentView(contentView);

                    Window dialogWindow = nextDialog.getWindow();
                    dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    lp.x = 0;
                    lp.y = getWindowManager().getDefaultDisplay().getHeight();
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    nextDialog.onWindowAttributesChanged(lp);

                    nextDialog.setCanceledOnTouchOutside(false);
                    nextDialog.show();

                    nextDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                            switch(keyCode){
                                case KeyEvent.KEYCODE_BACK:
                                {
                                    nextDialog.dismiss();
                                    nextIcon.setBackgroundResource(R.mipmap.icon_triangle_right);
                                    break;
                                }
                            }
                            return true;
                        }
                    });
                }
                else{
                    nextDialog.show();
                }
                break;

            case R.id.img_upload_pic:
                showPhotoDialog();
                break;

            case R.id.btn_upload_pic:
                showPhotoDialog();
                break;
        }
    }

    /**
     * Appends each team in info to teamList, using uuid as the code and name as the label. The
     * success path does not touch progressDialog, and a non-"0" result is ignored without a
     * message.
     */
    private class TeamListCallback extends SimpleCallback<Object>{

        @Override
        public void onDataLoaded(CacheRequest<?> request, String response, DataSource dataSource) {
            super.onDataLoaded(request, response, dataSource);


            JsonWrapper json = JsonWrapper.parse(response);
            String result = json.getString("result");

            if(result.equals("0")){
                JsonWrapper item = json.getObject("info");
                // A missing or empty info array leaves teamList unchanged.
                if(item != null && item.length2() > 0) {
                    for(int i = 0;i < item.length2(); i++){
                        JsonWrapper dictItem = item.getItem(i);
                        String code = dictItem.getString("uuid");
                        String name = dictItem.getString("name");

                        CodeNameEntity nationItem = new CodeNameEntity(code, name);
                        teamList.add(nationItem);
                    }
                }
            }
        }

        @Override
        public void onError(String errorMsg) {
            super.onError(errorMsg);
            hideProgress();
        }
    }


    /*载入当前recordId对应的详情*/
    private class LoadDetailCallback extends SimpleCallback<Object> {

        /**
         * Last step of the load chain when recordId is set. It dismisses progress, then fills the
         * form on result "0" or shows the server's msg.
         */
        @Override
        public void onDataLoaded(CacheRequest<?> request, String response, DataSource dataSource) {
            super.onDataLoaded(request, response, dataSource);

            progressDialog.dismiss();


            JsonWrapper json = JsonWrapper.parse(response);
            String result = json.getString("result");

            if (result.equals("0")) {
                JsonWrapper wrapper = json.getObject("info");
                fillForm(wrapper);
            } else {
                ToastUtil.show(ServiceFillInformationActivity.this, json.getString("msg"));
            }
        }

        @Override
        public void onError(String errorMsg) {
            super.onError(errorMsg);
            progressDialog.dismiss();
        }
    }



    private class UploadPicCallback extends SimpleCallback<Object>{


        /**
         * Runs after the picture upload. On result "0" it stores picUrl and serverId and posts the
         * form the same way the direct path does. On any other result it shows msg and stops
         * without posting the form.
         */
        @Override
        public void onDataLoaded(CacheRequest<?> request, String response, DataSource dataSource) {
            super.onDataLoaded(request, response, dataSource);
            // Progress is dismissed here even though the form post that follows is still to run.
            progressDialog.dismiss();
            JsonWrapper json = JsonWrapper.parse(response);
            String result = json.getString("result");

            if(result.equals("0")){
                ToastUtil.show(ServiceFillInformationActivity.this, json.getString("msg"));
                JsonWrapper info = json.getObject("info");

                // picUrl and serverId must be set before buildFormJson below, so that the posted
                // form includes picurl and serverId.
                picUrl = info.getString("picUrl");

                serverId = info.getString("serverId");

                final Map<String, Object> params = new HashMap<>();
                params.put("jsonStr", buildFormJson());

                // Chooses add or update by recordId, with the same nonce actions and ApiClient
                // calls as the submit path without a picture.
                if(recordId.equals("")) {
                    //新增
                    ApiClient.getInstance().loadCurrentTime(ServiceFillInformationActivity.this, new SimpleCallback<Object>(){
                        @Override
                        public void onDataLoaded(CacheRequest<?> request, String response, DataSource dataSource) {
                            super.onDataLoaded(request, response, dataSource);

                            JsonWrapper j = JsonWrapper.parse(response);
                            String result = j.getString("result");
                            if(result.equals("0")) {
                                String timestamp = j.getString("info");

                                //获取nonce
                                String nonce =  NonceUtil.generate(timestamp, "addAppZdfwZfjlAction.action");


                                //获取签名
                                String sign = SignUtil.sign("sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "/SIGN_SALT_PLACEHOLDER", "utf-8");

                                params.put("timestamp", timestamp);
                                params.put("nonce", nonce);
                                params.put("sign", sign);

                                ApiClient.getInstance().postBySession(ServiceFillInformationActivity.this, sessionId, params,

                                        new AddSubmitCallback());
                            }

                        }

                        @Override
                        public void onError(String errorMsg) {
                            super.onError(errorMsg);
                            progressDialog.dismiss();
                            ToastUtil.show(context, "请求失败，请重试");
                        }
                    });
                }
                else{
                    //修改
                    ApiClient.getInstance().loadCurrentTime(ServiceFillInformationActivity.this, new SimpleCallback<Object>(){
                        @Override
                        public void onDataLoaded(CacheRequest<?> request, String response, DataSource dataSource) {
                            super.onDataLoaded(request, response, dataSource);

                            JsonWrapper j = JsonWrapper.parse(response);
                            String result = j.getString("result");
                            if(result.equals("0")) {

                                String timestamp = j.getString("info");

                                //获取nonce
                                String nonce =  NonceUtil.generate(timestamp, "updateAppZdfwZfjlAction.action");


                                //获取签名
                                String sign = SignUtil.sign("sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "/SIGN_SALT_PLACEHOLDER", "utf-8");

                                params.put("timestamp", timestamp);
                                params.put("nonce", nonce);
                                params.put("sign", sign);

                                ApiClient.getInstance().postByUuid(ServiceFillInformationActivity.this, sessionId,recordId, params,
                                        new UpdateSubmitCallback());
                            }

                        }

                        @Override
                        public void onError(String errorMsg) {
                            super.onError(errorMsg);
                            progressDialog.dismiss();
                            ToastUtil.show(context, "请求失败，请重试");
                        }
                    });
                }
            }
            else{
                ToastUtil.show(ServiceFillInformationActivity.this, json.getString("msg"));
            }
        }

        @Override
        public void onError(String errorMsg) {
            super.onError(errorMsg);
            progressDialog.dismiss();
        }
    }



    /*新增*/
    private class AddSubmitCallback extends SimpleCallback<Object> {


        /**
         * Result "0" shows msg and closes the screen. Any other result shows msg and leaves the
         * form open for another try.
         */
        @Override
        public void onDataLoaded(CacheRequest<?> request, String response, DataSource dataSource) {
            super.onDataLoaded(request, response, dataSource);

            progressDialog.dismiss();


            JsonWrapper json = JsonWrapper.parse(response);
            String result = json.getString("result");

            if (result.equals("0")) {
                ToastUtil.show(ServiceFillInformationActivity.this, json.getString("msg"));
                finish();
            } else {
                ToastUtil.show(ServiceFillInformationActivity.this, json.getString("msg"));
            }
        }

        @Override
        public void onError(String errorMsg) {
            super.onError(errorMsg);
            progressDialog.dismiss();
        }
    }



    /*修改提交*/
    private class UpdateSubmitCallback extends SimpleCallback<Object> {


        /**
         * Same handling as AddSubmitCallback, for the update request.
         */
        @Override
        public void onDataLoaded(CacheRequest<?> request, String response, DataSource dataSource) {
            super.onDataLoaded(request, response, dataSource);

            progressDialog.dismiss();


            JsonWrapper json = JsonWrapper.parse(response);
            String result = json.getString("result");

            if (result.equals("0")) {
                ToastUtil.show(ServiceFillInformationActivity.this, json.getString("msg"));
                finish();
            } else {
                ToastUtil.show(ServiceFillInformationActivity.this, json.getString("msg"));
            }
        }

        @Override
        public void onError(String errorMsg) {
            super.onError(errorMsg);
            progressDialog.dismiss();
        }
    }






    /**
     * One link of the dictionary chain. It fills the list chosen by type, then starts the next
     * stage: "mz" leads to "xl", "xl" to "zd", and "zd" ends the chain or loads the record detail.
     */
    private class DictLoadCallback extends SimpleCallback<Object> {

        /**
         * One of "mz", "xl" or "zd". It chooses both the target list and the next request.
         */
        private String type;

        public DictLoadCallback(String type){
            this.type = type;
        }

        @Override
        public void onDataLoaded(CacheRequest<?> request, String response, DataSource dataSource) {
            super.onDataLoaded(request, response, dataSource);


            JsonWrapper json = JsonWrapper.parse(response);
            String result = json.getString("result");

            if(result.equals("0")){
                JsonWrapper array = json.getObject("info");

                // Items are appended, with itemName as the label and itemCode as the code. A
                // missing or empty array still lets the chain go on.
                if(array != null && array.length2() > 0) {
                    for(int i = 0;i < array.length2(); i++){
                        JsonWrapper item = array.getItem(i);
                        String name = item.getString("itemName");
                        String code = item.getString("itemCode");
                        if(type.equals("mz")) {
                            CodeNameEntity nationItem = new CodeNameEntity(code, name);
                            nationList.add(nationItem);
                        }
                        else if(type.equals("xl")){
                            CodeNameEntity eduItem = new CodeNameEntity(code, name);
                            educationList.add(eduItem);
                        }
                        else if(type.equals("zd")){
                            CodeNameEntity nextItem = new CodeNameEntity(code, name);
                            nextList.add(nextItem);
                        }
                    }
                }

                // Each stage requests a fresh server time before the next dictionary, so every
                // request gets its own timestamp, nonce and signature.
                if(type.equals("mz")){
                    ApiClient.getInstance().loadCurrentTime(ServiceFillInformationActivity.this, new SimpleCallback<Object>(){
                        @Override
                        public void onDataLoaded(CacheRequest<?> request, String response, DataSource dataSource) {
                            super.onDataLoaded(request, response, dataSource);

                            JsonWrapper j = JsonWrapper.parse(response);
                            String result = j.getString("result");
                            if(result.equals("0")) {
                                String timestamp = j.getString("info");

                                //获取nonce
                                String nonce =  NonceUtil.generate(timestamp, "dirAppNationalAction.action");


                                //获取签名
                                String sign = SignUtil.sign("sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "/SIGN_SALT_PLACEHOLDER", "utf-8");

                                ApiClient.getInstance().loadNational(ServiceFillInformationActivity.this, sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "&sign=" + sign,
                                        "xl", new DictLoadCallback("xl"));
                               }

                        }

                        @Override
                        public void onError(String errorMsg) {
                            super.onError(errorMsg);
                            progressDialog.dismiss();
                            ToastUtil.show(context, "请求失败，请重试");
                        }
                    });

                }
                else if(type.equals("xl")){
                    ApiClient.getInstance().loadCurrentTime(ServiceFillInformationActivity.this, new SimpleCallback<Object>(){
                        @Override
                        public void onDataLoaded(CacheRequest<?> request, String response, DataSource dataSource) {
                            super.onDataLoaded(request, response, dataSource);

                            JsonWrapper j = JsonWrapper.parse(response);
                            String result = j.getString("result");
                            if(result.equals("0")) {
                                String timestamp = j.getString("info");

                                //获取nonce
                                String nonce =  NonceUtil.generate(timestamp, "dirAppNationalAction.action");


                                //获取签名
                                String sign = SignUtil.sign("sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "/SIGN_SALT_PLACEHOLDER", "utf-8");

                                ApiClient.getInstance().loadNational(ServiceFillInformationActivity.this, sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "&sign=" + sign,
                                        "zd", new DictLoadCallback("zd"));
                            }

                        }

                        @Override
                        public void onError(String errorMsg) {
                            super.onError(errorMsg);
                            progressDialog.dismiss();
                            ToastUtil.show(context, "请求失败，请重试");
                        }
                    });
                }

                /**
                 * 载入具体户之前的详情
                 */
                else if(type.equals("zd")){
                    // End of the chain. A new record just dismisses progress. An existing one
                    // loads its detail with the getAppZdfwZfjlDetailAction.action nonce, and
                    // LoadDetailCallback then calls fillForm.
                    if(recordId.equals("")){
                        progressDialog.dismiss();
                    }
                    else{
                        ApiClient.getInstance().loadCurrentTime(ServiceFillInformationActivity.this, new SimpleCallback<Object>(){
                            @Override
                            public void onDataLoaded(CacheRequest<?> request, String response, DataSource dataSource) {
                                super.onDataLoaded(request, response, dataSource);

                                JsonWrapper j = JsonWrapper.parse(response);
                                String result = j.getString("result");
                                if(result.equals("0")) {
                                    String timestamp = j.getString("info");

                                    //获取nonce
                                    String nonce =  NonceUtil.generate(timestamp, "getAppZdfwZfjlDetailAction.action");


                                    //获取签名
                                    String sign = SignUtil.sign("sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "/SIGN_SALT_PLACEHOLDER", "utf-8");

                                    ApiClient.getInstance().loadZdfwZfjlDetail(ServiceFillInformationActivity.this, sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "&sign=" + sign,
                                            recordId, new LoadDetailCallback());


                                }

                            }

                            @Override
                            public void onError(String errorMsg) {
                                super.onError(errorMsg);
                                progressDialog.dismiss();
                                ToastUtil.show(context, "请求失败，请重试");
                            }
                        });
                    }
                }
            }


            else{
                // A non-"0" dictionary result shows msg, and the later stages and the record
                // detail never load.
                ToastUtil.show(ServiceFillInformationActivity.this, json.getString("msg"));
            }
        }

        @Override
        public void onError(String errorMsg) {
            super.onError(errorMsg);
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_servicefillinformation);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中...");
        progressDialog.show();

        sessionId = PrefsUtil.getString(this, PrefKeys.preferenceFileName, "sessionid", "");
        final TitleBar titleBar = new TitleBar(this, "信息填写页");

        // Stored in recordType. Nothing else on this screen reads it.
        recordType = getStringExtra2("type");

        initViews();

        setupProblemTouch();

        recordId = getStringExtra2("id");

        loadNations();

        loadTeams();
    }

    /**
     * Lets the second problem box scroll its own text inside the scrolling form.
     */
    private void setupProblemTouch(){
        problemTwoEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // let the text field scroll instead of the enclosing scroll view
                view.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false leaves normal EditText handling of the touch, such as focus and
                // cursor placement, in place.
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        EducationOptionHolder.selectedPosition = -1;
        EducationItem.selectedPosition = -1;
        EducationChoiceHolder.selectedPosition = -1;
        if(TextViewRegistry.textViewCacheA == null){
            TextViewRegistry.textViewCacheA = new HashMap<>();
        }

        TextViewRegistry.textViewCacheA.clear();
        if(TextViewRegistry.textViewCacheB == null){
            TextViewRegistry.textViewCacheB = new HashMap<>();
        }
        TextViewRegistry.textViewCacheB.clear();

        if(TextViewRegistry.textViewCacheC == null){
            TextViewRegistry.textViewCacheC = new HashMap<>();
        }
        TextViewRegistry.textViewCacheC.clear();
    }
}
