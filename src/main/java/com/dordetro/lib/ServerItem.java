/*
 * Holds a server, group and section position, and converts the server and group values in place
 * between MediaStructure array indexes and enum ordinals. Each conversion returns this, so calls
 * can be chained. Each one reads the fields as the other form, so calling the same conversion
 * twice misreads them. SectionIndex is never changed.
 */
package com.dordetro.lib;

import com.dordetro.lmplus.LazyMediaApplication;
import com.dordetro.mediamodel.MediaStructure;

public class ServerItem {
	public int ServerIndexOrType;
	public int GroupIndex;
	public int SectionIndex;

	public ServerItem(int _ServerIndexOrType, int _GroupIndex, int _SectionIndex) {
		ServerIndexOrType = _ServerIndexOrType;
		GroupIndex = _GroupIndex;
		SectionIndex = _SectionIndex;
	}
	
	public ServerItem ToIndex() {
		MediaStructure MS = LazyMediaApplication.getInstance().GetMediaStructure();
		MediaStructure.Server s = MS.GetServer(ServerIndexOrType);
		// The server index is looked up from the found server's type, and the group goes through
		// that server's GetGroupIndex.
		this.ServerIndexOrType = MS.GetServerIndex(s.typeServer);
		GroupIndex = s.GetGroupIndex(GroupIndex);
		return this;
	}

	public ServerItem ToType() {
		MediaStructure MS = LazyMediaApplication.getInstance().GetMediaStructure();
		// Both fields are used as array indexes here, so values out of range throw.
		MediaStructure.Server s = MS.Servers[ServerIndexOrType];
		ServerIndexOrType = s.typeServer.ordinal();
		GroupIndex = s.GroupSections[GroupIndex].typeContent.ordinal();
		return this;
	}
	
}
