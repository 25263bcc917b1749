// Stand-in for jp.wasabeef recyclerview-animators' SlideInDownAnimator (not served): items enter
// from above and leave downwards.
package jp.wasabeef.recyclerview.animators;

public class SlideInDownAnimator extends SlideAnimator {
    public SlideInDownAnimator() {
        super(1);
    }
}
