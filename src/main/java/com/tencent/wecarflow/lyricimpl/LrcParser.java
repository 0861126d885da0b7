/*
 * Turns LRC lyric text into rows sorted by time. parse reads the stream line by line as UTF-8, and
 * each line is first stripped of five HTML entities. The line is then either taken as a header
 * line with text only or split into one row per time tag, and the combined rows are sorted before
 * return.
 */
package com.tencent.wecarflow.lyricimpl;

import com.tencent.wecarflow.bean.LyricRowBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LrcParser {
    private static HashMap<String, String> htmlEntities = new HashMap();

    static {
        htmlEntities.put("&lt;", "<");
        htmlEntities.put("&gt;", ">");
        htmlEntities.put("&apos;", "'");
        htmlEntities.put("&quot;", "\"");
        htmlEntities.put("&amp;", "&");
    }

    /**
     * Closes the given stream in all cases. On a read error the rows gathered so far are returned
     * unsorted, because sorting is skipped; lines that match no form are dropped.
     */
    public static List<LyricRowBean> parse(InputStream inputStream) {
        InputStreamReader ir = null;
        BufferedReader br = null;
        List<LyricRowBean> lrcDescBeanList = new ArrayList<>();

        try {
            ir = new InputStreamReader(inputStream, "utf-8");
            br = new BufferedReader(ir);
            String line = null;
            while ((line = br.readLine()) != null) {
                List<LyricRowBean> list = parseLine(line);
                if (list != null && list.size() != 0) {
                    lrcDescBeanList.addAll(list);
                }
            }
            sortByTime(lrcDescBeanList);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                if (ir != null) {
                    ir.close();
                }
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return lrcDescBeanList;
    }

    private static List<LyricRowBean> parseLine(String line) {
        if (line.trim().isEmpty()) {
            return null;
        }
        String newLine = unescapeEntities(line);
        List<LyricRowBean> lineLrcDescBeanList = new ArrayList<>();
        // A line starting with this exact tag becomes one row holding the rest of the line, with
        // no time set.
        if (newLine.startsWith("[00:00:00]")) {
            LyricRowBean singleLyric = new LyricRowBean();
            singleLyric.setText(newLine.substring(10));
            lineLrcDescBeanList.add(singleLyric);
            return lineLrcDescBeanList;
        }
        // Each tag must be [mm:ss.xx] with exactly two digits per field, so "[01:02.345]text" does
        // not match and the line is dropped; several tags may precede the text.
        String pat = "((\\[\\d{2}:\\d{2}\\.\\d{2}])+)(.*)";
        Pattern p = Pattern.compile(pat);
        Matcher m = p.matcher(newLine);
        if (m.matches()) {
            String time = m.group(1);
            String text = m.group(3);
            Pattern p2 = Pattern.compile("\\[(\\d{2}):(\\d{2})\\.(\\d{2})]");
            Matcher m2 = p2.matcher(time);
            while (m2.find()) {
                String minute = m2.group(1);
                String second = m2.group(2);
                String millisecond = m2.group(3);
                LyricRowBean singleLyric = new LyricRowBean();
                // Tags with empty text produce no rows; "[00:10.00][00:20.00]la" yields two rows
                // with text la at 10000 and 20000 ms.
                if (text != null && text.length() != 0) {
                    // Example: [01:02.34] gives 1*60000 + 2*1000 + 34*10 = 62340 ms.
                    singleLyric.setTime(
                            Long.parseLong(minute) * 60 * 1000
                                    + Long.parseLong(second) * 1000
                                    + Long.parseLong(millisecond) * 10);
                    singleLyric.setText(text);
                    lineLrcDescBeanList.add(singleLyric);
                }
            }
            return lineLrcDescBeanList;
        }
        return null;
    }

    private static String unescapeEntities(String source) {
        for (Map.Entry<String, String> entity : htmlEntities.entrySet()) {
            String key = entity.getKey();
            if (source.contains(key)) {
                // replaceAll takes the key as a regular expression; none of these keys contains a
                // special character, so they match literally.
                source = source.replaceAll(key, entity.getValue());
            }
        }
        return source;
    }

    private static void sortByTime(List<LyricRowBean> list) {
        // Collections.sort is stable, so rows with equal times keep their file order.
        Collections.sort(
                list,
                new Comparator<LyricRowBean>() {
                    @Override
                    public int compare(LyricRowBean a, LyricRowBean b) {
                        return (int) (a.getTime() - b.getTime());
                    }
                });
    }
}
