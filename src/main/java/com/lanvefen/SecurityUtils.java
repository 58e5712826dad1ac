package com.lanvefen;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import java.security.MessageDigest;

/** The app's signing certificate hash, and the backend base URL setting. */
public final class SecurityUtils {
    /** The setting that points every backend URL the code names at one server; unset, the URL stays as named. */
    public static final String BACKEND_URL_PROPERTY = "backend.url";

    private SecurityUtils() {
    }

    /** SHA-256 of the first signing certificate, in upper-case hex, or null when there is none. */
    public static String getAppSignature(Context context) {
        try {
            Signature[] signatures;
            if (Build.VERSION.SDK_INT >= 28) {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                signatures = info.signingInfo == null ? null : info.signingInfo.getApkContentsSigners();
            } else {
                signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            }
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** The URL with its scheme and host replaced by the backend setting, when that is set. */
    public static String secureBaseUrl(String url) {
        String backend = System.getProperty(BACKEND_URL_PROPERTY);
        if (backend == null || backend.isEmpty()) {
            return url;
        }
        int hostEnd = url.indexOf('/', url.indexOf("://") + 3);
        String path = hostEnd < 0 ? "/" : url.substring(hostEnd);
        return (backend.endsWith("/") ? backend.substring(0, backend.length() - 1) : backend) + path;
    }
}
