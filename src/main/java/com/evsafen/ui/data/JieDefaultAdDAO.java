package com.evsafen.ui.data;

import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JieRandomTools;
import com.evsafen.ui.vo.JieHotelSite;
import com.evsafen.ui.vo.JieMenu;

import java.util.ArrayList;

/**
 * Supplies a built-in ad menu entry, used when no ad comes from elsewhere. It is either one of the
 * bundled transport apps below or a hotel booking site.
 */
public class JieDefaultAdDAO {

    private static ArrayList<JieMenu> defaultAdMenuList=new ArrayList<JieMenu>();

    /**
     * The list is parsed lazily on first use and then cached. The size check means an empty parse
     * result is retried on every call instead of being cached.
     */
    private static ArrayList<JieMenu> getDefaultAdMenuList(){
        if(defaultAdMenuList.size()==0){

            // These entries have no packageName, so parseMenuList treats each as "All". Any entry
            // whose data equals the running app's package is dropped, so the cached list can be
            // shorter than the JSON.
            String defaultAdMenuJSONString="[\n" +
                    "        {\n" +
                    "        \"data\": \"com.evsafen.taiwanrails\",\n" +
                    "        \"desc\": \"台鐵/高鐵時刻表快速查詢與訂票\",\n" +
                    "        \"iconColor\": \"#11476A\",\n" +
                    "        \"iconSource\": \"ic_train\",\n" +
                    "        \"iconURL\": \"https://lh3.googleusercontent.com/YOEAYPcW06-FYmQccwMIb-yRDCqIxU3SSnFw_e-OiMIgG_LY01F0vKSsgiSLMtGGoTwmZJBsl6P6aMzBzPm1NGSSsV5rUTRRP7pos7yytIMALCCNJJHw0o5RiksHDUeg_k2AqLQgP4tbrfwQwLPDL8pDb52OE5NVw10hd_hSYlHs-EkNBKIvzVKcspG_BkFzMsUARrJA9o0X4uiGvbHCYAcBraPXZ79QNrvHW3jj0hsRGKJYr8aHx4363HXRGtN3z9uNcaeT5IrzGp-uhX39t1NrKLbOJnLxdbw-UEonlOlOxPvN8txmTt-xLImwLlJdGZdXRsxS0450_3xwaSR7bRrP5sFUN37nk-KGCafz7a8JZL_RcAxURYPdwqj-tG4UROpa08_qxlelqeRsX0Y_MSudEjetnv0z00Bd84o0umngWv7Wks5BP2BuwslZUTFtU0OPPCeTjGzC2wZsDHPgr4ZpkCPHb7HtcsrHE3SB7BTmIsqTc9AUu266jqRkr2x0Owa6OAvXJZ_uYLuRKM3TBdsrLeZuvc6i-jnZnSJibUb3ZUWlRxHqEYm492qWz2R38EpPjgAnPxYaoywE5P_DBHhZtEomiQCIsirqvI5X1R9xLviXthTX5hfQcowM2gLKfFJQNXgOkS2xl1FvFXQAIlaCtg=s144-no\",\n" +
                    "        \"title\": \"雙鐵訂票通\",\n" +
                    "        \"type\": \"app\",\n" +
                    "        \"value\": \"\",\n" +
                    "        \"valueColor\": \"\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "        \"data\": \"com.pelnerix.taiwanrailway\",\n" +
                    "        \"desc\": \"台鐵時刻表快速查詢與訂票\",\n" +
                    "        \"iconColor\": \"#8BC34A\",\n" +
                    "        \"iconSource\": \"ic_train\",\n" +
                    "        \"iconURL\": \"https://lh3.googleusercontent.com/Btrqv9B-AqKbWnsRpIqFd9INIGjPSKkPsDZ653pdBfhZ7gtrYcSEkSgzmZPCsdpNDJvVePI6qTZtdX-zNupmWUcrG4u9jxnqr6IMK7_sFXInC-CUwWBy6_bsSEDPtW8qMuAHhtH2cDis_DTJ4yaLzzrgi1q6s4dve56wla6ennfKv4NN8f4r99t5stwHqS46gBO-WaUQqIdBucFsni0JwWJSBlDMAIXsFIF1ZTzC4V03pzjY9bGR69YPJyvco6j0KbAWF3K0-7elNbHwlvoJvhpgGfK24kToL8hBSoKqXmDwtsK4qpubXd4CjnW65yJzigHyzUAA3wDQdvI0LOUJFrKbtctFs85Ck_40iv48aAeca_fQ4BCy4k0tyd6dOrdRQ8oKQFllF4abYQxMVDGGdWlQHntBeumXCoeG24j3GZwpKj-ymCjoLu34_qJNeCp-pJFGibv4cYcCZ19bQCGzxEIHFncWfmsu3XD0T3HqRswqd0xGNwiwzUn_qEVa8V0BIc0wKs-ecjnwTqURj90dgveyBY8A5BWop2QRGODlkJ4Aj6l9OqMhoy4rwqi-W9XkNQd7j2rWaqf7min4nd-X3DdU2J-GvsSXe1fsl5bnIOeK9ND161UR2ZZm0_IucrzILdsovOtwKPc73xQGzGCHHMOx4Q=s144-no\",\n" +
                    "        \"title\": \"台鐵訂票通\",\n" +
                    "        \"type\": \"app\",\n" +
                    "        \"value\": \"\",\n" +
                    "        \"valueColor\": \"\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "        \"data\": \"com.pelnerix.taiwanhighspeedrail\",\n" +
                    "        \"desc\": \"高鐵時刻表快速查詢與訂票\",\n" +
                    "        \"iconColor\": \"#FF8800\",\n" +
                    "        \"iconSource\": \"ic_train\",\n" +
                    "        \"iconURL\": \"https://lh3.googleusercontent.com/TCQ_qGfxApWkXdMAUDkX4k5ZsTLGcaDwFmzTJLsT0K_j0ljc051kkIda33l5tijQ6ZPviyuX2ky0TWv2rvuZjge8JW6Ny0Mclg4wc27kYpINdn6H8eE6NPRVcgVauOwbQYLh9yWoO3uR0FRRvy1LkJckJolo_Zs6LlXrDum0VMRG-NWX0FO4fTg-KNIb0gQ-XKP0sFoJawlZQ0Ep_JF7P10nYhbqN5DRkmwZ7gJClfeQ1N6_9EnYMsSEAMXjaF-rJkTmLf7CDJDeUf-cKy5EjbNaJXAVwbrHFmT68P12ptyPxTGdeZJDDeTSJv8PMHkASlzz-a8uUCiUuEX-wpjNrn3zviqPC2BpE47pPaDZoffw6yX4bTcQ6MfjvgJbgYEsUTv6IzizqQSwdh1mAFHVRZgvemoOGW7apZYz0nj3Cr_2qeEnT9FvPoROWbHvaJSTzOMvYkBduYfp-fHzJzCRItKdFant8dRSTxXioduUnkWMzTCVuoUdCVv49ppmP2Fhw-eGemuvuP8Q7Me6roSACcZv0-72sommpB0auC3JjHEFVbN47LHV0SyQqo5SC5EMF-wnhbnehLLT-FsE1RyrATmWmYRbqyIfHn_F3KmdiH5HInUT50y2OuA2tAaQZ_dfgmjTtfunbVVVb7yd7jiSvjZc0g=s144-no\",\n" +
                    "        \"title\": \"高鐵訂票通\",\n" +
                    "        \"type\": \"app\",\n" +
                    "        \"value\": \"\",\n" +
                    "        \"valueColor\": \"\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "        \"data\": \"com.evsafen.taiwanmetro\",\n" +
                    "        \"desc\": \"台灣捷運路線規劃與票價查詢\",\n" +
                    "        \"iconColor\": \"#1976D2\",\n" +
                    "        \"iconSource\": \"ic_train\",\n" +
                    "        \"iconURL\": \"https://lh3.googleusercontent.com/Fb93VONHDc-fUqj8ZK6U4OFRn0WuxKW4zNHyUqvN6gWsfnVuc9zl4Uj5yoI8IiQJ-Ppf09VfkxgNXkEh6ps=s288-rw\",\n" +
                    "        \"title\": \"台灣搭捷運\",\n" +
                    "        \"type\": \"app\",\n" +
                    "        \"value\": \"\",\n" +
                    "        \"valueColor\": \"\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "        \"data\": \"com.evsafen.taiwanbus\",\n" +
                    "        \"desc\": \"國道公路客運即時動態查詢\",\n" +
                    "        \"iconColor\": \"#008866\",\n" +
                    "        \"iconSource\": \"ic_bus\",\n" +
                    "        \"iconURL\": \"https://lh3.googleusercontent.com/3kTosFZfvcH-cfgPu0dqHqGDB923m5Jv2J6OfZVRbfuRAwmfp08SIwWRiYE5Y8nMUNA8ZldAGYUwKcDRJqPRuSKdU0jv_fp3LNZRgC2vg0c=s288-rw\",\n" +
                    "        \"title\": \"公路客運通\",\n" +
                    "        \"type\": \"app\",\n" +
                    "        \"value\": \"\",\n" +
                    "        \"valueColor\": \"\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "        \"data\": \"com.evsafen.ebustaiwan\",\n" +
                    "        \"desc\": \"全台公車即時動態時刻表查詢\",\n" +
                    "        \"iconColor\": \"#008866\",\n" +
                    "        \"iconSource\": \"ic_bus\",\n" +
                    "        \"iconURL\": \"https://lh3.googleusercontent.com/2hZwzSCmMo2oLnpGGDa-LrbI8BfrtZS3hSoKmdDdzJl4BYtd4j-2R-tFeU3vLTg-Tt3Oujc-l-mOqFeYUA9LCROu7Y73Uj_DBLUsXUnoZ08=s288-rw\",\n" +
                    "        \"title\": \"台灣搭公車\",\n" +
                    "        \"type\": \"app\",\n" +
                    "        \"value\": \"\",\n" +
                    "        \"valueColor\": \"\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "        \"data\": \"com.evsafen.taiwanubike\",\n" +
                    "        \"desc\": \"全台共享單車租借即時動態\",\n" +
                    "        \"iconColor\": \"#FF9800\",\n" +
                    "        \"iconSource\": \"ic_bike\",\n" +
                    "        \"iconURL\": \"https://lh3.googleusercontent.com/jf3gTWRTKLhDI1Y-v_a3sRtwHTt800mVxC87btQaEyvvypbqwKrzQL-Bmq76zd2xz9yH_v4-6_aDa5zFiL8=s288-rw\",\n" +
                    "        \"title\": \"台灣YouBike微笑單車\",\n" +
                    "        \"type\": \"app\",\n" +
                    "        \"value\": \"\",\n" +
                    "        \"valueColor\": \"\"\n" +
                    "        }\n" +
                    "]";

            JieJSONObject defaultAdMenuJSON = new JieJSONObject(defaultAdMenuJSONString);
            // The array goes through the same parser as cloud menus, so the field names and the
            // "app" type must match what parseMenuList reads.
            defaultAdMenuList = JieConfigDAO.parseMenuList(defaultAdMenuJSON.getJSONArrayList());

        }
        return defaultAdMenuList;
    }

