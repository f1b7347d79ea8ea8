/*
 * Keeps the game's local bookkeeping on disk and gives activities some display and permission
 * helpers, all through one shared instance. getPreloadPath picks a storage root and moves the
 * version and download directories under it, so it should run before verifyVersionExists and the
 * file methods that use them. The version file holds one JSON object with a "version" string,
 * seeded with "3007" when first created. The download file holds either the marker
 * "downloadSuccess" or the progress of a single file, and each save overwrites the last. Other
 * methods read package info, set immersive system UI, ask for storage permissions and size a
 * background image.
 */
package com.tencent.tmgp.hdyxnbhx;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Tools {

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static Tools selfInstance;
    private Activity curActivity;

    /**
     * Relative default that getPreloadPath replaces with a directory under the chosen storage
     * root, as it also does for downloadResPath.
     */
    private String versionPath = "data/data/com.tencent.tmgp.hdyxnbhx/version/";

	private String downloadResPath = "data/data/com.tencent.tmgp.hdyxnbhx/download/";
    
    /**
     * Appended to the storage root by getPreloadPath to form the returned preload directory.
     */
    private final String preloadPath = "/hdyx/";

    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Passed with the request so the activity's result callback can tell this request apart.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Set by verifyStoragePermission; it is true only when every storage permission was granted at
     * the last check.
     */
    private boolean havePermission = false;
    
    private Tools() {
    	this.curActivity = null;
    }

    
    public void replaceContent(String src,Object...arrObj){
    	
    }

    public static Tools getInstance() {
    	
        if (selfInstance == null) {
        	
            selfInstance = new Tools();
        }

        return selfInstance;
    }

    public String SERVER_ADDRESS() {

        return "https://api.game.example";
    }


    /**
     * Each file is created only when its directory was missing, since the helpers need the
     * directory to exist before createNewFile can succeed.
     */
    public void verifyVersionExists(){

        File downloadResDir = new File(downloadResPath);

        if(!downloadResDir.exists()){

            downloadResDir.mkdirs();
            getDownloadResFile();
        }

        File versionDir = new File(versionPath);

        if(!versionDir.exists()){

            versionDir.mkdirs();
            getVersionFile();
        }
    }

    public void writeVersionToFile(String version){

        File versionFile = getVersionFile();
        FileOutputStream fileOutputStream = null;

        try{

            // Opened without append, so each write replaces the whole file with one JSON object.
            fileOutputStream = new FileOutputStream(versionFile);
            JSONObject versionJson = new JSONObject();

            versionJson.put("version",version);

            String text = versionJson.toString();
            fileOutputStream.write(text.getBytes());
            fileOutputStream.flush();
        }
        catch(Exception e){

            e.printStackTrace();
        }
        finally {

            if (fileOutputStream != null) {

                try{

                    fileOutputStream.close();
                }
                catch (IOException e) {

                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads every line of the version file and parses the joined text as JSON; it returns "error"
     * if the file can't be read or has no "version" entry.
     */
    public String getCurVersion(){

        BufferedReader br = null;
        // Creates and seeds the file with "3007" if it is absent, so a first call reads "3007".
        File versionFile = getVersionFile();
        StringBuilder readStringBuilder = null;

        try {

            br = new BufferedReader(new FileReader(versionFile));
            String line = br.readLine();
            readStringBuilder = new StringBuilder();

            while (line != null) {

                readStringBuilder.append(line);
                readStringBuilder.append("\n");
                line = br.readLine();
            }

            br.close();
        }
        catch (IOException e) {


            e.printStackTrace();
        }

        String strRes = "error";

        if(readStringBuilder != null){

            String jsonStr = readStringBuilder.toString();

            try {

                JSONObject versionJson = new JSONObject(jsonStr);

                strRes = versionJson.getString("version");
            }
            catch (JSONException e) {

                e.printStackTrace();
            }
        }

        return strRes;
    }
    
    /**
     * Returns the version file and creates it on first use.
     */
    private File getVersionFile(){

        String path = versionPath +"dxr_version.txt";
        File file = new File(path);
        
        if(!file.exists()){

            try {

                file.createNewFile();

                String initVersion = "3007";
                // createNewFile has just made the file exist, so the getVersionFile call inside
                // writeVersionToFile returns it without coming back into this branch.
                writeVersionToFile(initVersion);
            }
            catch (IOException e) {

                e.printStackTrace();
            }
        }

        return file;
    }
    
    /**
     * Unlike the version file, a new progress file is left empty, which getDownloadContent reports
     * as "error".
     */
    private File getDownloadResFile(){

        String path = downloadResPath +"resDownload.txt";
        File file = new File(path);

        if(!file.exists()){

            try {

                file.createNewFile();
            }
            catch (IOException e) {

                e.printStackTrace();
            }
        }

        return file;
    }

    /**
     * Overwrites the progress file on every call, so only the latest file's progress survives.
     */
    public void saveDownloadResProgress(
            String filePath,
            long fileProgress,
            long totalLength,
            boolean isFinish){

        File progressFile = getDownloadResFile();
        FileOutputStream fileOutputStream = null;

        try{

            fileOutputStream = new FileOutputStream(progressFile);

            String text = "";

            if(isFinish){

                // A finished download is stored as the plain marker and drops the path and byte
                // counts.
                text = "downloadSuccess";
            }
            else{

                JSONObject progressJson = new JSONObject();

                progressJson.put("finish",isFinish);
                progressJson.put("fileProgress",fileProgress);
                progressJson.put("totalLength",totalLength);

                JSONObject finalJson = new JSONObject();
                // The progress object is nested as a string under filePath, e.g. a.zip at 100 of
                // 400 bytes gives one key "a.zip" whose value is the text of an object with finish
                // false, fileProgress 100 and totalLength 400.
                finalJson.put(filePath,progressJson.toString());
                text = finalJson.toString();
            }

            fileOutputStream.write(text.getBytes());
            fileOutputStream.flush();
        }
        catch(Exception e){

            e.printStackTrace();
        }
        finally {

            if (fileOutputStream != null) {

                try{

                    fileOutputStream.close();
                }
                catch (IOException e) {

                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns "downloadSuccess" once a download has finished; otherwise it returns the progress
     * string saved under path, or "error" when the file is empty, unreadable or holds no entry for
     * that path.
     */
    public String getDownloadContent(String path){

        BufferedReader br = null;
        File progressFile = getDownloadResFile();
        StringBuilder readStringBuilder = null;
        boolean isFinish = false;

        try {

            br = new BufferedReader(new FileReader(progressFile));
            String line = br.readLine();
            readStringBuilder = new StringBuilder();

            // The first line decides the format: the plain marker or a JSON object; a missing or
            // one-character line counts as no saved progress.
            if(line != null && line.length() >=2){

                isFinish = line.equals("downloadSuccess");
            }
            else{

                return "error";
            }

            while (line != null) {

                readStringBuilder.append(line);
                readStringBuilder.append("\n");
                line = br.readLine();
            }

            br.close();
        }
        catch (IOException e) {


            e.printStackTrace();
        }

        String strRes = "error";

        if(readStringBuilder != null){

            String jsonStr = isFinish?"downloadSuccess":readStringBuilder.toString();

            try {

                if(!isFinish){

                    JSONObject progressJson = new JSONObject(jsonStr);

                    // The value is the nested progress text, which callers must parse again as
                    // JSON; a path other than the one last saved throws and leaves "error".
                    strRes = progressJson.getString(path);
                }
                else{

                    strRes = jsonStr;
                }
            }
            catch (JSONException e) {

                e.printStackTrace();
            }
        }

        return strRes;
    }

    /**
     * Paths that don't exist are skipped, and the result of delete is ignored.
     */
    public void deleteFile(List<String> delFiles){

        for(int i=0;i<delFiles.size();i++){

            File delFile = new File(delFiles.get(i));

            if(delFile.exists()){

                delFile.delete();
            }
        }
    }
    
    /**
     * Builds the main expansion file path from the installed versionCode, e.g. versionCode 12
     * gives Android/obb/<package>/main.12.<package>.obb under external storage; it returns null if
     * the package can't be found.
     */
    public static File getMainObbFile(Context context) {

        try {

            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();

            int versionCode = packageManager.getPackageInfo(packageName, 0).versionCode;
            String strVersionCode = versionCode +"";

            return new File (Environment.getExternalStorageDirectory() + "/Android/obb/" + context.getPackageName()
                    + File.separator + "main." + strVersionCode + "." + packageName + ".obb");
        }
        catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns null when package info can't be read.
     */
    public String getVersionName(Context context){

        String versionName = null;
        try {

            PackageManager pm = context.getPackageManager();

            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);

            versionName = pi.versionName;
        }
        catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }

        return versionName;
    }

    public void hideVirtualKeyboard(Activity ctx) {

        int flag;

        // From KitKat the sticky immersive flag makes the hidden bars reappear only briefly on a
        // swipe; older versions get the plain immersive and low-profile flags instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            flag = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        } else {

            flag = View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }

        View decorView = ctx.getWindow().getDecorView();
        decorView.setSystemUiVisibility(flag);
    }
    
	/**
	 * Picks the app's external files directory when storage is mounted or not removable, otherwise
	 * internal storage.
	 */
	public String getPreloadPath(Context context){

    	String storage = null;

    	boolean isMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    	if (isMounted || !Environment.isExternalStorageRemovable()) {
    	    storage = context.getExternalFilesDir(null).getPath();
		} else {
		    storage = context.getFilesDir().getPath();
		}

        // Moves the version and download directories under the chosen root, so later file calls
        // use them.
        versionPath = storage+"/"+"version"+"/";
        downloadResPath = storage+"/"+"download"+"/";

        return storage+preloadPath;
    }
    
    public boolean isHavePermission() {
        return havePermission;
    }

    public void resetPermission() {
        havePermission = false;
    }

    /**
     * Checks the storage permissions and asks for those not granted;
     * the answer goes to the activity's onRequestPermissionsResult.
     */
    public void verifyStoragePermission(Activity activity) {
        // Starts true and is cleared by any permission not yet granted, so a single missing
        // permission triggers a request for both.
        havePermission = true;
        for (String permission : PERMISSIONS_STORAGE) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                havePermission = false;
            }
        }
        if (!havePermission) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    public long getMillisTimestamp(){
        return System.currentTimeMillis();
    }

	/**
	 * In portrait the image is pinned to the top and its height is set from the screen width.
	 */
	public void changeBgShow(ImageView bgImg , Activity curActivity){

		Display display = curActivity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		int width = size.x;
		int height = size.y;
		Log.d("WSNBB","x = " + size.x + ",y = " + size.y);
		// Integer division gives 0 whenever width is less than height, e.g. 720 by 1560 gives 0,
		// so only portrait screens enter this branch.
		if(width/height <= 0){

			bgImg.setScaleType(ImageView.ScaleType.FIT_START);
			ViewGroup.LayoutParams params = bgImg.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			// Scales the width by 1560/720 and adds 100 pixels, e.g. a width of 720 gives 1660.
			params.height = (width*1560)/720+100;
			bgImg.setLayoutParams(params);
		}
	}
}
