/*
 * Static helpers for an Android media app: toasts, string slicing, file copying, display size,
 * storage figures, network checks, redirect resolution, HTML and JSON fetching, list dialogs, and
 * intents that hand URLs or files to other apps. The network helpers (GetRedirectURL,
 * GetCycleRedirectURL, GetHTML, GetHTMLWithHeader, isPackageInMarket, GetYoutubeMediaElement)
 * block the calling thread, so callers must run them off the main thread. The one exception is the
 * IRedirectAction overload of GetCycleRedirectURL, which does its own background work. The video
 * and ad helpers read the shared Setting and ad-free state from
 * LazyMediaApplication.getInstance(), and PlayVideo with a URL list can write a fallback back into
 * that Setting.
 */
package com.dordetro.lmplus;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StatFs;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.appbrain.AppBrainBanner;
import com.appbrain.BannerListener;
import com.dordetro.downloader.DownloaderService;
import com.dordetro.lib.OkHttpHelper;
import com.dordetro.lib.ServerItem;
import com.dordetro.mediamodel.MediaConstants;
import com.dordetro.mediamodel.MediaElement;
import com.dordetro.mediamodel.MediaTypes;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Every member is static and none reads Application state, so callers use the class only through
 * its static methods.
 */
public class Utils extends Application {

    /**
     * Callback for the asynchronous GetCycleRedirectURL overload; onAfterRedirect receives the
     * last URL reached, delivered from onPostExecute on the main thread.
     */
    public interface IRedirectAction{
        public  void onAfterRedirect(String resultUrl);
    }

