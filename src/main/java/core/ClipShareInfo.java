/*
 * Scans every item of a ClipData and records which kinds of content appear, as a set of codes that
 * hasType checks.
 */
package core;

import android.content.ClipData;

import java.util.HashSet;
import java.util.Set;

/**
 * The kinds of a clip's items: 1 text, 2 uri, 3 intent.
 */
public final class ClipShareInfo {
    private final Set<Integer> types = new HashSet<>();

    /**
     * Null for a null or empty clip.
     */
    public static ClipShareInfo from(ClipData clip) {
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        ClipShareInfo info = new ClipShareInfo();
        for (int i = 0; i < clip.getItemCount(); i++) {
            ClipData.Item item = clip.getItemAt(i);
            // One item can add several codes, and repeats collapse in the set; a clip with two
            // text items and one uri gives {1, 2}.
            if (item.getText() != null) {
                info.types.add(1);
            }
            if (item.getUri() != null) {
                info.types.add(2);
            }
            if (item.getIntent() != null) {
                info.types.add(3);
            }
        }
        return info;
    }

    public boolean hasType(int type) {
        // Any code other than 1 to 3 always gives false.
        return types.contains(type);
    }
}
