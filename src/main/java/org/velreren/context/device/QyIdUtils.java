/*
 * Resolves a persistent device id, the qyId, by checking four places in order: a static in-memory
 * cache, the CommonUtils phone-id store, an older SharedPreferences key and a file under the app's
 * files directory. Only when all of them are empty or "0" does it generate a new id. Generation
 * tries the IMEI, then an MD5 of the MAC address, then an open UDID, each read through the same
 * memory, store, file and system chain. A value found at a slower level is copied back to the
 * faster ones, and the static fields hold state shared by all callers in the process.
 */
package org.velreren.context.device;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.algorithm.MD5Algorithm;
import org.velreren.basecore.utils.CommonUtils;
import org.velreren.basecore.utils.FileUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.context.SystemIdProvider;

public class QyIdUtils {

    private static final String IMEIFILE = "imei_v1.txt";
    private static final String MACFILE = "md5_mac_v1x.txt";
    private static final String OPENUDIDFILE = "openudid_v1.txt";
    private static final String QYIDFILE = "qyid_v1.txt";
    private static final String HIDEDIR = ".ids";
    private static final String TAG = "QyIdUtils";
    private static final String DEFAULT_VALUE = "0";
    /**
     * When true, getImei and getMacAddrMd5 persist "0" in place of an empty system result;
     * generateQyId resets it to false at the start of every run.
     */
    private static boolean useZeroFallback = false;
    /**
     * Process-wide caches for the four ids. An empty string means not loaded yet, so the lookup
     * falls through to the persisted copies.
     */
    private static String imeiCache = "";
    private static String macMd5Cache = "";
    private static String openUdidCache = "";
    private static String qyIdCache = "";

    /**
     * Ignores empty input and "0", so the missing-value marker never overwrites a stored id.
     * Otherwise it writes to memory, the phone-id store and the id file.
     */
    public static void saveQyId(Context mContext, String qyId) {
        if (!StringUtils.isEmpty(qyId) && !TextUtils.equals(DEFAULT_VALUE, qyId)) {
            qyIdCache = qyId;
            CommonUtils.savePhoneId(mContext, "qyid_v1", qyId);
            saveIdFile(mContext, qyId, QYIDFILE);
            DebugLog.v(TAG, "saveQiyiId: ", qyId);
        }
    }

    /**
     * Tries memory, then the phone-id store, then the old preferences key, then the id file, and
     * generates an id only if all four miss. The first three levels reject "0" as well as empty.
     */
    public static String getQyId(Context mContext) {
        String qyId = qyIdCache;
        if (!TextUtils.isEmpty(qyId)) {
            DebugLog.v(TAG, "getQiyiId:from memory: ", qyId);
        } else {
            qyId = CommonUtils.getPhoneId(mContext, "qyid_v1");
            if (!TextUtils.isEmpty(qyId) && !TextUtils.equals(DEFAULT_VALUE, qyId)) {
                DebugLog.v(TAG, "getQiyiId:from new sp file: ", qyId);
                qyIdCache = qyId;
            } else {
                // A hit under the old key is cached in memory only and is not copied into the
                // phone-id store.
                qyId = SharedPreferencesFactory.get(mContext, "QIYI_QIYIID", "");
                if (!TextUtils.isEmpty(qyId) && !TextUtils.equals(DEFAULT_VALUE, qyId)) {
                    DebugLog.v(TAG, "getQiyiId:from old sp file: ", qyId);
                    qyIdCache = qyId;
                } else {
                    qyId = readIdFile(mContext, QYIDFILE);
                    if (!TextUtils.isEmpty(qyId) && !TextUtils.equals(DEFAULT_VALUE, qyId)) {
                        DebugLog.v(TAG, "getQiyiId:from sdcard file: ", qyId);
                        // Copies the file value back into the phone-id store, so the next process
                        // finds it at the second step without reading the file.
                        CommonUtils.savePhoneId(mContext, "qyid_v1", qyId);
                        qyIdCache = qyId;
                    } else {
                        // The generated id can be "" or "0" when no source works. In that case
                        // nothing is cached, and the next call generates again.
                        qyId = QyIdUtils.generateQyId(mContext);
                        DebugLog.v(TAG, "getQiyiId: generateQyIdBySelf: ", qyId);
                    }
                }
            }
        }
        return qyId;
    }

