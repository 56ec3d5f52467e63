/*
 * Collects a star rating and a comment for one application and submits them. onCreate reads the
 * application id from the launching intent and routes taps on the five star images through
 * clickListener into clickStar, which updates the highlighted stars and starSum. The header's
 * submit button puts starSum and the comment text into an EvaluationDetail. It wraps that with the
 * phone number and application id in an EvaluationRequest and starts
 * PostApplicationEvaluateThread, whose outcome arrives through listener. On success the activity
 * returns RESULTCODE with the evaluation under APPLICATIONEVALUATION and finishes.
 */
package com.vallalor.android.mts.client.biz.application;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.background.version.Activity_VersionDialog;
import com.vallalor.android.mts.client.biz.protocal.application.PostApplicationEvaluateThread;
import com.vallalor.android.mts.client.biz.protocal.application.PostApplicationEvaluationListener;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.activity.view.CtsiHeaderBar;
import com.vallalor.android.mts.client.common.layout.edittext.at.EditText_AT;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;

public class Activity_Evaluation extends SimpleActivity {

	/**
	 * Intent extra key under which onSuccess hands the submitted evaluation back to the caller.
	 */
	public static final String APPLICATIONEVALUATION = "APPLICATIONEVALUATION";
	/**
	 * Result code given to setResult on a successful submission; the launching activity receives
	 * it in onActivityResult.
	 */
	public static final int RESULTCODE = 30050;

	private ImageView[] starList;

	private ImageView img_point0;
	private ImageView img_point1;
	private ImageView img_point2;
	private ImageView img_point3;
	private ImageView img_point4;

	private EditText_AT et_evaluationText;

	private LinearLayout ll_stars;

	/**
	 * Rating that gets submitted: 0 until a star is tapped, then 1 to 5 as set by clickStar.
	 */
	int starSum;

	/**
	 * Rebuilt on each submit tap; onSuccess reads whichever one was built last.
	 */
	private EvaluationDetail evaluation;

	private String applicationId;

