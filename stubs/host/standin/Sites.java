// Stand-in for the sites the app browses (no site can be reached here): renders from catalogue.txt, for each
// active source, the list pages page by page, the search results and the article pages in the HTML shape its
// parser reads; also the embedded players the articles reach, the media files, pictures, kinopoisk.ru and
// updates.example. Sources of one engine (DataLife Engine, uCoz, WordPress) share defaults and fragments.
package standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Sites {
    static class Resp {
        int code = 200;
        String type;
        byte[] body;

        Resp(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }

        Resp(String type, String body) {
            this(type, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    static class Title {
        String number;
        Map<String, String> fields = new HashMap<>();
        List<String> reviews = new ArrayList<>(), files = new ArrayList<>(), players = new ArrayList<>();
    }

    // Шаблоны: $имя заменяется значением записи каталога, $items/$reviews/$players/$files - списками
    static class Site {
        String base, charset, list = "page/(\\d+)", query = "story=([^&]*)", search = "search_start=(\\d+)", psec, plist, part;
        int listFirst = 1, listStep = 1, searchFirst = 1, searchStep = 1;
        String wrap = "$items", item, sitem, full, rev = DLE_REV, player = IFRAME, playerFilter = EMBEDS, file = "", fileExts = "mp4";

        Site(String base, String charset) {
            this.base = base;
            this.charset = charset;
        }

        Site list(String re, int first, int step) {
            list = re;
            listFirst = first;
            listStep = step;
            return this;
        }

        Site search(String q, String re, int first, int step) {
            query = q;
            search = re;
            searchFirst = first;
            searchStep = step;
            return this;
        }

        Site items(String wrap, String item, String sitem) {
            if (wrap != null) this.wrap = wrap;
            if (item != null) this.item = item;
            if (sitem != null) this.sitem = sitem;
            return this;
        }

        Site full(String full) {
            this.full = full;
            return this;
        }

        Site rev(String rev) {
            this.rev = rev;
            return this;
        }

        Site player(String tpl, String filter) {
            player = tpl;
            playerFilter = filter;
            return this;
        }

        // Подборки: в разделе sec запись с articles=номера несёт строку part ($count вложений, картинка от корня сайта),
        // по адресу list - список её статей
        Site parts(String sec, String list, String part) {
            psec = sec;
            plist = list;
            this.part = part;
            return this;
        }

        Site file(String tpl, String exts) {
            file = tpl;
            fileExts = exts;
            return this;
        }
    }

    static final String U = "UTF-8", W = "windows-1251", PAGE = "<html><head><meta charset='utf-8'><title>$ttl</title></head><body>$body</body></html>";
    static final String EMBEDS = "(youtube|/vk|sibnet|tvc|videokub|dailymotion|streamguard|moonwalk|moviki)";
    static final String IFRAME = "<iframe src='$purl' width='640' height='360' frameborder='0'></iframe>", OPTION = "<option value='$purl'>$pname</option>";
    static final String DLE_REV = "<div id='comment-id-$k'><a href='#'>$author</a><div id='comm-id-$k'>$text</div></div>";
    static final String UCOZ_FOUND = "<table class='eBlock'><tr><td><div class='eTitle'><a href='$url'>$title</a></div><img src='$img'><div class='eMessage'>$desc</div></td></tr></table>";
    static final int PER_PAGE = 3;
    static final List<Title> CAT = load();
    static final Map<String, Site> SITES = new HashMap<>();

    static Site dle(String base, String charset) {
        return new Site(base, charset).items("<div id='dle-content'>$items</div>", null, null);
    }

    static Site ucoz(String base, String list) {
        return new Site(base, U).list(list, 1, 1).search("[?&;]q=([^;&]*)", "p=(\\d+)", 1, 1).items(null, null, UCOZ_FOUND).rev("<div class='cMessage'>$text</div>");
    }

    static void add(Site s) {
        SITES.put(s.base.replaceAll("^https?://|/$", ""), s);
    }

    static {
        add(new Site("http://www.7ba.ru/", U).list("catalog/\\d+/(\\d+)/", 0, 10).search("request=([^&]*)", null, 0, 10)
                .items(null, "<div class='linkes' onclick=\"location.href='/item$n';\"><img src='$img' alt='$title'><a href='/item$n'>$title</a><span>$year</span><span>Видео</span><span>mp4</span><span>1 Мб</span><span>$desc</span></div>", null)
                .full("<div class='contentbox'>$desc<div class='contentbox'><a href='$img'><img src='$img'></a><a class='dbutton' href='$mp4'>Скачать файл</a> <a class='dbutton' href='$mp4.torrent'>Скачать torrent</a></div></div>$reviews")
                .rev("<div class='msg'><span>$k.</span><span>$author</span><small><span>[12.03.2016]</span></small><font>$text</font></div>"));
        add(new Site("https://yadoma.tv/", U).list("offset=(\\d+)", 0, 16).search("search_id=([^&]*)", "offset=(\\d+)", 0, 30)
                .items(null, "<div class='media_line_item'><a href='/video/item$n'><img src='$img' title='$title'></a><ul><li><strong>Описание:</strong> $desc</li><li><strong>Жанр:</strong> экранизация</li>$part</ul></div>", null)
                .parts("category/video/66$", "category/video/item(\\d+)", "<li><strong>Вложений:</strong> $count</li>")
                .full("<meta property='og:image' content='$img'><meta property='og:video' content='https://yadoma.tv/player.swf?mid=$n'><h1>$title смотреть онлайн</h1><div id='media_description'>$desc</div>"
                        + "<ul class='media_info'><li>О видео</li><li><span>Год</span><i>$year</i></li></ul><ul class='screenshots'><li>Кадры</li><li><a href='$img'><img src='$img'></a></li></ul>"));
        add(new Site("http://www10.myzuka.me/", U).list("Page(\\d+)", 1, 1).search("searchText=(?:'|%27)(.*?)(?:'|%27)&", null, 1, 1)
                .items(null, "<div class='item'><a href='Album/item$n'><img src='$img'></a><div class='author'>$author</div><div class='title'>$title</div></div>", null)
                .full("<h1>$author - $title</h1><div class='vis'><img src='$img'></div><div class='cont'><table><tr><td>Исполнитель:</td><td><a href='#'>$author</a></td></tr><tr><td>Год:</td><td><a href='#'>$year</a></td></tr></table></div>$files")
                .file("<div class='player-inline'><span class='ico' data-url='/Play/$fpath'></span><p><a href='#'>$fname</a></p><div class='data'>3:05</div><div class='time'>2,1 Мб</div></div>", "mp3"));
        add(new Site("http://www.rulit.me/", W).list("all/(\\d+)/", 1, 1).search("search=([^&]*)", "page=(\\d+)", 1, 1)
                .items(null, "<div class='item'><a href='$url'><img src='$img'></a><div class='title'><a href='$url'>$title</a></div><div class='author'>$author</div><div class='description'>$desc</div></div>", null)
                .full("<h1>$title</h1><div class='cover'><img src='$img'></div><div class='description'>$desc</div><table class='info'><tr><td>Автор</td><td>$author</td></tr><tr><td>Год</td><td>$year</td></tr></table><div class='download'>$files</div>")
                .file("<a href='$furl'>$fname</a> ", "fb2|mp3"));
        // DataLife Engine
        add(dle("http://kongkino.cc/", W).items(null, "<div class='item'><div class='main-sliders-title'><a href='$url'>$title</a></div><i>$desc</i><img src='$img'></div>", null)
                .full("<div id='dle-content'><h1>$title</h1><img src='$img'><div class='full-kino-story'>$desc</div><div class='full-kino-info'><div>О фильме</div><div><span>Год:</span> <b>$year</b></div></div></div>$reviews"
                        + "<script>var player = new Playerjs({id:'player', file:\"$mp4s\"});</script>"));
        add(dle("http://kino-live.life/", W).items(null, "<div class='shortstory'><h2><a href='$url'>$title</a></h2><img src='$img'><div id='news-id-$n'>$desc</div><div class='category'><a href='#'>Фильмы</a></div></div>", null)
                .full("<div class='fullstory'><h1>$title</h1><div id='news-id-$n'><img src='$img'>$desc</div><ul class='finfo'><li><span>Год:</span> $year</li></ul>$players</div>$reviews"));
        add(dle("http://online.anidub.com/", U).items(null, "<div class='news_short'><div class='poster_img'><a href='$url'><img data-original='$img' alt='$title'></a></div><div id='news-id-$n'>$desc</div><ul><li><span><a href='#'>$year</a></span></li></ul></div>",
                "<div class='title'><a href='$url'>$title</a></div><div class='news'><img src='$img'><div id='news-id-$n'>$desc</div></div>")
                .full("<div class='maincont'><img src='$img' alt='$title'><ul class='reset'><li>Информация</li><li><b>Год:</b> <span><a href='#'>$year</a></span></li></ul><div itemprop='description'>Описание: $desc</div><select>$players</select></div>$reviews")
                .player("<option value='$purl|0'>$pname</option>", "(youtube|vk|sibnet|moonwalk)")
                .rev("<div class='commright'><a href='#'>$author</a><ul><li class='first'>12.03.2016</li></ul><div id='comm-id-$k'>$text</div></div>"));
        add(dle("http://anime-skorpik.com/", U).items(null, "<div class='postContent'><h2><a href='$url'>$title</a></h2><img src='$img'><div class='mainpostconntents'>$desc</div></div>", null)
                .full("<div class='mainpostconntents'><img src='$img'><p><strong>Описание:</strong> $desc</p><div class='text_spoiler'><a href='$img' onclick='return hs.expand(this)'>Кадр</a></div></div>$reviews<script>PlayList.reset([$players]);</script>")
                .player("{name: '$pname', code: 'src=\"$pnos\"'},", ".")
                .rev("<div id='comment-id-$k'><span itemprop='author'>$author</span><div itemprop='reviewBody'>$text</div></div>"));
        add(dle("http://ghostanime.com/", U).items(null, "<div class='story shortstory'><h2><a href='$url'>$title</a></h2><div class='dcont'><img src='$img'></div><div id='news-id-$n'>$desc</div><p class='argcat'><a href='#'>$year</a></p></div>", null)
                .full("<div class='imgthumb'><img src='$img'></div><h1>$title</h1><div class='fullstory_img'>$desc</div><div class='playlist'>$players</div>$reviews")
                .player("<h3 onclick='ShowPlayer(this,4)'>$pname</h3><p>$pq</p>", "/vk"));
        add(dle("http://anime-mania.ru/", W).items(null, "<section class='post'><h2><a href='$url'>$title</a></h2><img src='$img'><div class='entry-content'>$desc</div></section>", null)
                .full("<div class='wrapper'><h1>$title</h1><img src='$img'><div class='entry-content'>$desc</div><iframe src='http://videoshare.ch.ua/player/$n'></iframe>$players</div>"));
        add(dle("http://animevost.org/", U).items(null, "<div class='shortstory'><h2><a href='$url'>$title</a></h2><img src='$img' title='$title'><p>$year</p><p>$desc</p><div class='shortstoryFuter'><span><a href='#'>Аниме</a></span></div></div>", null)
                .full("<h1>$title</h1><div class='shortstoryContent'><table><tr><td><img src='$img'></td><td><p><strong>Год выхода:</strong> $year</p><p>$desc</p></td></tr></table></div><fieldset class='skrin'><a href='$img'>Кадр</a></fieldset><div class='items'>$files</div>$reviews")
                .file("<div class='epizode' onclick=\"ajax('$fid');\">$fname</div>", "mp4"));
        add(dle("http://multikonline.ru/", W).items(null, "<div class='news_cont'><h2><a href='$url'>$title</a></h2><div align='center'><img src='$rimg'></div><div id='news-id-$n'>$desc</div><div class='cat'><a href='#'>Мультфильмы</a></div></div>", null)
                .full("<div class='news_box'><img src='$rimg' title='$title'><div id='news-id-$n'>$desc</div><iframe src='http://multikonline.ru/player/$n'></iframe></div>$reviews"));
        add(dle("http://dokonline.com/", W).items(null, "<div class='shortstory'><h2><a href='$url'>$title</a></h2><img src='$rimg'><div class='maincont'><span>$desc</span></div><span class='baseinfo radial'><a href='#'>Кино</a><a href='#'>$year</a></span></div>", null)
                .full("<a class='highslide' href='$img'><img src='$img' alt='$title'></a><span itemprop='description'>$desc</span>$players"));
        add(dle("http://online-docfilm.com/", U).items(null, "<div class='b-content-item'><a href='$url'><img src='$rimg'><span class='link'>$title</span></a><i title='$year'></i></div>", null)
                .full("<div class='b-post-sideinfo-cover'><img src='$img'></div><h1 class='b-post-title'>$title</h1><div class='b-post-info-text'>$desc</div><div class='b-post-info-inner'><table><tr><td>О фильме</td><td></td></tr><tr><td>Год</td><td>$year</td></tr></table></div>$players"));
        add(dle("http://dok-film.net/", U).items(null, "<div class='base'><h3><a href='$url'>$title</a></h3><img src='$rimg'><div id='news-id-$n'>$desc</div><div class='category'><a href='#'>Кино</a><a href='#'>Экранизации</a><a href='#'>$year</a></div></div>",
                "<div class='base'><h3>$title <span class='argmore'><a href='$url'>$title</a></span></h3><img src='$rimg'><div id='news-id-$n'>$desc</div></div>")
                .full("<div class='maincont'><img src='$rimg' title='$title'><div id='news-id-$n'>$desc</div>$players</div>"));
        add(dle("http://cineplexx.ru/", W).items(null, "<div class='story'><h2><a href='$url'>$title</a></h2><img src='$img'><div id='news-id-$n'>$desc</div></div>", null)
                .full("<div id='dle-content'><h1>$title</h1><img src='$img'><div id='news-id-$n'>$desc</div><div class='cat'><a href='#'>Экранизации</a></div>$players</div>"));
        add(dle("http://dokkino.ru/", W).items(null, "<div class='news'><a href='$url'><img src='$rimg' alt='$title'></a><div id='news-id-$n'>$desc</div></div>",
                "<div class='story-head'><a href='$url'>$title</a></div><div class='news'><a href='$url'><img src='$rimg' alt='$title'></a><div id='news-id-$n'>$desc</div></div>")
                .full("<h1>$title</h1><div class='news'><img src='$rimg'><div id='news-id-$n'>$desc</div>$players</div>"));
        // uCoz
        add(ucoz("http://multipulti.tv/", "/(\\d+)(?:-\\d+-\\d+)?\\?").items(null, "<div id='entryID$n'><div class='eTitle'><a href='$url'>$title</a></div><img src='$img'><div class='eMessage'>$desc</div></div>", null)
                .full("<div class='eTitle'><b>$title ($year)</b></div><table><tr><td class='eMessage'><center><img src='$img'></center>$desc</td></tr></table><div class='butt_film_down'><select>$players</select></div>").player(OPTION, "."));
        add(ucoz("http://www.mult-hit.ru/", "/(\\d+)(?:-\\d+-\\d+)?\\?").items(null, "<div id='entryID$n'><h2><a href='$url'>$title</a></h2><img src='$img'><div class='viewn_text'>$desc</div></div>", null)
                .full("<div class='viewn_cont'><img src='$img' alt='$title ($year) мультфильм'><div>$desc</div></div><select class='vova'>$players</select>$reviews").player(OPTION, "."));
        add(ucoz("http://online-mult.net/", "-(\\d+)\\?").items(null, "<div id='entryID$n'><div class='eTitle'><a href='$url'>$title</a></div><img src='$img'>$desc</div>", null)
                .full("<table><tr><td class='eText'><img src='$img'><strong>$title смотреть онлайн</strong> $desc</td></tr></table><select class='vova'>$players</select>").player(OPTION, "."));
        add(ucoz("http://filmodok.ru/", "-(\\d+)\\?").items(null, "<div id='entry$n'><a href='$url'><img class='fixed' src='$img' title='$title'></a><div id='message_filmo'><div>$desc</div></div><div id='kateg_stat'><span>$year</span></div></div>", null)
                .full("<h1>$title</h1><div id='mess'><img src='$img'><div>$desc</div></div>$players"));
        add(ucoz("http://voennoekino.ru/", "\\d-(\\d+)(?:-\\d+)?\\?").items(null, "<div id='entry$n'><table><tr><td><div class='eMessage'><a href='$url'><img src='$img' title='$title'></a></div></td><td>$desc</td></tr></table></div>", null)
                .full("<div class='eTitle'>$title</div><table class='eBlock'><tbody><tr><td class='eText'><img width='200px' src='$img'>$desc</td></tr></tbody></table>$players"));
        add(ucoz("http://dochronika.ru/", "-(\\d+)\\?").items(null, "<div id='entryID$n'><a href='$url'>$title</a><img src='$img'><div class='eMessage'><span>$desc</span></div><a class='e-category' href='#'>Хроника</a></div>",
                "<table><tr><td style='padding:3px;'><a href='$url'>$title</a><div class='eMessage'>$desc</div></td></tr></table>")
                .full("<div class='eTitle'>$title</div><table><tr><td class='eText'><img src='$img'><span>$desc</span></td></tr></table>$players"));
        String hd = "<div id='entryID$n'><div class='eTitle'><a href='$url'>$title</a></div><img src='$img'><div class='eMessage'>$desc</div></div>";
        add(ucoz("http://cinema-hd.ru/", "-(\\d+)\\?").search("query=([^&]*)", null, 1, 1).items(null, hd, hd)
                .full("<div class='eTitle'>$title</div><div class='eMessage'><img src='$img'>$desc</div><select id='series'>$players</select>$reviews").player(OPTION, "."));
        // WordPress и прочие
        add(new Site("http://onlinemultfilmy.ru/", U).search("search/([^/?]+)", "page/(\\d+)", 1, 1)
                .items(null, "<div class='post'><a href='$url' title='$title'><img src='$img'></a><p>$desc</p><div class='post-categories'><a href='#'>$year</a></div></div>", null)
                .full("<div class='post'><h1>$title</h1><img src='$img'><div class='site-text'>$desc</div></div><ol class='commentlist'>$reviews</ol>"
                        + "<script>var pl = {\"SERIES_LIST\": [\n\"/images/poster.jpg\",\n$players]};</script>").player("\"$purl\",\n", "(vk|sibnet)")
                .rev("<li><cite class='fn'>$author</cite><div class='comment-meta'><a href='#'>12.03.2016</a></div><p>$text</p></li>"));
        add(new Site("http://ruarchive.com/", U).search("[?&]s=([^&]*)", "page/(\\d+)", 1, 1)
                .items(null, "<div class='box'><a href='$url'>$title</a><p>$desc</p><img src='$img'><div class='entry'><p>$desc</p></div></div>", null)
                .full("<meta property='og:title' content='$title'><meta property='og:description' content='$desc'><div class='entry'><img src='$img'>$players</div>"));
        add(new Site("http://science-film.ru/", U).list("/(\\d+)\\?", 1, 1).search("search=([^&]*)", "/(\\d+)\\?", 1, 1)
                .items("<div id='content'><table>$items</table></div>", "<tr><td><a href='films/item$n'><img src='$rimg' title='$title'></a> $desc</td></tr>", null)
                .full("<div class='prev'><table><tbody><tr><td><h1>$title</h1></td></tr><tr><td><img src='$rimg'></td></tr><tr><td>Год: $year</td></tr><tr><td><div>$desc</div></td></tr></tbody></table></div>$players"));
    }

    static List<Title> load() {
        List<Title> result = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(Sites.class.getResourceAsStream("catalogue.txt"), StandardCharsets.UTF_8))) {
            Title t = null;
            for (String l; (l = r.readLine()) != null; ) {
                if (l.startsWith("[")) {
                    result.add(t = new Title());
                    t.number = l.substring(1, l.indexOf(']'));
                } else if (t != null && l.contains("=")) {
                    String k = l.substring(0, l.indexOf('=')), v = l.substring(l.indexOf('=') + 1);
                    if (k.equals("review")) t.reviews.add(v);
                    else if (k.equals("file")) t.files.add(v);
                    else if (k.equals("player")) t.players.add(v);
                    else t.fields.put(k, v);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    static String fill(String tpl, Map<String, String> v) {
        Matcher m = Pattern.compile("\\$([a-z0-9]+)").matcher(tpl);
        StringBuffer sb = new StringBuffer();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(v.getOrDefault(m.group(1), m.group())));
        return m.appendTail(sb).toString();
    }

    static Map<String, String> values(Site s, Title t) {
        Map<String, String> v = new HashMap<>(t.fields);
        v.put("n", t.number);
        v.put("base", s.base);
        v.put("img", s.base + t.fields.get("pic"));
        v.put("rimg", t.fields.get("pic"));
        v.put("url", s.base + "item" + t.number + ".html");
        v.put("part", "");
        StringBuilder reviews = new StringBuilder(), players = new StringBuilder(), files = new StringBuilder(), mp4s = new StringBuilder();
        for (int k = 0; k < t.reviews.size(); k++) {
            String[] r = t.reviews.get(k).split("\\|");
            reviews.append(fill(s.rev, map("k", "" + (k + 1), "author", r[0], "text", r[1])));
        }
        for (int k = 0, shown = 0; k < t.players.size(); k++) {
            String p = t.players.get(k);
            if (Pattern.compile(s.playerFilter).matcher(p).find())
                players.append(fill(s.player, map("purl", p, "pnos", p.replaceFirst("^https?:", ""), "pq", p.substring(p.indexOf('?') + 1), "pname", "Серия " + ++shown)));
        }
        for (String f : t.files) {
            String path = f.split("\\|")[0], ext = path.substring(path.lastIndexOf('.') + 1);
            v.putIfAbsent(ext, s.base + path);
            if (ext.equals("mp4")) mp4s.append(mp4s.length() > 0 ? "," : "").append(s.base).append(path);
            if (ext.matches(s.fileExts))
                files.append(fill(s.file, map("fpath", path, "furl", s.base + path, "fid", path.substring(0, path.lastIndexOf('.')), "fname", f.split("\\|")[1])));
        }
        v.put("mp4s", mp4s.toString());
        v.put("reviews", reviews.toString());
        v.put("players", players.toString());
        v.put("files", files.toString());
        return v;
    }

    static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    static Title title(String n) {
        for (Title t : CAT) if (t.number.equals(n)) return t;
        return null;
    }

    static String page(String ttl, String body) {
        return fill(PAGE, map("ttl", ttl, "body", body));
    }

    // Без номера страницы в адресе (или без правила для него) - первая страница
    static int pageIndex(String re, int first, int step, String url) {
        if (re == null) return 0;
        Matcher m = Pattern.compile(re).matcher(url);
        return m.find() ? Math.max(0, (Integer.parseInt(m.group(1)) - first) / step) : 0;
    }

    // Адрес читается как байты ISO-8859-1: %XX и сырые байты запроса собираются и читаются в кодировке источника
    static String decode(String s, String cs) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '%' && i + 2 < s.length() && s.substring(i + 1, i + 3).matches("[0-9A-Fa-f]{2}")) {
                b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else b.write(s.charAt(i) == '+' ? ' ' : s.charAt(i));
        }
        return new String(b.toByteArray(), Charset.forName(cs));
    }

    static final Pattern FILE = Pattern.compile("\\.(png|jpe?g|gif|mp4|flv|mp3|fb2|m3u8|apk|torrent)$");
    static final Map<String, String> TYPES = map("png", "image/png", "jpg", "image/png", "jpeg", "image/png", "gif", "image/png", "mp4", "video/mp4",
            "flv", "video/x-flv", "mp3", "audio/mpeg", "fb2", "application/x-fictionbook+xml", "m3u8", "application/vnd.apple.mpegurl",
            "apk", "application/vnd.android.package-archive", "torrent", "application/x-bittorrent");
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGM4kOAAAANEAWF+Zle0AAAAAElFTkSuQmCC";

    static Resp answer(String scheme, String host, String target, String body) {
        String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
        String query = target.contains("?") ? target.substring(target.indexOf('?') + 1) : "";
        String all = path + "?" + query + "&" + body, base = scheme + "://" + host + "/";
        Matcher m = FILE.matcher(path);
        if (m.find()) return file(m.group(1), path);
        Resp r = Embeds.answer(host, path, all, base);
        if (r != null) return r;
        Site s = SITES.containsKey(host) ? SITES.get(host) : SITES.get(host.startsWith("www.") ? host.substring(4) : "www." + host);
        if (s == null) return notFound();
        m = Pattern.compile(s.query).matcher(all);
        if (m.find()) {
            String q = decode(m.group(1), s.charset).trim().toLowerCase(Locale.ROOT);
            List<Title> found = new ArrayList<>();
            for (Title t : CAT) if (t.fields.get("title").toLowerCase(Locale.ROOT).contains(q)) found.add(t);
            return list(s, found, pageIndex(s.search, s.searchFirst, s.searchStep, all), true, false);
        }
        if (s.plist != null && (m = Pattern.compile(s.plist).matcher(path)).find()) {
            Title t = title(m.group(1));
            if (t == null || !t.fields.containsKey("articles")) return notFound();
            List<Title> in = new ArrayList<>();
            for (String k : t.fields.get("articles").split(",")) in.add(title(k));
            return list(s, in, pageIndex(s.list, s.listFirst, s.listStep, all), false, false);
        }
        m = Pattern.compile("item(\\d+)").matcher(path);
        if (m.find()) {
            Title t = title(m.group(1));
            return t == null ? notFound() : new Resp("text/html; charset=utf-8", page(t.fields.get("title"), fill(s.full, values(s, t))));
        }
        return list(s, CAT, pageIndex(s.list, s.listFirst, s.listStep, all), false, s.psec != null && Pattern.compile(s.psec).matcher(path).find());
    }

    static Resp list(Site s, List<Title> titles, int index, boolean search, boolean parts) {
        StringBuilder items = new StringBuilder();
        for (int i = index * PER_PAGE; i < Math.min(titles.size(), index * PER_PAGE + PER_PAGE); i++) {
            Map<String, String> v = values(s, titles.get(i));
            String in = titles.get(i).fields.get("articles");
            if (parts && in != null) {
                v.put("part", fill(s.part, map("count", "" + in.split(",").length)));
                v.put("img", "/" + v.get("pic"));
            }
            items.append(fill(search && s.sitem != null ? s.sitem : s.item, v));
        }
        return new Resp("text/html; charset=utf-8", page(s.base, fill(s.wrap, map("items", items.toString()))));
    }

    static Resp notFound() {
        Resp r = new Resp("text/html; charset=utf-8", page("404", "Страница не найдена"));
        r.code = 404;
        return r;
    }

    // Несколько байт с подходящим типом; для обновления - больше мегабайта, как ждёт LazyMediaUpdater
    static Resp file(String ext, String path) {
        byte[] b;
        switch (ext) {
            case "mp4":
            case "flv":
                b = "\0\0\0\u0018ftypisom\0\0\u0002\0isomiso2\0\0\0\bfree".getBytes(StandardCharsets.ISO_8859_1);
                break;
            case "mp3":
                b = "ID3\u0003\0\0\0\0\0\0\u00ff\u00fb\u0090\u0064\0\0\0\0".getBytes(StandardCharsets.ISO_8859_1);
                break;
            case "fb2":
                b = ("<?xml version='1.0' encoding='utf-8'?><FictionBook xmlns='http://www.gribuser.ru/xml/fictionbook/2.0'><description><title-info>"
                        + "<book-title>" + path.substring(path.lastIndexOf('/') + 1) + "</book-title></title-info></description><body><section><p>Текст книги.</p></section></body></FictionBook>").getBytes(StandardCharsets.UTF_8);
                break;
            case "m3u8":
                b = "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\nsegment0.ts\n#EXT-X-ENDLIST\n".getBytes(StandardCharsets.US_ASCII);
                break;
            case "apk":
                b = new byte[1500000];
                break;
            case "torrent":
                b = "d8:announce27:http://tracker.example/annoe".getBytes(StandardCharsets.US_ASCII);
                break;
            default:
                b = Base64.getDecoder().decode(PNG);
        }
        return new Resp(TYPES.get(ext), b);
    }
}
