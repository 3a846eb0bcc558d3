/*
 * Looks up a film title on the Kinopoisk search page and hands the first "most wanted" result's
 * page URL and rating to a listener. The constructor stores the listener and starts a
 * KinopoiskTask at once. onPreExecute calls BeforeLoad on the UI thread. doInBackground cuts the
 * title with getShortTitle, percent-encodes it with Encoder1251, fetches and parses the page, and
 * returns a KinopoiskData or null. onPostExecute passes that value to AfterLoad.
 */
package com.dordetro.lib;

import android.os.AsyncTask;

import com.dordetro.lmplus.Utils;

import org.jsoup.Connection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class KinopoiskParcer {

	private static String kinopoisk_request = "https://www.kinopoisk.ru/index.php?kp_query=";
	private static String kinopoisk_base = "http://www.kinopoisk.ru";

	public class KinopoiskData {
		public String url;
		public String rating;

		public KinopoiskData(String _url, String _rating) {
			url = _url;
			rating = _rating;
		}
	}
	
	public interface OnKinopoiskListener {
		void BeforeLoad();

		void AfterLoad(KinopoiskData result);
	}

	public KinopoiskParcer(String title, OnKinopoiskListener _kinopoiskListener) {
		kinopoiskListener = _kinopoiskListener;
		// The listener must be assigned before execute, because execute runs onPreExecute on this
		// thread before it returns.
		new KinopoiskTask().execute(title);
	}

	OnKinopoiskListener kinopoiskListener;

	public class KinopoiskTask extends AsyncTask<String, Void, KinopoiskData> {

		// BeforeLoad runs here, on the UI thread, before the lookup starts.
		@Override
		protected void onPreExecute() {
			if (kinopoiskListener != null) {
				kinopoiskListener.BeforeLoad();
			}
		}

		@Override
		protected KinopoiskData doInBackground(String... titleAr) {
			
			// Trim happens before the cut, so a space left by the cut stays in the query: "Матрица
			// (1999)" becomes "Матрица " and is encoded with a trailing '+'.
			org.jsoup.Connection jsoupConnection = Utils.JsoupConnect(kinopoisk_request
					+ Encoder1251(getShortTitle(titleAr[0].trim())));
			
			try {
				org.jsoup.Connection.Response resp = jsoupConnection.execute();
				// Any status other than 200 skips parsing and ends in a null result.
				if (jsoupConnection.response().statusCode() == 200) {

					Document doc = resp.parse();
					        
					// Only the first matching block is read; with no such block the result is
					// null.
					Element divEl = doc.select("div.element.most_wanted").first();
					
					if (divEl!=null) {
						String url = Utils.SoupGetAttr(divEl.select("div.info p.name a").first(), "href");
						String rating = Utils.SoupGetText(divEl.select("div.rating").first());
						
						// Both values must be non-blank; the href is relative, so the site base is
						// put in front of it.
						if (!url.trim().equals("") && !rating.trim().equals("")) {						
							return new KinopoiskData(kinopoisk_base + url, rating);
						}
					}
				}

			} catch (Exception e) {
				// Network, parse and missing-element failures all land here and fall through to a
				// null result.
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(KinopoiskData result) {
			super.onPostExecute(result);

			// AfterLoad runs on the UI thread and gets null whenever no result was found or the
			// lookup failed.
			if (kinopoiskListener != null) {
				kinopoiskListener.AfterLoad(result);
			}
		}

	}

	// URL-encodes Cyrillic letters as windows-1251 bytes, spaces as '+'
	public String Encoder1251(String str) {
		StringBuffer sb = new StringBuffer();
		final String from = "АаБбВвГгДдЕеЁёЖжЗзИиЙйКкЛлМмНнОоПпРрСсТтУуФфХхЦцЧчШшЩщЪъЫыЬьЭэЮюЯя ";
		final String to = "C0E0C1E1C2E2C3E3C4E4C5E5A8B8C6E6C7E7C8E8C9E9CAEACBEBCCECCDEDCEEECFEFD0F0D1F1D2F2D3F3D4F4D5F5D6F6D7F7D8F8D9F9DAFADBFBDCFCDDFDDEFEDFFF";

		for (int i = 0; i < str.length(); i++) {
			char curChar = str.charAt(i);

			if (curChar == ' ') {
				sb.append('+');
			} else if ("&+%#".indexOf(curChar) > -1) {
				// These would end or change the query value, so they are escaped too.
				sb.append('%').append(Integer.toHexString(curChar).toUpperCase());
			} else {
				// Each letter in from has two hex digits in to, starting at pos * 2; for example,
				// the letter at index 3 uses characters 6 and 7 of to.
				int pos = from.indexOf(str.charAt(i));

				int topos = pos * 2;
				// Characters that are not in the table, such as Latin letters, digits and
				// other punctuation, are appended unchanged.
				if (pos > -1) {
					sb.append('%').append(
							to.substring(topos, topos + 2));
				} else {
					sb.append(curChar);
				}
			}
		}

		return sb.toString();
	}
	
	// Cuts the title at the first '[', '(', '-' or '/'
	public static String getShortTitle(String title) {
		StringBuffer sb = new StringBuffer();
		
		char currChar;
		for (int i = 0; i < title.length(); i++) {
			currChar = title.charAt(i);
			
			// The first of these characters ends the title, so "Spider-Man" gives "Spider", and a
			// title that starts with '(' gives an empty string.
			switch (currChar) {
				case '[':
				case '(':
				case '-':
				case '/': {
					return sb.toString();
				}
					
				default: {
					sb.append(currChar);
				}
			}			
		}

		return sb.toString();
	}


}
