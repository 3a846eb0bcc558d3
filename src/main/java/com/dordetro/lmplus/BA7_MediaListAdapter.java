/*
 * Parses ba7 listing pages into MediaArticlePreview items for the shared MediaListAdapter; a
 * browse page is fetched with GET, and a search is sent as a POST form. ParcePage registers an
 * AsyncTask through SetCurrentParceTask. Its doInBackground returns 0 when items were found; 1 on
 * a non-200 status or an exception; 2 when the page holds no valid items or a search asks for more
 * than its first page. onPostExecute passes that code and the items to ProcessingResultParse, and
 * GetNextPage advances the page counter in steps of 10.
 */
package com.dordetro.lmplus;

import android.content.Context;
import android.os.AsyncTask;

import com.dordetro.mediamodel.MediaArticlePreview;
import com.dordetro.mediamodel.MediaConstants;
import com.dordetro.mediamodel.MediaListAdapter;
import com.dordetro.mediamodel.MediaTypes;

import java.util.ArrayList;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

// Список статей сайта BA7

public class BA7_MediaListAdapter extends MediaListAdapter {

    /**
     * Fixed at construction; it selects the POST request and the source of each item's title.
     */
    boolean isSearchMode = false;

    public BA7_MediaListAdapter(Context context, boolean _isListArticles, boolean _isThumbSquare, String _url, MediaTypes.TypePreviewLayout _typePreviewlayout, ArrayList<MediaArticlePreview> _startList, int position, boolean _isSearchMode, OnResultParseListener _onRequestDataListener){
        super(context, MediaTypes.TypeServer.ba7, 0, _isListArticles, _isThumbSquare, _url, _typePreviewlayout, _startList, position, _onRequestDataListener);
        isSearchMode = _isSearchMode;
    }

    @Override
    protected void ParcePage(){
        // Declared final so that both the background work and onPostExecute reach the same list;
        // only doInBackground fills it.
        final ArrayList<MediaArticlePreview> parsedItems = new ArrayList<MediaArticlePreview>();

        // Задание парсинга контента в фоновом потоке
        SetCurrentParceTask(new AsyncTask<Void, Void, Integer>() {

            @Override
            protected void onPreExecute() {
                SetStateLoading();
            }

            @Override
            protected Integer doInBackground(Void... params) {
                RunInBackground(Thread.currentThread());
                try {
                    Connection connect;
                    // Реализация запросов POST
                    if (isSearchMode){
                        String URL = GetURL();
                        // The POST URL and the form data are both derived from the same page URL
                        // and sent form-encoded.
                        connect = Jsoup.connect(GetPostURL(URL))
                                .data(GetPostData(URL))
                                .header("Content-Type","application/x-www-form-urlencoded")
                                .method(Connection.Method.POST);
                    } else { // Обычное получение контента
                        connect = Jsoup.connect(GetURL()).timeout(MediaConstants.CONNECTION_TIMEOUT);
                    }
                    // выполнить запрос
                    Connection.Response response = connect.execute();

                    if (connect.response().statusCode() != 200) {
                        return 1;
                    } else {
                        // Получаем данные
                        Document doc = response.parse();

                        // Получить все элементы на странице
                        Elements block_items = doc.select("div.linkes");
                        // A page without any div.linkes block returns 2, the no-more-data code.
                        if(block_items.isEmpty())
                            return 2;
                        // в режиме поиска загружается только первая страница
                        if (isSearchMode && !isFirstPage()) return 2;

                        // Перебираем все элементы
                        for (Element item: block_items) {
                            MediaArticlePreview parcedItem = new MediaArticlePreview();
                            // The id is cut from the onclick handler, e.g. "location.href='/abc';"
                            // becomes "abc".
                            parcedItem.id = Utils.SoupGetAttr(item, "onclick").replace("location.href='/", "").replace("';", "");
                            parcedItem.thumb_url = Utils.SoupGetAttr(item.select("img").first(), "src");
                            // Код для режима поиска
                            if (isSearchMode) {
                                // Search results carry the title as link text, while browse pages
                                // carry it in the image's alt attribute.
                                parcedItem.title = Utils.SoupGetText(item.select("a").first());
                            } else {
                                parcedItem.title = Utils.SoupGetAttr(item.select("img").first(), "alt");
                            }
                            // Под короткое отображение описание можно не парсить
                            if (!isShortMode()){
                                parcedItem.description = Utils.SoupGetItemText(item.select("span"), 4);
                            }
                            // Items that fail isValid are dropped, so a page of only invalid items
                            // ends with code 2.
                            if (parcedItem.isValid()) parsedItems.add(parcedItem);
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including a failed connection or a parse error, returns 1.
                    e.printStackTrace();
                    return 1;
                }
                // Определить, что делать дальше
                return parsedItems.size() == 0 ? 2 : 0;
            }

            @Override
            protected void onPostExecute(Integer result) {
                // Runs on the UI thread and hands the result code and the collected items to the
                // base adapter.
                ProcessingResultParse(result, parsedItems);
            }
        });
    }

    // Задание переключения на следующую страницу
    @Override
    protected int GetNextPage() {
        // The counter moves by 10 per page, e.g. 0 becomes 10 and 10 becomes 20; the new value is
        // returned.
        int page = GetCurrentPage();
        SetCurrentPage(page + 10);
        return GetCurrentPage();
    }
}
