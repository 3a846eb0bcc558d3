/*
 * Collects app-wide settings: base addresses of the supported sites, parse result codes, menu and
 * start-page ids, resource tables, user agent strings, timeouts and file extension lists. It also
 * has helpers that size thumbnail grids. Each helper compares the configuration orientation with
 * 1, Android's portrait value, and reads either the portrait or the landscape integer resource.
 * Two of them add two columns in landscape on large screens when the menu isn't fixed. Fields
 * without final can be reassigned at runtime, which changes them for every later reader.
 */
package com.dordetro.mediamodel;

import android.content.Context;

import com.dordetro.lmplus.LazyMediaApplication;
import com.dordetro.lmplus.R;

public class MediaConstants  {

   /**
    * Site roots. Most end in "/", but the 911, FSTO and TREE roots don't, so callers that append
    * paths must handle both forms.
    */
   static public final String BASE_URL_ANIBOX = "http://www.anibox.ru/";
   static public final String BASE_URL_ANIMEMANIA = "http://anime-mania.ru/";
   static public final String BASE_URL_BASKINO = "http://baskino.com/";
   static public final String BASE_URL_RULIT = "http://www.rulit.me/";
   static public final String BASE_URL_STEPASHKA = "http://online.stepashka.com/";
   static public final String BASE_URL_ANIMELAND = "http://animeland.su/";
   static public final String BASE_URL_MYHIT = "http://my-hit.org/";
   static public final String BASE_URL_ANIDUB = "http://online.anidub.com/";
   static public final String BASE_URL_RUARCHIVE = "http://ruarchive.com/";
   static public final String BASE_URL_GHOSTANIME = "http://ghostanime.com/";
   static public final String BASE_URL_ANIBOXME = "http://rulate.ru/";
   static public final String BASE_URL_911 = "http://911.to";
   static public final String BASE_URL_CINEPLEXX = "http://cineplexx.ru/";
   static public final String BASE_URL_YADOMA = "https://yadoma.tv/";
   static public final String BASE_URL_ETEXTLIB = "http://etextlib.ru/";
   static public final String BASE_URL_MOLOT = "http://molot.tv/";
   static public final String BASE_URL_KINOLIVE = "http://kino-live.life/";
   static public final String BASE_URL_KINOBIG = "http://1kinobig.ru/";
   static public final String BASE_URL_KINOKONG = "http://kongkino.cc/";
   static public final String BASE_URL_ANIMESKORPIK = "http://anime-skorpik.com/";
   static public final String BASE_URL_CINEMAHD = "http://cinema-hd.ru/";
   static public final String BASE_URL_KINORAY = "http://www.kino-ray.com/";
   static public final String BASE_URL_MYZUKA = "http://www10.myzuka.me/";
   static public final String BASE_URL_ANIDOZE = "http://anidoza.ru/";
   static public final String BASE_URL_ANIDREAM = "http://anidream.net/";
   static public final String BASE_URL_ANIMEVOST = "http://animevost.org/";
   static public final String BASE_URL_FSTO = "http://fs.life";
   static public final String BASE_URL_TREE = "http://tree.tv";
   static public final String BASE_URL_OFX = "http://ofx.xyz/";
   static public final String BASE_URL_MULTIPULTI = "http://multipulti.tv/";
   static public final String BASE_URL_MULTIKONLINE = "http://multikonline.ru/";
   static public final String BASE_URL_ONLINEMULT = "http://online-mult.net/";
   static public final String BASE_URL_ONLINEMULTFILMY = "http://onlinemultfilmy.ru/";
   static public final String BASE_URL_MULTHIT = "http://www.mult-hit.ru/";
   static public final String BASE_URL_SCIENCEFILM = "http://science-film.ru/";
   static public final String BASE_URL_MOONWALK = "http://moonwalk.co/";
   static public final String BASE_URL_EXUA = "http://rover.info/";
   static public final String BASE_URL_EKRANKA = "http://ekranka.tv/";
   static public final String BASE_URL_VOENNOEKINO = "http://voennoekino.ru/";
   static public final String BASE_URL_DOKFILM = "http://dok-film.net/";
   static public final String BASE_URL_ONLINEDOCFILM = "http://online-docfilm.com/";
   static public final String BASE_URL_FILMODOK = "http://filmodok.ru/";
   static public final String BASE_URL_DOSMOTRI = "http://dosmotri.net/";
   static public final String BASE_URL_HD720 = "http://hd-720.ucoz.ru/";
   static public final String BASE_URL_FILMSONLINE = "http://films-online.com.ua/";
   static public final String BASE_URL_24KADRA = "http://24kadra.com/";
   static public final String BASE_URL_DOCHRONICA = "http://dochronika.ru/";
   static public final String BASE_URL_DOKUMENTALKA = "http://dokymentalka.ru/";
   static public final String BASE_URL_DOKONLINE = "http://dokonline.com/";
   static public final String BASE_URL_DOKKINO = "http://dokkino.ru/";

