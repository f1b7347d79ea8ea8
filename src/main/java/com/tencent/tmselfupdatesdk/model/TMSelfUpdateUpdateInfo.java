/*
 * Describes the result of a self-update check and passes it through Android Parcels, as
 * TMAppUpdateInfo does but without a package name or patch algorithm. Most fields are private
 * behind getters and setters, while versionname and versioncode are public and have neither. The
 * Parcel constructor reads the nine fields in the order writeToParcel writes them. This layout
 * differs from TMAppUpdateInfo's, which adds packageName after overwriteChannelid and
 * patchAlgorithm at the end, so a Parcel written by one class cannot be read by the other.
 */
package com.tencent.tmselfupdatesdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TMSelfUpdateUpdateInfo implements Parcelable {
	/**
	 * Codes for updateMethod: no update, a full apk, or a patch whose size comes from
	 * getPatchSize.
	 */
	public static final int UpdateMethod_NoUpdate = 0;
	public static final int UpdateMethod_Normal = 1;
	public static final int UpdateMethod_ByPatch = 2;
	
	/**
	 * can self update
	 */
	public static final int STATUS_OK = 0;
	/**
	 * fail to request update information
	 */
	public static final int STATUS_CHECKUPDATE_FAILURE = 1;
	/**
	 * empty update information
	 */
	public static final int STATUS_CHECKUPDATE_RESPONSE_IS_NULL = 2;
	
	/** 状态*/
	private int status = STATUS_OK;
	/** 升级方式*/
	private int updateMethod;
	/** 新安装包大小*/
	private long newApkSize;
	/** 补丁大小*/
	private long patchSize;
	/** 新功能*/
	private String newFeature;
	/** 下载地址*/
	private String updateDownloadUrl;
	/** 存在渠道id冲突 */
	private byte overwriteChannelid;
	/** 新安装包版本名*/
	public String versionname;
	/** 新安装包版本号*/
	public int versioncode;
	
	
	/**
	 * There is no no-argument constructor, so every instance starts from either this full set of
	 * values or a Parcel.
	 */
	public TMSelfUpdateUpdateInfo(int status, int updateMethod, long newApkSize,
			long patchSize, String newFeature, String updateDownloadUrl,
			byte overwriteChannelid, String versionname, int versioncode) {
		super();
		this.status = status;
		this.updateMethod = updateMethod;
		this.newApkSize = newApkSize;
		this.patchSize = patchSize;
		this.newFeature = newFeature;
		this.updateDownloadUrl = updateDownloadUrl;
		this.overwriteChannelid = overwriteChannelid;
		this.versionname = versionname;
		this.versioncode = versioncode;
	}

	/**
	 * Field order must match writeToParcel exactly; reading a byte where an int was written would
	 * misalign all later fields.
	 */
	protected TMSelfUpdateUpdateInfo(Parcel in) {
        this.status = in.readInt();
        this.updateMethod = in.readInt();
        this.newApkSize = in.readLong();
        this.patchSize = in.readLong();
        this.newFeature = in.readString();
        this.updateDownloadUrl = in.readString();
        this.overwriteChannelid = in.readByte();
        this.versionname = in.readString();
        this.versioncode = in.readInt();
    }
    
    public long getNewApkSize() {
		return newApkSize;
	}

	public String getNewFeature() {
		return newFeature;
	}

	public byte getOverwriteChannelid() {
		return overwriteChannelid;
	}

	public long getPatchSize() {
		return patchSize;
	}

	public int getStatus() {
		return status;
	}

	public String getUpdateDownloadUrl() {
		return updateDownloadUrl;
	}

	public int getUpdateMethod() {
		return updateMethod;
	}
	
	/**
	 * Setters store values as given, so a status or updateMethod outside the declared codes is
	 * accepted unchanged.
	 */
	public void setNewApkSize(long newApkSize) {
		this.newApkSize = newApkSize;
	}

	public void setNewFeature(String newFeature) {
		this.newFeature = newFeature;
	}

	public void setOverwriteChannelid(byte overwriteChannelid) {
		this.overwriteChannelid = overwriteChannelid;
	}

	public void setPatchSize(long patchSize) {
		this.patchSize = patchSize;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUpdateDownloadUrl(String updateDownloadUrl) {
		this.updateDownloadUrl = updateDownloadUrl;
	}

	public void setUpdateMethod(int updateMethod) {
		this.updateMethod = updateMethod;
	}
	
	@Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
        dest.writeInt(this.updateMethod);
        dest.writeLong(this.newApkSize);
        dest.writeLong(this.patchSize);
        dest.writeString(this.newFeature);
        dest.writeString(this.updateDownloadUrl);
        // overwriteChannelid is written as a single byte, so the reader must use readByte at the
        // same position.
        dest.writeByte(this.overwriteChannelid);
        dest.writeString(this.versionname);
        dest.writeInt(this.versioncode);
    }

    /**
     * Android finds this static field by name when recreating instances from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		
		@Override
		public TMSelfUpdateUpdateInfo createFromParcel(Parcel in) {
			return new TMSelfUpdateUpdateInfo(in);
		}
		
		@Override
		public TMSelfUpdateUpdateInfo[] newArray(int size) {
			return new TMSelfUpdateUpdateInfo[size];
		}
	};
	
	@Override
	public String toString() {
		// Builds one 'name :value' line per field in parcel order, with the last line left
		// unterminated.
		String text = "status :" + status + "\n";
		text += "updateMethod :" + updateMethod + "\n";
		text += "newApkSize :" + newApkSize + "\n";
		text += "patchSize :" + patchSize + "\n";
		text += "newFeature :" + newFeature + "\n";
		text += "updateDownloadUrl :" + updateDownloadUrl + "\n";
		text += "overwriteChannelid :" + overwriteChannelid+ "\n";
		text += "versionname :" + versionname+ "\n";
		text += "versioncode :" + versioncode;
		
		return text;
	}
}
