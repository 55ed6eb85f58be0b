/*
 * Plain holder for an article's title, description, URL and an integer start value.
 */
package com.evsafen.ui.vo;

public class JieGoogleArticle
{
    public String title = "";
    public String desc = "";
    public String url = "";
    public int start = 0;
}