    /**
     * 隨機取得內建廣告MENU
     * @return 廣告MENU
     */
    public static JieMenu getDefaultADMenu(){

        //飯店廣告
        if(JieRandomTools.getRandomInt(3)==0)
            return getHotelAdMenu();

        // An empty list yields null, so callers must handle a missing ad.
        if(getDefaultAdMenuList().size()>0){
            int index= JieRandomTools.getRandomInt(getDefaultAdMenuList().size()-1);
            JieMenu adMenu =getDefaultAdMenuList().get(index);
            // For "app" entries, data holds the package name. An app the user already has is never
            // advertised; a hotel site is shown instead.
            if(!EvsaFenTools.isAppInstalled(adMenu.data.toString()))
                return adMenu;
            else
                return getHotelAdMenu();//如果廣告App已安裝，顯示飯店訂房APP
        }
        else
            return null;
    }

    private static JieMenu getHotelAdMenu(){
        // The hotel site is picked at random on each call, so repeated calls can return different
        // sites.
        JieHotelSite hotelSite=new JieHotelSite(JieRandomTools.getRandomInt(0,1));
        JieMenu hotelAdMenu=new JieMenu("url", hotelSite.title, hotelSite.desc,hotelSite.url,"",hotelSite.iconResource,hotelSite.valueBackgroundColor);
        // value and valueColor are set after construction. valueBackgroundColor is reused as
        // valueColor.
        hotelAdMenu.value = hotelSite.value;
        hotelAdMenu.valueColor = hotelSite.valueBackgroundColor;
        return hotelAdMenu;
    }



}
