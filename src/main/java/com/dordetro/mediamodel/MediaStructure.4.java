package com.dordetro.mediamodel;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.dordetro.lib.ServerItem;
import com.dordetro.lmplus.ActivityMain;
import com.dordetro.lmplus.LazyMediaApplication;
import com.dordetro.lmplus.Utils;

public class MediaStructure  {
    public Server[] Servers;


    public class SectionFullName {
        public String Server="";
        public String Group="";
        public String Section="";

        public String GetServerSection(){
            return Server+"/"+Section;
        }
    }

    /**
     * Non-numeric input or an ID that does not resolve falls into the catch, leaving only the
     * fallback section name set.
     */
    public SectionFullName GetNameSection(Context ctx,String idEncoded){
        SectionFullName result=new SectionFullName();
        try{
            int idr=Integer.parseInt(idEncoded);
            ServerItem si=Utils.EncodeIDSection(idr);
            si=si.ToIndex();
            result=this.GetNameSection(ctx,si);

        }
        catch(Exception ex){
            result.Section="Неизвестный раздел";
        }
        return result;
    }
    public SectionFullName GetNameSection(Context ctx,ServerItem si){
        SectionFullName result=new SectionFullName();
        try{
            // Bad indexes or a missing resource land in the catch. The server name is assigned
            // before the section lookup, so it is kept when that lookup fails, while Group stays
            // empty.
            Server s=Servers[si.ServerIndexOrType];
            result.Server=s.name;
            result.Section= ctx.getResources().getString(s.GroupSections[si.GroupIndex].Sections[si.SectionIndex].Section);
            result.Group=s.GroupSections[si.GroupIndex].GetGroupSectionName(ctx);
        }
        catch(Exception ex){
            result.Section="Неизвестный раздел";
        }
        return result;
    }
    public interface OnSelectServerSection{
        void Apply(ServerItem si);
    }
    /**
     * Two chained dialogs: first a server, then a section from that server's flattened list. The
     * listener runs only after both choices. Positions index the application's MediaStructure,
     * which is read here instead of this instance.
     */
    public void SelectServerSection(final Context ctx, final OnSelectServerSection actionlistener){
        final MediaStructure MS= LazyMediaApplication.getInstance().GetMediaStructure();
        Utils.ShowListAdapter(ctx, false,"Выберите сервис...", MS.GetListNameServers(), 0, new ActivityMain.OnDefinitionListener() {
            @Override
            public void Apply(final int positionServer) {
                Utils.ShowListAdapter(ctx, false,"Выберите раздел "+MS.Servers[positionServer].name, MS.Servers[positionServer].GetFullListSections(ctx), -1, new ActivityMain.OnDefinitionListener() {
                    @Override
                    public void Apply(int position) {
                        final MediaStructure.Server curServer = MS.Servers[positionServer];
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
        Server[] servers=LazyMediaApplication.getInstance().GetMediaStructure().Servers;
        for (int i=0;i<servers.length;i++){
            Server s=GetServer(i);
            boolean flagDirectSkip=false;
            for (int d=0;d<skipServers.length;d++){
                if (skipServers[d]==s.typeServer){
                    flagDirectSkip=true;
                    break;
                }
            }
            for (int group=0;group<s.GroupSections.length;group++){
                for (int section=0;section<s.GroupSections[group].Sections.length;section++){
                    // A section is listed when its source type differs, or in every case when its
                    // server is in skipServers. IDs are built from the server type's ordinal, not
                    // its array position. Every ID is followed by "|", so a non-empty result ends
                    // with "|"; with no matches the result is "".
                    if (s.GroupSections[group].Sections[section].typeSource!=typeSource || flagDirectSkip){
                        result=result+Utils.DecodeIDSection(s.typeServer.ordinal(),group,section)+"|";
                    }
                }
            }
        }
        return result;
    }

    public class Property {
        private String Key;
        private String Description;

        public Property(String _Key,String _Description){
            Key=_Key;
            Description=_Description;
        }
        public Property(String _Description){
            Key=null;
            Description=_Description;
        }

        public String GetKey(){
            return Key;
        }


        public String GetDescription(){
            return Description;
        }
    }

    public class Definition {
        public String Title;
        public String ParamBase;
        public boolean Encode;
        public Property[] Values;
        public int ArrayResource;
        public Definition(String _Title, String _ParamBase, Property[] _Values){
            Title=_Title;
            ParamBase=_ParamBase;
            Values=_Values;
            ArrayResource=0;
            Encode=true;
        }
        public Definition(String _Title, String _ParamBase, int _ArrayResource){
            Title=_Title;
            ParamBase=_ParamBase;
            Values=null;
            ArrayResource=_ArrayResource;
            Encode=true;
        }
        public Definition(String _Title, String _ParamBase, Property[] _Values, boolean _encode){
            Title=_Title;
            ParamBase=_ParamBase;
            Values=_Values;
            ArrayResource=0;
            Encode=_encode;
        }

        public String WithCheckEncode(String str){
            // Encode is true unless the four-argument constructor turns it off.
            if (Encode) return Uri.encode(str) ;
            else return str;

        }



        public String GetDefinitionKey(Context ctx, int index){
            String s;
            // With no Values, the string array resource supplies both the keys and the
            // descriptions.
            if (Values==null) {
                String[] tmp=ctx.getResources().getStringArray(ArrayResource);
                s=WithCheckEncode(tmp[index]);
            }
            else {
                // A property with no key sends its description as the URL value.
                if (Values[index].Key!=null)
                    s=WithCheckEncode(Values[index].Key);
                else
                    s=WithCheckEncode(Values[index].Description);
            }
            return s;
        }

        /**
         * Uses the same source and order as GetDefinitionKey, so a position picked from this list
         * is the index to pass to it.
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


    public class Section {
        public int Section;
        public String URL;
        MediaTypes.TypeSource typeSource;
        public String RuleBase;
        public boolean UseOrder;
        public String ParamSearch;
        public Definition[] Filter;

        public Section(int _Section, String _URL,MediaTypes.TypeSource _typeSource) {
            Section = _Section;
            URL = _URL;
            typeSource=_typeSource;
            RuleBase=null;
            UseOrder=true;
            ParamSearch=null;
            Filter=null;
        }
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
         * Entry 0 is the "no filter" choice, so list entry i maps to Filter[i-1]. Throws
         * NullPointerException when Filter is null.
         */
        public String[] GetListFilterGroups(){
            String[] list=new String[Filter.length+1];
            list[0]="без фильтра";
            for (int i=1;i<list.length;i++){
                list[i]=Filter[i-1].Title;
            }
            return list;
        }

        public String[] GetListFilter(Context ctx,int FilterIndex){
            return Filter[FilterIndex].GetListDescription(ctx);
        }

    }
    public class GroupSection{
        public MediaTypes.TypeContent typeContent;
        public boolean isThumbSquare;
        public Section[] Sections;

        public GroupSection(MediaTypes.TypeContent _TypeContent,boolean _isThumbSquare, Section[] _Sections){
            typeContent=_TypeContent;
            isThumbSquare=_isThumbSquare;
            Sections=_Sections;
        }

        public String GetGroupSectionName(Context ctx){
            return  ctx.getResources().getString(MediaConstants.TypeContentStr[typeContent.ordinal()]);
        }
    }

    public class Server {
        public boolean isActive;
        public MediaTypes.TypeServer typeServer;
        public MediaTypes.TypeSource typeSource;
        public String name;
        public String info;
        public MediaTypes.TypePreviewLayout Preview[];
        public MediaTypes.TypePreviewLayout PreviewSearch[];
        public  MediaTypes.TypePreviewLayout PreviewSearchHorizontal;
        public String RuleArticle;
        public String ParamArticle;
        public String RuleListArticles;
        public String ParamPage;
        public String RuleBase;
        public String RuleSearch;
        public String RuleSearchSection;
        public String ParamSearch;
        public String ParamFilter;
        public String ParamOrder;
        public String BaseURL;
        public String BaseURLSearch;
        public String ParamServerSearch;
        public  GroupSection[] GroupSections;
        public Definition Order;
        public MediaTypes.TypeEncoder typeEncoder;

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
         * Drops the last character of BaseURL, so a BaseURL ending in "/" comes back without it.
         * An empty BaseURL throws StringIndexOutOfBoundsException.
         */
        public String BaseURLDomain() {
            return BaseURL.substring(0, BaseURL.length() - 1);
        }

        public String GetListUrl(Context ctx,Section section,int OrderIndex,int FilterGroupIndex,int FilterIndex) {

            String resultURL;
            // A section's own RuleBase overrides the server-wide template.
            if (section.RuleBase==null) {
                resultURL=RuleBase;
            }
            else {
                resultURL=section.RuleBase;
            }

            String filterPropertyPart="";
            String filterKeyPart="";
            String orderPart="";

            // A FilterIndex of -1 means no filter, and FilterGroupIndex is then ignored. With a
            // ParamBase, the key is placed into it at {s} and fills [FP]. Without one, the bare
            // key fills [FK].
            if (FilterIndex>-1){
                if (section.Filter[FilterGroupIndex].ParamBase!=null) {
                    filterPropertyPart = section.Filter[FilterGroupIndex].ParamBase.replace("{s}", section.Filter[FilterGroupIndex].GetDefinitionKey(ctx,FilterIndex));
                }
                else filterKeyPart=section.Filter[FilterGroupIndex].GetDefinitionKey(ctx,FilterIndex);
            }
            // OrderIndex must be a valid index into Order's Values or its array resource.
            if (Order!=null) {
                orderPart=ParamOrder.replace("{s}",Order.GetDefinitionKey(ctx,OrderIndex));
            }

            // Plain text replacement in this fixed order. If an inserted value contains a token
            // that is replaced later (such as "[O]"), that token is substituted too. Parts that
            // are not used become empty strings.
            resultURL=resultURL.replace("[U]", BaseURL);
            resultURL=resultURL.replace("[P]", ParamPage);
            resultURL=resultURL.replace("[C]", section.URL);
            resultURL=resultURL.replace("[O]",orderPart);
            resultURL=resultURL.replace("[FP]",filterPropertyPart );
            resultURL=resultURL.replace("[FK]",filterKeyPart);
            return resultURL;
        }


        public String GetListUrlSearch(Context ctx,String SearchText) {
            String resultURL = RuleSearch;

            String searchParamPart = "";
            searchParamPart=ParamSearch.replace("{s}", Encoder(SearchText));
            resultURL=resultURL.replace("[U]", BaseURL);
            resultURL=resultURL.replace("[P]", ParamPage);
            resultURL=resultURL.replace("[SP]", searchParamPart);

            return resultURL;
        }

        /**
         * The server's ParamSearch fills [SP]. The section's ParamSearch, when present, fills [SC]
         * with the same encoded text; otherwise [SC] is removed.
         */
        public String GetListUrlSearchSection(Context ctx, Section section, String SearchText) {
            String resultURL = RuleSearchSection;
            String searchParamPart = "";
            searchParamPart=ParamSearch.replace("{s}", Encoder(SearchText));
            String searchCategoryPart = "";

            if (section.ParamSearch!=null){
                searchCategoryPart=section.ParamSearch.replace("{s}",Encoder(SearchText));
            }

            resultURL=resultURL.replace("[U]", BaseURL);
            resultURL=resultURL.replace("[P]", ParamPage);
            resultURL=resultURL.replace("[C]", section.URL);
            resultURL=resultURL.replace("[SP]", searchParamPart);
            resultURL=resultURL.replace("[SC]", searchCategoryPart);

            // Only for fsua, and only when the stored "fs_region" preference is exactly "ru":
            // every "/video/" in the finished URL collapses to "/". A missing preference reads as
            // "" and leaves the URL unchanged.
            if (typeServer==MediaTypes.TypeServer.fsua) {
                SharedPreferences lmPrefs=PreferenceManager.getDefaultSharedPreferences(ctx);
                String fs_region=lmPrefs.getString("fs_region","");

                if (fs_region.equals("ru")) resultURL = resultURL.replace("/video/", "/");
            }
            return resultURL;
        }

        /**
         * encode_1251 converts only the letters in Encoder1251's table; other non-ASCII characters
         * pass through raw. Any type other than none or encode_1251 uses Uri.encode.
         */
        public String Encoder(String str){
            switch (typeEncoder){
                case none:
                    return str;
                case encode_1251:
                    return Encoder1251(str);
                default:
                    return Uri.encode(str);
            }
        }

        public String Encoder1251(String str){

            String result="";
            String from="АаБбВвГгДдЕеЁёЖжЗзИиЙйКкЛлМмНнОоПпРрСсТтУуФфХхЦцЧчШшЩщЪъЫыЬьЭэЮюЯя";
            // Each letter at index pos in from becomes "%" plus to.substring(pos*2, pos*2+2), so
            // to must stay exactly twice as long as from and in the same order. For example, the
            // letter at index 3 takes characters 6 and 7 of to. Characters not found in from,
            // including spaces and URL-reserved characters, are copied unchanged.
            String to="C0E0C1E1C2E2C3E3C4E4C5E5A8B8C6E6C7E7C8E8C9E9CAEACBEBCCECCDEDCEEECFEFD0F0D1F1D2F2D3F3D4F4D5F5D6F6D7F7D8F8D9F9DAFADBFBDCFCDDFDDEFEDFFF";
            for (int i=0;i<str.length();i++){
                char curChar=str.charAt(i);
                int pos=from.indexOf(str.charAt(i));
                // For a character not in from, pos is -1 and toPos is -2, but toPos is only read
                // when pos > -1.
                int toPos=pos*2;
                if (pos>-1){
                    result+="%"+to.substring(toPos, toPos+2);
                }
                else result+=curChar;
            }
            return result;
        }

        public String GetArticleUrl(String _id) {
            String resultURL = RuleArticle;
            resultURL=resultURL.replace("[U]", BaseURL);
            resultURL=resultURL.replace("[A]", ParamArticle.replace("{s}", _id));

            return resultURL;
        }

        public String GetListArticlesUrl(String _id) {
            String resultURL = RuleListArticles;
            resultURL=resultURL.replace("[U]", BaseURL);
            resultURL=resultURL.replace("[A]", ParamArticle.replace("{s}", _id));
            resultURL=resultURL.replace("[P]", ParamPage);

            return resultURL;
        }
        /**
         * Rows run in group order, then section order, as "group/section". GetServerInfoByPosition
         * depends on this same order to map a picked row back to indexes.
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
         * Turns a flat position from GetFullListSections back into group and section indexes by
         * subtracting each group's size in turn. For groups of 3 and 4 sections, position 5 gives
         * GroupIndex 1 and SectionIndex 2. A position at or past the total leaves both indexes at
         * 0.
         */
        public ServerItem GetServerInfoByPosition(int ServerType, int position){
            ServerItem result=new ServerItem(ServerType,0, 0);
            int processed=0;
            for(int i=0;i<GroupSections.length;i++){
                if (position<GroupSections[i].Sections.length+processed) {
                    result.GroupIndex=i;
                    result.SectionIndex=position-processed;
                    break;
                }
                processed+=GroupSections[i].Sections.length;
            }
            return result;
        }
        /**
         * groupIndex is a TypeContent ordinal, not a position in GroupSections.
         */
        public int GetGroupIndex(int groupIndex){
            return GetGroupIndex(MediaTypes.TypeContent.values()[groupIndex]);
        }

        public int GetGroupIndex(MediaTypes.TypeContent typeContent){
            for(int i=0;i<GroupSections.length;i++){
                if (GroupSections[i].typeContent==typeContent){
                    return i;
                }

            }
            // A missing content type returns 0, which looks the same as a match on the first
            // group.
            return 0;
        }

    }

    public interface OnDatabaseChange{
        void Apply(int value);
    }

    public interface OnServerUrlListener{
        String GetListURL(Server server, Section section);
    }

    public interface OnServerClickListener{
        void menuClick(int position);
    }

    public interface OnServerMenuItemClickListener{
        void menuClick(int server, int group, int section);
    }

}
