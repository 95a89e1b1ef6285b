package com.jh.utils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.pdragon.common.utils.TypeUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Counts kept per key in memory for the process. Counts are per calendar day (local date):
 * on a new day every count starts again at 0.
 */
public class NumUtil {
    private static NumUtil instance;

    private final Map<String, Integer> counts = new HashMap<>();
    private int countDay;

    public static synchronized NumUtil getInstance() {
        if (instance == null) {
            instance = new NumUtil();
        }
        return instance;
    }

    public synchronized void setNumCount(String key) {
        counts.put(key, getNumCount(key) + 1);
    }

    public synchronized int getNumCount(String key) {
        checkDay();
        Integer num = counts.get(key);
        return num == null ? 0 : num;
    }

    /**
     * False when the platform has reached one of its daily caps in cfg.timesLimit
     * "req,fill,show,click" (numType 0 to 3). A 0 or malformed entry is no cap. The platform's
     * count for numType n is the sum over the keys "&lt;adzId&gt;_&lt;platId&gt;_n" of all zones.
     */
    public synchronized boolean canReqMaxNum(DAUAdPlatDistribConfig cfg, int adsType) {
        if (cfg.timesLimit == null || cfg.timesLimit.isEmpty()) {
            return true;
        }
        checkDay();
        String[] limits = cfg.timesLimit.split(",");
        for (int numType = 0; numType < limits.length && numType < 4; numType++) {
            int limit = TypeUtil.ObjectToIntDef(limits[numType], 0);
            if (limit > 0 && getPlatNum(cfg.platId, numType) >= limit) {
                return false;
            }
        }
        return true;
    }

    private int getPlatNum(int platId, int numType) {
        String suffix = "_" + platId + "_" + numType;
        int sum = 0;
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            if (entry.getKey().endsWith(suffix)) {
                sum += entry.getValue();
            }
        }
        return sum;
    }

    /**
     * Clears the counts when the local date is not the one they were counted on.
     */
    private void checkDay() {
        Calendar now = Calendar.getInstance();
        int today = now.get(Calendar.YEAR) * 1000 + now.get(Calendar.DAY_OF_YEAR);
        if (today != countDay) {
            counts.clear();
            countDay = today;
        }
    }
}