   static public final String BASE_URL_7BA = "http://www.7ba.ru/";

   static public final String STARTAPP_ID = "YOUR_STARTAPP_ID";

   /**
    * Banner and fullscreen ad slot ids, both currently zero.
    */
   static public final int MYTARGET_SLOT_ID_BANNER = 0;
   static public final int MYTARGET_SLOT_ID_FULLSCREEN = 0;

   /**
    * Codes passed to OnLoadListMedia.AfterParce. MediaArticleVK's background task returns 0 or 1,
    * matching OK and ERROR here.
    */
   static public final int PARSE_OK = 0;
   static public final int PARSE_ERROR = 1;
   static public final int PARSE_END = 2;
   static public final int PARSE_NOCONTENT = 3;

   /**
    * Already carries its version query parameter, so further parameters are joined with "&".
    */
   static public final String URL_GOOGLESAERCHAPI = "http://ajax.googleapis.com/ajax/services/search/web?v=1.0";

   /**
    * Submenu ids start at 100, so they never collide with the MENU_ID values 1 to 4.
    */
   static public final int SUBMENU_ID_PROFILES = 100;
   static public final int SUBMENU_ID_HISTORY = 101;
   static public final int SUBMENU_ID_BOOKMARKS = 102;


   /**
    * Negative kinds mark bookmark, history and profile records. Positive kinds mark list records.
    */
   static public final int STARTPAGE_TYPEREC_BOOKMARK = -1;
   static public final int STARTPAGE_TYPEREC_HISTORY = -2;
   static public final int STARTPAGE_TYPEREC_PROFILE = -3;
   static public final int STARTPAGE_TYPEREC_LISTS = 1;
   static public final int STARTPAGE_TYPEREC_LIST = 2;

   static public final int MENU_ID_PREFERENCE = 1;
   static public final int MENU_ID_SEARCH = 2;
   static public final int MENU_ID_ORDER = 3;
   static public final int MENU_ID_FILTER = 4;

   /**
    * Six string resources in the order video, audio, text, application, photo, unknown.
    */
   static public int[] TypeContentStr = {
           R.string.typecontent_video,
           R.string.typecontent_audio,
           R.string.typecontent_text,
           R.string.typecontent_application,
           R.string.typecontent_photo,
           R.string.typecontent_unknow
   };

   /**
    * Five entries, the last two being the same app icon. The two arrays below follow the same
    * order in their light and dark variants.
    */
   static public int[] TypeContentIconsMenu  = {
           R.drawable.menu_icon_video,
           R.drawable.menu_icon_audio,
           R.drawable.menu_icon_text,
           R.drawable.menu_icon_app,
           R.drawable.menu_icon_app
   };

