/*
 * Plain holder pairing a titled file path with its size.
 */
package org.oblenex.player.hdvideoplayer.model;

public final class SizedItem {
    public String title;
    public String path;
    public long size;
}
