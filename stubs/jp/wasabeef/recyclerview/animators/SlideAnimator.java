// Part of the stand-in for jp.wasabeef recyclerview-animators (not served): shared code of
// SlideInUpAnimator / SlideInDownAnimator. Added items slide in and removed items slide out, both
// moving in one vertical direction; moves and changes stay DefaultItemAnimator's.
package jp.wasabeef.recyclerview.animators;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

/**
 * Adds and removes start at once, and their methods return false, so they never wait for
 * runPendingAnimations. The recyclerview-animators library instead queues them, returns true and
 * runs them from runPendingAnimations, with removals before adds. Moves and changes fall to
 * DefaultItemAnimator.
 */
abstract class SlideAnimator extends DefaultItemAnimator {
    // +1: items move downwards (enter from above, leave below); -1: upwards.
    private final int direction;
    private final ArrayList<RecyclerView.ViewHolder> running = new ArrayList<>();

    SlideAnimator(int direction) {
        this.direction = direction;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        View view = holder.itemView;
        view.setTranslationY(-direction * view.getHeight());
        view.setAlpha(0f);
        slide(holder, 0f, 1f, getAddDuration(), true);
        return false;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        View view = holder.itemView;
        slide(holder, direction * view.getHeight(), 0f, getRemoveDuration(), false);
        return false;
    }

    private void slide(final RecyclerView.ViewHolder holder, float toY, float toAlpha, long duration, final boolean add) {
        final View view = holder.itemView;
        running.add(holder);
        if (add) {
            dispatchAddStarting(holder);
        } else {
            dispatchRemoveStarting(holder);
        }
        view.animate().translationY(toY).alpha(toAlpha).setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.animate().setListener(null);
                        view.setTranslationY(0f);
                        view.setAlpha(1f);
                        running.remove(holder);
                        if (add) {
                            dispatchAddFinished(holder);
                        } else {
                            dispatchRemoveFinished(holder);
                        }
                        if (!isRunning()) {
                            dispatchAnimationsFinished();
                        }
                    }
                }).start();
    }

    @Override
    public boolean isRunning() {
        return !running.isEmpty() || super.isRunning();
    }

    @Override
    public void endAnimations() {
        for (int i = running.size() - 1; i >= 0; i--) {
            running.get(i).itemView.animate().cancel();
        }
        super.endAnimations();
    }
}