    /**
     * With bFetchCache true it checks memory, store and file before asking the system. With false
     * it goes straight to the system and overwrites all three copies when the result is non-empty.
     * Every path returns through normalizeId, so a missing IMEI comes back as "0".
     */
    private static String getImei(Context mContext, boolean bFetchCache) {
        String imei = "";
        if (bFetchCache) {
            if (!TextUtils.isEmpty(imeiCache)) {
                DebugLog.v(TAG, "getImeiV1 from memory:", imeiCache);
                return normalizeId(imeiCache);
            }
            imei = CommonUtils.getPhoneId(mContext, "imei_v1");
            if (!TextUtils.isEmpty(imei)) {
                imeiCache = imei;
                DebugLog.v(TAG, "getImeiV1 from sp:", imei);
                return normalizeId(imeiCache);
            }
            imei = readIdFile(mContext, IMEIFILE);
            if (!TextUtils.isEmpty(imei)) {
                CommonUtils.savePhoneId(mContext, "imei_v1", imei);
                imeiCache = imei;
                DebugLog.v(TAG, "getImeiV1 from sdcard: ", imei);
                return normalizeId(imeiCache);
            }
        }
        imei = SystemIdProvider.getImei(mContext);
        DebugLog.v(TAG, "getImeiV1 from system api: ", imei);
        if (TextUtils.isEmpty(imei) && useZeroFallback) {
            imei = "0";
        }
        if (!TextUtils.isEmpty(imei)) {
            imeiCache = imei;
            CommonUtils.savePhoneId(mContext, "imei_v1", imei);
            saveIdFile(mContext, imei, IMEIFILE);
        }
        return normalizeId(imei);
    }

    private static String getMacAddrMd5(Context mContext, boolean bFetchCache) {
        String macAddrMd5 = "";
        String macAddr;
        String content;
        if (bFetchCache) {
            if (!TextUtils.isEmpty(macMd5Cache)) {
                DebugLog.v(TAG, "getMacAddrMd5V1 from memory:", macMd5Cache);
                return normalizeId(macMd5Cache);
            }
            macAddrMd5 = CommonUtils.getPhoneId(mContext, "md5_mac_v1x");
            if (!TextUtils.isEmpty(macAddrMd5)) {
                macMd5Cache = macAddrMd5;
                DebugLog.v(TAG, "getMacAddrMd5V1 from sp:", macAddrMd5);
                return normalizeId(macMd5Cache);
            }
            macAddrMd5 = readIdFile(mContext, MACFILE);
            if (!TextUtils.isEmpty(macAddrMd5)) {
                CommonUtils.savePhoneId(mContext, "md5_mac_v1x", macAddrMd5);
                macMd5Cache = macAddrMd5;
                DebugLog.v(TAG, "getMacAddrMd5V1 from sdcard: ", macAddrMd5);
                return normalizeId(macMd5Cache);
            }
        }
        macAddr = SystemIdProvider.getMacAddress(mContext);
        // Strips separators and uppercases before hashing. For example, "aa:bb:cc:dd:ee:ff" and
        // "AA-BB-CC-DD-EE-FF" both become "AABBCCDDEEFF" and give the same MD5.
        content = macAddr.replaceAll("-", "").replaceAll(":", "").replaceAll(" ", "").toUpperCase();
        // An empty address leaves the result empty instead of hashing the empty string.
        if (!TextUtils.isEmpty(content)) {
            macAddrMd5 = MD5Algorithm.md5(content);
        }
        DebugLog.v(TAG, "getMacAddrMd5V1 from api: macAddr=", macAddr, ", md5 value=", macAddrMd5);
        if (TextUtils.isEmpty(macAddrMd5) && useZeroFallback) {
            macAddrMd5 = "0";
        }
        if (!TextUtils.isEmpty(macAddrMd5)) {
            macMd5Cache = macAddrMd5;
            CommonUtils.savePhoneId(mContext, "md5_mac_v1x", macAddrMd5);
            saveIdFile(mContext, macAddrMd5, MACFILE);
        }
        return normalizeId(macAddrMd5);
    }

    /**
     * Uses the same lookup chain as getImei. The system path returns the raw value, so an empty
     * result comes back as "" and not "0".
     */
    private static String getOpenUdid(Context mContext, boolean bFetchCache) {
        String openudid = "";
        if (bFetchCache) {
            if (!TextUtils.isEmpty(openUdidCache)) {
                DebugLog.v(TAG, "getOpenUDIDV1 from memory:", openUdidCache);
                return normalizeId(openUdidCache);
            }
            openudid = CommonUtils.getPhoneId(mContext, "openudid_v1");
            if (!TextUtils.isEmpty(openudid)) {
                openUdidCache = openudid;
                DebugLog.v(TAG, "getOpenUDIDV1 from sp:", openudid);
                return normalizeId(openUdidCache);
            }
            openudid = readIdFile(mContext, OPENUDIDFILE);
            if (!TextUtils.isEmpty(openudid)) {
                CommonUtils.savePhoneId(mContext, "openudid_v1", openudid);
                openUdidCache = openudid;
                DebugLog.v(TAG, "getOpenUDIDV1 from sdcard: ", openudid);
                return normalizeId(openUdidCache);
            }
        }
        openudid = SystemIdProvider.getOpenUdid(mContext);
        DebugLog.v(TAG, "getOpenUDIDV1 from api: ", openudid);
        if (!TextUtils.isEmpty(openudid)) {
            openUdidCache = openudid;
            CommonUtils.savePhoneId(mContext, "openudid_v1", openUdidCache);
            saveIdFile(mContext, openUdidCache, OPENUDIDFILE);
        } else {
            openudid = "";
        }
        return openudid;
    }

