/*
 * Downloads a remote text document from the configured URL, pulls JSON out of the section between
 * the config tags and applies it: it compares versions to prompt for an update, shows at most one
 * unread announcement, and rebuilds the static menu list. When enableGlobalConfig is true, a
 * second tagged section adds more menu entries to that same list. parseConfig therefore has to run
 * before parseGlobalConfig, because it replaces the list that the global step appends to.
 * Dismissed announcements are remembered in a local store reached through the singleton.
 */
package com.evsafen.ui.data;

import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieAlert;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JieLocalData;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.util.JieStringTools;
import com.evsafen.ui.vo.JieMenu;
import com.evsafen.ui.vo.JieMessage;

import java.util.ArrayList;

/**
 <h2>JieConfigDAO</h2>
 透過雲端設定資料，控制軟體設定資料
 1.<config></config>雲端配合程式版本號設定
 2.<global-config-v3></global-config-v3>可控制廣域設定
 */
public class JieConfigDAO {

    /**
     * The singleton exists so the static methods can reach the instance-held message store.
     */
    private static final JieConfigDAO sharedInstance =new JieConfigDAO();
    /**
     * parseConfig replaces this list outright and parseGlobalConfig appends to it, so its contents
     * depend on the order of those calls.
     */
    public static ArrayList<JieMenu> menuList=new ArrayList<JieMenu>();
    /**
     * When false, the global section is ignored even if the download contains it.
     */
    public static boolean enableGlobalConfig=true;//判斷是否執行廣域設定
    /**
     * Holds the time strings of messages the user chose not to see again; the time value serves as
     * the message key.
     */
    private final JieLocalData messageTimeData =new JieLocalData("messageTimeData");


    /**
     * The caller's onSuccess receives the config object only. onFailure is reached on a transport
     * error, a missing config section or an exception while building the JSON.
     */
    public static void getConfig(final JieResponse response){

        JieHttpClient.get(JieResource.getString(R.string.configURL), new JieResponse() {
            @Override
            public void onSuccess(Object responseObject, JiePassObject userInfo) {
                try {
                    String data=responseObject.toString();
                    if(data.contains("<config>")&&data.contains("</config>")){//判斷是否偵測到完整標籤，有的話才開始解析

                        // Errors inside parseConfig are logged there and never reach this catch,
                        // so a bad field still ends in onSuccess.
                        JieJSONObject jsonObject=new JieJSONObject(JieStringTools.substringAfterFromTo(data,"<config>","</config>"));
                        sharedInstance.parseConfig(jsonObject);  //解析版本配置，及全域設定

                        // A separate try means a broken global section is only logged and does not
                        // turn a valid config into a failure.
                        if(enableGlobalConfig) try {
                            if(data.contains("<global-config-v3>")&&data.contains("</global-config-v3>")){
                                JieJSONObject globalJSONObject=new JieJSONObject(JieStringTools.substringAfterFromTo(data,"<global-config-v3>","</global-config-v3>"));
                                sharedInstance.parseGlobalConfig(globalJSONObject);
                            }
                        } catch (Exception e) {
                            JiePrint.print(e);
                        }

                        response.onSuccess(jsonObject);

                    } else {
                        response.onFailure("雲端設定缺少<config>標籤");
                    }
                } catch (Exception e) {
                    JiePrint.print(e);
                    response.onFailure(e.toString());
                }
            }
            @Override
            public void onFailure(String errorMessage, JiePassObject userInfo) {
                JiePrint.print(errorMessage);
                response.onFailure(errorMessage);
            }
        });
    }
    /**
     * Picks the newest advertised version and prompts for an update. For example, with version 30,
     * a package-specific entry of 32 and an installed code of 31, the effective version is 32 >
     * 31, so a prompt appears. If forceUpdateVersion is 31, which is not above 31, the prompt is
     * the optional one.
     */
    private void parseConfig(JieJSONObject jsonObject){
        try {
            int forceUpdateVersion=jsonObject.getInt("forceUpdateVersion");
            int version=jsonObject.getInt("version");
            if(jsonObject.contains(EvsaFenTools.getPackageName())){
                int packageVersion=jsonObject.getInt(EvsaFenTools.getPackageName());
                if(packageVersion >version){
                    JiePrint.print("預設新版本："+version);
                    JiePrint.print("發現更高子App版本："+packageVersion);
                    version=packageVersion;
                }
            }
            // On these devices versionHW overrides the value chosen above, even when it is lower.
            if(EvsaFenTools.isHWDevice())
                version=jsonObject.getInt("versionHW");//設定華為版本的新版本通知

            if(version>EvsaFenTools.getAppVersionCode()){

                // The forced dialog has a single button: it opens the store page and closes the
                // current activity.
                if(forceUpdateVersion>EvsaFenTools.getAppVersionCode()){
                    JieAlert.show("發現重大更新版本","舊版本已無法使用，請先前往更新",null,"立即更新", new JieCallback() {
                        @Override
                        public void onComplete(Object clickButtonIndex, JiePassObject userInfo) {
                            EvsaFenTools.openGooglePlay(EvsaFenTools.getPackageName());
                            JieActivity.currentActivity.finish();
                        }
                    });
                }else{
                    JieAlert.show("發現更新版本","是否前往更新？\n(強烈建議您更新)","下次提醒","立即更新", new JieCallback() {
                        @Override
                        public void onComplete(Object clickButtonIndex, JiePassObject userInfo) {
                            // Index 1 is the second button, the update action; index 0, the
                            // reminder-later button, does nothing.
                            if(JieActivity.currentActivity.getInt(clickButtonIndex)==1)
                                EvsaFenTools.openGooglePlay(EvsaFenTools.getPackageName());
                        }
                    });
                }

            }else{
                JiePrint.print("目前已是最新版本："+version);
                // Announcements appear only when no update prompt was shown and this is not the
                // first launch, so two dialogs never compete.
                if(!EvsaFenTools.isFirstOpen())
                    parseMessageList(jsonObject.getJSONArrayList("message"));
            }

            // If any earlier step throws, this assignment is skipped and the previous menu list
            // stays in place.
            menuList =parseMenuList(jsonObject.getJSONArrayList("menu"));

        } catch (Exception e) {
            JiePrint.print(e);
        }
    }

