/*
 * Holds an article's summary for list display and carries it between Android components as a
 * Parcelable. Both public constructors start from Empty, so each string is "" and each count is 0
 * unless set; writeToParcel and the private Parcel constructor must handle the eight fields in the
 * same order.
 */
package com.dordetro.mediamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.dordetro.lmplus.Utils;

public class MediaArticlePreview implements Parcelable {
        public String id;
        public String title;
        public String description;
        public String thumb_url;
        public String info_short;
        public String info;
        public Integer comments;
        public Integer articles;


        public MediaArticlePreview() {
            Empty();
        }

        public MediaArticlePreview(String _id, String _title, String _thumb_url, Integer _articles) {
            Empty();
            id = _id;
            title = _title;
            thumb_url = _thumb_url;
            articles = _articles;
        }

        /**
         * Sets non-null defaults, which lets isValid call equals with no null check.
         */
        public void Empty() {
            id = "";
            title = "";
            description = "";
            thumb_url = "";
            info_short = "";
            info = "";
            comments=0;
            articles=0;
        }

        /**
         * Both id and title must be non-empty; a field a caller set to null throws here.
         */
        public boolean isValid() {
            return (!title.equals("") && !id.equals(""));
        }




    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the private constructor; writeInt unboxes comments and articles,
     * so neither may be null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(title);
        parcel.writeString(description);
        parcel.writeString(thumb_url);
        parcel.writeString(info_short);
        parcel.writeString(info);
        parcel.writeInt(comments);
        parcel.writeInt(articles);
    }

    /**
     * Used by the platform to rebuild instances from a Parcel through the private constructor.
     */
    public static final Creator<MediaArticlePreview> CREATOR = new Creator<MediaArticlePreview>() {
        @Override
        public MediaArticlePreview createFromParcel(Parcel in) {
            return new MediaArticlePreview(in);
        }

        @Override
        public MediaArticlePreview[] newArray(int size) {
            return new MediaArticlePreview[size];
        }
    };

    private MediaArticlePreview(Parcel parcel) {
        id=parcel.readString();
        title=parcel.readString();
        description=parcel.readString();
        thumb_url=parcel.readString();
        info_short=parcel.readString();
        info=parcel.readString();
        comments =parcel.readInt();
        articles =parcel.readInt();
    }


    /**
     * Works on the parameter, which hides the title field; each Utils.substringTo call takes the
     * previous result, in the order '/', '(', '[', '-'.
     */
    public String getShortTitle(String title){
        String shortTitle = Utils.substringTo(title, '/');
        shortTitle=Utils.substringTo(shortTitle,'(');
        shortTitle=Utils.substringTo(shortTitle,'[');
        shortTitle=Utils.substringTo(shortTitle,'-');

        return  shortTitle;
    }
    }