    /**
     * Only asks for the permission and returns at once; the user's answer comes back later through
     * the activity's permission-result callback, tagged with the request code passed here.
     */
    public static void checkPermissionWriteExternal(Activity activity)
    {
        // Runtime permissions exist only from API 23; on older versions the manifest grant is
        // enough, so nothing is done.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                // Skipped when the permission is already held, so calling this on every start is
                // harmless.
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MediaConstants.REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE);

            }
        }
    }

    /**
     * The int overload treats msg as a string resource id, not as text.
     */
    public static void ShowToast(String msg, Context context)
    {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.show();
    }

    public static void ShowToast(int msg, Context context)
    {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.show();
    }

    public static void ShowToastShort(String msg, Context context)
    {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }


    /**
     * Gravity.TOP with zero offsets pins the toast to the top centre of the screen.
     */
    public static void ShowToastRight(String msg, Context context)
    {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();
    }


    /**
     * Upper-cases only the first character and leaves the rest unchanged, so "abc" gives "Abc". An
     * empty string returns "", and a null string throws.
     */
    public static String UpperFirstLetter(String str)
    {
        if(str.equals("")){
            return "";
        } else {
            return str.substring(0, 1).toUpperCase() +str.substring(1);
        }
    }

    /**
     * new BigDecimal(float) works on the exact binary value of the float, so a value that prints
     * as an exact half may sit just below it and round down; 1.234f gives 1.23.
     */
    public static float RoundSum(float sum)
    {
        return new BigDecimal(sum).setScale(2, RoundingMode.HALF_UP).floatValue();
    }

    /**
     * Overwrites destFile if it exists. Both channels are closed in finally even when opening or
     * transferring throws, and if the source cannot be opened the destination is never created.
     */
    public static void copyFile(File sourceFile, File destFile) throws IOException {
        FileChannel source = null;
        FileChannel destination = null;
        try {
            // The source is opened first, so a missing source file throws before the destination
            // file is touched.
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            source.transferTo(0, source.size(), destination);
        }
        finally {
            if(source != null) {
                source.close();
            }
            if(destination != null) {
                destination.close();
            }
        }
    }
    /**
     * Returns a fixed version string; the context argument is not read.
     */
    public static String getCurrentVersion(Context context)
    {
        String ver= "";
        try {
            ver = "3.04";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ver;
    }

    /**
     * getWidth and getHeight follow the same pattern: Display.getSize on API 13 and later, the
     * deprecated direct getters before that.
     */
    @SuppressLint("NewApi")
    public static int getWidth(Context mContext){
        int width=0;
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // getSize exists only from API 13, hence the test for SDK_INT greater than 12.
        if(Build.VERSION.SDK_INT>12){
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        }
        else{
            width = display.getWidth();  // deprecated
        }
        return width;
    }

    @SuppressLint("NewApi")
    public static int getHeight(Context mContext){
        int height=0;
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if(Build.VERSION.SDK_INT>12){
            Point size = new Point();
            display.getSize(size);
            height = size.y;
        }
        else{
            height = display.getHeight(); // deprecated
        }

        return height;
    }


    /**
     * Cuts to length characters and appends "...", so ("abcdef", 3) gives "abc..." while strings
     * no longer than length come back unchanged.
     */
    public static String shortStr(String str, int length)
    {
        return (str.length()>length)?str.substring(0, length)+"...":str;
    }

    /**
     * Counts the pieces from String.split, which takes a regex and drops trailing empty pieces, so
     * ("a,b,", ",") gives 2 and a regex metacharacter delimiter such as "." must be escaped.
     */
    public static int RepeatedStr(String str, String delimeter)
    {
        String[] dataItems = str.split(delimeter);
        return dataItems.length;
    }

    /**
     * Cuts before the first c and appends adding, so ("file.txt", '.', "!") gives "file!". Unlike
     * the two-argument overload, a match at index 0 still cuts, giving just adding.
     */
    public static String substringTo(String str, char c, String adding)
    {
        int pos=str.indexOf(c);

        return (pos>-1)?str.substring(0, pos)+adding:str;
    }

    /**
     * A match at index 0 is treated like no match (pos must be greater than 0), so (".x", '.')
     * returns ".x" untouched rather than "".
     */
    public static String substringTo(String str, char c)
    {
        int pos=str.indexOf(c);

        return (pos>0)?str.substring(0, pos).trim():str;
    }

    /**
     * stoppedChars is a regex. ":a".split(":") gives ["", "a"], so the result is "", and when str
     * is nothing but delimiters split returns an empty array and str comes back whole.
     */
    public static String substringTo(String str, String stoppedChars)
    {
        String[] parts =str.split(stoppedChars);
        return (parts.length>0)?parts[0].trim():str;
    }

    /**
     * Everything before the last c, trimmed; ("a/b/c", '/') gives "a/b", and str comes back
     * unchanged when c is absent.
     */
    public static String substringLastTo(String str, char stoppedChars)
    {
        int pos=str.lastIndexOf(stoppedChars);
        return (pos>-1)?str.substring(0, pos).trim():str;
    }

    /**
     * Everything after the last c, trimmed; ("a/b/c", '/') gives "c". Unlike the neighbouring
     * helpers it returns "" rather than str when c is absent.
     */
    public static String substringLastFrom(String str, char stoppedChars)
    {
        int pos=str.lastIndexOf(stoppedChars);
        return (pos>-1)?str.substring(pos+1, str.length()).trim():"";
    }

    /**
     * Text after the first c, trimmed; ("key=val", '=') gives "val", and str is returned unchanged
     * when c is absent.
     */
    public static String substringAfter(String str, char c)
    {
        int pos=str.indexOf(c);
        return (pos>-1)?str.substring(pos+1, str.length()).trim():str;
    }

    /**
     * Skips past the whole of c, not just one character, so ("key: val", ":") gives "val" after
     * trimming.
     */
    public static String substringAfter(String str, String c)
    {
        int pos=str.indexOf(c);
        return (pos>-1)?str.substring(c.length()+pos, str.length()).trim():str;
    }

    /**
     * Returns the trimmed text between the first from and the first to after it; ("<b>x</b>",
     * "<b>", "</b>") gives "x". When to is missing, the rest after from is returned, and when from
     * is missing, "" is returned.
     */
    public static String substringPart(String str, String from, String to)
    {
        String result="";
        int pos=str.indexOf(from);
        if(pos>-1){
            result=str.substring(from.length()+pos, str.length()).trim();
            pos=result.indexOf(to);
            if(pos>-1){
                result=result.substring(0, pos).trim();
            }
        }
        return result;
    }

    /**
     * Collects the piece following every occurrence of from. For str "<a>1</a><a>2</a>" with from
     * "<a>" and to "</a>", the first pass gives "1", str becomes "1</a><a>2</a>", the second gives
     * "2", and str becomes "2</a>", which ends the loop. from must be non-empty, because an empty
     * one is found at index 0 on every pass and str never shrinks.
     */
    public static ArrayList<String> substringAllPart(String str, String from, String to)
    {
        ArrayList<String> list = new ArrayList<String>();
        int pos=str.indexOf(from);

        while (pos>-1){
            list.add(substringPart(str, from, to));
            // Dropping everything up to and including the current from is what lets the next
            // substringPart call see the following occurrence.
            str = str.substring(from.length()+pos, str.length()).trim();
            pos=str.indexOf(from);
        }
        return list;
    }

    public static String CheckNull(String s, String defaultVal)
    {
        if(s!=null){
            return s;
        } else {
            return defaultVal;
        }
    }

    /**
     * Returns "" for a null element; Jsoup's attr itself returns "" for a missing attribute.
     */
    public static String SoupGetAttr(Element el, String attr)
    {
        return (el!=null)?el.attr(attr):"";
    }

    /**
     * With ignoreTags true, text() gathers text from all descendants; otherwise ownText() keeps
     * only the element's direct text nodes.
     */
    public static String SoupGetText(Element el, boolean ignoreTags)
    {
        if(el!=null){
            if(ignoreTags){
                return el.text().trim();
            } else {
                return el.ownText().trim();
            }
        } else {
            return "";
        }
    }

    public static String SoupGetText(Element el)
    {
        return (el!=null)?el.ownText().trim():"";
    }

    /**
     * Any failure from el.get(index), such as an index past the end, is swallowed and "" is
     * returned.
     */
    public static String SoupGetItemText(Elements el, int index)
    {
        String s="";
        if(el.size()>0 && el.size()>=index-1) {
            try {
                s = SoupGetText(el.get(index));
            } catch (Exception e){

            }
        }
        return s;
    }

    /**
     * Joins each element's own trimmed text with delimeter; texts "a" and "b" with ", " give "a,
     * b". The delimiter is added only once result is non-empty, so leading empty texts add
     * nothing.
     */
    public static String SoupGetGroupText(Elements el, String delimeter)
    {
        String result="";

        for (Element item: el) {
            if(item!=null){
                // String concatenation in a loop copies the whole result each pass, which grows
                // quadratically for large selections.
                result+=(result.equals("") ? "" : delimeter)+item.ownText().trim();
            }
        }

        return result;
    }


    /**
     * Form-encodes as UTF-8, so a space becomes "+" rather than "%20". If encoding fails, the
     * input is returned as it was.
     */
    public static String URLEncoder(String s)
    {
        try{
            s= java.net.URLEncoder.encode(s, "utf-8");
        } catch(Exception e)
        {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Any parse failure, including null, "", "12a" or values beyond int range, yields 0, so 0
     * cannot tell a real zero from bad input.
     */
    public static Integer StrToInt(String s)
    {
        Integer num=0;
        try{
            num=Integer.parseInt(s);
        } catch (Exception e){
            num=0;
        }
        return num;
    }

    /**
     * Shifts by 30, 20 and 10 bits give whole GB, MB and KB. The part after the dot is the
     * leftover in the next smaller unit, not a decimal fraction: 1610612736 bytes gives gb 1 and
     * mb 1536, so "1.512Gb". Values below 1024 print as bytes, and negative input gives a fixed
     * message.
     */
    public static String ConvertBytes(Long n)
    {
        String s;
        if(n>=0){
            Long gb = (n >> 0x1e); // 2^30 == gigabyte
            Long mb = (n >> 0x14); // 2^20 == megabyte
            Long kb = (n >> 0x0a); // 2^10 == kilobyte

            // Units are tried from largest down, so the first non-zero one decides the format.
            if (gb > 0) {
                s = gb + "." + ((mb - gb * 1024) + "Gb");
            } else if (mb > 0){
                s= mb + "." + ((kb - mb * 1024) + "Mb");
            } else if (kb > 0){
                s= kb + "Kb";
            } else {
                s= n + "bytes";
            }

        } else {
            s= "не определено";
        }
        return s;
    }

    /**
     * \D matches every non-digit, so "a1b2" gives "12"; signs and decimal points are removed too.
     */
    public static String OnlyNumber(String str)
    {
        return str.replaceAll("\\D", "");
    }

    /**
     * Only the part after the last dot counts: "a.tar.gz" gives "gz", and a name without a dot
     * gives "".
     */
    public static String getExtension(String filename)
    {
        int pos = filename.lastIndexOf('.');

        return (pos>-1)?filename.substring(pos+1, filename.length()).trim():"";
    }

    /**
     * Cuts at the last dot, so "a.tar.gz" gives "a.tar"; a name without a dot is returned
     * unchanged.
     */
    public static String getFileWithoutExtension(String filename)
    {
        int pos = filename.lastIndexOf('.');

        return (pos>-1)?filename.substring(0, pos).trim():filename;
    }

    /**
     * Keeps everything after the last slash, including any query string, so "x/y.mp4?t=1" gives
     * "y.mp4?t=1".
     */
    public static String getFilenameFromUrl(String filename)
    {
        int pos = filename.lastIndexOf('/');

        return (pos>-1)?filename.substring(pos + 1, filename.length()).trim():filename;
    }

    /**
     * Runs the redirect chain on an AsyncTask, which the platform expects to be started from the
     * main thread. The result is delivered to redirectAction on the main thread.
     */
    public static void GetCycleRedirectURL(String sourceUrl, final IRedirectAction redirectAction)
    {
        // The background loop matches the synchronous overload except that no Referer header is
        // sent.
        new AsyncTask<String, Void, String>(){

            @Override
            protected String doInBackground(String... params) {
                String curURL = params[0];
                try{
                    String redirUrl=Utils.GetRedirectURL(curURL,"");
                    int cycle=1;
                    // The chain ends when a URL resolves to itself (no 301 or 302, or a failed
                    // request) or after four hops, since the cycle counter starts at 1 and stops
                    // at 5.
                    while(!curURL.equals(redirUrl) && cycle<5){
                        curURL=redirUrl;
                        redirUrl=Utils.GetRedirectURL(curURL,"");
                        cycle++;
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                return curURL;
            }

            @Override
            protected void onPostExecute(String result){
                super.onPostExecute(result);
                redirectAction.onAfterRedirect(result);
            }
        }.execute(sourceUrl);
    }

    /**
     * Synchronous version with a Referer. For A to B to C to C, the result is C. A failure
     * anywhere returns the last URL reached.
     */
    public static String GetCycleRedirectURL(String sourceUrl, String ref)
    {
        String result=sourceUrl;
        try{
            String redirUrl=GetRedirectURL(result,ref);
            int cycle=1;
            // A URL that still redirects after four hops is returned as the fourth target, without
            // following the fifth redirect already fetched.
            while(!result.equals(redirUrl) && cycle<5){
                result=redirUrl;
                redirUrl=GetRedirectURL(result,ref);
                cycle++;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Makes one request without following redirects and returns the Location target for 301 or
     * 302. Any other status returns sourceUrl, and so does any exception, such as a malformed URL
     * or a missing Location header.
     */
    public static String GetRedirectURL(String sourceUrl, String ref)
    {
        HttpURLConnection ucon = null;
        String resultUrl=sourceUrl;
        try{
            URL url = new URL(sourceUrl);
            ucon = (HttpURLConnection) url.openConnection();
            // ref must not be null; an empty string means no Referer header is sent.
            if(!ref.equals("")){
                ucon.setRequestProperty("Referer", ref);
            }
            // Automatic following must be off, or the connection would report the final page's
            // status and the Location header would never be seen.
            ucon.setInstanceFollowRedirects(false);
            if(ucon.getResponseCode()==302 || ucon.getResponseCode()==301){
                // A relative Location is resolved against the request; a missing one throws.
                resultUrl=new URL(url, ucon.getHeaderField("Location")).toString();
            }
        }catch(Exception e){
            e.printStackTrace();
        } finally {
            if (ucon != null) {
                ucon.disconnect();
            }
        }
        return resultUrl;
    }

    public static String GetHTML(String sourceUrl)
    {
        return GetHTML(sourceUrl, null);
    }

    /**
     * A null userAgent keeps the default header list as it is. Otherwise its first entry is
     * overwritten with a User-Agent pair, so the list must hold at least one entry.
     */
    public static String GetHTML(String sourceUrl, String userAgent)
    {
        ArrayList<Pair<String, String>> header = OkHttpHelper.getDefaultHeader();
        if (userAgent != null) header.set(0, Pair.create("User-Agent", userAgent));
        return OkHttpHelper.download(sourceUrl, header);
    }


    /**
     * Uses the legacy Apache client, adding every map entry as a request header. The body is
     * returned with each line ending replaced by "\n", and "" is returned on any failure.
     */
    public static String GetHTMLWithHeader(String sourceUrl, HashMap<String, String> header)
    {
        String result = "";

        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpGet httpget = new HttpGet(sourceUrl);
            if (header != null) {
                for (Map.Entry<String, String> entry : header.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    httpget.addHeader(key, value);
                }
            }
            HttpResponse response = httpclient.execute(httpget);
            HttpEntity entity = response.getEntity();
            InputStream is = entity.getContent();
            // InputStreamReader without a charset decodes with the platform default, and the
            // 8-character buffer makes reads small.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                // readLine strips the line terminator, so "\n" is appended; the result always ends
                // with a newline when the body has any lines.
                sb.append(line + "\n");
            }
            result = sb.toString();
            is.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // also closes a stream left open by an error
            httpclient.getConnectionManager().shutdown();
        }

        return result;
    }


    /**
     * flagDefault true hands the intent straight to the system, which uses a remembered default
     * player if one is set. false always shows a chooser, so the user picks the app each time.
     */
    public static void PlayVideo(Context ctx,String url, boolean flagDefault)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW,  Uri.parse(url));
        intent.setDataAndType(Uri.parse(url), "video/*");
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NEW_TASK is required because ctx may be a non-activity context.
        if(flagDefault){
            ctx.startActivity(intent);
        } else {
            ctx.startActivity(Intent.createChooser(intent, "Смотреть с помощью..."));
        }
    }


    /**
     * VideoDefault selects the behaviour: 1 shows a chooser for the first URL, 2 opens it with the
     * default app, and 3 sends the whole list to the package stored in MXPlayerPackage. Any other
     * value, or an empty list, does nothing.
     */
    public static void PlayVideo(Context ctx, ArrayList<String> urls, String referer)
    {
        Setting set = LazyMediaApplication.getInstance().GetSetting();
        // When mode 3 is chosen with no package set, the shared Setting object is switched to 1,
        // so the fallback persists for later calls on that object.
        if(set.VideoDefault==3){
            if(set.MXPlayerPackage.equals("")){
                set.VideoDefault=1;
            }
        }

        if(urls.size()>0){
            switch (set.VideoDefault){
                case 1:
                    Utils.PlayVideo(ctx, urls.get(0), false);
                    break;
                case 2:
                    Utils.PlayVideo(ctx, urls.get(0), true);
                    break;
                case 3:
                    // Every URL becomes a Uri so that the target package gets the full playlist in
                    // the "video_list" extra, while the first one is also set as the intent's
                    // data.
                    Uri[] listUri = new Uri[urls.size()];
                    boolean flagTreeTv=false;
                    for(int i=0;i<urls.size();i++){
                        listUri[i]=Uri.parse(urls.get(i));
                        // Each pass overwrites the flag, so it ends up reflecting only the last
                        // URL in the list.
                        flagTreeTv=urls.get(i).contains("3tv");
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(
                              android.content.Intent.FLAG_ACTIVITY_NO_HISTORY
                            | android.content.Intent.FLAG_ACTIVITY_NEW_TASK
                            | android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    intent.setDataAndType(listUri[0], "video/*");
                    intent.setPackage(set.MXPlayerPackage);
                    intent.putExtra("video_list", listUri);
                    // The "headers" extra is a flat array of alternating names and values, such as
                    // ["Referer", ref]; it is attached only when at least one pair was added.
                    ArrayList<String> headers = new ArrayList<String>();

                    if (!TextUtils.isEmpty(referer)){
                        headers.add("Referer");
                        headers.add(referer);
                    }

                    if(flagTreeTv){
                        headers.add("Origin");
                        headers.add("http://player.tree.tv");
                    }

                    if(headers.size()>0){
                        intent.putExtra("headers", headers.toArray(new String[0]));
                    }

                    ctx.startActivity(intent);
                    break;
            }
        }
    }
    /**
     * Each map in list needs a "value" entry, which is shown in the row, and an "id" entry, which
     * is parsed as an int and passed to the listener. A non-numeric id throws
     * NumberFormatException on click.
     */
    public static void ShowListAdapter(Context ctx, String title, final ArrayList<HashMap<String,String>> list, final ActivityMain.OnDefinitionListener onDefinitionListener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title);

        ListView listview = new ListView(ctx);
        listview.setPadding(10, 10, 10, 10);
        listview.setFadingEdgeLength(0);
        SimpleAdapter simpleAdapter = new SimpleAdapter(ctx, list, android.R.layout.simple_list_item_1, new String[] {"value"}, new int[] { android.R.id.text1 });
        listview.setAdapter(simpleAdapter);

        builder.setView(listview);

        final Dialog dialog = builder.create();

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The dialog is dismissed before the listener runs, so a listener that opens
                // another dialog does not stack it over this one.
                dialog.dismiss();
                onDefinitionListener.Apply(Integer.parseInt(list.get(position).get("id")));
            }

        });
        dialog.show();
    }

    /**
     * Raw ArrayAdapter types produce the unchecked warnings suppressed here. The listener receives
     * the clicked row's position, not an id.
     */
    @SuppressWarnings("unchecked")
    public static void ShowListAdapter(Context ctx, boolean withChecked, String title, String[] list, int defaultPosition, final ActivityMain.OnDefinitionListener onDefinitionListener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title);

        ListView listview = new ListView(ctx);
        listview.setPadding(10, 10, 10, 10);
        listview.setFadingEdgeLength(0);


        if(withChecked){
            listview.setAdapter(new ArrayAdapter(ctx, android.R.layout.simple_list_item_single_choice, list));
            listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            // Any negative defaultPosition checks the first row, so a single-choice list always
            // starts with one row checked.
            if (defaultPosition>-1){
                listview.setItemChecked(defaultPosition, true);
            } else  {
                listview.setItemChecked(0, true);
            }
        } else {
            listview.setAdapter(new ArrayAdapter(ctx, android.R.layout.simple_list_item_1, list));
            listview.setChoiceMode(ListView.CHOICE_MODE_NONE);
        }

        builder.setView(listview);
        // A null listener on the cancel button just closes the dialog without calling
        // onDefinitionListener.
        builder.setNegativeButton(R.string.cancel, null);

        final Dialog dialog = builder.create();

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                dialog.dismiss();
                onDefinitionListener.Apply(position);
            }

        });
        dialog.show();
    }

    /**
     * Resolves attr against the theme declared for the application in its manifest, not the
     * current activity's theme. Returns 0 when the attribute is unset or lookup fails.
     */
    public static int getAttributFromTheme(Context ctx, int attr){

        int resourceId = 0;

        try {

            //Get theme id
            int themeResId = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).applicationInfo.theme;
            int[] attrsForActionBarSize = new int[] { attr };

            //Get resource id of the attr which you need
            TypedArray a = ctx.getTheme().obtainStyledAttributes(themeResId, attrsForActionBarSize);
            // The TypedArray is recycled once the id is read, as the framework requires.
            resourceId = a.getResourceId(0, 0);

            a.recycle();

        } catch(Exception e) {

            e.printStackTrace();
        }

        return resourceId;
    }

    /**
     * Packs the three indexes into one int as (1+server)*10000 + group*100 + section; server 0,
     * group 12, section 5 gives 11205. Offsetting the server by one keeps the code at 10000 or
     * more for any non-negative server, and DecodeIDSection reverses it.
     */
    public static Integer EncodeIDSection(ServerItem si)
    {
        return Integer.valueOf((1+si.ServerIndexOrType)*10000 + si.GroupIndex*100 + si.SectionIndex);
    }


    /**
     * Same packing as the ServerItem overload, for callers that hold the three indexes separately.
     */
    public static Integer EncodeIDSection(int server, int group, int section)
    {
        return Integer.valueOf((1+server)*10000 + group*100 + section);
    }

    /**
     * Inverse of EncodeIDSection: 30304 gives server 3-1=2, group (30304-30000)/100=3 and section
     * 4. The round trip holds only while group and section stay within 0..99.
     */
    public static ServerItem DecodeIDSection(Integer codedID)
    {
        Integer iServer = codedID/10000;
        Integer iGroup = (codedID - iServer.intValue()*10000)/100;
        Integer iSection = codedID - iServer.intValue()*10000 - iGroup*100;
        return new ServerItem(iServer-1, iGroup, iSection);
    }

    /**
     * Hands the job to DownloaderService; this method itself does no network work.
     */
    public static void Download(Context ctx, String url, String dir, String filename, String ref)
    {
        DownloaderService.StartDownload(ctx, 0, url, dir, filename, ref);
    }

    /**
     * Opens the system DownloadManager's list of downloads; a device without that screen throws
     * ActivityNotFoundException.
     */
    public static void OpenDownloads(Context ctx)
    {
        Intent dm = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
        ctx.startActivity(dm);
    }

    /**
     * Рассчитываем общий объем памяти по указанному пути
     */
    @SuppressWarnings("deprecation")
    public static long TotalMemory(String path){
        // Unlike FreeMemory, an invalid path throws here instead of returning 0.
        StatFs statFs = new StatFs(path);
        // Casting to long before multiplying keeps block count times block size from overflowing
        // int on large volumes.
        return (long) statFs.getBlockCount() * statFs.getBlockSize();
    }

    /**
     * Рассчитываем свободный объем памяти по указанному пути
     */
    @SuppressWarnings("deprecation")
    public static long FreeMemory(String path){
        // Stays 0 when StatFs fails, for example on a path that does not exist, so 0 also means
        // unknown.
        long Free=0;
        try{
            StatFs statFs = new StatFs(path);
            Free  = (long) statFs.getAvailableBlocks() *statFs.getBlockSize();
        } catch(Exception e){

        }
        return Free;
    }

    /**
     * time is in milliseconds. Only minutes and seconds are printed, as a duration (in UTC), so
     * an hour or more wraps.
     */
    public static String GetTimeStr(int time)
    {
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    /**
     * Null view or null text leaves the view untouched. "" hides it with GONE, so it takes no
     * layout space, and any other text shows it.
     */
    public static void setTextAndVisibility(TextView textView, String str){
        if(textView!=null && str!=null) {
            if (str.equals("")) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(str);
            }
        }
    }

    /**
     * Sets no user agent, so Jsoup's default is sent. Like the other Jsoup helpers it returns an
     * unexecuted Connection, and the caller runs get() or execute() on a worker thread.
     */
    public static Connection JsoupConnectAndroidAgent(String URL)
    {
        return Jsoup.connect(URL).followRedirects(true).timeout(MediaConstants.CONNECTION_TIMEOUT);
    }

    public static Connection JsoupConnectIpadAgent(String URL)
    {
        return Jsoup.connect(URL).userAgent(MediaConstants.USER_AGENT_IPAD).followRedirects(true).timeout(MediaConstants.CONNECTION_TIMEOUT);
    }

    public static Connection JsoupConnect(String URL)
    {
        return Jsoup.connect(URL).userAgent(MediaConstants.USER_AGENT).followRedirects(true).timeout(MediaConstants.CONNECTION_TIMEOUT);
    }

    /**
     * Adds a single extra header on top of the shared user agent, timeout and redirect settings.
     */
    public static Connection JsoupConnect(String URL, String headerName, String headerValue)
    {
        return Jsoup.connect(URL)
                .userAgent(MediaConstants.USER_AGENT)
                .header(headerName, headerValue)
                .followRedirects(true)
                .timeout(MediaConstants.CONNECTION_TIMEOUT);
    }

    /**
     * Sends referer as the Referer header along with the standard user agent.
     */
    public static Connection JsoupConnectWithRef(String URL, String referer)
    {
        return Jsoup.connect(URL).userAgent(MediaConstants.USER_AGENT).followRedirects(true).referrer(referer).timeout(MediaConstants.CONNECTION_TIMEOUT);
    }

    /**
     * The subject is reused as EXTRA_TITLE, and title is only the chooser's heading.
     */
    public static void ShareIt(Context ctx, String title, String subjectShare, String textShare)
    {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");

        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subjectShare);
        sharingIntent.putExtra(Intent.EXTRA_TITLE, subjectShare);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, textShare);
        ctx.startActivity(Intent.createChooser(sharingIntent, title));
    }

    public static void OpenURLExtApp(Context ctx, String urlfile, String title)
    {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(Utils.getExtension(urlfile));
            if (type == null){
                type = "*/*";
            }
            URL url = new URL(urlfile);
            Uri uri = Uri.parse(url.toURI().toString());
            intent.setDataAndType(uri, type);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TITLE, title);
            intent.putExtra(Intent.EXTRA_TEXT, urlfile);


            ctx.startActivity(Intent.createChooser(intent, "Открыть с помощью ..."));

        } catch(ActivityNotFoundException e){
            // A missing handler becomes a toast instead of a crash.
            Utils.ShowToast("Не найдено внешнее приложение для файла", ctx);
        } catch(Exception e1){
            e1.printStackTrace();
        }
    }

    /**
     * Opens the URL with ACTION_VIEW and shows a toast when no app can handle it; other exceptions
     * are only printed.
     */
    public static void PlayYoutubeClip(Context ctx, String url)
    {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            ctx.startActivity(intent);
        } catch(ActivityNotFoundException ex)  {
            Utils.ShowToast("Не найдено приложение для проигрывания клипа с YouTube", ctx);
        }catch(Exception ex1){
            ex1.printStackTrace();
        }
    }

    /**
     * The MIME type is null for unknown extensions, which leaves matching to the file Uri alone.
     */
    public static void OpenFileExtApp(Context ctx, String path, String file)
    {
        Intent newIntent = new Intent(android.content.Intent.ACTION_VIEW);
        // Takes the extension from file, not from path.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(Utils.getExtension(file));
        newIntent.setDataAndType(Uri.fromFile(new File(path, file)), mimeType);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ctx.startActivity(newIntent);
        } catch (ActivityNotFoundException e) {
            Utils.ShowToast("Не найдено внешнее приложение для открытия файла", ctx);
        }
    }

    /**
     * Blocking network call that treats HTTP 200 from the store's details page as "present". Any
     * other status or exception gives false.
     */
    public static boolean isPackageInMarket(String packageName)
    {
        boolean flagPresent = false;

        try {
            URL url = new URL("https://play.google.com/store/apps/details?id="+packageName);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.connect();
            flagPresent= (httpURLConnection.getResponseCode() == 200);
            httpURLConnection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flagPresent;
    }

    /**
     * True when any installed activity resolves a market: search URI; the query text is
     * irrelevant.
     */
    public static boolean isMarketAvailable(Context context){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://search?q=foo"));
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        return list != null && !list.isEmpty();
    }


    /**
     * MODE_PRIVATE truncates, so each call replaces the log file in the app's private storage
     * rather than appending to it.
     */
    public static void writeToFile(Context ctx, String data) {
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(ctx.openFileOutput("lazymedia.log", Context.MODE_PRIVATE));
            outputStreamWriter.write(data);
            outputStreamWriter.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps each pair of characters taken from the first 26 positions of hash_from and hash_to,
     * then Base64-decodes the result as UTF-8. Both hashes need at least 26 characters, and an
     * undecodable result yields "".
     */
    public static String UppodEncode(String crypt_str, String hash_from, String hash_to)
    {
        char[] ar1 = hash_from.toCharArray();
        char[] ar2 = hash_to.toCharArray();

        // Each swap goes through the placeholder "___", so the input must not already contain that
        // sequence. Because replaceAll takes regexes, a hash character that is a regex
        // metacharacter acts as a pattern rather than a literal.
        for(int i=0;i<26;i++){
            String sar1=String.valueOf(ar1[i]);
            String sar2=String.valueOf(ar2[i]);
            crypt_str=crypt_str
                    .replaceAll(sar1, "___")
                    .replaceAll(sar2, sar1)
                    .replaceAll("___", sar2);
        }

        // Base64.decode throws IllegalArgumentException on bad input, and this method does not
        // catch it.
        byte[] data = Base64.decode(crypt_str, Base64.DEFAULT);

        String s = "";
        try {
            s = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }
        return s;
    }

    /**
     * Returns true as soon as any network reports connected, of any type.
     */
    public static boolean hasInternetConnection(Context ctx)
    {
        boolean flagInternet=false;
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if(netInfo!=null){
                for (NetworkInfo ni : netInfo) {
                    if (ni.isConnected()) {
                        return true;
                    }
                }
            }
        }

        return flagInternet;
    }

    /**
     * Same scan as hasInternetConnection, but only networks whose type name equals "WIFI",
     * ignoring case, count.
     */
    public static boolean hasWifiInternetConnection(Context ctx)
    {
        boolean flagInternet=false;
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if(netInfo!=null){
                for (NetworkInfo ni : netInfo) {
                    if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                        if (ni.isConnected()) {
                            return true;
                        }
                }
            }
        }

        return flagInternet;
    }

    /**
     * Handles only embed-style URLs. The id is the text between "embed/" and "?", or the rest of
     * the URL when there is no "?". Returns a list of at most one element, empty on any failure or
     * for other URL forms.
     */
    public static ArrayList<MediaElement> GetYoutubeMediaElement(String youtubeURL)
    {
        ArrayList<MediaElement> result = new ArrayList<MediaElement>();
        try{
            if(youtubeURL.contains("embed/")){
                String youtubeID=Utils.substringPart(youtubeURL, "embed/", "?");
                // Blocking fetch from the YouTube Data API for the snippet and contentDetails
                // parts.
                String jsonStr = Utils.GetHTML("https://www.googleapis.com/youtube/v3/videos?part=snippet,contentDetails&id="+youtubeID+"&key="+MediaConstants.YOUTUBE_API_KEY);
                if(jsonStr.length()>0){
                    JSONObject jsonBase=new JSONObject(jsonStr);
                    MediaElement r=Utils.ParceYoutubeData(jsonBase);
                    if(r!=null){
                        result.add(r);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Reads only the first entry of "items"; an empty array or a missing field throws
     * JSONException, which makes the result null.
     */
    public static MediaElement ParceYoutubeData(JSONObject json)
    {
        MediaElement me=null;
        try {
            JSONObject baseItem=json.getJSONArray("items").getJSONObject(0);

            String url="http://www.youtube.com/watch?v="+baseItem.getString("id");
            String title=baseItem.getJSONObject("snippet").getString("title")+" @ YouTube";

            me=new MediaElement();
            // The title is URI-encoded before being used as the filename.
            me.filename= Uri.encode(title);
            me.URLContent= url;
            // Reduces the ISO 8601 duration by plain string replacement: "PT1H2M3S" gives "1:2:3"
            // and "PT4M5S" gives "4:5". No zero-padding is added, so minutes and seconds may print
            // as single digits.
            me.length=baseItem.getJSONObject("contentDetails").getString("duration").replace("PT", "").replace("H", ":").replace("M", ":").replace("S", "");
            // Upper-cases the definition field, so "hd" becomes "HD".
            me.format=baseItem.getJSONObject("contentDetails").getString("definition").toUpperCase();

            me.typeLink= MediaTypes.TypeLink.youtube_link;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return me;
    }

    /**
     * Formats a count of seconds as a GMT clock time; 3725 gives "01:02:05". Whole days drop out,
     * so 90000 seconds prints as "01:00:00".
     */
    public static String GetFormattedTime(int sec)
    {
        TimeZone tz = TimeZone.getTimeZone("GMT");
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        df.setTimeZone(tz);
        // sec*1000 is computed in int arithmetic before conversion to long.
        return df.format(new Date(sec*1000));
    }

    public static String Html2Text(String html)
    {
        return Jsoup.parse(html).text();
    }

    /**
     * Any url not starting with "http" gets domen prepended as is, so ("/x", "d") gives "d/x"; the
     * caller supplies the joining slash.
     */
    public static String GetFullUrl(String url, String domen)
    {
        return !url.startsWith("http")?domen+url:url;
    }

    /**
     * getPackageInfo throws NameNotFoundException for packages that are not installed, and that
     * exception is the "absent" signal.
     */
    public static boolean isPackageExisted(Context ctx, String targetPackage){
        PackageManager packageManager = ctx.getPackageManager();
        boolean flagPresent=false;
        try{
            packageManager.getPackageInfo(targetPackage,PackageManager.GET_META_DATA);
            flagPresent=true;
        }catch (PackageManager.NameNotFoundException e){
            flagPresent=false;
        }
        return flagPresent;
    }

    /**
     * Tries the store app's market: scheme first. If nothing handles it, falls back to the store's
     * web page in a browser.
     */
    public static void OpenInMarket(Context ctx, String targetPackage) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + targetPackage));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            // The fallback start is not guarded, so a device with no browser either throws
            // ActivityNotFoundException from here.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + targetPackage));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        }

    }

    /**
     * Checks the multitouch feature, so a device with only single-touch input counts as having no
     * touch screen.
     */
    static public boolean hasTouchScreen(Context context){
        return  context.getPackageManager().hasSystemFeature (PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
    }

    /**
     * Shows a banner only to non-ad-free users on multitouch devices; otherwise the layout is left
     * as it was.
     */
    static public void loadAds(final Context mActivity, final LinearLayout adViewLayout)
    {

        if(!LazyMediaApplication.getInstance().isAdFree(false) && Utils.hasTouchScreen(mActivity)){
            adViewLayout.removeAllViews();
            // The container stays hidden until the ad request answers, so no empty space shows
            // while it loads.
            adViewLayout.setVisibility(View.GONE);
            final AppBrainBanner banner = new AppBrainBanner(mActivity);
            banner.setSize(AppBrainBanner.BannerSize.STANDARD);
            banner.setColors(9);
            banner.setDesign(0x2);
            banner.setButtonTextIndex(2);
            adViewLayout.addView(banner);
            // Set up the banner listener to be notified when there are updates on the status of this banner.
            banner.setBannerListener(new BannerListener() {
                @Override
                public void onAdRequestDone(final boolean gotAd) {
                    // On success the banner's height is set from the bannerHeight dimension
                    // resource; both outcomes make the container visible.
                    if (gotAd) {
                        adViewLayout.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams params = banner.getLayoutParams();
                        params.height= mActivity.getResources().getDimensionPixelSize(R.dimen.bannerHeight);
                        banner.requestLayout();
                    } else {
                        adViewLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onClick() {
                }
            });
            // The request is started only after the listener is attached, so the result callback
            // cannot be missed.
            banner.requestAd();
        }
    }


}
