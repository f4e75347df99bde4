/*
 * Shows the first step of the camera-adding wizard: a picture chosen by app mode, a styled
 * multi-part instruction and a Next button. Next opens a confirmation dialog that cannot be
 * dismissed by tapping outside it; only its OK button moves on to cctvAddWizardStep1, while Cancel
 * leaves the user on this screen. The toolbar's home arrow closes the activity.
 */
package kr.co.welmevia.iotcam.Settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tuya.smart.android.utils.ActivityUtils;

import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.baseActivity;
import kr.co.welmevia.iotcam.utils.Preferences;

public class cctvAddWizardStep0 extends baseActivity {

	@BindView(R.id.ivCubeWizard)
	ImageView ivCubeWizard;
	@BindView(R.id.tvDesc)
	TextView tvDesc;
	@BindView(R.id.tvDesc2)
	TextView tvDesc2;
	@BindView(R.id.btnNext)
	Button btnNext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_cctv_wizard_step0);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// setSupportActionBar must come first; otherwise getSupportActionBar would have no toolbar
		// to return.
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.common_arrow_back_64x64);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.AddWizardStep0_Title);

		// Must follow setContentView, because binding looks the annotated views up in the inflated
		// layout.
		ButterKnife.bind(this);

		// App mode 2 selects image_7_1; every other mode gets image_7_2.
		if(Preferences.getAppMode() == 2) {
			ivCubeWizard.setImageResource(R.drawable.image_7_1);
		}else{
			ivCubeWizard.setImageResource(R.drawable.image_7_2);
		}

		// Concatenates six string resources, each spanned over its whole length: all black except
		// Desc3 in the primary color, with Desc1, Desc3 and Desc4 bold. A space is appended after
		// Desc2 so it does not run into Desc3.
		SpannableStringBuilder spanbuilder = new SpannableStringBuilder();
		SpannableString str;
		str = new SpannableString(getString(R.string.AddWizardStep0_Desc0));
		str.setSpan(new ForegroundColorSpan(Color.BLACK), 0, str.length(), 0);
		spanbuilder.append(str);

		str = new SpannableString(getString(R.string.AddWizardStep0_Desc1));
		str.setSpan(new ForegroundColorSpan(Color.BLACK), 0, str.length(), 0);
		str.setSpan(new StyleSpan(Typeface.BOLD), 0, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		spanbuilder.append(str);

		str = new SpannableString(getString(R.string.AddWizardStep0_Desc2) + " ");
		str.setSpan(new ForegroundColorSpan(Color.BLACK), 0, str.length(), 0);
		spanbuilder.append(str);

		str = new SpannableString(getString(R.string.AddWizardStep0_Desc3));
		int color = getResources().getColor(R.color.colorPrimary);
		str.setSpan(new ForegroundColorSpan(color), 0, str.length(), 0);
		str.setSpan(new StyleSpan(Typeface.BOLD), 0, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		spanbuilder.append(str);

		str = new SpannableString(getString(R.string.AddWizardStep0_Desc4));
		str.setSpan(new ForegroundColorSpan(Color.BLACK), 0, str.length(), 0);
		str.setSpan(new StyleSpan(Typeface.BOLD), 0, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		spanbuilder.append(str);

		str = new SpannableString(getString(R.string.AddWizardStep0_Desc5));
		str.setSpan(new ForegroundColorSpan(Color.BLACK), 0, str.length(), 0);
		spanbuilder.append(str);

		tvDesc.setText(spanbuilder);
		// A fixed Korean notice addressed to sub-users, set directly instead of from a string
		// resource.
		tvDesc2.setText("서브사용자일 경우에는 재부팅하지 말아주세요.");

		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDlgMsg(getString(R.string.AddWizardStep0_Question_desc));
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The home arrow closes only this activity; other menu items go to the superclass.
		if (id == android.R.id.home) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds and shows the confirmation dialog; msg is passed through String.format with no
	 * arguments.
	 */
	void showDlgMsg(String msg) {
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.AddWizardStep0_Question_title))
				.setMessage(String.format(msg))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.CUBE_OK), new DialogInterface.OnClickListener() {
					// Opens step 1 through the Tuya ActivityUtils helper instead of plain
					// startActivity.
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent intent = new Intent(cctvAddWizardStep0.this, cctvAddWizardStep1.class);
						ActivityUtils.startActivity(cctvAddWizardStep0.this, intent, 4, true);
					}
				})
				.setNegativeButton(getString(R.string.CUBE_CANCEL), new DialogInterface.OnClickListener() {
					// Left empty, so Cancel only dismisses the dialog.
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}
}
