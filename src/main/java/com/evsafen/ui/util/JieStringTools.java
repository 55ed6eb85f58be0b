/*
 * Static helpers that cut text between markers, strip characters, trim text to a byte budget, turn
 * HTML and backslash-u escapes into plain text, split long text into two lines, and apply URL form
 * encoding. Every method returns a new string and keeps no state.
 */
package com.evsafen.ui.util;

import android.os.Build;
import android.text.Html;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class JieStringTools {

    /** Return true if the given string is alphabet. */
    public static boolean isEnglish(String charaString) {
        // matches needs the whole string to fit and at least one letter, so an empty string gives
        // false.
        return charaString.matches("[a-zA-Z]+");
    }

    /** Return true if the given string is Chinese. */
    public static boolean isChinese(String str) {
        // The range covers only the common CJK Unified Ideographs block, so Chinese punctuation or
        // an empty string gives false.
        return str.matches("[\\u4E00-\\u9FA5]+");
    }

    /**
     * Keeps st and drops ed, so "a[b]c" with "[" and "]" gives "[b". ed is searched only after st,
     * and a missing st or ed makes indexOf return -1 and substring throw.
     */
    public static String substringFromTo(String text,String st,String ed){
        text = text.substring(text.indexOf(st));
        text = text.substring(0,text.indexOf(ed));
        return text;
    }
    /**
     * Like substringFromTo but drops st too. If st is absent, the start becomes st.length()-1
     * instead of failing, so a one-character st starts the cut at the beginning of text.
     */
    public static String substringAfterFromTo(String text,String st,String ed){
        text = text.substring(text.indexOf(st)+st.length());
        text = text.substring(0,text.indexOf(ed));
        return text;
    }
    public static String substringAfterFromIncludeTo(String text,String st,String ed){
        text = text.substring(text.indexOf(st)+st.length());
        text = text.substring(0,text.indexOf(ed)+ed.length());
        return text;
    }
    /**
     * Keeps both markers: "a[b]c" gives "[b]".
     */
    public static String substringFromIncludeTo(String text,String st,String ed){
        text = text.substring(text.indexOf(st));
        text = text.substring(0,text.indexOf(ed)+ed.length());
        return text;
    }
    public static String substringAfterFrom(String text,String st){
        text = text.substring(text.indexOf(st)+st.length());
        return text;
    }
    public static String substringFrom(String text,String st){
        text = text.substring(text.indexOf(st));
        return text;
    }
    public static String substringTo(String text,String ed){
        text = text.substring(0,text.indexOf(ed));
        return text;
    }
    /**
     * Cuts before the last occurrence of ed, so "a.b.c" with "." gives "a.b".
     */
    public static String substringToLast(String text,String ed){
        text = text.substring(0,text.lastIndexOf(ed));
        return text;
    }
    public static String substringIncludeTo(String text,String ed){
        text = text.substring(0,text.indexOf(ed)+ed.length());
        return text;
    }
    /**
     * Applies each marker in list order to the already cut text, which cuts at the earliest
     * occurrence of any listed marker: "a,b;c" with {";", ","} becomes "a,b" and then "a". Markers
     * that are not present are skipped and do not throw.
     */
    public static String substringTo(String text,String[] ed){
        for(String item : ed){
            if(text.contains(item)){
                text = substringTo(text,item);
            }
        }

        return text;
    }

    /**
     * Removes the keys one after another, so a later key can match text joined by an earlier
     * removal: "abc" with {"b","ac"} becomes "ac" and then "".
     */
    public static String removeStrings(String text, String[] keys){
        for(String key : keys){
            text = text.replace(key,"");
        }
        return text;
    }

    public static String removeAllNextLine(String text){
        return text.replaceAll("[\n\r]","");
    }

    public static String removeAllSpaces(String text){
        return text.replaceAll("[\t ]","");
    }

    public static String removeAllNextLineAndSpaces(String text){
        return text.replaceAll("[\n\r\t ]","");
    }

    /**
     * Trims text to at most length bytes in the platform default charset (UTF-8 on Android). A
     * multi-byte character split by the cut decodes as U+FFFD and is dropped, so "中文" at length 4
     * keeps 中 plus one stray byte and returns "中". Any U+FFFD already in text is removed too.
     */
    public static String substringToByByte(String text,int length){
        byte[] bytes = new byte[Math.min(length, text.getBytes().length)];
        System.arraycopy(text.getBytes(), 0, bytes, 0, bytes.length);
        text = new String(bytes);
        text = text.replaceAll("\uFFFD","");
        return text;
    }

    public static String fromHtml(String html){
        String result = Html.fromHtml(html).toString();
        // From API 24 the HTML is parsed again with FROM_HTML_MODE_LEGACY, and that result
        // replaces the first one.
        if(Build.VERSION.SDK_INT>=24) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
        }
        // Literal backslash-u escapes for <, > and & that are left in the converted text become
        // those characters.
        result = result
                .replace("\\u003c","<")
                .replace("\\u003e",">")
                .replace("\\u0026","&");
        return result;
    }

    public static String decodeUnicode(String theString) {
        char aChar;
        if(theString.indexOf("\\u")<0){
            return theString;
        }
        StringBuilder outBuffer = new StringBuilder();
        int index = theString.indexOf("\\u");
        while(true) {
            if (index+6 > theString.length()) {
                outBuffer.append(theString.subSequence(index,theString.length()));
                break;
            }
            try {
                aChar = (char) Integer.parseInt(theString.substring(index+2, index+6), 16);
                outBuffer.append(aChar);
                index+=6;
            } catch (Exception e) {
                outBuffer.append(theString.subSequence(index,index+2));
                index+=2;
            }
            int nextIndex = theString.indexOf("\\u",index);
            if(nextIndex>=0){
                outBuffer.append(theString.subSequence(index,nextIndex));
                index = nextIndex;
            }else{
                outBuffer.append(theString.subSequence(index,theString.length()));
                break;
            }
        }
        return outBuffer.toString();
    }

    /**
     * Inserts one newline at the midpoint once the length reaches condition: "abcde" with
     * condition 4 becomes "ab\ncde".
     */
    public static String breakLine(String text,int condition){
        if(text.length()>=condition){
            text = text.substring(0,text.length()/2)+"\n"+text.substring(text.length()/2);
        }
        return text;
    }

    /**
     * Uses form encoding, so spaces become "+". UTF-8 is always supported, so the catch branch
     * that returns text unchanged is not expected to run.
     */
    public static String encodeURL(String text){
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            JiePrint.print(e);
            return text;
        }
    }

    /**
     * Reverses encodeURL and turns "+" into spaces. Malformed percent escapes raise
     * IllegalArgumentException, which this method does not catch.
     */
    public static String decodeURL(String text){
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            JiePrint.print(e);
            return text;
        }
    }

}
