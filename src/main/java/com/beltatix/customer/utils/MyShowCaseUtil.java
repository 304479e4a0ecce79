/*
 * Builds MaterialShowcaseView tutorial overlays from ShowCaseModel entries, either singly or as a
 * keyed sequence. Each dismissed sequence step is passed to the fragment currently in the main
 * container. The context passed in must be an Activity because it is cast to one. The dismissal
 * listener reads the activity field, which only setShowcase assigns. setShowcase must therefore
 * run on the shared instance before any sequence item is dismissed.
 */
package com.beltatix.customer.utils;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.beltatix.customer.R;
import com.beltatix.customer.fragments.DigisenseFragment;
import com.beltatix.customer.fragments.EventsNearMeFragment;
import com.beltatix.customer.fragments.MeraBeltatixFragment;
import com.beltatix.customer.fragments.NayaBeltatixFragment;
import com.beltatix.customer.models.ShowCaseModel;

import java.util.ArrayList;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class MyShowCaseUtil {

	public static MyShowCaseUtil instance;
	public Activity activity;
	public static Context ctx;

	public MaterialShowcaseView showcaseSingleFeatureForSequence(Context ctx,
			ShowCaseModel showcaseModel) {
		MaterialShowcaseView.Builder builder = new MaterialShowcaseView.Builder((Activity) ctx)
				.setTarget(showcaseModel.getTarget())
				.setDismissText(showcaseModel.getMsgDismiss())
				.setContentText(showcaseModel.getContent())
				.setSkipText(showcaseModel.getMsgSkip())
				.setMaskColour(ctx.getResources().getColor(R.color.BLACK80))
				.setDelay(300);

		// When no shape is set, the builder keeps the library's default shape.
		if (showcaseModel.getShape() != null) {
			builder.setShape(showcaseModel.getShape());
		}

		return builder.build();
	}

	public MaterialShowcaseView showcaseSingleFeature(Context ctx,
			ShowCaseModel showcaseModel) {
		// singleUse keys the library's shown-once record by the model's tag.
		MaterialShowcaseView.Builder builder = new MaterialShowcaseView.Builder((Activity) ctx)
				.setTarget(showcaseModel.getTarget())
				.setDismissText(showcaseModel.getMsgDismiss())
				.setContentText(showcaseModel.getContent())
				.setSkipText(showcaseModel.getMsgSkip())
				.setMaskColour(ctx.getResources().getColor(R.color.BLACK80))
				.setDelay(300).singleUse(showcaseModel.getTag());
		showcaseModel.isRectangleShape();
		if (showcaseModel.getShape() != null) {
			builder.setShape(showcaseModel.getShape());
		}
		builder.show();
		return builder.build();
	}

	/**
	 * All callers share one instance, so the activity set by setShowcase persists for later
	 * sequences.
	 */
	public static MyShowCaseUtil getInstance() {
		if (instance == null) {
			instance = new MyShowCaseUtil();
		}
		return instance;
	}

	public void setShowcase(AppCompatActivity activity, String key,
			ArrayList<ShowCaseModel> allShowCaseModel) {
		// Stores the activity that the dismissal listener uses to look up the current fragment.
		this.activity = activity;
	}

	public void showcaseSimpleSequence(final Context ctx,
			final ArrayList<ShowCaseModel> showList, String groupKey) {

		ShowcaseConfig config = new ShowcaseConfig();
		config.setDelay(100);

		// groupKey lets the library remember that this sequence has already been shown.
		MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(
				(Activity) ctx, groupKey);
		sequence.setConfig(config);

		for (int i = 0; i < showList.size(); i++) {
			ShowCaseModel showcaseModel = showList.get(i);
			// Appends the index so that items sharing a base tag stay distinct, for example "home"
			// at index 2 becomes "home2". The caller's models are changed in place, so passing the
			// same list again gives "home22".
			String tag = showcaseModel.getTag() + i;
			showcaseModel.setTag(tag);

			MaterialShowcaseView showcaseView = showcaseSingleFeatureForSequence(
					ctx, showcaseModel);

			sequence.addSequenceItem(showcaseView);
		}

		// position matches the showList index because items were added in list order.
		sequence.setOnItemDismissedListener(new MaterialShowcaseSequence.OnSequenceItemDismissedListener() {

			@Override
			public void onDismiss(MaterialShowcaseView materialShowCaseView,
					int position) {

				// Throws if setShowcase has not stored an AppCompatActivity first.
				Fragment currentFrag = ((AppCompatActivity) activity)
						.getSupportFragmentManager().findFragmentById(
								R.id.mainContainer);

				// Only these four fragment types receive the dismiss position; any other fragment
				// ignores the dismissal.
				if (currentFrag instanceof MeraBeltatixFragment) {
					((MeraBeltatixFragment) currentFrag).onShowCaseClick(showList
							.get(position).getDismissPosition());
				}else if (currentFrag instanceof NayaBeltatixFragment) {
					((NayaBeltatixFragment) currentFrag).onShowCaseClick(showList
							.get(position).getDismissPosition());
				}else if (currentFrag instanceof EventsNearMeFragment) {
					((EventsNearMeFragment) currentFrag).onShowCaseClick(showList
							.get(position).getDismissPosition());
				}else if (currentFrag instanceof DigisenseFragment) {
					((DigisenseFragment) currentFrag).onShowCaseClick(showList
							.get(position).getDismissPosition());
				}

			}
		});
		sequence.start();
	}
}
