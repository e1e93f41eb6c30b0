/*
 * Produces a stable per-install device identifier and caches the three device values it is built
 * from. IMEI, MAC address and Android ID each go through the same lookup chain: a static field,
 * then the CommonUtils phone-id store, then a text file under getFilesDir()/.ids, and finally a
 * system source with "0" as fallback. The system value is written back to the field, store and
 * file, so later calls stop early in the chain. getMd5QyId follows the same chain for the hashed
 * id. When nothing is stored, it joins the sanitized IMEI, Android ID and MAC with "_", MD5-hashes
 * the result and saves it. All cached state is static and shared by every caller in the process.
 */
package org.velreren.context.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.CommonUtils;
import org.velreren.basecore.utils.DeviceUtil;
import org.velreren.basecore.utils.FileUtils;
import org.velreren.context.SystemIdProvider;

public class DeviceIdHelper
{
    private static final String TAG = "DEVICE_MD5_QYID";

    /**
     * Separator placed between the IMEI, Android ID and MAC segments of the key.
     */
    private static final String LINE = "_";

    /**
     * Substitute for an empty identifier. Because it is non-empty, a value stored as "0" ends
     * every later lookup chain, and sanitizeHex keeps it unchanged.
     */
    private static final String DEFAULT_VALUE = "0";
    /**
     * Subdirectory of the app's files directory where every id file is written and read.
     */
    private static final String HIDEDIR = ".ids";

    private static final String IMEIFILE = "imei.txt";
    private static final String MACFILE = "mac.txt";
    private static final String ANDROIDFILE = "android.txt";

    private static final String MD5QYIDFILE = "md5_qyid.txt";

    /**
     * Process-wide caches. Once a field is non-empty, its getter returns it without touching the
     * store or the files again.
     */
    private static String imei;
    private static String androidId;
    private static String macAddr;

    private static String md5QyId;

    public static void saveMd5QyId(Context mContext, String md5_qyid)
    {
        if (!TextUtils.isEmpty(md5_qyid))
        {
            DebugLog
                    .i(TAG, "saveQyIdV2:", md5_qyid);
            // Only the in-memory copy is uppercased; the store and file keep the casing as passed,
            // and every reader uppercases on load.
            md5QyId = md5_qyid.toUpperCase();
            CommonUtils.savePhoneId(mContext,
                    "md5_qyid", md5_qyid);
            saveToFile(mContext, md5_qyid, MD5QYIDFILE);
        }
    }

    /**
     * Tries memory, then the store, then the file, and generates a new id only when all three are
     * empty.
     */
    public static String getMd5QyId(Context mContext)
    {
        if (!TextUtils.isEmpty(md5QyId))
        {
            DebugLog.i(TAG, "getQyIdV2:from memory...");
            return md5QyId;
        }
        else
        {
            // get from sp
            String md5_qyid = CommonUtils.getPhoneId(
                    mContext, "md5_qyid");

            if (!TextUtils.isEmpty(md5_qyid))
            {
                DebugLog.i(TAG, "getQyIdV2:from sp...");
                md5QyId = md5_qyid.toUpperCase(); // 标准化
                return md5QyId;
            }
            else
            {
                // get from file
                md5_qyid = readIdFromFile(mContext, MD5QYIDFILE);

                // A file hit is copied back into the store, so the next cold start finds it one
                // step earlier.
                if (!TextUtils.isEmpty(md5_qyid))
                {
                    DebugLog.i(TAG, "getQyIdV2:from file...");
                    md5QyId = md5_qyid.toUpperCase(); // 标准化
                    CommonUtils.savePhoneId(mContext,
                            "md5_qyid", md5_qyid);
                    return md5QyId;
                }
                else
                {

                    // 手机自动生成qyid
                    md5_qyid = generateMd5QyId(mContext);

                    // save to memory
                    // save to sp
                    // save to file

                    DebugLog
                            .i(TAG, "getQyIdV2:generateQyIdBySelf...");

                    // make sure it is upper
                    md5_qyid = md5_qyid.toUpperCase();

                    // remove \n
                    if (!TextUtils.isEmpty(md5_qyid)
                            && md5_qyid.endsWith("\n"))
                    {
                        md5_qyid = md5_qyid.substring(0, md5_qyid
                                .length() - 1);
                    }
                    DebugLog.i(TAG, "getQyIdV2:",
                            md5_qyid);
                    // Returns the local value rather than md5QyId. This is the same text whenever
                    // saveMd5QyId stored a non-empty hash.
                    return md5_qyid;
                }
            }
        }
    }

