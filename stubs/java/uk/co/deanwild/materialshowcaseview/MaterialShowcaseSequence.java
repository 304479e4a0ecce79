// Stand-in for materialshowcaseview's MaterialShowcaseSequence: shows its items one after another, each after the
// previous one is dismissed, and remembers under its id how far it got (a skip or the last item ends it for good).
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseSequence implements MaterialShowcaseView.DetachedListener {

    public interface OnSequenceItemDismissedListener {
        void onDismiss(MaterialShowcaseView itemView, int position);
    }

    private final Activity activity;
    private final PrefsManager prefsManager;
    private final List<MaterialShowcaseView> items = new ArrayList<>();
    private ShowcaseConfig config;
    private OnSequenceItemDismissedListener onItemDismissedListener;
    private int position;

    public MaterialShowcaseSequence(Activity activity, String sequenceID) {
        this.activity = activity;
        prefsManager = new PrefsManager(activity, sequenceID);
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView item) {
        if (config != null) {
            item.setConfig(config);
        }
        items.add(item);
        return this;
    }

    public void setOnItemDismissedListener(OnSequenceItemDismissedListener listener) {
        onItemDismissedListener = listener;
    }

    /** Shows the first item not yet dismissed, unless the sequence has finished before. */
    public void start() {
        position = prefsManager.getStatus();
        if (position == PrefsManager.FINISHED || position >= items.size()) {
            return;
        }
        showItem();
    }

    private void showItem() {
        MaterialShowcaseView item = items.get(position);
        item.setDetachedListener(this);
        item.show(activity);
    }

    @Override
    public void onShowcaseDetached(MaterialShowcaseView view, boolean skipped) {
        view.setDetachedListener(null);
        if (onItemDismissedListener != null) {
            onItemDismissedListener.onDismiss(view, position);
        }
        position++;
        if (skipped || position >= items.size()) {
            prefsManager.setStatus(PrefsManager.FINISHED);
        } else {
            prefsManager.setStatus(position);
            showItem();
        }
    }
}
