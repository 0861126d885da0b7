/*
 * Maps district names to integer codes read lazily from the district.dat asset. Name-to-code
 * lookups use the hash map, while code-to-name lookups scan its entries. All three methods
 * synchronize on the class, and each lookup loads the table on first use.
 */
package com.tencent.taes.location.impl.utils;

import android.content.Context;

import com.tencent.wecarflow.utils.ContextHolder2;

import com.tencent.taes.location.LocationLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DistrictUtils {

    private static Map<String, Integer> districtCodes;

    /**
     * 从 assets 的 district.dat 读取 "编码 名称" 格式的行政区划表
     */
    public synchronized static void loadDistricts() {
        if (null != districtCodes) {
            return;
        }
        BufferedReader br = null;
        try {

            Context context = ContextHolder2.getContext();

            br = new BufferedReader(new InputStreamReader(context.getAssets().open("district.dat"), "UTF-8"));

            // The map is assigned before reading, so a line that fails to parse stops loading,
            // keeps the entries read so far, and later calls do not retry. A failure before this
            // point leaves the map null, and each later lookup tries again.
            districtCodes = new HashMap<String, Integer>(400);

            String line = null;
            while (null != (line = br.readLine())) {
                // A line "110101 Dongcheng" stores key "Dongcheng" with value 110101; a repeated
                // name keeps the code from its last line.
                String ss[] = line.split(" ");
                districtCodes.put(ss[1], Integer.parseInt(ss[0]));
            }
        } catch (Exception e) {
            LocationLog.errorWithThrowable("DistrictUtils", "read district fail", e);
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                LocationLog.errorWithThrowable("DistrictUtils", "", e);
            }
        }
    }


    public synchronized static int getCode(String name) {
        if (null == districtCodes) {
            loadDistricts();
        }
        if (null == districtCodes) {
            return -1;
        }
        Integer code = districtCodes.get(name);
        if (null == code) {
            return -1;
        }
        return code.intValue();
    }

    public synchronized static String getName(int code) {
        if (null == districtCodes) {
            loadDistricts();
        }
        if (null == districtCodes) {
            return null;
        }

        Iterator<Map.Entry<String, Integer>> iterator = districtCodes.entrySet().iterator();
        Map.Entry<String, Integer> next = null;
        while (iterator.hasNext()) {
            next = iterator.next();
            // When several names share a code, the one returned depends on HashMap iteration
            // order.
            if (next.getValue().intValue() == code) {
                return next.getKey();
            }
        }

        return null;
    }
}
