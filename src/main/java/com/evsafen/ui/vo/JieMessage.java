/*
 * Plain holder of a message's package name, title, data, URL and time.
 */
package com.evsafen.ui.vo;

public class JieMessage
{
    public String packageName = "";
    public String title = "";
    public String data = "";
    public String url = "";
    public String time = "";

}
