/*
 * A chapter entry with an index and a name, exposed read-only through getters.
 */
package com.calterio.js.model.data.guide;

public class JsGuideArticleChapter {
    private int index;
    private String chapterName;


    public String getChapterName() {
        return chapterName;
    }

    public int getIndex() {
        return index;
    }

}