    /**
     * Builds the same "imei_androidid_mac" string that generateMd5QyId hashes, but returns it
     * unhashed and always queries the IMEI whatever the SDK level. Example: IMEI "35-12", no
     * Android ID and MAC "a1:b2" give "35Z12_0_a1Zb2".
     */
    public static String buildDeviceKey(Context mContext)
    {
        String imei = getImei(mContext);
        String mac = getMacAddr(mContext);
        String android_id = getAndroidId(mContext);

        StringBuilder sb = new StringBuilder();

        // Guarantees every segment is non-empty before sanitizing, so the key always has three
        // parts.
        if (TextUtils.isEmpty(imei)) imei = DEFAULT_VALUE;
        if (TextUtils.isEmpty(mac)) mac = DEFAULT_VALUE;
        if (TextUtils.isEmpty(android_id)) android_id = DEFAULT_VALUE;

        sb.append(sanitizeHex(imei)).append(LINE)
                .append(sanitizeHex(android_id)).append(LINE)
                .append(sanitizeHex(mac));

        return sb.toString();
    }

    /**
     * When the system source returns empty, "0" is persisted. Since "0" is non-empty, later calls
     * return it from memory, store or file and never query the system again.
     */
    private static String getImei(Context mContext)
    {
        if (!TextUtils.isEmpty(imei))
        {
            DebugLog.v(TAG, "getImeiV2 memory:", imei);
            return imei;
        }
        else
        {
            // get from sp
            String imei = CommonUtils.getPhoneId(mContext,
                    "imei");
            if (!TextUtils.isEmpty(imei))
            {
                DeviceIdHelper.imei = imei;
                DebugLog.v(TAG, "getImeiV2 sp:", DeviceIdHelper.imei);
                return DeviceIdHelper.imei;
            }
            else
            {
                // get from sd
                imei = readIdFromFile(mContext, IMEIFILE);
                if (!TextUtils.isEmpty(imei))
                {
                    DeviceIdHelper.imei = imei;
                    DebugLog.v(TAG, "getImeiV2 sd:", DeviceIdHelper.imei);
                    return DeviceIdHelper.imei;
                }
                else
                {
                    // get from api
                    String apiImei = SystemIdProvider.getImei(mContext);
                    if (TextUtils.isEmpty(apiImei)) apiImei = DEFAULT_VALUE;
                    // set in memory
                    DeviceIdHelper.imei = apiImei;

                    // save to sp
                    CommonUtils.savePhoneId(mContext,
                            "imei", apiImei);
                    // save to sd
                    saveToFile(mContext, apiImei, IMEIFILE);
                    DebugLog
                            .v(TAG, "getImeiV2 api:", DeviceIdHelper.imei);
                    return DeviceIdHelper.imei;
                }
            }
        }
    }

    /**
     * Same chain as getImei. A system result that is empty or contained in DeviceUtil.FAILMAC is
     * replaced by "0" before it is cached and persisted.
     */
    private static String getMacAddr(Context mContext)
    {
        if (!TextUtils.isEmpty(macAddr))
        {
            DebugLog.v(TAG, "getMacAddrV2 memory:", macAddr);
            return macAddr;
        }
        else
        {
            // get from sp
            String macAddr = CommonUtils.getPhoneId(mContext,
                    "macaddr");
            // Values read back from the store or file are not checked against FAILMAC again; only
            // fresh system results are.
            if (!TextUtils.isEmpty(macAddr))
            {
                DeviceIdHelper.macAddr = macAddr;
                DebugLog.v(TAG, "getMacAddrV2 sp:",
                        DeviceIdHelper.macAddr);
                return DeviceIdHelper.macAddr;
            }
            else
            {
                // get from sd
                macAddr = readIdFromFile(mContext, MACFILE);
                if (!TextUtils.isEmpty(macAddr))
                {
                    DeviceIdHelper.macAddr = macAddr;
                    DebugLog.v(TAG, "getMacAddrV2 sd:",
                            DeviceIdHelper.macAddr);
                    return DeviceIdHelper.macAddr;
                }
                else
                {
                    // get from api
                    String apiMacAddr = SystemIdProvider.getMacAddress(mContext);
                    DebugLog.v(TAG, "apiMacAddr system api:", apiMacAddr);
                    if (TextUtils.isEmpty(apiMacAddr)
                            || DeviceUtil.FAILMAC.contains(apiMacAddr))
                    {
                        apiMacAddr = DEFAULT_VALUE;
                    }
                    // set in memory
                    DeviceIdHelper.macAddr = apiMacAddr;
                    DebugLog.v(TAG, "getMacAddrV2 api:",
                            DeviceIdHelper.macAddr);
                    // save to sp
                    CommonUtils.savePhoneId(mContext,
                            "macaddr", DeviceIdHelper.macAddr);
                    // save to sd
                    saveToFile(mContext, apiMacAddr, MACFILE);
                    return DeviceIdHelper.macAddr;
                }
            }
        }
    }

