/*
 * Article record used by VoaDataManager: id, title, description, media links and metadata, with
 * most string fields starting empty rather than null.
 */
package com.zaldenix.discoverlib.mode;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

public class Voa {
    public int voaid;
    public String title = "";
    public String desc = "";
    public String category = "";
    public String song = "";
    public String sound = "";
    public String pic = "";
    public String createtime = "";
    public String readCount = "";
    public boolean isDelete = false;
    public String titleFind;
    public String textFind;
    public String singer;
    public String announcer;
    /**
     * Held softly, so a decoded bitmap may be reclaimed and then must be loaded again.
     */
    public SoftReference<Bitmap> picBitmap;
}
