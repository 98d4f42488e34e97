/*
 * Finds duplicate media files by fingerprinting each path and grouping equal fingerprints.
 * findDuplicates calls computeFileFingerprint once per item, collects items under each fingerprint
 * in a map, and wraps each qualifying group in a DuplicateGroup.
 */
package app.video;

import com.prisario.mediaplayer.entity.MediaItem;

import duplicate.DuplicateGroup;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import player.MediaSetHelper;

import util.DebugLog;
import util.IoUtils;

public class DuplicateFinder {
    /**
     * Groups items by file fingerprint and returns only groups with more than one item, in HashMap
     * order. Files that can't be read are left out.
     */
    public static List<DuplicateGroup> findDuplicates(List<MediaItem> items) {
        List<MediaItem> current;
        Map<String, List<MediaItem>> groups = new HashMap();
        for (int i = 0; i < items.size(); i++) {
            String fp = computeFileFingerprint(items.get(i).getPath());
            // A read failure leaves the digest null, so the fingerprint ends in "-null" and the
            // item never joins a group.
            if (fp.endsWith("-null")) {
                continue;
            }
            if (groups.containsKey(fp)) {
                current = (List) groups.get(fp);
                if (current == null) {
                    continue;
                }
                current.add(items.get(i));
            } else {
                current = MediaSetHelper.toList(items.get(i));
            }
            groups.put(fp, current);
        }
        List<DuplicateGroup> dups = new ArrayList();
        List<String> fps = new ArrayList(groups.keySet());
        for (int i = 0; i < groups.size(); i++) {
            String fp = fps.get(i);
            List<MediaItem> existing = (List) groups.get(fp);
            // The first item of a group is the earliest input item with that fingerprint.
            if (existing != null && existing.size() > 1) {
                dups.add(new DuplicateGroup(fp, existing.size(), existing.get(0), existing));
            }
        }
        return dups;
    }

    // Fingerprint is "size-blocks-digest"; at most 81 blocks of the file are read.
    public static String computeFileFingerprint(String path) {
        FileInputStream stream = null;
        long fileSize = 0;
        String md5 = null;
        int blockCount = 0;
        try {
            File f = new File(path);
            fileSize = f.length();
            byte[] block = new byte[8192];
            MessageDigest md = MessageDigest.getInstance("MD5");
            stream = new FileInputStream(f);
            do {
                int bytesRead = stream.read(block);
                if (bytesRead == -1) {
                    break;
                }
                md.update(block, 0, bytesRead);
            } while (++blockCount <= 80);
            md5 = new BigInteger(1, md.digest()).toString(16);
        } catch (Exception e) {
            // Any failure, including a missing file, is only logged: size and block count keep
            // what they had reached, and the digest stays null.
            DebugLog.error("MD5Utils", e);
        } finally {
            IoUtils.closeQuietly(stream);
        }
        StringBuilder sb = new StringBuilder();
        sb.append(fileSize).append("-").append(blockCount).append("-").append(md5);
        return sb.toString();
    }
}
