package com.lorrono.bignewsevents.entity;

import android.content.Context;

import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat faces, split into the face bar's pages. Face i of the table has the tip text TIPS[i]
 * (sent inside the message as is) and the drawable "f" + i in three digits, e.g. "[呲牙]" is f013.
 * Each page holds up to 20 faces and then the delete cell; the last page ends with the add-image
 * cell when images may be sent. 21 cells fill the grid's 3 rows of 7.
 */
public class FaceList {

    private static final String[] TIPS = {
            "[微笑]", "[撇嘴]", "[色]", "[发呆]", "[得意]", "[流泪]", "[害羞]", "[闭嘴]",
            "[睡]", "[大哭]", "[尴尬]", "[发怒]", "[调皮]", "[呲牙]", "[惊讶]", "[难过]",
            "[酷]", "[冷汗]", "[抓狂]", "[吐]", "[偷笑]", "[可爱]", "[白眼]", "[傲慢]"
    };
    private static final int FACES_PER_PAGE = 20;

    private final List<FaceInfo> faces = new ArrayList<>();

    public FaceList(Context context) {
        for (int i = 0; i < TIPS.length; i++) {
            FaceInfo face = new FaceInfo();
            face.m_strTip = TIPS[i];
            face.m_strFileName = String.format("f%03d", i);
            // getIdentifier gives 0 when no drawable has that name, so a face without a matching
            // f-file gets resource id 0.
            face.m_nResId = context.getResources().getIdentifier(face.m_strFileName, "drawable", context.getPackageName());
            faces.add(face);
        }
    }

    /**
     * Tip text to drawable name, for turning received text back into faces.
     */
    public Map<String, String> getFaceMap() {
        // A new map on each call; two faces with the same tip would leave only the later file
        // name.
        Map<String, String> map = new HashMap<>();
        for (FaceInfo face : faces) {
            map.put(face.m_strTip, face.m_strFileName);
        }
        return map;
    }

    public int getPageCount() {
        // Rounds up: 24 faces give (24 + 19) / 20 = 2 pages; no faces give 0.
        return (faces.size() + FACES_PER_PAGE - 1) / FACES_PER_PAGE;
    }

    public List<FaceInfo> getFacePage(int page) {
        // page must lie in 0 to getPageCount() - 1, or subList throws. For page 1 of 24 faces this
        // is 20 to 24, so the page has 4 faces.
        int start = page * FACES_PER_PAGE;
        // A copy, because subList is a view and adding the action cells to it would insert them
        // into faces.
        List<FaceInfo> cells = new ArrayList<>(faces.subList(start, Math.min(start + FACES_PER_PAGE, faces.size())));
        cells.add(actionCell(R.drawable.group_chat_emoji_delete));
        // Only the last page gets the add-image cell. With 24 faces, page 1 holds 4 faces, delete
        // and add: 6 cells.
        if (page == getPageCount() - 1 && MyApplication.isCanSendImage) {
            cells.add(actionCell(R.drawable.f_add_image));
        }
        return cells;
    }

    /**
     * Carries only a drawable id. Tip and file name are left unset, which sets these cells apart
     * from faces.
     */
    private static FaceInfo actionCell(int resId) {
        FaceInfo cell = new FaceInfo();
        cell.m_nResId = resId;
        return cell;
    }
}
