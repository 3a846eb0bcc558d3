/*
 * Turns video pages on the vk site into a browsable list held in the inherited Videos collection.
 * Callers set VKVideoFiles and RootFiles, then call GetNextLevelList. It records the folder name
 * and URL history, then runs BuildStructureFiles on a background thread and reports a result code
 * to the listener. With an empty URL, the root list is built from VKVideoFiles as folders,
 * followed by RootFiles. With a URL, a level-up entry is added, then one playable entry per
 * quality found in the embed page's flashvars.
 */
package com.dordetro.mediamodel;

import android.os.AsyncTask;
import android.util.Log;

import com.dordetro.lmplus.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class MediaArticleVK extends MediaArticle {

   /**
    * Extra elements appended after the folder entries at the root level, and after parsed videos
    * when the three-argument ParseVKEmbedURL is called with true.
    */
   public MediaListFiles RootFiles = new MediaListFiles(MediaTypes.TypeContent.video);

   public class VKVideoFile {
      public String FileName;
      public String Description;
      public String URL;

      public VKVideoFile(String _Filename, String _URL)
      {
         FileName = _Filename;
         Description = "";
         URL = _URL;
      }

      public VKVideoFile(String _Filename, String _Description, String _URL)
      {
         FileName = _Filename;
         Description = _Description;
         URL = _URL;
      }
   }

   /**
    * Must be assigned before BuildStructureFiles runs with an empty URL, since that branch
    * iterates it with no null check.
    */
   public ArrayList<VKVideoFile> VKVideoFiles;

   String HistoryFolderStr = ""; //Имя файла в списке, по которому открыто текущее состояние
   boolean flagUseTitle = true; //Использоваь префикс в имени, связанном с именем файла
   boolean flagExternalURL; //URL на сервере vk задано как адрес страницы на сторонем сервере, которая содержит iframe с адресом на сервере vk

   public MediaArticleVK(MediaStructure.Server _server, String _id)
   {
      super(_server, _id);
      flagExternalURL = false;
   }

   public MediaArticleVK(MediaStructure.Server _server, String _id, boolean _flagExternalUrl)
   {
      super(_server, _id);
      flagExternalURL = _flagExternalUrl;
   }

   /**
    * Steps before the task runs on the caller's thread, so BuildStructureFiles already sees the
    * new HistoryFolderStr and URL.
    */
   public void GetNextLevelList(int position, String prevFolderStr, boolean addToStack, String url, MediaTypes.TypeContent _typeContent, OnLoadListMedia loadListMediaListener) {

      HistoryFolderStr = prevFolderStr;

      if (addToStack) {
         if (HistoryListURL == null)
            HistoryListURL = new Stack<>();

         // Saves the URL being left before it is overwritten, so the previous level stays
         // recorded.
         HistoryListURL.push(currentURLListFiles);

         currentURLListFiles = url;
      }

      new AsyncTask<Void, Void, Integer>() {
         protected Integer doInBackground(Void... unused) {

            try {
               BuildStructureFiles(url); // Построение дерева по шаблону
            } catch (Exception e) {
               e.printStackTrace();
               // 1 and 0 match MediaConstants.PARSE_ERROR and PARSE_OK.
               return 1;
            }

            return 0;
         }

         protected void onPostExecute(Integer result) {
            // AsyncTask runs this on the main thread, so the listener may touch UI.
            loadListMediaListener.AfterParce(result);
         }
      }.execute();
   }

   public void SetUseTitle(boolean flag)
   {
      flagUseTitle = flag;
   }

   public String GetURLFolder(String folder)
   {
      return folder;
   }

   /**
    * Returns the src of the first iframe whose src contains "//vk". It returns "" on a non-200
    * status or any exception.
    */
   public String GetVKExternalUrl(String URL)
   {
      String VKURL = "";
      try {
         Connection connect = Jsoup.connect(URL);
         Connection.Response response = connect.execute();
         if (connect.response().statusCode() == 200) {
            Document document = response.parse();
            Element link = document.select("iframe[src*=//vk]").first();
            VKURL = Utils.SoupGetAttr(link, "src");
         }
      }
      catch (Exception ex) {
         ex.printStackTrace();
      }
      return VKURL;
   }

   /**
    * Loads the embed page, reads the flashvars param and adds one MediaElement per available
    * quality, checked in order 240, 360, 480, 720. Example: name "Show.Ep1", no_flv=1 and only
    * url360 present give "Show.Ep1.360.mp4" with format "360p". Errors are printed, not thrown, so
    * partial additions may remain.
    */
   public void ParseVKEmbedURL(String embedVKURL, String name) throws IOException {

      Log.w("VK", ">" + embedVKURL);

      try {
         Connection connectOld = Utils.JsoupConnect(embedVKURL);
         Connection.Response responseOld = connectOld.execute();

         if (connectOld.response().statusCode()==200) {
            Document document = responseOld.parse();
            Element linkOld = document.select("param[name=flashvars]").first();

            String params = Utils.SoupGetAttr(linkOld, "value");
            String FileExt = ".mp4";
            // Only an explicit no_flv value of "0" switches to .flv; a missing value keeps .mp4.
            if (Utils.substringPart(params, "no_flv=", "&").equals("0"))
               FileExt = ".flv";

            String VideoDuration = "";
            try {
               // A missing or non-numeric duration leaves VideoDuration empty without aborting the
               // parse.
               int durationSec = Integer.parseInt(Utils.substringPart(params, "duration=", "&"));
               VideoDuration = Utils.GetFormattedTime(durationSec);
            } catch (Exception ignore) {
            }

            String URLVideo240 = Utils.substringPart(params, "url240=", "&");
            if (!URLVideo240.equals(""))
               Videos.Add(new MediaElement(name + ".240" + FileExt, "", "240p", VideoDuration, URLVideo240));

            String URLVideo360 = Utils.substringPart(params, "url360=", "&");
            if (!URLVideo360.equals(""))
               Videos.Add(new MediaElement(name + ".360" + FileExt, "", "360p", VideoDuration, URLVideo360));

            String URLVideo480 = Utils.substringPart(params, "url480=", "&");
            if (!URLVideo480.equals(""))
               Videos.Add(new MediaElement(name + ".480" + FileExt, "", "480p", VideoDuration, URLVideo480));

            String URLVideo720 = Utils.substringPart(params, "url720=", "&");
            if (!URLVideo720.equals(""))
               Videos.Add(new MediaElement(name + ".720" + FileExt, "", "720p", VideoDuration, URLVideo720));

         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void ParseVKEmbedURL(String embedVKURL, String name, boolean flagRootFiles) throws IOException {
      ParseVKEmbedURL(embedVKURL, name);
      if (flagRootFiles) BuildRootFiles();
   }

   public void BuildStructureFiles(String embedURL) throws IOException {

      // Cleared first so that repeated navigation doesn't stack old entries.
      Videos.Clear();

      if (!embedURL.equals(""))
      {
         MediaElement curElement;
         curElement = new MediaElement();
         // The level-up entry always comes first at a nested level.
         curElement.typeRecord = MediaTypes.TypeFile.level_up;
         Videos.Add(curElement);

         // Example: title "Movie" and HistoryFolderStr "Part 2" give "Movie.Part 2". With
         // flagUseTitle false, the result is just "Part 2".
         String titleFilename = (flagUseTitle ? title + "." : "") + HistoryFolderStr;
         // In external mode, a failed iframe lookup yields "", which is still passed on to be
         // parsed.
         if (flagExternalURL)
            ParseVKEmbedURL(GetVKExternalUrl(embedURL), titleFilename, false);
         else
            ParseVKEmbedURL(embedURL, titleFilename, false);
      }
      else {
         // Each entry becomes a folder whose folderURL is what a later GetNextLevelList receives
         // as url.
         for (int i = 0; i < VKVideoFiles.size(); i++) {
            MediaElement curElement = new MediaElement();
            curElement.typeRecord = MediaTypes.TypeFile.folder;
            curElement.folderURL = VKVideoFiles.get(i).URL;
            curElement.folderTitle = VKVideoFiles.get(i).FileName;
            curElement.folderDescription = VKVideoFiles.get(i).Description;

            Videos.Add(curElement);
         }

         BuildRootFiles();
      }
   }

   public void BuildRootFiles()
   {
      if (!RootFiles.IsEmpty()) {
         for (int i = 0; i < RootFiles.GetSize(); i++)
            Videos.Add(RootFiles.Get(i));
      }
   }

   /**
    * Collects every quoted http(s) address that contains video_ext, with the quotes stripped. The
    * lazy ".+?" ends a match at the next quote, so adjacent attributes aren't swallowed.
    */
   public ArrayList<String> ParceVKFromText(String html)
   {
      ArrayList<String> result = new ArrayList<>();
      Pattern p = Pattern.compile("\"https?\\:\\/\\/(www\\.)?vk.[com|ru].*?video_ext.+?\"",Pattern.MULTILINE);
      Matcher m = p.matcher(html);
      while (m.find()) {
         result.add(m.group().replace("\"", ""));
      }
      return result;
   }

}
