/*
 * Acts as the app's entry screen. On creation it reads the stored "permission" preference and
 * either shows the user agreement dialog or, once agreed, waits two seconds and opens
 * EnergyWebActivity on "index.html". Agreeing writes that preference, so later starts skip the
 * dialog and go straight to the delayed launch. getSuccessResponse separately parses a JSON reply
 * carrying a code and a data object, copies its settings into shared preferences, and then sends
 * the user to LoginNewActivity, stays put, or starts the intent its caller passed in. The
 * navigationHandled field is shared by all of getSuccessResponse's branches and its finally block.
 */
package com.norralin.plusH50B5D628;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.norralin.plusH50B5D628.activity.CommonWebviewActivity;
import com.norralin.plusH50B5D628.activity.EnergyWebActivity;
import com.norralin.plusH50B5D628.entity.Consts;
import com.norralin.plusH50B5D628.util.CodeUtil;
import com.norralin.plusH50B5D628.util.DataCleanUtil;
import com.norralin.plusH50B5D628.util.SharedPreferencesUtils;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class LauncherActivity extends BaseActivity {
    private String pushType, jumpViewId;
    /**
     * Set to true by each branch of getSuccessResponse that has already navigated or has decided
     * to stay, so the finally block there knows to skip the caller's intent.
     */
    private boolean navigationHandled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "" default makes the cast result a String. A first start with nothing stored
        // therefore gets "" and sees the dialog. Any non-empty stored value, not only the "yes"
        // written by the agree button, counts as agreement.
        String isAgree = (String) SharedPreferencesUtils.getParam(this, "permission", "");
        if (TextUtils.isEmpty(isAgree)) {
            showLongMessageDialog();
        } else {
            // Users who agreed earlier go straight to the timed launch, with no dialog and no
            // handler message.
            showLauncher();
        }
    }

    private void showLauncher() {
        // new Handler() binds to the calling thread's looper. Both callers, onCreate and the agree
        // button's click handler, run on the main thread, so the runnable runs there after the
        // 2000 ms delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String accessToken = (String) SharedPreferencesUtils.getParam(LauncherActivity.this, "accessToken", "");
                String userId = (String) SharedPreferencesUtils.getParam(LauncherActivity.this, "userId", "");
                String preBaseUrl = (String) SharedPreferencesUtils.getParam(LauncherActivity.this, "baseUrl", "");
                String ipAddress = (String) SharedPreferencesUtils.getParam(LauncherActivity.this, "ipAddress", "");
                String userName = (String) SharedPreferencesUtils.getParam(LauncherActivity.this, "userName", "");
                String menuInfo = (String) SharedPreferencesUtils.getParam(LauncherActivity.this, "rootMenu", "");
                try {
                    // A failure while clearing is only printed, so the launch still goes on to
                    // EnergyWebActivity.
                    DataCleanUtil.clearAllCache(LauncherActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(LauncherActivity.this, EnergyWebActivity.class);
                Bundle bundle = new Bundle();
                // The page is passed as the "loadUrl" extra, the same key the policy button uses
                // when it opens CommonWebviewActivity.
                bundle.putString("loadUrl", "index.html");
                intent.putExtras(bundle);
                startActivity(intent);
                // Finishing takes the launcher off the back stack, so Back from the web page does
                // not return to this screen.
                finish();
            }
        }, 2000);
    }

    /*重新获取成功的刷新token返回的标识值*/
    public void getSuccessResponse(String response, String expire, Intent intent) {
        try {
            // A response that is not valid JSON throws here and lands in the outer JSONException
            // catch, which shows a tip. The finally block then still starts the caller's intent.
            final JSONObject object = new JSONObject(response);//response:回调接口方法中获得的json对象
            // optString returns "" when "code" is absent. Such a reply falls through to the last
            // else branch, shows a tip for "" and then proceeds to the caller's intent.
            String code = object.optString("code");
            if (code.equals("200")) {
                try {
                    JSONObject jsonObject = object.optJSONObject("data");
                    // A "200" reply with no "data" object stores nothing and goes straight to the
                    // finally block.
                    if (jsonObject != null) {
                        // getJSONObject throws if "messPushConfig" is missing, and the same holds
                        // for "webAPIInfo" below. Both are read before any setParam, so a missing
                        // one leaves every preference unchanged. The inner catch then shows the
                        // JSON tip, and the caller's intent still starts.
                        JSONObject messPushConfig = jsonObject.getJSONObject("messPushConfig");
                        String trajectoryConfig = jsonObject.optString("trajectoryConfig");
                        String versionURL = jsonObject.optString("versionURL");
                        String versionURL2 = jsonObject.optString("versionURL2");
                        String versionURL3 = jsonObject.optString("versionURL3");
                        String versionURL4 = jsonObject.optString("versionURL4");
                        String newToken = jsonObject.optString("newToken");
                        JSONObject webApiInfo = jsonObject.getJSONObject("webAPIInfo");
                        String version = webApiInfo.optString("fVersion");
                        String ipAddress = (String) SharedPreferencesUtils.getParam(LauncherActivity.this, "ipAddress", "");
                        // The base URL is built from the stored ipAddress and the web version. For
                        // example, ipAddress "host" and fVersion "12" give
                        // "host/SubstationWEBV2/12". An empty fVersion leaves a trailing slash.
                        String baseUrl = ipAddress + "/SubstationWEBV2/" + version;
                        SharedPreferencesUtils.setParam(LauncherActivity.this, "baseUrl", baseUrl);
                        // The bare version is stored as well under "H5_version", alongside the
                        // full URL.
                        SharedPreferencesUtils.setParam(LauncherActivity.this, "H5_version", version);
                        // Missing keys inside messPushConfig become "" through optString, and that
                        // empty value is still written over any stored appKey or appSecret.
                        String appKey = messPushConfig.optString("messageAndroidKey");
                        String appSecret = messPushConfig.optString("messageAndroidSecret");
                        SharedPreferencesUtils.setParam(LauncherActivity.this, "appKey", appKey);/*APP Key*/
                        SharedPreferencesUtils.setParam(LauncherActivity.this, "appSecret", appSecret);/*APP Secret*/
                        SharedPreferencesUtils.setParam(LauncherActivity.this, "trackOption", trajectoryConfig);/*轨迹呢是否开启*/
                        // All four version URLs are overwritten on every successful reply, even
                        // with "" when the server omits them.
                        SharedPreferencesUtils.setParam(LauncherActivity.this, "versionURL", versionURL);
                        SharedPreferencesUtils.setParam(LauncherActivity.this, "versionURL2", versionURL2);
                        SharedPreferencesUtils.setParam(LauncherActivity.this, "versionURL3", versionURL3);
                        SharedPreferencesUtils.setParam(LauncherActivity.this, "versionURL4", versionURL4);
                        //刷新token返回
                        if (!TextUtils.isEmpty(newToken)) {
                            // An empty newToken keeps the previously stored accessToken instead of
                            // clearing it.
                            SharedPreferencesUtils.setParam(LauncherActivity.this, "accessToken", newToken);
                        }
                        String rootMenu = jsonObject.optString("rootMenu");
                        String iconUrl = jsonObject.optString("iconUrl");
                        // iconUrl follows the same rule as the token: it is saved only when
                        // non-empty.
                        if (!TextUtils.isEmpty(iconUrl)) {
                            SharedPreferencesUtils.setParam(LauncherActivity.this, "iconUrl", iconUrl);
                        }
                        // The menu counts as missing when it is empty, the literal text "null" or
                        // an empty array "[]". In that case the account is sent back to login, and
                        // navigationHandled blocks the caller's intent, so the stored rootMenu keeps
                        // its previous value.
                        if (TextUtils.isEmpty(rootMenu) || rootMenu.equals("null") || rootMenu.equals("[]")) {
                            /*没有权限给出提示*/
                            Toast.makeText(this, R.string.noMenuSetting, Toast.LENGTH_SHORT).show();/*使用无权限当前账号没有菜单配置！*/
                            startActivity(new Intent(LauncherActivity.this, LoginNewActivity.class));
                            finish();
                            navigationHandled = true;
                        } else {
                            SharedPreferencesUtils.setParam(LauncherActivity.this, "rootMenu", rootMenu);
                        }
                    }
                } catch (JSONException e) {
                    CodeUtil.showCodeTip(LauncherActivity.this, "JSONException", "");
                    e.printStackTrace();
                }
            } else if (code.equals("5000")) {
                // For code "5000" the server's stackTrace text is shown only when a data object is
                // present. Without one, no tip appears before the login check below.
                JSONObject jsonObject = object.optJSONObject("data");
                if (jsonObject != null) {
                    CodeUtil.showCodeTip(this, code, jsonObject.optString("stackTrace"));
                }
                // The user is sent to login only when expire is empty. Otherwise navigationHandled
                // stays false and the caller's intent is still started after the error tip.
                if (TextUtils.isEmpty(expire)) {
                    startActivity(new Intent(LauncherActivity.this, LoginNewActivity.class));
                    finish();
                    navigationHandled = true;
                }
            } else {
                // The tip is shown for every remaining code before the checks below decide whether
                // navigation stops.
                CodeUtil.showCodeTip(LauncherActivity.this, code, "");
                // 401, 600 and 4001 set navigationHandled without finishing, so the activity stays
                // where it is after the tip. Any other code shows the tip and then proceeds to the
                // caller's intent.
                if (code.equals("401")) {
                    /*刷新token异常*/
                    navigationHandled = true;
                } else if (code.equals("600")) {
                    navigationHandled = true;
                } else if (code.equals("4001")) {
                    navigationHandled = true;
                }
            }
        } catch (JSONException e) {
            CodeUtil.showCodeTip(LauncherActivity.this, "JSONException", "");
            e.printStackTrace();
        } catch (Exception e) {
            // Any other exception thrown inside the branches is printed without a tip. The finally
            // block still runs after it.
            e.printStackTrace();
        } finally {
            // This finally block runs on every path, including JSON errors and unexpected
            // exceptions, so the caller's intent is started unless a branch above set
            // navigationHandled. Because navigationHandled is never reset, only the first navigation
            // from this activity happens; later calls never start their intent.
            if (!navigationHandled) {
                // The caller's intent is started only from here. Finishing afterwards removes this
                // activity, just as the login redirects above do.
                startActivity(intent);
                finish();
                navigationHandled = true;
            }
        }
    }

    private void showLongMessageDialog() {
        // Shows a dialog titled from user_policy with the agreement text inline. It has three
        // buttons: agree as OK, cancel, and a third labelled policyperson_topbar that opens the
        // policy page. setCancelable(false) stops the dialog from being dismissed without using
        // one of these buttons.
        MessageDialog.show(this, getString(R.string.user_policy),
                "请您本产品之前，请务必仔细阅读并理解《用户许可使用协议》（以下简称“本协议”）中规定的多有权利和限制。\n" +
                        "我们一向尊重并会严格保护用户在使用本产品时的合法权益（包括用户隐私、用户数据等）不受到任何侵犯。\n" +
                        "本协议（包括本文下方的隐私政策）是用户（包括通过各种合法途径获取到本产品的自然人、法人或其他组织机构，以下简称“用户”或“您”）与我们之间针对本产品相关事项最终的、完整的且排他的协议，并取代、合并之前的当事人之间关于上述事项的讨论和协议。\n" +
                        "本协议将对用户使用本产品的行为产生法律约束力，您已承诺和保证有权利和能力订立本协议。用户开始使用本产品将视为已经接受本协议，请认真阅读并理解本协议中各种条款，包括免除和限制我们的免责条款和对用户的权利限制（未成年人审阅时应由法定监护人陪同），如果您不能接受本协议中的全部条款，请勿开始使用本产品。\n" +
                        "\n" +
                        "使用账户\n" +
                        "\n" +
                        "您必须承诺和保证：\n" +
                        "\n" +
                        "1. 您使用本产品的行为必须合法\n" +
                        "本产品将会依据本协议“修改和终止”的规定保留或终止您的账户。您必须承诺对您的登录信息保密、不被其他人获取与使用，并且对您在本账户下的所有行为负责。您必须将任何有可能触犯法律的、未授权使用或怀疑为未授权使用的行为在第一时间通知本产品。本产品不对您因未能遵守上述要求而造成的损失承担法律责任。\n" +
                        "\n" +
                        "终端用户协议许可\n" +
                        "\n" +
                        "依据本协议规定，本产品将授予您以下不可转让的、非排他的许可：\n" +
                        "1.使用本产品的权利；\n" +
                        "2.在您所有的网络通信设备、计算机设备和移动通信设备上下载、安装、使用本产品的权利。\n" +
                        "\n" +
                        "限制性条款\n" +
                        "\n" +
                        "本协议对您的授权将受到以下限制：\n" +
                        "1. 您不得对本产品进行任何形式的许可、出售、租赁、转让、发行或其他商业用途；\n" +
                        "2. 除非法律禁止此类限制，否则您不得对本产品的任何部分或衍生产品进行修改、翻译、改编、合并、利用、分解、改造或反向编译、反向工程等；\n" +
                        "3. 您不得以创建相同或竞争服务为目的使用本产品；\n" +
                        "4. 除非法律明文规定，否则您不得对本产品的任何部分以任何形式或方法进行生产、复制、发行、出售、下载或显示等；\n" +
                        "5. 您不得删除或破坏包含在本产品中的任何版权声明或其他所有权标记。\n" +
                        "\n" +
                        "费用\n" +
                        "\n" +
                        "您必须自行负担购买本产品的费用，个人上网或第三方（包括但不限于电信或移动通讯提供商）收取的通讯费、信息费等相关费用。如涉及电信增值服务，我们建议您与增值服务提供商确认相关费用问题。\n" +
                        "\n" +
                        "版本\n" +
                        "\n" +
                        "任何本产品的更新版本或未来版本、更新或者其他变更将受到本协议约束。\n" +
                        "\n" +
                        "遵守法律\n" +
                        "\n" +
                        "您同意遵守《中华人民共和国合同法》、《中华人民共和国著作权法》及其实施条例、《全国人民代表大会常务委员会关于维护互联网安全的决定》（“人大安全决定”）、《中华人民共和国保守国家秘密法》、《中华人民共和国电信条例》（“电信条例“）、《中华人民共和国计算机信息系统安全保护条例》、《中华人民共和国计算机信息网络国际联网管理暂行规定》及其实施办法、《计算机信息系统国际联网保密管理规定》、《互联网信息服务管理办法》、《计算机信息网络国际联网安全保护管理办法》、《互联网电子公告服务管理规定》（“电子公告规定”）等相关中国法律法规的任何及所有的规定，并对以任何方式使用您的密码和您的账号使用本服务的任何行为及其结果承担全部责任。如违反《人大安全决定》有可能构成犯罪，被追究刑事责任。《电子公告规定》则有明文规定，上网用户使用电子公告服务系统对所发布的信息负责。《电信条例》也强调，使用电信网络传输信息的内容及其后果由电信用户负责。在任何情况下，如果本网站有理由认为您的任何行为，包括但不限于您的任何言论和其它行为违反或可能违反上述法律和法规的任何规定，本网站可在任何时候不经任何事先通知终止向您提供服务。\n" +
                        "\n" +
                        "用户内容\n" +
                        "\n" +
                        "1.用户内容是指该用户下载、发布或以其他方式使用本产品时产生的所有内容（例如：您的信息、图片、音乐或其他内容）。\n" +
                        "2.您是您的用户内容唯一的责任人，您将承担因您的用户内容披露而导致的您或任何第三方被识别的风险。\n" +
                        "3.您已同意您的用户内容受到权利限制（详见“权利限制”）\n" +
                        "\n" +
                        "权利限制\n" +
                        "\n" +
                        "您已同意通过分享或其他方式使用本产品中的相关服务，在使用过程中，您将承担因下述行为所造成的风险而产生的全部法律责任：\n" +
                        "1.破坏宪法所确定的基本原则的；\n" +
                        "2.危害国家安全、泄露国家秘密、颠覆国家政权、破坏国家统一的；\n" +
                        "3.损害国家荣誉和利益的；\n" +
                        "4.煽动民族仇恨、民族歧视，破坏民族团结的；\n" +
                        "5.破坏国家宗教政策，宣扬邪教和封建迷信的；\n" +
                        "6.散布淫秽、色情、赌博、暴力、凶杀、恐怖或者教唆犯罪的；\n" +
                        "7.侮辱或者诽谤他人，侵害他人合法权益的；\n" +
                        "8.含有法律、行政法规禁止的其他内容的。\n" +
                        "\n" +
                        "您已经同意不在本产品从事下列行为：\n" +
                        "1.发布或分享电脑病毒、蠕虫、恶意代码、故意破坏或改变计算机系统或数据的软件；\n" +
                        "2.未授权的情况下，收集其他用户的信息或数据，例如电子邮箱地址等；\n" +
                        "3.用自动化的方式恶意使用本产品，给服务器造成过度的负担或以其他方式干扰或损害网站服务器和网络链接；\n" +
                        "4.在未授权的情况下，尝试访问本产品的服务器数据或通信数据；\n" +
                        "5.干扰、破坏本产品其他用户的使用。\n" +
                        "\n" +
                        "修改和终止\n" +
                        "\n" +
                        "修改\n" +
                        "\n" +
                        "本协议容许变更。如果本协议有任何实质性变更，我们将通过电子邮件来通知您。变更通知之后，继续使用本产品则为您已知晓此类变更并同意条款约束；\n" +
                        "\n" +
                        "我们保留在任何时候无需通知而修改、保留或关闭本产品任何服务之权利；\n" +
                        "\n" +
                        "您已同意我们无需因修改、保留或关闭本产品任何服务之权利；\n" +
                        "\n" +
                        "您已同意我们无需因修改、保留或关闭本产品任何服务的行为对您或第三方承担责任。\n" +
                        "\n" +
                        "终止\n" +
                        "\n" +
                        "本协议自您接受之日起生效，在您使用本产品的过程中持续有效，直至依据本协议终止；\n" +
                        "\n" +
                        "尽管有上述规定，如果您使用本产品的时间早于您接受本协议的时间，您在此知晓并同意本协议于您接受本协议的时间，您在此知晓并同意本协议于您第一次使用本产品时生效，除非依据本协议提前终止；\n" +
                        "\n" +
                        "我们可能会依据法律的规定，保留您使用本产品或者本账户的权利；无论是否通知，我们将在任何时间以任何原因终止本协议，包括出于善意的相信您违反了我们可接受使用政策或本协议的其他规定；\n" +
                        "\n" +
                        "不受前款规定所限，如果用户侵犯第三人的版权且我们接到版权所有人或版权所有人的合法代理人的通知后，我们保留终止本协议的权利；\n" +
                        "\n" +
                        "一旦本协议终止，您使用本产品的权利即告终止。您应当知晓您的产品终止意味着您的用户内容将从我们的活动数据库中删除。我们不因终止本协议对您承担任何责任，包括终止您的用户账户和删除您的用户内容。\n" +
                        "\n" +
                        "第三方\n" +
                        "\n" +
                        "您已知晓或同意我们的部分服务时基于第三方的技术支持获得；\n" +
                        "\n" +
                        "您已知晓本协议是您在与我们之前签订，而非您与上述第三方之间签订。我们是基于本产品所产生的内容、维护、支持服务、保证和由此产生的诉讼等事项的唯一责任人。您已同意遵守且授权给本产品限制您有条件地使用本产品的服务。\n" +
                        "\n" +
                        "第三方信息和服务\n" +
                        "\n" +
                        "1.本产品包含了第三方的部分信息和服务。我们不控制且不对第三方的信息和服务负责；\n" +
                        "2.我们仅为您使用方便的目的或为承诺和保证第三方的需要而提供此类信息和服务；\n" +
                        "3.用户需对使用第三方信息和服务产生的风险承担法律责任；\n" +
                        "4.当用户访问第三方信息和服务时，适用第三方的条款和政策。\n" +
                        "\n" +
                        "赔偿\n" +
                        "\n" +
                        "您已同意无害地使用本产品，避免因下述行为或相关行为遭受来第三方的任何投诉、诉讼、损失、损害、责任、成本和费用（包括律师费）：\n" +
                        "\n" +
                        "1.用户使用本产品的行为；\n" +
                        "2.用户的用户内容；\n" +
                        "3.用户违反本协议的行为。\n" +
                        "\n" +
                        "我们保留专属抗辩权和请求赔偿的权利\n" +
                        "\n" +
                        "您已同意，除非获得我们书面同意，您不得在您与我们共同对第三方提起的诉讼中单方和解。\n" +
                        "\n" +
                        "我们将尽合理努力将此类诉讼、诉讼行为或进程通知您。\n" +
                        "\n" +
                        "在任何情况下，本产品都不对您或任何第三方因本协议产生的任何间接性、后果性、惩罚性的、偶然的、特殊或惩罚性的损害赔偿承担责任。访问、使用本产品所产生的损坏计算机系统或移动通讯设备数据的风险将由您个人承担。\n" +
                        "\n" +
                        "适用法律\n" +
                        "\n" +
                        "本协议适用中华人民共和国法律；\n" +
                        "\n" +
                        "如果双方发生纠纷，应本着友好的圆柱协商解决；如协商不成，应向所在地的法院提起诉讼。\n" +
                        "\n" +
                        "独立性\n" +
                        "\n" +
                        "本协议中的某些条款因故无法适用，则本协议的其他条款继续适用且无法适用的条款将会被修改，以便其能够依法适用。\n" +
                        "\n" +
                        "完整性\n" +
                        "\n" +
                        "本协议（包括隐私政策）是您和本产品之间关于本产品相关事项的最终的、完整的、排他的协议，且取代和合并之前当事人关于此类事项（包括之前的最终用户许可、服务条款和隐私政策）的讨论和协议；\n" +
                        "\n" +
                        "每部分的题目只为阅读之便而无任何法律或合同义务；\n" +
                        "\n" +
                        "除非我们书面同意，您不得转让本协议所规定的权利义务。任何违反上述规定企图转让的行为均无效。",
                getString(R.string.agree), getString(R.string.cancel), getString(R.string.policyperson_topbar)).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                // The agreement is saved before the delayed launch starts, so a later start skips
                // the dialog even if the user leaves during the two-second wait.
                SharedPreferencesUtils.setParam(LauncherActivity.this, "permission", "yes");
                Message msg = new Message();
                msg.what = 1;
                // A message with what = 1 goes to the handler returned by
                // MyApplication.getHandler(). It is sent only on this agree path and not when
                // onCreate launches directly.
                MyApplication.getHandler().sendMessage(msg);
                showLauncher();
                // The agree listener returns false, while the cancel and policy listeners return
                // true. The value is handed back to the dialog library.
                return false;
            }
        }).setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                // Nothing is stored on cancel, so "permission" stays empty and the agreement
                // dialog appears again on the next start.
                Toast.makeText(LauncherActivity.this, getString(R.string.please_agree), Toast.LENGTH_SHORT).show();
                return true;
            }
        }).setOnOtherButtonClickListener(new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                Intent intent = new Intent(LauncherActivity.this, CommonWebviewActivity.class);
                Bundle bundle = new Bundle();
                // Consts.projectType picks the page: 1 loads policyPersonal2.html, and any other
                // value loads UserAgree.html.
                if (Consts.projectType == 1) {
                    bundle.putString("loadUrl", "policyPersonal2.html");
                } else {
                    bundle.putString("loadUrl", "UserAgree.html");
                }
                // The title is passed as a string resource id under "topbarInt", not as resolved
                // text.
                bundle.putInt("topbarInt", R.string.policyperson_topbar);
                intent.putExtras(bundle);
                // The launcher is not finished here, so it stays beneath the policy page and is
                // still there when the user comes back.
                startActivity(intent);
                return true;
            }
        }).setCancelable(false);
    }
}