   static public int[] TypeContentIcons  = {
           R.drawable.icon_video,
           R.drawable.icon_audio,
           R.drawable.icon_text,
           R.drawable.icon_app,
           R.drawable.icon_app
   };

   static public int[] TypeContentIconsDark = {
           R.drawable.dark_icon_video,
           R.drawable.dark_icon_audio,
           R.drawable.dark_icon_text,
           R.drawable.dark_icon_app,
           R.drawable.dark_icon_app
   };

   /**
    * Five preview layouts: short, long, list, search, and search without thumbnails.
    */
   static public int[] PreviewLayoutResource = {
           R.layout.preview_short,
           R.layout.preview_long,
           R.layout.preview_list,
           R.layout.preview_search,
           R.layout.preview_search_nothumbs
   };

   /**
    * Seven profile icons ordered universal, films, documentaries, cartoons, anime, audio, text.
    * The dark array below keeps that order.
    */
   static public int[] ProfilesIconResource = {
           R.drawable.icon_typecontent_universal,
           R.drawable.icon_typecontent_films,
           R.drawable.icon_typecontent_doc,
           R.drawable.icon_typecontent_cartoon,
           R.drawable.icon_typecontent_anime,
           R.drawable.icon_typecontent_audio,
           R.drawable.icon_typecontent_text
   };

   static public int[] ProfilesIconResourceDark = {
           R.drawable.icon_controlserver_universal,
           R.drawable.icon_controlserver_films,
           R.drawable.icon_controlserver_doc,
           R.drawable.icon_controlserver_cartoon,
           R.drawable.icon_controlserver_anime,
           R.drawable.icon_controlserver_audio,
           R.drawable.icon_controlserver_books
   };

   /**
    * Request code sent with the storage permission request, so the answer can be matched to it.
    */
   static public  final int REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE = 1;

   /**
    * Client identities presented to sites. They aren't final, so a change here affects every later
    * request that reads them.
    */
   static public  String USER_AGENT="Mozilla/5.0 (Windows NT 6.1; rv:41.0) Gecko/20100101 Firefox/41.0";
   static public  String USER_AGENT_IPAD="Mozilla/5.0 (iPad; CPU OS 6_0 like Mac OS X) AppleWebKit/536.26 (KHTML, like Gecko) Version/6.0 Mobile/10A5376e Safari/8536.25";
   static public  String USER_AGENT_EDGE = "Mozilla/5.0 (Windows NT 10.0) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/39.0.2171.71 Safari/537.36 Edge/12.0";
   static public  String USER_AGENT_CHROME = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/51.0.2704.106 Safari/537.36";
   static public  String USER_AGENT_BOT =  "Mozilla/5.0 (compatible; Googlebot/2.1; +http://www.google.com/bot.html)";

   static public  String  YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";

   /**
    * Both values are milliseconds: 10000 is ten seconds, and 2*3600000 = 7200000 is two hours.
    */
   static public  int     CONNECTION_TIMEOUT = 10000; //10s
   static public  int     BANNER_PERIOD = 2*3600000; //2h

   static public  int     AD_YEAR = 25;

   static public  String  APP_PACKAGE_NAME = "com.dordetro.lmplus";
   static public  String  LAZYIPTV_PACKAGE_NAME = "com.lazycatsoftware.iptv";

   /**
    * Pipe-separated extension lists. MediaElement.GetRealTypeContent searches them with contains
    * in the order video, audio, text, app, so the first list that holds the extension decides the
    * type.
    */
   static public  final String EXT_VIDEO = "avi|mp4|ts|mt|divx|mov|vob|mkv|flv|3gp|wmv|mpg|swf|rm|mpeg4|iso";
   static public  final String EXT_AUDIO = "mp3|flac|ogg|wma|aac|mmf|m4a|wav";
   static public  final String EXT_TEXT = "fb2|txt|doc|pdf|rtf|djvu|epub";
   static public  final String EXT_APP = "apk";
   static public  final String EXT_PHOTO = "png|jpg|jpeg|bmp|tif|pcx|tga";

