package com.dordetro.mediamodel;

import com.dordetro.lmplus.Utils;
import com.dordetro.mediamodel.MediaTypes.TypeContent;
import com.dordetro.mediamodel.MediaTypes.TypeFile;
import com.dordetro.mediamodel.MediaTypes.TypeLink;

/**
 * One list entry. typeRecord decides whether it is a file or a folder-like record.
 */
public class MediaElement {

   public TypeLink      typeLink;     //Тип ссылки из TypeLink
   public String        id;           //ID объекта
   public String        URLContent;   //URL, полученный в результате парсинга страницы
   public String        length;       //Длительность
   public String        filename;     //Имя файла
   public String        filesize;     //Размер файла
   public String        format;       //Формат
   public String        URLThumb;     //Уменьшенная иконка из URL
   public String        URLContentLite; //URL записи для вывода в списке файлов
   public String        URLTorrent;     //URL torrent файла (если есть)

   public TypeFile      typeRecord;   //Тип записи из TypeFile

   public String        folderTitle;      //Заголовок папки (контента, имени категории, жанра и т.п.)
   public String        folderURL;        //Адрес папки
   public String        folderDescription;//Описание папки

   public MediaElement()
   {
      Empty();
   }

   public MediaElement(
       String    _filename,
       String    _filesize,
       String    _format,
       String    _length,
       String    _URLContent
   ) {
      Empty();
      filename = _filename;
      filesize = _filesize;
      format = _format;
      length = _length;

      URLContent = _URLContent;
   }

   /**
    * Resets every string to "", so no field is null after either constructor. Defaults to a plain
    * file with a file link.
    */
   protected void Empty() {

      typeRecord = TypeFile.file;
      typeLink = TypeLink.file_link;

      id = "";

      filename = "";
      filesize = "";
      format = "";
      length = "";

      URLContent = "";
      URLThumb = "";
      URLContentLite = "";
      URLTorrent = "";

      folderURL = "";
      folderTitle = "";
      folderDescription = "";
   }

   /**
    * Every type other than file counts as a folder, including level_up.
    */
   public boolean isFolder() {

      return (typeRecord != TypeFile.file);
   }

   public boolean isValid() {
      return true;
   }

   //Определяет тип содержимого по расширению в URLContent
   public TypeContent GetRealTypeContent()
   {
      String ext = Utils.getExtension(URLContent);
      TypeContent type;

      if (MediaConstants.EXT_VIDEO.contains(ext))
         type = TypeContent.video;
      else
      if (MediaConstants.EXT_AUDIO.contains(ext))
         type = TypeContent.audio;
      else
      if (MediaConstants.EXT_TEXT.contains(ext))
         type = TypeContent.text;
      else
      if (MediaConstants.EXT_APP.contains(ext))
         type = TypeContent.application;
      else
         type = TypeContent.unknow;

      return type;
   }

}
