/*
 * Ends the process when the app is debuggable or its signing certificate's Base64 SHA digest is
 * not among six stored values. Loading the class also fails if a debugger is attached at that
 * moment. guardSignature is the entry point. verifySignature returns normally only when the
 * context is null or both checks pass.
 */
package com.prilaren.security;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.Process;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;

public class SignatureGuard {
    /**
     * Accepted digests, compared as whole Base64 strings.
     */
    private static final Collection<String> validHashes;
    
    static {
        validHashes = new ArrayList<>(10);

        validHashes.add("eNKBXU2Mb8D89sxLHKEbThXrz/8=");
        validHashes.add("CLPtLXy6JBLxX7PJN5DjX5v/Pso=");
        validHashes.add("A4RgKS4lGIlYgirtEr57toC+bQ8=");
        validHashes.add("xPULaKiIdz5hQ8cRLSGGQSX0CoU=");
        validHashes.add("ayX1Af40SyUNjdPTs7j2Z4B2Fn4=");
        validHashes.add("ouo86kk4oSz4ln5Mdx/ZBQQco24=");

        // debugger guard
        if (Debug.isDebuggerConnected()) {
            // Throwing from the static initializer makes class loading fail with
            // ExceptionInInitializerError, and later uses of the class fail as well.
            throw new RuntimeException();
        }
    }

    /**
     * A null context skips every check.
     */
    private static void verifySignature(Context context) {
        // check debug env
        if (context != null &&
                (context.getApplicationContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            Process.killProcess(Process.myPid());
            System.exit(0);
        }

        if (context != null) {
            String realHash;
            try {
                PackageInfo info = context.getApplicationContext()
                        .getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);

                // Only the first signature is hashed; Base64.DEFAULT ends its text with a newline,
                // which trim removes before the lookup.
                MessageDigest instance = MessageDigest.getInstance("SHA");
                instance.update(info.signatures[0].toByteArray());
                byte[] digest = instance.digest();
                realHash = Base64.encodeToString(digest, Base64.DEFAULT).trim();
            } catch (PackageManager.NameNotFoundException e) {
                // A null hash never matches the list, so a lookup failure also ends the process.
                realHash = null;
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                realHash = null;
                e.printStackTrace();
            }

            if (!validHashes.contains(realHash)) {
                Process.killProcess(Process.myPid());
                System.exit(0);
            }
        }
    }

    /**
     * Runs the full check twice when check is true; with false it does nothing.
     */
    public static void guardSignature(Context context, boolean check) {
        if (check) {
            verifySignature(context);
            verifySignature(context);
        }
    }
}
