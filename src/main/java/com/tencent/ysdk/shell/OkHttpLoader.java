/*
 * Makes OkHttp and Okio classes available at runtime when the app does not bundle them. It finds
 * prebuilt dex files in the app cache directory and splices their dex elements into the app class
 * loader through reflection. prepareOkhttp() checks for the classes, confirms every needed file
 * exists before injecting anything, injects, then verifies through a reflective call into okhttp3.
 * Each outcome returns a distinct code. The helpers read and write private fields of
 * BaseDexClassLoader and its path list.
 */
package com.tencent.ysdk.shell;

import android.widget.Toast;

import com.tencent.ysdk.framework.dynamic.utils.Reflect;
import com.tencent.ysdk.shell.framework.YSDKCore;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

public class OkHttpLoader {
    public static boolean okhttpExists = false;
    public static boolean okhttpLoaded = false;
    public static boolean okioExists = false;
    public static boolean okioLoaded = false;

    /**
     * Reads the private dexElements array from a path-list object, looking the field up on that
     * object's own runtime class.
     */
    private static Object getDexElements(Object pathList) throws IllegalAccessException, NoSuchFieldException {
        return getField(pathList, pathList.getClass(), "dexElements");
    }

    private static Object getField(Object target, Class declaringClass, String fieldName) throws IllegalAccessException, NoSuchFieldException {
        Field declaredField = declaringClass.getDeclaredField(fieldName);
        declaredField.setAccessible(true);
        return declaredField.get(target);
    }

    /**
     * The field is looked up on BaseDexClassLoader, so this works for any subclass, including
     * DexClassLoader and the app's own loader.
     */
    private static Object getPathList(Object classLoader) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        return getField(classLoader, Class.forName("dalvik.system.BaseDexClassLoader"), "pathList");
    }

    private static void setField(Object target, Class declaringClass, String fieldName, Object value) throws IllegalAccessException, NoSuchFieldException {
        Field declaredField = declaringClass.getDeclaredField(fieldName);
        declaredField.setAccessible(true);
        declaredField.set(target, value);
    }

    /**
     * The result uses the first array's component type. For example, lengths 2 and 3 give 5 slots:
     * indices 0–1 come from the first array and 2–4 from the second.
     */
    private static Object combineArrays(Object first, Object second) {
        Class componentType = first.getClass().getComponentType();
        int firstLength = Array.getLength(first);
        int totalLength = firstLength + Array.getLength(second);
        Object combined = Array.newInstance(componentType, totalLength);
        for (int i = 0; i < totalLength; i++) {
            if (i < firstLength) {
                Array.set(combined, i, Array.get(first, i));
            } else {
                Array.set(combined, i, Array.get(second, i - firstLength));
            }
        }
        return combined;
    }

    /**
     * Only refreshes the two exists flags and logs them; it loads nothing.
     */
    public static void checkOkhttp() {
        try {
            okhttpExists = classExists("okhttp3.OkHttpClient");
            okioExists = classExists("okio.Okio");
            Logger.info("YSDK_CG_LOGIN", "checkOkhttp isOkhttpExists= " + okhttpExists + " , isOkioExists= " + okioExists);
        } catch (Exception e) {
            Logger.error("YSDK_CG_LOGIN", "checkOkhttp " + e.getMessage());
        }
    }

    private static boolean classExists(String className) {
        try {
            // Any Exception from Class.forName counts as absent.
            Class.forName(className);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

	public static int prepareOkhttp()
    {
        try {
            okhttpExists = classExists("okhttp3.OkHttpClient");
            okioExists = classExists("okio.Okio");
            if(okhttpExists && okioExists){
                Logger.info("YSDK_CG_LOGIN","prepareOkhttpIfNeed isOkhttpExists true isOkIoExists true");
                // 103115 means both classes are already on the classpath, so nothing is injected.
                return 103115;
			}
			// The dex files are expected under the app's data cache directory, with
			// version-specific file names.
			String cachePath = "/data/data/" + YSDKCore.getInstance().getAppContext().getPackageName() + "/cache";
			Logger.info("YSDK_CG_LOGIN","prepareOkhttpIfNeed cachePath= " + cachePath);
			File okhttpDexFile = new File(cachePath, "okhttp-3.10.0.dex");
            File okioDexFile = new File(cachePath, "okio-1.14.0.dex");
            // Both existence checks run before any injection, so a missing Okio file (103117)
            // returns before OkHttp has been spliced in. 103116 means the OkHttp file is missing.
            if(!okhttpExists){
                if(!okhttpDexFile.exists()){
                Logger.info("YSDK_CG_LOGIN","okhttpDexFile not exists " + okhttpDexFile.toString());
				return 103116;
                } 
            } 
            if(!okioExists){
                if(!okioDexFile.exists()){
                    Logger.info("YSDK_CG_LOGIN","okioDexFile not exists " + okioDexFile.toString());
					return 103117;
                }
            }
            if(!okhttpExists){
                Logger.info("YSDK_CG_LOGIN","fill okioDexFile");
                injectDexFile(okhttpDexFile);
            }
            if(!okioExists){
                Logger.info("YSDK_CG_LOGIN","fill okioDexFile");
                injectDexFile(okioDexFile);
            }
			// Calling into okhttp3 through Reflect confirms the injected classes resolve. A
			// failure here, or in the Toast that follows, lands in the catch and returns 103118.
			String okHttpVersion = (String)Reflect.on("okhttp3.internal.Version").call("userAgent").get();
            Logger.info("YSDK_CG_LOGIN","okHttpVersion= " + okHttpVersion);
            Toast.makeText(YSDKCore.getInstance().getActivity(), "finish load!okhttpVersion= "+okHttpVersion, Toast.LENGTH_LONG).show();
            return 0;
        } catch (Exception e) {
            Toast.makeText(YSDKCore.getInstance().getActivity(),"finish fail!"+e.getMessage(),Toast.LENGTH_LONG).show();
            Logger.info("YSDK_CG_LOGIN","prepareOkhttpIfNeed exception= " + e.getMessage());
			return 103118;
        }
    }

    // Puts the dex file's elements in front of the app class loader's own
    private static void injectDexFile(File file) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        ClassLoader classLoader = YSDKCore.getInstance().getAppContext().getClassLoader();
        // A DexClassLoader parented to the app loader is used only to build the file's
        // dexElements. Those elements are then copied into the app loader's path list.
        Object dexPathList = getPathList(new DexClassLoader(file.getAbsolutePath(), null, null, classLoader));
        Object appPathList = getPathList(classLoader);
        // Class lookup walks dexElements in order, so classes from the file shadow any same-named
        // classes already present.
        Object combinedElements = combineArrays(getDexElements(dexPathList), getDexElements(appPathList));
        Object targetPathList = getPathList(classLoader);
        setField(targetPathList, targetPathList.getClass(), "dexElements", combinedElements);
    }
}
