/*
 * Holds the app's catalog of media sites and turns its entries into request URLs and per-site
 * parser objects. The constructor fills Servers with one Server per site. Each Server owns
 * GroupSections of Sections, and a Section may carry Definition filters whose Property entries
 * pair a URL key with a display label. Callers pick a server and section by position, then call
 * GetListUrl, GetListUrlSearch, GetListUrlSearchSection or GetArticleUrl, which fill bracketed
 * tokens such as [U], [C] and [P] in the server's rule strings. GetArticle and GetListAdapter
 * switch on the TypeServer to build the matching article or list-adapter class. Servers are
 * addressed two ways that must not be mixed up: by position in Servers, and by TypeServer ordinal,
 * which GetServerIndex maps back to a position.
 */
package com.dordetro.mediamodel;

import android.content.Context;
import com.dordetro.lmplus.R;
import com.dordetro.lmplus.Article_911;
import com.dordetro.lmplus.Article_ANIBOX;
import com.dordetro.lmplus.Article_ANIBOXME;
import com.dordetro.lmplus.Article_ANIDUB;
import com.dordetro.lmplus.Article_ANIMELAND;
import com.dordetro.lmplus.Article_ANIMEMANIA;
import com.dordetro.lmplus.Article_ANIMESKORPIK;
import com.dordetro.lmplus.Article_ANIMEVOST;
import com.dordetro.lmplus.Article_CINEPLEXX;
import com.dordetro.lmplus.Article_DOCHRONICA;
import com.dordetro.lmplus.Article_DOKFILM;
import com.dordetro.lmplus.Article_DOKKINO;
import com.dordetro.lmplus.Article_DOKONLINE;
import com.dordetro.lmplus.Article_DOSMOTRI;
import com.dordetro.lmplus.Article_FILMODOK;
import com.dordetro.lmplus.Article_FILMSONLINE;
import com.dordetro.lmplus.Article_GHOSTANIME;
import com.dordetro.lmplus.Article_HD720;
import com.dordetro.lmplus.Article_MOONWALK;
import com.dordetro.lmplus.Article_MULTHIT;
import com.dordetro.lmplus.Article_MULTIKONLINE;
import com.dordetro.lmplus.Article_MULTIPULTI;
import com.dordetro.lmplus.Article_MYHIT;
import com.dordetro.lmplus.Article_OFX;
import com.dordetro.lmplus.Article_ONLINEDOCFILM;
import com.dordetro.lmplus.Article_ONLINEMULT;
import com.dordetro.lmplus.Article_ONLINEMULTFILMY;
import com.dordetro.lmplus.Article_RUARCHIVE;
import com.dordetro.lmplus.Article_SCIENCEFILM;
import com.dordetro.lmplus.Article_VOENNOEKINO;
import com.dordetro.lmplus.BA7_Article;
import com.dordetro.lmplus.BASKINO_Article;
import com.dordetro.lmplus.CINEMAHD_Article;
import com.dordetro.lmplus.EKRANKA_Article;
import com.dordetro.lmplus.ETEXTLIB_Article;
import com.dordetro.lmplus.EXUA_Article;
import com.dordetro.lmplus.FSUA_Article;
import com.dordetro.lmplus.KADRA24_Article;
import com.dordetro.lmplus.KINOBIG_Article;
import com.dordetro.lmplus.KINOLIVE_Article;
import com.dordetro.lmplus.KINORAY_Article;
import com.dordetro.lmplus.MYZUKA_Article;
import com.dordetro.lmplus.NOWFILMS_Article;
import com.dordetro.lmplus.RULIT_Article;
import com.dordetro.lmplus.STEPASHKA_Article;
import com.dordetro.lmplus.TREE_Article;
import com.dordetro.lmplus.UAKINO_Article;
import com.dordetro.lib.ServerItem;
import com.dordetro.lmplus.BA7_MediaListAdapter;
import com.dordetro.lmplus.BASKINO_MediaListAdapter;
import com.dordetro.lmplus.CINEMAHD_MediaListAdapter;
import com.dordetro.lmplus.EKRANKA_MediaListAdapter;
import com.dordetro.lmplus.ETEXTLIB_MediaListAdapter;
import com.dordetro.lmplus.EXUA_MediaListAdapter;
import com.dordetro.lmplus.FSUA_MediaListAdapter;
import com.dordetro.lmplus.KADRA24_MediaListAdapter;
import com.dordetro.lmplus.KINOBIG_MediaListAdapter;
import com.dordetro.lmplus.KINOLIVE_MediaListAdapter;
import com.dordetro.lmplus.KINORAY_MediaListAdapter;
import com.dordetro.lmplus.MYZUKA_MediaListAdapter;
import com.dordetro.lmplus.MediaListAdapter_911;
import com.dordetro.lmplus.MediaListAdapter_ANIBOX;
import com.dordetro.lmplus.MediaListAdapter_ANIBOXME;
import com.dordetro.lmplus.MediaListAdapter_ANIDUB;
import com.dordetro.lmplus.MediaListAdapter_ANIMELAND;
import com.dordetro.lmplus.MediaListAdapter_ANIMEMANIA;
import com.dordetro.lmplus.MediaListAdapter_ANIMESKORPIK;
import com.dordetro.lmplus.MediaListAdapter_ANIMEVOST;
import com.dordetro.lmplus.MediaListAdapter_CINEPLEXX;
import com.dordetro.lmplus.MediaListAdapter_DOCHRONICA;
import com.dordetro.lmplus.MediaListAdapter_DOKFILM;
import com.dordetro.lmplus.MediaListAdapter_DOKKINO;
import com.dordetro.lmplus.MediaListAdapter_DOKONLINE;
import com.dordetro.lmplus.MediaListAdapter_DOSMOTRI;
import com.dordetro.lmplus.MediaListAdapter_FILMODOK;
import com.dordetro.lmplus.MediaListAdapter_FILMSONLINE;
import com.dordetro.lmplus.MediaListAdapter_GHOSTANIME;
import com.dordetro.lmplus.MediaListAdapter_HD720;
import com.dordetro.lmplus.MediaListAdapter_MOONWALK;
import com.dordetro.lmplus.MediaListAdapter_MULTHIT;
import com.dordetro.lmplus.MediaListAdapter_MULTIKONLINE;
import com.dordetro.lmplus.MediaListAdapter_MULTIPULTI;
import com.dordetro.lmplus.MediaListAdapter_MYHIT;
import com.dordetro.lmplus.MediaListAdapter_OFX;
import com.dordetro.lmplus.MediaListAdapter_ONLINEDOCFILM;
import com.dordetro.lmplus.MediaListAdapter_ONLINEMULT;
import com.dordetro.lmplus.MediaListAdapter_ONLINEMULTFILMY;
import com.dordetro.lmplus.MediaListAdapter_RUACRHIVE;
import com.dordetro.lmplus.MediaListAdapter_SCIENCEFILM;
import com.dordetro.lmplus.MediaListAdapter_VOENNOEKINO;
import com.dordetro.lmplus.NOWFILMS_MediaListAdapter;
import com.dordetro.lmplus.RULIT_MediaListAdapter;
import com.dordetro.lmplus.STEPASHKA_MediaListAdapter;
import com.dordetro.lmplus.TREE_MediaListAdapter;
import com.dordetro.lmplus.UAKINO_MediaListAdapter;
import java.util.ArrayList;
import java.util.HashMap;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import com.dordetro.lmplus.ActivityMain;
import com.dordetro.lmplus.LazyMediaApplication;
import com.dordetro.lmplus.Utils;

/**
 * Everything here is public and mutable: the table is built once in the constructor and then read
 * by index. SelectServerSection and getListSectionsByTypeSource read the table through
 * LazyMediaApplication.getInstance().GetMediaStructure() rather than through this, so they see
 * whatever instance that call returns.
 */
public class MediaStructure {
//-- Класс свойства раздела ----------------------------------------------------------------------------------------------------------------------------------
//------------------------------------------------------------------------------------------------------------------------------------------------------------------
  public class Property {
    /**
     * Key is the text that goes into a URL and Description is the text shown in a choice list. Key
     * may be null; Definition.GetDefinitionKey then sends Description in its place, so a
     * label-only Property still yields a URL value.
     */
    private String  Key, Description;

    /**
     * Neither string is checked. An empty Key is allowed and meaningful: the first sort choice of
     * the ekranka entry has key "", so choosing it adds nothing to the URL, because its ParamOrder
     * is just "{s}".
     */
    public Property(String _Key, String _Description) {
      Key = _Key;
      Description = _Description;
    }

    /**
     * Label-only form. With Key null, GetDefinitionKey uses the description text itself as the URL
     * value, passing it through Uri.encode when the owning Definition has Encode set.
     */
    public Property(String _Description) {
      Key = null;
      Description = _Description;
    }

    /**
     * May return null for label-only properties. URL-building code goes through
     * Definition.GetDefinitionKey, which applies the Description fallback and the encoding choice;
     * reading this directly skips both.
     */
    public String GetKey() {
      return Key;
    }

    public String GetDescription() {
      return Description;
    }
  }

  //--- Класс группы разделов ----------------------------------------------------------------
  public class GroupSection {
    /**
     * The ordinal of typeContent serves three purposes: it picks the group label from
     * MediaConstants.TypeContentStr, it is matched by Server.GetGroupIndex, and it goes into the
     * section IDs built by getListSectionsByTypeSource. Reordering the enum therefore changes
     * labels and encoded IDs together, and TypeContentStr must keep one entry per enum value.
     */
    public MediaTypes.TypeContent typeContent;
    /**
     * In the table built here, every audio group passes true and every video, text and application
     * group passes false.
     */
    public boolean isThumbSquare;
    /**
     * The position of a Section in this array is the section index held in
     * ServerItem.SectionIndex, used by GetNameSection, GetFullListSections and EncodeIDSection.
     * Inserting or reordering sections changes what stored indices and encoded IDs point to.
     */
    public Section[] Sections;

    /**
     * The array reference is stored as given, without a copy, so the caller's array and this group
     * share the same Section objects.
     */
    public GroupSection(MediaTypes.TypeContent _TypeContent, boolean _isThumbSquare, Section[] _Sections) {
      typeContent = _TypeContent;
      isThumbSquare = _isThumbSquare;
      Sections = _Sections;
    }

    /**
     * Resolves the label through the typeContent ordinal as an index into
     * MediaConstants.TypeContentStr, so that array must have an entry for every TypeContent value;
     * a shorter array throws ArrayIndexOutOfBoundsException. A Context is needed only to reach the
     * string resources.
     */
    public String GetGroupSectionName(Context ctx) {
      return ctx.getResources().getString(MediaConstants.TypeContentStr[typeContent.ordinal()]);
    }

  }

  public final String EMPTY_STRING = "";
  /**
   * Assigned once by the constructor. A position in this array is the server index that
   * GetArticle, GetNameSection(ServerItem), GetListNameServers and SelectServerSection work with.
   * GetServer(int) and getListSectionsByTypeSource key on TypeServer ordinals instead, so
   * reordering entries moves the former indices but not the latter.
   */
  public Server[] Servers;

