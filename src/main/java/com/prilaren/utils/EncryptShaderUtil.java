/*
 * Loads bytes, bitmaps and shader source text from assets, raw resources or absolute file paths,
 * optionally passing the bytes through ESU.dpd first. A single shared instance holds the Context
 * and the encryption flag. The public methods apply that flag and delegate to private readers.
 * Each reader buffers the whole stream in memory and reports failure as null or an empty string
 * instead of throwing.
 */
package com.prilaren.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.prilaren.common.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class EncryptShaderUtil {

    /**
     * Created eagerly when the class loads, so AppContext.context must already be set by then or
     * init must be called before any load.
     */
    public static EncryptShaderUtil instance = new EncryptShaderUtil();

    private Context context;

    // 是否加密
    private boolean isEncrypt = true;

    // 初始化是否失败
    public boolean initFailure = false;

    /**
     * If reading the context throws, initFailure is set and the instance stays usable with a null
     * context.
     */
    private EncryptShaderUtil() {
        try {
            context = AppContext.context;
            isEncrypt = true;
        } catch (Throwable t) {
            t.printStackTrace();
            initFailure = true;
        }
    }

    /**
     * Replaces the context and turns decryption back on.
     */
    public void init(Context context) {
        this.context = context;
        isEncrypt = true;
    }

    public void init(Context context, boolean isEncrypt) {
        this.context = context;
        this.isEncrypt = isEncrypt;
    }
    /*****************************************************************
     * 解密 API
     ******************************************************************/

    private static synchronized byte[] decryptPictureData(byte[] binData) {
        return ESU.dpd(binData);
    }

    /**
     * Reads the whole asset in 1000-byte chunks and decrypts afterwards, so decryption always sees
     * the complete file; any failure returns null.
     */
    private byte[] privateGetBinFromAsset(String filePath, boolean isEncrypted) {
        byte[] binData;
        try {
            InputStream is = context.getAssets().open(filePath);
            ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
            int len = 0;
            byte[] buff = new byte[1000];
            try {
                while ((len = is.read(buff)) != -1) {
                    baos.write(buff, 0, len);
                }
            } finally {
                is.close();
            }
            baos.close();

            binData = baos.toByteArray();
            if (isEncrypted) {
                binData = decryptPictureData(binData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            binData = null;
        }
        return binData;
    }

    /**
     * Same steps as the asset reader but from a file path, without printing the failure.
     */
    private byte[] privateGetBinFromFullPath(String filePath, boolean isEncrypted) {
        byte[] binData;
        try {

            InputStream is = new FileInputStream(filePath);
            ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
            int len = 0;
            byte[] buff = new byte[1000];
            try {
                while ((len = is.read(buff)) != -1) {
                    baos.write(buff, 0, len);
                }
            } finally {
                is.close();
            }
            baos.close();
            binData = baos.toByteArray();
            if (isEncrypted) {
                binData = decryptPictureData(binData);
            }
        } catch (Exception e) {
            binData = null;
        }
        return binData;
    }

    private Bitmap privateGetImageFromAsset(String filePath, boolean isEncrypted) {
        Bitmap bitmap = null;
        byte[] binData;
        try {
            InputStream is = context.getAssets().open(filePath);
            ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
            int len = 0;
            byte[] buff = new byte[1000];
            try {
                while ((len = is.read(buff)) != -1) {
                    baos.write(buff, 0, len);
                }
            } finally {
                is.close();
            }
            baos.close();

            binData = baos.toByteArray();
            if (isEncrypted) {
                binData = decryptPictureData(binData);
            }
            // decodeByteArray gives null for undecodable data, which the caller receives like an
            // error; a null from decryption lands in the catch and also yields null.
            bitmap = BitmapFactory.decodeByteArray(binData, 0, binData.length);
        } catch (Exception e) {
            bitmap = null;
        }
       return bitmap;
    }

    private Bitmap privateGetImageFromFullPath(String filePath, boolean isEncrypted) {
        Bitmap bitmap = null;
        byte[] binData;
        try {

            InputStream is = new FileInputStream(filePath);
            ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
            int len = 0;
            byte[] buff = new byte[1000];
            try {
                while ((len = is.read(buff)) != -1) {
                    baos.write(buff, 0, len);
                }
            } finally {
                is.close();
            }
            baos.close();

            binData = baos.toByteArray();
            if (isEncrypted) {
                binData = decryptPictureData(binData);
            }
            bitmap = BitmapFactory.decodeByteArray(binData, 0, binData.length);
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Null or zero-length data both give an empty string, so callers cannot tell a missing file
     * from an empty one.
     */
    private String privateGetShaderStringFromAsset(String filePath, boolean isEncrypted) {
        try {
            byte[] binData = privateGetBinFromAsset(filePath, isEncrypted);
            if (binData != null && binData.length != 0) {
                String shaderStr = new String(binData, "utf-8");
                return shaderStr;
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Reads a raw resource with the same chunked loop and decodes it as UTF-8, returning an empty
     * string on any error.
     */
    private String privateGetShaderStringFromRaw(int resourceID, boolean isEncrypted) {
        try {
            InputStream ips = context.getResources().openRawResource(resourceID);
            ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
            int len = 0;
            byte[] buff = new byte[1000];
            try {
                while ((len = ips.read(buff)) != -1) {
                    baos.write(buff, 0, len);
                }
            } finally {
                ips.close();
            }
            baos.close();

            byte[] binData = baos.toByteArray();
            if (isEncrypted) {
                binData = decryptPictureData(binData);
            }
            String shaderStr = new String(binData, "utf-8");
            return shaderStr;
        } catch (Exception e) {
            return "";
        }
    }

    /*****************************************************************
     * end
     *****************************************************************/

    public byte[] getBinFromAsset(String filePath) {
        return privateGetBinFromAsset(filePath, isEncrypt);
    }

    public byte[] getBinFromFullPath(String filePath) {
        return privateGetBinFromFullPath(filePath, isEncrypt);
    }

    public Bitmap getImageFromAsset(String filePath) {
        return privateGetImageFromAsset(filePath, isEncrypt);
    }

    public Bitmap getImageFromFullPath(String filePath) {
        return privateGetImageFromFullPath(filePath, isEncrypt);
    }

    /**
     * Always decrypts, whatever the isEncrypt flag says, and gives an empty string when reading
     * fails.
     */
    public String getShaderFromFullPath(String fullPath) {
        byte[] binData = privateGetBinFromFullPath(fullPath, true);
        if (binData == null) {
            return "";
        }
        String shaderStr = null;
        try {
            shaderStr = new String(binData, "utf-8");
        } catch (UnsupportedEncodingException e) {
            shaderStr = "";
        }
        return shaderStr;
    }

    public String getShaderStringFromAsset(String filePath) {
        return privateGetShaderStringFromAsset(filePath, isEncrypt);
    }

    public String getShaderStringFromRaw(int resourceID) {
        return privateGetShaderStringFromRaw(resourceID, isEncrypt);
    }

}
