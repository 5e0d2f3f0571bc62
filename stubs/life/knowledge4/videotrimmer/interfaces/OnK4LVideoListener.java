// Stand-in for the K4LVideoTrimmer library's OnK4LVideoListener.
package life.knowledge4.videotrimmer.interfaces;

public interface OnK4LVideoListener {

    void onVideoPrepared();
}
