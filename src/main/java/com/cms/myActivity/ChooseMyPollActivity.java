/*
 * Shows a layout with three image views, found once in onCreate, that are made visible whenever
 * the activity resumes and hidden when it stops.
 */
package com.cms.myActivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.quiz.general.R;

public class ChooseMyPollActivity extends Activity {

    ImageView cmpwomenI,cmpMenI,cmptryItI;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choo_pol);

        cmpMenI=(ImageView)findViewById(R.id.cmpMenI);
        cmptryItI=(ImageView)findViewById(R.id.cmptryItI);
        cmpwomenI=(ImageView)findViewById(R.id.cmpwomenI);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and after every return from onStop, so the views hidden there
        // reappear here.
        cmpMenI.setVisibility(View.VISIBLE);
        cmptryItI.setVisibility(View.VISIBLE);
        cmpwomenI.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // GONE rather than INVISIBLE also frees the views' layout space until the next onResume.
        cmpMenI.setVisibility(View.GONE);
        cmptryItI.setVisibility(View.GONE);
        cmpwomenI.setVisibility(View.GONE);
    }
}
