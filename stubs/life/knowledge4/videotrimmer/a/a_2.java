// Stand-in for the K4LVideoTrimmer library's OnK4LVideoListener.
package life.knowledge4.videotrimmer.a;

public interface a_2 {

    /** onVideoPrepared */
    void F_();
}