  /**
   * Builds every shared Definition as a local first, because the Server table refers to them; a
   * Definition listed by several sections is one object, so changing it changes all of them. Each
   * Server takes, in order: isActive, name, info, TypeServer, TypeSource, three preview layouts,
   * BaseURL, RuleBase, RuleSearch, RuleSearchSection, RuleListArticles, RuleArticle, ParamArticle,
   * ParamPage, ParamSearch, ParamOrder, ParamFilter, the groups, the sort Definition and the
   * encoder. Most of these are Strings, so an argument shifted by one position still compiles;
   * count positions when editing an entry.
   */
  public MediaStructure() {
    // One array instance is passed as both Preview and PreviewSearch for most entries, so every
    // server shares it by reference; writing into it would change all of them at once. It offers
    // short thumbnails, long thumbnails and a list without thumbnails.
    MediaTypes.TypePreviewLayout[] PreviewAll = new MediaTypes.TypePreviewLayout[]{
      MediaTypes.TypePreviewLayout.thumbs_short, MediaTypes.TypePreviewLayout.thumbs_long, MediaTypes.TypePreviewLayout.nothumbs_list};
    // List-only layout set, used by entries whose listings or searches show no thumbnails. The
    // table pairs it with horizontal_list_nothumbs for PreviewSearchHorizontal.
    MediaTypes.TypePreviewLayout[] PreviewList = new MediaTypes.TypePreviewLayout[]{MediaTypes.TypePreviewLayout.nothumbs_list};

    //-- Определение параметров жанров фильмов, уточнений и т д ------------------------------------------------
    // Годы от 2016 и ниже
    Property[] FSUA_PropertyYear = new Property[68];
    // y is boxed and counts down. toString gives the same digits for key and label, so the year
    // sent in the URL is the one the user sees. Slot k holds the starting year minus k, so slot 67
    // holds the starting year minus 67.
    Integer y = 2016;
    // The inclusive bound 67 gives 68 passes, exactly the array length. If the bound and the
    // length drift apart, either the loop throws ArrayIndexOutOfBoundsException or trailing slots
    // stay null, and GetListDescription and GetDefinitionKey then throw NullPointerException on
    // them.
    for (int i = 0; i <= 67; i++) {
      FSUA_PropertyYear[i] = new Property(y.toString(), y.toString());
      y--;
    }

    // 31 slots: slot 0 is a fixed non-year choice and slots 1 to 30 are years.
    Property[] MOONWALK_PropertyYear = new Property[31];
    Integer ym = 2016;
    // Filter index 0 sends the key "updates". The section URLs of the moonwalk entry also carry
    // search_year=updates, so the first choice keeps the same value in the query.
    MOONWALK_PropertyYear[0] = new Property("updates", "Updates");
    // Writes to i + 1 so that slot 0 is not overwritten; i runs from 0 to 29, filling slots 1 to
    // 30. Slot k (k of 1 or more) holds the starting year minus (k − 1), so slot 30 holds the
    // starting year minus 29.
    for (int i = 0; i <= 29; i++) {
      MOONWALK_PropertyYear[i + 1] = new Property(ym.toString(), ym.toString());
      ym--;
    }

    // The non-null ParamBase sends the choice to [FP] as "&search_year=" plus the key. The
    // three-argument constructor sets Encode, but the keys are letters and digits only, which
    // Uri.encode leaves unchanged.
    Definition MOONWALK_DefinitionYear = new Definition("по годам", "&search_year={s}", MOONWALK_PropertyYear);

    // ParamBase is null, so GetListUrl inserts the bare key at [FK] with no wrapper. The keys end
    // in "/" themselves. Because the three-argument constructor sets Encode, GetDefinitionKey runs
    // each key through Uri.encode, which percent-escapes characters other than letters, digits and
    // _-!.~'()*, the slash included.
    Definition FSUA_DefinitionMood = new Definition("по настроению", null, new Property[]{
      new Property("fl_comedy/", "веселые"),
      new Property("fl_horror/", "страшные"),
      new Property("fl_action/", "динамичные"),
      new Property("fl_soul/", "для души")
    });

    // Same shape as the mood list: null ParamBase, so keys go to [FK]. All five fsua video
    // sections list it, including the TV-show section, which leaves out mood, year and genre.
    Definition FSUA_DefinitionQuality = new Definition("по качеству", null, new Property[]{
      new Property("fl_hight/", "HD"),
      new Property("fl_good/", "хорошее"),
      new Property("fl_middle/", "среднее")
    });

    // Two choices; their order in Values is their position in the dialog and the FilterIndex that
    // selects them.
    Definition FSUA_DefinitionCountry = new Definition("по стране производства", null, new Property[]{
      new Property("fl_our/", "Наше"),
      new Property("fl_foreign/", "Зарубежное")
    });

    // The third key holds non-Latin letters. Uri.encode turns these into UTF-8 percent escapes.
    // This is separate from the server's Encoder setting, which applies only to search text.
    Definition FSUA_DefinitionLanguage = new Definition("по языку перевода", null, new Property[]{
      new Property("fl_foreign_russion/", "Русский"),
      new Property("fl_foreign_ukrainian/", "Украинский"),
      new Property("language_custom_Английский/", "Английский")
    });

    // A text-language variant with the same null-ParamBase layout. GetListDescription lists its
    // six labels in Values order.
    Definition FSUA_DefinitionLanguageText = new Definition("по языку", null, new Property[]{
      new Property("fl_russion/", "Русский"),
      new Property("fl_ukrainian/", "Украинский"),
      new Property("language_custom_Английский/", "Английский"),
      new Property("language_custom_Испанский/", "Испанский"),
      new Property("language_custom_Французский/", "Французский"),
      new Property("language_custom_Немецкий/", "Немецкий")
    });

    // The key "fl_soul/" also appears in the mood list, so that option sends the same URL part
    // from either Definition.
    Definition FSUA_DefinitionTypeMusic = new Definition("по виду музыки", null, new Property[]{
      new Property("fl_pop/", "Поп-музыка"),
      new Property("fl_hard/", "Тяжёлая"),
      new Property("fl_dance/", "Танцевальная"),
      new Property("fl_soul/", "Для души")
    });

    // The "/year/{s}/" template sends the choice to [FP]; year keys are digits, which Uri.encode
    // leaves unchanged. GetListUrl takes one filter group and one index per request, so a year
    // choice and a mood choice never combine in one URL.
    Definition FSUA_DefinitionYear = new Definition("по годам", "/year/{s}/", FSUA_PropertyYear);

    // One title string is shared by all genre-style lists. GetListFilterGroups shows the title of
    // Filter[i] at position i + 1.
    String FILMS_DEFINITION_VIDEO_FILMS = "по жанру";
    // Built with Encode false, so keys are inserted raw; all of them are lowercase Latin, which
    // would come out the same if encoded. Index 2, key "bojevik", yields "film_genre/bojevik/" in
    // the [FP] slot.
    Definition FSUA_DefinitionVideoFilms = new Definition(FILMS_DEFINITION_VIDEO_FILMS, "film_genre/{s}/", new Property[]{
      new Property("anime", "Аниме"),
      new Property("biografiya", "Биография"),
      new Property("bojevik", "Боевик"),
      new Property("vestern", "Вестерн"),
      new Property("vojennyj", "Военный"),
      new Property("detektiv", "Детектив"),
      new Property("detskij", "Детский"),
      new Property("dokumentalnyj", "Документальный"),
      new Property("drama", "Драма"),
      new Property("istoriya", "История"),
      new Property("komediya", "Комедия"),
      new Property("korotkometrazhka", "Короткометражка"),
      new Property("kriminal", "Криминал"),
      new Property("melodrama", "Мелодрама"),
      new Property("mistika", "Мистика"),
      new Property("muzikl", "Мюзикл"),
      new Property("nuar", "Нуар"),
      new Property("priklucheniya", "Приключения"),
      new Property("semejnyj", "Семейный"),
      new Property("triller", "Триллер"),
      new Property("uzhasy", "Ужасы"),
      new Property("fantastika", "Фантастика"),
      new Property("fentezi", "Фэнтези"),
      new Property("erotika", "Эротика")
    }, false);

    // Encode stays true, and hyphenated keys such as "film-nuar" pass Uri.encode unchanged because
    // '-' is not escaped. Trace for the ekranka "videos/film" section with BaseURL B, index 0 and
    // sort index 0: RuleBase "[U][C][FP]?[P][O]" becomes "Bvideos/film/biografiya?&page={s}". The
    // sort key "" inside ParamOrder "{s}" adds nothing.
    Definition EKRANKA_DefinitionCategory = new Definition(FILMS_DEFINITION_VIDEO_FILMS, "/{s}", new Property[]{
      new Property("biografiya", "Биография"),
      new Property("vestern", "Вестерн"),
      new Property("detektiv", "Детектив"),
      new Property("dokumentalnyi", "Документальный"),
      new Property("istoriya", "История"),
      new Property("kriminal", "Криминал"),
      new Property("muzyka", "Музыка"),
      new Property("priklyucheniya", "Приключения"),
      new Property("sport", "Спорт"),
      new Property("uzhasy", "Ужасы"),
      new Property("film-nuar", "Фильм-нуар"),
      new Property("boevik", "Боевик"),
      new Property("voennyi", "Военный"),
      new Property("detskii", "Детский"),
      new Property("drama", "Драма"),
      new Property("komediya", "Комедия"),
      new Property("melodrama", "Мелодрама"),
      new Property("myuzikl", "Мюзикл"),
      new Property("semeinyi", "Семейный"),
      new Property("triller", "Триллер"),
      new Property("fantastika", "Фантастика"),
      new Property("fentezi", "Фэнтези")
    });

    // ParamBase "{s}" together with Encode false inserts each key whole, with its & [ ] =
    // characters intact, so the key itself supplies the query syntax. With Encode true those
    // characters would be percent-escaped and no longer act as separators.
    Definition EKRANKA_DefinitionCategoryCountry = new Definition("по стране производства", "{s}", new Property[]{
      new Property("&filter[country]=our", "Наше"),
      new Property("&filter[country]=other", "Зарубежное")
    }, false);

    // Numeric keys are unchanged by Uri.encode. The brackets belong to ParamBase, which is never
    // encoded; only keys pass through WithCheckEncode.
    Definition EKRANKA_DefinitionCategoryCategory = new Definition(FILMS_DEFINITION_VIDEO_FILMS, "&filter[genres][]={s}", new Property[]{
      new Property("12", "комедия"),
      new Property("13", "ужасы"),
      new Property("14", "драма"),
      new Property("15", "триллер"),
      new Property("16", "боевик"),
      new Property("58", "фантастика"),
      new Property("90", "криминал"),
      new Property("91", "фэнтези"),
      new Property("92", "мелодрама"),
      new Property("93", "семейный"),
      new Property("95", "спорт"),
      new Property("172", "короткометражка"),
      new Property("453", "приключения"),
      new Property("747", "мюзикл"),
      new Property("1710", "военный"),
      new Property("3542", "вестерн"),
      new Property("9662", "детский")
    });

    // Trace for the treetv entry with BaseURL B, section "films/", country index 0 and sort index
    // 0: RuleBase "[U]/[C][O][FP]page/[P]/type/list" becomes
    // "B/films/sortType/new/production/our/page/{s}/type/list". The "{s}" comes from ParamPage and
    // is left for the page number.
    Definition TREE_DefinitionCountry = new Definition("по стране производства", "production/{s}/", new Property[]{
      new Property("our", "Наше"),
      new Property("foreign", "Зарубежное")
    }, false);

    // Numeric site IDs with Encode true; digits pass Uri.encode unchanged. Every treetv section
    // lists country first and genre second, so this Definition is filter group index 1.
    Definition TREE_DefinitionCategory = new Definition(FILMS_DEFINITION_VIDEO_FILMS, "janrs/{s}/", new Property[]{
      new Property("570", "Аниме"),
      new Property("552", "Арт-Хаус"),
      new Property("569", "Биография"),
      new Property("567", "Боевик"),
      new Property("568", "Вестерн"),
      new Property("566", "Военный"),
      new Property("565", "Детектив"),
      new Property("564", "Детский"),
      new Property("8422", "Документальный"),
      new Property("561", "Драма"),
      new Property("560", "Исторический"),
      new Property("562", "Катастрофа"),
      new Property("559", "Комедия"),
      new Property("36274", "Короткометражка"),
      new Property("557", "Криминал"),
      new Property("556", "Мелодрама"),
      new Property("550", "Мистика"),
      new Property("555", "Музыкальный"),
      new Property("553", "Мюзикл"),
      new Property("551", "Приключения"),
      new Property("549", "Семейный"),
      new Property("637", "Сказка"),
      new Property("548", "Спорт"),
      new Property("646", "ТВ Передачи"),
      new Property("547", "Триллер"),
      new Property("546", "Ужасы"),
      new Property("545", "Фантастика"),
      new Property("537", "Фэнтези"),
      new Property("563", "Эротика")
    });

    // Trace for the stepashka films section with BaseURL B and index 3: ParamBase "{s}/" gives
    // "komedii/" in [FP], [FK] stays empty, and RuleBase "[U][C][FP][FK]page/[P]/" becomes
    // "Bfilmy/komedii/page/{s}/". That entry has no sort Definition, so no order part is added.
    Definition STEPASHKA_DefinitionCategoryFilms = new Definition(FILMS_DEFINITION_VIDEO_FILMS, "{s}/", new Property[]{
      new Property("otechestvennye", "Отечественные"),
      new Property("deutsch", "Deutsch"),
      new Property("aziatskie", "Азиатские"),
      new Property("komedii", "Комедии"),
      new Property("boeviki", "Боевики"),
      new Property("voenniy", "Военный"),
      new Property("vestern", "Вестерн"),
      new Property("dramy", "Драмы"),
      new Property("melodramy", "Мелодрамы"),
      new Property("detektiv", "Детектив"),
      new Property("kriminal", "Криминал"),
      new Property("trillery", "Триллеры"),
      new Property("uzhasy", "Ужасы"),
      new Property("mistika", "Мистика"),
      new Property("fantastika", "Фантастика"),
      new Property("fentezi", "Фэнтези"),
      new Property("priklucheniya", "Приключения"),
      new Property("semejnyj", "Семейный"),
      new Property("detskij", "Детский"),
      new Property("multfilmy", "Мультфильмы"),
      new Property("anime", "Аниме"),
      new Property("korotkometragka", "Короткометражные"),
      new Property("biografia", "Биография"),
      new Property("istoricheskij", "Исторический"),
      new Property("muzkl", "Мюзикл"),
      new Property("sport", "Спорт"),
      new Property("bez-perevoda", "Фильмы без перевода")
    });

    // Same template as the films list, but the keys differ (most carry an "_s" suffix), so the
    // serials section is given its own Definition instead of sharing one.
    Definition STEPASHKA_DefinitionCategorySerials = new Definition(FILMS_DEFINITION_VIDEO_FILMS, "{s}/", new Property[]{
      new Property("tv", "Передачи и шоу"),
      new Property("komedii_s", "Комедии"),
      new Property("boeviki_s", "Боевики"),
      new Property("voennye_s", "Военный"),
      new Property("dramy_s", "Драмы"),
      new Property("trillery_s", "Триллеры"),
      new Property("uzhasy_s", "Ужасы"),
      new Property("mistika_s", "Мистика"),
      new Property("dokumentalnye_s", "Документальные"),
      new Property("mini-serialy", "Мини сериалы"),
      new Property("eng-serialy", "Зарубежные"),
      new Property("anime-serialy", "Аниме"),
      new Property("vestern_s", "Вестерн"),
      new Property("melodramy_s", "Мелодрамы"),
      new Property("fantastika_s", "Фантастика"),
      new Property("fentezi_s", "Фэнтези"),
      new Property("priklyucheniya_s", "Приключения"),
      new Property("sport_s", "Спорт"),
      new Property("rus-serialy", "Отечественные"),
      new Property("aziatskie-serialy", "Азиатские"),
      new Property("detektivy_s", "Детектив"),
      new Property("kriminal_s", "Криминал"),
      new Property("semeynyy_s", "Семейный"),
      new Property("multfilmy_s", "Мультфильмы"),
      new Property("biografiya_s", "Биография"),
      new Property("istoricheskiy_s", "Исторический"),
      new Property("myuzikl_s", "Мюзикл")
    });

    // Kept as a separate array so the Definition below can wrap it. A position in this array is
    // the FilterIndex that selects the entry.
    Property[] MYHIT_PropertyCategory = new Property[]{
      new Property("av", "Биография"),
      new Property("ab", "Боевик"),
      new Property("az", "Вестерн"),
      new Property("at", "Военный"),
      new Property("aj", "Детектив"),
      new Property("a2", "Детский"),
      new Property("ag", "Документальный"),
      new Property("ad", "Драма"),
      new Property("aq", "Исторический"),
      new Property("a6", "Комедия"),
      new Property("af", "Криминал"),
      new Property("al", "Мелодрама"),
      new Property("ak", "Мистика"),
      new Property("a8", "Музыка"),
      new Property("a9", "Мультфильм"),
      new Property("ac", "Мюзикл"),
      new Property("a1", "Приключения"),
      new Property("a1b", "Психологический"),
      new Property("a2k", "Разное"),
      new Property("a18", "Романтический"),
      new Property("a3", "Семейный"),
      new Property("ap", "Спорт"),
      new Property("ai", "Триллер"),
      new Property("ah", "Ужасы"),
      new Property("aa", "Фантастика"),
      new Property("a7", "Фэнтези")
    };
    // Built with Encode false. Trace for the my_hit "film/" section with BaseURL B, index 9 (key
    // "a6") and sort index 0 (key "17"): RuleBase "[U][C][FP]?[P][O]" becomes
    // "Bfilm/a6/?&p={s}&s=17".
    Definition MYHIT_DefinitionCategory = new Definition("по категории", "{s}/", MYHIT_PropertyCategory, false);

    // Each key carries its own trailing slash and stays unencoded, because the wrapping Definition
    // is built with Encode false.
    Property[] MYHIT_PropertyCountry = new Property[]{
      new Property("f3/", "США"),
      new Property("fo/", "Россия"),
      new Property("fq/", "СССР"),
      new Property("f2z/", "Индия"),
      new Property("fj/", "Франция"),
      new Property("fn/", "Япония"),
      new Property("fx/", "Китай"),
      new Property("fe/", "Великобритания"),
      new Property("f4/", "Испания"),
      new Property("fv/", "Италия"),
      new Property("f7/", "Канада")
    };
    // Uses the same "{s}/" template and the same raw insertion as the category list.
    Definition MYHIT_DefinitionCountry = new Definition("по стране производства", "{s}/", MYHIT_PropertyCountry, false);

    // The my_hit sections list category, quality and country in that order, which fixes their
    // positions 1, 2 and 3 in GetListFilterGroups and their filter group indices 0, 1 and 2.
    Definition MYHIT_Quality = new Definition("по качеству", "{s}/", new Property[]{
      new Property("j3/", "Высокое"),
      new Property("j2/", "Среднее"),
      new Property("j1/", "Низкое")
    }, false);

    //-- Список серверов ------------------------------------------------------------
    Servers = new Server[]{
      new Server(false, "ROVER(ru) (EX.UA)", "русский раздел", MediaTypes.TypeServer.exua_ru, MediaTypes.TypeSource.universal, // определение
        PreviewAll, PreviewAll, MediaTypes.TypePreviewLayout.horizontal_list, // презентации
        "http://rover.info/", // пути
        "[U][C]?[P]", "[U]search?[P][SP]", "[U]search?[P][SP][SC]", "[U][A]?[P]", "[U][A]", "{s}", "&p={s}", "&s={s}",
        "", "",
        new GroupSection[]{
          new GroupSection(MediaTypes.TypeContent.video, false, new Section[]{
            new Section(R.string.menu_video_films_eng, "ru/video/foreign", MediaTypes.TypeSource.films, null, false, "&original_id=2", null),
            new Section(R.string.menu_video_films_ru, "ru/video/our", MediaTypes.TypeSource.films, null, false, "&original_id=70538", null),
            new Section(R.string.menu_video_serials_eng, "ru/video/foreign_series", MediaTypes.TypeSource.films, null, false, "&original_id=1988", null),
            new Section(R.string.menu_video_serials_ru, "ru/video/our_series", MediaTypes.TypeSource.films, null, false, "&original_id=422546", null),
            new Section(R.string.menu_video_mult, "ru/video/cartoon", MediaTypes.TypeSource.cartoon, null, false, "&original_id=1989", null),
            new Section(R.string.menu_video_anime, "ru/video/anime", MediaTypes.TypeSource.anime, null, false, "&original_id=23786", null),
            new Section(R.string.menu_video_doc, "ru/video/documentary", MediaTypes.TypeSource.doc, null, false, "&original_id=1987", null),
            new Section(R.string.menu_video_trailer, "ru/video/trailer", MediaTypes.TypeSource.films, null, false, "&original_id=1990", null),
            new Section(R.string.menu_video_clips, "ru/video/clip", MediaTypes.TypeSource.films, null, false, "&original_id=1991", null),
            new Section(R.string.menu_video_concert, "ru/video/concert", MediaTypes.TypeSource.films, null, false, "&original_id=70533", null),
            new Section(R.string.menu_video_show, "ru/video/show", MediaTypes.TypeSource.films, null, false, "&original_id=28713", null),
            new Section(R.string.menu_video_learn, "ru/video/training", MediaTypes.TypeSource.films, null, false, "&original_id=28714", null),
            new Section(R.string.menu_video_sport, "ru/video/sport", MediaTypes.TypeSource.films, null, false, "&original_id=69663", null),
            new Section(R.string.menu_video_fun, "ru/video/short", MediaTypes.TypeSource.films, null, false, "&original_id=23785", null),
            new Section(R.string.menu_video_theater, "ru/video/theater", MediaTypes.TypeSource.films, null, false, "&original_id=70665", null),
            new Section(R.string.menu_video_sermon, "ru/video/sermon", MediaTypes.TypeSource.films, null, false, "&original_id=371146", null),
            new Section(R.string.menu_video_3d, "73427589", MediaTypes.TypeSource.films, null, false, "&original_id=73427589", null),
            new Section(R.string.menu_video_ultrahd, "78103603", MediaTypes.TypeSource.films, null, false, "&original_id=78103603", null),
            new Section(R.string.menu_video_mobile, "ru/video/mobile", MediaTypes.TypeSource.films, null, false, "&original_id=607160", null),
            new Section(R.string.menu_video_films_india, "639512", MediaTypes.TypeSource.films, null, false, "&original_id=639512", null)
          }),
          new GroupSection(MediaTypes.TypeContent.audio, true, new Section[]{
            new Section(R.string.menu_music_all, "view/3", MediaTypes.TypeSource.audio, null, false, "&original_id=3", null),
            new Section(R.string.menu_music_ost, "view/71793", MediaTypes.TypeSource.audio, null, false, "&original_id=71793", null),
            new Section(R.string.menu_music_books, "view/3454", MediaTypes.TypeSource.audio, null, false, "&original_id=3454", null),
            new Section(R.string.menu_music_tale, "view/39032910", MediaTypes.TypeSource.audio, null, false, "&original_id=39032910", null),
            new Section(R.string.menu_music_ringtone, "view/28712", MediaTypes.TypeSource.audio, null, false, "&original_id=28712", null),
            new Section(R.string.menu_music_learn, "view/84513", MediaTypes.TypeSource.audio, null, false, "&original_id=84513", null),
            new Section(R.string.menu_music_karaoke, "view/707499", MediaTypes.TypeSource.audio)
          }),
          new GroupSection(MediaTypes.TypeContent.text, false, new Section[]{
            new Section(R.string.menu_text_fiction, "view/28730", MediaTypes.TypeSource.text, null, false, "&original_id=28730", null),
            new Section(R.string.menu_text_magazine, "view/3156", MediaTypes.TypeSource.text, null, false, "&original_id=3156", null),
            new Section(R.string.menu_text_history, "view/28731", MediaTypes.TypeSource.text, null, false, "&original_id=28731", null),
            new Section(R.string.menu_text_mediacal, "view/28732", MediaTypes.TypeSource.text, null, false, "&original_id=28732", null),
            new Section(R.string.menu_text_doc, "view/28733", MediaTypes.TypeSource.text, null, false, "&original_id=28733", null),
            new Section(R.string.menu_text_learn, "view/28734", MediaTypes.TypeSource.text, null, false, "&original_id=28734", null)
          }),
          new GroupSection(MediaTypes.TypeContent.application, false, new Section[]{
            new Section(R.string.menu_app, "view/7122233", MediaTypes.TypeSource.app, null, false, "&original_id=7122233", null),
            new Section(R.string.menu_app_game, "view/28764", MediaTypes.TypeSource.app, null, false, "&original_id=28764", null)
          })
        }, null, MediaTypes.TypeEncoder.none),

      new Server(false, "ROVER(ua) (EX.UA)", "украинский раздел", MediaTypes.TypeServer.exua_ua, MediaTypes.TypeSource.universal, // определение
        PreviewAll, PreviewAll, MediaTypes.TypePreviewLayout.horizontal_list, // презентации
        "http://rover.info/", // пути
        "[U][C]?[P]", "[U]search?[P][SP]", "[U]search?[P][SP][SC]", "[U][A]?[P]", "[U][A]", "{s}", "&p={s}", "&s={s}",
        "", "",
        new GroupSection[]{
          new GroupSection(MediaTypes.TypeContent.video, false, new Section[]{
            new Section(R.string.menu_video_films_eng, "view/82470", MediaTypes.TypeSource.films, null, false, "&original_id=82470", null),
            new Section(R.string.menu_video_films_ru, "view/82473", MediaTypes.TypeSource.films, null, false, "&original_id=82473", null),
            new Section(R.string.menu_video_serials, "view/82480", MediaTypes.TypeSource.films, null, false, "&original_id=82480", null),
            new Section(R.string.menu_video_mult, "view/82484", MediaTypes.TypeSource.cartoon, null, false, "&original_id=82484", null),
            new Section(R.string.menu_video_anime, "view/82488", MediaTypes.TypeSource.anime, null, false, "&original_id=82488", null),
            new Section(R.string.menu_video_doc, "view/82487", MediaTypes.TypeSource.doc, null, false, "&original_id=82487", null),
            new Section(R.string.menu_video_trailer, "view/82483", MediaTypes.TypeSource.films, null, false, "&original_id=82483", null),
            new Section(R.string.menu_video_clips, "view/82489", MediaTypes.TypeSource.films, null, false, "&original_id=82489", null),
            new Section(R.string.menu_video_concert, "view/82490", MediaTypes.TypeSource.films, null, false, "&original_id=82490", null),
            new Section(R.string.menu_video_show, "view/82493", MediaTypes.TypeSource.films, null, false, "&original_id=82493", null),
            new Section(R.string.menu_video_learn, "view/82495", MediaTypes.TypeSource.films, null, false, "&original_id=82495", null),
            new Section(R.string.menu_video_sport, "view/82496", MediaTypes.TypeSource.films, null, false, "&original_id=82496", null),
            new Section(R.string.menu_video_theater, "view/82508", MediaTypes.TypeSource.films, null, false, "&original_id=82508", null),
            new Section(R.string.menu_video_sermon, "view/371167", MediaTypes.TypeSource.films, null, false, "&original_id=371167", null)
          }),
          new GroupSection(MediaTypes.TypeContent.audio, true, new Section[]{
            new Section(R.string.menu_music_all, "view/82515", MediaTypes.TypeSource.audio, null, false, "&original_id=82515", null),
            new Section(R.string.menu_music_ost, "view/82518", MediaTypes.TypeSource.audio, null, false, "&original_id=82518", null),
            new Section(R.string.menu_music_books, "view/82521", MediaTypes.TypeSource.audio, null, false, "&original_id=82521", null),
            new Section(R.string.menu_music_tale, "view/38507143", MediaTypes.TypeSource.audio, null, false, "&original_id=38507143", null),
            new Section(R.string.menu_music_ringtone, "view/82522", MediaTypes.TypeSource.audio, null, false, "&original_id=82522", null),
            new Section(R.string.menu_music_learn, "view/84516", MediaTypes.TypeSource.audio, null, false, "&original_id=84516", null),
            new Section(R.string.menu_music_karaoke, "view/38506848", MediaTypes.TypeSource.audio, null, false, "&original_id=38506848", null)
          }),
          new GroupSection(MediaTypes.TypeContent.text, false, new Section[]{
            new Section(R.string.menu_text_fiction, "view/82541", MediaTypes.TypeSource.text, null, false, "&original_id=82541", null),
            new Section(R.string.menu_text_magazine, "view/82552", MediaTypes.TypeSource.text, null, false, "&original_id=82552", null),
            new Section(R.string.menu_text_history, "view/82543", MediaTypes.TypeSource.text, null, false, "&original_id=82543", null),
            new Section(R.string.menu_text_mediacal, "view/82546", MediaTypes.TypeSource.text, null, false, "&original_id=82546", null),
            new Section(R.string.menu_text_doc, "view/82548", MediaTypes.TypeSource.text, null, false, "&original_id=82548", null),
            new Section(R.string.menu_text_learn, "view/82549", MediaTypes.TypeSource.text, null, false, "&original_id=82549", null)
          }),
          new GroupSection(MediaTypes.TypeContent.application, false, new Section[]{
            new Section(R.string.menu_app, "view/269610", MediaTypes.TypeSource.app, null, false, "&original_id=269610", null),
            new Section(R.string.menu_app_game, "view/82568", MediaTypes.TypeSource.app, null, false, "&original_id=82568", null)
          })
        }, null, MediaTypes.TypeEncoder.none),

      new Server(false, "ROVER(eng) (EX.UA)", "english version", MediaTypes.TypeServer.exua_eng, MediaTypes.TypeSource.universal, // определение
        PreviewAll, PreviewAll, MediaTypes.TypePreviewLayout.horizontal_list, // презентации
        "http://rover.info/", // пути
        "[U][C]?[P]", "[U]search?[P][SP]", "[U]search?[P][SP][SC]", "[U][A]?[P]", "[U][A]", "{s}", "&p={s}", "&s={s}",
        "", "",
        new GroupSection[]{
          new GroupSection(MediaTypes.TypeContent.video, false, new Section[]{
            new Section(R.string.menu_video_films_eng, "view/82316", MediaTypes.TypeSource.films, null, false, "&original_id=82316", null),
            new Section(R.string.menu_video_serials, "view/82325", MediaTypes.TypeSource.films, null, false, "&original_id=82325", null),
            new Section(R.string.menu_video_mult, "view/82329", MediaTypes.TypeSource.cartoon, null, false, "&original_id=82329", null),
            new Section(R.string.menu_video_anime, "view/82331", MediaTypes.TypeSource.anime, null, false, "&original_id=82331", null),
            new Section(R.string.menu_video_doc, "view/82318", MediaTypes.TypeSource.doc, null, false, "&original_id=82318", null),
            new Section(R.string.menu_video_trailer, "view/82326", MediaTypes.TypeSource.films, null, false, "&original_id=82326", null),
            new Section(R.string.menu_video_clips, "view/82333", MediaTypes.TypeSource.films, null, false, "&original_id=82333", null),
            new Section(R.string.menu_video_concert, "view/82335", MediaTypes.TypeSource.films, null, false, "&original_id=82335", null),
            new Section(R.string.menu_video_show, "view/82339", MediaTypes.TypeSource.films, null, false, "&original_id=82339", null),
            new Section(R.string.menu_video_learn, "view/82343", MediaTypes.TypeSource.films, null, false, "&original_id=82343", null),
            new Section(R.string.menu_video_sport, "view/82348", MediaTypes.TypeSource.films, null, false, "&original_id=82348", null),
            new Section(R.string.menu_video_theater, "view/82354", MediaTypes.TypeSource.films, null, false, "&original_id=82354", null),
            new Section(R.string.menu_video_sermon, "view/371177", MediaTypes.TypeSource.films, null, false, "&original_id=371177", null)
          }),
          new GroupSection(MediaTypes.TypeContent.audio, true, new Section[]{
            new Section(R.string.menu_music_all, "view/82379", MediaTypes.TypeSource.audio, null, false, "&original_id=82379", null),
            new Section(R.string.menu_music_ost, "view/82380", MediaTypes.TypeSource.audio, null, false, "&original_id=82380", null),
            new Section(R.string.menu_music_books, "view/82381", MediaTypes.TypeSource.audio, null, false, "&original_id=82381", null),
            new Section(R.string.menu_music_ringtone, "view/82383", MediaTypes.TypeSource.audio, null, false, "&original_id=82383", null),
            new Section(R.string.menu_music_learn, "view/84518", MediaTypes.TypeSource.audio, null, false, "&original_id=84518", null)
          }),
          new GroupSection(MediaTypes.TypeContent.text, false, new Section[]{
            new Section(R.string.menu_text_fiction, "view/82408", MediaTypes.TypeSource.text, null, false, "&original_id=82408", null),
            new Section(R.string.menu_text_magazine, "view/82422", MediaTypes.TypeSource.text, null, false, "&original_id=82422", null),
            new Section(R.string.menu_text_history, "view/82409", MediaTypes.TypeSource.text, null, false, "&original_id=82409", null),
            new Section(R.string.menu_text_mediacal, "view/82411", MediaTypes.TypeSource.text, null, false, "&original_id=82411", null),
            new Section(R.string.menu_text_doc, "view/82416", MediaTypes.TypeSource.text, null, false, "&original_id=82416", null),
            new Section(R.string.menu_text_learn, "view/82417", MediaTypes.TypeSource.text, null, false, "&original_id=82417", null)
          }),
          new GroupSection(MediaTypes.TypeContent.application, false, new Section[]{
            new Section(R.string.menu_app_game, "view/82434", MediaTypes.TypeSource.app, null, false, "&original_id=82434", null)
          })
        }, null, MediaTypes.TypeEncoder.none),

      new Server(false, "FS", "украинский медиаресурс", MediaTypes.TypeServer.fsua, MediaTypes.TypeSource.universal, // определение
        PreviewAll, PreviewAll, MediaTypes.TypePreviewLayout.horizontal_list, // презентации
        "http://fs.life", // пути
        "[U]/[C][FK][FP]?[P][O]&view=detailed", "[U]/search.aspx?[P][SP]", null, "", "[U][A]", "{s}", "&page={s}", "&search={s}",
        "&sort={s}", "",
        new GroupSection[]{
          new GroupSection(MediaTypes.TypeContent.video, false, new Section[]{
            new Section(R.string.menu_video_films, "video/films/", MediaTypes.TypeSource.films, null, true, null,
              new Definition[]{FSUA_DefinitionMood, FSUA_DefinitionQuality, FSUA_DefinitionCountry, FSUA_DefinitionLanguage, FSUA_DefinitionYear, FSUA_DefinitionVideoFilms}),
            new Section(R.string.menu_video_serials, "video/serials/", MediaTypes.TypeSource.films, null, true, null,
              new Definition[]{FSUA_DefinitionMood, FSUA_DefinitionQuality, FSUA_DefinitionCountry, FSUA_DefinitionLanguage, FSUA_DefinitionYear, FSUA_DefinitionVideoFilms}),
            new Section(R.string.menu_video_mult, "video/cartoons/", MediaTypes.TypeSource.cartoon, null, true, null,
              new Definition[]{FSUA_DefinitionMood, FSUA_DefinitionQuality, FSUA_DefinitionCountry, FSUA_DefinitionLanguage, FSUA_DefinitionYear, FSUA_DefinitionVideoFilms}),
            new Section(R.string.menu_video_mult_serials, "video/cartoonserials/", MediaTypes.TypeSource.cartoon, null, true, null,
              new Definition[]{FSUA_DefinitionMood, FSUA_DefinitionQuality, FSUA_DefinitionCountry, FSUA_DefinitionLanguage, FSUA_DefinitionYear, FSUA_DefinitionVideoFilms}),
            new Section(R.string.menu_video_show, "video/tvshow/", MediaTypes.TypeSource.films, null, true, null,
              new Definition[]{FSUA_DefinitionQuality, FSUA_DefinitionCountry, FSUA_DefinitionLanguage})
          })
        }, new Definition("", null, new Property[]{
        new Property("new", "по дате обновления"),
        new Property("rating", "по рейтингу"),
        new Property("year", "по году"),
        new Property("popularity", "по популярности"),
        new Property("trend", "в тренде")
      }), MediaTypes.TypeEncoder.encode_utf),

      new Server(false, "TREE.TV", "лучшие фильмы в супер качестве", MediaTypes.TypeServer.treetv, MediaTypes.TypeSource.films, // определение
        PreviewAll, PreviewAll, MediaTypes.TypePreviewLayout.horizontal_list, // презентации
        "http://tree.tv", // пути
        "[U]/[C][O][FP]page/[P]/type/list", "[U]/[SP]/page/[P]", null, "", "[U][A]", "{s}", "{s}",
        "search/index/index/usersearch/{s}/filter/all", "sortType/{s}/", "",
        new GroupSection[]{new GroupSection(MediaTypes.TypeContent.video, false, new Section[]{
          new Section(R.string.menu_alllist, "all/", MediaTypes.TypeSource.films, null, true, null, new Definition[]{TREE_DefinitionCountry, TREE_DefinitionCategory}),
          new Section(R.string.menu_video_films, "films/", MediaTypes.TypeSource.films, null, true, null, new Definition[]{TREE_DefinitionCountry, TREE_DefinitionCategory}),
          new Section(R.string.menu_video_serials, "serials/", MediaTypes.TypeSource.films, null, true, null, new Definition[]{TREE_DefinitionCountry, TREE_DefinitionCategory}),
          new Section(R.string.menu_video_mult, "multfilms/", MediaTypes.TypeSource.cartoon, null, true, null, new Definition[]{TREE_DefinitionCountry, TREE_DefinitionCategory}),
          new Section(R.string.menu_video_show, "onlinetv/", MediaTypes.TypeSource.doc, null, true, null, new Definition[]{TREE_DefinitionCountry, TREE_DefinitionCategory}),
          new Section(R.string.menu_video_anime, "anime/", MediaTypes.TypeSource.anime, null, true, null, new Definition[]{TREE_DefinitionCountry, TREE_DefinitionCategory})
        })
        }, new Definition("", null, new Property[]{
        new Property("new", "по дате обновления"),
        new Property("view", "по просмотрам"),
        new Property("rate", "по рейтингу")
      }), MediaTypes.TypeEncoder.none),

      new Server(false, "911.TO", "видео в супер качестве", MediaTypes.TypeServer.to911, MediaTypes.TypeSource.films, // определение
        PreviewAll, PreviewAll, MediaTypes.TypePreviewLayout.horizontal_list, // презентации
        "http://911.to", // пути
        "[U]/[C]/[O]/page-[P]", "[U][SP]", null, "", "[U][A]", "{s}", "{s}", "/ajax/search_movie?term={s}", "{s}", "",
        new GroupSection[]{new GroupSection(MediaTypes.TypeContent.video, false, new Section[]{
          new Section(R.string.menu_alllist, "video-table", MediaTypes.TypeSource.films, null, true, null, null),
          new Section(R.string.menu_video_films, "video-table/movies", MediaTypes.TypeSource.films, null, true, null, null),
          new Section(R.string.menu_video_serials, "video-table/serials", MediaTypes.TypeSource.films, null, true, null, null),
          new Section(R.string.menu_video_mult, "video-table/mult", MediaTypes.TypeSource.films, null, true, null, null),
          new Section(R.string.menu_video_doc, "video-table/documentary", MediaTypes.TypeSource.films, null, true, null, null)
        })
        }, new Definition("", null, new Property[]{
        new Property("by-newest", "по дате обновления"),
        new Property("by-most_popular", "по популярности"),
        new Property("by-year", "по году выпуска"),
        new Property("by-rating", "по рейтингу"),
        new Property("by-levies", "по сборам")
      }), MediaTypes.TypeEncoder.encode_utf),

      new Server(false, "MOONWALK", "огромная база фильмов", MediaTypes.TypeServer.moonwalk, MediaTypes.TypeSource.films, // определение
        PreviewList, PreviewList, MediaTypes.TypePreviewLayout.horizontal_list_nothumbs, // презентации
        "http://moonwalk.co/", // пути
        "[U]moonwalk/search_as/[P]?[C][FP]", "[U]moonwalk/search_as?[SP]&search_year=updates&commit=Найти", null, "",
        "[U][A]", "{s}", "{s}", "&sq={s}", "&sort={s}", "",
        new GroupSection[]{new GroupSection(MediaTypes.TypeContent.video, false, new Section[]{
          new Section(R.string.menu_video_films, "search_for=film&search_year=updates", MediaTypes.TypeSource.films, null, true, null,
            new Definition[]{MOONWALK_DefinitionYear}),
          new Section(R.string.menu_video_serials, "search_for=tv_show&search_year=updates", MediaTypes.TypeSource.films, null, true, null,
            new Definition[]{MOONWALK_DefinitionYear}),
          new Section(R.string.menu_video_anime, "search_for=anime&search_year=updates", MediaTypes.TypeSource.cartoon, null, true, null,
            new Definition[]{MOONWALK_DefinitionYear})
        })
        }, new Definition("", null, new Property[]{
        new Property("date", "по дате премьеры"),
        new Property("popular", "по популярности"),
        new Property("rate", "по рейтингу")
      }), MediaTypes.TypeEncoder.none),

      new Server(false, "OFX.TO", "фильмы в хорошем качестве", MediaTypes.TypeServer.ofx, MediaTypes.TypeSource.films, // определение
        PreviewAll, PreviewAll, MediaTypes.TypePreviewLayout.horizontal_list, // презентации
        "http://ofx.xyz/", // пути
        "[U]/[C]page/[P]/", "[U]/search/page/[P]?[SP]", null, "", "[A]", "{s}", "{s}", "search_text={s}", "{s}", "",
        new GroupSection[]{
          new GroupSection(MediaTypes.TypeContent.video, false, new Section[]{
            new Section(R.string.menu_new, "novinki/", MediaTypes.TypeSource.films, null, true, null, null),
            new Section(R.string.menu_video_films, "", MediaTypes.TypeSource.films, null, true, null, null),
            new Section(R.string.menu_video_serials, "serials/", MediaTypes.TypeSource.films, null, true, null, null),
            new Section(R.string.menu_video_mult, "multfilms/", MediaTypes.TypeSource.films, null, true, null, null)
          })
        }, null, MediaTypes.TypeEncoder.encode_1251),

      new Server(false, "FILMS-ONLINE.COM.UA", "кино в отличном качестве", MediaTypes.TypeServer.filmsonline, MediaTypes.TypeSource.films, // определение
        PreviewAll, PreviewAll, MediaTypes.TypePreviewLayout.horizontal_list, // презентации
        "http://films-online.com.ua/", // пути
        "[U][C][P]", "[U][P]?[SP]", null, "", "[A]", "{s}", "page/{s}/", "s={s}", "", "",
        new GroupSection[]{new GroupSection(MediaTypes.TypeContent.video, false, new Section[]{
          new Section(R.string.menu_alllist, "", MediaTypes.TypeSource.films),
          new Section(R.string.menu_video_films_2015, "tag/2015/", MediaTypes.TypeSource.films),
          new Section(R.string.menu_video_films_2014, "tag/filmy-2014/", MediaTypes.TypeSource.films),
          new Section(R.string.menu_video_films_2013, "/tag/filmy-2013/", MediaTypes.TypeSource.films),
          new Section(R.string.menu_video_films_2012, "/tag/2012/", MediaTypes.TypeSource.films),
          new Section(R.string.menu_video_films_2011, "/tag/2011/", MediaTypes.TypeSource.films),
          new Section(R.string.menu_video_films_2010, "/tag/2010/", MediaTypes.TypeSource.films),
          new Section(R.string.menu_new, "/novinki-kino/", MediaTypes.TypeSource.films),
          new Section(R.string.menu_video_genre_action, "/boeviki/", MediaTypes.TypeSource.films),
          new Section(R.string.menu_video_genre_comedy, "/komedii/", MediaTypes.TypeSource.films),
          new Section(R.string.menu_video_genre_drama, "/drami/", MediaTypes.TypeSource.films),
          new Section(R.string.menu_video_genre_melodrama, "/melodrami/", MediaTypes.TypeSource.films),
          new Section(R.string.menu_video_genre_fantastic, "/fantastika/", MediaTypes.TypeSource.films),
          new Section(R.string.menu_video_genre_thriller, "/trilleri/", MediaTypes.TypeSource.films),
          new Section(R.string.menu_video_genre_horror, "/uzasi/", MediaTypes.TypeSource.films),
          new Section(R.string.menu_video_genre_detective, "/detektivi/", MediaTypes.TypeSource.films),
          new Section(R.string.menu_video_genre_adventure, "/prikluchenia/", MediaTypes.TypeSource.films),
          new Section(R.string.menu_video_genre_crime, "/kriminal/", MediaTypes.TypeSource.films),
          new Section(R.string.menu_video_short, "/short/", MediaTypes.TypeSource.films),
          new Section(R.string.menu_video_genre_family, "/semeinie/", MediaTypes.TypeSource.films),
          new Section(R.string.menu_video_films_ru, "/otechestvenie/", MediaTypes.TypeSource.films),
          new Section(R.string.menu_video_mult, "/multfilmi/", MediaTypes.TypeSource.films),
          new Section(R.string.menu_video_genre_fantasy, "/fentesi/", MediaTypes.TypeSource.films),
          new Section(R.string.menu_video_doc, "/dokumentalnie/", MediaTypes.TypeSource.films),
          new Section(R.string.menu_video_genre_western, "/vestern/", MediaTypes.TypeSource.films),
          new Section(R.string.menu_video_genre_biography, "/biograficheskie/", MediaTypes.TypeSource.films),
          new Section(R.string.menu_video_genre_history, "/istoricheskie/", MediaTypes.TypeSource.films),
          new Section(R.string.menu_video_genre_war, "/voenie/", MediaTypes.TypeSource.films),
          new Section(R.string.menu_video_genre_mistic, "/mistika/", MediaTypes.TypeSource.films),
          new Section(R.string.menu_video_genre_sport, "/sport-2/", MediaTypes.TypeSource.films)
        })
        }, null, MediaTypes.TypeEncoder.encode_utf),

      new Server(false, "MY-HIT.ORG", "суперкаталог фильмов (only UA)", MediaTypes.TypeServer.my_hit, MediaTypes.TypeSource.films, // определение
        PreviewAll, PreviewAll, MediaTypes.TypePreviewLayout.horizontal_list, // презентации
        "http://my-hit.org/", // пути
        "[U][C][FP]?[P][O]", "[U][SP][P]", null, "", "[A]", "{s}", "&p={s}", "search/?q={s}", "&s={s}", "",
        new GroupSection[]{
          new GroupSection(MediaTypes.TypeContent.video, false, new Section[]{
            new Section(R.string.menu_video_films, "film/", MediaTypes.TypeSource.films, null, true, null,
              new Definition[]{MYHIT_DefinitionCategory, MYHIT_Quality, MYHIT_DefinitionCountry}),
            new Section(R.string.menu_video_serials, "serial/", MediaTypes.TypeSource.films, null, true, null,
              new Definition[]{MYHIT_DefinitionCategory, MYHIT_Quality, MYHIT_DefinitionCountry})
          })
        }, new Definition("", null, new Property[]{
        new Property("17", "по дате добавления"),
        new Property("21", "по дате релиза"),
        new Property("19", "по дате обновления")
      }), MediaTypes.TypeEncoder.encode_utf),

      new Server(true, "7BA", "огромный файлообменник", MediaTypes.TypeServer.ba7, MediaTypes.TypeSource.universal, // определение
        PreviewAll, PreviewAll, MediaTypes.TypePreviewLayout.horizontal_list, // презентации
        "http://www.7ba.ru/", // пути
        "[U][C][P]?stheme=touch", "[U]ex/search?[SP]", null, "[U][A]?[P]", "[U][A]", "{s}", "{s}/",
        "request={s}&extype=all&exwhere=all&exall=0&porno=0", "", "",
        new GroupSection[]{
          new GroupSection(MediaTypes.TypeContent.video, false, new Section[]{
            new Section(R.string.menu_video_films_mp4, "ex/catalog/18/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_films_avi, "ex/catalog/17/", MediaTypes.TypeSource.films, null, false, "&extype=3", null),
            new Section(R.string.menu_video_films_3gp, "ex/catalog/16/", MediaTypes.TypeSource.films, null, false, "&extype=3", null),
            new Section(R.string.menu_video_serials_ru, "ex/catalog/131/", MediaTypes.TypeSource.films, null, false, "&extype=3", null),
            new Section(R.string.menu_video_serials_eng, "ex/catalog/132/", MediaTypes.TypeSource.films, null, false, "&extype=3", null),
            new Section(R.string.menu_video_doc, "ex/catalog/166/", MediaTypes.TypeSource.doc, null, false, "&extype=3", null),
            new Section(R.string.menu_video_mult, "ex/catalog/14/", MediaTypes.TypeSource.cartoon, null, false, "&extype=3", null),
            new Section(R.string.menu_video_anime, "ex/catalog/136/", MediaTypes.TypeSource.anime, null, false, "&extype=3", null),
            new Section(R.string.menu_video_clips, "ex/catalog/37/", MediaTypes.TypeSource.films, null, false, "&extype=3", null),
            new Section(R.string.menu_other, "ex/catalog/12/", MediaTypes.TypeSource.films, null, false, "&extype=3", null),
            new Section(R.string.menu_video_fun, "ex/catalog/15/", MediaTypes.TypeSource.films, null, false, "&extype=3", null),
            new Section(R.string.menu_video_genre_erotic, "ex/catalog/13/", MediaTypes.TypeSource.films, null, false, "&extype=3", null)
          }),
          new GroupSection(MediaTypes.TypeContent.audio, true, new Section[]{
            new Section(R.string.menu_music_album, "ex/catalog/40/", MediaTypes.TypeSource.audio, null, false, "&extype=2", null),
            new Section(R.string.menu_music_tracks, "ex/catalog/102/", MediaTypes.TypeSource.audio, null, false, "&extype=2", null),
            new Section(R.string.menu_music_mult, "ex/catalog/26/", MediaTypes.TypeSource.audio, null, false, "&extype=2", null),
            new Section(R.string.menu_music_films, "ex/catalog/25/", MediaTypes.TypeSource.audio, null, false, "&extype=2", null),
            new Section(R.string.menu_other, "ex/catalog/24/", MediaTypes.TypeSource.audio, null, false, "&extype=2", null),
            new Section(R.string.menu_music_thread, "ex/catalog/103/", MediaTypes.TypeSource.audio, null, false, "&extype=2", null)
          }),
          new GroupSection(MediaTypes.TypeContent.application, false, new Section[]{
            new Section(R.string.menu_app_game, "ex/catalog/32/", MediaTypes.TypeSource.app, null, false, "&extype=4", null),
            new Section(R.string.menu_app_photo, "ex/catalog/150/", MediaTypes.TypeSource.app, null, false, "&extype=4", null),
            new Section(R.string.menu_app_inet, "ex/catalog/148/", MediaTypes.TypeSource.app, null, false, "&extype=4", null),
            new Section(R.string.menu_app_launcher, "ex/catalog/145/", MediaTypes.TypeSource.app, null, false, "&extype=4", null),
            new Section(R.string.menu_app_office, "ex/catalog/144/", MediaTypes.TypeSource.app, null, false, "&extype=4", null),
            new Section(R.string.menu_app_multimedia, "ex/catalog/143/", MediaTypes.TypeSource.app, null, false, "&extype=4", null),
            new Section(R.string.menu_app_system, "ex/catalog/141/", MediaTypes.TypeSource.app, null, false, "&extype=4", null),
            new Section(R.string.menu_app_wall, "ex/catalog/140/", MediaTypes.TypeSource.app, null, false, "&extype=4", null),
            new Section(R.string.menu_app_widget, "ex/catalog/139/", MediaTypes.TypeSource.app, null, false, "&extype=4", null),
            new Section(R.string.menu_other, "ex/catalog/138/", MediaTypes.TypeSource.app, null, false, "&extype=4", null)
          })
        }, null, MediaTypes.TypeEncoder.none),

      new Server(true, "YADOMA.TV", "украинский видео сервис", MediaTypes.TypeServer.uakino, MediaTypes.TypeSource.films, // определение
        PreviewAll, PreviewAll, MediaTypes.TypePreviewLayout.horizontal_list, // презентации
        "https://yadoma.tv/", // пути
        "[U][C]?[P][O]", "[U]search_result.php?[SP][P]", null, "[U]category/[A]?[P]", "[U][A]", "video/{s}",
        "&offset={s}", "&search_id={s}", "&order={s}", "",
        new GroupSection[]{
          new GroupSection(MediaTypes.TypeContent.video, false, new Section[]{
            new Section(R.string.menu_video_films_eng, "category/video/52", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_films_ussr, "category/video/56", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_films_ru, "category/video/57", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_films_india, "category/video/58", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_films_original, "category/video/1729", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_serials_ru, "category/video/67", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_serials_eng, "category/video/66", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_mult_serials, "category/video/60", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_video_mult_ussr, "category/video/61", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_video_mult_ru, "category/video/62", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_video_mult_eng, "category/video/63", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_video_mult_original, "category/video/1730", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_video_anime, "category/video/85", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_video_show, "category/video/397", MediaTypes.TypeSource.films)
          })
        }, new Definition("", null, new Property[]{
        new Property("date", "по дате"),
        new Property("rating", "по рейтингу"),
        new Property("views", "по просмотрам")
      }), MediaTypes.TypeEncoder.encode_utf),

      new Server(true, "KINO-LIVE", "выбирай и смотри online", MediaTypes.TypeServer.kinolive, MediaTypes.TypeSource.films, // определение
        PreviewAll, PreviewAll, MediaTypes.TypePreviewLayout.horizontal_list, // презентации
        "http://kino-live.life/", // пути
        "[U][C]/page/[P]/", "[U]?[SP]&search_start=[P]", null, "", "[A]", "{s}", "{s}",
        "do=search&full_search=0&result_from=1&subaction=search&story={s}", "{s}", "",
        new GroupSection[]{
          new GroupSection(MediaTypes.TypeContent.video, false, new Section[]{
            new Section(R.string.menu_alllist, "lastnews", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_anime, "anime", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_video_genre_action, "boevyki-onlajn", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_western, "vestern", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_drama, "dramyi-online", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_doc, "dokumentalnyie-onlajn", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_video_genre_child, "filmy-dlia-detei", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_detective, "detektivyi-onlajn", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_history, "istorycheskye-online", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_comedy, "komedyy-onlajn", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_crime, "kriminal", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_melodrama, "melodramy-onlajn", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_mult, "multiki-onlajn", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_video_mult_serials, "multseryaly-onlain", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_video_genre_adventure, "pryklyuchenyya-online", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_war, "pro-voinu", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_sport, "pro-sport-onlajn", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_family, "semeinoe-kino", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_serials_ru, "seryalyi-onlajn/russkie-serialy", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_serials_eng, "seryalyi-onlajn/zarubezhnye-serialy", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_show, "teleshou-onlain", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_thriller, "triller-online", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_horror, "uzhasy-onlajn", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_fantastic, "fantastyka-onlajn", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_fantasy, "fentezi-online", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_erotic, "erotika-online", MediaTypes.TypeSource.films)
          })
        }, null, MediaTypes.TypeEncoder.encode_1251),

      new Server(true, "KINOKONG", "смотри кино прямо сейчас", MediaTypes.TypeServer.nowfilms, MediaTypes.TypeSource.films, // определение
        PreviewAll, PreviewAll, MediaTypes.TypePreviewLayout.horizontal_list, // презентации
        "http://kongkino.cc/", // пути
        "[U][C]/page/[P]/", "[U]?[SP]&search_start=[P]", null, "", "[A]", "{s}", "{s}",
        "do=search&subaction=search&full_search=0&result_num=10&story={s}", "{s}", "",
        new GroupSection[]{
          new GroupSection(MediaTypes.TypeContent.video, false, new Section[]{
            new Section(R.string.menu_alllist, "", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_films, "films", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_serials, "serial", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_show, "dokumentalnyy", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_video_mult, "multfilm", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_video_anime, "anime", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_video_show, "dokumentalnyy", MediaTypes.TypeSource.anime)
          })
        }, null, MediaTypes.TypeEncoder.encode_1251),

      new Server(false, "HD-720.UCOZ.RU", "большой каталог фильмов в HD", MediaTypes.TypeServer.hd720, MediaTypes.TypeSource.films, // определение
        PreviewAll, PreviewAll, MediaTypes.TypePreviewLayout.horizontal_list, // презентации
        "http://hd-720.ucoz.ru/", // пути
        "[U][C]-[P]-[O]", "[U]load/?[SP]", null, "", "[A]", "{s}", "{s}", "query={s}&a=2", "{s}", "",
        new GroupSection[]{
          new GroupSection(MediaTypes.TypeContent.video, false, new Section[]{
            new Section(R.string.menu_alllist, "load/0", MediaTypes.TypeSource.films, "[U][C]-[P]", false, null, null),
            new Section(R.string.menu_new, "load/novinki/29", MediaTypes.TypeSource.films),
            new Section(R.string.menu_genre_serials, "load/serialy/26", MediaTypes.TypeSource.films),
            new Section(R.string.menu_genre_horror, "load/uzhasy/16", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_action, "load/boevik/2", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_comedy, "load/komedija/4", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_detective, "load/detektiv/5", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_thriller, "load/triller/10", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_melodrama, "load/melodrama/6", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_fantastic, "load/fantastika/19", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_adventure, "load/prikljuchenija/11", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_history, "load/istorija/13", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_crime, "load/kriminal/3", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_fantasy, "load/fehntezi/8", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_sport, "load/sport/9", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_family, "load/semejnyj/12", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_biography, "load/biografija/14", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_music, "load/mjuzikl/15", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_western, "load/vestern/17", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_military, "load/voennyj/18", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_doc, "load/dokumentalnyj/21", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_video_genre_child, "load/detskij/22", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_anime, "load/anime/25", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_video_mult, "load/multfilm/24", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_video_mult_serials, "load/multserialy/27", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_video_show, "load/tv_i_veb_shou/28", MediaTypes.TypeSource.cartoon)
          })
        }, new Definition("", null, new Property[]{
        new Property("2", "по дате добавления"),
        new Property("6", "по рейтингу"),
        new Property("12", "по просмотрам"),
        new Property("8", "по комментариям"),
        new Property("3", "по названию")
      }, false), MediaTypes.TypeEncoder.none),

      new Server(true, "CINEMA-HD", "фильмы в HD качестве", MediaTypes.TypeServer.cinemahd, MediaTypes.TypeSource.films, // определение
        PreviewAll, PreviewAll, MediaTypes.TypePreviewLayout.horizontal_list, // презентации
        "http://cinema-hd.ru/", // пути
        "[U][C][P]", "[U]board/?[SP]", null,
        "", "[A]", "{s}", "-{s}", "&query={s}&a=2", "{s}", "",
        new GroupSection[]{
          new GroupSection(MediaTypes.TypeContent.video, false, new Section[]{
            new Section(R.string.menu_alllist, "board/0", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_comedy, "board/komedii_hd/1", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_action, "board/boeviki_hd/2", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_thriller, "board/trillery_hd/3", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_drama, "board/dramy_hd/4", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_horror, "board/uzhasy_hd/5", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_fantastic, "board/fantastika_hd/7", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_fantasy, "board/fehntehzi_hd/12", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_adventure, "board/prikljuchenija_hd/8", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_sport, "board/teleshou_hd/19", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_psihology, "board/psikhologicheskie_filmy_hd/9", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_war, "board/voennye_filmy_hd/10", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_films_ru, "board/rossijskie_filmy_hd/6", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_mult, "board/multfilmy_hd/11", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_video_mult_serials, "board/multserialy_hd/21", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_video_genre_history, "board/istoricheskie_filmy_hd/13", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_doc, "board/dokumentalnye_filmy_hd/14", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_video_serials, "board/serialy_hd/15", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_short, "board/korotkometrazhki_hd/20", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_anime, "board/animeh_hd/16", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_video_goblin, "board/filmy_v_perevode_goblina/18", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_show, "board/teleshou_hd/17", MediaTypes.TypeSource.films)
          })
        }, null, MediaTypes.TypeEncoder.none),

      new Server(false, "STEPASHKA", "огромная база видео-контента", MediaTypes.TypeServer.stepashka, MediaTypes.TypeSource.films, // определение
        PreviewAll, PreviewAll, MediaTypes.TypePreviewLayout.horizontal_list, // презентации
        "http://online.stepashka.com/", // пути
        "[U][C][FP][FK]page/[P]/", "[U]index.php?[SP]&search_start=[P]", null, "", "[A]", "{s}", "{s}",
        "do=search&full_search=0&result_from=1&subaction=search&story={s}", "{s}", "",
        new GroupSection[]{
          new GroupSection(MediaTypes.TypeContent.video, false, new Section[]{
            new Section(R.string.menu_alllist, "", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_films, "filmy/", MediaTypes.TypeSource.films, null, false, null,
              new Definition[]{STEPASHKA_DefinitionCategoryFilms}),
            new Section(R.string.menu_video_serials, "serialy/", MediaTypes.TypeSource.films, null, false, null,
              new Definition[]{STEPASHKA_DefinitionCategorySerials}),
            new Section(R.string.menu_video_doc, "dokumentalenye-filmy/", MediaTypes.TypeSource.doc)
          })
        }, null, MediaTypes.TypeEncoder.encode_utf),

      new Server(false, "EKRANKA", "один из самых крупных кинотеатров", MediaTypes.TypeServer.ekranka, MediaTypes.TypeSource.films, // определение
        PreviewAll, PreviewAll, MediaTypes.TypePreviewLayout.horizontal_list, // презентации
        "http://ekranka.tv/", // пути
        "[U][C][FP]?[P][O]", "[U]videosearch?[P][SP]", null, "", "[U][A]", "{s}", "&page={s}", "&match={s}", "{s}", "",
        new GroupSection[]{
          new GroupSection(MediaTypes.TypeContent.video, false, new Section[]{
            new Section(R.string.menu_alllist, "videos", MediaTypes.TypeSource.films, null, true, null, new Definition[]{EKRANKA_DefinitionCategory}),
            new Section(R.string.menu_video_films, "videos/film", MediaTypes.TypeSource.films, null, true, null, new Definition[]{EKRANKA_DefinitionCategory}),
            new Section(R.string.menu_video_serials, "videos/serial", MediaTypes.TypeSource.films, null, true, null, new Definition[]{EKRANKA_DefinitionCategory}),
            new Section(R.string.menu_video_mult, "videos/multfilm", MediaTypes.TypeSource.cartoon, null, true, null, new Definition[]{EKRANKA_DefinitionCategory}),
            new Section(R.string.menu_video_anime, "videos/anime", MediaTypes.TypeSource.anime, null, true, null, new Definition[]{EKRANKA_DefinitionCategory}),
            new Section(R.string.menu_video_show, "videos/peredacha", MediaTypes.TypeSource.films, null, true, null, new Definition[]{EKRANKA_DefinitionCategory}),
            new Section(R.string.menu_video_concert, "videos/koncert", MediaTypes.TypeSource.films, null, true, null, new Definition[]{EKRANKA_DefinitionCategory}),
            new Section(R.string.menu_video_learn, "videos/treining", MediaTypes.TypeSource.films, null, true, null, new Definition[]{EKRANKA_DefinitionCategory}),
            new Section(R.string.menu_video_spectacl, "videos/spektakl", MediaTypes.TypeSource.films, null, true, null, new Definition[]{EKRANKA_DefinitionCategory})
          })
        }, new Definition("", null, new Property[]{
        new Property("", "по времени выхода"),
        new Property("&order=update", "по времени обновления"),
        new Property("&order=rate", "по рейтингу"),
        new Property("&order=name", "по названию")
      }, false), MediaTypes.TypeEncoder.encode_1251),

      new Server(false, "BASKINO", "лучшие фильмы в HD качестве", MediaTypes.TypeServer.baskino, MediaTypes.TypeSource.films, // определение
        PreviewAll, PreviewAll, MediaTypes.TypePreviewLayout.horizontal_list, // презентации
        "http://baskino.com/", // пути
        "[U][C][P][O]", "[U]?do=search&subaction=search&actors_only=0&full_search=0&search_start={s}[SP]", null, "",
        "[A]", "{s}", "page/{s}/", "&story={s}", "", "",
        new GroupSection[]{
          new GroupSection(MediaTypes.TypeContent.video, false, new Section[]{
            new Section(R.string.menu_alllist, "", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_serials, "serial/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_karate, "films/boevie-iskustva/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_biography, "films/biograficheskie/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_action, "films/boeviki/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_western, "films/vesterny/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_military, "films/voennye/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_detective, "/films/detektivy/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_drama, "films/dramy/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_history, "films/istoricheskie/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_comedy, "films/komedii/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_crime, "films/kriminalnye/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_melodrama, "films/melodramy/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_mult, "films/multfilmy/", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_video_genre_music, "films/myuzikly/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_adventure, "films/priklyuchencheskie/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_films_ru, "films/russkie/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_family, "films/semeynye/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_sport, "films/sportivnye/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_thriller, "films/trillery/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_horror, "films/uzhasy/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_fantastic, "films/fantasticheskie/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_films_mobile, "mobile/", MediaTypes.TypeSource.films)
          })
        }, null, MediaTypes.TypeEncoder.encode_utf),

      new Server(false, "24KADRA", "гид в мире кино", MediaTypes.TypeServer.kadra24, MediaTypes.TypeSource.films, // определение
        PreviewAll, PreviewList, MediaTypes.TypePreviewLayout.horizontal_list_nothumbs, // презентации
        "http://24kadra.com/", // пути
        "[U][C][P]", "[U]?[SP]", null, "", "[U][A]", "{s}", "page/{s}/", "&s={s}", "", "",
        new GroupSection[]{
          new GroupSection(MediaTypes.TypeContent.video, false, new Section[]{
            new Section(R.string.menu_alllist, "", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_action, "category/boevik/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_detective, "category/detektiv/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_doc, "category/dokumentalnyj/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_video_genre_drama, "category/dramma/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_history, "category/istoricheskij/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_comedy, "category/komediya/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_crime, "category/kriminal/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_melodrama, "category/melodramma/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_mult, "category/multfilm/", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_video_genre_adventure, "category/preklyucheniya/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_family, "category/semejnyj/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_thriller, "category/triller/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_horror, "category/uzhasy/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_fantastic, "category/fantastika/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_mistic, "category/mistika/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_music, "category/muzykalnyj/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_films_ru, "category/otechestvennyj/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_fantasy, "category/fentezi/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_serials, "category/serial/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_sport, "category/sport/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_parody, "category/parodiya/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_military, "category/voennyj/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_concert, "category/koncert/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_humor, "category/yumor/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_western, "category/vestrn/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_anime, "category/anime/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_video_films_india, "category/indians/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_erotic, "category/erotika/", MediaTypes.TypeSource.films)
          })
        }, null, MediaTypes.TypeEncoder.encode_utf),

      new Server(false, "KINO-RAY", "фильмы и сериалы в HD", MediaTypes.TypeServer.kinoray, MediaTypes.TypeSource.films, // определение
        PreviewAll, PreviewList, MediaTypes.TypePreviewLayout.horizontal_list_nothumbs, // презентации
        "http://www.kino-ray.com/", // пути
        "[U][C][P]",
        "[U]?do=search&subaction=search&full_search=0&search_start={s}[SP]",
        null, "", "[U][A]", "{s}", "page/{s}/", "&story={s}", "", "",
        new GroupSection[]{
          new GroupSection(MediaTypes.TypeContent.video, false, new Section[]{
            new Section(R.string.menu_alllist, "", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_anime, "anime-online/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_video_genre_biography, "biografia-online/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_action, "boeviki-online/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_western, "vestern-online/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_war, "voennye-online/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_detective, "detektivy-online/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_doc, "dokumental-online/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_video_genre_drama, "drama-online/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_history, "history-online/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_comedy, "komedii-online/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_crime, "kriminal-online/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_melodrama, "melodramy-online/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_mistic, "mistika-online/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_mult, "mult-online/", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_video_genre_music, "mysikl-online/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_adventure, "priklycheniya-online/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_family, "semeinye-online/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_serials, "serialy-online/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_sport, "sport-online/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_thriller, "trillers-online/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_show, "tv-shou-online/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_horror, "uzhasy-online/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_fantastic, "fantastika-online/", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_genre_fantasy, "fantezi-online/", MediaTypes.TypeSource.films)
          })
        }, null, MediaTypes.TypeEncoder.encode_1251),

      new Server(false, "1KINOBIG", "крупнейшая онлайн библиотека", MediaTypes.TypeServer.kinobig, MediaTypes.TypeSource.films, // определение
        PreviewAll, PreviewAll, MediaTypes.TypePreviewLayout.horizontal_list, // презентации
        "http://1kinobig.ru/", // пути
        "[U][C][P]", "[U]?do=search&subaction=search&full_search=0&search_start={s}[SP]",
        "[U]?do=search&subaction=search&full_search=0&search_start={s}[SP][SC]", "", "[U][A]", "{s}", "page/{s}/",
        "&story={s}", "", "",
        new GroupSection[]{
          new GroupSection(MediaTypes.TypeContent.video, false, new Section[]{
            new Section(R.string.menu_alllist, "", MediaTypes.TypeSource.films),
            new Section(R.string.menu_video_serials, "serial/", MediaTypes.TypeSource.films, null, false, "&catlist[]=23", null),
            new Section(R.string.menu_video_genre_comedy, "comedy/", MediaTypes.TypeSource.films, null, false, "&catlist[]=3", null),
            new Section(R.string.menu_video_genre_melodrama, "melodrama/", MediaTypes.TypeSource.films, null, false, "&catlist[]=19", null),
            new Section(R.string.menu_video_genre_drama, "drama/", MediaTypes.TypeSource.films, null, false, "&catlist[]=18", null),
            new Section(R.string.menu_video_genre_western, "western/", MediaTypes.TypeSource.films, null, false, "&catlist[]=13", null),
            new Section(R.string.menu_video_genre_adventure, "adventure/", MediaTypes.TypeSource.films, null, false, "&catlist[]=15", null),
            new Section(R.string.menu_video_genre_action, "insurgent/", MediaTypes.TypeSource.films, null, false, "&catlist[]=2", null),
            new Section(R.string.menu_video_genre_war, "military/", MediaTypes.TypeSource.films, null, false, "&catlist[]=7", null),
            new Section(R.string.menu_video_genre_detective, "detective/", MediaTypes.TypeSource.films, null, false, "&catlist[]=4", null),
            new Section(R.string.menu_video_genre_thriller, "thriller/", MediaTypes.TypeSource.films, null, false, "&catlist[]=5", null),
            new Section(R.string.menu_video_genre_crime, "crime/", MediaTypes.TypeSource.films, null, false, "&catlist[]=6", null),
            new Section(R.string.menu_video_genre_mistic, "mystica/", MediaTypes.TypeSource.films, null, false, "&catlist[]=8", null),
            new Section(R.string.menu_video_genre_horror, "horror/", MediaTypes.TypeSource.films, null, false, "&catlist[]=9", null),
            new Section(R.string.menu_video_genre_fantastic, "fantastika/", MediaTypes.TypeSource.films, null, false, "&catlist[]=14", null),
            new Section(R.string.menu_video_genre_fantasy, "fantasy/", MediaTypes.TypeSource.films, null, false, "&catlist[]=10", null),
            new Section(R.string.menu_video_doc, "documentary/", MediaTypes.TypeSource.doc, null, false, "&catlist[]=17", null),
            new Section(R.string.menu_video_genre_history, "histori/", MediaTypes.TypeSource.films, null, false, "&catlist[]=12", null),
            new Section(R.string.menu_video_mult, "multfilm/", MediaTypes.TypeSource.cartoon, null, false, "&catlist[]=16", null),
            new Section(R.string.menu_video_show, "tv-umor/", MediaTypes.TypeSource.films, null, false, "&catlist[]=21", null),
            new Section(R.string.menu_video_genre_family, "family/", MediaTypes.TypeSource.films, null, false, "&catlist[]=11", null),
            new Section(R.string.menu_video_sport, "sport/", MediaTypes.TypeSource.films, null, false, "&catlist[]=20", null)
          })
        }, null, MediaTypes.TypeEncoder.encode_1251),

      new Server(true, "MYZUKA", "огромнейший архив музыки", MediaTypes.TypeServer.myzuka, MediaTypes.TypeSource.audio, // определение
        PreviewAll, PreviewAll, MediaTypes.TypePreviewLayout.horizontal_list, // презентации
        "http://www10.myzuka.me/", // пути
        "[U][C][P]", "[U]Search?[SP]", null, "", "[U][A]", "{s}", "Page{s}", "&searchText='{s}'", "", "",
        new GroupSection[]{
          new GroupSection(MediaTypes.TypeContent.audio, true, new Section[]{
            new Section(R.string.menu_music_pop, "Genre/11/Pop/", MediaTypes.TypeSource.audio),
            new Section(R.string.menu_music_dance, "Genre/15/Dance/", MediaTypes.TypeSource.audio),
            new Section(R.string.menu_music_eurodance, "Genre/234/Eurodance/", MediaTypes.TypeSource.audio),
            new Section(R.string.menu_music_disco, "Genre/25/Disco/", MediaTypes.TypeSource.audio),
            new Section(R.string.menu_music_trance, "Genre/12/Trance/", MediaTypes.TypeSource.audio),
            new Section(R.string.menu_music_breakbeat, "Genre/72/Breakbeat/", MediaTypes.TypeSource.audio),
            new Section(R.string.menu_music_ambient, "Genre/60/Ambient/", MediaTypes.TypeSource.audio),
            new Section(R.string.menu_music_rap, "Genre/8/Rap/", MediaTypes.TypeSource.audio),
            new Section(R.string.menu_music_rock, "Genre/1/Rock/", MediaTypes.TypeSource.audio),
            new Section(R.string.menu_music_heavymetal, "Genre/30/Heavy-Metal/", MediaTypes.TypeSource.audio),
            new Section(R.string.menu_music_blues, "Genre/62/Blues/", MediaTypes.TypeSource.audio)
          })
        }, null, MediaTypes.TypeEncoder.encode_utf),

      new Server(false, "ETEXTLIB", "обширная электронная библиотека", MediaTypes.TypeServer.etextlib, MediaTypes.TypeSource.text, // определение
        PreviewAll, PreviewAll, MediaTypes.TypePreviewLayout.horizontal_list, // презентации
        "http://etextlib.ru/", // пути
        "[U]Book/[P]?genreFilter=[C][O]", "[U]Book/[P]?genreFilter=0[SP]", null, "", "[U]Book/Details/[A]", "{s}",
        "Index/{s}", "&titleFilter={s}", "{s}", "",
        new GroupSection[]{
          new GroupSection(MediaTypes.TypeContent.text, false, new Section[]{
            new Section(R.string.menu_alllist, "0", MediaTypes.TypeSource.text),
            new Section(R.string.menu_text_action, "98", MediaTypes.TypeSource.text),
            new Section(R.string.menu_text_detectives, "101", MediaTypes.TypeSource.text),
            new Section(R.string.menu_text_thrillers, "83", MediaTypes.TypeSource.text),
            new Section(R.string.menu_text_child_edu, "150", MediaTypes.TypeSource.text),
            new Section(R.string.menu_text_child_prose, "95", MediaTypes.TypeSource.text),
            new Section(R.string.menu_text_child_fantastic, "161", MediaTypes.TypeSource.text),
            new Section(R.string.menu_text_childadv, "142", MediaTypes.TypeSource.text),
            new Section(R.string.menu_text_childverse, "135", MediaTypes.TypeSource.text),
            new Section(R.string.menu_text_child_tale, "74", MediaTypes.TypeSource.text),
            new Section(R.string.menu_text_sciculture, "106", MediaTypes.TypeSource.text),
            new Section(R.string.menu_text_publicism, "79", MediaTypes.TypeSource.text),
            new Section(R.string.menu_text_healf, "145", MediaTypes.TypeSource.text),
            new Section(R.string.menu_text_db, "217", MediaTypes.TypeSource.text),
            new Section(R.string.menu_text_internet, "214", MediaTypes.TypeSource.text),
            new Section(R.string.menu_text_hard, "215", MediaTypes.TypeSource.text),
            new Section(R.string.menu_text_os, "193", MediaTypes.TypeSource.text),
            new Section(R.string.menu_text_programming, "108", MediaTypes.TypeSource.text),
            new Section(R.string.menu_text_programs, "153", MediaTypes.TypeSource.text),
            new Section(R.string.menu_text_love_history, "121", MediaTypes.TypeSource.text),
            new Section(R.string.menu_text_love_short, "82", MediaTypes.TypeSource.text),
            new Section(R.string.menu_text_love_action, "126", MediaTypes.TypeSource.text),
            new Section(R.string.menu_text_love_modern, "114", MediaTypes.TypeSource.text),
            new Section(R.string.menu_text_erotic, "138", MediaTypes.TypeSource.text),
            new Section(R.string.menu_text_verse, "97", MediaTypes.TypeSource.text),
            new Section(R.string.menu_text_prose_history, "90", MediaTypes.TypeSource.text),
            new Section(R.string.menu_text_prose_classic, "84", MediaTypes.TypeSource.text),
            new Section(R.string.menu_text_prose_modern, "75", MediaTypes.TypeSource.text),
            new Section(R.string.menu_text_noculture, "86", MediaTypes.TypeSource.text),
            new Section(R.string.menu_text_religion, "151", MediaTypes.TypeSource.text),
            new Section(R.string.menu_text_ezo, "110", MediaTypes.TypeSource.text),
            new Section(R.string.menu_text_guide, "130", MediaTypes.TypeSource.text),
            new Section(R.string.menu_text_dict, "173", MediaTypes.TypeSource.text),
            new Section(R.string.menu_text_directories, "156", MediaTypes.TypeSource.text),
            new Section(R.string.menu_text_encyclopedia, "158", MediaTypes.TypeSource.text),
            new Section(R.string.menu_text_fantastic_war, "71", MediaTypes.TypeSource.text),
            new Section(R.string.menu_text_fantastic_hero, "111", MediaTypes.TypeSource.text),
            new Section(R.string.menu_text_fantastic_detectiv, "118", MediaTypes.TypeSource.text),
            new Section(R.string.menu_text_fantastic_space, "93", MediaTypes.TypeSource.text),
            new Section(R.string.menu_text_fantastic_science, "76", MediaTypes.TypeSource.text),
            new Section(R.string.menu_text_fantastic_social, "103", MediaTypes.TypeSource.text),
            new Section(R.string.menu_text_horror, "94", MediaTypes.TypeSource.text),
            new Section(R.string.menu_text_fantasy, "72", MediaTypes.TypeSource.text)
          })
        }, new Definition("", null, new Property[]{
        new Property("", "по дате"),
        new Property("&sortby=Popularity", "по популярности"),
        new Property("&sortby=Feedback", "по обсуждениям")
      }, false), MediaTypes.TypeEncoder.encode_utf),

      new Server(true, "RULIT", "аудиокниги, электронная библиотека", MediaTypes.TypeServer.rulit, MediaTypes.TypeSource.text, // определение
        PreviewAll, PreviewAll, MediaTypes.TypePreviewLayout.horizontal_list, // презентации
        "http://www.rulit.me/", // пути
        "[U][C]all/[P]/[O]", "[U]programList.php?page=[P]&view=global[SP]", "[U]programList.php?page=[P]&view=global[SP][SC]", "",
        "[A]", "{s}", "{s}", "&search={s}", "{s}", "",
        new GroupSection[]{
          new GroupSection(MediaTypes.TypeContent.audio, true, new Section[]{
            new Section(R.string.menu_alllist, "books/", MediaTypes.TypeSource.audio),
            new Section(R.string.menu_text_businessbooks, "tag/business-books/", MediaTypes.TypeSource.audio, null, true, "&category_id=128", null),
            new Section(R.string.menu_text_detectives, "tag/detectives/", MediaTypes.TypeSource.audio, null, true, "&category_id=1", null),
            new Section(R.string.menu_text_childrens, "tag/childrens/", MediaTypes.TypeSource.audio, null, true, "&category_id=14", null),
            new Section(R.string.menu_text_nonfiction, "tag/non-fiction/", MediaTypes.TypeSource.audio, null, true, "&category_id=97", null),
            new Section(R.string.menu_text_homefamily, "tag/home-family/", MediaTypes.TypeSource.audio, null, true, "&category_id=117", null),
            new Section(R.string.menu_text_dramaturgy, "tag/dramaturgy/", MediaTypes.TypeSource.audio, null, true, "&category_id=156", null),
            new Section(R.string.menu_text_other, "tag/other/", MediaTypes.TypeSource.audio, null, true, "&category_id=153", null),
            new Section(R.string.menu_text_sciculture, "tag/sci-culture/", MediaTypes.TypeSource.audio, null, true, "&category_id=175", null),
            new Section(R.string.menu_text_romance, "tag/romance/", MediaTypes.TypeSource.audio, null, true, "&category_id=45", null),
            new Section(R.string.menu_text_science, "tag/science/", MediaTypes.TypeSource.audio, null, true, "&category_id=23", null),
            new Section(R.string.menu_text_poetry, "tag/poetry/", MediaTypes.TypeSource.audio, null, false, "&category_id=163", null),
            new Section(R.string.menu_text_adventures, "tag/adventures/", MediaTypes.TypeSource.audio, null, true, "&category_id=136", null),
            new Section(R.string.menu_text_prose, "tag/prose/", MediaTypes.TypeSource.audio, null, true, "&category_id=40", null),
            new Section(R.string.menu_text_religion, "tag/religion-spirituality/", MediaTypes.TypeSource.audio, null, true, "&category_id=27", null),
            new Section(R.string.menu_text_antique, "tag/antique/", MediaTypes.TypeSource.audio, null, true, "&category_id=144", null),
            new Section(R.string.menu_text_thrillers, "tag/thrillers/", MediaTypes.TypeSource.audio, null, true, "&category_id=11", null),
            new Section(R.string.menu_text_fictionscience, "tag/science-fiction/", MediaTypes.TypeSource.audio, null, true, "&category_id=58", null)
          }),
          new GroupSection(MediaTypes.TypeContent.text, false, new Section[]{
            new Section(R.string.menu_text_magazine, "tag/periodic/", MediaTypes.TypeSource.text, null, true, "&category_id=151", null),
            new Section(R.string.menu_text_computers, "tag/computers/", MediaTypes.TypeSource.text, null, true, "&category_id=89", null),
            new Section(R.string.menu_text_references, "tag/references/", MediaTypes.TypeSource.text, null, true, "&category_id=52", null),
            new Section(R.string.menu_text_technics, "/tag/technics/", MediaTypes.TypeSource.text, null, true, "&category_id=220", null),
            new Section(R.string.menu_text_textbooks, "tag/textbooks/", MediaTypes.TypeSource.text, null, true, "&category_id=228", null),
            new Section(R.string.menu_text_folklore, "tag/folklore/", MediaTypes.TypeSource.text, null, true, "&category_id=240", null),
            new Section(R.string.menu_text_humor, "tag/humor/", MediaTypes.TypeSource.text, null, true, "&category_id=111", null)
          })
        }, new Definition("", null, new Property[]{
        new Property("date", "по дате"),
        new Property("name", "по названию"),
        new Property("popular", "по популярности"),
        new Property("rating", "по рейтингу")
      }), MediaTypes.TypeEncoder.encode_1251),

      new Server(true, "ANIDUB.COM", "огромнейшая коллекция аниме", MediaTypes.TypeServer.anidub, MediaTypes.TypeSource.anime, // определение
        PreviewAll, PreviewAll, MediaTypes.TypePreviewLayout.horizontal_list, // презентации
        "http://online.anidub.com/", // пути
        "[U][C]page/[P]/", "[U]?do=search&subaction=search&search_start=[P][SP]", null, "", "[A]", "{s}", "{s}",
        "&story={s}", "", "",
        new GroupSection[]{
          new GroupSection(MediaTypes.TypeContent.video, false, new Section[]{
            new Section(R.string.menu_alllist, "", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_anime_films, "anime_movie/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_anime_ongoing, "anime_tv/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_anime_ova, "anime_ova/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_anime_tv, "anime_tv/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_anime_dorami, "dorama/", MediaTypes.TypeSource.anime)
          })
        }, null, MediaTypes.TypeEncoder.encode_utf),

      new Server(false, "ANIMELAND.SU", "мир аниме", MediaTypes.TypeServer.animeland, MediaTypes.TypeSource.anime, // определение
        PreviewAll, PreviewAll, MediaTypes.TypePreviewLayout.horizontal_list, // презентации
        "http://animeland.su/", // пути
        "[U][C]page/[P]/", "[U]?do=search&subaction=search&search_start=[P][SP]", null, "", "[A]", "{s}", "{s}",
        "&story={s}", "", "",
        new GroupSection[]{
          new GroupSection(MediaTypes.TypeContent.video, false, new Section[]{
            new Section(R.string.menu_alllist, "", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_anime_tv, "anime-rus/tv-rus/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_anime_ova, "anime-rus/ova-rus/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_anime_films, "anime-rus/movie-rus/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_anime_ongoing, "anime-rus/ongoing-rus/", MediaTypes.TypeSource.anime)
          })
        }, null, MediaTypes.TypeEncoder.encode_1251),

      new Server(false, "ANIBOX.RU", "мир аниме", MediaTypes.TypeServer.anibox, MediaTypes.TypeSource.anime, // определение
        PreviewAll, PreviewList, MediaTypes.TypePreviewLayout.horizontal_list_nothumbs, // презентации
        "http://www.anibox.ru/", // пути
        "[U][C]/[P]", "[U]search/?q=[SP]&m=news&t=0&p=[P]", null, "", "[A]", "{s}", "{s}", "{s}", "", "",
        new GroupSection[]{
          new GroupSection(MediaTypes.TypeContent.video, false, new Section[]{
            new Section(R.string.menu_alllist, "news", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_anime_dorami, "news/doramy", MediaTypes.TypeSource.anime, "[U][C]/[P]-0-11", false, null, null),
            new Section(R.string.menu_genre_anime, "news/anime", MediaTypes.TypeSource.anime, "[U][C]/[P]-0-7", false, null, null),
            new Section(R.string.menu_genre_anime_ongoing, "news/ongoingi", MediaTypes.TypeSource.anime, "[U][C]/[P]-0-9", false, null, null),
            new Section(R.string.menu_genre_clips, "news/clipiki", MediaTypes.TypeSource.anime, "[U][C]/[P]-0-2", false, null, null)
          })
        }, null, MediaTypes.TypeEncoder.encode_utf),

      new Server(true, "ANIME-SKORPIK.COM", "огромный каталог аниме", MediaTypes.TypeServer.animeskorpik, MediaTypes.TypeSource.anime, // определение
        PreviewAll, PreviewAll, MediaTypes.TypePreviewLayout.horizontal_list, // презентации
        "http://anime-skorpik.com/", // пути
        "[U][C]page/[P]/", "[U]index.php?do=search&subaction=search&search_start=[P]&full_search=0[SP]", null, "", "[A]",
        "{s}", "{s}", "&story={s}", "", "",
        new GroupSection[]{
          new GroupSection(MediaTypes.TypeContent.video, false, new Section[]{
            new Section(R.string.menu_alllist, "", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_anime, "anime/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_manga, "manga/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_anime_dorami, "dorama/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_clips, "pv-klippy/", MediaTypes.TypeSource.anime)
          })
        }, null, MediaTypes.TypeEncoder.encode_utf),

      new Server(true, "GHOSTANIME.RU", "look an anime-love own life", MediaTypes.TypeServer.ghostanime, MediaTypes.TypeSource.anime, // определение
        PreviewAll, PreviewAll, MediaTypes.TypePreviewLayout.horizontal_list, // презентации
        "http://ghostanime.com/", // пути
        "[U][C]page/[P]/", "[U]?do=search&subaction=search&search_start=[P]&full_search=0[SP]", null, "", "[A]", "{s}",
        "{s}", "&story={s}", "", "",
        new GroupSection[]{
          new GroupSection(MediaTypes.TypeContent.video, false, new Section[]{
            new Section(R.string.menu_alllist, "", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_fight, "ganres/boevye-iskusstva/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_detectiv, "ganres/detektiv/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_drama, "ganres/drama/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_history, "ganres/istoriya/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_comedy, "ganres/komediya/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_cyberpank, "ganres/kiberpank/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_anime_mahosedze, "ganres/maho-sedze/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_mystiq, "ganres/mistika/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_musuc, "ganres/muzykalnyy/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_parody, "ganres/parodiya/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_simple, "ganres/povsednevnost/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_adventure, "ganres/priklyucheniya/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_romantic, "ganres/romantika/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_strimpank, "ganres/stimpank/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_anime_sedge, "ganres/sedze/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_anime_sedgeai, "ganres/sedze-ay/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_anime_senenai, "ganres/senen-ay/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_anime_samurai, "ganres/samurayskiy-boevik/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_tale, "ganres/skazka/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_sport, "ganres/sport/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_horror, "ganres/uzhasy/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_fantastic, "ganres/fantastika/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_triller, "ganres/triller/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_fantasy, "ganres/fentezi/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_sckool, "ganres/shkola/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_anime_etti, "ganres/etti/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_anime_uri, "ganres/yuri/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_anime_yaoy, "ganres/yaoy/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_anime_meha, "ganres/meha/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_hentai, "ganres/hentay/", MediaTypes.TypeSource.anime)
          })
        }, null, MediaTypes.TypeEncoder.encode_utf),

      new Server(false, "RULATE.RU", "все в одной коробке", MediaTypes.TypeServer.aniboxme, MediaTypes.TypeSource.anime, // определение
        PreviewAll, PreviewAll, MediaTypes.TypePreviewLayout.horizontal_list, // презентации
        "http://rulate.ru/", // пути
        "[U][C]page/[P]/", "[U]index.php?do=search&subaction=search&search_start=[P]&full_search=0[SP]", null, "", "[A]", "{s}",
        "{s}", "&story={s}", "", "",
        new GroupSection[]{
          new GroupSection(MediaTypes.TypeContent.video, false, new Section[]{
            new Section(R.string.menu_alllist, "", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_fight, "genre/anime/%d0%b1%d0%be%d0%b5%d0%b2%d1%8b%d0%b5%2b%d0%b8%d1%81%d0%ba%d1%83%d1%81%d1%81%d1%82%d0%b2%d0%b0", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_detectiv, "genre/anime/%d0%b4%d0%b5%d1%82%d0%b5%d0%ba%d1%82%d0%b8%d0%b2", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_drama, "genre/anime/%d0%b4%d1%80%d0%b0%d0%bc%d0%b0", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_history, "genre/anime/%d0%b8%d1%81%d1%82%d0%be%d1%80%d0%b8%d1%87%d0%b5%d1%81%d0%ba%d0%b8%d0%b9", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_comedy, "genre/anime/%d0%ba%d0%be%d0%bc%d0%b5%d0%b4%d0%b8%d1%8f", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_cyberpank, "genre/anime/%d0%ba%d0%b8%d0%b1%d0%b5%d1%80%d0%bf%d0%b0%d0%bd%d0%ba", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_anime_mahosedze, "genre/anime/%d0%bc%d0%b0%d1%85%d0%be-%d1%81%d1%91%d0%b4%d0%b7%d1%91", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_mystiq, "genre/anime/%d0%bc%d0%b8%d1%81%d1%82%d0%b8%d0%ba%d0%b0", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_musuc, "genre/anime/%d0%bc%d1%83%d0%b7%d1%8b%d0%ba%d0%b0%d0%bb%d1%8c%d0%bd%d1%8b%d0%b9", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_parody, "genre/anime/%d0%bf%d0%b0%d1%80%d0%be%d0%b4%d0%b8%d1%8f", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_adventure, "genre/anime/%d0%bf%d1%80%d0%b8%d0%ba%d0%bb%d1%8e%d1%87%d0%b5%d0%bd%d0%b8%d1%8f", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_romantic, "genre/anime/%d1%80%d0%be%d0%bc%d0%b0%d0%bd%d1%82%d0%b8%d0%ba%d0%b0", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_anime_sedge, "genre/anime/%d1%81%d1%91%d0%b4%d0%b7%d1%91", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_anime_samurai, "genre/anime/%d1%81%d0%b0%d0%bc%d1%83%d1%80%d0%b0%d0%b9%d1%81%d0%ba%d0%b8%d0%b9%2b%d0%b1%d0%be%d0%b5%d0%b2%d0%b8%d0%ba", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_tale, "genre/anime/%d1%81%d0%ba%d0%b0%d0%b7%d0%ba%d0%b0", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_sport, "genre/anime/%d1%81%d0%bf%d0%be%d1%80%d1%82", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_horror, "genre/anime/%d1%83%d0%b6%d0%b0%d1%81%d1%8b", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_fantastic, "genre/anime/%d1%84%d0%b0%d0%bd%d1%82%d0%b0%d1%81%d1%82%d0%b8%d0%ba%d0%b0", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_fantasy, "genre/anime/%d1%84%d1%8d%d0%bd%d1%82%d0%b5%d0%b7%d0%b8", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_sckool, "genre/anime/%d1%88%d0%ba%d0%be%d0%bb%d0%b0", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_anime_etti, "genre/anime/%d1%8d%d1%82%d1%82%d0%b8", MediaTypes.TypeSource.anime)
          })
        }, null, MediaTypes.TypeEncoder.encode_utf),

      new Server(true, "ANIME-MANIA.RU", "аниме в лучшем качестве", MediaTypes.TypeServer.animemania, MediaTypes.TypeSource.anime, // определение
        PreviewAll, PreviewAll, MediaTypes.TypePreviewLayout.horizontal_list, // презентации
        "http://anime-mania.ru/", // пути
        "[U][C]page/[P]/", "[U]?do=search&subaction=search&search_start=[P][SP]", null, "", "[A]", "{s}", "{s}",
        "&story={s}", "", "",
        new GroupSection[]{
          new GroupSection(MediaTypes.TypeContent.video, false, new Section[]{
            new Section(R.string.menu_alllist, "", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_anime, "anime-online/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_anime_dorami, "dorama-online/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_full, "polnometrazhnoe-anime/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_short, "korotkometrazhnoe-anime/", MediaTypes.TypeSource.anime)
          })
        }, null, MediaTypes.TypeEncoder.encode_1251),

      new Server(true, "ANIMEVOST.ORG", "аниме в HD качестве", MediaTypes.TypeServer.animevost, MediaTypes.TypeSource.anime, // определение
        PreviewAll, PreviewAll, MediaTypes.TypePreviewLayout.horizontal_list, // презентации
        "http://animevost.org/", // пути
        "[U][C]page/[P]/", "[U]?do=search&subaction=search&search_start=[P][SP]", null, "", "[A]", "{s}", "{s}",
        "&story={s}", "", "",
        new GroupSection[]{
          new GroupSection(MediaTypes.TypeContent.video, false, new Section[]{
            new Section(R.string.menu_alllist, "", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_anime_tv, "tip/tv/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_anime_tvspecial, "tip/tv-speshl/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_anime_ova, "tip/ova/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_anime_ona, "tip/ona/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_full, "tip/polnometrazhnyy-film/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_short, "tip/korotnometrazhnyy-film/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_fight, "zhanr/boyevyye-iskusstva/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_drama, "zhanr/drama/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_detectiv, "zhanr/detektiv/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_history, "zhanr/istoriya/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_comedy, "zhanr/komediya/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_anime_meha, "zhanr/mekha/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_mystiq, "zhanr/mistika/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_anime_sedge, "zhanr/makho-sedze/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_musuc, "zhanr/muzykalnyy/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_adventure, "zhanr/priklyucheniya/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_parody, "zhanr/parodiya/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_romantic, "zhanr/romantika/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_anime_senen, "zhanr/senen/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_anime_sedge, "zhanr/sedze/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_sport, "zhanr/sport/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_tale, "zhanr/skazka/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_anime_sedge, "zhanr/sedze-ay/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_anime_senenai, "zhanr/senen-ay/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_anime_samurai, "zhanr/samurai/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_triller, "zhanr/triller/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_horror, "zhanr/uzhasy/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_fantastic, "zhanr/fantastika/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_fantasy, "zhanr/fentezi/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_sckool, "zhanr/shkola/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_anime_etti, "zhanr/etti/", MediaTypes.TypeSource.anime)
          })
        }, null, MediaTypes.TypeEncoder.encode_utf),

      new Server(true, "MULTIKONLINE.RU", "огромный каталог аниме", MediaTypes.TypeServer.multikonline, MediaTypes.TypeSource.cartoon, // определение
        PreviewAll, PreviewAll, MediaTypes.TypePreviewLayout.horizontal_list, // презентации
        "http://multikonline.ru/", // пути
        "[U][C]page/[P]/", "[U]index.php?do=search&subaction=search&search_start=[P]&full_search=0[SP]", null, "", "[A]", "{s}",
        "{s}", "&story={s}", "", "",
        new GroupSection[]{
          new GroupSection(MediaTypes.TypeContent.video, false, new Section[]{
            new Section(R.string.menu_alllist, "", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_ru, "russkie-multfilmy-online/", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_genre_eng, "multfilmy-online/", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_genre_serials, "multserialy-onlajjn/", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_genre_anime, "anime-online/", MediaTypes.TypeSource.anime)
          })
        }, null, MediaTypes.TypeEncoder.encode_1251),

      new Server(true, "ONLINEMULTFILMY.RU", "мультфильмы различных жанров", MediaTypes.TypeServer.onlinemultfilmy, MediaTypes.TypeSource.cartoon, // определение
        PreviewAll, PreviewAll, MediaTypes.TypePreviewLayout.horizontal_list, // презентации
        "http://onlinemultfilmy.ru/", // пути
        "[U][C][P]/", "[U]search/[SP]/[P]", null, "", "[A]", "{s}", "page/{s}", "{s}", "", "",
        new GroupSection[]{
          new GroupSection(MediaTypes.TypeContent.video, false, new Section[]{
            new Section(R.string.menu_alllist, "", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_studio_disney, "disney/", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_studio_pixar, "pixar/", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_studio_souzmultfilm, "soyuzmultfilm/", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_genre_serials, "multserialy/", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_genre_new, "novye-multfilmy/", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_genre_anime, "anime/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_boy, "dlya-malchikov/", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_genre_girl, "dlya-devochek/", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_genre_child, "detskie/", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_genre_babe, "dlya-samyx-malenkix/", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_genre_educational, "razvivayushhie/", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_genre_short, "korotkometrazhnye/", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_genre_full, "polnometrazhnye/", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_genre_ru, "otechestvennye/", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_genre_eng, "zarubezhnye/", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_genre_ussr, "sovetskie/", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_genre_tale, "skazki/", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_series_barbi, "barbi/", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_series_bratz, "bratz/", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_series_winx, "winx-club/", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_series_griffony, "griffiny/", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_series_gubkabob, "spanch-bob-gubka-bob/", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_series_luntic, "luntik/", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_series_pokemon, "pokemon/", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_series_simpson, "simpsony/", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_series_futurama, "futurama/", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_series_southpark, "yuzhnyj-park/", MediaTypes.TypeSource.cartoon)
          })
        }, null, MediaTypes.TypeEncoder.encode_utf),

      new Server(true, "MULTIPULTI.RU", "замечательная коллекция мультфильмов", MediaTypes.TypeServer.multipulti, MediaTypes.TypeSource.cartoon, // определение
        PreviewAll, PreviewList, MediaTypes.TypePreviewLayout.horizontal_list_nothumbs, // презентации
        "http://multipulti.tv/", // пути
        "[U][C][P]", "[U]search/?q=[SP];t=0;p=[P];md=", null, "", "[A]", "{s}", "{s}", "{s}", "", "",
        new GroupSection[]{
          new GroupSection(MediaTypes.TypeContent.video, false, new Section[]{
            new Section(R.string.menu_alllist, "news/", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_studio_disney, "news/disnej/", MediaTypes.TypeSource.cartoon, "[U][C]/[P]-0-3", false, null, null),
            new Section(R.string.menu_genre_serials, "news/multserial/", MediaTypes.TypeSource.cartoon, "[U][C]/[P]-0-4", false, null, null),
            new Section(R.string.menu_genre_ru, "news/russkie/", MediaTypes.TypeSource.cartoon, "[U][C]/[P]-0-1", false, null, null),
            new Section(R.string.menu_genre_eng, "news/zarubezhnyj/", MediaTypes.TypeSource.cartoon, "[U][C]/[P]-0-2", false, null, null),
            new Section(R.string.menu_genre_anime, "news/anime/", MediaTypes.TypeSource.anime, "[U][C]/[P]-0-8", false, null, null),
            new Section(R.string.menu_genre_educational, "news/obuchajushhij/", MediaTypes.TypeSource.cartoon, "[U][C]/[P]-0-5", false, null, null),
            new Section(R.string.menu_adult_mult, "news//vzroslykh/", MediaTypes.TypeSource.cartoon, "[U][C]/[P]-0-6", false, null, null),
            new Section(R.string.menu_adult_serials, "news/serial_vzros/", MediaTypes.TypeSource.cartoon, "[U][C]/[P]-0-7", false, null, null)
          })
        }, null, MediaTypes.TypeEncoder.encode_utf),

      new Server(true, "MULT-HIT.RU", "мультфильмы онлайн", MediaTypes.TypeServer.multhit, MediaTypes.TypeSource.cartoon, // определение
        PreviewAll, PreviewList, MediaTypes.TypePreviewLayout.horizontal_list_nothumbs, // презентации
        "http://www.mult-hit.ru/", // пути
        "[U][C][P]", "[U]search/?q=[SP];t=0;p=[P];md=", null, "", "[A]", "{s}", "{s}", "{s}", "", "",
        new GroupSection[]{
          new GroupSection(MediaTypes.TypeContent.video, false, new Section[]{
            new Section(R.string.menu_alllist, "news/", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_genre_new, "news/novye_multfilmy/", MediaTypes.TypeSource.cartoon, "[U][C]/[P]-0-1", false, null, null),
            new Section(R.string.menu_genre_ussr, "news/sovetskie/", MediaTypes.TypeSource.cartoon, "[U][C]/[P]-0-2", false, null, null),
            new Section(R.string.menu_genre_ru, "news/otechestvennye/", MediaTypes.TypeSource.cartoon, "[U][C]/[P]-0-3", false, null, null),
            new Section(R.string.menu_genre_eng, "news/zarubezhnye/", MediaTypes.TypeSource.cartoon, "[U][C]/[P]-0-4", false, null, null),
            new Section(R.string.menu_genre_serials, "news/multserialy/", MediaTypes.TypeSource.cartoon, "[U][C]/[P]-0-21", false, null, null),
            new Section(R.string.menu_genre_anime, "news/anime", MediaTypes.TypeSource.anime, "[U][C]/[P]-0-22", false, null, null),
            new Section(R.string.menu_genre_tale, "news/skazki/", MediaTypes.TypeSource.cartoon, "[U][C]/[P]-0-5", false, null, null),
            new Section(R.string.menu_studio_disney, "news/disneja/", MediaTypes.TypeSource.cartoon, "[U][C]/[P]-0-6", false, null, null),
            new Section(R.string.menu_series_simpson, "news/simpsony/", MediaTypes.TypeSource.cartoon, "[U][C]/[P]-0-7", false, null, null),
            new Section(R.string.menu_series_masha, "news/masha_i_medved/", MediaTypes.TypeSource.cartoon, "[U][C]/[P]-0-8", false, null, null),
            new Section(R.string.menu_series_futurama, "news/futurama/", MediaTypes.TypeSource.cartoon, "[U][C]/[P]-0-9", false, null, null),
            new Section(R.string.menu_series_southpark, "news/juzhnyj_park/", MediaTypes.TypeSource.cartoon, "[U][C]/[P]-0-10", false, null, null),
            new Section(R.string.menu_series_winx, "news/vinks/", MediaTypes.TypeSource.cartoon, "[U][C]/[P]-0-11", false, null, null),
            new Section(R.string.menu_series_barbi, "news/barbi/", MediaTypes.TypeSource.cartoon, "[U][C]/[P]-0-12", false, null, null),
            new Section(R.string.menu_series_luntic, "news/luntik/", MediaTypes.TypeSource.cartoon, "[U][C]/[P]-0-13", false, null, null),
            new Section(R.string.menu_series_tomjerry, "news/tom_i_dzherri/", MediaTypes.TypeSource.cartoon, "[U][C]/[P]-0-14", false, null, null),
            new Section(R.string.menu_series_smeshariki, "news/smeshariki/", MediaTypes.TypeSource.cartoon, "[U][C]/[P]-0-15", false, null, null),
            new Section(R.string.menu_series_fixiki, "news/fiksiki/", MediaTypes.TypeSource.cartoon, "[U][C]/[P]-0-16", false, null, null),
            new Section(R.string.menu_series_gubkabob, "news/gubka_bob/", MediaTypes.TypeSource.cartoon, "[U][C]/[P]-0-17", false, null, null),
            new Section(R.string.menu_series_griffony, "news/griffiny/", MediaTypes.TypeSource.cartoon, "[U][C]/[P]-0-18", false, null, null),
            new Section(R.string.menu_series_scubidu, "news/skubi_du/", MediaTypes.TypeSource.cartoon, "[U][C]/[P]-0-19", false, null, null)
          })
        }, null, MediaTypes.TypeEncoder.encode_utf),

      new Server(true, "ONLINE-MULT.NET", "коллекция мультфильмов онлайн", MediaTypes.TypeServer.onlinemult, MediaTypes.TypeSource.cartoon, // определение
        PreviewAll, PreviewList, MediaTypes.TypePreviewLayout.horizontal_list_nothumbs, // презентации
        "http://online-mult.net/", // пути
        "[U][C]-[P]", "[U]search/?q=[SP];t=0;p=[P];md=load", null, "", "[A]", "{s}", "{s}", "{s}", "", "",
        new GroupSection[]{
          new GroupSection(MediaTypes.TypeContent.video, false, new Section[]{
            new Section(R.string.menu_alllist, "load/0", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_studio_disney, "load/6", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_studio_pixar, "load/7", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_studio_warner, "load/8", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_genre_anime, "load/1", MediaTypes.TypeSource.anime),
            new Section(R.string.menu_adult_mult, "load/2", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_genre_child, "load/3", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_genre_babe, "load/4", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_genre_ussr, "load/5", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_genre_full, "load/9", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_genre_short, "load/11", MediaTypes.TypeSource.cartoon),
            new Section(R.string.menu_genre_serials, "load/10", MediaTypes.TypeSource.cartoon)
          })
        }, null, MediaTypes.TypeEncoder.encode_utf),

      new Server(true, "DOKONLINE.COM", "огромная база док.фильмов", MediaTypes.TypeServer.dokonline, MediaTypes.TypeSource.doc, // определение
        PreviewAll, PreviewList, MediaTypes.TypePreviewLayout.horizontal_list_nothumbs, // презентации
        "http://dokonline.com/", // пути
        "[U][C]page/[P]/?[O]", "[U]?do=search&subaction=search&search_start=[P][SP]", null, "", "[A]", "{s}", "{s}",
        "&story={s}", "", "",
        new GroupSection[]{
          new GroupSection(MediaTypes.TypeContent.video, false, new Section[]{
            new Section(R.string.menu_alllist, "", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_studio_bbc_discovery, "dokumentalnie-filmi/bbcdiscovery/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_studio_nationalgeographic, "dokumentalnie-filmi/national/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_history_old, "dokumentalnie-filmi/istoria_drevnego_mira/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_history_middle, "dokumentalnie-filmi/srednivekovie_i_novaya_istoria/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_history_new, "dokumentalnie-filmi/sovremennaya_istoria/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_history_rusia, "dokumentalnie-filmi/istoria_rossii/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_tech, "dokumentalnie-filmi/technology/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_vokrugsveta, "dokumentalnie-filmi/world/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_science, "dokumentalnie-filmi/sience/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_weapon, "dokumentalnie-filmi/weapons/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_music, "dokumentalnie-filmi/music/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_sensation, "dokumentalnie-filmi/sensatsionnie_istorii/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_mistique, "dokumentalnie-filmi/mystika/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_biography, "dokumentalnie-filmi/people/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_space, "dokumentalnie-filmi/space/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_policy, "dokumentalnie-filmi/politics/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_medicine, "dokumentalnie-filmi/zdorovie/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_nlo, "dokumentalnie-filmi/anomalies/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_crime, "dokumentalnie-filmi/crime/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_business, "dokumentalnie-filmi/bussines/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_aviation, "dokumentalnie-filmi/aviatsia/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_military, "dokumentalnie-filmi/voennie/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_crash, "dokumentalnie-filmi/katastrofi/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_art, "dokumentalnie-filmi/art/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_ecology, "dokumentalnie-filmi/ecology/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_sport, "dokumentalnie-filmi/sport/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_nature, "dokumentalnie-filmi/zivotnie/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_religion, "dokumentalnie-filmi/religy/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_cognitive, "dokumentalnie-filmi/poznovatelnoe/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_fishing, "dokumentalnie-filmi/ribalka/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_humor, "dokumentalnie-filmi/ymor/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_tvshow, "dokumentalnie-filmi/tv/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_sciencepopular, "nauchno_populiarnie/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_informatica, "nauchno_populiarnie/it/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_physics, "nauchno_populiarnie/fizika/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_psychology, "dokumentalnie-filmi/psycology/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_building, "nauchno_populiarnie/stroitelstvo/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_math, "nauchno_populiarnie/matematika/", MediaTypes.TypeSource.doc)
          })
        }, null, MediaTypes.TypeEncoder.encode_1251),

      new Server(true, "SCIENCE-FILM.RU", "большой выбор док.фильмов", MediaTypes.TypeServer.sciencefilm, MediaTypes.TypeSource.doc, // определение
        PreviewAll, PreviewAll, MediaTypes.TypePreviewLayout.horizontal_list, // презентации
        "http://science-film.ru/", // пути
        "[U][C][P]", "[U]films/show_all/[P]?[SP]", null, "", "[A]", "{s}", "{s}", "search={s}", "sorta/{s}", "",
        new GroupSection[]{
          new GroupSection(MediaTypes.TypeContent.video, false, new Section[]{
            new Section(R.string.menu_alllist, "films/show_all/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_studio_discovery, "by/discovery/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_studio_nationalgeographic, "by/national_geographic/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_studio_bbc, "by/bbc/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_supernatural, "films/Cverhyestestvennoe/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_secret, "films/taynyi_i_zagadki/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_sensation, "films/sensatsionnyie_istorii/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_military, "films/voennyie/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_aviation, "films/aviatsiya/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_weapon, "films/orujie/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_science, "films/nauka_i_tehnika/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_avto_moto, "films/avtoMoto/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_building, "films/stroitelstvo/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_computer, "films/kompyuternyie_tehnologii/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_ecology, "films/ekologiya_i_klimat/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_space, "films/kosmos/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_crash, "films/avarii_i_katastrofyi/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_animals, "films/jivotnyie_priroda/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_vokrugsveta, "films/vokrug_sveta/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_sport, "films/sport/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_religion, "films/religiya_i_vera/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_medicine, "films/zdorove/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_music, "films/muzyika/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_art, "films/iskusstvo/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_policy, "films/politika/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_crime, "films/kriminal/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_business, "films/biznes_i_finansyi/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_biography, "films/biografii_i_lichnosti/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_history, "films/istoriya/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_history_new, "films/sovremennaya_istoriya/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_history_rusia, "films/istoriya_rossii/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_cognitive, "films/poznavatelnoe/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_fishing, "films/ryibalka/", MediaTypes.TypeSource.doc)
          })
        }, null, MediaTypes.TypeEncoder.none),

      new Server(true, "RUARCHIVE.COM", "архив документальных фильмов", MediaTypes.TypeServer.ruarchive, MediaTypes.TypeSource.doc, // определение
        PreviewAll, PreviewAll, MediaTypes.TypePreviewLayout.horizontal_list, // презентации
        "http://ruarchive.com/", // пути
        "[U][C][P]", "[U][P]?[SP]", null, "", "[A]", "{s}", "/page/{s}", "s={s}", "", "",
        new GroupSection[]{
          new GroupSection(MediaTypes.TypeContent.video, false, new Section[]{
            new Section(R.string.menu_alllist, "", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_architecture, "archives/category/%d0%b6%d0%b0%d0%bd%d1%80/%d0%b0%d1%80%d1%85%d0%b8%d1%82%d0%b5%d0%ba%d1%82%d1%83%d1%80%d0%b0", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_biography, "archives/category/%D0%B6%D0%B0%D0%BD%D1%80/%D0%B1%D0%B8%D0%BE%D0%B3%D1%80%D0%B0%D1%84%D0%B8%D1%8F", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_biology, "/archives/category/%D0%B6%D0%B0%D0%BD%D1%80/%D0%B1%D0%B8%D0%BE%D0%BB%D0%BE%D0%B3%D0%B8%D1%8F", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_vov, "/archives/category/%D0%B6%D0%B0%D0%BD%D1%80/%D0%B2%D0%B5%D0%BB%D0%B8%D0%BA%D0%B0-%D0%BE%D1%82%D0%B5%D1%87%D0%B5%D1%81%D1%82%D0%B2%D0%B5%D0%BD%D0%BD%D0%B0%D1%8F-%D0%B2%D0%BE%D0%B9%D0%BD%D0%B0", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_military, "/archives/category/%D0%B6%D0%B0%D0%BD%D1%80/%D0%B2%D0%BE%D0%B5%D0%BD%D0%BD%D1%8B%D0%B5", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_art, "/archives/category/%d0%b6%d0%b0%d0%bd%d1%80/%d0%b8%d1%81%d0%ba%d1%83%d1%81%d1%81%d1%82%d0%b2%d0%be", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_history, "/archives/category/%D0%B6%D0%B0%D0%BD%D1%80/%D0%B8%D1%81%D1%82%D0%BE%D1%80%D0%B8%D1%8F", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_crash, "/archives/category/%D0%B6%D0%B0%D0%BD%D1%80/%D0%BA%D0%B0%D1%82%D0%B0%D1%81%D1%82%D1%80%D0%BE%D1%84%D0%B0", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_crime, "/archives/category/%D0%B6%D0%B0%D0%BD%D1%80/%D0%BA%D1%80%D0%B8%D0%BC%D0%B8%D0%BD%D0%B0%D0%BB", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_cookery, "/archives/category/%d0%b6%d0%b0%d0%bd%d1%80/%d0%ba%d1%83%d0%bb%d0%b8%d0%bd%d0%b0%d1%80%d0%b8%d1%8f", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_science, "/archives/category/%d0%b6%d0%b0%d0%bd%d1%80/%d0%bd%d0%b0%d1%83%d0%ba%d0%b0", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_mystery, "/archives/category/%D0%B6%D0%B0%D0%BD%D1%80/%D0%BD%D0%B5%D0%BF%D0%BE%D0%B7%D0%BD%D0%B0%D0%BD%D0%BD%D0%BE%D0%B5", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_films, "/archives/category/%D0%B6%D0%B0%D0%BD%D1%80/%D0%BE-%D0%BA%D0%B8%D0%BD%D0%B5%D0%BC%D0%B0%D1%82%D0%BE%D0%B3%D1%80%D0%B0%D1%84%D0%B5", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_space, "/archives/category/%d0%b6%d0%b0%d0%bd%d1%80/%d0%be-%d0%ba%d0%be%d1%81%d0%bc%d0%be%d1%81%d0%b5", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_sport, "/archives/category/%D0%B6%D0%B0%D0%BD%D1%80/%D0%BE-%D1%81%D0%BF%D0%BE%D1%80%D1%82%D0%B5", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_society, "/archives/category/%D0%B6%D0%B0%D0%BD%D1%80/%D0%BE%D0%B1%D1%89%D0%B5%D1%81%D1%82%D0%B2%D0%BE", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_policy, "/archives/category/%D0%B6%D0%B0%D0%BD%D1%80/%D0%BF%D0%BE%D0%BB%D0%B8%D1%82%D0%B8%D0%BA%D0%B0", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_psychology, "/archives/category/%d0%b6%d0%b0%d0%bd%d1%80/%d0%bf%d1%81%d0%b8%d1%85%d0%be%d0%bb%d0%be%d0%b3%d0%b8%d1%8f", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_spy, "/archives/category/%D0%B6%D0%B0%D0%BD%D1%80/%D1%80%D0%B0%D0%B7%D0%B2%D0%B5%D0%B4%D0%BA%D0%B0-%D1%82%D0%B5%D0%BE%D1%80%D0%B8%D0%B8-%D0%B7%D0%B0%D0%B3%D0%BE%D0%B2%D0%BE%D1%80%D0%B0", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_investigations, "/archives/category/%D0%B6%D0%B0%D0%BD%D1%80/%D1%80%D0%B0%D1%81%D1%81%D0%BB%D0%B5%D0%B4%D0%BE%D0%B2%D0%B0%D0%BD%D0%B8%D0%B5", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_technology, "/archives/category/%D0%B6%D0%B0%D0%BD%D1%80/%D1%82%D0%B5%D1%85%D0%BD%D0%BE%D0%BB%D0%BE%D0%B3%D0%B8%D0%B8", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_showbiz, "/archives/category/%D0%B6%D0%B0%D0%BD%D1%80/%D1%88%D0%BE%D1%83-%D0%B1%D0%B8%D0%B7%D0%BD%D0%B5%D1%81", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_economy, "/archives/category/%D0%B6%D0%B0%D0%BD%D1%80/%D1%8D%D0%BA%D0%BE%D0%BD%D0%BE%D0%BC%D0%B8%D0%BA%D0%B0", MediaTypes.TypeSource.doc)
          })
        }, null, MediaTypes.TypeEncoder.encode_utf),

      new Server(true, "ONLINE-DOCFILM.COM", "самое интересное со всего Света", MediaTypes.TypeServer.online_docfilm, MediaTypes.TypeSource.doc, // определение
        PreviewAll, PreviewAll, MediaTypes.TypePreviewLayout.horizontal_list, // презентации
        "http://online-docfilm.com/", // пути
        "[U][C]page/[P]/?[O]", "[U]?do=search&subaction=search&search_start=[P][SP]", null, "", "[A]", "{s}", "{s}",
        "&story={s}", "{s}&dledirection=desc&set_new_sort=dle_sort_main&set_direction_sort=dle_direction_main", "",
        new GroupSection[]{
          new GroupSection(MediaTypes.TypeContent.video, false, new Section[]{
            new Section(R.string.menu_alllist, "", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_studio_bbc, "bbc/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_studio_discovery, "discovery/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_studio_nationalgeographic, "national_geographic/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_studio_vokrugsveta, "aroundworld/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_science, "other/science/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_vov, "other/worldwar/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_films, "other/cinema/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_biography, "biographies/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_secret, "other/secrets/", MediaTypes.TypeSource.doc)
          })
        }, null, MediaTypes.TypeEncoder.encode_utf),

      new Server(true, "FILMODOK.RU", "новинки документального жанра", MediaTypes.TypeServer.filmodok, MediaTypes.TypeSource.doc, // определение
        PreviewAll, PreviewList, MediaTypes.TypePreviewLayout.horizontal_list_nothumbs, // презентации
        "http://filmodok.ru/", // пути
        "[U][C]-[P]", "[U]search/?[SP];t=0;p=[P]", null, "", "[A]", "{s}", "{s}", "q={s}", "", "",
        new GroupSection[]{
          new GroupSection(MediaTypes.TypeContent.video, false, new Section[]{
            new Section(R.string.menu_alllist, "publ/0", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_studio_bbc, "publ/tv_peredachi/bbc_raznoe/54", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_studio_history, "publ/tv_peredachi/history_channel/47", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_studio_nationalgeographic, "publ/tv_peredachi/national_geographic/59", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_studio_discovery, "publ/tv_peredachi/discovery_raznoe/53", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_studio_rentv, "publ/tv_peredachi/ren_tv_raznoe/57", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_aviation, "publ/tv_peredachi/aviacija/7", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_avto_moto, "publ/tv_peredachi/avto_moto/8", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_nlo, "publ/tv_peredachi/anomalii_hlo/9", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_business, "publ/tv_peredachi/biznes_i_finansy/10", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_biography, "publ/tv_peredachi/biografija/62", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_military, "publ/tv_peredachi/voennye/11", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_informatica, "publ/tv_peredachi/informatika_it/13", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_art, "publ/tv_peredachi/iskusstvo_kino/14", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_history_new, "publ/tv_peredachi/sovremennaja_istorija/36", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_history_middle, "publ/tv_peredachi/srednevekove_novaja_istorija/38", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_history_old, "publ/tv_peredachi/istorija_drevnego_mira/15", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_history_rusia, "publ/tv_peredachi/istorija_rossii/16", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_crash, "publ/tv_peredachi/katastrofy/17", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_space, "publ/tv_peredachi/kosmos/18", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_crime, "publ/tv_peredachi/prestupnost/29", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_math, "publ/tv_peredachi/matematika/20", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_medicine, "publ/tv_peredachi/medicina_zdorove/21", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_animals, "publ/tv_peredachi/mir_zhivotnykh_priroda/22", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_music, "publ/tv_peredachi/muzyka/23", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_science, "publ/tv_peredachi/nauka/24", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_sciencepopular, "publ/tv_peredachi/nauchno_populjarnye/25", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_weapon, "publ/tv_peredachi/oruzhie/26", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_paleontology, "publ/tv_peredachi/paleontologija/79", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_cognitive, "publ/tv_peredachi/poznavatelnoe/27", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_policy, "publ/tv_peredachi/politika/28", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_nature, "publ/tv_peredachi/priroda/72", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_psychology, "publ/tv_peredachi/psikhologija/30", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_travel, "publ/tv_peredachi/puteshestvija/73", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_religion, "publ/tv_peredachi/religija/33", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_fishing, "publ/tv_peredachi/rybalka/34", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_secret, "publ/tv_peredachi/sekrety_tajny_arkhivy/58", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_sport, "publ/tv_peredachi/sport/37", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_building, "publ/tv_peredachi/stroitelstvo/39", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_tech, "publ/tv_peredachi/tekhnika/42", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_physics, "publ/tv_peredachi/fizika/44", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_ecology, "publ/tv_peredachi/ehkologija/45", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_humor, "publ/tv_peredachi/jumor/46", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_erotic, "publ/tv_peredachi/ehrotika_i_seks/80", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_3d, "publ/tv_peredachi/v_3d/93", MediaTypes.TypeSource.doc)
          })
        }, null, MediaTypes.TypeEncoder.encode_utf),

      new Server(false, "DOSMOTRI.NET", "документальные фильмы онлайн", MediaTypes.TypeServer.dosmotri, MediaTypes.TypeSource.doc, // определение
        PreviewAll, PreviewList, MediaTypes.TypePreviewLayout.horizontal_list_nothumbs, // презентации
        "http://dosmotri.net/", // пути
        "[U][C]-[P]-[O]", "[U]search/?[SP];t=0;p=[P]", null, "", "[A]", "{s}", "{s}", "q={s}", "{s}", "",
        new GroupSection[]{
          new GroupSection(MediaTypes.TypeContent.video, false, new Section[]{
            new Section(R.string.menu_alllist, "load/0", MediaTypes.TypeSource.doc, "[U][C]-[P]", false, null, null),
            new Section(R.string.menu_studio_discovery, "load/dokumentalnyje_filmy_onlajn_online/bbc_discovery/18", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_studio_nationalgeographic, "load/dokumentalnyje_filmy_onlajn_online/national_geographic/17", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_studio_bbc, "load/dokumentalnyje_filmy_onlajn_online/bbc_smotret_onlajn/48", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_medicine, "load/dokumentalnyje_filmy_onlajn_online/medicina_i_zdorove/41", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_space, "load/dokumentalnyje_filmy_onlajn_online/kosmos_i_vselennaja_smotret_onlajn/110", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_nature, "load/dokumentalnyje_filmy_onlajn_online/priroda_zhivotnye/24", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_cognitive, "load/dokumentalnyje_filmy_onlajn_online/poznavatelnye/11", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_travel, "load/dokumentalnyje_filmy_onlajn_online/puteshestvija/16", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_crash, "load/dokumentalnyje_filmy_onlajn_online/katastrofy/35", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_tvshow, "load/dokumentalnyje_filmy_onlajn_online/tv_teleshou/12", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_avto_moto, "load/dokumentalnyje_filmy_onlajn_online/avto_moto/13", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_policy, "load/dokumentalnyje_filmy_onlajn_online/politika/26", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_history, "load/dokumentalnyje_filmy_onlajn_online/istorija/21", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_military, "load/dokumentalnyje_filmy_onlajn_online/vojennye/23", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_aviation, "load/dokumentalnyje_filmy_onlajn_online/aviacija/14", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_religion, "load/dokumentalnyje_filmy_onlajn_online/religija/15", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_science, "load/dokumentalnyje_filmy_onlajn_online/nauka/20", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_sport, "load/dokumentalnyje_filmy_onlajn_online/sport/19", MediaTypes.TypeSource.doc)
          })
        }, new Definition("", null, new Property[]{
        new Property("2", "по дате добавления"),
        new Property("6", "по рейтингу"),
        new Property("12", "по просмотрам"),
        new Property("8", "по комментариям"),
        new Property("3", "по названию")
      }, false), MediaTypes.TypeEncoder.encode_utf),

      new Server(true, "DOK-FILM.NET", "документальные фильмы онлайн", MediaTypes.TypeServer.dokfilm, MediaTypes.TypeSource.doc, // определение
        PreviewAll, PreviewAll, MediaTypes.TypePreviewLayout.horizontal_list, // презентации
        "http://dok-film.net/", // пути
        "[U][C]page/[P]/", "[U]index.php?name=search&do=search&subaction=search&search_start=[P][SP]", null, "", "[A]",
        "{s}", "{s}", "&story={s}", "", "",
        new GroupSection[]{
          new GroupSection(MediaTypes.TypeContent.video, false, new Section[]{
            new Section(R.string.menu_alllist, "", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_aviation, "dokumentalnie_filmi/avia_kosmos/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_military, "dokumentalnie_filmi/voennay_tematika/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_space, "dokumentalnie_filmi/vselennaya_kosmos/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_supernatural, "dokumentalnie_filmi/zagad_nepoznan/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_art, "dokumentalnie_filmi/iskusstvo_kultura/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_history_old, "dokumentalnie_filmi/istoria_drevnego_mira/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_history, "dokumentalnie_filmi/istoria_mira/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_history_rusia, "dokumentalnie_filmi/istoria_rossii/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_crash, "dokumentalnie_filmi/katastrofy/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_ecology, "dokumentalnie_filmi/klimat_ekologia/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_crime, "dokumentalnie_filmi/kriminal/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_biography, "dokumentalnie_filmi/lichnosti_biografii/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_medicine, "dokumentalnie_filmi/medicina_zdorovie/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_sciencepopular, "dokumentalnie_filmi/nauchno-populyarnoe/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_nlo, "dokumentalnie_filmi/nlo_anomalii/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_cognitive, "dokumentalnie_filmi/poznavatelnoe/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_policy, "dokumentalnie_filmi/politika_ekonomika_finansy/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_nature, "dokumentalnie_filmi/priroda_zhiv_mir/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_travel, "dokumentalnie_filmi/puteshestvie_strany/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_religion, "dokumentalnie_filmi/religiya/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_sport, "dokumentalnie_filmi/sport/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_building, "dokumentalnie_filmi/stroitelstvo/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_tech, "dokumentalnie_filmi/tehnika/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_humor, "dokumentalnie_filmi/yumor_show/", MediaTypes.TypeSource.doc)
          })
        }, null, MediaTypes.TypeEncoder.encode_utf),

      new Server(true, "VOENNOEKINO.RU", "фильмы о войне", MediaTypes.TypeServer.voennoekino, MediaTypes.TypeSource.doc, // определение
        PreviewAll, PreviewList, MediaTypes.TypePreviewLayout.horizontal_list_nothumbs, // презентации
        "http://voennoekino.ru/", // пути
        "[U][C]-[P]-[O]", "[U]search/?[SP];t=0;p=[P]", null, "", "[A]", "{s}", "{s}", "q={s}", "{s}", "",
        new GroupSection[]{
          new GroupSection(MediaTypes.TypeContent.video, false, new Section[]{
            new Section(R.string.menu_alllist, "publ/0", MediaTypes.TypeSource.doc, "[U][C]-[P]", false, null, null),
            new Section(R.string.menu_genre_vov, "publ/filmy_o_velikoj_otechestvennoj_vojne/3", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_war_second, "publ/filmy_o_vtoroj_mirovoj_vojne/10", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_war_first, "publ/filmy_pervoj_mirovoj_vojne/4", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_war_chechnya, "publ/1", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_war_afgan, "publ/filmy_o_afganskoj_vojne/2", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_war_uo, "publ/juzhnaja_osetija/7", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_war_africa, "publ/blizhnij_vostok_i_afrika/9", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_war_cool, "publ/kholodnaja_vojna/13", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_tech, "publ/oruzhie/6", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_war_army, "publ/armija_i_specsluzhby/8", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_war_people, "publ/velikie_ljudi/11", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_war_tvshow, "publ/voennye_programmy_i_peredahi/12", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_war_doc, "publ/dokumentalnoe_raznoe/5", MediaTypes.TypeSource.doc)
          })
        }, new Definition("", null, new Property[]{
        new Property("2", "по дате добавления"),
        new Property("6", "по рейтингу"),
        new Property("10", "по просмотрам"),
        new Property("8", "по комментариям"),
        new Property("3", "по названию")
      }, false), MediaTypes.TypeEncoder.encode_utf),

      new Server(true, "CINEPLEXX.RU", "док.фильмы онлайн", MediaTypes.TypeServer.cineplexx, MediaTypes.TypeSource.doc, // определение
        PreviewAll, PreviewAll, MediaTypes.TypePreviewLayout.horizontal_list, // презентации
        "http://cineplexx.ru/", // пути
        "[U][C]/page/[P]/", "[U]index.php?do=search&subaction=search&search_start=[P]&full_search=0[SP]", null, "", "[A]",
        "{s}", "{s}", "&story={s}", "", "",
        new GroupSection[]{
          new GroupSection(MediaTypes.TypeContent.video, false, new Section[]{
            new Section(R.string.menu_alllist, "", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_studio_bbc_discovery, "23", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_studio_nationalgeographic, "25", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_studio_maximium, "27", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_studio_reporter, "28", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_studio_speckor, "31", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_studio_gzl, "32", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_cognitive, "2", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_investigations, "26", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_mistique, "29", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_building, "30", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_space, "33", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_ecology, "34", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_tvshow, "3", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_art, "4", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_nlo, "6", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_religion, "7", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_travel, "8", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_history, "9", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_films, "10", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_sport, "11", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_music, "12", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_humor, "13", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_medicine, "14", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_nature, "15", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_military, "24", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_policy, "16", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_crime, "17", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_science, "18", MediaTypes.TypeSource.doc)
          })
        }, null, MediaTypes.TypeEncoder.encode_1251),

      new Server(true, "DOCHRONIKA.RU", "документальная хроника", MediaTypes.TypeServer.dochronica, MediaTypes.TypeSource.doc, // определение
        PreviewAll, PreviewList, MediaTypes.TypePreviewLayout.horizontal_list_nothumbs, // презентации
        "http://dochronika.ru/", // пути
        "[U][C]-[P]", "[U]search/?[SP];t=0;p=[P];md=publ|blog|site|load", null, "", "[A]", "{s}", "{s}", "q={s}", "", "",
        new GroupSection[]{
          new GroupSection(MediaTypes.TypeContent.video, false, new Section[]{
            new Section(R.string.menu_alllist, "load/0", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_history, "load/istorija/1", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_war_vov, "load/2_mirovaja_vojna/9", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_biography, "load/lichnosti/2", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_science, "load/nauka/20", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_army, "load/armija/7", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_aviation, "load/aviacija/8", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_nature, "load/flora_i_fauna/10", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_travel, "load/puteshestvija/11", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_space, "load/kosmos/12", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_report, "load/reportazhi/13", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_society, "load/obshhestvo/28", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_policy, "load/politika/4", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_religion, "load/vera_i_religija/27", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_tvshow, "load/tok_shou/14", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_cookery, "load/kulinarija/15", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_secret, "load/zagadki_i_tajny/17", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_fishing, "load/rybalka_i_okhota/19", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_crash, "load/katastrofy_i_kataklizmy/22", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_art, "load/iskusstvo_i_kultura/23", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_crime, "load/kriminal/24", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_films, "load/kinematograf/25", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_other, "load/prochee/29", MediaTypes.TypeSource.doc)
          })
        }, null, MediaTypes.TypeEncoder.encode_utf),

      new Server(true, "DOKKINO.RU", "архив док.фильмы онлайн", MediaTypes.TypeServer.dokkino, MediaTypes.TypeSource.doc, // определение
        PreviewAll, PreviewAll, MediaTypes.TypePreviewLayout.horizontal_list, // презентации
        "http://dokkino.ru/", // пути
        "[U][C]/page/[P]/", "[U]index.php?do=search&subaction=search&search_start=[P]&full_search=0[SP]", null, "", "[A]",
        "{s}", "{s}", "&story={s}", "", "",
        new GroupSection[]{
          new GroupSection(MediaTypes.TypeContent.video, false, new Section[]{
            new Section(R.string.menu_alllist, "", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_other, "other/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_history, "history/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_fishing, "rybalka/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_military, "military/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_cookery, "food/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_avto_moto, "avto/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_space, "space/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_mistique, "unbelievable/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_travel, "travel/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_science, "science/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_nature, "nature/", MediaTypes.TypeSource.doc),
            new Section(R.string.menu_genre_medicine, "medicine/", MediaTypes.TypeSource.doc)
          })
        }, null, MediaTypes.TypeEncoder.encode_1251)
    };
  }


	
	/**
	 * ServerIndex is a position in Servers, not a TypeServer ordinal; an index outside the array
	 * throws ArrayIndexOutOfBoundsException before the switch runs. The entry's typeServer picks
	 * the article class, and the Server object itself is passed along with the ID. A type with no
	 * case gets null, so callers must check the result.
	 */
	public MediaArticle GetArticle(Context mContext, int ServerIndex, String ID) {
		MediaArticle body = null;
		// Every branch passes the same Server entry, so an article class gets BaseURL, its rules
		// and its encoder from the table rather than holding its own copies.
		switch (Servers[ServerIndex].typeServer) {
		// The three exua types fall through to one class; which variant it serves is known only
		// from the Server passed in, with its own sections.
		case exua_ru:
		case exua_ua:
		case exua_eng:
			body = new EXUA_Article(mContext, Servers[ServerIndex], ID);
			break;
		case fsua:

			// The fsua article gets the Context and the Server entry, like most cases here.
			body = new FSUA_Article(mContext, Servers[ServerIndex], ID);
			break;
		case ba7:
			body = new BA7_Article(mContext, Servers[ServerIndex], ID);
			break;
		case uakino:
			// This class is constructed without a Context, unlike most of the others.
			body = new UAKINO_Article(Servers[ServerIndex], ID);
			break;
		case treetv:
			body = new TREE_Article(mContext, Servers[ServerIndex], ID);
			break;
		case to911:
			body = new Article_911(mContext, Servers[ServerIndex], ID);
			break;
		case moonwalk:
			body = new Article_MOONWALK(mContext, Servers[ServerIndex], ID);
			break;
		case ofx:
			body = new Article_OFX(mContext, Servers[ServerIndex], ID);
			break;
		case baskino:
			body = new BASKINO_Article(mContext, Servers[ServerIndex], ID);
			break;
		case stepashka:
			body = new STEPASHKA_Article(mContext, Servers[ServerIndex], ID);
			break;
		case cinemahd:
			body = new CINEMAHD_Article(mContext, Servers[ServerIndex], ID);
			break;
		case kinolive:
			body = new KINOLIVE_Article(mContext, Servers[ServerIndex], ID);
			break;
		case nowfilms:
			body = new NOWFILMS_Article(mContext, Servers[ServerIndex], ID);
			break;
		case ekranka:
			body = new EKRANKA_Article(mContext, Servers[ServerIndex], ID);
			break;
		case kadra24:
			body = new KADRA24_Article(mContext, Servers[ServerIndex], ID);
			break;
		case kinoray:
			// Also constructed without a Context.
			body = new KINORAY_Article(Servers[ServerIndex], ID);
			break;
		case kinobig:
			body = new KINOBIG_Article(mContext, Servers[ServerIndex], ID);
			break;
		case myzuka:
			body = new MYZUKA_Article(mContext, Servers[ServerIndex], ID);
			break;
		case etextlib:
			body = new ETEXTLIB_Article(mContext, Servers[ServerIndex], ID);
			break;
		case rulit:
			// The third case whose constructor takes no Context.
			body = new RULIT_Article(Servers[ServerIndex], ID);
			break;
		case anidub:
			body = new Article_ANIDUB(mContext, Servers[ServerIndex], ID);
			break;
		case animeland:
			body = new Article_ANIMELAND(mContext, Servers[ServerIndex], ID);
			break;
		case anibox:
			body = new Article_ANIBOX(mContext, Servers[ServerIndex], ID);
			break;
		case animeskorpik:
		    body = new Article_ANIMESKORPIK(mContext, Servers[ServerIndex], ID);
            break;
		case ghostanime:
			body = new Article_GHOSTANIME(mContext, Servers[ServerIndex], ID);
			break;
		case multikonline:
			body = new Article_MULTIKONLINE(mContext, Servers[ServerIndex], ID);
			break;
		case onlinemultfilmy:
			body = new Article_ONLINEMULTFILMY(mContext, Servers[ServerIndex], ID);
			break;
		case multipulti:
			body = new Article_MULTIPULTI(mContext, Servers[ServerIndex], ID);
			break;
		case multhit:
			body = new Article_MULTHIT(mContext, Servers[ServerIndex], ID);
			break;
        case onlinemult:
            body = new Article_ONLINEMULT(mContext, Servers[ServerIndex], ID);
            break;
        case aniboxme:
            body = new Article_ANIBOXME(mContext, Servers[ServerIndex], ID);
            break;
        case animevost:
            body = new Article_ANIMEVOST(mContext, Servers[ServerIndex], ID);
            break;
        case dokfilm:
            body = new Article_DOKFILM(mContext, Servers[ServerIndex], ID);
            break;
        case sciencefilm:
            body = new Article_SCIENCEFILM(mContext, Servers[ServerIndex], ID);
            break;
        case dosmotri:
            body = new Article_DOSMOTRI(mContext, Servers[ServerIndex], ID);
            break;
        case filmodok:
            body = new Article_FILMODOK(mContext, Servers[ServerIndex], ID);
            break;
        case dokonline:
            body = new Article_DOKONLINE(mContext, Servers[ServerIndex], ID);
            break;
        case online_docfilm:
            body = new Article_ONLINEDOCFILM(mContext, Servers[ServerIndex], ID);
            break;
        case ruarchive:
            body = new Article_RUARCHIVE(mContext, Servers[ServerIndex], ID);
            break;
        case voennoekino:
            body = new Article_VOENNOEKINO(mContext, Servers[ServerIndex], ID);
            break;
        case cineplexx:
            body = new Article_CINEPLEXX(mContext, Servers[ServerIndex], ID);
            break;
         case dochronica:
            body = new Article_DOCHRONICA(mContext, Servers[ServerIndex], ID);
            break;
         case dokkino:
                body = new Article_DOKKINO(mContext, Servers[ServerIndex], ID);
                break;
             case my_hit:
                body = new Article_MYHIT(mContext, Servers[ServerIndex], ID);
                break;
            case hd720:
             body = new Article_HD720(mContext, Servers[ServerIndex], ID);
             break;
            case filmsonline:
             body = new Article_FILMSONLINE(mContext, Servers[ServerIndex], ID);
             break;
        case animemania:
            body = new Article_ANIMEMANIA(mContext, Servers[ServerIndex], ID);
            break;
		// Any TypeServer without its own case falls here. A new TypeServer value therefore needs a
		// case added, or GetArticle returns null for it.
		default:
			body = null;
			break;
		}
		return body;
	}



    /**
     * Keyed on the TypeServer itself, not on a position in Servers, and no Server object is
     * passed, so each adapter must know its own site. The caller's layout, start list, page number
     * and listener are passed through unchanged. Some adapters take no isSearchMode argument (the
     * exua, baskino, ekranka, kadra24 and etextlib cases), so that flag is dropped for them. There
     * is no default branch; an unmatched type returns null.
     */
    public MediaListAdapter GetListAdapter(MediaTypes.TypeServer typeServer, Context ctx, boolean isListArticles, boolean isThumbSquare, String URL, MediaTypes.TypePreviewLayout typePreviewlayout,
                                           ArrayList<MediaArticlePreview> startList, int curPage, boolean isSearchMode, MediaListAdapter.OnResultParseListener _onRequestDataListener) {
        MediaListAdapter adapter = null;
        switch (typeServer) {
            case exua_ru:
                // The exua adapter gets the type passed in explicitly, because one class serves
                // three variants and it receives no Server from which to tell them apart.
                adapter = new EXUA_MediaListAdapter(ctx, MediaTypes.TypeServer.exua_ru, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, _onRequestDataListener);
                break;
            case exua_ua:
                adapter = new EXUA_MediaListAdapter(ctx, MediaTypes.TypeServer.exua_ua, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, _onRequestDataListener);
                break;
            case exua_eng:
                adapter = new EXUA_MediaListAdapter(ctx, MediaTypes.TypeServer.exua_eng, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, _onRequestDataListener);
                break;
            case fsua:
                // From here on, most adapters also take isSearchMode, placed after the page
                // number.
                adapter = new FSUA_MediaListAdapter(ctx, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, isSearchMode, _onRequestDataListener);
                break;
            case ba7:
                adapter = new BA7_MediaListAdapter(ctx, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, isSearchMode, _onRequestDataListener);
                break;
            case uakino:
                adapter = new UAKINO_MediaListAdapter(ctx, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, isSearchMode, _onRequestDataListener);
                break;
            case treetv:
                adapter = new TREE_MediaListAdapter(ctx, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, isSearchMode, _onRequestDataListener);
                break;
            case to911:
                adapter = new MediaListAdapter_911(ctx, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, isSearchMode, _onRequestDataListener);
                break;
            case moonwalk:
                adapter = new MediaListAdapter_MOONWALK(ctx, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, isSearchMode, _onRequestDataListener);
                break;
            case ofx:
                adapter = new MediaListAdapter_OFX(ctx, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, isSearchMode, _onRequestDataListener);
                break;
            case baskino:
                // This constructor takes no isSearchMode, so the flag is not passed on for this
                // type.
                adapter = new BASKINO_MediaListAdapter(ctx, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, _onRequestDataListener);
                break;
            case stepashka:
                adapter = new STEPASHKA_MediaListAdapter(ctx, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, isSearchMode, _onRequestDataListener);
                break;
            case cinemahd:
                adapter = new CINEMAHD_MediaListAdapter(ctx, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, isSearchMode, _onRequestDataListener);
                break;
            case kinolive:
                adapter = new KINOLIVE_MediaListAdapter(ctx, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, isSearchMode, _onRequestDataListener);
                break;
            case nowfilms:
                adapter = new NOWFILMS_MediaListAdapter(ctx, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, isSearchMode, _onRequestDataListener);
                break;
            case ekranka:
                // Another adapter without the isSearchMode argument.
                adapter = new EKRANKA_MediaListAdapter(ctx, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, _onRequestDataListener);
                break;
            case kadra24:
                // Also built without isSearchMode.
                adapter = new KADRA24_MediaListAdapter(ctx, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, _onRequestDataListener);
                break;
            case kinoray:
                adapter = new KINORAY_MediaListAdapter(ctx, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, isSearchMode, _onRequestDataListener);
                break;
            case kinobig:
                adapter = new KINOBIG_MediaListAdapter(ctx, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, isSearchMode, _onRequestDataListener);
                break;
            case myzuka:
                adapter = new MYZUKA_MediaListAdapter(ctx, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, isSearchMode, _onRequestDataListener);
                break;
            case etextlib:
                // Also built without isSearchMode.
                adapter = new ETEXTLIB_MediaListAdapter(ctx, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, _onRequestDataListener);
                break;
            case rulit:
                adapter = new RULIT_MediaListAdapter(ctx, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, isSearchMode, _onRequestDataListener);
                break;
            case anidub:
                adapter = new MediaListAdapter_ANIDUB(ctx, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, isSearchMode, _onRequestDataListener);
                break;
            case animeland:
                adapter = new MediaListAdapter_ANIMELAND(ctx, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, isSearchMode, _onRequestDataListener);
                break;
            case anibox:
                adapter = new MediaListAdapter_ANIBOX(ctx, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, isSearchMode, _onRequestDataListener);
                break;
            case animeskorpik:
                adapter = new MediaListAdapter_ANIMESKORPIK(ctx, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, isSearchMode, _onRequestDataListener);
                break;
            case ghostanime:
                adapter = new MediaListAdapter_GHOSTANIME(ctx, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, isSearchMode, _onRequestDataListener);
                break;
            case multikonline:
                adapter = new MediaListAdapter_MULTIKONLINE(ctx, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, isSearchMode, _onRequestDataListener);
                break;
            case onlinemultfilmy:
                adapter = new MediaListAdapter_ONLINEMULTFILMY(ctx, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, isSearchMode, _onRequestDataListener);
                break;
            case multipulti:
                adapter = new MediaListAdapter_MULTIPULTI(ctx, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, isSearchMode, _onRequestDataListener);
                break;
            case multhit:
                adapter = new MediaListAdapter_MULTHIT(ctx, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, isSearchMode, _onRequestDataListener);
                break;
            case onlinemult:
                adapter = new MediaListAdapter_ONLINEMULT(ctx, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, isSearchMode, _onRequestDataListener);
                break;
            case aniboxme:
                adapter = new MediaListAdapter_ANIBOXME(ctx, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, isSearchMode, _onRequestDataListener);
                break;
            case animevost:
                adapter = new MediaListAdapter_ANIMEVOST(ctx, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, isSearchMode, _onRequestDataListener);
                break;
            case dokfilm:
                adapter = new MediaListAdapter_DOKFILM(ctx, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, isSearchMode, _onRequestDataListener);
                break;
            case sciencefilm:
                adapter = new MediaListAdapter_SCIENCEFILM(ctx, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, isSearchMode, _onRequestDataListener);
                break;
            case dosmotri:
                adapter = new MediaListAdapter_DOSMOTRI(ctx, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, isSearchMode, _onRequestDataListener);
                break;
            case filmodok:
                adapter = new MediaListAdapter_FILMODOK(ctx, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, isSearchMode, _onRequestDataListener);
                break;
            case dokonline:
                adapter = new MediaListAdapter_DOKONLINE(ctx, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, isSearchMode, _onRequestDataListener);
                break;
            case online_docfilm:
                adapter = new MediaListAdapter_ONLINEDOCFILM(ctx, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, isSearchMode, _onRequestDataListener);
                break;
            case ruarchive:
                adapter = new MediaListAdapter_RUACRHIVE(ctx, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, isSearchMode, _onRequestDataListener);
                break;
            case voennoekino:
                adapter = new MediaListAdapter_VOENNOEKINO(ctx, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, isSearchMode, _onRequestDataListener);
                break;
            case cineplexx:
                adapter = new MediaListAdapter_CINEPLEXX(ctx, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, isSearchMode, _onRequestDataListener);
                break;
            case dochronica:
                adapter = new MediaListAdapter_DOCHRONICA(ctx, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, isSearchMode, _onRequestDataListener);
                break;
            case dokkino:
                adapter = new MediaListAdapter_DOKKINO(ctx, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, isSearchMode, _onRequestDataListener);
                break;
            case my_hit:
                adapter = new MediaListAdapter_MYHIT(ctx, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, isSearchMode, _onRequestDataListener);
                break;
            case hd720:
                adapter = new MediaListAdapter_HD720(ctx, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, isSearchMode, _onRequestDataListener);
                break;
            case filmsonline:
                adapter = new MediaListAdapter_FILMSONLINE(ctx, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, isSearchMode, _onRequestDataListener);
                break;
            case animemania:
                adapter = new MediaListAdapter_ANIMEMANIA(ctx, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, isSearchMode, _onRequestDataListener);
                break;
        }
        // Still null when no case matched, because the switch has no default branch.
        return adapter;
    }

    /**
     * The first argument is stored as given. GetNameSection(ServerItem) reads it as a position in
     * Servers, and GetServerInfoByPosition fills it with the dialog position, which equals that
     * array position.
     */
    public ServerItem NewServerItem(int _ServerIndex, int _GroupIndex, int _SectionIndex) {
        return new ServerItem(_ServerIndex, _GroupIndex, _SectionIndex);
    }

    /**
     * indexTypeServer is a TypeServer ordinal, not an array position: values()[indexTypeServer]
     * throws ArrayIndexOutOfBoundsException for an ordinal out of range, and a valid type with no
     * table entry resolves to Servers[0] through GetServerIndex.
     */
    public Server GetServer(int indexTypeServer) {
        return Servers[GetServerIndex(MediaTypes.TypeServer.values()[indexTypeServer])];
    }

    /**
     * Same lookup starting from the enum value.
     */
    public Server GetServer(MediaTypes.TypeServer typeServer) {
        return Servers[GetServerIndex(typeServer)];
    }

    /**
     * Converts the ordinal to its enum value, then returns the position that the first table entry
     * with that type holds.
     */
    public int GetServerIndex(int indexTypeServer) {

        return GetServerIndex(MediaTypes.TypeServer.values()[indexTypeServer]);
    }

    /**
     * The scan stops at the first entry whose type matches, so if two entries shared a type the
     * later one could never be reached this way. Enum equals is the same as ==.
     */
    public int GetServerIndex(MediaTypes.TypeServer typeServer) {
        // falls back to the first server when the type is not found
        int indexServer = 0;
        for (int i = 0; i < this.Servers.length; i++) {
            if (this.Servers[i].typeServer.equals(typeServer)) {
                indexServer = i;
                break;
            }
        }
        return indexServer;
    }

    /**
     * Only entries with a non-null RuleSearchSection are listed; in the table built here these are
     * the three exua types, kinobig and rulit. Each map holds the display name under "value" and
     * the position in Servers, as decimal text, under "id". The boxed Integer is used only for its
     * toString.
     */
    public ArrayList<HashMap<String, String>> GetListNameServersWithSectionSearch() {
        ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();

        for (Integer i = 0; i < Servers.length; i++) {
            if (this.Servers[i].RuleSearchSection != null) {
                HashMap<String, String> item = new HashMap<String, String>();
                item.put("value", Servers[i].name);
                item.put("id", i.toString());
                result.add(item);
            }
        }

        return result;
    }

    /**
     * Names follow the array order, so dialog position p is Servers index p. SelectServerSection
     * depends on this when it indexes Servers with the chosen position.
     */
    public String[] GetListNameServers() {
        String[] result = new String[Servers.length];

        for (int i = 0; i < Servers.length; i++) {
            result[i] = Servers[i].name;
        }

        return result;
    }



    /**
     * All three parts start as "", so a failed lookup still returns non-null strings that can be
     * shown or joined.
     */
    public class SectionFullName {
        public String Server="";
        public String Group="";
        public String Section="";

        /**
         * Joins server and section with "/" and leaves out the group. After a failed lookup
         * through the String overload this gives "/" followed by the unknown-section label.
         */
        public String GetServerSection(){
            return Server+"/"+Section;
        }
    }

    /**
     * idEncoded must be decimal text that Integer.parseInt accepts; anything else throws
     * NumberFormatException, and so does any exception from the decoding calls. In those cases the
     * result keeps empty server and group parts and gets the fixed unknown label.
     */
    public SectionFullName GetNameSection(Context ctx,String idEncoded){
        SectionFullName result=new SectionFullName();
        try{
            ServerItem si=Utils.DecodeIDSection(Integer.parseInt(idEncoded));
            si=si.ToIndex();
            // The object built above is replaced by the one this overload returns; that overload
            // catches any Exception itself, so failures reaching this catch come from parsing or
            // decoding.
            result=this.GetNameSection(ctx,si);

        }
        catch(Exception ex){
            // The label is written into the fresh object, so Server and Group stay "".
            result.Section="Неизвестный раздел";
        }
        return result;
    }
    /**
     * si.ServerIndexOrType is read as a position in Servers. The fields are set in order Server,
     * Section, Group. If the section lookup fails (bad group or section index, or a missing string
     * resource), Server keeps its name, Group stays "", and Section gets the unknown label.
     */
    public SectionFullName GetNameSection(Context ctx,ServerItem si){
        SectionFullName result=new SectionFullName();
        try{
            Server s=Servers[si.ServerIndexOrType];
            result.Server=s.name;
            // Section holds a string resource id, so the label is resolved here through the
            // Context each time.
            result.Section= ctx.getResources().getString(s.GroupSections[si.GroupIndex].Sections[si.SectionIndex].Section);
            result.Group=s.GroupSections[si.GroupIndex].GetGroupSectionName(ctx);
        }
        catch(Exception ex){
            result.Section="Неизвестный раздел";
        }
        return result;
    }
    /**
     * Receives the ServerItem built from the two dialog choices; its first field holds the
     * position in Servers.
     */
    public interface OnSelectServerSection{
        void Apply(ServerItem si);
    }
    /**
     * Shows two chained choice dialogs: first the server names with position 0 preselected, then
     * that server's flattened "group/section" list with -1 passed as the selection. The position
     * chosen in the second list is mapped back to group and section indices, and the result goes
     * to actionlistener. Nothing is returned; the result is delivered only through the callback.
     */
    public void SelectServerSection(final Context ctx, final OnSelectServerSection actionlistener){
        // Reads the table from the application instance instead of this, so the dialog data and
        // the index lookups below come from the same object.
        final MediaStructure MS= LazyMediaApplication.getInstance().GetMediaStructure();
        Utils.ShowListAdapter(ctx, false,"Выберите сервис...", MS.GetListNameServers(), 0, new ActivityMain.OnDefinitionListener() {
            @Override
            public void Apply(final int positionServer) {
                // positionServer is the dialog position, and it indexes Servers directly because
                // GetListNameServers keeps array order.
                Utils.ShowListAdapter(ctx, false,"Выберите раздел "+MS.Servers[positionServer].name, MS.Servers[positionServer].GetFullListSections(ctx), -1, new ActivityMain.OnDefinitionListener() {
                    @Override
                    public void Apply(int position) {
                        final MediaStructure.Server curServer = MS.Servers[positionServer];
                        // The server position is passed as the ServerType argument, so the
                        // ServerItem holds a position in Servers, the form
                        // GetNameSection(ServerItem) expects.
                        ServerItem si=curServer.GetServerInfoByPosition(positionServer,position);
                        actionlistener.Apply(si);
                    }

                });

            }

        });

    }

    // Collects "|"-separated section IDs whose source type differs from typeSource,
    // plus every section of the servers listed in skipServers.
    public String getListSectionsByTypeSource(MediaTypes.TypeSource typeSource, MediaTypes.TypeServer[] skipServers){
        String result="";
        // Only the length of this array is used, as the loop bound; the entries themselves come
        // from GetServer(i) on this instance.
        Server[] servers=LazyMediaApplication.getInstance().GetMediaStructure().Servers;
        for (int i=0;i<servers.length;i++){
            // GetServer(int) treats i as a TypeServer ordinal and returns the table entry of that
            // type; an ordinal with no entry resolves to Servers[0].
            Server s=GetServer(i);
            boolean flagDirectSkip=false;
            // A null skipServers throws NullPointerException here; an empty array marks no server
            // as skipped.
            for (int d=0;d<skipServers.length;d++){
                if (skipServers[d]==s.typeServer){
                    flagDirectSkip=true;
                    break;
                }
            }
            for (int group=0;group<s.GroupSections.length;group++){
                for (int section=0;section<s.GroupSections[group].Sections.length;section++){
                    // A section is listed when its source type differs, or in every case when its
                    // server is in skipServers. IDs are built from the server type's and the group's
                    // content-type ordinals, not their array positions. Every ID is followed by "|", so a non-empty result ends
                    // with "|"; with no matches the result is "".
                    if (s.GroupSections[group].Sections[section].typeSource!=typeSource || flagDirectSkip){
                        result=result+Utils.EncodeIDSection(s.typeServer.ordinal(),s.GroupSections[group].typeContent.ordinal(),section)+"|";
                    }
                }
            }
        }
        return result;
    }

    /**
     * A named list of choices for one URL part. Title labels the group in dialogs; ParamBase is a
     * template holding "{s}", or null for a bare key; choices come from Values, or from the
     * string-array resource ArrayResource when Values is null. Encode decides whether a key passes
     * through Uri.encode before insertion.
     */
    public class Definition {
        public String Title;
        /**
         * When non-null, GetListUrl puts the filled template into [FP]; when null, the bare key
         * goes into [FK]. For sort Definitions this field is not read: the server's ParamOrder
         * wraps the key instead.
         */
        public String ParamBase;
        /**
         * Applies to the key only; ParamBase and the server's rule strings are never encoded.
         */
        public boolean Encode;
        public Property[] Values;
        /**
         * 0 whenever Values is supplied, and read only when Values is null.
         */
        public int ArrayResource;
        /**
         * Encode defaults to true, so keys are percent-escaped unless the four-argument form is
         * used.
         */
        public Definition(String _Title, String _ParamBase, Property[] _Values){
            Title=_Title;
            ParamBase=_ParamBase;
            Values=_Values;
            ArrayResource=0;
            Encode=true;
        }
        /**
         * Resource-backed form: with Values null, GetDefinitionKey and GetListDescription both
         * read the same string array, so each choice's URL value is its label text, encoded.
         */
        public Definition(String _Title, String _ParamBase, int _ArrayResource){
            Title=_Title;
            ParamBase=_ParamBase;
            Values=null;
            ArrayResource=_ArrayResource;
            Encode=true;
        }
        /**
         * Needed when keys carry URL syntax such as "/", "&" or "=" that must reach the URL
         * unescaped.
         */
        public Definition(String _Title, String _ParamBase, Property[] _Values, boolean _encode){
            Title=_Title;
            ParamBase=_ParamBase;
            Values=_Values;
            ArrayResource=0;
            Encode=_encode;
        }

        /**
         * Uri.encode escapes every character except letters, digits and _-!.~'()*, writing
         * non-ASCII characters as UTF-8 percent escapes; "a b" becomes "a%20b".
         */
        public String WithCheckEncode(String str){
            if (Encode) return Uri.encode(str) ;
            else return str;

        }



        /**
         * index must be valid for Values or for the resource array, or an
         * ArrayIndexOutOfBoundsException is thrown. The result is the Key, or the Description when
         * Key is null, after WithCheckEncode. Example: for the my_hit category list (Encode
         * false), index 9 returns "a6" unchanged.
         */
        public String GetDefinitionKey(Context ctx, int index){
            String s;
            if (Values==null) {
                // The resource array is read again on every call; nothing is cached.
                s=WithCheckEncode(ctx.getResources().getStringArray(ArrayResource)[index]);
            }
            else {
                if (Values[index].Key!=null)
                    s=WithCheckEncode(Values[index].Key);
                else
                    s=WithCheckEncode(Values[index].Description);
            }
            return s;
        }

        /**
         * Positions in the returned array match the indices GetDefinitionKey accepts, so the
         * position a user picks can be passed back as FilterIndex or OrderIndex without
         * adjustment. In the resource case the resource array itself is returned.
         */
        public String[] GetListDescription(Context ctx){
            String [] list;
            if (Values==null) {
                list=ctx.getResources().getStringArray(ArrayResource);
            }
            else {
                list=new String[Values.length];
                for (int i=0;i<Values.length;i++){
                    list[i]=Values[i].Description;
                }
            }
            return list;
        }
    }


    /**
     * One listing of a server. Section is the label's string resource id; URL fills [C]; an
     * optional RuleBase replaces the server's rule; ParamSearch fills [SC] in section search;
     * Filter lists the Definitions the user may filter by.
     */
    public class Section {
        /**
         * A string resource id, not text; GetNameSection and GetFullListSections resolve it
         * through Context.getResources().
         */
        public int Section;
        public String URL;
        /**
         * Package-private. getListSectionsByTypeSource compares it against the requested source
         * type.
         */
        MediaTypes.TypeSource typeSource;
        /**
         * When null, GetListUrl uses the server's RuleBase. Example: the anibox section with
         * RuleBase "[U][C]/[P]-0-11", URL "news/doramy", BaseURL B and ParamPage "{s}" yields
         * "Bnews/doramy/{s}-0-11".
         */
        public String RuleBase;
        public boolean UseOrder;
        /**
         * Fills [SC] in GetListUrlSearchSection. The values in the table contain no "{s}", so the
         * replace leaves them as they are and the search text is not repeated in them.
         */
        public String ParamSearch;
        /**
         * Null means the section has no filters. GetListFilterGroups and GetListFilter read Filter
         * without checking, so call them only when it is non-null.
         */
        public Definition[] Filter;

        /**
         * Short form: no rule override (RuleBase null), UseOrder true, no section search part and
         * no filters.
         */
        public Section(int _Section, String _URL,MediaTypes.TypeSource _typeSource) {
            Section = _Section;
            URL = _URL;
            typeSource=_typeSource;
            RuleBase=null;
            UseOrder=true;
            ParamSearch=null;
            Filter=null;
        }
        /**
         * Full form. Every value, UseOrder included, comes from the caller; nulls are stored as
         * given.
         */
        public Section(int _Section, String _URL,MediaTypes.TypeSource _typeSource,String _RuleBase,boolean _UseOrder,String _ParamSearch,Definition[] _Filter) {
            Section = _Section;
            typeSource=_typeSource;
            URL = _URL;
            UseOrder=_UseOrder;
            RuleBase=_RuleBase;
            ParamSearch=_ParamSearch;
            Filter=_Filter;
        }

        /**
         * Position 0 holds the fixed "без фильтра" label and position i holds Filter[i − 1].Title,
         * so the list is one longer than Filter. For an fsua film section, whose filters run mood,
         * quality, country, language, year, genre, the year title sits at position 5.
         */
        public String[] GetListFilterGroups(){
            String[] list=new String[Filter.length+1];
            list[0]="без фильтра";
            for (int i=1;i<list.length;i++){
                list[i]=Filter[i-1].Title;
            }
            return list;
        }

        /**
         * FilterIndex here indexes Filter directly, one lower than the matching position from
         * GetListFilterGroups.
         */
        public String[] GetListFilter(Context ctx,int FilterIndex){
            return Filter[FilterIndex].GetListDescription(ctx);
        }

    }
    /**
     * One site in the table: identity, preview layouts, rule templates with bracketed tokens, the
     * small "{s}" parameter templates that fill them, the grouped sections, an optional sort
     * Definition and the encoder for search text. The URL methods below only fill templates; no
     * network access happens here.
     */
    public class Server {
        public boolean isActive;
        public MediaTypes.TypeServer typeServer;
        public MediaTypes.TypeSource typeSource;
        public String name;
        public String info;
        /**
         * Layout choices for ordinary listings; the table passes shared array instances here.
         */
        public MediaTypes.TypePreviewLayout Preview[];
        public MediaTypes.TypePreviewLayout PreviewSearch[];
        /**
         * One fixed layout, not a list of choices; it is horizontal_list_nothumbs exactly where
         * PreviewSearch is the list-only set.
         */
        public  MediaTypes.TypePreviewLayout PreviewSearchHorizontal;
        /**
         * Template for an item page. "[A]" receives ParamArticle filled with the ID; a rule of
         * just "[A]" returns that filled value as it is.
         */
        public String RuleArticle;
        public String ParamArticle;
        /**
         * Template used by GetListArticlesUrl; it is "" for entries with no such listing, and then
         * that method returns "".
         */
        public String RuleListArticles;
        /**
         * Inserted into rules at [P] as is, so any "{s}" it holds stays in the returned URL for
         * the caller to replace with a page value.
         */
        public String ParamPage;
        public String RuleBase;
        public String RuleSearch;
        /**
         * Null for entries without per-section search; GetListNameServersWithSectionSearch lists
         * only entries where it is set.
         */
        public String RuleSearchSection;
        /**
         * Template whose "{s}" receives the search text after Encoder.
         */
        public String ParamSearch;
        public String ParamFilter;
        /**
         * Template whose "{s}" receives the sort key. It is read only when Order is non-null, and
         * then it must be non-null too.
         */
        public String ParamOrder;
        public String BaseURL;
        public String BaseURLSearch;
        public String ParamServerSearch;
        public  GroupSection[] GroupSections;
        /**
         * Null means no sorting: GetListUrl leaves [O] empty and ignores OrderIndex.
         */
        public Definition Order;
        /**
         * Chooses how Encoder treats search text: raw, Encoder1251, or Uri.encode for every other
         * value.
         */
        public MediaTypes.TypeEncoder typeEncoder;

        /**
         * The parameters run in a different order from the field declarations (ParamFilter comes
         * after ParamOrder, and the layouts come before BaseURL); all arrays and Definitions are
         * stored by reference.
         */
        public Server(boolean _isActive, String _name, String _info, MediaTypes.TypeServer _server, MediaTypes.TypeSource _typeSource,MediaTypes.TypePreviewLayout[] _Preview , MediaTypes.TypePreviewLayout[] _PreviewSearch,MediaTypes.TypePreviewLayout _PreviewSearchHorizontal,
                      String _BaseURL, String _RuleBase, String _RuleSearch, String _RuleSearchSection, String _RuleListArticles, String _RuleArticle, String _ParamArticle, String _ParamPage,
                      String _ParamSearch, String _ParamOrder, String _ParamFilter,
                      GroupSection[] _GroupSections, Definition _Order, MediaTypes.TypeEncoder _typeEncoder) {
            isActive = _isActive;
            name = _name;
            info = _info;
            typeServer = _server;
            typeSource = _typeSource;
            BaseURL = _BaseURL;
            RuleBase = _RuleBase;
            RuleSearch = _RuleSearch;
            RuleSearchSection = _RuleSearchSection;
            RuleListArticles = _RuleListArticles;
            RuleArticle = _RuleArticle;
            ParamArticle = _ParamArticle;
            ParamPage = _ParamPage;
            ParamSearch = _ParamSearch;
            ParamOrder = _ParamOrder;
            ParamFilter = _ParamFilter;
            GroupSections = _GroupSections;
            Order = _Order;
            Preview = _Preview;
            PreviewSearch = _PreviewSearch;
            PreviewSearchHorizontal=_PreviewSearchHorizontal;
            typeEncoder = _typeEncoder;
        }
        /**
         * Removes exactly one trailing character; for a BaseURL ending in "/", that is the slash.
         * An empty BaseURL would throw StringIndexOutOfBoundsException.
         */
        public String BaseURLDomain() {
            return BaseURL.substring(0, BaseURL.length() - 1);
        }

        /**
         * Fills this server's listing rule for one section. FilterIndex −1 means no filter;
         * otherwise FilterGroupIndex selects a Definition in section.Filter and FilterIndex a
         * choice in it. OrderIndex matters only when Order is set. The page slot keeps ParamPage's
         * "{s}", so the result is a template for one listing across pages, not a single page URL.
         */
        public String GetListUrl(Context ctx,Section section,int OrderIndex,int FilterGroupIndex,int FilterIndex) {

            String resultURL;
            // A section's own RuleBase wins; other sections share the server rule.
            if (section.RuleBase==null) {
                resultURL=RuleBase;
            }
            else {
                resultURL=section.RuleBase;
            }

            String filterPropertyPart="";
            String filterKeyPart="";
            String orderPart="";

            // When FilterIndex is −1, FilterGroupIndex is never read, so any value is accepted.
            // Otherwise section.Filter must be non-null and both indices in range, or an exception
            // is thrown.
            if (FilterIndex>-1){
                // A template goes to [FP]; a bare key goes to [FK]. Only one filter is applied, so
                // at most one of the two parts is non-empty.
                if (section.Filter[FilterGroupIndex].ParamBase!=null) {
                    filterPropertyPart = section.Filter[FilterGroupIndex].ParamBase.replace("{s}", section.Filter[FilterGroupIndex].GetDefinitionKey(ctx,FilterIndex));
                }
                else filterKeyPart=section.Filter[FilterGroupIndex].GetDefinitionKey(ctx,FilterIndex);
            }
            // OrderIndex must be valid for Order; there is no check, and a bad index throws
            // ArrayIndexOutOfBoundsException.
            if (Order!=null) {
                orderPart=ParamOrder.replace("{s}",Order.GetDefinitionKey(ctx,OrderIndex));
            }

            // Each replace substitutes every literal occurrence of its token, and a token missing
            // from the rule is a no-op, so rules can leave out [O] or the filter tokens to ignore
            // those inputs. Values inserted earlier are also scanned by later replaces, so a
            // section URL containing "[O]" would be rewritten too.
            resultURL=resultURL.replace("[U]", BaseURL);
            resultURL=resultURL.replace("[P]", ParamPage);
            resultURL=resultURL.replace("[C]", section.URL);
            resultURL=resultURL.replace("[O]",orderPart);
            resultURL=resultURL.replace("[FP]",filterPropertyPart );
            resultURL=resultURL.replace("[FK]",filterKeyPart);
            return resultURL;
        }


        /**
         * Fills the server-wide search rule. The search text passes through this server's Encoder,
         * not a Definition's Encode flag. Trace for the anidub entry with BaseURL B and text "a
         * b": rule "[U]?do=search&subaction=search&search_start=[P][SP]" becomes
         * "B?do=search&subaction=search&search_start={s}&story=a%20b".
         */
        public String GetListUrlSearch(Context ctx,String SearchText) {
            String resultURL = RuleSearch;

            String searchParamPart = "";
            searchParamPart=ParamSearch.replace("{s}", Encoder(SearchText));
            resultURL=resultURL.replace("[U]", BaseURL);
            resultURL=resultURL.replace("[P]", ParamPage);
            // [C] is not replaced on this path; the RuleSearch values in the table contain no [C].
            resultURL=resultURL.replace("[SP]", searchParamPart);

            return resultURL;
        }

        /**
         * Like GetListUrlSearch, but also inserts the section URL at [C] and the section's search
         * part at [SC]. Trace for an exua entry with BaseURL B, section search part
         * "&original_id=2" and text "abc": "[U]search?[P][SP][SC]" becomes
         * "Bsearch?&p={s}&s=abc&original_id=2". RuleSearchSection must be non-null.
         */
        public String GetListUrlSearchSection(Context ctx, Section section, String SearchText) {
            String resultURL = RuleSearchSection;
            String searchParamPart = "";
            searchParamPart=ParamSearch.replace("{s}", Encoder(SearchText));
            String searchCategoryPart = "";

            // Without a section search part, [SC] becomes "" and the search covers whatever the
            // rest of the rule selects.
            if (section.ParamSearch!=null){
                searchCategoryPart=section.ParamSearch.replace("{s}",Encoder(SearchText));
            }

            resultURL=resultURL.replace("[U]", BaseURL);
            resultURL=resultURL.replace("[P]", ParamPage);
            resultURL=resultURL.replace("[C]", section.URL);
            resultURL=resultURL.replace("[SP]", searchParamPart);
            resultURL=resultURL.replace("[SC]", searchCategoryPart);

            // For the fsua type only, the stored preference fs_region changes the path: when it
            // equals "ru", every "/video/" becomes "/".
            if (typeServer==MediaTypes.TypeServer.fsua) {
                SharedPreferences lmPrefs=PreferenceManager.getDefaultSharedPreferences(ctx);
                // A missing preference reads as "", which leaves the URL unchanged.
                String fs_region=lmPrefs.getString("fs_region","");

                if (fs_region.equals("ru")) resultURL = resultURL.replace("/video/", "/");
            }
            return resultURL;
        }

        /**
         * Chooses the text encoding for search values by typeEncoder; Definition keys never pass
         * through here.
         */
        public String Encoder(String str){
            switch (typeEncoder){
                case none:
                    return str;
                case encode_1251:
                    return Encoder1251(str);
                // Covers encode_utf and any other value: Uri.encode writes non-ASCII characters as
                // UTF-8 percent escapes and escapes spaces as %20.
                default:
                    return Uri.encode(str);
            }
        }

        /**
         * Percent-encodes letters of the from string with fixed two-digit codes and copies every
         * other character unchanged, apart from four escaped symbols. Empty input returns "".
         */
        public String Encoder1251(String str){

            String result="";
            String from="АаБбВвГгДдЕеЁёЖжЗзИиЙйКкЛлМмНнОоПпРрСсТтУуФфХхЦцЧчШшЩщЪъЫыЬьЭэЮюЯя";
            // Each letter at index pos in from becomes "%" plus to.substring(pos*2, pos*2+2), so
            // to must stay exactly twice as long as from and in the same order. For example, the
            // letter at index 3 takes characters 6 and 7 of to. Characters not found in from,
            // spaces included, are copied unchanged, except & + % # that would end or change
            // the query value: these are escaped.
            String to="C0E0C1E1C2E2C3E3C4E4C5E5A8B8C6E6C7E7C8E8C9E9CAEACBEBCCECCDEDCEEECFEFD0F0D1F1D2F2D3F3D4F4D5F5D6F6D7F7D8F8D9F9DAFADBFBDCFCDDFDDEFEDFFF";
            // Builds the result one character at a time. For the four escaped symbols,
            // Integer.toHexString of the char code gives two hex digits: '&' is 38, hex 26, giving
            // "%26"; '#' is 35, giving "%23"; '+' gives "%2B" and '%' gives "%25".
            for (int i=0;i<str.length();i++){
                char curChar=str.charAt(i);
                // indexOf returns the first match, and each letter occurs once in from, so every
                // letter has exactly one code.
                int pos=from.indexOf(str.charAt(i));
                // Computed even when pos is −1 (giving −2), but it is used only inside the pos >
                // −1 branch.
                int toPos=pos*2;
                if (pos>-1){
                    result+="%"+to.substring(toPos, toPos+2);
                }
                else if ("&+%#".indexOf(curChar)>-1) result+="%"+Integer.toHexString(curChar).toUpperCase();
                else result+=curChar;
            }
            return result;
        }

        /**
         * Fills [U] with BaseURL and [A] with ParamArticle, whose "{s}" receives the ID unencoded.
         * With ParamArticle "{s}" and rule "[U][A]", the ID "x/1" gives BaseURL plus "x/1". Where
         * the rule is "[A]", the result is the ID itself.
         */
        public String GetArticleUrl(String _id) {
            String resultURL = RuleArticle;
            resultURL=resultURL.replace("[U]", BaseURL);
            resultURL=resultURL.replace("[A]", ParamArticle.replace("{s}", _id));

            return resultURL;
        }

        /**
         * Like GetArticleUrl, but also inserts ParamPage at [P], leaving its "{s}" in place. With
         * rule "[U][A]?[P]" and ParamPage "&p={s}", the ID 42 gives BaseURL plus "42?&p={s}".
         */
        public String GetListArticlesUrl(String _id) {
            String resultURL = RuleListArticles;
            resultURL=resultURL.replace("[U]", BaseURL);
            resultURL=resultURL.replace("[A]", ParamArticle.replace("{s}", _id));
            resultURL=resultURL.replace("[P]", ParamPage);

            return resultURL;
        }
        /**
         * The first pass counts all sections to size the array; the second fills it group by group
         * in table order, so position p here matches the mapping in GetServerInfoByPosition. Each
         * label is the group's content label, "/", then the section label.
         */
        public String[] GetFullListSections(Context ctx){
            int total=0;
            int indexCur=0;
            for(int i=0;i<GroupSections.length;i++){
                total=total+GroupSections[i].Sections.length;
            }
            String[] result=new String[total];
            for(int i=0;i<GroupSections.length;i++){
                for(int j=0;j<GroupSections[i].Sections.length;j++){
                    result[indexCur]=ctx.getResources().getString(MediaConstants.TypeContentStr[GroupSections[i].typeContent.ordinal()])+"/";
                        result[indexCur]+=ctx.getResources().getString(GroupSections[i].Sections[j].Section);
                    indexCur++;
                }
            }
            return result;
        }

        /**
         * Inverse of GetFullListSections: walks the groups, subtracting the sizes already passed.
         * With group sizes 20, 7, 6 and 2, position 28 fails at group 0 (28 < 20 is false) and at
         * group 1 (28 < 27 is false), then matches group 2 as section 28 − 27 = 1. A position past
         * the end leaves group 0, section 0.
         */
        public ServerItem GetServerInfoByPosition(int ServerType, int position){
            ServerItem result=new ServerItem(ServerType,0, 0);
            int processed=0;
            for(int i=0;i<GroupSections.length;i++){
                // processed is the count of sections in earlier groups, so this checks whether
                // position falls inside group i.
                if (position<GroupSections[i].Sections.length+processed) {
                    result.GroupIndex=i;
                    result.SectionIndex=position-processed;
                    break;
                }
                processed+=GroupSections[i].Sections.length;
            }
            // ServerType is stored as given; SelectServerSection passes the position in Servers
            // here.
            return result;
        }
        /**
         * groupIndex is a TypeContent ordinal, not a position in GroupSections; an ordinal out of
         * range throws ArrayIndexOutOfBoundsException.
         */
        public int GetGroupIndex(int groupIndex){
            return GetGroupIndex(MediaTypes.TypeContent.values()[groupIndex]);
        }

        /**
         * Returns the first group with this content type.
         */
        public int GetGroupIndex(MediaTypes.TypeContent typeContent){
            for(int i=0;i<GroupSections.length;i++){
                if (GroupSections[i].typeContent==typeContent){
                    return i;
                }

            }
            // An absent content type maps to group 0, the same as a real match on the first group,
            // so callers cannot tell the two cases apart.
            return 0;
        }

    }

    /**
     * Callback taking a single int; no implementation appears here.
     */
    public interface OnDatabaseChange{
        void Apply(int value);
    }

    /**
     * Lets a caller supply the list URL for a server and section in place of GetListUrl.
     */
    public interface OnServerUrlListener{
        String GetListURL(Server server, Section section);
    }

    /**
     * Receives a clicked position; what that position indexes is up to the implementer.
     */
    public interface OnServerClickListener{
        void menuClick(int position);
    }

    public interface OnServerMenuItemClickListener{
        /**
         * The three ints follow the server, group and section order of ServerItem.
         */
        void menuClick(int server, int group, int section);
    }

}
