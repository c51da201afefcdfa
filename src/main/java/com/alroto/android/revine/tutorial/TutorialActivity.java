/*
 * Runs the first-launch tutorial as five fragments shown one at a time in R.id.content_main. Next
 * asks the current fragment's isReadyToNext before advancing; Previous goes back without a check.
 * Moving past the last fragment sets the "_tutorial_finished" preference, starts MainActivity and
 * closes this activity.
 */
package com.alroto.android.revine.tutorial;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.alroto.android.revine.Application;
import com.alroto.android.revine.MainActivity;
import com.alroto.android.revine.R;
import com.alroto.android.revine.tutorial.fragments.TutorialFragmentAppSelector;
import com.alroto.android.revine.tutorial.fragments.TutorialFragmentBase;
import com.alroto.android.revine.tutorial.fragments.TutorialFragmentDontKillMyApps;
import com.alroto.android.revine.tutorial.fragments.TutorialFragmentMultimedia;
import com.alroto.android.revine.tutorial.fragments.TutorialFragmentPermissions;
import com.alroto.android.revine.tutorial.fragments.TutorialFragmentWelcome;
import com.alroto.android.revine.utils.shared_prefs.SharedPreferencesHelper;

import java.util.ArrayList;

public class TutorialActivity extends AppCompatActivity {
    Button buttonNext; // Next İlerle
    Button buttonPrev; // Return  Geri

    ArrayList<TutorialFragmentBase> fragmentList = new ArrayList<>();
    /**
     * Index into fragmentList of the shown fragment; it is -1 only until initFragments shows index
     * 0.
     */
    int currentFragment = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Application.fixOrientationBasedOnDevice(this);
        setContentView(R.layout.activity_tutorial);
        // initUI must run first, because showFragment(0) inside initFragments sets buttonPrev's
        // visibility.
        initUI();
        initFragments();
    }

    // Ui Başlatma
    private void initUI() {
        buttonNext = findViewById(R.id.bt_next);
        buttonNext.setOnClickListener(v -> onNextButtonPressed());

        buttonPrev = findViewById(R.id.bt_previous);
        buttonPrev.setOnClickListener(v -> onPreviousButtonPressed());
    }

    // Eğitim parçalarını listeye ekleyip ilkini gösterelim
    private void initFragments() {
        fragmentList.add(new TutorialFragmentWelcome());
        fragmentList.add(new TutorialFragmentMultimedia());
        fragmentList.add(new TutorialFragmentPermissions());
        fragmentList.add(new TutorialFragmentDontKillMyApps());
        fragmentList.add(new TutorialFragmentAppSelector());
        showFragment(0);
    }

    // İstenen parçayı gösterir; son parçadan sonra eğitimi bitirir
    private void showFragment(int iFragment) {
        // Clamps a step back from index 0 to 0, so Previous on the first page just shows it again.
        if (iFragment < 0) iFragment = 0;
        // With five fragments, Next on index 4 calls showFragment(5); 5 > 4 enters this branch
        // instead of indexing past the list.
        if (iFragment > fragmentList.size() - 1) {

            // The last fragment is checked again here; if it is not ready, nothing changes and the
            // current page stays.
            if (fragmentList.get(fragmentList.size() - 1).isReadyToNext()) {
                SharedPreferencesHelper.getInstance().setBoolean("_tutorial_finished", true); // Eğitimin tamamlandı tagı sharedte tutacak
                MainActivity.start(this); // Main Actvite başlatalım
                finish(); // Eğitim ekranını bitir
            }
            return;
        }

        currentFragment = iFragment;
        buttonPrev.setVisibility(currentFragment == 0 ? View.GONE : View.VISIBLE); // Eğtiimin ilk sayfasında mıyız

        TutorialFragmentBase fragment = fragmentList.get(iFragment);
        switchFragment(fragment);
        // commit() is scheduled rather than run at once, so onFragmentShow may run before the
        // fragment's view exists.
        fragment.onFragmentShow();
    }

    // Parçalarda Geçiş
    private void switchFragment(TutorialFragmentBase fragment) {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Fades the outgoing fragment out and the new one in.
        transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    // Sonraki butonuna basıldığında
    public void onNextButtonPressed() {
        // A fragment that is not ready blocks the step; TutorialFragmentPermissions shows its own
        // toast in that case.
        if (!fragmentList.get(currentFragment).isReadyToNext()) return;
        showFragment(currentFragment +  1);
    }

    // Önceki butonuna basıldığında
    public void onPreviousButtonPressed() {
        showFragment(currentFragment - 1);
    }

    public static void start(Context context){
        Intent intent = new Intent(context,TutorialActivity.class);
        context.startActivity(intent);
    }
}
