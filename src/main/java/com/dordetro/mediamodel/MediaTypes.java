/*
 * Groups the enumerations that classify media content, source categories, servers, history steps,
 * file entries, link kinds, text encodings and preview layouts. It also has two helpers that turn
 * content-type ordinals into localized labels. Both helpers look up string resource ids in
 * MediaConstants.TypeContentStr by ordinal and cover only the types ordered before photo.
 */
package com.dordetro.mediamodel;

import android.content.Context;

public class MediaTypes {

    /**
     * Order matters here. The helpers below give labels only to ordinals below photo's, so adding
     * a value before photo changes which resource each value maps to.
     */
    public enum TypeContent {
        video,
        audio,
        text,
        application,
        photo,
        unknow
    }

    public enum TypeSource {
        universal,
        films,
        cartoon,
        anime,
        doc,
        text,
        audio,
        app
    }

    public enum TypeServer {
        exua_ru,
        exua_ua,
        exua_eng,
        fsua,
        uakino,
        kadra24,
        kinoray,
        kinobig,
        myzuka,
        rulit,
        etextlib,
        baskino,
        ba7,
        ekranka,
        filmsonline,
        treetv,
        cinemahd,
        stepashka,
        kinolive,
        nowfilms,
        my_hit,
        hd720,
        anidub,
        animeland,
        anibox,
        animeskorpik,
        ghostanime,
        animevost,
        multikonline,
        onlinemultfilmy,
        multipulti,
        multhit,
        onlinemult,
        aniboxme,
        animemania,
        ruarchive,
        dokonline,
        online_docfilm,
        filmodok,
        dosmotri,
        sciencefilm,
        dokfilm,
        voennoekino,
        cineplexx,
        dochronica,
        dokkino,
        to911,
        ofx,
        moonwalk,
    }

    public enum TypeHistory {
        main,
        root,
        article,
        item,
        search,
        undefine
    }


    public enum TypeFile {
        level_up,
        folder,
        file
    }

    public enum TypeLink {
        file_link,
        hls_link,
        youtube_link,
        moonwalk
    }


    public enum TypeEncoder {
        encode_utf,
        encode_1251,
        none
    }

    public enum TypePreviewLayout {
        thumbs_short,
        thumbs_long,
        nothumbs_list,
        horizontal_list,
        horizontal_list_nothumbs,
    }

    public static String GetStringTypeContent(Context ctx, int typeContent) {
        String result = "Unknow";
        // photo's ordinal is 4, so 0 to 3 (video, audio, text, application) get a localized
        // string. photo, unknow and any larger value get the fixed text.
        if (typeContent < TypeContent.photo.ordinal()) {
            result = ctx.getString(MediaConstants.TypeContentStr[typeContent]);
        }
        return result;
    }

    public static String[] GetStringListTypeContent(Context ctx) {
        // The array length equals photo's ordinal, giving four labels in TypeContent order.
        String[] result = new String[TypeContent.photo.ordinal()];
        for (int i = 0; i < TypeContent.photo.ordinal(); i++) {
            result[i] = ctx.getString(MediaConstants.TypeContentStr[i]);
        }
        return result;
    }


}
