/*
 * Tutorial page that shows the dontkillmyapp.com address as underlined text and, when tapped,
 * opens it through an ACTION_VIEW intent. It adds no readiness check, so Next can always leave
 * this page.
 */
package com.alroto.android.revine.tutorial.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alroto.android.revine.R;

public class TutorialFragmentDontKillMyApps extends TutorialFragmentBase {
    public static final String URL_DONTKILLMYAPP = "https://dontkillmyapp.com";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tutorial_fragment4, container, false);

        initView(view);
        return view;
    }

    // Altı çizili, tıklanabilir dontkillmyapp bağlantısını hazırlar
    private void initView(View view) {
        TextView tv_tutorial_link = view.findViewById(R.id.tv_tutorial_link);
        SpannableString content = new SpannableString(URL_DONTKILLMYAPP);
        // The span covers the whole address, from index 0 to its length.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        tv_tutorial_link.setText(content);
        // The TextView itself takes the click; no link movement method is set, so the span only
        // draws the underline.
        tv_tutorial_link.setOnClickListener(v -> openInBrowser());
    }

    // Tıklanan Linki burada cihazı içindeki uygun browser ile açan fonksiyonumuz
    private void openInBrowser() {
        // getActivity() supplies both the caller of startActivity and the context for the fallback
        // toast.
        openWebPage(getActivity(), URL_DONTKILLMYAPP);
    }

    // Adresi ACTION_VIEW ile açar; uygun uygulama yoksa uyarı gösterir
    private static void openWebPage(Activity activity, String url) {
        try {
            Uri webpage = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(activity, "No application can handle this request."
                    + " Please install a web browser or check your URL.", Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }
}
