package com.dordetro.mediamodel;

import android.content.Context;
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

/**
 * Maps each configured server to the article class that handles that server's items.
 */
public class MediaStructure {
	/**
	 * Indexed by the ServerIndex that GetArticle receives, so an entry's position must stay fixed
	 * while indexes into this array are in use.
	 */
	public Server Servers[];

	
	/**
	 * Builds the article object for one item on the server at ServerIndex, choosing the class from
	 * that server's typeServer. ServerIndex must be a valid index into Servers, or the array
	 * access throws before any article is built. Returns null when the type has no case below, so
	 * callers must check the result. ID is passed to the constructor unchanged.
	 */
	public MediaArticle GetArticle(Context mContext, int ServerIndex, String ID) {
		MediaArticle body = null;
		// Switching on an enum value throws NullPointerException if typeServer is null, so every
		// entry in Servers needs its type set.
		switch (Servers[ServerIndex].typeServer) {
		// The three exua types share one article class. The language difference is carried only by
		// the Server object passed in.
		case exua_ru:
		case exua_ua:
		case exua_eng:
			body = new EXUA_Article(mContext, Servers[ServerIndex], ID);
			break;
		case fsua:

			body = new FSUA_Article(mContext, Servers[ServerIndex], ID);
			break;
		case ba7:
			body = new BA7_Article(mContext, Servers[ServerIndex], ID);
			break;
		// UAKINO, KINORAY and RULIT are built without the Context, unlike the other article
		// classes.
		case uakino:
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
		// Any server type without a case here, including a newly added one, falls through to null,
		// so a new type needs its own case or its articles never open.
		default:
			body = null;
			break;
		}
		return body;
	}
}
