/*
 * Tutorial page that only inflates R.layout.fragment_tutorial_fragment3; it keeps the base class
 * defaults, so Next always proceeds.
 */
package com.alroto.android.revine.tutorial.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alroto.android.revine.R;

public class TutorialFragmentMultimedia extends TutorialFragmentBase {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tutorial_fragment3, container, false);
    }
}
