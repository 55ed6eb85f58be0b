/*
 * Describes a page to open, with its titles, URL and an untyped payload. The flags for blocking
 * network images while loading and for showing ads both default to true.
 */
package com.evsafen.ui.vo;

import com.evsafen.ui.util.JieStringTools;

public class JieWeb
{
    public String title;
    public String subTitle;
    public String url;
    public Object data;
    public boolean loadingBlockNetworkImage = true;
    public boolean showAd = true;


    public JieWeb(String title, String subTitle, String url, Object data)
    {
        super();

        this.title = title;
        this.subTitle = subTitle;
        this.url = url;
        this.data = data;
    }


    /**
     * Returns the part of url that JieStringTools extracts with "." as both delimiters.
     */
    public String getDomainName()
    {
        return JieStringTools.substringAfterFromTo(url, ".", ".");
    }
}