    /**
     * Same chain as getImei, with the Settings.Secure ANDROID_ID value as the final source.
     */
    private static String getAndroidId(Context mContext)
    {
        if (!TextUtils.isEmpty(androidId))
        {
            DebugLog.v(TAG, "getAndroidIdV2 memory:", androidId);
            return androidId;
        }
        else
        {
            // get from sp
            String uuid = CommonUtils.getPhoneId(mContext,
                    "android_id");
            if (!TextUtils.isEmpty(uuid))
            {
                DeviceIdHelper.androidId = uuid;
                DebugLog.v(TAG, "getAndroidIdV2 sp:",
                        DeviceIdHelper.androidId);
                return DeviceIdHelper.androidId;
            }
            else
            {
                // get from file
                uuid = readIdFromFile(mContext, ANDROIDFILE);
                if (!TextUtils.isEmpty(uuid))
                {
                    DeviceIdHelper.androidId = uuid;
                    DebugLog.v(TAG, "getAndroidIdV2 sd:",
                            DeviceIdHelper.androidId);
                    return DeviceIdHelper.androidId;
                }
                else
                {
                    // get from system settings
                    uuid = readSettingsAndroidId(mContext);

                    // An empty or failed settings read becomes "0" and is persisted like any real
                    // value.
                    if (TextUtils.isEmpty(uuid)) uuid = DEFAULT_VALUE;

                    // set in memory
                    DeviceIdHelper.androidId = uuid;

                    // save to sp
                    CommonUtils.savePhoneId(mContext,
                            "android_id", DeviceIdHelper.androidId);

                    // save to file
                    saveToFile(mContext, DeviceIdHelper.androidId,
                            ANDROIDFILE);

                    DebugLog.v(TAG, "getAndroidIdV2 api:",
                            DeviceIdHelper.androidId);

                    return DeviceIdHelper.androidId;
                }
            }
        }
    }

    /**
     * Never returns null. Exceptions from the settings query are swallowed, and a null result is
     * turned into "".
     */
    private static String readSettingsAndroidId(Context mContext)
    {
        String android_id = "";
        try
        {
            android_id = Settings.Secure.getString(
                    mContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        catch (Exception e)
        {
        }
        if (android_id == null) android_id = "";
        return android_id;
    }

    /**
     * On API 23 and above the IMEI segment is fixed to "0" without calling getImei, so no IMEI is
     * looked up or stored. Example: Android ID "ab12" and MAC "a1:b2" give "0_ab12_a1Zb2", which
     * is then hashed.
     */
    private static String generateMd5QyId(Context mContext)
    {
        String imei = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            imei = DEFAULT_VALUE;
        }
        else
        {
            imei = DeviceIdHelper.getImei(mContext);
        }
        String mac = DeviceIdHelper.getMacAddr(mContext);
        String android_id = DeviceIdHelper.getAndroidId(mContext);
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(imei)) imei = DEFAULT_VALUE;
        if (TextUtils.isEmpty(mac)) mac = DEFAULT_VALUE;
        if (TextUtils.isEmpty(android_id)) android_id = DEFAULT_VALUE;
        sb.append(sanitizeHex(imei)).append(LINE)
                .append(sanitizeHex(android_id)).append(LINE)
                .append(sanitizeHex(mac));
        String md5_qyid = toMd5(sb.toString());
        // Persists the new hash so the next getMd5QyId call finds it in memory, the store or the
        // file.
        saveMd5QyId(mContext, md5_qyid);
        return md5_qyid;
    }

