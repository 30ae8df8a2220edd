/*
 * Lets the user rate customer service on a star bar with an optional note and submit it. onCreate
 * binds the views first, because the callback of getScoreText writes into ratingText, then
 * requests a table of texts keyed by star level and reads the connection type and info from the
 * intent. The star listener keeps the rating at least 1 and shows the matching text. Submitting
 * sends the score, note and connection data, and a non-null reply shows a thanks toast and closes
 * the page.
 */
package com.calterio.im.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.calterio.base.sdk.utils.MfwActivityManager;
import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.im.common.net.BaseImCallBack;
import com.calterio.im.common.net.ImUniRequest;
import com.calterio.im.master.chat.model.response.MessageResponseModel;
import com.calterio.im.sdk.BaseImActivity;
import com.calterio.im.sdk.R;
import com.calterio.im.sdk.evaluate.request.EvaluateInfRequestModel;
import com.calterio.im.sdk.evaluate.request.SendScoreRequestModel;
import com.calterio.im.sdk.evaluate.response.EvaluateInfResponseModel;
import com.calterio.melon.Melon;
import com.calterio.ui.sdk.topbar.MoreMenuTopBar;

public class IMScoreActivity extends BaseImActivity implements View.OnClickListener{

	private MoreMenuTopBar topBar;
	private RatingBar ratingBar;
	private TextView ratingText;
	private EditText contentEdt;
	private Button submitBtn;

	private EvaluateInfResponseModel mPlaceModel;//包含客服等级

	private int pType;
	private String pTypeInfo;

	@Override
	public String getPageName() {
		return "IM评价页";
	}

	/**
	 * A null context does nothing; the extra keys must match those read in getIntentData.
	 */
	public static void launch(Context context, int pType, String pTypeInfo, ClickTriggerModel trigger) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(context, IMScoreActivity.class);
		intent.putExtra("connType", pType);
		intent.putExtra("connTypeInfo", pTypeInfo);
		intent.putExtra("click_trigger_model", trigger);
		context.startActivity(intent);
	}

	/**
	 * The float rating is sent as text, e.g. 4 stars becomes "4.0"; a missing connType extra is
	 * sent as "-1".
	 */
	private void sendScore() {
		float score = ratingBar.getRating();
		String content = contentEdt.getText().toString();

		SendScoreRequestModel.ScoreModel scoreModel = new SendScoreRequestModel.ScoreModel();
		scoreModel.getEvaluate().setEvaluate_note(content);
		scoreModel.getEvaluate().setEvaluate_score((score + ""));
		scoreModel.getPtype().setType(pType + "");
		scoreModel.getPtype().setTypeinfo(pTypeInfo);

		SendScoreRequestModel requestModel = new SendScoreRequestModel(scoreModel);
		BaseImCallBack imCallBack = new BaseImCallBack<SendScoreRequestModel.ScoreModel,MessageResponseModel>(requestModel, MessageResponseModel.class) {

			@Override
			public void onImErrorResponse(VolleyError error) {
			}

			@Override
			public void onImResponse(SendScoreRequestModel.ScoreModel requestModel, MessageResponseModel response) {
				// A null reply or a network error leaves the page open without any message.
				if (response != null) {
					Toast.makeText(IMScoreActivity.this, "感谢您的评价", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		};
		Melon.add(new ImUniRequest(imCallBack));
	}

	public void getIntentData() {
		Intent intent = getIntent();
		pType = intent.getIntExtra("connType", -1);
		pTypeInfo = intent.getStringExtra("connTypeInfo");
	}

	public void getScoreText() {
		EvaluateInfRequestModel requestModel = new EvaluateInfRequestModel();
		BaseImCallBack imCallBack = new BaseImCallBack<Object,EvaluateInfResponseModel>(requestModel, EvaluateInfResponseModel.class) {

			@Override
			public void onImErrorResponse(VolleyError error) {
			}

			@Override
			public void onImResponse(Object requestModel2, EvaluateInfResponseModel response2) {
				mPlaceModel = response2;
				// Shows the level-5 text no matter what the bar currently shows.
				setRatingText(5);
			}
		};
		Melon.add(new ImUniRequest(imCallBack));
	}

	/**
	 * Does nothing until the level table has arrived; the level is looked up as a string key, e.g.
	 * 3 becomes "3".
	 */
	public void setRatingText(int level) {
		if (mPlaceModel != null) {
			ratingText.setText(mPlaceModel.getEvaluate().get(level + ""));
		}
	}

	public void getViews() {
		topBar = (MoreMenuTopBar) findViewById(R.id.myOrderTopBar);
		topBar.setCenterText("评价客服");
		topBar.setRightText("取消");
		topBar.setRightBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MfwActivityManager.getInstance().popSingle(IMScoreActivity.this);
			}
		});
		ratingBar = (RatingBar) findViewById(R.id.im_score_ratingbar);
		ratingText = (TextView) findViewById(R.id.im_score_text);
		contentEdt = (EditText) findViewById(R.id.im_score_edt);
		submitBtn = (Button) findViewById(R.id.im_score_submit);
		submitBtn.setOnClickListener(this);
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
				// Raising a rating below 1 to 1 fires this listener again with 1; the cast then
				// truncates half stars, e.g. 3.5 shows the text for 3.
				if (v < 1) {//保证最小为1星
					ratingBar.setRating(1);
				}
				int score = (int) ratingBar.getRating();
				setRatingText(score);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_im_score);
		getViews();
		getScoreText();
		// Runs after the level request is queued but before any submit can happen, so sendScore
		// always sees pType and pTypeInfo.
		getIntentData();
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.im_score_submit){
			sendScore();
		}
	}
}