    /**
     * Entries are appended without checking for duplicates, so calling this twice repeats them.
     */
    private void parseGlobalConfig(JieJSONObject jsonObject){
        ArrayList<JieMenu> globalMenuList=parseMenuList(jsonObject.getJSONArrayList("menu"));
        menuList.addAll(globalMenuList);
    }

    /**
     * Parses every message, shows the first matching one that has not been dismissed, and then
     * prunes stored keys that are no longer in the list. Any exception is logged and stops the
     * remaining steps.
     */
    public static void parseMessageList(ArrayList<JieJSONObject> listData){

        try {
            ArrayList<JieMessage> messageList=new ArrayList<JieMessage>();
            for(JieJSONObject json:listData){
                JieMessage message=new JieMessage();
                message.packageName=json.getString("packageName");
                message.title= JieStringTools.fromHtml(json.getString("title"));
                message.data= JieStringTools.fromHtml(json.getString("data"));
                message.url=json.getString("url");
                message.time=json.getString("time");
                messageList.add(message);
            }

            for(final JieMessage message:messageList){//取得通知後跳出通知
                if(
                        (message.packageName.equals("All"))
                                ||
                                (message.packageName.equals(EvsaFenTools.getPackageName()))
                        ){

                    if(sharedInstance.messageTimeData.contains(message.time)){//略過已讀過的訊息
                        JiePrint.print(message.time+" 已讀");
                        continue;
                    }

                    String data=message.data;
                    // Commas become line breaks: "a,b" turns into "a\nb\n", with a trailing
                    // newline.
                    if(data.contains(",")){

                        String[] dataArray=data.split(",");
                        StringBuilder stringBuilder =new StringBuilder();
                        for(String dataPiece:dataArray){
                            stringBuilder.append(dataPiece);
                            stringBuilder.append("\n");
                        }
                        data= stringBuilder.toString();
                    }

                    // With no URL there is nothing to open, so the second button only closes the
                    // dialog.
                    if(message.url.equals("")){//判斷是否有需要開啟網址
                        JieAlert.show(message.title, data, "不再顯示", "關閉訊息", new JieCallback() {
                            @Override
                            public void onComplete(Object clickButtonIndex, JiePassObject userInfo) {
                                // Only the first button, "do not show again", records the key;
                                // simply closing lets the message reappear on a later run.
                                if(JieActivity.currentActivity.getInt(clickButtonIndex)==0)
                                    sharedInstance.messageTimeData.add(message.time);
                            }
                        });
                    }else{
                        JieAlert.show(message.title, data, "不再顯示", "開啟連結", new JieCallback() {
                            @Override
                            public void onComplete(Object clickButtonIndex, JiePassObject userInfo) {
                                if(JieActivity.currentActivity.getInt(clickButtonIndex)==0)
                                    sharedInstance.messageTimeData.add(message.time);
                                else{
                                    // Any URL containing "http" opens as a web link; anything else
                                    // is treated as an app identifier.
                                    if(message.url.contains("http"))
                                        EvsaFenTools.openURL(message.url);
                                    else
                                        EvsaFenTools.openApp(message.url);
                                }
                            }
                        });
                    }
                    // Only one announcement is shown per call; later unread ones wait for future
                    // runs.
                    break;
                }
            }

            //刪除快取訊息是否在原始資料已被拿掉了
            for(String m: sharedInstance.messageTimeData.getDataList()){
                // Keys are compared against every parsed message, including those for other
                // packages, so only messages dropped from the remote list are forgotten.
                if(JieArrayListTools.getObjectByKey("time",m,messageList) ==null){
                    sharedInstance.messageTimeData.remove(m);
                    JiePrint.print("已刪除過期訊息"+m);
                }
            }

        } catch (Exception e) {
            JiePrint.print(e);
        }
    }

