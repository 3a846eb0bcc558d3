/*
 * Builds a tree of media folders and files for an article from embedded player URLs, and lets a
 * list view walk it one level at a time. ProcessEmbeds sorts each embed by a substring of its URL.
 * Some embeds become file rows at once; the others become folder rows that store a URL and a
 * provider listener, so scraping that source waits until the folder is opened. GetNextLevelList
 * moves currentDir down or up on a background thread, loading and caching a waiting folder the
 * first time it is opened. BuildStructureFiles then copies currentDir into the inherited Videos
 * list, putting a level-up row first when outside the root. The GetData methods and
 * GetMovikiMediaElement fetch pages and cut player data out of HTML or JSON.
 */
package com.dordetro.mediamodel;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.dordetro.lmplus.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class MediaArticleFolders extends MediaArticle {

    /**
     * Prefix that scraped stream URLs are tested against with startsWith.
     */
    public static final String HTTP = "http";
    public static final String MP4  = "mp4";

    /**
     * A jsoup CSS selector in which ~= matches the src attribute against a regular expression, so
     * it picks iframes whose src contains any listed token; ProcessEmbeds branches on most of the
     * same tokens.
     */
    public static final String REGEXP_EMBED_SOURCES = "iframe[src~=.+(youtube|/vk|sibnet|tvc|videokub|dailymotion|streamguard|moonwalk|moviki).+]";
    public static final String REGEXP_EMBED_YOUTUBE = "embed[src~=.+(youtube).+]";
    /**
     * Selects the flashvars param element inside an object whose data attribute matches the
     * pattern, not the object itself.
     */
    public static final String REGEXP_EMBED_RTDRU = "object[data~=.+(rtdru.rt|doc.rt).+] param[name=flashvars]";

    ///////////////////////////////////////////////
    // Элемент МЕДЫ
    public interface MediaElementProviderListener {
        /**
         * Called with the folder row's listenerURL the first time that folder is opened; a null
         * return leaves navigation where it is.
         */
        MediaElementFolder GetData(String URL);
    }
    /**
     * One row of a folder: a file, a folder or a level-up marker, told apart by the inherited
     * typeRecord.
     */
    public class MediaElementFolderItem extends MediaElement {
        /**
         * Child folder: set up front for a prebuilt tree, or filled in by GetNextLevelList after
         * the listener loads it, so each waiting folder is fetched once.
         */
        public MediaElementFolder dirNext = null;
        public String listenerURL = null;
        /**
         * Loader for a waiting folder; it is no longer called once dirNext is set.
         */
        public MediaElementProviderListener providerListener = null;
    }
    /**
     * Files keeps insertion order, which is both the order shown on screen and the index
     * GetNextLevelList uses to pick a row.
     */
    public class MediaElementFolder {
        public ArrayList<MediaElementFolderItem> Files = new ArrayList<MediaElementFolderItem>();
        /**
         * Null only for the root; IsRootList and upward navigation rely on it, so a prebuilt
         * subfolder passed to AddFolder needs this set by the caller to get a level-up row.
         */
        public MediaElementFolder folderParent = null;

        /**
         * Appends a level_up row and returns it so the caller can fill in more fields.
         */
        public MediaElementFolderItem AddLevelUp() {
            MediaElementFolderItem newItem = new MediaElementFolderItem();
            newItem.typeRecord = MediaTypes.TypeFile.level_up;
            Files.add(newItem);
            return newItem;
        }

        /**
         * Waiting folder with no children yet: GetNextLevelList later calls
         * _providerListener.GetData(_listenerURL) and caches the result in dirNext.
         */
        public void AddFolder(String _title, String _description, String _listenerURL, MediaElementProviderListener _providerListener) {
            MediaElementFolderItem newItem = new MediaElementFolderItem();

            newItem.typeRecord = MediaTypes.TypeFile.folder;
            newItem.folderTitle = _title;
            newItem.folderDescription = _description;
            newItem.listenerURL = _listenerURL;
            newItem.providerListener = _providerListener;
            newItem.dirNext = null;
            Files.add(newItem);
        }

        /**
         * Prebuilt folder: the subtree is attached directly and no listener is stored.
         */
        public void AddFolder(String _title, String _description, MediaElementFolder _dirNext) {
            MediaElementFolderItem newItem = new MediaElementFolderItem();

            newItem.typeRecord = MediaTypes.TypeFile.folder;
            newItem.folderTitle = _title;
            newItem.folderDescription = _description;
            newItem.dirNext = _dirNext;
            Files.add(newItem);
        }


        /**
         * Every row added here gets typeRecord file; the arguments map one to one onto
         * MediaElement fields, with _URLContentTorrent going to URLTorrent.
         */
        public void AddFile(String _filename, String _filesize, String _format, String _length, String _URLContent, String _URLContentLite, String _URLContentTorrent, MediaTypes.TypeLink _typeLink) {
            MediaElementFolderItem newItem = new MediaElementFolderItem();

            newItem.typeRecord = MediaTypes.TypeFile.file;
            newItem.typeLink = _typeLink;
            newItem.filename = _filename;
            newItem.filesize = _filesize;
            newItem.format = _format;
            newItem.length = _length;
            newItem.URLContent = _URLContent;
            newItem.URLContentLite = _URLContentLite;
            newItem.URLTorrent = _URLContentTorrent;
            Files.add(newItem);
        }

        /**
         * Copies each list element into a new file row in list order; typeRecord becomes file
         * whatever the source had.
         */
        public void AddFile(MediaArticle.MediaListFiles mediaFiles) {
            for (int i=0;i<mediaFiles.Files.size();i++){
                MediaElement cur = mediaFiles.Files.get(i);
                AddFile(cur.filename, cur.filesize, cur.format, cur.length, cur.URLContent, cur.URLContentLite, cur.URLTorrent, cur.typeLink);
            }
        }

        /**
         * A null element is skipped, so a scraper's result can be passed straight in.
         */
        public void AddFile(MediaElement mediaElement) {
            if (mediaElement!=null) {
                AddFile(mediaElement.filename, mediaElement.filesize, mediaElement.format, mediaElement.length, mediaElement.URLContent, mediaElement.URLContentLite, mediaElement.URLTorrent, mediaElement.typeLink);
            }
        }

    }


    /**
     * Root of the tree; ProcessEmbeds appends here, never to currentDir.
     */
    public MediaElementFolder dirs = new MediaElementFolder();
    /**
     * Starts as the same object as dirs; GetNextLevelList moves it and BuildStructureFiles reads
     * it.
     */
    public MediaElementFolder currentDir = dirs;


    /**
     * Input pair for ProcessEmbeds; title must not be null, and an empty title is replaced by a
     * numbered one.
     */
    public class MediaElementEmbedItem {
        String title;
        String embedUrl;
        public MediaElementEmbedItem(String _title, String _embedUrl) {
            title = _title;
            embedUrl = _embedUrl;
        }
    }


    /////////////////////////
    // Сама статья
    public MediaArticleFolders(MediaStructure.Server _server, String _id) {
        super(_server, _id);
    }



    /**
     * Replaces the tree and goes back to its top; root needs a null folderParent for IsRootList to
     * treat it as the root.
     */
    public void SetRoot(MediaElementFolder root) {
        dirs = root;
        currentDir = dirs;
    }



    // Обработка Embed кода
    public void ProcessEmbeds(String prefixTitle, ArrayList<MediaElementEmbedItem> listEmbed) {
        // The four listeners are made once per call and shared by every folder of their host; each
        // only stores which method to call later, so nothing is fetched for "/vk", "sibnet",
        // "mail.ru" or "dailymotion" until the folder is opened.
        MediaElementProviderListener vkListener = new MediaElementProviderListener() {
            @Override
            public MediaElementFolder GetData(String URL) {
                return GetDataVK(URL);
            }
        };
        MediaElementProviderListener sibnetListener = new MediaElementProviderListener() {
            @Override
            public MediaElementFolder GetData(String URL) {
                return GetDataSibnet(URL);
            }
        };
        MediaElementProviderListener dailymotionListener = new MediaElementProviderListener() {
            @Override
            public MediaElementFolder GetData(String URL) {
                return GetDataDailymotion(URL);
            }
        };
        MediaElementProviderListener mailruListener = new MediaElementProviderListener() {
            @Override
            public MediaElementFolder GetData(String URL) {
                return GetDataMailRu(URL);
            }
        };

        // Counts only untitled embeds: with prefix "Part", titles "", "A", "" become "Part 1",
        // "A", "Part 2".
        int it=1;
        for (int i=0; i < listEmbed.size(); i++) {
            String title = listEmbed.get(i).title;
            if (title.equals("")) {
                title = prefixTitle + " " + it;
                ++it;
            }
            String url = listEmbed.get(i).embedUrl;

            // The tests in this chain are checked in order and only one branch runs, so a URL
            // matching two tokens goes to the first that matches.
            if (url.contains("/vk")) {
                dirs.AddFolder(title, "Источник: vkontakte", url, vkListener);
            } else if (url.contains("youtube")) {
                // The "youtube", "tvc" and "videokub" embeds are resolved now, on the calling
                // thread, and become file rows; an empty youtube list or a null tvc or videokub
                // result adds nothing.
                ArrayList<MediaElement> youtubeLink = Utils.GetYoutubeMediaElement(url);
                if (youtubeLink.size() > 0) {
                    MediaListFiles mediaFile = new MediaListFiles(MediaTypes.TypeContent.video);
                    mediaFile.AddAll(youtubeLink);
                    dirs.AddFile(mediaFile);
                }
            } else if (url.contains("sibnet")) {
                dirs.AddFolder(title, "Источник: sibnet", url, sibnetListener);
            } else if (url.contains("mail.ru")) {
                dirs.AddFolder(title, "Источник: mail.ru", url, mailruListener);
            } else if (url.contains("tvc")) {
                MediaElement tvcMediaElement = GetTvcruEmbed(title, url);
                if (tvcMediaElement!=null) {
                    dirs.AddFile(tvcMediaElement);
                }
            } else if (url.contains("moonwalk") || url.contains("streamguard.cc")) {
                // Protocol-relative URLs get an explicit scheme, and ".pw/" is rewritten to ".cc/"
                // before scraping.
                if (url.startsWith("//")) {
                    url = url.replace("//", "http://");
                }
                url = url.replace(".pw/", ".cc/");

                ArrayList<MediaElement> moonwalkMediaElements = GetMoonwalkEmbed(title, url);
                if (moonwalkMediaElements!=null && moonwalkMediaElements.size()>0) {
                    for (int cur=0; cur<moonwalkMediaElements.size(); cur++) {
                        final MediaElement mediaElementSeason = moonwalkMediaElements.get(cur);
                        // Season entries become waiting folders whose listener keeps that season
                        // element for naming; other entries are added as files directly.
                        if (mediaElementSeason.isFolder()) {
                            dirs.AddFolder(mediaElementSeason.folderTitle, mediaElementSeason.folderDescription, mediaElementSeason.folderURL, new MediaElementProviderListener() {
                                @Override
                                public MediaElementFolder GetData(String URL) {
                                    MediaElementFolder result = new MediaElementFolder();

                                    try {
                                        // Takes the text between "episodes: [" and "]," and splits
                                        // it on commas; for episodes: ["1","2"], the quotes are
                                        // stripped, giving files whose URLs end in "&episode=1"
                                        // and "&episode=2".
                                        String[] episodes = Utils.substringPart(GetMoonwalkHTML(URL), "episodes: [", "],").trim().split(",");
                                        if (episodes!=null && episodes.length>0) {
                                            for (String s: episodes) {
                                                String episode = s.replace("\"", "");
                                                result.AddFile(mediaElementSeason.folderTitle + ".Серия " + episode, "Moonwalk", "", "", URL + "&episode=" + episode, "", "", MediaTypes.TypeLink.moonwalk);
                                            }
                                        }
                                    } catch (Exception e) {
                                        // On failure the folder keeps whatever episodes were added
                                        // and is still returned, never null, so opening it always
                                        // enters it.
                                        e.printStackTrace();
                                    }
                                    return result;
                                }
                            });

                        } else {
                            dirs.AddFile(mediaElementSeason);
                        }
                    }
                }
            } else if (url.contains("videokub")) {
                MediaElement videokubMediaElement = GetVideokubEmbed(url);
                if (videokubMediaElement!=null) {
                    dirs.AddFile(videokubMediaElement);
                }
            } else if (url.contains("dailymotion")) {
                dirs.AddFolder(title, "Источник: dailymotion", url, dailymotionListener);
            }

            // A separate if outside the chain, so a URL containing "moviki" is tried here even if
            // an earlier branch matched; its files are named from prefixTitle, not the embed's own
            // title.
            if (url.contains("moviki")) {
                ArrayList<MediaElement> movikiLink = GetMovikiMediaElement(prefixTitle, url);
                if (movikiLink.size() > 0) {
                    MediaListFiles mediaFile = new MediaListFiles(MediaTypes.TypeContent.video);
                    mediaFile.AddAll(movikiLink);
                    dirs.AddFile(mediaFile);
                }
            }
        }

    }


    /**
     * Outside the root a level_up row goes first, which is why GetNextLevelList subtracts one from
     * the position there. Each row is copied field by field into a new MediaElement; dirNext,
     * listenerURL and providerListener are not copied, so navigation returns to currentDir.Files
     * by index.
     */
    public void BuildStructureFiles() {
        // Скопировать список файлов из текущей директории
        Videos.Clear();
        if (!IsRootList()) {
            MediaElement root = new MediaElement();
            root.typeRecord=MediaTypes.TypeFile.level_up;
            Videos.Add(root);
        }
        for (int i=0; i<currentDir.Files.size(); i++) {
            MediaElementFolderItem source = currentDir.Files.get(i);

            MediaElement curElement = new MediaElement();
            curElement.typeRecord = source.typeRecord;
            curElement.typeLink = source.typeLink;
            curElement.folderURL = source.folderURL;
            curElement.folderTitle = source.folderTitle;
            curElement.folderDescription = source.folderDescription;
            curElement.filename = source.filename;
            curElement.filesize = source.filesize;
            curElement.format = source.format;
            curElement.length = source.length;
            curElement.URLContent = source.URLContent;
            curElement.URLContentLite = source.URLContentLite;
            curElement.URLTorrent = source.URLTorrent;

            Videos.Add(curElement);
        }
    }



    /**
     * The root is whichever folder has no parent; folders loaded through a listener get their
     * parent in GetNextLevelList.
     */
    @Override
    public boolean IsRootList() {
        return (currentDir.folderParent==null);
    }




    /**
     * doInBackground changes currentDir and may call a provider listener that fetches pages;
     * onPostExecute then rebuilds Videos and notifies the caller. Only position decides the move.
     */
    @Override
    public void GetNextLevelList(final int position, final String prevFolderStr, final boolean addToStack, final String url, final MediaTypes.TypeContent _typeContent, final OnLoadListMedia loadListMediaListener) {

        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... urls) {

                // Переход в выбранную папку; нулевая позиция вне корня - возврат на уровень вверх
                if (IsRootList() || position!=0) {
                    // Outside the root, row 0 is the level-up row, so position 3 maps to Files
                    // index 2; at the root the two match.
                    int posList = position;
                    if (!IsRootList()) {
                        posList = posList-1;
                    }
                    MediaElementFolderItem curItem = currentDir.Files.get(posList);
                    // Prebuilt or already loaded folders are entered without a fetch.
                    if (curItem.dirNext != null) {
                        currentDir = curItem.dirNext;
                    } else if (curItem.providerListener!=null) {
                        // First open of a waiting folder: the loaded folder is linked to its
                        // parent and cached in dirNext. A null result, which GetDataSibnet,
                        // GetDataMailRu and GetDataDailymotion can return, leaves currentDir
                        // unchanged, and the same list is rebuilt.
                        MediaElementFolder folder =curItem.providerListener.GetData(curItem.listenerURL);
                        if (folder!=null) {
                            folder.folderParent = currentDir;
                            curItem.dirNext = folder;
                            currentDir = folder;
                        }
                    }
                } else if (currentDir.folderParent!=null) {
                    // Position 0 outside the root goes up one level; the parent check keeps the
                    // root from moving.
                    currentDir = currentDir.folderParent;
                }

                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // Runs on the main thread once currentDir has its final value; AfterParce receives
                // 0.
                BuildStructureFiles();
                loadListMediaListener.AfterParce(0);
            }
        }.execute();
    }


    @Override
    public String GetRootLevelUpList() {
        return "";
    }





    /**
     * Cuts the text after "playerParams = {" up to "};", adds the braces back and reads the first
     * element of its params array. One file is added per urlNNN key present, lowest quality first:
     * url360 and url720 give "<title>.360.mp4" and "<title>.720.mp4", with title the inherited
     * field. On any exception the folder keeps the files added so far, so the result is never
     * null.
     */
    public MediaElementFolder GetDataVK(String URL) {

        MediaElementFolder result = new MediaElementFolder();

        try  {

            String html = Utils.GetHTML(URL, MediaConstants.USER_AGENT_CHROME);

            if (!TextUtils.isEmpty(html)) {

                String playlist = Utils.substringPart(html, "playerParams = {", "};");
                playlist = "{"+playlist+"}";

                JSONObject jsonParams = (JSONObject) new JSONObject(playlist).getJSONArray("params").get(0);
                String ext = ".mp4";
                String duration = "";
                // Duration is optional; without it the length column stays empty.
                if (jsonParams.has("duration")) {
                    duration=Utils.GetFormattedTime(jsonParams.getInt("duration"));
                }


                if (jsonParams.has("url240")) {
                    result.AddFile(title + ".240"+ext, "", "240p", duration, jsonParams.getString("url240"), "", "", MediaTypes.TypeLink.file_link);
                }
                if (jsonParams.has("url360")) {
                    result.AddFile(title + ".360"+ext, "", "360p", duration, jsonParams.getString("url360"), "", "", MediaTypes.TypeLink.file_link);
                }
                if (jsonParams.has("url480")) {
                    result.AddFile(title + ".480"+ext, "", "480p", duration, jsonParams.getString("url480"), "", "", MediaTypes.TypeLink.file_link);
                }
                if (jsonParams.has("url720")) {
                    result.AddFile(title + ".720"+ext, "", "720p", duration, jsonParams.getString("url720"), "", "", MediaTypes.TypeLink.file_link);
                }
                if (jsonParams.has("url1080")) {
                    result.AddFile(title + ".1080"+ext, "", "1080p", duration, jsonParams.getString("url1080"), "", "", MediaTypes.TypeLink.file_link);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }




    /**
     * Returns null unless the page answers 200 and holds a "'file' : '" value. That URL is made
     * full against the site base. The name is the first h1 text plus the URL's extension, or the
     * URL's file name when there is no h1 text. Size and time come from the first td.video_size
     * and td.video_time cells.
     */
    public MediaElementFolder GetDataSibnetOld(String URL) {

        MediaElementFolder result = null;

        try  {

            Connection connect = Utils.JsoupConnect(URL);
            connect.followRedirects(true);
            Connection.Response response_sibnet = connect.execute();
            if (connect.response().statusCode() == 200) {

                Document body = response_sibnet.parse();

                String urlContent = Utils.substringPart(body.html(), "'file' : '", "'").trim();
                if (!urlContent.equals("")) {
                    urlContent = Utils.GetFullUrl(urlContent, "http://video.sibnet.ru");

                    result = new MediaElementFolder();

                    String title = Utils.SoupGetText(body.select("h1").first());
                    if (title.equals("")) {
                        title = Utils.getFilenameFromUrl(urlContent);
                    } else {
                        title = title + "." + Utils.getExtension(urlContent);
                    }

                    result.AddFile(title,
                            Utils.SoupGetText(body.select("td.video_size").first()),
                            "",
                            Utils.SoupGetText(body.select("td.video_time").first()),
                            urlContent, "", "", MediaTypes.TypeLink.file_link);


                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }



    /**
     * Returns null unless the page answers 200 and names a carousel playlist; from then on the
     * folder is non-null even if the JSON fails partway. Each playlist item gives one file, titled
     * from the part of "link" between "-" and "/?utm_source", with underscores turned into spaces.
     */
    public MediaElementFolder GetDataSibnet(String URL) {

        MediaElementFolder result = null;

        try  {

            Connection connect = Utils.JsoupConnect(URL);
            connect.followRedirects(true);
            Connection.Response response_sibnet = connect.execute();
            if (connect.response().statusCode() == 200) {

                Document body = response_sibnet.parse();

                String urlPlaylist = Utils.substringPart(body.html(), "relatedCarousel({\"url\": \"", "\"").trim();
                if (!TextUtils.isEmpty(urlPlaylist)) {
                    String jsonHtml = Utils.GetHTML("http://video.sibnet.ru/" + urlPlaylist);

                    result = new MediaElementFolder();

                    JSONArray jsonArray = new JSONArray(jsonHtml);
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        JSONObject item = (JSONObject) jsonArray.get(i);
                        String title = Utils.substringPart(item.getString("link"), "-", "/?utm_source").replace("_", " ").trim();
                        String url =item.getString("file");
                        if (!url.startsWith(HTTP)) {
                            url="http:"+url;
                        }
                        result.AddFile(title, "", "", "", url, "", "", MediaTypes.TypeLink.file_link);
                    }
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }



    /**
     * Reads a protocol-relative metadata URL from the page and fetches it over http. Each entry of
     * its videos array becomes a file named from the inherited title and the entry's key, so key
     * "720p" gives "<title>.720p.mp4" with format "720p". Returns null when the page or metadata
     * URL is empty; only JSONException is caught, and then the folder keeps the entries added so
     * far.
     */
    public MediaElementFolder GetDataMailRu(String URL) {

        MediaElementFolder result = null;

        String sourceHTML = Utils.GetHTML(URL);
        if (!TextUtils.isEmpty(sourceHTML)) {

            // Подтянуть данные с JSON
            String jsonSource = Utils.substringPart(sourceHTML, "metadataUrl\":\"//", "\"");
            if (!TextUtils.isEmpty(jsonSource)) {
                String jsonHtml = Utils.GetHTML("http://"+jsonSource);

                try {
                    result = new MediaElementFolder();

                    JSONObject json = new JSONObject(jsonHtml);
                    JSONArray listUrl = json.getJSONArray("videos");
                    for (int i = 0; i < listUrl.length(); ++i) {
                        JSONObject item = (JSONObject) listUrl.get(i);
                        String format = item.getString("key");
                        result.AddFile(title + "."+format+".mp4", "MP4", format, "", "http:"+item.getString("url"), "", "", MediaTypes.TypeLink.file_link);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }




            }

        }

        return result;
    }




    /**
     * Returns null unless the page answers 200. When an og:video meta tag has content, the id
     * between "video/" and "?" selects an embed page to load; otherwise the current page is used.
     * The text after "var info = {" up to the next "}" is wrapped into a JSON object. A file is
     * added for each LD, HQ, HD720 or HD1080 stream key whose value starts with "http". If the
     * title key is missing, the catch returns an empty folder.
     */
    public MediaElementFolder GetDataDailymotion(String URL) {

        MediaElementFolder result = null;

        try  {

            Connection connect = Utils.JsoupConnect(URL);
            connect.followRedirects(true);
            Connection.Response response_dailymotion = connect.execute();
            if (connect.response().statusCode() == 200) {

                Document body = response_dailymotion.parse();

                String sourceHTML;

                String id = Utils.SoupGetAttr(body.select("meta[property=og:video").first(), "content");
                if (!id.equals("")) {
                    id = Utils.substringPart(id, "video/", "?");
                    sourceHTML = Utils.GetHTML("http://www.dailymotion.com/embed/video/"+id);
                } else {
                    sourceHTML = body.html();
                }

                String json = "{"+Utils.substringPart(sourceHTML, "var info = {", "}").trim()+"}}";

                result = new MediaElementFolder();
                JSONObject jsonObject = new JSONObject(json);
                String title = jsonObject.getString("title");

                if (jsonObject.has("stream_h264_ld_url") && jsonObject.getString("stream_h264_ld_url").startsWith(HTTP)) {
                    result.AddFile(title+".LD.mp4", "", "LD", "", jsonObject.getString("stream_h264_ld_url"), "", "", MediaTypes.TypeLink.file_link);
                }
                if (jsonObject.has("stream_h264_hq_url") && jsonObject.getString("stream_h264_hq_url").startsWith(HTTP)) {
                    result.AddFile(title+".HQ.mp4", "", "HQ", "", jsonObject.getString("stream_h264_hq_url"), "", "", MediaTypes.TypeLink.file_link);
                }
                if (jsonObject.has("stream_h264_hd_url") && jsonObject.getString("stream_h264_hd_url").startsWith(HTTP)) {
                    result.AddFile(title+".HD720.mp4", "", "HD720", "", jsonObject.getString("stream_h264_hd_url"), "", "", MediaTypes.TypeLink.file_link);
                }
                if (jsonObject.has("stream_h264_hd1080_url") && jsonObject.getString("stream_h264_hd1080_url").startsWith(HTTP)) {
                    result.AddFile(title+".HD1080.mp4", "", "HD1080", "", jsonObject.getString("stream_h264_hd1080_url"), "", "", MediaTypes.TypeLink.file_link);
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }




    /**
     * Returns a list, never null, whose elements have only filename and URLContent set. With no
     * playlist items, the page's own video_url gives one "<title>.mp4"; otherwise each entry's
     * page is fetched in turn and named from its link's title attribute.
     */
    public ArrayList<MediaElement> GetMovikiMediaElement(String title, String embedUrl) {

        ArrayList<MediaElement> result = new ArrayList<>();

        try  {

            Connection connect = Utils.JsoupConnect(embedUrl);
            connect.followRedirects(true);
            Connection.Response response = connect.execute();
            if (connect.response().statusCode() == 200) {

                Document body = response.parse();

                Elements playlist = body.select("div[id=playlist] li");
                if (playlist.isEmpty()) {

                    // Один фильм

                    // Достаем mp4 ссылку
                    String mp4Url = Utils.substringPart(body.html(), "video_url: '", "'").trim();
                    if (!mp4Url.equals("")) {

                        MediaElement item = new MediaElement();
                        item.filename = title + ".mp4";
                        item.URLContent = mp4Url;

                        result.add(item);
                    }

                } else {

                    // Множество фильмов

                    for (int i = 0; i < playlist.size(); ++i) {
                        String titleItem = Utils.SoupGetAttr(playlist.get(i).select("a").first(), "title");

                        // A try for each item, so a failing entry is skipped and the rest of the
                        // playlist is still read.
                        try {

                            // чистим ссылку
                            String urlItem = Utils.substringPart(playlist.get(i).html(), "get('", "'").trim();
                            urlItem =Utils.substringTo(urlItem, '?');

                            Connection connectItem = Utils.JsoupConnect(urlItem);
                            connectItem.followRedirects(true);
                            Connection.Response responseItem = connectItem.execute();
                            if (connectItem.response().statusCode() == 200) {
                                Document bodyItem = responseItem.parse();

                                // Достаем mp4 ссылку
                                String mp4Url = Utils.substringPart(bodyItem.html(), "video_url: '", "'").trim();
                                if (!mp4Url.equals("")) {

                                    MediaElement item = new MediaElement();
                                    item.filename = titleItem + ".mp4";
                                    item.URLContent = mp4Url;

                                    result.add(item);
                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }



}
