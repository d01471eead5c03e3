/*
 * Classifies the device's processor into a performance tier (0 low, 1 medium, 2 high) and stores
 * the result. getCpuLevel first checks the in-memory value, then a stored preference, and only
 * then works the tier out. To do that it reads a processor name from /proc/cpuinfo or
 * Build.HARDWARE and matches it against name lists loaded lazily from JSON assets. If the name is
 * not on the high list, total RAM can still raise the tier before the medium and low lists are
 * tried. The lists, the tier and the measured memory stay on the single shared instance, so later
 * calls skip the file and asset reads.
 */
package com.prilaren.hardware;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.prilaren.common.AppContext;
import com.prilaren.common.BitmapUtil;
import com.prilaren.utils.JsonUtil;
import com.prilaren.utils.MmkvPreferences;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RomHelper {

    private static final RomHelper INSTANCE = new RomHelper();

    public static RomHelper getInstance() {
        return INSTANCE;
    }

    private List<String> highCpuNames, mediumCpuNames, lowCpuNames;
    /**
     * -1 means unresolved; it is also the outcome when no list matches and memory is below the
     * threshold, and since that -1 is stored too, each such call redoes the full derivation.
     */
    private int cpuLevel = -1;// 0:low | 1:medium | 2:high
    /**
     * Shared across calls; 0 means not yet measured, so ActivityManager is queried once a context
     * exists.
     */
    private static float totalMemGb;

    private RomHelper() {
    }

    public int getCpuLevel() {
        if (cpuLevel != -1) {
            return cpuLevel;
        }
        SharedPreferences sp = MmkvPreferences.getInstance()
                .getPreferences("RomHelperSp", Context.MODE_PRIVATE);
        cpuLevel = sp.getInt("SP_ROM_HELPER_CPU_LEVEL", -1);
        if (cpuLevel != -1) {
            return cpuLevel;
        }

        String cpuName = "";
        // The loop keeps only the last line; if that line mentions Hardware, the text after its
        // colon becomes the name, otherwise Build.HARDWARE is used.
        try (BufferedReader br = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line, cpuInfo = "";
            while ((line = br.readLine()) != null) {
                cpuInfo = line;
            }

            if (cpuInfo.contains("Hardware")) {
                cpuName = cpuInfo.split(":\\s+", 2)[1];
            } else {
                cpuName = Build.HARDWARE;
            }
        } catch (IOException e) {
            e.printStackTrace();
            cpuName = Build.HARDWARE;
        }
        // Device and list names all get the same lowercasing and space removal, so "SDM 845"
        // matches "sdm845".
        cpuName = cpuName.toLowerCase();
        cpuName = cpuName.replace(" ", "");

        // Creating the list before loading means a missing or unparsable asset leaves it empty,
        // not null, and it is not retried.
        if (highCpuNames == null) {
            highCpuNames = new ArrayList<>();
            try {
                String string = BitmapUtil.readAssetString("rom/HighCpuNames.json");
                List<String> highCpuNames = (List<String>) JsonUtil.fromJsonWithTypes(string, ArrayList.class, String.class);
                if (highCpuNames != null) {
                    for (String highCpuName : highCpuNames) {
                        this.highCpuNames.add(highCpuName.toLowerCase().replace(" ", ""));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (highCpuNames.contains(cpuName)) {
            cpuLevel = 2;
        } else {
            Context context = AppContext.context;
            if (totalMemGb < 0.001 && context != null) {
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                if (activityManager != null) {
                    activityManager.getMemoryInfo(memoryInfo);
                    // Decimal units: 8,000,000,000 bytes gives 8.0 and passes the 7.9 check, while
                    // 6,000,000,000 gives 6.0 and falls through to the name lists.
                    totalMemGb = memoryInfo.totalMem / 1000.f / 1000 / 1000;

                    SharedPreferences sp1 = MmkvPreferences.getInstance()
                            .getPreferences("RomHelperSp", Context.MODE_PRIVATE);
                    if (!sp1.getBoolean("SP_ROM_HELPER_RAW_LEVEL", false)) {
                        sp1.edit().putBoolean("SP_ROM_HELPER_RAW_LEVEL", true).apply();
                    }
                }
            }
            // RAM overrides the medium and low lists, which are only consulted below this amount.
            if (totalMemGb >= 7.9f) {
                cpuLevel = 2;
            } else {
                if (mediumCpuNames == null) {
                    mediumCpuNames = new ArrayList<>();
                    try {
                        String string = BitmapUtil.readAssetString("rom/MediumCpuNames.json");
                        List<String> mediumCpuNames = (List<String>) JsonUtil.fromJsonWithTypes(string, ArrayList.class, String.class);
                        if (mediumCpuNames != null) {
                            for (String mediumCpuName : mediumCpuNames) {
                                this.mediumCpuNames.add(mediumCpuName.toLowerCase().replace(" ", ""));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (mediumCpuNames.contains(cpuName)) {
                    cpuLevel = 1;
                } else {
                    if (lowCpuNames == null) {
                        lowCpuNames = new ArrayList<>();
                        try {
                            String string = BitmapUtil.readAssetString("rom/LowCpuNames.json");
                            List<String> lowCpuNames = (List<String>) JsonUtil.fromJsonWithTypes(string, ArrayList.class, String.class);
                            if (lowCpuNames != null) {
                                for (String lowCpuName : lowCpuNames) {
                                    this.lowCpuNames.add(lowCpuName.toLowerCase().replace(" ", ""));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (lowCpuNames.contains(cpuName)) {
                        cpuLevel = 0;
                    }
                }
            }
        }

        // apply writes asynchronously, so within this process the cached field is what later calls
        // return.
        sp.edit().putInt("SP_ROM_HELPER_CPU_LEVEL", cpuLevel).apply();

        return cpuLevel;
    }
}
