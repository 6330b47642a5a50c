/*
 * Until the task runs, every view the adapter returns is made fully transparent. The task then
 * sets started and animates each child of list, from transparent and a quarter of its height
 * lower, up to its place. getAnimationTask returns null once started or while list is null, so the
 * entrance plays only once.
 */
package app.map;

import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps the cards hidden until its task runs, then fades and slides the shown cards in one after
 * another. Cards drawn after that appear at once.
 */
public class StaggeredCardAnimator extends CardAnimator {

    private static final long DELAY_MS = 100;
    private static final long DURATION_MS = 300;

    private boolean started;

    public StaggeredCardAnimator(CardAdapter adapter) {
        super(adapter);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view = super.getView(position, convertView, parent);
        view.setAlpha(started ? 1f : 0f);
        return view;
    }

    @Override
    public AnimationTask getAnimationTask() {
        if (started || list == null) {
            return null;
        }
        return () -> {
            started = true;
            for (int i = 0; i < list.getChildCount(); i++) {
                final View child = list.getChildAt(i);
                // E.g. a 200 px card starts 50 px below its place.
                child.setTranslationY(child.getHeight() / 4f);
                // Child i starts after i times 100 ms, so the fourth card starts at 300 ms, and
                // each animation lasts 300 ms.
                child.animate().alpha(1f).translationY(0f)
                        .setStartDelay(i * DELAY_MS).setDuration(DURATION_MS).start();
            }
        };
    }
}
