/*
 * Lets the user rate a dealer from 1 to 5 and post the rating with an optional comment. The seek
 * bar holds the rating. The five dots and the initial setup only move its progress, and its change
 * listener calls updateRating. updateRating stores intCurRating and redraws the face image, status
 * text and dot highlight. Submit sends intCurRating with the chassis number and type from the
 * fragment arguments under service code 1, and onServiceResponse shows the result and pops the
 * fragment on success.
 */
package com.beltatix.customer.fragments;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.utils.Utilities;

import org.json.JSONException;
import org.json.JSONObject;

public class RateDealerFragment extends BaseFragment implements WebServiceCallback{
	public RateDealerFragment() {

	}

	private View view;
	private ImageView imgRating;
	private TextView txtRating,txtRatingStatus;
	private View viewDot1,viewDot2,viewDot3,viewDot4,viewDot5;
	private SeekBar sbRating;
	private EditText edtComments;
	private Utilities utilities;
	/**
	 * intCurRating holds the rating last set by updateRating and is the value submitted.
	 * ratingType is 1 for a sale rating and 2 otherwise, and stays 0 when the fragment has no
	 * arguments.
	 */
	private int intCurRating = 0 ,ratingType;



	@Override
	protected View initUI(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.fragment_rate_dealer, null);
		initViews();
		return   view;
	}


	private void initViews() {
		utilities=Utilities.getInstance(getContext());
		utilities.recordScreenViews(getActivity(), "RateDealerFragment", "RateDealerFragment");


		TextView txtRatingInfo = (TextView) view.findViewById(R.id.txtRatingInfo);
		TextView txtDealerName = (TextView) view.findViewById(R.id.txtDealerName);
		imgRating = (ImageView) view.findViewById(R.id.imgRating);
		txtRating = (TextView) view.findViewById(R.id.txtRating);
		txtRatingStatus = (TextView) view.findViewById(R.id.txtRatingStatus);
		viewDot1 = view.findViewById(R.id.viewDot1);
		viewDot1.setOnClickListener(this);
		viewDot2 = view.findViewById(R.id.viewDot2);
		viewDot2.setOnClickListener(this);
		viewDot3 = view.findViewById(R.id.viewDot3);
		viewDot3.setOnClickListener(this);
		viewDot4 = view.findViewById(R.id.viewDot4);
		viewDot4.setOnClickListener(this);
		viewDot5 = view.findViewById(R.id.viewDot5);
		viewDot5.setOnClickListener(this);
		edtComments = (EditText) view.findViewById(R.id.edtComments);

		sbRating = (SeekBar) view.findViewById(R.id.sbRating);
		sbRating.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress is zero based while ratings start at 1, so progress 0 becomes rating 1
				// and progress 4 becomes rating 5.
				updateRating(progress+1);
			}
		});

        TextView txtCancel = (TextView) view.findViewById(R.id.txtCancel);
        txtCancel.setOnClickListener(this);
        TextView txtSubmit = (TextView) view.findViewById(R.id.txtSubmit);
        txtSubmit.setOnClickListener(this);


        if(getArguments()!=null){
			// Type 1 selects the sale texts. Any other value, including a missing key that
			// Bundle.getInt reads as 0, falls into the service branch.
			if(getArguments().getInt(JsonTags.Type.name())==1){
				ratingType =1;
                txtRatingInfo.setText(getString(R.string.tractor_sale_rate_dealer_info));
            }else{
				ratingType =2;
                txtRatingInfo.setText(getString(R.string.tractor_service_rate_dealer_info));
            }

            txtDealerName.setText(getArguments().getString(JsonTags.DealerName.name()));
		}
		// Sets progress 4, which is rating 5. The listener is registered above so that, when this
		// changes the progress, updateRating draws the initial state.
		sbRating.setProgress(4);
		
	}


	@Override
	public void onResume() {
		super.onResume();
		TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
		if (titleBarFragment != null) {
			String title=getString(R.string.rate_dealer);
			// ratingType 1 shows the sale title; 2, or 0 when there were no arguments, shows the
			// service title.
			titleBarFragment.setHeaderTitleAndSideIcon((ratingType==1) ? getString(R.string.rate_dealer_sale):
					getString(R.string.rate_dealer_service),false,true,R.drawable.ic_back,false,0);
		}
	}



	@Override
	public void onClick(View v) 
	{
		super.onClick(v);
		switch (v.getId()) {
		// Each dot only moves the seek bar to its position; the rating itself is updated through
		// the seek bar listener.
		case R.id.viewDot1:
			sbRating.setProgress(0);
			break;

		case R.id.viewDot2:
			sbRating.setProgress(1);
			break;

		case R.id.viewDot3:
			sbRating.setProgress(2);
			break;

		case R.id.viewDot4:
			sbRating.setProgress(3);
			break;

		case R.id.viewDot5:
			sbRating.setProgress(4);
			break;

		case R.id.txtCancel:
			onBackPressed();
			break;

		case R.id.txtSubmit:
			callRateService();
			break;

		}

	}
	
	/**
	 * Call rating service
	 */
	private void callRateService() {
		if (utilities.isInternetWorking(getContext())) {
			// Service code 1 routes the reply to case 1 in onServiceResponse. The body is built at
			// tap time, so it carries the current rating and comment.
			utilities.serviceCalls(getContext(), getResources().getString(
					R.string.RATE_DEALER_URL), 1,getJsonRequest(), true, 1,
					this, getString(R.string.loaderMsg));

		} else {
			utilities.showSnackBar(getActivity(), getString(R.string.InternetError),
					true);
		}

	}
	/**
	 * Create Json request
	 * @return the rating request as a JSON string
	 */
	private String getJsonRequest() {
		JSONObject jsonObject =new JSONObject();
		try{
			// Arguments are read again here, so submitting needs the fragment to have been created
			// with arguments holding ChassisNo and Type.
			jsonObject.put(JsonTags.ChassisNo.name(), getArguments().getString(JsonTags.ChassisNo.name()));
			jsonObject.put(JsonTags.RatingNo.name(),intCurRating);
			// The raw Type argument is sent rather than ratingType, so the server receives
			// whatever value the caller passed.
			jsonObject.put(JsonTags.RacordType.name(),getArguments().getInt(JsonTags.Type.name()));
			jsonObject.put(JsonTags.Description.name(),edtComments.getText().toString().trim());
		}catch(JSONException e){
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * Update rating on seek bar progress changed
	 * @param progress rating from 1 to 5
     */
	private void updateRating(int progress)
	{
		intCurRating = progress;
		txtRating.setText(getString(R.string.your_rating,intCurRating));

		// All dots are reset to gray first so that exactly one dot, the current rating, ends up
		// blue. A value outside 1 to 5 leaves every dot gray and keeps the previous image and
		// status text.
		viewDot1.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_circle_gray));
		viewDot2.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_circle_gray));
		viewDot3.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_circle_gray));
		viewDot4.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_circle_gray));
		viewDot5.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_circle_gray));

		switch (intCurRating) {
		case 1:
				imgRating.setImageResource(R.drawable.ic_rating_one);
				txtRatingStatus.setText(getString(R.string.dissatisfied));
				viewDot1.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_circle_blue));
			break;

		case 2:
				imgRating.setImageResource(R.drawable.ic_rating_two);
				txtRatingStatus.setText(getString(R.string.average));
				viewDot2.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_circle_blue));
			break;

		case 3:
				imgRating.setImageResource(R.drawable.ic_rating_three);
				txtRatingStatus.setText(getString(R.string.fair));
				viewDot3.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_circle_blue));
			break;

		case 4:
				imgRating.setImageResource(R.drawable.ic_rating_four);
				txtRatingStatus.setText(getString(R.string.good));
				viewDot4.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_circle_blue));
			break;

		case 5:
				imgRating.setImageResource(R.drawable.ic_rating_five);
				txtRatingStatus.setText(getString(R.string.excellent));
				viewDot5.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_circle_blue));
			break;

		}
	}



	@Override
	public void onBackPressed()
	{
		popFragment(R.id.mainContainer);
	}



	@Override
	public void onServiceResponse(boolean isSuccess, String data, int serviceCode) {
		if(isSuccess){
			switch (serviceCode) {
				case 1:
					if (!TextUtils.isEmpty(data)) {
						try {
							JSONObject jsonObject = new JSONObject(data);
							// Success is signalled by Data equal to the integer 1. Any other value
							// shows the failure message and leaves the screen open for another
							// try.
							if ( jsonObject.getInt(JsonTags.Data.name()) ==1) {
								utilities.showSnackBar(getActivity(), getString(R.string.rating_submit_success_msg),false);
								onBackPressed();
							}else{
								utilities.showSnackBar(getActivity(), getString(R.string.rating_submit_fail_msg),true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							utilities.showSnackBar(getActivity(), getString(R.string.something_wrong),true);
						}
					}else{
						utilities.showSnackBar(getActivity(), getString(R.string.something_wrong),true);
					}
					break;
			}
		}else{
			utilities.showSnackBar(getActivity(), getString(R.string.something_wrong),true);
		}

	}
 

}
