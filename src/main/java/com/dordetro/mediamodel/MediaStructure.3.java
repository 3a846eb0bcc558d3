package com.dordetro.mediamodel;

import android.content.Context;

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

/**
 * Holds the configured Servers array and maps server types to the adapters and entries that serve
 * them. Lookups by type do a linear scan of Servers, and when a type is absent they return the
 * first entry rather than failing.
 */
public class MediaStructure {

    public Server[] Servers;

    /**
     * Returns null for any typeServer without a case below, so callers must check the result
     * before use. A null typeServer throws NullPointerException at the switch.
     */
    public MediaListAdapter GetListAdapter(MediaTypes.TypeServer typeServer, Context ctx, boolean isListArticles, boolean isThumbSquare, String URL, MediaTypes.TypePreviewLayout typePreviewlayout,
                                           ArrayList<MediaArticlePreview> startList, int curPage, boolean isSearchMode, MediaListAdapter.OnResultParseListener _onRequestDataListener) {
        MediaListAdapter adapter = null;
        switch (typeServer) {
            // The three exua variants share one adapter class, so the variant is passed explicitly
            // to tell them apart. isSearchMode is not passed to this adapter, nor to the baskino,
            // ekranka, kadra24 and etextlib adapters, so the flag has no effect for those servers.
            case exua_ru:
                adapter = new EXUA_MediaListAdapter(ctx, MediaTypes.TypeServer.exua_ru, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, _onRequestDataListener);
                break;
            case exua_ua:
                adapter = new EXUA_MediaListAdapter(ctx, MediaTypes.TypeServer.exua_ua, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, _onRequestDataListener);
                break;
            case exua_eng:
                adapter = new EXUA_MediaListAdapter(ctx, MediaTypes.TypeServer.exua_eng, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, _onRequestDataListener);
                break;
            // Every other adapter here receives the same arguments in the same order, including
            // isSearchMode.
            case fsua:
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
                adapter = new EKRANKA_MediaListAdapter(ctx, isListArticles, isThumbSquare, URL, typePreviewlayout, startList, curPage, _onRequestDataListener);
                break;
            case kadra24:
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
        return adapter;
    }

    /**
     * Creates a new ServerItem from the three indices without checking them against Servers.
     */
    public ServerItem NewServerItem(int _ServerIndex, int _GroupIndex, int _SectionIndex) {
        return new ServerItem(_ServerIndex, _GroupIndex, _SectionIndex);
    }

    public Server GetServer(int indexTypeServer) {
        // The int argument is an ordinal of MediaTypes.TypeServer, not a position in Servers. It
        // is mapped through values() first, so reordering the enum constants changes which server
        // an int selects. An ordinal outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        return Servers[GetServerIndex(MediaTypes.TypeServer.values()[indexTypeServer])];
    }

    /**
     * Uses the fallback in GetServerIndex, so an unknown type returns Servers[0] instead of null.
     */
    public Server GetServer(MediaTypes.TypeServer typeServer) {
        return Servers[GetServerIndex(typeServer)];
    }

    public int GetServerIndex(int indexTypeServer) {

        // Same ordinal-to-enum mapping as GetServer(int). The returned value is a position in
        // Servers, which can differ from the ordinal passed in.
        return GetServerIndex(MediaTypes.TypeServer.values()[indexTypeServer]);
    }

    /**
     * Scans Servers in order and stops at the first match, so if two entries share a type, the
     * lower index always wins. A null typeServer never matches, so it also yields 0. If Servers is
     * empty the result is still 0, and GetServer then throws ArrayIndexOutOfBoundsException rather
     * than returning null.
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
     * Lists only servers whose RuleSearchSection is non-null, each as a map with "value" holding
     * the name and "id" holding the array position. The result is an empty list, not null, when no
     * server has a search section.
     */
    public ArrayList<HashMap<String, String>> GetListNameServersWithSectionSearch() {
        ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();

        // The counter is an Integer so it can be turned into the "id" string below.
        for (Integer i = 0; i < Servers.length; i++) {
            if (this.Servers[i].RuleSearchSection != null) {
                HashMap<String, String> item = new HashMap<String, String>();
                item.put("value", Servers[i].name);
                // The id is the position in Servers, not an enum ordinal. Index Servers with it
                // directly; passing it to GetServer(int) or GetServerIndex(int) would treat it as
                // an ordinal and can pick a different server.
                item.put("id", i.toString());
                result.add(item);
            }
        }

        return result;
    }

    /**
     * Element i is the name of Servers[i], so a selected position from this array can be used
     * directly as an index into Servers.
     */
    public String[] GetListNameServers() {
        String[] result = new String[Servers.length];

        for (int i = 0; i < Servers.length; i++) {
            result[i] = Servers[i].name;
        }

        return result;
    }
}