	/**
	 * Receives the outcome of PostApplicationEvaluateThread; onPrev shows the spinner, and the
	 * failure callbacks and updatable dismiss it.
	 */
	PostApplicationEvaluationListener listener = new PostApplicationEvaluationListener() {

		@Override
		public void onUnavaiableNetwork() {
			dismissSpinnerDialog();
			showToast(getResources().getString(
					R.string.tips_unavaliable_network));
		}

		@Override
		public void onTimeout() {
			dismissSpinnerDialog();
			showToast(getResources().getString(R.string.tips_timeout_network));
		}

		@Override
		public void onServerException(String message) {
			dismissSpinnerDialog();
			showToast(message);
		}

		@Override
		public void onPrev() {
			showSpinnerDialog("正在提交中，请稍后....");

		}

		// Opens the version dialog activity, and this screen stays open behind it.
		@Override
		public void updatable() {
			dismissSpinnerDialog();
			Intent intent = new Intent(Activity_Evaluation.this,
					Activity_VersionDialog.class);
			startActivity(intent);
		}

		@Override
		public void onSuccess() {
			showToast("提交成功");
			Intent data = new Intent();
			// The result extra holds whatever G.toJson returns for the evaluation; it is added
			// only when an evaluation exists.
			if (evaluation != null) {
				data.putExtra(APPLICATIONEVALUATION,
						G.toJson(evaluation));
			}
			setResult(RESULTCODE, data);
			finish();

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applicationevaluation);

		setTitle("评价");

		et_evaluationText = (EditText_AT) findViewById(R.id.et_evaluationText);
		// Caps the comment editor through EditText_AT.setLength(300) and gives it eight visible
		// lines; the hint is set on its edit field.
		et_evaluationText.setLength(300);
		et_evaluationText.setMinLines(8);
		et_evaluationText.edit.setHint("顺便写个评语吧...");

		// ll_stars must hold the star images as its first five children, because initstars and
		// clickStar find them by child index rather than through the img_point fields.
		ll_stars = (LinearLayout) findViewById(R.id.ll_stars);

		img_point0 = (ImageView) findViewById(R.id.img_point0);
		img_point1 = (ImageView) findViewById(R.id.img_point1);
		img_point2 = (ImageView) findViewById(R.id.img_point2);
		img_point3 = (ImageView) findViewById(R.id.img_point3);
		img_point4 = (ImageView) findViewById(R.id.img_point4);

		img_point0.setOnClickListener(clickListener);
		img_point1.setOnClickListener(clickListener);
		img_point2.setOnClickListener(clickListener);
		img_point3.setOnClickListener(clickListener);
		img_point4.setOnClickListener(clickListener);

		// Must run after ll_stars is assigned, since initstars reads its children.
		initstars();

		// Id of the application being rated, read with the key defined in
		// Activity_FinishedApplication; null if the intent lacks that extra.
		applicationId = getIntent().getStringExtra(
				Activity_FinishedApplication.APPLICATIONID);

		setRightButton(R.drawable.ic_ok, "提交",
				new CtsiHeaderBar.OnCtsiMenuItemClickListener() {

					@Override
					public void onClick(MenuItem item) {

						// A new detail is built on every tap, so repeated taps each start a
						// separate request with the current stars and text.
						evaluation = new EvaluationDetail();
						evaluation.setRating(starSum);
						evaluation.setComments(et_evaluationText.getText()
								.toString());

						EvaluationRequest request = new EvaluationRequest(
								C.GetInstance().getPhoneNumber(
										Activity_Evaluation.this),
								applicationId, evaluation);

						PostApplicationEvaluateThread thread = new PostApplicationEvaluateThread(
								Activity_Evaluation.this, request, listener);
						thread.start();

					}
				});

	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Maps each star image to its zero-based index; views with any other id are ignored.
			switch (v.getId()) {
			case R.id.img_point0:
				clickStar(0);
				break;
			case R.id.img_point1:
				clickStar(1);
				break;
			case R.id.img_point2:
				clickStar(2);
				break;
			case R.id.img_point3:
				clickStar(3);
				break;
			case R.id.img_point4:
				clickStar(4);
				break;
			}

		}
	};

	/**
	 * Caches the first five children of ll_stars and clears their selection; with fewer than five
	 * children getChildAt returns null and setSelected throws.
	 */
	private void initstars() {
		starList = new ImageView[5];

		for (int i = 0; i < 5; i++) {
			starList[i] = (ImageView) ll_stars.getChildAt(i);
			starList[i].setSelected(false);

		}

	}

	/**
	 * Selects stars 0 to num, clears the rest and stores num + 1 as the rating. For example,
	 * tapping img_point2 gives num 2: stars 0 to 2 are selected, 3 and 4 are cleared, and starSum
	 * is 3. num must lie in 0 to 4.
	 */
	private void clickStar(int num) {

		for (int i = 0; i <= num; i++) {
			starList[i] = (ImageView) ll_stars.getChildAt(i);
			starList[i].setSelected(true);
		}

		for (int i = num + 1; i < 5; i++) {
			starList[i] = (ImageView) ll_stars.getChildAt(i);
			starList[i].setSelected(false);
		}
		starSum = num + 1;

	}

	/**
	 * Request body given to PostApplicationEvaluateThread: the phone number as mdn, the
	 * application id and the rating detail.
	 */
	public class EvaluationRequest {
		private String mdn;
		private String applicationId;
		EvaluationDetail evaluation;

		public EvaluationRequest(String mdn, String applicationId,
				EvaluationDetail evaluation) {
			this.mdn = mdn;
			this.applicationId = applicationId;
			this.evaluation = evaluation;
		}

		public String getMdn() {
			return mdn;
		}

		public void setMdn(String mdn) {
			this.mdn = mdn;
		}

		public String getApplicationId() {
			return applicationId;
		}

		public void setApplicationId(String applicationId) {
			this.applicationId = applicationId;
		}

		public EvaluationDetail getEvaluation() {
			return evaluation;
		}

		public void setEvaluation(EvaluationDetail evaluation) {
			this.evaluation = evaluation;
		}

	}

	/**
	 * Rating and comment pair; it is private, so only this activity creates it.
	 */
	private class EvaluationDetail {
		private int rating;
		private String comments;

		public int getRating() {
			return rating;
		}

		public void setRating(int rating) {
			this.rating = rating;
		}

		public String getComments() {
			return comments;
		}

		public void setComments(String comments) {
			this.comments = comments;
		}

	}

}
