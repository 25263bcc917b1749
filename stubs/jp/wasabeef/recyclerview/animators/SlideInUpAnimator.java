// Stand-in for jp.wasabeef recyclerview-animators' SlideInUpAnimator (not served): items enter from
// below and leave upwards.
package jp.wasabeef.recyclerview.animators;

public class SlideInUpAnimator extends SlideAnimator {
    public SlideInUpAnimator() {
        super(-1);
    }
}