    /**
     * Runs two passes. The first lets each source use its cached copies. If that yields nothing
     * usable, the second bypasses the caches and queries the system directly. The IMEI is passed
     * through StringUtils.encoding, while the MAC hash and open UDID are used unchanged. A usable
     * result is saved through saveQyId, which also fills qyIdCache.
     */
    private static String generateQyId(Context mContext) {
        useZeroFallback = false;
        String imei = getImei(mContext, true);
        String qyId;
        // getImei turns a missing value into "0", so the DEFAULT_VALUE test is what catches the
        // missing-IMEI case.
        if (!TextUtils.isEmpty(imei) && !TextUtils.equals(DEFAULT_VALUE, imei)) {
            qyId = StringUtils.encoding(imei);
            DebugLog.v(TAG, "generateQyIdBySelf: imei=", imei);
        } else {
            qyId = getMacAddrMd5(mContext, true);
            if (!TextUtils.isEmpty(qyId) && !TextUtils.equals(DEFAULT_VALUE, qyId)) {
                DebugLog.v(TAG, "genearateQyIdBySelf: mac address=", qyId);
            } else {
                qyId = getOpenUdid(mContext, true);
                DebugLog.v(TAG, "genearateQyIdBySelf: openudid=", qyId);
            }
        }
        if (!TextUtils.isEmpty(qyId) && !TextUtils.equals(DEFAULT_VALUE, qyId)) {
            QyIdUtils.saveQyId(mContext, qyId);
            return qyId;
        }
        // Cached values gave nothing usable; query the system directly.
        imei = getImei(mContext, false);
        if (!TextUtils.isEmpty(imei) && !TextUtils.equals(DEFAULT_VALUE, imei)) {
            qyId = StringUtils.encoding(imei);
            DebugLog.v(TAG, "generateQyIdBySelf from api: imei=", imei);
        } else {
            qyId = getMacAddrMd5(mContext, false);
            if (!TextUtils.isEmpty(qyId) && !TextUtils.equals(DEFAULT_VALUE, qyId)) {
                DebugLog.v(TAG, "genearateQyIdBySelf from api: mac address=", qyId);
            } else {
                qyId = getOpenUdid(mContext, false);
                DebugLog.v(TAG, "genearateQyIdBySelf from api: openudid=", qyId);
            }
        }
        if (!TextUtils.isEmpty(qyId) && !TextUtils.equals(DEFAULT_VALUE, qyId)) {
            QyIdUtils.saveQyId(mContext, qyId);
        }
        // Can return "", "0" or a valid id, and only a valid id has been persisted.
        return qyId;
    }

    /**
     * Folds empty and "0" into a single missing-value marker. For example, "" becomes "0" and
     * "abc" stays "abc".
     */
    private static String normalizeId(String str) {
        if (StringUtils.isEmpty(str) || "0".equals(str)) {
            return "0";
        }
        return str;
    }

    // Stores the id in a hidden folder under the app's own files directory.
    private static void saveIdFile(Context mContext, String id, String idType) {
        try {
            File rootDir = mContext.getFilesDir();
            if (rootDir != null) {
                File fileDir = new File(rootDir, HIDEDIR);
                if (!fileDir.exists()) {
                    // The return value of mkdirs is not checked, so any failure surfaces in
                    // string2File, where the catch below absorbs it.
                    fileDir.mkdirs();
                }
                File file = new File(fileDir, idType);
                DebugLog.v(TAG, "saveStringToFile:", file.toString());
                FileUtils.string2File(id, file.toString());
            }
        } catch (Exception e) {
            // A failed write is only logged. The memory and phone-id store copies made by the
            // caller still stand.
            e.printStackTrace();
        }

    }

    /**
     * Returns "" when the folder or file is absent or reading fails, and callers treat that as not
     * found.
     */
    private static String readIdFile(Context mContext, String idType) {
        String ret = "";
        File destFile;
        try {
            File rootDir = mContext.getFilesDir();
            if (rootDir != null) {
                File fileDir = new File(rootDir, HIDEDIR);
                if (fileDir.exists()) {
                    destFile = new File(fileDir, idType);
                    if (destFile.exists()) {
                        ret = readFileContent(destFile.getAbsolutePath());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Joins all lines without separators, so a trailing newline is dropped and a multi-line file
     * becomes a single string. It decodes with the platform default charset.
     */
    private static String readFileContent(String strFilePath) {
        StringBuffer content = new StringBuffer();

        InputStream instream = null;
        InputStreamReader reader = null;
        BufferedReader buffered = null;
        try {
            File file = new File(strFilePath);
            if (!file.exists()) {
                return "";
            }
            instream = new FileInputStream(file);
            reader = new InputStreamReader(instream);
            buffered = new BufferedReader(reader);
            String line = "";
            while ((line = buffered.readLine()) != null) {
                content.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the BufferedReader also closes the readers it wraps, so the later close
            // calls act on streams that are already closed.
            try {
                if (buffered != null) {
                    buffered.close();
                }
                if (reader != null) {
                    reader.close();
                }
                if (instream != null) {
                    instream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return content.toString();
    }

}
