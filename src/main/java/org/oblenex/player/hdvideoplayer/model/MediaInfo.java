/*
 * Plain holder for one media entry: title, path, thumbnail and date.
 */
package org.oblenex.player.hdvideoplayer.model;

public final class MediaInfo {
    public String title;
    public String path;
    public String thumbnail;
    public String date;
}