   static public float THUMB_SIDE_COEFF = 1.428f; //Коэффициент стороны миниатюрки и равномерного выделения места под количество колонок

   static public int PARCE_ITEM_BEFORE_LOADING = 10; //После скольки ПОСЛЕДНИХ статей начинать грузить новые

   /**
    * Portrait (orientation 1) reads the portrait bookmark column count; any other orientation
    * reads the landscape count.
    */
   static public int NumThumbsBoormarks(Context ctx)
   {
      return ctx.getResources().getConfiguration().orientation==1 ? ctx.getResources().getInteger(R.integer.numThumbsBookmarksPortraite) : ctx.getResources().getInteger(R.integer.numThumbsBookmarksLandscape);
   }

   /**
    * Picks one of four resources by orientation and short/full mode. Only the short landscape case
    * can grow: with isLargeScreen 1 and FixedMenu off, a landscape short count of 4 becomes 6.
    */
   static public int NumThumbsList(Context ctx,boolean IsShort) {
      int numThumbs = ctx.getResources().getConfiguration().orientation==1 ? (IsShort ? ctx.getResources().getInteger(R.integer.numThumbsListShortPortraite) : ctx.getResources().getInteger(R.integer.numThumbsListFullPortraite)) : (IsShort ? ctx.getResources().getInteger(R.integer.numThumbsListShortLandscape) : ctx.getResources().getInteger(R.integer.numThumbsListFullLandscape));

      if (IsShort)
         if (ctx.getResources().getConfiguration().orientation != 1)
            //Если экран полный, то меньшая навигация
            if ((ctx.getResources().getInteger(R.integer.isLargeScreen)==1)&&(!LazyMediaApplication.getInstance().GetSetting().FixedMenu))
               numThumbs+=2;

      return numThumbs;
   }

   static public int NumNoThumbsList(Context ctx) {
      return ctx.getResources().getConfiguration().orientation==1 ? ctx.getResources().getInteger(R.integer.numThumbsListPortraite) : ctx.getResources().getInteger(R.integer.numThumbsListLandscape);
   }

   /**
    * Same widening as the short list: in landscape on a large screen with an unfixed menu, 2 is
    * added to the landscape count.
    */
   static public int NumThumbsHorizontal(Context ctx) {
      int numThumbs = ctx.getResources().getConfiguration().orientation==1 ? ctx.getResources().getInteger(R.integer.numThumbsHorizontalPortraite) : ctx.getResources().getInteger(R.integer.numThumbsHorizontalLandscape);

      if (ctx.getResources().getConfiguration().orientation != 1)
         //Если экран полный, то меньшая навигация
         if ((ctx.getResources().getInteger(R.integer.isLargeScreen)==1)&&(!LazyMediaApplication.getInstance().GetSetting().FixedMenu))
            numThumbs+=2;

      return numThumbs;
   }

   static public int NumThumbsGallery(Context ctx) {
      return ctx.getResources().getConfiguration().orientation==1 ? ctx.getResources().getInteger(R.integer.numThumbsGalleryPortraite) : ctx.getResources().getInteger(R.integer.numThumbsGalleryLandscape);
   }

   /**
    * The subtraction sits inside the landscape branch only. Portrait returns its resource as is,
    * while landscape with a static drawer subtracts isLargeScreen, for example 5 - 1 = 4 on a
    * large screen.
    */
   static public int NumThumbsStartpage(Context ctx, boolean isStaticDrawer)
   {
      return ctx.getResources().getConfiguration().orientation==1 ? ctx.getResources().getInteger(R.integer.numThumbsStartpagePortraite) : ctx.getResources().getInteger(R.integer.numThumbsStartpageLandscape) - (isStaticDrawer ? ctx.getResources().getInteger(R.integer.isLargeScreen) : 0);
   }
}
