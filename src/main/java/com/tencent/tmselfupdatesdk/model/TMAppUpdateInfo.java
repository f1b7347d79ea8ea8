/*
 * Holds the result of one update check for an app package and passes it through Android Parcels.
 * Fields are public and are filled either directly or through the full constructor. writeToParcel
 * and the Parcel constructor walk the same eleven fields in the same order, so a field added to
 * one must be added at the same position in the other. updateMethod takes one of the
 * UpdateMethod_* codes and status one of the STATUS_* codes.
 */
package com.tencent.tmselfupdatesdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TMAppUpdateInfo implements Parcelable {
	/**
	 * Values for updateMethod: 0 means no newer version, 1 means a full apk download of newApkSize
	 * bytes, and 2 means a patch of patchSize bytes.
	 */
	public static final int UpdateMethod_NoUpdate = 0;
	public static final int UpdateMethod_Normal = 1;
	public static final int UpdateMethod_ByPatch = 2;
	
	/**
	 * can self update
	 */
	public static final int STATUS_OK = 0;
	/**
	 * request error
	 */
	public static final int STATUS_CHECKUPDATE_FAILURE = 1;
	/**
	 * request response is not contain updateInfo
	 */
	public static final int STATUS_CHECKUPDATE_RESPONSE_IS_NULL = 2;
	
	public String packageName;
	/**
	 * the server status/error code
	 */
    public int status = STATUS_OK;
    /**
     * check new version update methon
     */
    public int updateMethod;
    /**
     * the size of new version apk
     */
    public long newApkSize;
    /**
     * if updateMethod == UpdateMethod_ByPatch ,apkpatchSize is size of apkpatch
     */
    public long patchSize;
    /**
     * the message
     */
    public String newFeature;
    /**
     * apk path
     */
    public String updateDownloadUrl;
    
    public byte overwriteChannelid;
    
    /**
     * Neither constructor sets this, so it stays 0 unless assigned directly, but it is still
     * carried through the Parcel.
     */
    public short patchAlgorithm = 0;
    
    /** 新安装包版本名*/
    public String versionname;
    /** 新安装包版本号*/
    public int versioncode;

    /**
     * Leaves status at STATUS_OK, numbers at zero and strings null for the caller to fill in.
     */
    public TMAppUpdateInfo() {
    }
    
    public TMAppUpdateInfo(String packageName, int status, int updateMethod,
			long newApkSize, long patchSize, String newFeature,
			String updateDownloadUrl, byte overwriteChannelid,
			String versionname, int versioncode) {
		super();
		this.packageName = packageName;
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
	 * Reads fields in writeToParcel's order; any mismatch shifts every later read onto the wrong
	 * bytes.
	 */
	protected TMAppUpdateInfo(Parcel in) {
        this.status = in.readInt();
        this.updateMethod = in.readInt();
        this.newApkSize = in.readLong();
        this.patchSize = in.readLong();
        this.newFeature = in.readString();
        this.updateDownloadUrl = in.readString();
        this.overwriteChannelid = in.readByte();
        this.packageName = in.readString();
        this.versionname = in.readString();
        this.versioncode = in.readInt();
        // patchAlgorithm travels as an int and is narrowed back, so 3 is written as int 3 and read
        // as (short) 3.
        this.patchAlgorithm = (short) in.readInt();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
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
        dest.writeByte(this.overwriteChannelid);
        dest.writeString(this.packageName);
        dest.writeString(this.versionname);
        dest.writeInt(this.versioncode);
        dest.writeInt(this.patchAlgorithm);
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		
		@Override
		public TMAppUpdateInfo createFromParcel(Parcel in) {
			return new TMAppUpdateInfo(in);
		}
		
		@Override
		public TMAppUpdateInfo[] newArray(int size) {
			return new TMAppUpdateInfo[size];
		}
	};
	
	@Override
	public String toString() {
		// Builds one 'name :value' line per field, with null strings printed as null;
		// patchAlgorithm is not listed.
		String text = "status :" + status + "\n";
		text += "updateMethod :" + updateMethod + "\n";
		text += "newApkSize :" + newApkSize + "\n";
		text += "patchSize :" + patchSize + "\n";
		text += "newFeature :" + newFeature + "\n";
		text += "updateDownloadUrl :" + updateDownloadUrl + "\n";
		text += "overwriteChannelid :" + overwriteChannelid+ "\n";
		text += "packageName :" + packageName+ "\n";
		text += "versionname :" + versionname+ "\n";
		text += "versioncode :" + versioncode;
		
		return text;
	}
}