    /**
     * Hashes the UTF-8 bytes of text to 16 bytes and writes each as two lowercase hex digits,
     * giving 32 characters. If any exception occurs, including a null text, the input is returned
     * unchanged.
     */
    public static String toMd5(String text)
    {
        try
        {
            MessageDigest messageDigest = MessageDigest
                    .getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(text.getBytes("UTF-8"));
            byte[] resultByte = messageDigest.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < resultByte.length; i++)
            {
                // The 0xFF mask turns a signed byte into 0–255, so byte -1 becomes "ff" rather
                // than "ffffffff". Single-digit results such as 0x0A ("a") are padded to "0a".
                if (Integer.toHexString(0xFF & resultByte[i]).length() == 1)
                {
                    sb.append("0").append(
                            Integer.toHexString(0xFF & resultByte[i]));
                }
                else
                {
                    sb.append(Integer.toHexString(0xFF & resultByte[i]));
                }
            }
            text = sb.toString();
        }
        catch (Exception e)
        {
            DebugLog.e(TAG, e.getMessage());
        }
        return text;
    }

    /**
     * Replaces each character that is not a hex digit with "Z", one for one, so the length is
     * preserved. For example, "12:ab-G" becomes "12ZabZZ". A null argument throws, which is why
     * callers substitute "0" for empties first.
     */
    private static String sanitizeHex(String str)
    {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < str.length(); i++)
        {
            char ch = str.charAt(i);
            if (ch >= '0' && ch <= '9' || ch >= 'A' && ch <= 'F'
                    || ch >= 'a' && ch <= 'f')
            {
                sb.append(ch);
            }
            else
            {
                sb.append("Z");
            }
        }
        return sb.toString();
    }

    /**
     * Writes content to getFilesDir()/.ids/destFileName, creating the directory if needed.
     * Failures are printed and otherwise ignored, so the in-memory and store copies can succeed
     * while the file copy does not.
     */
    private static void saveToFile(Context context, String content,
            String destFileName)
    {
        try
        {
            File root_dir = context.getFilesDir();
            if (root_dir != null)
            {

                File file_dir = new File(root_dir, HIDEDIR);
                if (!file_dir.exists()) file_dir.mkdirs();
                File destFile = new File(file_dir, destFileName);
                DebugLog.v(TAG, "saveStringToFile:",
                        destFile.toString());
                FileUtils.string2File(content, destFile.toString());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Returns "" when the files directory, the .ids directory or the file is missing, or when
     * reading fails. The getters treat "" as a miss and move on to the next source.
     */
    private static String readIdFromFile(Context context,
            String destFileName)
    {
        String content = "";
        try
        {
            File root_dir = context.getFilesDir();
            if (root_dir != null)
            {
                File file_dir = new File(root_dir, HIDEDIR);
                if (file_dir.exists())
                {
                    File destFile = new File(file_dir, destFileName);
                    if (destFile.exists())
                    {
                        content = readFileText(destFile.getAbsolutePath());
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return content;
    }

    /**
     * 文本文件读取，出错时返回已读出的部分
     */
    private static String readFileText(String strFilePath)
    {
        // Lines are appended without separators, so a multi-line file comes back as one joined
        // string. The text is decoded with the platform default charset.
        StringBuffer sb = new StringBuffer();

        InputStream instream = null;
        InputStreamReader inputreader = null;
        BufferedReader buffreader = null;
        try
        {
            // read
            File file = new File(strFilePath);
            if (!file.exists()) return "";

            instream = new FileInputStream(file);
            inputreader = new InputStreamReader(instream);
            buffreader = new BufferedReader(inputreader);
            // 一行一行读出
            String line;
            while ((line = buffreader.readLine()) != null)
            {
                sb.append(line);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Closing the BufferedReader already closes the wrapped streams. The later close calls
            // on the already-closed streams follow, and any exception is printed rather than
            // thrown.
            try
            {
                if (buffreader != null) buffreader.close();
                if (inputreader != null) inputreader.close();
                if (instream != null) instream.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
