package org.oblenex.player.hdvideoplayer.model;

import java.util.Date;

/**
 * One row of a list: a video, a folder (bucket) or a date/letter header. Plain holder with public
 * mutable fields, written by VideoLoader and VideoListManager.
 */
public final class VideoItem {
    public String name;
    public String path;
    public Date date;
    public long size;
    public String resolution;
    public String mimeType;
    /** Milliseconds as decimal text. */
    public String duration;
    public String bucketId;
    public String bucketName;
    public String folderPath;
    public int videoCount;
    public boolean excluded;
    public boolean selected;
    public boolean isHeader;
    public String headerText;
}
