/*
 * Runs a web search for a keyword on the Yahoo Taiwan search host. It fetches the page through
 * JieHttpClient with a desktop browser user-agent. The returned HTML is scraped into
 * JieGoogleArticle records. The caller's JieResponse gets the list on success. Otherwise it gets
 * one of three Chinese messages. One means no results, one means the results could not be read,
 * and one asks the user to wait after too many requests.
 */
package com.evsafen.ui.util;

import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.vo.JieGoogleArticle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class JieGoogleSearch {

    public static void search(String keyword, int start, final JieResponse jiehandlerSearchArticle) {

        final HashMap<String, String> header = new HashMap<>();

        header.put(
                "user-agent",
                "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) " +
                        "AppleWebKit/537.36 (KHTML, like Gecko) " +
                        "Chrome/134.0.0.0 Safari/537.36"
        );

        // The keyword is URL-encoded and spaces become "+"; b= carries start as the result offset
        // for paging.
        String url = "https://tw.search.yahoo.com/search?p=" +
                JieStringTools.encodeURL(keyword).replace(" ", "+") + "&b=" + start;

        JiePrint.print(url);

        JieHttpClient.get(

                url,

                header,

                new JieResponse() {

                    @Override
                    public void onSuccess(Object content, JiePassObject passObject) {

                        // content must be non-null, since toString is called on it.
                        ArrayList<JieGoogleArticle> articleList = parseSearchArticleList(
                                content.toString(), start
                        );

                        // Null means parsing threw and an empty list means nothing matched, so
                        // each gets its own message.
                        if (articleList != null) {

                            if (!articleList.isEmpty()) {

                                jiehandlerSearchArticle.onSuccess(articleList);

                            } else {

                                jiehandlerSearchArticle.onFailure("查無搜尋結果");

                            }

                        } else {

                            jiehandlerSearchArticle.onFailure("無法取得搜尋結果");
                        }

                    }

                    @Override
                    public void onFailure(String error, JiePassObject passObject) {

                        JiePrint.print(error);

                        // Any error text containing "429" (too many requests) gets the
                        // wait-and-retry message.
                        if (error.contains("429")) {

                            jiehandlerSearchArticle.onFailure("查詢太過於頻繁\n(請稍等幾分鐘後再試)");

                        } else {

                            jiehandlerSearchArticle.onFailure("無法取得搜尋結果");
                        }

                    }

                }
        );

    }

    /**
     * Splits the page on aria-label= and keeps only chunks containing referrerpolicy="origin".
     * Each kept chunk is split on "<span class=". Only chunks with 5 to 9 pieces are used. The
     * title comes from piece 0, and the description and link come from piece 4.
     */
    private static ArrayList<JieGoogleArticle> parseSearchArticleList(String contentHTML, int start) {

        ArrayList<JieGoogleArticle> articleList = null;

        try {

            articleList = new ArrayList<>();

            ArrayList<String> articleStringList;

            articleStringList = new ArrayList<>(Arrays.asList(contentHTML.split("aria-label=")));

            for (String articleString : articleStringList) {

                if (articleString.contains("referrerpolicy=\"origin\"")) {

                    ArrayList<String> infoList = new ArrayList<>(Arrays.asList(articleString.split("<span class=")));

                    if (infoList.size() > 4 && infoList.size() < 10) {

                        JieGoogleArticle article = new JieGoogleArticle();

                        article.title = JieStringTools.substringTo(infoList.get(0), "\">");

                        // Double quotes are stripped before HTML decoding, so quotes that arrive
                        // as entities stay in the title.
                        article.title = article.title.replace("\"", "");//在標題內不能有雙引號

                        article.title = JieStringTools.fromHtml(article.title);

                        article.title = JieStringTools.removeAllNextLineAndSpaces(article.title);

                        article.desc = JieStringTools.substringAfterFrom(infoList.get(4), "\">");

                        article.desc = JieStringTools.fromHtml(article.desc);

                        article.desc = JieStringTools.removeAllNextLineAndSpaces(article.desc);

                        article.url = JieStringTools.substringAfterFromTo(infoList.get(4), "data-matarget=\"algo\" href=\"", "\"");

                        // The page offset is stored on each article so the caller knows which page
                        // it came from.
                        article.start = start;

                        articleList.add(article);

                    }

                }

            }

        } catch (Exception error) {

            JiePrint.print(error);

            // One exception discards every article parsed so far.
            articleList = null;
        }

        return articleList;
    }

}