    /**
     * Keeps entries meant for all apps or for this package; an entry with no packageName counts as
     * all. An exception mid-loop ends parsing, and the entries collected so far are still
     * returned.
     */
    public static ArrayList<JieMenu> parseMenuList(ArrayList<JieJSONObject> listData){

        ArrayList<JieMenu> menuList=new ArrayList<JieMenu>();
        try {

            for(JieJSONObject json:listData){

                String packageName;
                if(json.contains("packageName"))
                    packageName=json.getString("packageName");
                else
                    packageName="All";

                if(
                        (packageName.equals("All")) //判斷是否為全域設定的廣域功能
                                ||
                                (packageName.equals(EvsaFenTools.getPackageName())) //判斷是否為子App功能
                        ){

                    JieMenu menu=new JieMenu();

                    menu.type=json.getString("type");
                    menu.title=JieStringTools.fromHtml(json.getString("title"));
                    menu.desc=JieStringTools.fromHtml(json.getString("desc"));
                    // A "menu" type holds a nested list in data; every other type holds a string.
                    if(menu.type.equals("menu"))
                        menu.data=json.getJSONArrayList("data");
                    else
                        menu.data=json.getString("data");
                    menu.iconURL=json.getString("iconURL");

                    // A failed icon lookup is isolated so the entry is still built, just without
                    // that icon.
                    try {
                        menu.iconSource = JieResource.getDrawableByName(json.getString("iconSource"));
                    } catch (Exception e) {
                        JiePrint.print(e);
                    }

                    menu.iconColor=JieColor.getColor(json.getString("iconColor"));
                    menu.value=json.getString("value");
                    menu.valueColor=JieColor.getColor(json.getString("valueColor"));

                    if(json.contains("isAd"))
                        menu.isAd=json.getBoolean("isAd");

                    // Drops entries whose data equals this app's own package, so the app never
                    // lists itself.
                    if(!(menu.data.toString().equals(EvsaFenTools.getPackageName()))){//避免加入當前的App
                        menuList.add(menu);//加入App列表
                    }

                }

            }

        } catch (Exception e) {
            JiePrint.print(e);
        }
        return menuList;
    }




}
