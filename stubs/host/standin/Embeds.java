// Stand-in for the sites the app browses (no site can be reached here): the embedded players the articles reach
// (vk, sibnet, YouTube through its API, mail.ru, tvc, videokub, dailymotion, moonwalk, moviki, the sources' own
// players), kinopoisk.ru for the rating and updates.example for the update check, in the shape the app reads.
package standin;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Embeds {
    static final String HTML = "text/html; charset=utf-8", JSON = "application/json; charset=utf-8";

    static Sites.Resp answer(String host, String path, String all, String base) {
        String id = find("(\\d+)", all);
        Matcher own = Pattern.compile("(?:/player/|[?&]mid=)(\\d+)").matcher(all);
        if (own.find() && Sites.title(own.group(1)) != null) {
            String mp4 = base + Sites.title(own.group(1)).files.get(0).split("\\|")[0];
            return html("<embed src='/uppod.swf' flashvars=\"st=video&file=" + mp4 + "\"><script>jwplayer('p').setup({file: \"" + mp4
                    + "\"}); var plr = {file: '" + mp4 + "'};</script>");
        }
        if (host.endsWith("vk.com")) {
            id = find("[?&]id=(\\d+)", all);
            return html("<script>var playerParams = {\"params\":[{\"duration\":95,\"url240\":\"https://vk.com/videos/" + id + ".240.mp4\",\"url360\":\"https://vk.com/videos/"
                    + id + ".360.mp4\",\"url720\":\"https://vk.com/videos/" + id + ".720.mp4\"}]};</script>");
        }
        if (host.endsWith("sibnet.ru"))
            return path.contains("related") ? new Sites.Resp(JSON, "[{\"link\":\"/video" + id + "-Серия_1/?utm_source=player\",\"file\":\"//video.sibnet.ru/v/" + id + ".mp4\"}]")
                    : html("<h1>Видео " + id + "</h1><script>player.relatedCarousel({\"url\": \"related.json?id=" + id + "\"});</script>");
        // For any requested id this answers with exactly one item, with a fixed title and
        // duration, and it checks no API key; the YouTube Data API rejects a request without a key
        // or credentials and returns no items for an unknown id.
        if (host.endsWith("googleapis.com")) {
            id = find("[?&]id=([^&]+)", all);
            return new Sites.Resp(JSON, "{\"items\":[{\"id\":\"" + id + "\",\"snippet\":{\"title\":\"Трейлер\"},\"contentDetails\":{\"duration\":\"PT2M15S\",\"definition\":\"hd\"}}]}");
        }
        if (host.endsWith("mail.ru"))
            return path.contains("/meta/") ? new Sites.Resp(JSON, "{\"videos\":[{\"key\":\"360p\",\"url\":\"//my.mail.ru/v/" + id + ".360.mp4\"},{\"key\":\"720p\",\"url\":\"//my.mail.ru/v/" + id + ".720.mp4\"}]}")
                    : html("<script>var flashvars = {\"metadataUrl\":\"//my.mail.ru/video/meta/" + id + "\"};</script>");
        if (host.endsWith("tvc.ru"))
            return html("<script>var html5 = {\"video\": \"http://www.tvc.ru/files/" + id + ".mp4\"};</script>");
        if (host.endsWith("videokub.com"))
            return html("<script>player({file:\"http%3A%2F%2Fvideokub.com%2Fget%2F" + id + ".mp4\",comment:\"Видео " + id + "\"});</script>");
        if (host.endsWith("dailymotion.com")) {
            id = find("video/([a-z0-9]+)", path);
            return html("<meta property='og:video' content='http://www.dailymotion.com/swf/video/" + id + "?autoPlay=1'><script>var info = {\"title\":\"Видео " + id
                    + "\",\"stream_h264_ld_url\":\"http://www.dailymotion.com/cdn/" + id + ".ld.mp4\",\"stream_h264_hq_url\":\"http://www.dailymotion.com/cdn/" + id
                    + ".hq.mp4\",\"owner\":{\"id\":1}};</script>");
        }
        if (host.endsWith("moonwalk.cc") || host.endsWith("streamguard.cc")) return moonwalk(path, all);
        if (host.endsWith("moviki.ru"))
            return html("<script>var flashvars = {video_url: 'http://moviki.ru/get/" + id + ".mp4', preview_url: ''};</script>");
        if (host.endsWith("kinopoisk.ru")) {
            String q = Sites.decode(find("kp_query=([^&]*)", all), Sites.W).trim().toLowerCase(Locale.ROOT);
            for (Sites.Title t : Sites.CAT)
                if (!q.isEmpty() && t.fields.get("title").toLowerCase(Locale.ROOT).contains(q))
                    return html("<div class='element most_wanted'><div class='info'><p class='name'><a href='/film/" + (1000 + Integer.parseInt(t.number)) + "/'>"
                            + t.fields.get("title") + "</a></p></div><div class='rating'>" + t.fields.get("rating") + "</div></div>");
            return html("<h2>Ничего не найдено</h2>");
        }
        if (host.equals("updates.example"))
            return html("<b id='lazymediaplus_ver'>3.10</b><ul id='lazymediaplus_urls'><li><a href='http://updates.example/p/lazymediaplus-3.10.apk'>LazyMediaPlus 3.10</a></li></ul>");
        return null;
    }

    // Плеер moonwalk: страница iframe, её скрипт и манифест; у сериала сезоны и серии
    static Sites.Resp moonwalk(String path, String all) {
        String token = find("/(?:video|serial|manifests/video)/([a-z0-9]+)", path);
        if (path.endsWith(".js"))
            return new Sites.Resp("application/javascript", "var e={mw_key:\"1ffd4aa558cc51f5\",mw_pid:17};n[\"tok_k\"]=this.options.video_token;var o={wm_pid:this.options.partner_id,ad_dom:this.options.domain_id};");
        if (path.startsWith("/manifests/"))
            return new Sites.Resp(JSON, "{\"manifest_m3u8\":\"http://moonwalk.cc/hls/" + token + "/index.m3u8\"}");
        String serial = path.contains("/serial/") && !all.contains("episode=") ? "serial_token: '" + token + "', seasons: [1], episodes: [1,2], " : "";
        return html("<script src=\"/js/player.js\"></script><script>var condition_detected = 'wd" + token + "'; var video_balancer_options = {video_token: '"
                + token + "', host: 'moonwalk.cc', proto: 'http://', " + serial + "partner_id: 17, domain_id: 23, ad_attr: 0};</script>");
    }

    static Sites.Resp html(String body) {
        return new Sites.Resp(HTML, Sites.page("Плеер", body));
    }

    static String find(String re, String s) {
        Matcher m = Pattern.compile(re).matcher(s);
        return m.find() ? m.group(1) : "";
    }
}
