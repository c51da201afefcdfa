/*
 * Tutorial welcome page that animates its image and three text lines each time it resumes, and
 * calls AppSelectorHelper.getInstance().start() whenever its view is created.
 */
package com.alroto.android.revine.tutorial.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.alroto.android.revine.R;
import com.alroto.android.revine.ui.apps.app_selector.AppSelectorHelper;

public class TutorialFragmentWelcome extends TutorialFragmentBase {
    ImageView imageView;
    TextView tv_tutorial_01;
    TextView tv_tutorial_02;
    TextView tv_tutorial_03;

    // Oluşturmada
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // TutorialActivity replaces this fragment when moving away, so coming back with Previous
        // creates the view again and repeats this call.
        AppSelectorHelper.getInstance().start();
        return inflater.inflate(R.layout.fragment_tutorial_fragment1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views stay null until this point; startAnimation checks each one before use.
        imageView = view.findViewById(R.id.iv_tutorial);
        tv_tutorial_01 = view.findViewById(R.id.tv_tutorial_01);
        tv_tutorial_02 = view.findViewById(R.id.tv_tutorial_02);
        tv_tutorial_03 = view.findViewById(R.id.tv_tutorial_03);

    }

    @Override
    public void onResume() {
        super.onResume();
        startAnimation();
    }

    // Karşılama görsellerini sırayla canlandırır
    private void startAnimation() {
        // All four animations start together; the different durations (300, 1000, 1500, 1750 ms)
        // make the image land first and the texts finish one after another.
        if (imageView != null) YoYo.with(Techniques.BounceInUp).duration(300).playOn(imageView);
        if (tv_tutorial_01 != null) YoYo.with(Techniques.FadeInDown).duration(1000).playOn(tv_tutorial_01);
        if (tv_tutorial_02 != null) YoYo.with(Techniques.FadeInDown).duration(1500).playOn(tv_tutorial_02);
        if (tv_tutorial_03 != null) YoYo.with(Techniques.FadeInDown).duration(1750).playOn(tv_tutorial_03);
    }
}
