/*
 * Loads one article page on a background task, fills the inherited article fields (thumbnail,
 * title, comment count, short info, description) and sorts the page's file rows into video, photo,
 * audio, text, application or other lists by file extension. Parse reports back through
 * OnLoadArticle.AfterParce with 0 when the page was read, or 1 on a non-200 reply or any
 * exception. When the page links to reviews, it builds a MediaReviewAdapter whose listener fetches
 * a review page on its own task and hands the parsed list, or null, to ProcessingParse.
 */
package com.dordetro.lmplus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.dordetro.mediamodel.MediaArticle;
import com.dordetro.mediamodel.MediaConstants;
import com.dordetro.mediamodel.MediaElement;
import com.dordetro.mediamodel.MediaReview;
import com.dordetro.mediamodel.MediaReviewAdapter;
import com.dordetro.mediamodel.MediaStructure;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Connection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class EXUA_Article extends MediaArticle {

    /**
     * Kept so Parse can pass it to the review adapter it creates.
     */
    Context ctx;

    public EXUA_Article(Context _ctx, MediaStructure.Server _server, String _id) {
        super(_server, _id);
        this.id = _id;
        ctx = _ctx;
    }

    // Интерфейс в котором мы получаем данные с парсинга
    MediaReviewAdapter.OnParceListener EXUA_OnParceListener = new MediaReviewAdapter.OnParceListener() {
        @Override
        public void OnParce(final MediaReviewAdapter reviewAdapter) {
            // Each call starts a new task for the adapter's current URL, which doInBackground
            // reads as url[0].
            new AsyncTask<String, Void, ArrayList<MediaReview>>() {
                @Override
                protected void onPreExecute() {

                }

                @Override
                protected ArrayList<MediaReview> doInBackground(String... url) {
                    ArrayList<MediaReview> resultList;
                    MediaReview curItem;
                    Elements cells;
                    // Stays null on a non-200 reply, on a page with no comment cells, or when any
                    // exception is thrown, so ProcessingParse receives null in those cases; an
                    // empty list means cells existed but all were blank.
                    resultList = null;
                    try {
                        Connection connect = Utils.JsoupConnect(url[0]);
                        Connection.Response response = connect.execute();
                        if (connect.response().statusCode() == 200) {
                            Document doc = response.parse();
                            cells = doc.select("table.comment").select("td");
                            if (!cells.isEmpty()) {
                                resultList = new ArrayList<>();
                                for (Element item : cells) {
                                    // Cells whose HTML is only whitespace are skipped, so they
                                    // never produce empty reviews.
                                    if (!item.html().trim().equals("")) {
                                        curItem = new MediaReview();
                                        // Commas are stripped from the time text before trimming.
                                        curItem.info = Utils.SoupGetText(item.select("span.modify_time").first()).replace(",", "").trim();
                                        // A fixed placeholder phrase is removed from the title, so
                                        // it ends up empty instead.
                                        curItem.title = Utils.SoupGetText(item.select("b").first()).replace("нет заголовка", "").trim();
                                        curItem.review = Utils.SoupGetText(item.select("p").first()).trim();
                                        resultList.add(curItem);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return resultList;
                }

                @Override
                protected void onPostExecute(ArrayList<MediaReview> result) {
                    // Runs on the UI thread, so the adapter gets the result there.
                    reviewAdapter.ProcessingParse(result);
                }
            }.execute(reviewAdapter.GetURL());
        }
    };

    @SuppressLint("NewApi")
    @Override
    public void Parse(final OnLoadArticle loadArticleListener) {
        // The integer result goes to AfterParce: 0 when the page parsed, 1 on a non-200 status or
        // any exception.
        RunParceTask(new AsyncTask<Void, Void, Integer>() {

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected Integer doInBackground(Void... params) {
                try {
                    Connection connect = Utils.JsoupConnect(server.GetArticleUrl(id), "Cookie", "ukey=YOUR_UKEY;");
                    LazyMediaApplication LAS = LazyMediaApplication.getInstance();
                    // The bot user agent is set only when both the ad-free check and the
                    // AnternateEXUA setting hold; otherwise the connection keeps what JsoupConnect
                    // set.
                    if (LAS.isAdFree(false)) {
                        if (LAS.GetSetting().AnternateEXUA) {
                            connect.userAgent(MediaConstants.USER_AGENT_BOT);
                        }
                    }
                    Connection.Response response = connect.execute();
                    if (connect.response().statusCode() != 200) {
                        return 1;
                    }
                    Document doc = response.parse();

                    thumb_url = Utils.SoupGetAttr(doc.select("link[rel=image_src]").first(), "href");
                    title = Utils.SoupGetAttr(doc.select("meta[name=title]").first(), "content");

                    // Parses the text after ':' in the view_comments link; a missing link or a
                    // non-numeric remainder throws, and the count falls back to 0.
                    try {
                        comments = Integer.parseInt(Utils.substringAfter(Utils.SoupGetText(doc.select("a[href^=/view_comments]").first()), ':'));
                    } catch (Exception e) {
                        comments = 0;
                    }
                    info_short = Utils.SoupGetText(doc.select("span[class=modify_time]").first()).trim();
                    // A leading comma from the modify_time text is dropped by keeping only what
                    // follows it.
                    if (info_short.startsWith(",")) {
                        info_short = Utils.substringAfter(info_short, ',');
                    }

                    // Uses the last cell containing an h1; if there is none, last() yields null,
                    // the select call throws and the task returns 1.
                    Elements desc = doc.select("td:has(h1)").last().select("p");
                    if (!desc.isEmpty()) {
                        // Span contents are cleared first so their text is left out; each
                        // paragraph's text is appended with the platform line separator, then the
                        // whole is trimmed and non-breaking spaces are removed.
                        desc.select("span").empty();
                        for (Element p : desc) {
                            description += p.text() + System.getProperty("line.separator");
                        }
                    }
                    description = description.trim().replace("\u00A0", "");

                    // The short info is added under an empty label.
                    articleDefinition.Add("", info_short);

                    // A review adapter is made only when a link with that text exists; its URL is
                    // a paged template built from BaseURL and the article id, with {s} left in
                    // place.
                    if (!Utils.SoupGetText(doc.select("a:contains(отзывов)").first()).equals("")) {
                        reviewAdapter = new MediaReviewAdapter(ctx, server.BaseURL + "view_comments/" + id + "/?p={s}", null, 0, EXUA_OnParceListener);
                    }

                    //show video
                    ArrayList<String> flv = new ArrayList<>();
                    // Collects every mp4 link found in the raw HTML, in page order; they are later
                    // paired with video files by position.
                    Pattern p = Pattern.compile("http\\:\\/\\/www\\.ex\\.ua\\/show(.+?)mp4", Pattern.MULTILINE);
                    Matcher m = p.matcher(doc.html());
                    while (m.find()) {
                        flv.add(m.group());
                    }

                    int flvIndex = 0;
                    MediaElement curElement;
                    Elements files = doc.select("tr:has(img[src=/i/i_disk.jpg])");
                    // Starts at 1, so the first matched row is never turned into an element.
                    for (int i = 1; i < files.size(); i++) {
                        curElement = new MediaElement();
                        Element item = files.get(i);

                        Elements td = item.select("td");
                        curElement.URLThumb = Utils.substringTo(Utils.SoupGetAttr(td.select("a[id^=picture_]").first(), "href"), '?');
                        // Only rows with at most four cells are read; wider rows produce nothing.
                        if (td.size() <= 4) { // files_disk
                            Element a = td.get(1).select("a").first();

                            // When the href starts with '/', joining it to a host ending in '/'
                            // gives '//get', which the next line reduces to '/get'.
                            curElement.id = Utils.SoupGetAttr(a, "href").replace("/get/", "");
                            curElement.filename = Utils.SoupGetText(a);
                            curElement.URLContent = "http://rover.info/" + Utils.SoupGetAttr(a, "href");
                            curElement.URLContent = curElement.URLContent.replace("//get", "/get");

                            // Size text such as '1,234 567' becomes '1234567' once commas and
                            // spaces are removed; if it still is not a number, filesize is left
                            // empty.
                            String ftmp = Utils.SoupGetText(td.last().select("b").first()).replace(",", "").replace(" ", "");
                            try {
                                curElement.filesize = Utils.ConvertBytes(Long.parseLong(ftmp));
                            } catch (Exception e) {
                                curElement.filesize = "";
                            }
                            // The selected paragraph is split on line breaks; the third piece
                            // holds either a length and a format separated by a comma, or only a
                            // format, the format always taken after ':'. If the paragraph is
                            // missing, first() is null and the task returns 1.
                            String[] parts = td.last().select("p:eq(1)").first().html().split("<br />");
                            if (parts.length >= 3) {
                                if (parts[2].indexOf(",") > -1) {
                                    curElement.length = Utils.substringTo(parts[2], ',');
                                    ftmp = Utils.substringAfter(parts[2], ',');
                                    curElement.format = Utils.substringAfter(ftmp, ':');
                                } else {
                                    curElement.format = Utils.substringAfter(parts[2], ':');
                                }
                            }

                            // The torrent link is made absolute only when one was found; otherwise
                            // it stays empty.
                            curElement.URLTorrent = Utils.SoupGetAttr(td.select("a[href*=torrent]").first(), "href");
                            if (!curElement.URLTorrent.equals("")) {
                                curElement.URLTorrent = "http://rover.info/" + curElement.URLTorrent;
                            }
                            if (curElement.isValid()) {
                                // A valid file whose name has no dot goes into no list at all.
                                int pos = curElement.filename.lastIndexOf('.');
                                if (pos > -1) {
                                    String ext = curElement.filename.substring(pos + 1).toLowerCase();
                                    // ext must be one whole entry of a list; video is checked first.
                                    if (ext.matches("avi|mp4|ts|mt|divx|mov|vob|mkv|flv|3gp|wmv|mpg|swf|rm|mpeg4|iso")) {
                                        // The n-th video file gets the n-th mp4 link; once the
                                        // links run out it gets an empty string, and the index
                                        // advances only for videos.
                                        curElement.URLContentLite = flvIndex < flv.size() ? flv.get(flvIndex) : "";
                                        flvIndex++;
                                        Videos.Add(curElement);
                                    } else if (ext.matches("png|jpg|jpeg|bmp|tif|pcx|tga")) {
                                        Photos.Add(curElement);
                                    } else if (ext.matches("mp3|flac|ogg|wma|aac|mmf|m4a|wav")) {
                                        Audio.Add(curElement);
                                    }else if (ext.matches("fb2|txt|doc|pdf|rtf|djvu|epub")) {
                                        Text.Add(curElement);
                                    } else if (ext.matches("apk")) {
                                        Application.Add(curElement);
                                    } else {
                                        // Any extension not matched above lands in Files.
                                        Files.Add(curElement);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return 1;
                }
                return 0;
            }

            @Override
            protected void onPostExecute(Integer result) {
                loadArticleListener.AfterParce(result);
            }
        });
    }
}
